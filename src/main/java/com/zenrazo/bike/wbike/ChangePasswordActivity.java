/*
 * Password change form with an old-password field and two new-password fields. A click shows the
 * progress dialog, then format checks the fields in order and stops at the first problem. If all
 * checks pass, it POSTs the old and new passwords as a form-encoded body to user.do with act=upPwd
 * and turns the server's result code into a toast. Only code "000" closes the screen.
 */
package com.zenrazo.bike.wbike;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    EditText oldpwd;
    EditText twopwd;
    EditText newpwd;
    Button save;
    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password);
        oldpwd=(EditText)findViewById(R.id.old_pwd);
        twopwd=(EditText)findViewById(R.id.two_pwd);
        newpwd=(EditText)findViewById(R.id.new_pwd);
        save=(Button) findViewById(R.id.btn_save);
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
        // The dialog is prepared once here with the submitting message. onClick shows it, and
        // every outcome dismisses it.
        initProgress(this,"正在提交...");
    }

    @Override
    public void setListeners() {
      save.setOnClickListener(this);
    }
    /**
     * Checks in order: all three fields non-empty, the two new fields equal, and old different
     * from new. For example, old "a", new "b" and confirm "c" fails the equality check and returns
     * false after one toast.
     */
    private boolean format() {
        boolean is = true;
        if (oldpwd.getText().toString().isEmpty()) {
            is = false;
            Toast.makeText(this, "请输入旧密码",Toast.LENGTH_SHORT).show();
        } else if (twopwd.getText().toString().isEmpty()) {
            is = false;
            Toast.makeText(this, "请输入新密码",Toast.LENGTH_SHORT).show();
        } else if (newpwd.getText().toString().isEmpty()) {
            is = false;
            Toast.makeText(this, "请确认密码",Toast.LENGTH_SHORT).show();
        } else if (!newpwd.getText().toString().equals(twopwd.getText()
                .toString())) {
            Toast.makeText(this, "原密码不一致",Toast.LENGTH_SHORT).show();
            is = false;
        } else if (oldpwd.getText().toString().equals(newpwd.getText().toString())) {
            is = false;
            Toast.makeText(this, "旧密码与新密码相同",Toast.LENGTH_SHORT).show();
        }
        return is;
    }
    @Override
    public void onClick(View v) {
        // The dialog is shown before validation, so the else branch at the end must dismiss it
        // when format fails.
        progDialog.show();
        if (format()) {
            // Only the user id and action go in the query string.
            String baseUrl = "http://203.0.113.10/" + "user.do?uid="
                    + application.getUserBean().getId() + "&act=upPwd";
            // The passwords go in the POST body, out of the address and the log
            final String body = "oldpwd=" + Uri.encode(oldpwd.getText().toString()) + "&"
                    + "pwd=" + Uri.encode(newpwd.getText().toString());
            Log.i(TAG, baseUrl);
            // The JSON request body is passed as null because getBody below supplies the form body
            // instead.
            JsonObjectRequest changepwd = new JsonObjectRequest(
                    Request.Method.POST, baseUrl, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            progDialog.dismiss();
                            Log.i(TAG, jsonObject.toString());
                            try {
                                // Codes without a branch here, such as "005", dismiss the dialog
                                // and show nothing.
                                if (jsonObject.getString("succeed").equals(
                                        "000")) {
                                    Toast.makeText(ChangePasswordActivity.this,
                                            "修改成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else if (jsonObject.getString("succeed")
                                        .equals("001")) {
                                    Toast.makeText(ChangePasswordActivity.this,
                                            "修改失败", Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.getString("succeed")
                                        .equals("002")) {
                                    Toast.makeText(ChangePasswordActivity.this,
                                            "接收前台参数失败", Toast.LENGTH_SHORT)
                                            .show();
                                } else if (jsonObject.getString("succeed")
                                        .equals("003")) {
                                    Toast.makeText(ChangePasswordActivity.this,
                                            "用户ID不正确", Toast.LENGTH_SHORT).show();
                                } else if (jsonObject.getString("succeed")
                                        .equals("004")) {
                                    Toast.makeText(ChangePasswordActivity.this,
                                            "旧密码不正确", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or HTTP error dismisses the dialog and reports a failed change.
                    progDialog.dismiss();
                    Toast.makeText(ChangePasswordActivity.this, "修改失败",
                            Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // The content type must match the form-encoded body built above for the server
                    // to read the fields.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                public byte[] getBody() {
                    // getBytes uses the platform default charset, which is UTF-8 on Android,
                    // matching the declared content type.
                    return body.getBytes();
                }
            };
            application.addToRequestQueue(changepwd);
        } else {
            // Closes the dialog that was shown before validation failed.
            progDialog.dismiss();
        }

    }
}
