/*
 * Shared base of Bike, Park, Place and ServiceSites: an id, a title, a latitude and longitude, and
 * two display texts, with plain getters and setters. Because it is Serializable, an instance can
 * go into an Intent extra whole, together with its subclass fields.
 */
package com.zenrazo.bike.wbike.bean;

import java.io.Serializable;

/**
 * A point of the nearby lists: the common row that ListPointActivity and its adapter hand around.
 */
public class BaseLatLng implements Serializable {
    private String id;
    private String title;
    private double latitude;
    private double longitude;
    private String area;
    /**
     * Kept as text, not as a number; TTSController speaks it followed by 米.
     */
    private String distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
