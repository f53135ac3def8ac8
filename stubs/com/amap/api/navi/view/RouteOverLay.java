// Stand-in for the AMap SDK: draws a navigation route on a map and fits the map to it.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class RouteOverLay {
    private static final double MIN_SPAN = 0.02;

    private final AMap aMap;
    private AMapNaviPath path;

    public RouteOverLay(AMap aMap, AMapNaviPath path) {
        this.aMap = aMap;
        this.path = path;
    }

    public void setRouteInfo(AMapNaviPath path) {
        this.path = path;
    }

    public void addToMap() {
        if (path != null) {
            aMap.setRouteLine(latLng(path.getStartPoint()), latLng(path.getEndPoint()));
        }
    }

    // Centres the map on the route and widens the span to hold it.
    public void zoomToSpan() {
        if (path == null) {
            return;
        }
        NaviLatLng s = path.getStartPoint(), e = path.getEndPoint();
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng((s.getLatitude() + e.getLatitude()) / 2,
                (s.getLongitude() + e.getLongitude()) / 2)));
        aMap.setSpan(Math.max(MIN_SPAN, Math.abs(s.getLatitude() - e.getLatitude()) * 1.2),
                Math.max(MIN_SPAN, Math.abs(s.getLongitude() - e.getLongitude()) * 1.2));
    }

    private static LatLng latLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
