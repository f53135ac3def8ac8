package com.zenrazo.bike.wbike.utils;

/**
 * The kind of nearby point ListPointActivity lists (an intent extra).
 */
public enum PointType {
    BIKE, ELECTROCAR, CHARGE, PARK
}
