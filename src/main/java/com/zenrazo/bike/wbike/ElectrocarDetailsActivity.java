/*
 * Shows one rental site passed in the intent, with its status and distance, then fetches that
 * site's cars over Volley and lists them; tapping a row opens SelectingCarActivity for that car.
 * The list rows (data) and the Car objects (cars) are filled in the same loop, so a row position
 * also indexes its car. The static activity field lets the follow-up screens reach this instance.
 */
package com.zenrazo.bike.wbike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zenrazo.bike.wbike.bean.Car;
import com.zenrazo.bike.wbike.bean.ServiceSites;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车站点详情: the site and its cars; a car opens SelectingCarActivity.
 */
public class ElectrocarDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    TextView name, address, stu, distance;
    ListView listView;
    ServiceSites sites;
    List<Car> cars;
    /**
     * Row maps for SimpleAdapter, one per car, kept in the same order as cars.
     */
    List<HashMap<String, ?>> data;
    /**
     * from and to pair by index: the map key "carPlate" fills R.id.carPlate, "type" fills
     * R.id.type and "carType" fills R.id.carType, so both arrays must stay the same length and
     * order.
     */
    String[] from = {"carPlate", "type", "carType"};
    int[] to = {R.id.carPlate, R.id.type, R.id.carType};

    // Finished by SelectingCarActivity and CarOrderActivity after a rental.
    public static Activity activity = null;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_electrocar_details);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        stu = (TextView) findViewById(R.id.stu);
        distance = (TextView) findViewById(R.id.distance);
        listView = (ListView) findViewById(R.id.list);
        // Static reference to the current instance, replaced each time this screen is created.
        activity = this;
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
        // The "ELE" extra must be a ServiceSites; the site id for the request is read separately
        // from the "ID" extra.
        sites = (ServiceSites) getIntent().getSerializableExtra("ELE");
        name.setText(sites.getName());
        address.setText("地址：" + sites.getTitle());
        // Only status codes 0, 1 and 2 set a line; any other value leaves the view with its layout
        // text.
        if (sites.getStu() == 0) {
            stu.setText("状态：暂停使用");
        } else if (sites.getStu() == 1) {
            stu.setText("状态：可用");
        } else if (sites.getStu() == 2) {
            stu.setText("状态：备用");
        }
        // The "distance" extra is a whole number of metres as a string; Integer.parseInt throws on
        // null or non-numeric text.
        String dis = getIntent().getStringExtra("distance");
        if (Integer.parseInt(dis) > 1000) {
            // Integer division truncates, so "2500" shows "2公里" and "1999" shows "1公里"; exactly
            // "1000" is not over 1000 and shows "1000米".
            distance.setText("距离：" + Integer.parseInt(dis) / 1000 + "公里");
        } else {
            distance.setText("距离：" + dis + "米");
        }
        getData();
    }

    private void getData() {
        String path = "http://203.0.113.10/rent.do?act=showCarList&id=" + getIntent().getStringExtra("ID");
        Log.i("TAG", path);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // "000" builds the list and "001" means the site has no cars; any other code
                    // changes nothing on screen.
                    if (response.getString("succeed").equals("000")) {
                        // Both lists are replaced rather than appended to, so a repeated response
                        // never doubles the rows.
                        cars = new ArrayList<>();
                        data = new ArrayList<>();
                        JSONArray array = response.getJSONArray("jsonArray");
                        for (int i = 0; i < array.length(); i++) {
                            Car car = new Gson().fromJson(array.getJSONObject(i).toString(), Car.class);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("carPlate", car.getCarPlate());
                            map.put("type", car.getType());
                            map.put("carType", car.getCarType());
                            cars.add(car);
                            data.add(map);
                        }
                        // A new adapter is set over data, while cars stays in step with it for
                        // onItemClick.
                        listView.setAdapter(new SimpleAdapter(ElectrocarDetailsActivity.this, data, R.layout.item_car, from, to));
                    } else if (response.getString("succeed").equals("001")) {
                        Toast.makeText(ElectrocarDetailsActivity.this, "该站点暂无车辆", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, leaving the list as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ElectrocarDetailsActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }
        });
        // The request joins the application's shared Volley queue, and the listeners run on the
        // main thread when it completes.
        application.addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void setListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SelectingCarActivity.class);
        // position indexes cars because both lists were filled together; the site name goes along
        // as "name".
        intent.putExtra("Car", cars.get(position));
        intent.putExtra("name", sites.getName());
        startActivity(intent);
    }
}
