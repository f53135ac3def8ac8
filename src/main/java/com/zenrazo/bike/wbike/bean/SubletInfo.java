/*
 * Mostly read-only: only user_id and adress have setters, so the other nine fields get values only
 * from reflective filling such as deserialization.
 */
package com.zenrazo.bike.wbike.bean;

import java.io.Serializable;

/**
 * A sublet: a parked vehicle offered by its user.
 */
public class SubletInfo implements Serializable {
    private long id;
    /**
     * A boxed Long that can be null, while id is a primitive that reads 0 when absent.
     */
    private Long user_id;
    private String uname;
    private String phoneNum;
    private String info;
    private String referTime;
    private double latitude;
    private double longitude;
    private String adress;
    private String area;
    /**
     * May list several names separated by commas; HotListAdapter shows only the first.
     */
    private String img;

    public long getId() {
        return id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public String getUname() {
        return uname;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getInfo() {
        return info;
    }

    public String getReferTime() {
        return referTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getArea() {
        return area;
    }

    public String getImg() {
        return img;
    }
}
