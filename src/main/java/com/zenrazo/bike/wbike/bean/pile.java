/*
 * Holds a device's number, name, type, parking name and state; type and devices_state are ints
 * that read 0 until set, and the rest are text.
 */
package com.zenrazo.bike.wbike.bean;

import java.io.Serializable;

/**
 * A charging device.
 */
public class pile implements Serializable {
    /**
     * Text, so a number with leading zeros keeps them.
     */
    private String devices_number;
    private String devices_name;
    private int type;
    private String parking_name;
    private int devices_state;

    public String getDevices_number() {
        return devices_number;
    }

    public void setDevices_number(String devices_number) {
        this.devices_number = devices_number;
    }

    public String getDevices_name() {
        return devices_name;
    }

    public void setDevices_name(String devices_name) {
        this.devices_name = devices_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParking_name(String parking_name) {
        this.parking_name = parking_name;
    }

    public int getDevices_state() {
        return devices_state;
    }

    public void setDevices_state(int devices_state) {
        this.devices_state = devices_state;
    }
}
