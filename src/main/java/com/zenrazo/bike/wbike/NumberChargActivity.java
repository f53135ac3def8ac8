/*
 * Looks up a charging device by the number typed in and opens its detail screen. findId binds the
 * layout, setListeners sends both buttons to onClick, and pressing start sends a Volley GET with
 * the URL-encoded number through the queue held by MyApplication. The response handler either
 * fills a pile bean and a string map and passes them to PilesDetailsActivity as the "PILES" and
 * "PLACE" extras, or shows a toast. The cancel button and the toolbar arrow both just close the
 * screen.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrazo.bike.wbike.bean.pile;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberChargActivity extends BaseActivity implements View.OnClickListener {

    EditText number;
    Button start, canner;
    /**
     * Rebuilt on each successful lookup; holds the display strings sent as the "PLACE" extra.
     */
    HashMap<String, String> map;
    pile p;
    Intent intent;
    View mainView;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_number);
        number = (EditText) findViewById(R.id.device_number);
        start = (Button) findViewById(R.id.start_button);
        canner = (Button) findViewById(R.id.canner_button);
    }

    @Override
    public void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberChargActivity.this.finish();
            }
        });
    }

    @Override
    public void setListeners() {
        start.setOnClickListener(this);
        canner.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_button:
                // Only a truly empty field is refused; a number made of spaces passes and is sent
                // as is.
                if (!number.getText().toString().isEmpty()) {
                    // Uri.encode keeps characters such as spaces or '&' from breaking the query
                    // string, so "A 1" is sent as "A%201".
                    String url = "http://203.0.113.10/pile.do?act=showdeviceInfo&dnum=" + Uri.encode(number.getText().toString());
                    Log.i("TAG", url);
                    // Volley delivers this callback on the main thread, so the toasts and
                    // startActivity calls inside it need no thread switch.
                    JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                                Log.i("TAG", "" + jsonObject.toString());
                            try {
                                // "000" opens the detail screen and "001" shows the unavailable
                                // toast. Any other code does nothing visible. A missing "succeed",
                                // "pileMap", "devicesMap" or "ps_img" throws, and the catch below
                                // says the device could not be read.
                                if (jsonObject.getString("succeed").equals("000")) {
                                    JSONObject pileMap = jsonObject.getJSONObject("pileMap");
                                    JSONObject devicesMap = jsonObject.getJSONObject("devicesMap");
                                    p = new pile();
                                    map = new HashMap<>();
                                    // optString and optInt give "" or 0 for a missing key instead
                                    // of throwing, so only the getString and getJSONObject calls
                                    // can reach the catch.
                                    p.setDevices_number(devicesMap.optString("devices_number"));
                                    p.setDevices_name(devicesMap.optString("devices_name"));
                                    p.setType(devicesMap.optInt("type"));
                                    p.setParking_name(devicesMap.optString("parking_name"));
                                    p.setDevices_state(devicesMap.optInt("devices_state"));
                                    //桩子名字，服务费，旗舰费，图片，地址
                                    map.put("pile_name", pileMap.optString("pile_name"));
                                    // The currency unit is appended here, so a missing price still
                                    // shows as just "元".
                                    map.put("am_pr", pileMap.optString("am_pr") + "元");
                                    map.put("am_service", pileMap.optString("am_service") + "元");
                                    map.put("pile_source", pileMap.optString("pile_source"));
                                    // ps_img is a comma-separated list and only the first name is
                                    // used: "a.jpg,b.jpg" gives ".../upload/img/a.jpg". An empty
                                    // value splits to one empty string, so the path ends at the
                                    // folder.
                                    String[] paths = pileMap.getString("ps_img").split(",");
                                    map.put("img_path", "http://203.0.113.10/upload/img/" + paths[0]);
                                    intent = new Intent(NumberChargActivity.this, PilesDetailsActivity.class);
                                    intent.putExtra("PILES", p);
                                    // HashMap is Serializable, so the whole map travels as one
                                    // extra.
                                    intent.putExtra("PLACE", map);
                                    startActivity(intent);

                                }else if (jsonObject.getString("succeed").equals("001")){
                                    Toast.makeText(NumberChargActivity.this, "当前设备不可用", Toast.LENGTH_SHORT).show();
                                }
                            }  catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(NumberChargActivity.this, "获取设备信息失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                                // Runs for a failed connection or an HTTP error status, before any
                                // JSON is parsed.
                                Toast.makeText(NumberChargActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    MyApplication.getInstance().addToRequestQueue(jor);
                } else {
                    Toast.makeText(this, "编号不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.canner_button:
                this.finish();
                break;
        }
    }

}
