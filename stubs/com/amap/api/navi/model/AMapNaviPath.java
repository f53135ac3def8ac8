// Stand-in for the AMap SDK: a calculated route (a straight line from start to end).
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final NaviLatLng start, end;
    private final int length, time;

    // length in metres, time in seconds
    public AMapNaviPath(NaviLatLng start, NaviLatLng end, int length, int time) {
        this.start = start;
        this.end = end;
        this.length = length;
        this.time = time;
    }

    public int getAllLength() {
        return length;
    }

    public int getAllTime() {
        return time;
    }

    public NaviLatLng getStartPoint() {
        return start;
    }

    public NaviLatLng getEndPoint() {
        return end;
    }
}
