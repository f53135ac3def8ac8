/*
 * Edits one field of the application's current user and saves it to the server. The launching
 * intent's "key" extra picks the field and its "text" extra pre-fills the box: key 1 sends pName
 * with act upPetname, 2 sends name with upName, and 4 sends age with upAge. init fixes that
 * parameter name and action, and saveUser sends them with the user's id as a GET to user.do. On a
 * "000" reply the returned user map replaces the application's user bean and the screen closes;
 * other replies only show a toast.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.bean.User;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;
import com.zenrazo.bike.wbike.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserActivity extends BaseActivity implements View.OnClickListener{

    EditText editText;
    /**
     * Request parameter name that carries the typed value. It is set in init from the key extra
     * and read by saveUser.
     */
    String name;
    Button save;
    /**
     * Server action sent as act. It is always chosen together with name, so the two stay paired.
     */
    String act;
    TextView info;
    Intent intent;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_user);
        editText = (EditText)findViewById(R.id.edit_text);
        info = (TextView)findViewById(R.id.info);
        save = (Button)findViewById(R.id.btn_save);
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
        intent = getIntent();
        editText.setText(intent.getStringExtra("text"));
        // A missing key reads as 0. Keys other than 1, 2 and 4 leave name, act and the hint text
        // unchanged.
        switch (intent.getIntExtra("key", 0)){
            case 1:
                info.setText("取一个响亮的名字");
                name = "pName";
                act = "upPetname";
                break;
            case 2:
                info.setText("输入真实的姓名");
                name = "name";
                act = "upName";
                break;
            case 4:
                name = "age";
                act = "upAge";
                // Age uses the numeric keyboard, but the value is still read and sent as text.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                info.setText("how old？");
                break;
        }
        // Builds the progress dialog that saveUser shows before the request and dismisses on every
        // reply.
        initProgress(this, "正在提交...");
    }

    @Override
    public void setListeners() {
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                saveUser();
                break;
        }
    }

    private void saveUser(){
        // Empty input is rejected locally with a toast. Whitespace-only input is not empty, so it
        // is sent.
        if (!editText.getText().toString().isEmpty()){
            progDialog.show();
            // For uid 7 setting age to 30 this builds user.do?uid=7&act=upAge&age=30. Uri.encode
            // percent-encodes the typed value so spaces, ampersands or non-ASCII names stay inside
            // one parameter.
            String url = "user.do?uid="+application.getUserBean().getId()+"&act="+act+"&"+name+"="+Uri.encode(editText.getText().toString());
            Log.i("TAG",url);
            AsyncHttpUtils.get(url, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The failure path has no finally block, so it dismisses the dialog itself.
                    progDialog.dismiss();
                    Toast.makeText(ChangeUserActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // succeed "000" means saved, while "001" and "002" show different failure
                        // toasts. Any other code shows nothing and leaves the screen open.
                        if (jsonObject.getString("succeed").equals("000")){
                            Toast.makeText(ChangeUserActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                            // The returned userMap is parsed into a new User and stored on the
                            // application, so screens that read getUserBean afterwards see the
                            // edited value.
                            JSONObject jsonObjectuser = jsonObject.optJSONObject("userMap");
                            User user = Utils.doJsonUser(jsonObjectuser.toString());
                            MyApplication.getInstance().setUserBean(user);
                            finish();
                        }else if (jsonObject.getString("succeed").equals("001")){
                            Toast.makeText(ChangeUserActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                        }else if (jsonObject.getString("succeed").equals("002")){
                            Toast.makeText(ChangeUserActivity.this,"接收前台参数失败",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        // Runs on every success-path outcome, including a reply that is not valid
                        // JSON, so the dialog never stays up after a response.
                        progDialog.dismiss();
                    }
                }
            });
        }else {
            Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
        }

    }
}
