// Stand-in for the AMap SDK: options of the navigation view (kept only).
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean screenAlwaysBright;
    private int naviViewTopic;
    private boolean reCalculateRouteForYaw;

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }

    public void setNaviViewTopic(int topic) {
        naviViewTopic = topic;
    }

    public void setReCalculateRouteForYaw(boolean recalculate) {
        reCalculateRouteForYaw = recalculate;
    }
}
