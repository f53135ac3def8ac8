/*
 * Filled by Gson through Utils.doJsonUser. The fields from id to balance have no setters and
 * change only that way, while charg_stu and dnum can also be set after reading.
 */
package com.zenrazo.bike.wbike.bean;

import java.io.Serializable;

/**
 * The signed-in user, read with Gson from the server's userMap.
 */
public class User implements Serializable {
    private long id;
    private String name;
    private String phone;
    private String petName;
    private int age;
    private String balance;
    /**
     * An int, so it reads 0 when the JSON lacks it.
     */
    private int charg_stu;
    private String dnum;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPetName() {
        return petName;
    }

    public int getAge() {
        return age;
    }

    public int getCharg_stu() {
        return charg_stu;
    }

    public void setCharg_stu(int charg_stu) {
        this.charg_stu = charg_stu;
    }

    public String getDnum() {
        return dnum;
    }

    public void setDnum(String dnum) {
        this.dnum = dnum;
    }
}
