/*
 * Signs the user in with a phone number and password posted to login.do. On success the parsed
 * user goes into the application, both values are saved under PHONE and PASSWORD in the private
 * "setting" preferences, MainActivity starts and this screen closes.
 */
package com.zenrazo.bike.wbike;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;
import com.zenrazo.bike.wbike.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 (the launcher): signs in, keeps phone and password for the screens that sign in again.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText phone, password;
    Button login;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.btn_login);
    }

    /**
     * Nothing to prepare; the layout alone is enough for this screen.
     */
    @Override
    public void init() {
    }

    @Override
    public void setListeners() {
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void login() {
        // Both values are final so the response callback can store them after a successful login.
        final String txtLogin = phone.getText().toString();
        final String txtPwd = password.getText().toString();
        // Only empty fields are rejected; the text is not trimmed, so a single space passes and is
        // sent.
        if (txtLogin.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (txtPwd.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("txtLogin", txtLogin);
        params.put("txtPwd", txtPwd);
        // The server reads the form fields txtLogin and txtPwd.
        AsyncHttpUtils.post("login.do", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(LoginActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject obj = new JSONObject(responseString);
                    // "000" is the only success code; any other value is reported as a wrong phone
                    // number or password.
                    if (obj.getString("succeed").equals("000")) {
                        // The userMap string is parsed by Utils.doJsonUser and becomes the user
                        // that other screens read from the application.
                        application.setUserBean(Utils.doJsonUser(obj.getString("userMap")));
                        SharedPreferences.Editor editor = getSharedPreferences("setting", Activity.MODE_PRIVATE).edit();
                        editor.putString("PHONE", txtLogin);
                        editor.putString("PASSWORD", txtPwd);
                        // apply writes the preferences in the background, so the next screen can
                        // start at once.
                        editor.apply();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing removes the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }
}
