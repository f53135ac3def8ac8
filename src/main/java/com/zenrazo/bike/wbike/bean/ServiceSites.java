/*
 * Adds a status code, name, custodian, image and car count to BaseLatLng, with plain accessors.
 */
package com.zenrazo.bike.wbike.bean;

/**
 * An e-car rental site.
 */
public class ServiceSites extends BaseLatLng {
    private int stu;
    /**
     * A field of its own, apart from the inherited title; setting one leaves the other unchanged.
     */
    private String name;
    private String custodian;
    private String img;
    /**
     * An int, so it reads 0 until set.
     */
    private int carCount;

    public int getStu() {
        return stu;
    }

    public void setStu(int stu) {
        this.stu = stu;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustodian() {
        return custodian;
    }

    public void setCustodian(String custodian) {
        this.custodian = custodian;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCarCount() {
        return carCount;
    }

    public void setCarCount(int carCount) {
        this.carCount = carCount;
    }
}
