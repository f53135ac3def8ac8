/*
 * Has only getters, so Gson fills its five fields by reflection, matching JSON keys to field names
 * as written; renaming car_img or carType changes which key is read.
 */
package com.zenrazo.bike.wbike.bean;

import java.io.Serializable;

/**
 * An e-car, read with Gson from the server's car object.
 */
public class Car implements Serializable {
    private long id;
    private String carPlate;
    private String type;
    private String car_img;
    private String carType;

    public long getId() {
        return id;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public String getType() {
        return type;
    }

    public String getCar_img() {
        return car_img;
    }

    public String getCarType() {
        return carType;
    }
}
