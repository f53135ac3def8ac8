/*
 * Shows a list of nearby points of one kind (bikes, service sites, charging piles or parking
 * lots), chosen by the PointType extra, and opens the matching detail screen when one is tapped.
 * The lat and lng extras go into a GET query, and the Volley answer's jsonArray is mapped into
 * bean objects in cloudItems, which a new ListPointAdapter shows in the RecyclerView. The first
 * load runs once, when the window first gains focus, under a LoadingPop. Later loads come from
 * pull-to-refresh or from the area and distance popups and carry areaFilter and distanceFilter.
 * findId must run before init and setListeners, since both use the views it looks up.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrazo.bike.wbike.adapter.ListPointAdapter;
import com.zenrazo.bike.wbike.bean.BaseLatLng;
import com.zenrazo.bike.wbike.bean.Bike;
import com.zenrazo.bike.wbike.bean.Park;
import com.zenrazo.bike.wbike.bean.Place;
import com.zenrazo.bike.wbike.bean.ServiceSites;
import com.zenrazo.bike.wbike.utils.DATA;
import com.zenrazo.bike.wbike.utils.PointType;
import com.zenrazo.bike.wbike.widget.LoadingPop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, item-click and view-click listener, so the swipe layout, the adapter
 * and the two filter headers all call back into this one object and share its filter fields.
 */
