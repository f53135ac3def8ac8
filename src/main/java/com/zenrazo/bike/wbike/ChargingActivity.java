/*
 * Shows live readings for a charging session and lets the user end it. init starts the charge
 * animation. If the application already holds a user, init also starts the checkRunble thread;
 * otherwise getUser logs in again with the saved phone and password and starts the thread and
 * animation through handler message 2. While isrunble is true the thread posts message 1 about
 * every ten seconds. The handler then queries timeInquiry for the user's device number and either
 * refreshes the readings or, once the device status is not 4, closes the screen. The stop button
 * sends endCharging and, on success, opens ChargeBillActivity with the returned record.
 */
package com.zenrazo.bike.wbike;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.bean.ChargeRecord;
import com.zenrazo.bike.wbike.bean.User;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;
import com.zenrazo.bike.wbike.utils.Notifi;
import com.zenrazo.bike.wbike.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * charge shows the voltage reading and current the amperage. now_bfb is only ever set to one
     * fixed text.
     */
    TextView charge, current, total_power, now_time, now_bfb, now_money;
    ImageView charg_animation;
    Button btn_stop;
    AnimationDrawable animationDrawable;
    /**
     * The user whose dnum picks the device to poll and stop. It comes from the application bean or
     * from getUser's login, which stores it only in this field.
     */
    private User user;
    //This is a given variable in order to show the running status of "checkRunble from Thread",false means to stop the running
    boolean isrunble = true;


    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_charging);

        charg_animation = (ImageView) findViewById(R.id.charg_animation);
        btn_stop = (Button) findViewById(R.id.btn_stop);
        //View initialize
        charge = (TextView) findViewById(R.id.charge);
        current = (TextView) findViewById(R.id.current);
        total_power = (TextView) findViewById(R.id.total_power);
        now_time = (TextView) findViewById(R.id.now_time);
        now_bfb = (TextView) findViewById(R.id.now_bfb);
        now_money = (TextView) findViewById(R.id.now_money);

    }

    @Override
    public void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow returns result code 4, the same code onBackPressed uses.
                setResult(4, new Intent());
                finish();
            }
        });
        charg_animation.setImageResource(R.drawable.animation_charge);
        animationDrawable = (AnimationDrawable) charg_animation.getDrawable();
        // Loops the frame animation until stop() is called on a successful end request.
        animationDrawable.setOneShot(false);
        initProgress(this, "请求发送中...");
        // Without a user in the application, polling and the animation wait for the re-login in
        // getUser.
        if (null == application.getUserBean()) {
            getUser(2);
        } else {
            user = application.getUserBean();
            checkRunble.start();
            animationDrawable.start();
        }
    }

    /**
     * i selects what a successful login does next. With 2 it starts polling through handler
     * message 2; with 1, used after charging ended, it only refreshes the local user. A non-"000"
     * code or an unparsable reply is routed to onFailure, which toasts and finishes the screen.
     */
    private void getUser(final int i) {
        // The up arrow is hidden while the re-login is pending.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        SharedPreferences preferences = getSharedPreferences("setting", Activity.MODE_PRIVATE);
        // Credentials come from the "setting" preferences. A missing key yields null, which is
        // passed on as it is.
        String phone = preferences.getString("PHONE", null);
        String password = preferences.getString("PASSWORD", null);
        RequestParams params = new RequestParams();
        params.put("txtLogin", phone);
        params.put("txtPwd", password);
        String url = "login.do";
        AsyncHttpUtils.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(ChargingActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    Log.i("TAG", "login" + jsonObject.toString());
                    if (jsonObject.getString("succeed").equals("000")) {
                        user = Utils.doJsonUser(jsonObject.getString("userMap"));
                        if (i == 2){
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        onFailure(statusCode, headers, responseString, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseString, e);
                }
            }
        });
    }

    @Override
    public void setListeners() {
        btn_stop.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stop:
                // Cleared before the end request so the polling loop stops scheduling queries.
                // onFailure sets it back to true.
                isrunble = false;
                // For dnum A12 and id 5 this builds pile.do?act=endCharging&dnum=A12&uid=5. The
                // values are concatenated without encoding.
                String url = "pile.do?act=endCharging&dnum=" + user.getDnum() + "&uid=" + user.getId();
                AsyncHttpUtils.get(url, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.i("TAG", "停止充电失败");
                        isrunble = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            Log.i("TAG", "onSuccess " + responseString);
                            JSONObject jsonObject = new JSONObject(responseString);
                            if (jsonObject.getString("succeed").equals("000")) {
                                // On success the local user is marked as not charging and loses
                                // its device number. The notification posted under Notifi.ID is
                                // then cancelled.
                                user.setCharg_stu(0);
                                user.setDnum(null);
                                Toast.makeText(ChargingActivity.this, "停止充电", Toast.LENGTH_SHORT).show();
                                animationDrawable.stop();
                                NotificationManager notificationManager = (NotificationManager)
                                        getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancel(Notifi.ID);
                                Intent intent = new Intent(ChargingActivity.this, ChargeBillActivity.class);
                                // Copies the reply's chargeRecord fields into the bill. "record"
                                // goes into record_money. If any field is missing, a JSONException
                                // is caught below and the screen stays open with polling already
                                // stopped.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("chargeRecord");
                                ChargeRecord chargeRecord = new ChargeRecord();
                                chargeRecord.setDevices_number(jsonObject1.getString("device_num"));
                                chargeRecord.setCharge_num(jsonObject1.getString("charge_num"));
                                chargeRecord.setService_money(jsonObject1.getString("service_money"));
                                chargeRecord.setRecord_money(jsonObject1.getString("record"));
                                chargeRecord.setPay_money(jsonObject1.getString("pay_money"));
                                intent.putExtra("ChargeRecord", chargeRecord);
                                intent.putExtra("user_name", user.getName());
                                startActivity(intent);
                                // Result code 2 marks a user-requested stop. Back navigation
                                // returns 4, and a session ending on its own returns the device
                                // status.
                                setResult(2);
                                finish();
                            } else if (jsonObject.getString("succeed").equals("004")) {
                                Toast.makeText(ChargingActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
        }

    }

    int i;
    /**
     * Message 1 runs one status poll; message 2 starts polling and the animation after a re-login.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (user == null) Log.d("TAG", "handleMessage() returned ----null");
                // Polls by the user's device number only, without a uid.
                String infourl = "pile.do?act=timeInquiry&dnum=" + user.getDnum();
                AsyncHttpUtils.get(infourl, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.i("TAG", "请求失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.i("TAG", responseString);
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            if (jsonObject.getString("succeed").equals("000")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("timeInquiry");
                                String charging_s = jsonObject1.getString("charging_s");
                                double current_tariff = jsonObject1.getDouble("current_tariff");
                                double current_service = jsonObject1.getDouble("current_service");
                                //使用电量
                                String power_z = jsonObject1.getString("power_z");
                                //设备编号
                                jsonObject1.getString("device_num");
                                int devices_stu = jsonObject1.getInt("devices_stu");
                                //当前电流
                                String A_current = jsonObject1.getString("A_current");
                                //当前电压
                                String A_charge = jsonObject1.getString("A_charge");
                                Log.i("TAG", "状态--- " + devices_stu);
                                // Status 4 is the only value treated as still charging. Readings
                                // are shown with units appended, and cost is tariff plus service,
                                // so 3.5 and 0.5 display as 4.0元.
                                if (devices_stu == 4) {
                                    charge.setText(A_charge + "V");
                                    current.setText(A_current + "A");
                                    total_power.setText(power_z + "KW*h");
                                    now_time.setText(charging_s + "min");
                                    now_bfb.setText("未知");
                                    double total = current_tariff + current_service;
                                    now_money.setText(total + "元");
                                } else {

                                    // Any other status ends the session locally. It marks the user
                                    // as not charging, refreshes the user with getUser(1), cancels
                                    // the notification and returns the status itself as the result
                                    // code.
                                    user.setCharg_stu(0);
                                    getUser(1);
                                    Toast.makeText(ChargingActivity.this, "充电已经结束", Toast.LENGTH_SHORT).show();
                                    NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    manger.cancel(Notifi.ID);
                                    setResult(devices_stu);
                                    finish();
                                }
                            } else {
                                Log.i("TAG", jsonObject.getString("succeed"));
                                // A non-"000" poll reply closes the screen without setting a
                                // result.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else if (msg.what == 2) {
                checkRunble.start();
                animationDrawable.start();
            }
        }
    };
    /**
     * Each pass sleeps 10000 ms and then posts message 1, so the first poll arrives about ten
     * seconds after start. isAlive called on the running thread itself is true, so the sleep
     * happens on every pass.
     */
    Thread checkRunble = new Thread() {
        @Override
        public void run() {
            while (isrunble) {
                try {
                    if (this.isAlive()) {
                        this.sleep(10000);
                    }
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        Log.i("TAG", "onBackPressed ");
        // Stops polling and returns result code 4 before closing.
        isrunble = false;
        setResult(4);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thread sees the cleared flag only after its current sleep, so one last message 1 can
        // still be posted after destruction.
        isrunble = false;
        finish();
    }
}
