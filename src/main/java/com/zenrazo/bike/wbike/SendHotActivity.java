/*
 * Collects a sublet post and sends it to the server in one GET. The post holds a contact name and
 * phone (prefilled from the logged-in user), a description, an optional time and a map location.
 * The location comes back from SelectMapActivity through onActivityResult, and the time comes from
 * a TimePickerDialog into referTime. sendHot will not send until both latitude and longitude are
 * non-zero. It shows the progress dialog while waiting, and on success returns the server's
 * hotCode to the caller with result code 1 and finishes.
 */
package com.zenrazo.bike.wbike;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布转租信息界面
 */
public class  SendHotActivity extends BaseActivity implements View.OnClickListener{


    EditText name;
    EditText phone;
    EditText subletIns;//车辆描述
    RelativeLayout l_time,l_location;
    TextView time;//车辆放置时间
    TextView location;//车辆地址
    Button send;

    /**
     * Both stay 0 until the map screen returns; sendHot treats 0 in either one as "no location
     * chosen".
     */
    double lat,lng;
    /**
     * Starting address and area; the map result replaces them with whatever extras it carries.
     */
    String adress="洪山广场";
    String area="武昌";


    /**
     * Null until a time is picked, then "hour:minute" without zero padding; for example, 9:05
     * becomes "9:5".
     */
    String referTime;
    /**
     * Captured once in init, so the picker always opens at the time the screen was set up, not at
     * the current time.
     */
    Calendar calendar;
    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_hot);

        name=(EditText)findViewById(R.id.name);
        phone=(EditText)findViewById(R.id.phone);
        subletIns=(EditText)findViewById(R.id.subletIns);
        time=(TextView)findViewById(R.id.time);
        location=(TextView)findViewById(R.id.location);
        send=(Button)findViewById(R.id.send);
        l_location=(RelativeLayout)findViewById(R.id.l_location);
        l_time=(RelativeLayout)findViewById(R.id.l_time);

    }

    @Override
    public void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     finish();
                                                 }
                                             }
        );
        calendar=Calendar.getInstance();
        name.setText(application.getUserBean().getName());
        phone.setText(application.getUserBean().getPhone());
        initProgress(this,"正在提交...");
    }

    @Override
    public void setListeners() {
        time.setOnClickListener(this);
        location.setOnClickListener(this);
        send.setOnClickListener(this);
        l_time.setOnClickListener(this);
        l_location.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG","activityresult"+requestCode+"--"+resultCode);
        // Branches on resultCode 0, which is also Activity.RESULT_CANCELED, so a cancelled map
        // screen with no data hits the null check and leaves the location unchanged. The
        // requestCode is not examined.
        switch (resultCode){
            case 0:
                if(data==null){
                    break;
                }
                // Missing coordinate extras default to 0, which sendHot then rejects.
                lat=data.getDoubleExtra("Lat",0);
                lng=data.getDoubleExtra("Lng",0);
                adress=data.getStringExtra("Address");
                area=data.getStringExtra("Area");
                this.location.setText(data.getStringExtra("Address"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.l_time:
            case R.id.time:
                TimePickerDialog.OnTimeSetListener listener=new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        time.setText("时间: "+hourOfDay+":"+minute);
                        referTime=hourOfDay+":"+minute;
                    }
                };
                int hour=calendar.get(Calendar.HOUR_OF_DAY);
                int minute=calendar.get(Calendar.MINUTE);
                // The final true opens the picker in 24-hour mode, matching hourOfDay in the
                // listener.
                TimePickerDialog timePickerDialog=new TimePickerDialog(this,listener,hour,minute,true);
                timePickerDialog.show();
                break;
            case R.id.l_location:
            case R.id.location:
                Intent intent=new Intent(this,SelectMapActivity.class);
                startActivityForResult(intent,0);
                break;
            case R.id.send:
                sendHot();
                break;
        }
    }

    private void sendHot(){
        // The uid, referTime and coordinates go into the path string, while name, phone,
        // description, address and area go into params.
        StringBuffer path=new StringBuffer();
        RequestParams params=new RequestParams();
        path.append("sublet.do?act=add&uid="+application.getUserBean().getId());
        // Empty name or phone fields fall back to the values in the user profile.
        if(name.getText().length()>0) {
            params.put("uname", name.getText().toString());
        }else {
            params.put("uname", application.getUserBean().getName());
        }
        if(phone.getText().length()>0){
            params.put("phone", phone.getText().toString());
        }else {
            params.put("phone", application.getUserBean().getPhone());
        }
        if(subletIns.getText().length()>0){
            params.put("info", subletIns.getText().toString());
        }
        else {
            // The placeholder description is written into the field itself, so it remains visible
            // even if the send is later refused or fails.
            subletIns.setText("发布人太懒没有留下任何信息");
            params.put("info", subletIns.getText().toString());
        }
        if(referTime!=null) {
            path.append("&referTime=" + referTime);
        }
        // This check runs after params are built, so the placeholder may already be filled in when
        // the send is refused. For example, lat 30.5 with lng 0 is refused.
        if(lat==0||lng==0){
            Toast.makeText(this,"请选择位置！",Toast.LENGTH_SHORT).show();
            return;
        }

            path.append("&longitude="+lng);
            path.append("&latitude="+lat);
            params.put("adress", adress);
            params.put("area", area);
            // The progress dialog appears only after validation passes; each handled response
            // branch below dismisses it.
            progDialog.show();
            Log.i("TAG",path.toString());
        AsyncHttpUtils.get(path.toString(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progDialog.dismiss();
                Toast.makeText(SendHotActivity.this,"网络错误",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("TAG",responseString);
                try {
                    JSONObject jsonObject=new JSONObject(responseString);
                    // "0001" returns the hotCode extra with result code 1 to the launching screen
                    // and closes this one, while "0002" shows the failure toast and keeps the form
                    // open.
                    if(jsonObject.getString("mess").equals("0001")){
                        Toast.makeText(SendHotActivity.this,"转租发布成功",Toast.LENGTH_SHORT).show();
                        Intent i=new Intent();
                        i.putExtra("hotCode",jsonObject.getString("hotCode"));
                        setResult(1,i);
                        progDialog.dismiss();
                        finish();
                    }
                    else if(jsonObject.getString("mess").equals("0002")){
                        Toast.makeText(SendHotActivity.this,"转租发布失败",Toast.LENGTH_SHORT).show();
                        progDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SendHotActivity.this,"转租发布失败",Toast.LENGTH_SHORT).show();
                    progDialog.dismiss();
                }
            }
        });
    }
}
