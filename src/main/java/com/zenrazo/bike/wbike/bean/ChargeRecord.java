/*
 * Nine text values with plain getters and setters and no logic of its own. Because it is
 * Serializable, a whole record can be passed in an Intent extra.
 */
package com.zenrazo.bike.wbike.bean;

import java.io.Serializable;

/**
 * A charging record, or the bill of the charge that just ended.
 */
public class ChargeRecord implements Serializable {
    private String address;
    private String devices_number;
    private String charge_num;
    /**
     * Start and end times stay as the text received; nothing here parses them, so a caller that
     * shows them chooses the format.
     */
    private String start_time;
    private String end_time;
    private String time;
    /**
     * The three amounts are strings too, so any sum or comparison must parse them first and cope
     * with text that is not a number.
     */
    private String pay_money;
    private String service_money;
    private String record_money;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDevices_number() {
        return devices_number;
    }

    public void setDevices_number(String devices_number) {
        this.devices_number = devices_number;
    }

    public String getCharge_num() {
        return charge_num;
    }

    public void setCharge_num(String charge_num) {
        this.charge_num = charge_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getService_money() {
        return service_money;
    }

    public void setService_money(String service_money) {
        this.service_money = service_money;
    }

    public String getRecord_money() {
        return record_money;
    }

    public void setRecord_money(String record_money) {
        this.record_money = record_money;
    }
}
