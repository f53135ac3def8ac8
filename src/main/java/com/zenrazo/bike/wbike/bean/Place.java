/*
 * Extends BaseLatLng with three text values, money, number and imagepath, each with a plain getter
 * and setter; no field is parsed or checked here.
 */
package com.zenrazo.bike.wbike.bean;

/**
 * A charging place.
 */
public class Place extends BaseLatLng {
    private String money;
    private String number;
    private String imagepath;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }
}