public class ListPointActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ListPointAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager mLayoutManager;
    int lastVisibleItem;
    /**
     * Replaced by a new adapter on every successful load rather than refreshed in place, so the
     * click listener must be set again each time.
     */
    ListPointAdapter adapter;
    Intent intent;
    LoadingPop loadingPop;
    /**
     * Built anew at the start of each load and handed to that load's adapter, so an older adapter
     * keeps its own list.
     */
    List<BaseLatLng> cloudItems;
    LinearLayout parent; //用于获取根布局


    TextView area;
    TextView distance;
    RelativeLayout areaLayout; //监听按钮
    RelativeLayout distanceLayout;
    PopupWindow popupWindow;
    /**
     * Chosen district label sent as the area parameter; null sends no area, which also stands for
     * the show-all choice.
     */
    String areaFilter;
    String distanceFilter;
    int i=10;
    /**
     * Guards onWindowFocusChanged so that only the first focus gain starts a load.
     */
    boolean isFirst=true;
    /**
     * Read once in init from the PointType extra. It picks the request path, the JSON parser
     * branch and the detail screen, so every switch on it must list the same four kinds.
     */
    PointType option;

    /**
     * Binds the layout and looks up the list, the swipe layout, the two filter labels and the two
     * header rows that open the filter popups.
     */
    @Override
    protected void findId(Bundle bundle) {
        setContentView(R.layout.activity_listpoint);
        parent= (LinearLayout) findViewById(R.id.parent);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView= (RecyclerView) findViewById(R.id.list);

        area= (TextView) findViewById(R.id.area);
        distance= (TextView) findViewById(R.id.distance);

        areaLayout= (RelativeLayout) findViewById(R.id.layout_q);
        distanceLayout= (RelativeLayout) findViewById(R.id.layout_j);

    }

    /**
     * Sets up the toolbar back arrow, the list's layout manager and the point kind. It starts no
     * load; the first load waits for window focus.
     */
    @Override
    public void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initProgress(this,"加载列表...");
        // Must be present: switching on a null enum throws NullPointerException, so getListData
        // and onItemClick depend on this extra.
        option= (PointType) getIntent().getSerializableExtra("PointType");

        swipeRefreshLayout.setColorSchemeResources(android.R.color.darker_gray);

        // A vertical LinearLayoutManager makes the RecyclerView a plain one-column list.
        mLayoutManager = new LinearLayoutManager(this);
        listView.setHasFixedSize(true);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(mLayoutManager);
    }

    /**
     * Wires the two filter headers to onClick and the pull gesture to onRefresh.
     */
    @Override
    public void setListeners() {
        areaLayout.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The first load and its LoadingPop wait until the window has focus, and the LoadingPop is
     * anchored to the root layout. isFirst is cleared before loading, so focus coming back later,
     * e.g. after a detail screen closes, does not reload or build a second LoadingPop.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus&&isFirst) {
            isFirst=false;
            loadingPop=new LoadingPop(this,parent);
            getListData();
        }
    }


    /**
     * First, unfiltered load. It differs from the filtered overload in using loadingPop instead of
     * the swipe spinner and in adding no filter parameters. It must run only after loadingPop has
     * been assigned, since both the success and error paths dismiss it.
     */
    private void getListData(){
        cloudItems=new ArrayList<>();
        String path="";
        // Each kind has its own endpoint and parameter names, with longitude first and latitude
        // second; for lng 114.3 and lat 30.5 the BIKE query ends in bike_Ln=114.3&bike_La=30.5. A
        // missing extra is sent as 0.0.
        switch (option){
            case BIKE:
                path="http://203.0.113.1/bike.do?act=showBicycleList&bike_Ln="
                        +getIntent().getDoubleExtra("lng",0.0)+"&bike_La="+getIntent().getDoubleExtra("lat",0.0);
                break;
            case ELECTROCAR:
                path="http://203.0.113.1/rent.do?act=showServiceList&rent_Ln="
                        +getIntent().getDoubleExtra("lng",0.0)+"&rent_La="+getIntent().getDoubleExtra("lat",0.0);
                break;
            case CHARGE:
                path="http://203.0.113.1/pile.do?act=showChargeList&pile_Ln="
                        +getIntent().getDoubleExtra("lng",0.0)+"&pile_La="+getIntent().getDoubleExtra("lat",0.0);
                break;
            case PARK:
                path="http://203.0.113.1/parking.do?act=showParkingList&pa_Ln="
                        +getIntent().getDoubleExtra("lng",0.0)+"&pa_La="+getIntent().getDoubleExtra("lat",0.0);
                break;
        }
        Log.i("TAG",path);
        // The request is asynchronous: the listeners below run later on the main thread, so
        // cloudItems and option are read at answer time, not at send time.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG", response.toString());
                        try{
                            // Every kind's answer is read from the jsonArray key; getJSONArray
                            // throws JSONException when the key is absent, which skips straight to
                            // the catch.
                            JSONArray array=response.getJSONArray("jsonArray");
                            for(int i=0;i<array.length();i++) {
                                JSONObject item = array.getJSONObject(i);
                                // Each element is rewrapped as DATA from its JSON text, and the
                                // readers below work on that wrapper.
                                DATA data=new DATA(item.toString());
                                switch (option){
                                    // Only the BIKE branch reads with the opt readers; the other
                                    // three kinds use the get readers.
                                    case BIKE:
                                        Bike b=new Bike();
                                        b.setAddress(data.optString("address"));
                                        b.setArea(data.optString("area"));
                                        b.setCount_num(data.optInt("count_num"));
                                        b.setImg(data.optString("img"));
                                        b.setIntroduction(data.optString("introduction"));
                                        b.setLatitude(data.optDouble("latitude"));
                                        b.setLongitude(data.optDouble("longitude"));
                                        b.setNum(data.optInt("num"));
                                        b.setStop_name(data.optString("stop_name"));
                                        b.setDistance(data.optString("distance"));
                                        cloudItems.add(b);
                                        break;
                                    case ELECTROCAR:
                                        Log.i("TAG",item.toString());
                                        ServiceSites ss=new ServiceSites();
                                        // The title comes from the place key, and ServiceSites
                                        // keeps its own distance, which onItemClick later forwards
                                        // to the detail screen.
                                        ss.setId(data.getString("id"));
                                        ss.setArea(data.getString("area"));

                                        ss.setLatitude(data.getDouble("latitude"));
                                        ss.setLongitude(data.getDouble("longitude"));
                                        ss.setTitle(data.getString("place"));
                                        ss.setStu(data.getInt("stu"));
                                        ss.setName(data.getString("name"));
                                        ss.setCustodian(data.getString("custodian"));
                                        ss.setDistance(data.getString("distance"));
                                        ss.setImg(data.getString("img"));
                                        ss.setCarCount(data.getInt("carCount"));
                                        cloudItems.add(ss);
                                        break;
                                    // The title comes from parking_place. Parking state is read as
                                    // an int and all other fields as strings.
                                    case PARK:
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
                                        cloudItems.add(p);
                                        break;
                                    // Charge piles use pile_-prefixed keys for id and coordinates,
                                    // and am_pr for the price text.
                                    case CHARGE:
                                        Place p1=new Place();
                                        p1.setId(data.getString("pile_id"));
                                        p1.setDistance(data.getString("distance"));
                                        p1.setLatitude(data.getDouble("pile_latitude"));
                                        p1.setLongitude(data.getDouble("pile_longitude"));
                                        p1.setArea(data.getString("area"));
                                        p1.setMoney(data.getString("am_pr"));
                                        p1.setTitle(data.getString("pile_name"));
                                        // The number shown is the sum of the two device counts,
                                        // parsed from their string form and turned back into text:
                                        // "3" and "5" give "8".
                                        p1.setNumber((Integer.parseInt(data.getString("devices_q_c_num"))+
                                                Integer.parseInt(data.getString("devices_s_c_num")))+"");
                                        // ps_img may hold several names separated by commas, and
                                        // only the first is kept: "a.jpg,b.jpg" gives a.jpg.
                                        String[] s=data.getString("ps_img").split(",");
                                        p1.setImagepath("http://img.example/Cpoint/"+s[0]);
                                        cloudItems.add(p1);
                                        break;
                                }

                            }
                            // The adapter is built only after the whole array has been parsed, so
                            // a failure partway leaves the list as it was.
                            adapter=new ListPointAdapter(ListPointActivity.this,cloudItems,option);
                            listView.setAdapter(adapter);
                            adapter.setOnItemClickListener(ListPointActivity.this);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }finally {
                            // Runs on success and on parse failure alike, so the loading popup
                            // never stays up after an answer arrives.
                            loadingPop.Dismiss();
                        }

                    }
                }, new Response.ErrorListener() {

            // Network failure or timeout: a short toast tells the user and the loading popup is
            // closed, and the list keeps what it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(application,"网络链接错误",Toast.LENGTH_SHORT).show();
                loadingPop.Dismiss();

            }

        });

        // 20000 ms timeout, one retry and a backoff multiplier of 1.0; Volley adds the timeout
        // times the multiplier on retry, so the second try waits 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // Queued on the application's shared Volley queue; the response arrives after this method
        // returns.
        application.addToRequestQueue(request);
    }

    /**
     * Filtered reload, used by pull-to-refresh and by every popup choice. A null area or distance
     * leaves that parameter out, so (null, null) asks for the same data as the first load. The
     * swipe spinner stands in for the loading popup here.
     */
    private void getListData(String area,String distance){
        // Turned on here and turned off in the finally block or in the error listener, whichever
        // answer comes.
        swipeRefreshLayout.setRefreshing(true);
        cloudItems=new ArrayList<>();

        String path="";
        switch (option){
            case BIKE:
                path="http://203.0.113.1/bike.do?act=showBicycleList&bike_Ln="
                        +getIntent().getDoubleExtra("lng",0.0)+"&bike_La="+getIntent().getDoubleExtra("lat",0.0);
                break;
            case ELECTROCAR:
                path="http://203.0.113.1/rent.do?act=showServiceList&rent_Ln="
                        +getIntent().getDoubleExtra("lng",0.0)+"&rent_La="+getIntent().getDoubleExtra("lat",0.0);
                break;
            case CHARGE:
                path="http://203.0.113.1/pile.do?act=showChargeList&pile_Ln="
                        +getIntent().getDoubleExtra("lng",0.0)+"&pile_La="+getIntent().getDoubleExtra("lat",0.0);
                break;
            case PARK:
                path="http://203.0.113.1/parking.do?act=showParkingList&pa_Ln="
                        +getIntent().getDoubleExtra("lng",0.0)+"&pa_La="+getIntent().getDoubleExtra("lat",0.0);
                break;
        }
        // The filters follow the position parameters, distance first: with distance "3000" and an
        // area chosen, the query ends in &distance=3000&area= and the label text.
        if(null!=distance){
            path+="&distance="+distance;
        }
        if(null!=area){
            path+="&area="+area;
        }
        Log.i("TAG",path);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG", response.toString());
                        try{
                            // Same parsing as the first load, key for key, apart from the charge
                            // image path below.
                            JSONArray array=response.getJSONArray("jsonArray");
                            for(int i=0;i<array.length();i++) {
                                JSONObject item = array.getJSONObject(i);
                                DATA data=new DATA(item.toString());
                                switch (option){
                                    case BIKE:
                                        Bike b=new Bike();
                                        b.setAddress(data.optString("address"));
                                        b.setArea(data.optString("area"));
                                        b.setCount_num(data.optInt("count_num"));
                                        b.setImg(data.optString("img"));
                                        b.setIntroduction(data.optString("introduction"));
                                        b.setLatitude(data.optDouble("latitude"));
                                        b.setLongitude(data.optDouble("longitude"));
                                        b.setNum(data.optInt("num"));
                                        b.setStop_name(data.optString("stop_name"));
                                        b.setDistance(data.optString("distance"));
                                        cloudItems.add(b);
                                        break;
                                    case ELECTROCAR:
                                        Log.i("TAG",item.toString());
                                        ServiceSites ss=new ServiceSites();
                                        ss.setId(data.getString("id"));
                                        ss.setArea(data.getString("area"));

                                        ss.setLatitude(data.getDouble("latitude"));
                                        ss.setLongitude(data.getDouble("longitude"));
                                        ss.setTitle(data.getString("place"));
                                        ss.setStu(data.getInt("stu"));
                                        ss.setName(data.getString("name"));
                                        ss.setCustodian(data.getString("custodian"));
                                        ss.setDistance(data.getString("distance"));
                                        ss.setImg(data.getString("img"));
                                        ss.setCarCount(data.getInt("carCount"));
                                        cloudItems.add(ss);
                                        break;
                                    case PARK:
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
                                        cloudItems.add(p);
                                        break;
                                    case CHARGE:
                                        Place p1=new Place();
                                        p1.setId(data.getString("pile_id"));
                                        p1.setDistance(data.getString("distance"));
                                        p1.setLatitude(data.getDouble("pile_latitude"));
                                        p1.setLongitude(data.getDouble("pile_longitude"));
                                        p1.setArea(data.getString("area"));
                                        p1.setMoney(data.getString("am_pr"));
                                        p1.setTitle(data.getString("pile_name"));
                                        p1.setNumber((Integer.parseInt(data.getString("devices_q_c_num"))+
                                                Integer.parseInt(data.getString("devices_s_c_num")))+"");
                                        String[] s=data.getString("ps_img").split(",");
                                        // The first name from ps_img is joined to a base image
                                        // path, so "a.jpg,b.jpg" shows a.jpg.
                                        p1.setImagepath("http://203.0.113.1/upload/img/"+s[0]);
                                        cloudItems.add(p1);
                                        break;
                                }

                            }
                            adapter=new ListPointAdapter(ListPointActivity.this,cloudItems,option);
                            listView.setAdapter(adapter);
                            adapter.setOnItemClickListener(ListPointActivity.this);
                        }catch (JSONException e){
                            e.printStackTrace();
                            // On a parse failure an adapter is still set, with whatever items were
                            // added before the failing element, so the list shows the partial
                            // result instead of the old data.
                            adapter=new ListPointAdapter(ListPointActivity.this,cloudItems,option);
                            listView.setAdapter(adapter);
                        }finally {
                            // Stops the spinner after both success and parse failure; the error
                            // listener handles the network-failure case.
                            swipeRefreshLayout.setRefreshing(false);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(application,"网络链接错误",Toast.LENGTH_SHORT).show();
                // Without this the spinner would keep turning after a failed request, because the
                // finally block runs only when a response arrives.
                swipeRefreshLayout.setRefreshing(false);

            }

        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        application.addToRequestQueue(request);
    }

    @Override
    public void onRefresh() {
        // Reloads with the chosen filters. The spinner is cleared right away, as the loader
        // clears it again when its answer comes.
        getListData(areaFilter,distanceFilter);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Opens the detail screen that matches option. Before it starts, the application object gets
     * the user's position as start point, the tapped item's coordinates as end point, and its
     * title as end name. The item list comes from the adapter, so position indexes the list that
     * adapter was built with.
     */
    @Override
    public void onItemClick(View view, int position, List<BaseLatLng> items) {
        switch (option){
            case BIKE:
                intent=new Intent(this,BikeDetailsActivity.class);
                // Bike and Park items are cast to their own types for the extra, so each list must
                // hold only beans of the kind that option names.
                intent.putExtra("BIKE", (Bike) items.get(position));
                break;
            case ELECTROCAR:
                intent=new Intent(this,ElectrocarDetailsActivity.class);
                // Service sites also get their id under ID and their distance, next to the Id
                // extra that every kind receives.
                intent.putExtra("ELE",items.get(position));
                intent.putExtra("ID",items.get(position).getId());
                intent.putExtra("distance",((ServiceSites) items.get(position)).getDistance());
                break;
            case PARK:
                intent=new Intent(this,ParkingDetailsActivity.class);
                intent.putExtra("Park",(Park) items.get(position));
                break;
            case CHARGE:
                intent=new Intent(this,PlaceDetailsActivity.class);
                // Charge piles pass no bean; the detail screen gets only the Id extra added below.
                break;
        }
        // NaviLatLng takes latitude first, so lat comes before lng here, the reverse of the
        // request query.
        application.setmStartPoint(new NaviLatLng(getIntent().getDoubleExtra("lat",0.0),getIntent().getDoubleExtra("lng",0.0)));
        application.setmEndPoint(new NaviLatLng(items.get(position).getLatitude(), items.get(position).getLongitude()));
        application.setEndName(items.get(position).getTitle());
        // Every kind receives the item id under Id, whichever branch ran.
        intent.putExtra("Id",items.get(position).getId());
        startActivity(intent);
    }

    /**
     * Builds and shows a dropdown popup for whichever header was tapped. Each row's listener sets
     * the header label and the matching filter field, reloads with both filters, then dismisses
     * the popup.
     */
    @Override
    public void onClick(View v) {

        // Only layout_q and layout_j are wired to this listener, and each branch inflates its own
        // layout into view.
        View view=null;
        switch (v.getId()){
            case R.id.layout_q:
                // The popup is inflated anew on each click, so its check marks and row listeners
                // come from the current filter fields, not from an earlier popup.
                view=getLayoutInflater().inflate(R.layout.pop_area_windows,null);
                // The popup is inflated anew on each click, so the check mark is set again from
                // areaFilter. While areaFilter is null, no mark is shown.
                if(null!=areaFilter) {
                    // Each label shows the check mark in the row at the same position, right_1 to
                    // right_5.
                    switch (areaFilter) {
                        case "所有区域":
                            view.findViewById(R.id.right_1).setVisibility(View.VISIBLE);
                            break;
                        case "武昌区":
                            view.findViewById(R.id.right_2).setVisibility(View.VISIBLE);
                            break;
                        case "洪山区":
                            view.findViewById(R.id.right_3).setVisibility(View.VISIBLE);
                            break;
                        case "江汉区":
                            view.findViewById(R.id.right_4).setVisibility(View.VISIBLE);
                            break;
                        case "硚口区":
                            view.findViewById(R.id.right_5).setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // The first row clears the area filter, so the reload sends no area parameter.
                view.findViewById(R.id.item_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        area.setText("所有区域");
                        // popupWindow is read when the row is tapped, after the assignment at the
                        // end of this method, so it refers to the popup this row belongs to.
                        areaFilter = null;
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.item_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        area.setText("武昌区");
                        areaFilter = "武昌区";
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.item_3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        area.setText("洪山区");
                        areaFilter = "洪山区";
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.item_4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        area.setText("江汉区");
                        areaFilter = "江汉区";
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.item_5).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        area.setText("硚口区");
                        areaFilter = "硚口区";
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                break;
            case R.id.layout_j:
                // Same scheme as the area popup: the check marks come from distanceFilter, and
                // rows two to five give 1, 3, 7 and 10 km.
                view=getLayoutInflater().inflate(R.layout.pop_distance_windows,null);
                if(null!=distanceFilter) {
                    switch (distanceFilter) {
                        case "默认":
                            view.findViewById(R.id.right_1).setVisibility(View.VISIBLE);
                            break;
                        case "1000":
                            view.findViewById(R.id.right_2).setVisibility(View.VISIBLE);
                            break;
                        case "3000":
                            view.findViewById(R.id.right_3).setVisibility(View.VISIBLE);
                            break;
                        case "7000":
                            view.findViewById(R.id.right_4).setVisibility(View.VISIBLE);
                            break;
                        case "10000":
                            view.findViewById(R.id.right_5).setVisibility(View.VISIBLE);
                            break;
                    }
                }
                view.findViewById(R.id.item_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        distance.setText("默认");
                        distanceFilter = null;
                        // distanceFilter holds the radius in metres as text. null means the "默认"
                        // choice and sends no distance parameter.
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                // The label shows kilometres and the filter holds metres: 1km is sent as 1000.
                view.findViewById(R.id.item_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        distance.setText("1km");
                        distanceFilter = "1000";
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.item_3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        distance.setText("3km");
                        distanceFilter = "3000";
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.item_4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        distance.setText("7km");
                        distanceFilter = "7000";
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                view.findViewById(R.id.item_5).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        distance.setText("10km");
                        distanceFilter = "10000";
                        getListData(areaFilter, distanceFilter);
                        popupWindow.dismiss();
                    }
                });
                break;
        }

        // Full width, as tall as its content, and focusable from the start, so it takes key and
        // touch input while open.
        popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // A background drawable is set so that touches outside the popup close it together with
        // setOutsideTouchable below.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_horization_line));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // Anchored below the toolbar so it drops down over the filter headers and the list.
        popupWindow.showAsDropDown(toolbar);
    }
}
