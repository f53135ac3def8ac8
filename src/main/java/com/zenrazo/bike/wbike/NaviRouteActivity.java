/*
 * Draws a route between the start and end points stored on the application object. The user can
 * switch between driving and walking, and can open NaviEmulatorActivity to follow the route.
 * onResume registers a route listener and asks for a driving route. When the calculation succeeds,
 * the listener calls initNavi, which draws the path and writes its time and distance. The
 * map-loaded callback and the route result can arrive in either order, so both of them try to zoom
 * to the route. The route listener is removed in onPause; the TTS listener is added in onStart and
 * removed in onDestroy.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.zenrazo.bike.wbike.utils.TTSController;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径规划
 */

public class NaviRouteActivity extends BaseActivity  implements  AMap.OnMapScreenShotListener, AMap.OnMapLoadedListener,View.OnClickListener{

    private AMapNavi mAmapNavi;
    private NaviLatLng mStartPoint;
    private NaviLatLng mEndPoint;
    private RouteOverLay mRouteOverLay;
    /**
     * Set by onMapLoaded; zoomToSpan is only called from initNavi once this is true.
     */
    private boolean mIsMapLoaded = false;
    private TextView walk,car,line;
    private TextView start_text,end_text,km,info;
    MapView mMapView;
    private ImageView start_NaviEmulator;
    AMap aMap;
    LinearLayout layout_w,layout_c;
    /**
     * Single-entry lists passed to calculateDriveRoute. mWayPoints is never filled, so the routes
     * have no intermediate stops.
     */
    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mWayPoints   = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mEndPoints   = new ArrayList<NaviLatLng>();
    private TranslateAnimation animation=null;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.select_navi_activity);

        mMapView= (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);

        aMap = mMapView.getMap();
        mRouteOverLay=new RouteOverLay(aMap,null);

        walk= (TextView) findViewById(R.id.mode_walk);
        car= (TextView) findViewById(R.id.mode_car);
        line= (TextView) findViewById(R.id.select_tab);

        start_text= (TextView) findViewById(R.id.start_point);
        end_text= (TextView) findViewById(R.id.end_point);
        start_NaviEmulator= (ImageView) findViewById(R.id.start_naviemulator);
        km= (TextView) findViewById(R.id.km);
        info= (TextView) findViewById(R.id.info);
        layout_w= (LinearLayout) findViewById(R.id.layout_w);
        layout_c= (LinearLayout) findViewById(R.id.layout_c);

    }



    @Override
    public void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("路径规划");
        // The tab indicator spans half the screen, one half for each of the two modes. selectWalk
        // and selectCar slide it by the same amount.
        line.setWidth(widthPixels/2);

        AssetManager mgr=getAssets();
        Typeface tf=Typeface.createFromAsset(mgr, "fonts/ttf.ttf");

        // Both points must be set on the application before this screen starts, because the log
        // lines below call toString on them.
        mStartPoint=application.getmStartPoint();
        mEndPoint=application.getmEndPoint();
        Log.i("TAG",application.getmEndPoint().toString());
        Log.i("TAG",application.getmStartPoint().toString());
        start_text.setText("我的位置");
        end_text.setText(application.getEndName());
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    public void setListeners() {
        aMap.setOnMapLoadedListener(this);
        walk.setOnClickListener(this);
        car.setOnClickListener(this);
        layout_w.setOnClickListener(this);
        layout_c.setOnClickListener(this);
        start_NaviEmulator.setOnClickListener(this);
    }



    private void initNavi() {
        mAmapNavi = AMapNavi.getInstance(this);
        AMapNaviPath naviPath = mAmapNavi.getNaviPath();
        // If no route has been calculated yet, nothing is drawn and the time and distance text is
        // left as it is.
        if (naviPath == null) {
            return;
        }
        mRouteOverLay.setRouteInfo(naviPath);
        mRouteOverLay.addToMap();
        // If the map is not loaded yet, onMapLoaded does the zoom later.
        if (mIsMapLoaded) {
            mRouteOverLay.zoomToSpan();
        }
        aMap.getMapScreenShot(NaviRouteActivity.this);
        // distance in km, truncated to one decimal place
        double distance=naviPath.getAllLength()/1000.000;
        int di=(int) (distance*10);
        distance=di/10.0;
        // time in minutes, rounded up
        int t=(naviPath.getAllTime()+59)/60;
        Log.i("TAG",naviPath.getStartPoint()+"|"+naviPath.getEndPoint()+"|"+t+"|"+distance);

        km.setText(t+"min"+"("+distance+"km)");
    }

    @Override
    protected void onStart() {
        super.onStart();

        TTSController ttsManager = TTSController.getInstance(this);
        ttsManager.init();
        AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
        TTSController.getInstance(this).startSpeaking();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Each resume registers the listener and asks for a driving route again. The result
        // reaches initNavi asynchronously through onCalculateRouteSuccess.
        AMapNavi.getInstance(this).setAMapNaviListener(getAMapNaviListener());
        calculateRoute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Removing the listener needs the same object that was registered, which
        // getAMapNaviListener guarantees.
        AMapNavi.getInstance(this).removeAMapNaviListener(getAMapNaviListener());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void calculateRoute() {
        // Cleared first so that repeated resumes or car taps pass exactly one start and one end
        // point.
        mStartPoints.clear();
        mEndPoints.clear();
        mStartPoints.add(mStartPoint);
        mEndPoints.add(mEndPoint);
        AMapNavi.getInstance(this).calculateDriveRoute(mStartPoints,
                mEndPoints, mWayPoints,
                AMapNavi.DrivingDefault);

    }
    private void calculateWalkRoute() {
        mStartPoints.add(mStartPoint);
        mEndPoints.add(mEndPoint);
        // The walking route is requested with the single points directly. Its success goes through
        // the same listener, so initNavi redraws the overlay.
        AMapNavi.getInstance(this).calculateWalkRoute(mStartPoint,mEndPoint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        AMapNavi.getInstance(this).removeAMapNaviListener(TTSController.getInstance(this));
        TTSController.getInstance(this).stopSpeaking();
    }

    private AMapNaviListener mAmapNaviListener;
    /**
     * Created lazily once and then reused, so onPause removes the exact instance onResume added.
     * Only route success and route failure do any work.
     */
    private AMapNaviListener getAMapNaviListener() {
        if (mAmapNaviListener == null) {
            mAmapNaviListener = new AMapNaviListener() {
                @Override
                public void onTrafficStatusUpdate() {

                }

                @Override
                public void onStartNavi(int i) {

                }

                @Override
                public void onReCalculateRouteForYaw() {

                }

                @Override
                public void onReCalculateRouteForTrafficJam() {

                }

                @Override
                public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

                }

                @Override
                public void onInitNaviSuccess() {

                }

                @Override
                public void onInitNaviFailure() {

                }

                @Override
                public void onGetNavigationText(int i, String s) {

                }

                @Override
                public void onEndEmulatorNavi() {

                }

                @Override
                public void onCalculateRouteSuccess() {
                    initNavi();

                }

                @Override
                public void onCalculateRouteFailure(int i) {
                    Toast.makeText(NaviRouteActivity.this,"查询失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onArrivedWayPoint(int i) {

                }

                @Override
                public void onArriveDestination() {

                }

                @Override
                public void onGpsOpenStatus(boolean b) {

                }

                @Override
                public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

                }

                @Override
                public void onNaviInfoUpdate(NaviInfo naviinfo) {

                }
            };
        }

        return mAmapNaviListener;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        Log.i("TAG","截图");
    }

    @Override
    public void onMapLoaded() {
        mIsMapLoaded = true;
        if (mRouteOverLay != null) {
            mRouteOverLay.zoomToSpan();
        }
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.layout_w:
               selectWalk();
               break;
           case R.id.layout_c:
               selectCar();
               break;
           case R.id.start_naviemulator:
               Intent in=new Intent(NaviRouteActivity.this,NaviEmulatorActivity.class);
               startActivity(in);
               break;
           default:
               break;
       }
    }

    private void selectWalk() {
        car.setTextColor(Color.parseColor("#000000"));
        walk.setTextColor(Color.parseColor("#7ac72d"));
        // Slides the indicator from the left half to the right half. With widthPixels 1080 it
        // moves 540 px, and fillAfter keeps it there after 500 ms.
        animation=new TranslateAnimation(0,widthPixels/2,0,0);
        animation.setDuration(500);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        line.startAnimation(animation);
        calculateWalkRoute();
    }

    private void selectCar() {
        car.setTextColor(Color.parseColor("#7ac72d"));
        walk.setTextColor(Color.parseColor("#000000"));
        // Reverses the walk animation, moving the indicator from half the width back to 0 before
        // asking for the driving route again.
        animation=new TranslateAnimation(widthPixels/2,0,0,0);
        animation.setDuration(500);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        line.startAnimation(animation);
        calculateRoute();
    }
}
