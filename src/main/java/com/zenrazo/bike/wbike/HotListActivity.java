/*
 * Lists sublet posts fetched from the server, and offers a button to post a new one. The post
 * screen is opened for a result, and the list is fetched again only when that screen returns
 * resultCode 1, so a new post shows up without reopening this screen.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.adapter.HotListAdapter;
import com.zenrazo.bike.wbike.bean.SubletInfo;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转租列表
 */
public class HotListActivity extends BaseActivity implements View.OnClickListener {

    ListView listView;
    Button send;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hot_list);
        listView = (ListView) findViewById(R.id.hot_list);
        send = (Button) findViewById(R.id.send_hot);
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
        getList();
    }

    @Override
    public void setListeners() {
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_hot:
                // Request code 0 is passed but never checked on return; only the result code
                // matters.
                startActivityForResult(new Intent(this, SendHotActivity.class), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 reloads; RESULT_CANCELED (0) and RESULT_OK (-1) leave the list as it
        // is.
        if (resultCode == 1) {
            getList();
        }
    }

    private void getList() {
        // Called once from init and again after each successful post; every call replaces the
        // adapter with a fresh list.
        AsyncHttpUtils.get("sublet.do?act=showSubletList", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(HotListActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only "0001" updates the list; any other code is ignored without a message.
                    if (jsonObject.getString("mess").equals("0001")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("jsonArray");
                        // One Gson instance is reused for every element of the array.
                        Gson gson = new Gson();
                        List<SubletInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), SubletInfo.class));
                        }
                        // A new adapter replaces the old one, so an empty array clears the list.
                        listView.setAdapter(new HotListAdapter(HotListActivity.this, list));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
