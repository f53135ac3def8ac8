/*
 * Seven text values with plain getters and setters and no logic. Because amounts and balance stay
 * strings, nothing here checks that they are numbers or that they agree with each other.
 */
package com.zenrazo.bike.wbike.bean;

import java.io.Serializable;

/**
 * A money record: money in or out.
 */
public class ConsumptionRecord implements Serializable {
    private String amounts;
    private String balance;
    private String explain;
    /**
     * order_number is text, so leading zeros or letters survive unchanged.
     */
    private String order_number;
    private String time;
    private String trading_status;
    /**
     * type and trading_status are stored as the text received; this class gives their values no
     * meaning.
     */
    private String type;

    public String getAmounts() {
        return amounts;
    }

    public void setAmounts(String amounts) {
        this.amounts = amounts;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTrading_status() {
        return trading_status;
    }

    public void setTrading_status(String trading_status) {
        this.trading_status = trading_status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
