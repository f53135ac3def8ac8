/*
 * Six values with plain getters and setters: rental start and end as the text received, two
 * integer codes, and a station id as a long.
 */
package com.zenrazo.bike.wbike.bean;

import java.io.Serializable;

/**
 * A rental record.
 */
public class RentCarInfo implements Serializable {
    private String carCard;
    private String startRent;
    /**
     * chargeType and returnState are ints whose meanings are set outside this class; an unset one
     * reads 0.
     */
    private int chargeType;
    private int returnState;
    private String endRent;
    /**
     * Defaults to 0 when never set, so a value of 0 cannot tell a missing station from one whose
     * id is 0.
     */
    private long stationId;

    public String getCarCard() {
        return carCard;
    }

    public void setCarCard(String carCard) {
        this.carCard = carCard;
    }

    public String getStartRent() {
        return startRent;
    }

    public void setStartRent(String startRent) {
        this.startRent = startRent;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getReturnState() {
        return returnState;
    }

    public void setReturnState(int returnState) {
        this.returnState = returnState;
    }

    public String getEndRent() {
        return endRent;
    }

    public void setEndRent(String endRent) {
        this.endRent = endRent;
    }

    public long getStationId() {
        return stationId;
    }

    public void setStationId(long stationId) {
        this.stationId = stationId;
    }
}
