/*
 * Adds a car park's fees, state and spaces to BaseLatLng. TTSController.speakPark builds its
 * spoken line from stopping_place_name and parking_space together with the inherited title and
 * distance. Those four fields need values for a park to be read out sensibly.
 */
package com.zenrazo.bike.wbike.bean;

/**
 * A car park.
 */
public class Park extends BaseLatLng {
    private String fee_scale;
    private String fees;
    private String parking_profile;
    private String img;
    /**
     * parking_state is the only numeric field here; fees and spaces stay text.
     */
    private int parking_state;
    private String stopping_place_name;
    private String parking_space;
    private String free_time;
    private String parking_type;

    public String getFee_scale() {
        return fee_scale;
    }

    public void setFee_scale(String fee_scale) {
        this.fee_scale = fee_scale;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public void setParking_profile(String parking_profile) {
        this.parking_profile = parking_profile;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setParking_state(int parking_state) {
        this.parking_state = parking_state;
    }

    public String getStopping_place_name() {
        return stopping_place_name;
    }

    public void setStopping_place_name(String stopping_place_name) {
        this.stopping_place_name = stopping_place_name;
    }

    /**
     * Spoken as is after 停车位 by TTSController.
     */
    public String getParking_space() {
        return parking_space;
    }

    public void setParking_space(String parking_space) {
        this.parking_space = parking_space;
    }

    public String getFree_time() {
        return free_time;
    }

    public void setFree_time(String free_time) {
        this.free_time = free_time;
    }

    public void setParking_type(String parking_type) {
        this.parking_type = parking_type;
    }
}
