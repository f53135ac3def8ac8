/*
 * Stops a charging session when a stop broadcast arrives. It logs in again with the phone and
 * password saved in the "setting" preferences, then asks the server to end charging for the device
 * held in the app-wide user bean. On success it clears the charging state, cancels the
 * notification and opens the bill screen. Each step runs from the previous step's async callback,
 * so the order is: onReceive, getUser, stop, startbill. Each failure ends the chain with a toast
 * or a logged stack trace.
 */
package com.zenrazo.bike.wbike.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.ChargeBillActivity;
import com.zenrazo.bike.wbike.MyApplication;
import com.zenrazo.bike.wbike.bean.ChargeRecord;
import com.zenrazo.bike.wbike.bean.User;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;
import com.zenrazo.bike.wbike.utils.Notifi;
import com.zenrazo.bike.wbike.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargBroadcastReceiver extends BroadcastReceiver {
    public static final String STOP_CHARG = "com.bike.action.STOP";
    public static final String BILL = "com.bike.action.BILL";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only STOP_CHARG starts the chain; any other action, including BILL, is ignored.
        if (STOP_CHARG.equals(intent.getAction())) {

            Log.i("TAG", "进入广播");

            getUser(context);

        }
    }

    /**
     * Copies five fields from the reply's "chargeRecord" object into a ChargeRecord and passes it
     * to the bill screen with the user name. A missing key throws JSONException, which the
     * caller's handler catches, so no screen opens.
     */
    private void startbill(Context context, JSONObject obj, User user) throws JSONException {
        JSONObject jsonRecord = obj.getJSONObject("chargeRecord");
        ChargeRecord chargeRecord = new ChargeRecord();
        chargeRecord.setDevices_number(jsonRecord.getString("device_num"));
        chargeRecord.setCharge_num(jsonRecord.getString("charge_num"));
        chargeRecord.setService_money(jsonRecord.getString("service_money"));
        chargeRecord.setRecord_money(jsonRecord.getString("record"));
        chargeRecord.setPay_money(jsonRecord.getString("pay_money"));
        Intent intent=new Intent(context, ChargeBillActivity.class);
        intent.putExtra("ChargeRecord", chargeRecord);
        intent.putExtra("user_name", user.getName());
        // The receiver's context is not an Activity, and starting an activity from outside one
        // requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Keys absent from the preferences come back as null and are put into the request as they are.
     */
    private void getUser(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "setting", Context.MODE_PRIVATE);
        String phone = sharedPreferences.getString("PHONE", null);
        String password = sharedPreferences.getString("PASSWORD", null);
        String url = "login.do";
        RequestParams rp = new RequestParams();
        rp.put("txtLogin", phone);
        rp.put("txtPwd", password);
        TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String respone) {
                try {
                    JSONObject obj = new JSONObject(respone);
                    Log.i("TAG", "login" + obj.toString());
                    // Only "000" goes on to stop charging; any other code ends the chain without a
                    // message.
                    if (obj.getString("succeed").equals("000")) {
                        User user = Utils.doJsonUser(obj.getString("userMap"));
                        // Called from inside this callback so the end-charging request is sent
                        // only after a successful login reply.
                        stop(user,context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        AsyncHttpUtils.post(url, rp, textHttpResponseHandler);
    }

    private void stop(final User user,final Context context)
    {
        // The device number and user id come from the app-wide user bean, not from the user just
        // parsed from the login reply.
        String url = "pile.do?act=endCharging&dnum="
                + MyApplication.getInstance().getUserBean().getDnum() + "&uid=" + MyApplication.getInstance().getUserBean().getId();
        AsyncHttpUtils.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.getString("succeed").equals("000")) {
                        // State is cleared before the bill is built. If startbill then throws, the
                        // session already counts as ended locally.
                        MyApplication.getInstance().getUserBean().setCharg_stu(0);
                        MyApplication.getInstance().getUserBean().setDnum(null);
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel(Notifi.ID);

                        startbill(context, obj, user);
                        Toast.makeText(context, "停止充电", Toast.LENGTH_SHORT).show();
                    } else if (obj.getString("succeed").equals("004")) {
                        Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
