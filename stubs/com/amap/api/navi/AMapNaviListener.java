// Stand-in for the AMap SDK: the navigator's listener.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
    void onTrafficStatusUpdate();

    void onStartNavi(int type);

    void onReCalculateRouteForYaw();

    void onReCalculateRouteForTrafficJam();

    void onLocationChange(AMapNaviLocation location);

    void onInitNaviSuccess();

    void onInitNaviFailure();

    void onGetNavigationText(int type, String text);

    void onEndEmulatorNavi();

    void onCalculateRouteSuccess();

    void onCalculateRouteFailure(int errorCode);

    void onArrivedWayPoint(int index);

    void onArriveDestination();

    void onGpsOpenStatus(boolean enabled);

    void onNaviInfoUpdated(AMapNaviInfo info);

    void onNaviInfoUpdate(NaviInfo info);
}
