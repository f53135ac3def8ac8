// Stand-in for the AMap SDK: the navigation view's listener.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviCancel();

    void onNaviSetting();

    void onNaviMapMode(int isLock);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean isLock);
}
