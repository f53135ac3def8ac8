/*
 * Fetches the user's car rentals through AsyncHttpUtils and shows them in a list whose rows open a
 * detail screen. init sends the request, and onSuccess parses the text body itself. Each carInfos
 * element becomes a RentCarInfo and a display map, and the adapter is set only after the loop.
 * list and data grow in step, so onItemClick can hand over list.get(position) for the tapped row.
 */
package com.zenrazo.bike.wbike.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.MyApplication;
import com.zenrazo.bike.wbike.R;
import com.zenrazo.bike.wbike.RechargeDetailsActivity;
import com.zenrazo.bike.wbike.bean.RentCarInfo;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;
import com.zenrazo.bike.wbike.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车记录
 */
public class RentCarFragment extends Fragment implements AdapterView.OnItemClickListener {

	ListView listView;
	/**
	 * Row-aligned with data; onItemClick indexes it by list position.
	 */
	List<RentCarInfo> 	list;
	List<HashMap<String, ?>>data;

	/**
	 * Bound to the ids in to by index for the item_rent layout.
	 */
	String[] from = {"carCard", "time", "chargeType", "returnState"};
	int[] to = {R.id.carCard, R.id.time, R.id.chargeType, R.id.returnState};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		listView = new ListView(getActivity());
		init();
        return listView;
	}

    private void init(){
        list=new ArrayList<>();
		data=new ArrayList<>();

		// Only the path and query are built here; the request goes through AsyncHttpUtils.get
		// rather than Volley.
		String url_list = "rent.do?act=getUserRent&uid="+ MyApplication.getInstance().getUserBean().getId();//租车记录地址

        AsyncHttpUtils.get(url_list, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(getActivity(),"网络请求错误",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    // The body is parsed here, so a reply that is not JSON throws JSONException
                    // and reaches the toast in the catch.
                    JSONObject object = new JSONObject(responseString);
                    // A code other than "000" does nothing: no toast and no rows.
                    if(object.getString("succeed").equals("000")){
                        JSONArray carInfos = object.getJSONArray("carInfos");
                        for (int i=0,len = carInfos.length();i<len;i++) {
                            JSONObject carInfo = carInfos.getJSONObject(i);
                            RentCarInfo info = new RentCarInfo();
                            info.setCarCard(carInfo.getString("carCard"));
                            // Keeps the first ten characters of the nested time, e.g.
                            // 1500000000123 becomes 1500000000.
                            info.setStartRent(carInfo.getJSONObject("startRent").getString("time").substring(0,10));
                            info.setChargeType(carInfo.getInt("chargeType"));
                            info.setReturnState(carInfo.getInt("returnState"));
                            // endRent must be an object with a time field; otherwise getJSONObject
                            // throws and the whole list fails to load. stationId is stored but not
                            // shown in the row.
                            info.setEndRent(carInfo.getJSONObject("endRent").getString("time").substring(0,10));
                            info.setStationId(carInfo.getLong("stationId"));
                            HashMap<String, String> map = new HashMap<>();
                            map.put("carCard", info.getCarCard());
                            map.put("time", Utils.TimeStampDate(info.getStartRent(),"yyyy年MM月dd日 HH:mm:ss"));
                            // chargeType 1, 2 and 3 become hourly, daily and monthly labels; any
                            // other value leaves the chargeType cell without an entry.
                            if (info.getChargeType() == 1) {
                                map.put("chargeType", "时租");
                            } else if (info.getChargeType() == 2) {
                                map.put("chargeType", "日租");
                            } else if (info.getChargeType() == 3) {
                                map.put("chargeType", "月租");
                            }
                            // Only returnState 1 counts as returned; every other value, including
                            // 0, is shown as not returned.
                            if (info.getReturnState() == 1) {
                                map.put("returnState", "已还");
                            } else {
                                map.put("returnState", "未还");
                            }

                            list.add(info);
                            data.add(map);

                        }

						listView.setAdapter(new SimpleAdapter(getActivity(),data,R.layout.item_rent,from,to));
						listView.setOnItemClickListener(RentCarFragment.this);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"租车记录读取失败",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

		Intent intent=new Intent(getActivity(),RechargeDetailsActivity.class);
		// KEY 3 tells RechargeDetailsActivity to read a RentCarInfo from the "RentCarInfo" extra.
		intent.putExtra("KEY",3);
		intent.putExtra("RentCarInfo",list.get(position));
		startActivity(intent);

	}

}
