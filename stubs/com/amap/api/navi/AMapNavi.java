// Stand-in for the AMap SDK: the navigator; a route is the straight line between its points, worked out on the pool com.autonavi.tbt.aa.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.aa;
import com.autonavi.tbt.ac;
import com.autonavi.tbt.h;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;
    public static final int DrivingDefault = 0;

    private static final double DRIVE_SPEED = 40 / 3.6; // m/s
    private static final double WALK_SPEED = 5 / 3.6; // m/s

    private static AMapNavi instance;

    private final Context appContext;
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;

    private AMapNavi(Context appContext) {
        this.appContext = appContext;
    }

    // One navigator per application.
    public static synchronized AMapNavi getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new AMapNavi(app);
        }
        return instance;
    }

    public void setAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /**
     * wayPoints and strategy are ignored in this stub, while the SDK routes through the way points
     * by the chosen strategy.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
        NaviLatLng end = to == null || to.isEmpty() ? null : to.get(to.size() - 1);
        return calculate(start, end, DRIVE_SPEED);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, WALK_SPEED);
    }

    private boolean calculate(final NaviLatLng start, final NaviLatLng end, final double speed) {
        try {
            aa.a(2).a(new ac() {
                @Override
                protected void a() {
                    if (start == null || end == null) {
                        final int code = start == null ? 3 : 6; // start point or end point error
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                                    l.onCalculateRouteFailure(code);
                                }
                            }
                        });
                        return;
                    }
                    double metres = distance(start, end);
                    final AMapNaviPath result = new AMapNaviPath(start, end, (int) Math.round(metres),
                            (int) Math.round(metres / speed));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            path = result;
                            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                                l.onCalculateRouteSuccess();
                            }
                        }
                    });
                }
            });
        } catch (h e) {
            return false;
        }
        return start != null && end != null;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Great-circle distance in metres (haversine).
    private static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double s = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(s));
    }

    // Speaks the route's summary through onGetNavigationText; false without a route.
    public boolean startNavi(int mode) {
        if (path == null) {
            return false;
        }
        String text = "全程" + path.getAllLength() / 100 / 10.0 + "公里，预计用时" + (path.getAllTime() + 59) / 60 + "分钟";
        for (AMapNaviListener l : new ArrayList<>(listeners)) {
            l.onStartNavi(mode);
            l.onGetNavigationText(1, text);
        }
        return true;
    }

    // Navigation here is the one summary startNavi speaks, so nothing runs on to stop.
    public void stopNavi() {
    }
}
