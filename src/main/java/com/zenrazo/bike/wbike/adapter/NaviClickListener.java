/*
 * Starts route navigation to one SubletInfo: the click sets its latitude and longitude as a
 * NaviLatLng end point and its address as the end name on the shared MyApplication instance, then
 * launches NaviRouteActivity with no extras, so the destination has to be set before the launch.
 */
package com.zenrazo.bike.wbike.adapter;

import android.content.Intent;
import android.view.View;

import com.amap.api.navi.model.NaviLatLng;
import com.zenrazo.bike.wbike.MyApplication;
import com.zenrazo.bike.wbike.NaviRouteActivity;
import com.zenrazo.bike.wbike.bean.SubletInfo;

/**
 * 导航
 */
class NaviClickListener implements View.OnClickListener {
    final HotListAdapter adapter;
    final SubletInfo subletInfo;

    @Override
    public void onClick(View v) {
        MyApplication.getInstance().setmEndPoint(new NaviLatLng(subletInfo.getLatitude(), subletInfo.getLongitude()));
        MyApplication.getInstance().setEndName(subletInfo.getAdress());
        Intent intent = new Intent(adapter.getContext(), NaviRouteActivity.class);
        adapter.getContext().startActivity(intent);
    }

    NaviClickListener(HotListAdapter adapter,SubletInfo subletInfo){
        this.adapter=adapter;
        this.subletInfo=subletInfo;
    }
}
