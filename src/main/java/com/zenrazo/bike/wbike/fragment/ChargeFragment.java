/*
 * Shows the signed-in user's charging records as a list and opens a detail screen for the tapped
 * one. onCreateView builds a bare ListView and calls init, which sends a Volley GET with the user
 * id. On a "000" reply, init turns each element of jsonArray into a ChargeRecord and a display
 * map. The two lists are filled in step, so a row's position indexes both, and onItemClick relies
 * on that to pass on the matching record.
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
import com.zenrazo.bike.wbike.bean.ChargeRecord;
import com.zenrazo.bike.wbike.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Records in row order; onItemClick reads from it by position, so it must stay aligned with
     * data.
     */
    List<ChargeRecord> list;
    ListView listView;
    /**
     * One map per row, keyed by the names in from and fed to SimpleAdapter.
     */
    List<HashMap<String, ?>> data;
    /**
     * SimpleAdapter binds from[i] to the view with id to[i], so both arrays must keep the same
     * order and length.
     */
    String[] from = {"address", "time", "money", "degrees"};
    int[] to = {R.id.address, R.id.time, R.id.money, R.id.degrees};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is created in code rather than inflated, and each onCreateView call makes a
        // fresh one and fetches again.
        listView = new ListView(getActivity());
        init();
        return listView;
    }

    /**
     * Resets both lists before requesting, so each call starts from empty; the reply arrives later
     * on the listener below.
     */
    private void init() {
        list = new ArrayList<>();
        data = new ArrayList<>();
        String url = "http://203.0.113.10/pile.do?act=showCharging&uid=" + MyApplication.getInstance().getUserBean().getId();
        Log.i("TAG", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG", response.toString());
                        try {

                            // Only "000" fills the list; any other code leaves it without an
                            // adapter.
                            if (response.getString("succeed").equals("000")) {
                                JSONArray sums = response.getJSONArray("jsonArray");
                                for (int i = 0; i < sums.length(); i++) {
                                    ChargeRecord obj = new ChargeRecord();
                                    JSONObject sum = sums.getJSONObject(i);
                                    HashMap<String,String> map=new HashMap<>();
                                    obj.setAddress(sum.getString("charge_place"));//地址
                                    obj.setDevices_number(sum.getString("device_num"));
                                    obj.setCharge_num(sum.getString("charge_num"));
                                    // Keeps the first ten characters of the nested time value,
                                    // e.g. 1500000000123 becomes 1500000000, before
                                    // Utils.TimeStampDate formats it.
                                    obj.setStart_time(sum.getJSONObject("start_time").getString("time").substring(0, 10));
                                    // getString yields "null" for a JSON null, so end_time is
                                    // parsed only when present; otherwise the record's end time is
                                    // left unset.
                                    if (!sum.getString("end_time").equals("null")) {
                                        obj.setEnd_time(sum.getJSONObject("end_time").getString("time").substring(0, 10));
                                    }
                                    obj.setTime(sum.getJSONObject("addtime").getString("time").substring(0, 10));
                                    obj.setPay_money(sum.getString("pay_money"));
                                    obj.setService_money(sum.getString("service_money"));
                                    obj.setRecord_money(sum.getString("record"));
                                    map.put("time", Utils.TimeStampDate(obj.getTime(), "yyyy年MM月dd日 HH:mm:ss"));
                                    map.put("address",obj.getAddress());
                                    // The minus sign is added here; pay_money itself is shown
                                    // exactly as received.
                                    map.put("money","金额：-"+obj.getPay_money()+"元");
                                    map.put("degrees","用电量："+obj.getCharge_num()+"度");
                                    list.add(obj);
                                    data.add(map);
                                }
                                // The adapter is set once, after the whole array is read; a
                                // JSONException part way through skips this, so no rows are shown.
                                listView.setAdapter(new SimpleAdapter(getActivity(),data,R.layout.item_record,from,to));
                                listView.setOnItemClickListener(ChargeFragment.this);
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
        // Queues the request on the application-wide Volley queue; nothing here cancels it when
        // the fragment goes away.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // KEY 1 tells RechargeDetailsActivity that the extra is a ChargeRecord stored under
        // "ChargeRecord".
        Intent intent=new Intent(getActivity(),RechargeDetailsActivity.class);
        intent.putExtra("KEY",1);
        intent.putExtra("ChargeRecord",list.get(position));
        startActivity(intent);
    }
}
