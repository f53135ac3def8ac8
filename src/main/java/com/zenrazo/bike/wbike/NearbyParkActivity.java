/*
 * Asks a server for parking places near a point passed in the intent, shows one ViewPager page per
 * place, and reads them aloud through TTSController. The response fills two lists in step, the
 * parks and one inflated page view for each, then passes the parks to the speech controller and
 * builds the pager. The controller listens for page changes and calls onCompleted after each
 * reading; a one-second delay on a worker thread then posts to the handler, which turns to the
 * next page on the main thread. A page's navigate button stores the start, end and name on the
 * application and opens NaviRouteActivity.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrazo.bike.wbike.bean.Park;
import com.zenrazo.bike.wbike.utils.DATA;
import com.zenrazo.bike.wbike.utils.TTSController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近停车场
 */

public class NearbyParkActivity extends BaseActivity implements View.OnClickListener,TTSController.CompletedTTS{
    /**
     * True while the ring animation runs; onClick uses it to choose between stopping and
     * restarting.
     */
    boolean isanim=true;
    ImageView roundness;
    ViewPager viewPager;
    TextView controller_button;
    Animation mAnimation;
    LatLonPoint latLonPoint;
    TTSController ttsController;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nearby);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        controller_button= (TextView) findViewById(R.id.controller_button);
        viewPager= (ViewPager) findViewById(R.id.viewpager);
        roundness= (ImageView) findViewById(R.id.roundness);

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
        mAnimation = AnimationUtils.loadAnimation(NearbyParkActivity.this, R.anim.roundness);
        roundness.startAnimation(mAnimation);
        // The search point must be in the intent under "LatLonPoint", because the request URL
        // reads it straight away.
        latLonPoint=getIntent().getParcelableExtra("LatLonPoint");

        ttsController=TTSController.getInstance(this);
        ttsController.init();
        ttsController.setCompletedTTS(this);
        // Longitude goes before latitude in the query, and distance is fixed at 1000.
        String url="http://203.0.113.10/parking.do?act=showParkingList&pa_Ln="+latLonPoint.getLongitude()+"&pa_La="+latLonPoint.getLatitude()+"&distance=1000";
        Log.i("TAG",url);

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            View view;


            @Override
            public void onResponse(JSONObject response) {
                    Log.i("TAG",response.toString());
                    // Both lists are rebuilt for each response, so entry i of viewList is always
                    // the page for park i.
                    list=new ArrayList<>();
                    viewList=new ArrayList<>();
                try {

                    JSONArray jsonArray=response.getJSONArray("jsonArray");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        DATA data=new DATA(jsonObject.toString());
                        Park p=new Park();
                        p.setId(data.getString("id"));
                        p.setTitle(data.getString("parking_place"));
                        p.setLatitude(data.getDouble("latitude"));
                        p.setLongitude(data.getDouble("longitude"));
                        p.setArea(data.getString("area"));
                        p.setDistance(data.getString("distance"));
                        p.setFee_scale(data.getString("fee_scale"));
                        p.setFees(data.getString("fees"));
                        p.setParking_profile(data.getString("parking_profile"));
                        p.setImg(data.getString("img"));
                        p.setParking_state(data.getInt("parking_state"));
                        p.setStopping_place_name(data.getString("stopping_place_name"));
                        p.setParking_space(data.getString("parking_space"));
                        p.setFree_time(data.getString("free_time"));
                        p.setParking_type(data.getString("parking_type"));
                        // Each park gets its own inflated page, which the adapter reuses instead
                        // of inflating again.
                        view= getLayoutInflater().inflate(R.layout.park_pager,null);
                        viewList.add(view);
                        list.add(p);
                    }
                    // When the array is empty, no pager is set and nothing is spoken, but the ring
                    // animation keeps running.
                    if (list==null||list.size()==0){
                        return;
                    }
                    ttsController.addList(list);
                    setPager();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the ring stops and only a toast is shown.
                roundness.clearAnimation();
                Toast.makeText(NearbyParkActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }
        });
        application.addToRequestQueue(jsonObjectRequest);
    }
    private void setPager() {
        PagerAdapter pagerAdapter=new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count comes from list, which depends on viewList having the same
                // length.
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is enough
                // here.
                return view==object;
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaching the cached view lets it be added again when the page comes back into
                // range.
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v=viewList.get(position);
                final Park park=list.get(position);
                TextView title= (TextView) v.findViewById(R.id.title);
                TextView address= (TextView) v.findViewById(R.id.address);
                TextView distance= (TextView) v.findViewById(R.id.distance);
                TextView park_number= (TextView) v.findViewById(R.id.park_number);
                TextView park_info= (TextView) v.findViewById(R.id.park_info);
                Button navie_button= (Button) v.findViewById(R.id.navie_button);
                title.setText(park.getStopping_place_name());
                address.setText("地址:"+park.getTitle());
                distance.setText("距离:"+park.getDistance()+"米");
                park_number.setText("停车位："+park.getParking_space());
                park_info.setText(park.getFee_scale());
                navie_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        application.setEndName(park.getTitle());
                        // The route starts at the searched point and ends at the park's
                        // coordinates. Closing this screen keeps it out of the back stack.
                        application.setmStartPoint(new NaviLatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude()));
                        application.setmEndPoint(new NaviLatLng(park.getLatitude(),park.getLongitude()));
                        Intent intent=new Intent(NearbyParkActivity.this,NaviRouteActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                container.addView(v);
                return viewList.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);

    }

    List<Park> list;
    List<View> viewList;

    @Override
    public void setListeners() {
        roundness.setOnClickListener(this);
        // Uses the controller created in init, so init must run before this.
        viewPager.setOnPageChangeListener(ttsController);
        ttsController.stopSpeaking();
    }

    /**
     * The page onCompleted will turn to next; it starts at 1 because page 0 is the one read first.
     */
    int index=1;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.roundness:
                // While cruising, a tap stops the ring and speech and closes the screen. Otherwise
                // it restarts the ring, queues the parks again and goes back to page 0 with index
                // reset to 1.
                if (isanim){
                    roundness.clearAnimation();
                    isanim=false;
                    ttsController.stopSpeaking();
                    controller_button.setText("开始巡航");
                    finish();
                }else {
                    mAnimation = AnimationUtils.loadAnimation(NearbyParkActivity.this, R.anim.roundness);
                    roundness.startAnimation(mAnimation);
                    ttsController.addList(list);
                    viewPager.setCurrentItem(0);
                    index=1;
                    controller_button.setText("停止巡航");
                }
        }
    }

    @Override
    public void onCompleted() {
        // index moves only while it lies between 1 and size - 1; it then becomes the current page
        // plus one. With three parks: on page 0 index becomes 1, and on page 1 it becomes 2.
        if (index>0 &&index<list.size()){
            index=viewPager.getCurrentItem();
            index++;
        }
            // turn to the next page one second after speaking has finished
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(1000);
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();


    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * Message 1 means "go to index".
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                Log.i("TAG",index+"翻页");
                viewPager.setCurrentItem(index);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one caused by opening the route screen from a page.
        ttsController.stopSpeaking();
        ttsController.removeCom();
    }
}
