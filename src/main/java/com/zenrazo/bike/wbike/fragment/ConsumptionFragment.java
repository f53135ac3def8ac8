/*
 * Lists the user's bill entries and opens a detail screen for the tapped one. init sends a Volley
 * GET with the user id. On a "000" reply, each element of jsonArray becomes a ConsumptionRecord
 * and a display map, added to list and data in the same order. SimpleAdapter renders data with the
 * item_record layout, and onItemClick looks up list by the same position.
 */
package com.zenrazo.bike.wbike.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrazo.bike.wbike.MyApplication;
import com.zenrazo.bike.wbike.R;
import com.zenrazo.bike.wbike.RechargeDetailsActivity;
import com.zenrazo.bike.wbike.bean.ConsumptionRecord;
import com.zenrazo.bike.wbike.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumptionFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Parallel to data: element i is the record behind row i.
     */
    List<ConsumptionRecord> list;
    ListView listView;
    List<HashMap<String, ?>> data;
    /**
     * These keys are bound to the ids in to by index, so explain shows in the address view and
     * trading_status in the degrees view of item_record.
     */
    String[] from = {"explain", "time", "amounts", "trading_status"};
    int[] to = {R.id.address, R.id.time, R.id.money, R.id.degrees};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        init();
        return listView;
    }

    /**
     * Both lists start empty on each call; rows appear only when the asynchronous reply is
     * handled.
     */
    private void init() {
        list = new ArrayList<>();
        data = new ArrayList<>();
        String url_list = "http://203.0.113.10/afor.do?act=showBillInfo&uid=" + MyApplication.getInstance().getUserBean().getId();//消费记录地址
        Log.i("TAG", url_list);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url_list, null,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("TAG", response.toString());
                        try {

                            if (response.getString("succeed").equals("000")) {
                                JSONArray sums = response.getJSONArray("jsonArray");
                                for (int i = 0; i < sums.length(); i++) {
                                    ConsumptionRecord obj = new ConsumptionRecord();
                                    JSONObject sum = sums.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    obj.setAmounts(sum.getString("bill_amount"));//金额
                                    obj.setBalance(sum.getString("user_balance"));
                                    obj.setExplain(sum.getString("bill_desc"));
                                    obj.setOrder_number(sum.getString("out_trade_no"));
                                    // Only the first ten characters of the nested time are kept,
                                    // e.g. 1500000000123 becomes 1500000000, which
                                    // Utils.TimeStampDate then formats.
                                    obj.setTime(sum.getJSONObject("addtime").getString("time").substring(0, 10));
                                    obj.setTrading_status(sum.getString("trade_stu"));
                                    obj.setType(sum.getString("bill_type"));


                                    map.put("time", Utils.TimeStampDate(obj.getTime(),"yyyy年MM月dd日 HH:mm:ss"));
                                    map.put("explain", obj.getExplain());
                                    // bill_type "0" shows the amount as is and "1" prefixes a
                                    // minus; any other type puts no amounts entry, so that row's
                                    // field has no value.
                                    if (obj.getType().equals("0")) {
                                        map.put("amounts", "金额：" + obj.getAmounts()+"元");
                                    } else if (obj.getType().equals("1")) {
                                        map.put("amounts", "金额： -" + obj.getAmounts()+"元");
                                    }
                                    // trade_stu codes 0, 1 and 2 map to three status labels; any
                                    // other code leaves trading_status out of the map.
                                    if (obj.getTrading_status().equals("0")) {
                                        map.put("trading_status", "未处理");
                                    } else if (obj.getTrading_status().equals("1")) {
                                        map.put("trading_status", "已处理");
                                    } else if (obj.getTrading_status().equals("2")) {
                                        map.put("trading_status", "已失效");
                                    }
                                    list.add(obj);
                                    data.add(map);
                                }
                                // Set once after the loop, so a JSONException on any entry means
                                // no rows at all.
                                listView.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.item_record, from, to));
                                listView.setOnItemClickListener(ConsumptionFragment.this);
                            } else if (response.getString("succeed").equals("001")) {
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "网络链接有误", Toast.LENGTH_SHORT).show();
            }
        });
        // Runs on the shared application queue; the listeners use getActivity and listView
        // whenever the reply comes.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(getActivity(),RechargeDetailsActivity.class);
        // KEY 2 marks the extra as a ConsumptionRecord stored under "ConsumptionRecord"; the
        // charge list opens the same activity with KEY 1.
        intent.putExtra("KEY",2);
        intent.putExtra("ConsumptionRecord",list.get(position));
        startActivity(intent);
    }

}
