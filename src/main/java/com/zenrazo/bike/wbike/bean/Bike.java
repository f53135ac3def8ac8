/*
 * Adds stop details to BaseLatLng and changes where the title comes from: getTitle reads
 * stop_name, which only setStop_name fills.
 */
package com.zenrazo.bike.wbike.bean;

/**
 * A bike stop. Its title is its stop name, which the list hands on as the route's end name.
 */
public class Bike extends BaseLatLng {
    private String address;
    private int count_num;
    private String img;
    private String introduction;
    private int num;
    private String stop_name;

    /**
     * The inherited title field is ignored here, so setTitle on a Bike has no visible effect and
     * getTitle stays null until setStop_name is called.
     */
    @Override
    public String getTitle() {
        return stop_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCount_num() {
        return count_num;
    }

    public void setCount_num(int count_num) {
        this.count_num = count_num;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Has no matching getter; the value comes back only through getTitle.
     */
    public void setStop_name(String stop_name) {
        this.stop_name = stop_name;
    }
}
