/*
 * Loads one charging place by the Id extra, shows its photos, fees and fast/slow availability, and
 * lists its terminals. init triggers setData, whose response handler calls doJson. doJson fills
 * the header views, builds the shared string map and image list, sets up the photo pager, then
 * calls doList to build the pile list and its adapter. Tapping a row opens PilesDetailsActivity
 * with that pile and the map. The row position serves as the request code, so onActivityResult can
 * tell the adapter which row's state came back. The navigation label opens the route screen.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrazo.bike.wbike.adapter.PileListAdapter;
import com.zenrazo.bike.wbike.bean.pile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    ViewPager viewPager;
    TextView navigation;
    /**
     * Image file names split from ps_img in server order; the pager prefixes each one with the
     * image host path.
     */
    ArrayList<String> images;
    TextView address, title, number, electricity_fees, service_fees, fast_charge, slow_charge, place_name, explain;
    ListView listView;
    PileListAdapter adapter;
    /**
     * Rebuilt as a whole by each doList call; row positions from onItemClick index into it.
     */
    List<pile> piles;
    /**
     * Created only in doJson and handed to every PilesDetailsActivity, which reads its keys for
     * labels, the header image and the source check.
     */
    HashMap<String, String> map;
    Intent intent;
    String pile_source;

    @Override
    protected void findId(Bundle savedInstanceState) {

        setContentView(R.layout.activity_place_detail);
        viewPager = (ViewPager) findViewById(R.id.viewPage);

        address = (TextView) findViewById(R.id.address);
        title = (TextView) findViewById(R.id.title);
        number = (TextView) findViewById(R.id.number);
        electricity_fees = (TextView) findViewById(R.id.electricity_fees);
        service_fees = (TextView) findViewById(R.id.service_fees);
        fast_charge = (TextView) findViewById(R.id.fast_charge);
        slow_charge = (TextView) findViewById(R.id.slow_charge);
        navigation = (TextView) findViewById(R.id.navie);
        listView = (ListView) findViewById(R.id.list);
        place_name = (TextView) findViewById(R.id.place_name);
        explain = (TextView) findViewById(R.id.explain);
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
        setData();
    }

    private void setData() {
        // Both setData overloads read the same Id extra; if it is absent, Java string
        // concatenation puts the text null into the query.
        String pile_id = getIntent().getStringExtra("Id");
        String url = "http://203.0.113.10/pile.do?act=showPileInfo&pid=" + pile_id;
        Log.i("TAG", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only 000 builds the screen; 001 and 002 show a message, and any
                            // other code is ignored. getString throws when succeed is absent,
                            // which leads to the parse-failure toast.
                            if (response.getString("succeed").equals("000")) {
                                doJson(response);
                            } else if (response.getString("succeed").equals("001")) {
                                Toast.makeText(PlaceDetailsActivity.this, "没有充电桩", Toast.LENGTH_SHORT).show();
                            } else if (response.getString("succeed").equals("002")) {
                                Toast.makeText(PlaceDetailsActivity.this, "传递参数不正确", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PlaceDetailsActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PlaceDetailsActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
            }
        });
        application.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Filtered variant that adds charge_type and charge_stu to the query. On success it only
     * rebuilds the pile list through doList, so the header, photos and map from doJson stay as
     * they were; it also handles code 003 for no matching pile.
     */
    private void setData(String charge_type, String charge_stu) {
        String pile_id = getIntent().getStringExtra("Id");
        String url = "http://203.0.113.10/pile.do?act=showPileInfo&pid=" + pile_id + "&charge_type=" + charge_type + "&charge_stu=" + charge_stu;
        Log.i("TAG", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG", response.toString());
                        try {
                            if (response.getString("succeed").equals("000")) {
                                doList(response);
                            } else if (response.getString("succeed").equals("001")) {

                                Toast.makeText(PlaceDetailsActivity.this, "没有充电桩", Toast.LENGTH_SHORT).show();

                            } else if (response.getString("succeed").equals("002")) {

                                Toast.makeText(PlaceDetailsActivity.this, "传递参数不正确", Toast.LENGTH_SHORT).show();

                            } else if (response.getString("succeed").equals("003")) {

                                Toast.makeText(PlaceDetailsActivity.this, "没有找到合适的充电桩", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(PlaceDetailsActivity.this, "解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PlaceDetailsActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
            }
        });
        application.addToRequestQueue(jsonObjectRequest);
    }

    private void doJson(JSONObject response) throws JSONException {
        Log.i("TAG", response.toString());
        map = new HashMap<>();
        // A missing pileMap, pile_name, either availability count, ps_img or jsonArray throws and
        // stops the rest of the parse; the fields read with optString fall back to empty text.
        JSONObject jsonObject = response.getJSONObject("pileMap");
        map.put("pile_name", jsonObject.optString("pile_name"));//标题
        // The currency suffix is stored with the number, so the details screen shows the fee with
        // its unit.
        map.put("am_pr", jsonObject.optString("am_pr") + "元");//电费
        map.put("am_service", jsonObject.optString("am_service") + "元");//服务费
        // Kept in the map so the details screen can run its idle-state source check.
        map.put("pile_source", jsonObject.optString("pile_source"));//充电桩来源，xingxing表示星星
        pile_source = jsonObject.optString("pile_source");
        explain.setText("说明：" + jsonObject.optString("charge_mode"));
        place_name.setText(jsonObject.getString("pile_name"));
        address.setText(jsonObject.optString("pile_name"));//标题
        electricity_fees.setText("电费：" + jsonObject.optString("am_pr") + "元每度");
        service_fees.setText("服务费：" + jsonObject.optString("am_service") + "元每度");
        title.setText("地址：" + jsonObject.optString("address"));
        fast_charge.setText("可用：" + jsonObject.getString("devices_q_c_num"));
        slow_charge.setText("可用：" + jsonObject.getString("devices_s_c_num"));

        // For ps_img a.jpg,b.jpg, imgs has 2 entries, img_path points at a.jpg, the label reads 2张
        // and the pager gets 2 pages. An empty ps_img still splits into one empty name, giving
        // size 1 and a first image URL that ends at the folder path.
        String imgPath = jsonObject.getString("ps_img");
        String[] imgs = imgPath.split(",");
        map.put("img_path", "http://img.charging.example/Cpoint/" + imgs[0]);//图片路径，第一张图片
        images = new ArrayList<>();
        int size = imgs.length;
        for (int i = 0; i < size; i++) {
            images.add(imgs[i]);
        }
        number.setText(size + "张");
        viewPager.setAdapter(new ViewPagerAdapter());
        // The offscreen limit equals the page count, so every photo page stays within the retained
        // range while swiping.
        viewPager.setOffscreenPageLimit(images.size());
        // The list comes from the same response; doList runs last, so map is already filled before
        // any row can be tapped.
        doList(response);


    }

    private void doList(JSONObject response) throws JSONException {
        // Each call replaces piles and the adapter, so positions from an earlier list no longer
        // apply.
        piles = new ArrayList<pile>();
        JSONArray jsonArray = response.getJSONArray("jsonArray");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            pile p = new pile();
            p.setDevices_number(jsonObject.optString("devices_number"));
            p.setDevices_name(jsonObject.optString("devices_name"));
            // optInt yields 0 for a missing type or state, which the details screen shows as a
            // fast terminal with a state it doesn't handle.
            p.setType(jsonObject.optInt("type"));
            p.setParking_name(jsonObject.optString("parking_name"));
            p.setDevices_state(jsonObject.optInt("devices_state"));
            piles.add(p);
        }
        // Registering the click listener here means rows only respond once a list exists.
        adapter = new PileListAdapter(PlaceDetailsActivity.this, piles, true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        navigation.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(this, PilesDetailsActivity.class);
        intent.putExtra("PILES", piles.get(position));
        intent.putExtra("PLACE", map);
        // The row position doubles as the request code, and the details screen's result code is
        // its terminal state; onActivityResult forwards both together.
        startActivityForResult(intent, position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navie:
                //跳转导航
                intent = new Intent(this, NaviRouteActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "onActivityResult() called with " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Hands the row position and the returned state to the adapter; for example, tapping row 3
        // and leaving a terminal in state 4 calls notifydata(3, 4).
        adapter.notifydata(requestCode, resultCode);
    }

    /**
     * Each page is one photo from images: a new ImageView added straight to the container and
     * returned as its own key object, which is why isViewFromObject compares by identity.
     */
    class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(PlaceDetailsActivity.this);
            Log.i("TAG", "http://img.charging.example/Cpoint/" + images.get(position));
            // Each page fetches its own photo through the shared Volley queue at full size in
            // RGB_565, and falls back to the default drawable as its background on failure.
            String url = "http://img.charging.example/Cpoint/" + images.get(position);
            ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    imageView.setImageBitmap(response);
                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imageView.setBackgroundResource(R.drawable.lcrt_default);
                }
            });
            application.addToRequestQueue(imageRequest);
            container.addView(imageView);
            return imageView;
        }
    }

}
