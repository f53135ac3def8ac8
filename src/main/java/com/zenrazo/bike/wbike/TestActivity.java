/*
 * In onCreate, inflates a layout and constructs a Notifi with a notification layout. sendHttp
 * posts one username to the same login endpoint twice: once as a JSON body through Volley and once
 * as form params through AsyncHttpClient, logging only failures. onClick serializes a SubletInfo
 * with Gson, URL-encodes it into a query parameter and logs the Volley response or error.
 */
package com.zenrazo.bike.wbike;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.bean.SubletInfo;
import com.zenrazo.bike.wbike.utils.Notifi;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity implements View.OnClickListener{

    private AnimationDrawable animationDrawable;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        // The Notifi is built from this activity and a notification layout; no reference to it is
        // kept after onCreate returns.
        Notifi notifi=new Notifi(this,R.layout.notification_charg);
    }

    private void sendHttp()
    {
        JSONObject obj = new JSONObject();
        try {
            // If put throws, the error is only printed and the request still goes out with
            // whatever obj holds.
            obj.put("username", "张三");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // POST whose body is obj serialized as JSON; the success listener ignores the reply.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://192.168.1.10:1199/TestFirstDemo/login.do", obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("DDD","请求失败");
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

        RequestParams params = new RequestParams();
        params.put("username","张三");
        AsyncHttpClient client = new AsyncHttpClient();
        // Same username sent again as form-encoded params on a new client created for this single
        // call; success is ignored.
        client.post(this,"http://192.168.1.10:1199/TestFirstDemo/login.do",params,new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Log.i("DDD","请求失败1");
            }
        });

    }
    void startrun(){

    }
    @Override
    public void onClick(View v) {
        SubletInfo subletInfo = new SubletInfo();
        subletInfo.setAdress("洪山广场");
        subletInfo.setUser_id(9L);
        Gson gson = new Gson();
        Log.i("HTTP",gson.toJson(subletInfo));
        // With no method argument and a null body, Volley's JsonObjectRequest issues a GET.
        // Uri.encode escapes the JSON's braces and quotes so the whole object survives as a single
        // query value.
        JsonObjectRequest jsonOR = new JsonObjectRequest("http://manage.example/sublet.do?act=add&sublet="+Uri.encode(gson.toJson(subletInfo)),null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("HTTP", jsonObject.toString());
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("HTTP",volleyError.toString());
            }
        });
        // Reaches the request queue through the activity's Application cast to MyApplication,
        // whereas sendHttp uses MyApplication.getInstance().
        MyApplication app = (MyApplication) getApplication();
        app.addToRequestQueue(jsonOR);
    }
}
