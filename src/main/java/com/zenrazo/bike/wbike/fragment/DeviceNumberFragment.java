/*
 * Looks up a charging device by the number the user types and opens its details. onViewCreated
 * wires the start button. onClick checks that the field is not empty and sends a Volley GET. On a
 * "000" reply it builds a pile from devicesMap and a string map from pileMap, then passes both to
 * PilesDetailsActivity. A "001" reply or a parse failure shows a toast instead and stays on this
 * screen.
 */
package com.zenrazo.bike.wbike.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrazo.bike.wbike.MyApplication;
import com.zenrazo.bike.wbike.PilesDetailsActivity;
import com.zenrazo.bike.wbike.R;
import com.zenrazo.bike.wbike.bean.pile;
import com.zenrazo.bike.wbike.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNumberFragment extends Fragment implements View.OnClickListener {
    View mainView;
    EditText number;
    Button start;
    /**
     * p, map and intent are replaced on every successful lookup; only the latest ones are used.
     */
    pile p;
    HashMap<String, String> map;
    Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment machinery attaches the returned view itself.
        mainView = inflater.inflate(R.layout.fragment_device_number, null);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, after onCreateView has returned mainView, so onClick can rely
        // on them being set.
        number= (EditText) view.findViewById(R.id.device_number);
        start= (Button) view.findViewById(R.id.start_button);
        start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.start_button:
                // An empty field never reaches the network; text of only spaces is not empty and
                // is sent.
                if(!number.getText().toString().isEmpty()){
                    // Uri.encode escapes the typed number so characters such as spaces or & cannot
                    // break the query string.
                    String url="http://203.0.113.10/pile.do?act=showdeviceInfo&dnum="+Uri.encode(number.getText().toString());
                    Log.i("TAG",url);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.i("TAG", response.toString());
                                    try {

                                        if (response.getString("succeed").equals("000")) {

                                            JSONObject pileMap = response.getJSONObject("pileMap");
                                            JSONObject devicesMap = response.getJSONObject("devicesMap");
                                            p = new pile();
                                            map = new HashMap<>();
                                            // optString and optInt return "" or 0 for missing
                                            // keys, so absent device fields do not abort the
                                            // lookup.
                                            p.setDevices_number(devicesMap.optString("devices_number"));
                                            p.setDevices_name(devicesMap.optString("devices_name"));
                                            p.setType(devicesMap.optInt("type"));
                                            p.setParking_name(devicesMap.optString("parking_name"));
                                            p.setDevices_state(devicesMap.optInt("devices_state"));

                                            map.put("pile_name", pileMap.optString("pile_name"));
                                            // Prices get a currency suffix here, so the detail
                                            // screen receives display text rather than numbers.
                                            map.put("am_pr", pileMap.optString("am_pr") + "元");
                                            map.put("am_service", pileMap.optString("am_service") + "元");
                                            map.put("pile_source", pileMap.optString("pile_source"));
                                            // ps_img holds comma-separated file names and only the
                                            // first is used; a value with no comma yields a single
                                            // element, the whole string. getString throws if
                                            // ps_img is missing, which lands in the catch below.
                                            String[] imgs = pileMap.getString("ps_img").split(",");
                                            map.put("img_path", "http://203.0.113.10/upload/img/" + imgs[0]);
                                            intent=new Intent(getActivity(), PilesDetailsActivity.class);
                                            // The device travels as "PILES" and the place details
                                            // as "PLACE".
                                            intent.putExtra("PILES",p);
                                            intent.putExtra("PLACE",map);
                                            startActivity(intent);

                                        } else if (response.getString("succeed").equals("001")) {
                                            Toast.makeText(getActivity(), "当前设备不可用", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // Any missing required field, such as pileMap, devicesMap
                                        // or ps_img, ends here with a toast and no navigation.
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "获取设备信息失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                            Utils.getInstance(getActivity()).dissmissProgressDialog();
                        }
                    });
                    MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                }else {
                    Toast.makeText(getActivity(),"编号不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
