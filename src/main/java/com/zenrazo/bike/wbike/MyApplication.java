/*
 * Process-wide state: a static instance set in onCreate, one Volley queue created on first use,
 * and plain holders for the signed-in user, a navigation route with its end name, and the order
 * being paid. Everything is held only in memory, so it is lost when the process ends.
 */
package com.zenrazo.bike.wbike;

import android.app.Application;

import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenrazo.bike.wbike.bean.User;

/**
 * The application: one Volley queue, the signed-in user, the route handed to NaviRouteActivity
 * and the order being paid.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs; getInstance returns it unchanged.
     */
    private static MyApplication instance;
    private RequestQueue mRequestQueue;
    private User userBean;
    private NaviLatLng mStartPoint;
    private NaviLatLng mEndPoint;
    private String endName;
    private String order;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // The queue is built on the first request with this application's context, then reused for
        // every later request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        // Volley sends the request on its own threads and delivers the callbacks on the main
        // thread.
        mRequestQueue.add(req);
    }

    public User getUserBean() {
        return userBean;
    }

    public void setUserBean(User userBean) {
        this.userBean = userBean;
    }

    public NaviLatLng getmStartPoint() {
        return mStartPoint;
    }

    public void setmStartPoint(NaviLatLng mStartPoint) {
        this.mStartPoint = mStartPoint;
    }

    public NaviLatLng getmEndPoint() {
        return mEndPoint;
    }

    public void setmEndPoint(NaviLatLng mEndPoint) {
        this.mEndPoint = mEndPoint;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    /** The out_trade_no of the order being paid. */
    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
