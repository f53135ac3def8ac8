/*
 * Loads one sublet post, chosen by the "id" extra, from the server and writes its poster, phone,
 * address, time and description into five text views. The request is asynchronous, so the views
 * show their layout text until the response arrives.
 */
package com.zenrazo.bike.wbike;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.bean.SubletInfo;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转租详情
 */
public class HotDetailsActivity extends BaseActivity {
    TextView uname, phone, address, time, info;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_details);
        uname = (TextView) findViewById(R.id.uname);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        time = (TextView) findViewById(R.id.time);
        info = (TextView) findViewById(R.id.info);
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
        // The path is relative and the id is appended as given; a missing extra concatenates as
        // the text "null".
        String url = "sublet.do?act=showSubletInfo&id=" + getIntent().getStringExtra("id");
        AsyncHttpUtils.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(HotDetailsActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG, responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // "0001" fills the views and "0002" reports that the post no longer exists;
                    // other codes change nothing.
                    if (jsonObject.getString("mess").equals("0001")) {
                        SubletInfo sublet = new Gson().fromJson(jsonObject.getJSONObject("sublet").toString(), SubletInfo.class);
                        uname.setText("发布人：" + sublet.getUname());
                        phone.setText("电话：" + sublet.getPhoneNum());
                        // The street address and the area are joined with a single space on one
                        // line.
                        address.setText("地址：" + sublet.getAdress() + " " + sublet.getArea());
                        time.setText("时间：" + sublet.getReferTime());
                        info.setText("描述：" + sublet.getInfo());
                    } else if (jsonObject.getString("mess").equals("0002")) {
                        Toast.makeText(HotDetailsActivity.this, "转租信息不存在", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that fails to parse is only logged, so the views keep their
                    // layout text.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * No listeners beyond the toolbar's back arrow, which init sets.
     */
    @Override
    public void setListeners() {
    }
}
