/*
 * Lets the user choose a charging mode for one car and submit a rental. The Car comes from the
 * launching intent, and init sends a GET that fills mfee with mode-number-to-price strings. The
 * response handler writes those prices to the four labels and hides the month and year rows when
 * the server leaves out modes 3 or 4. Hour and day clicks go through setType, which updates type,
 * pay and the highlighted indicator together. The month row instead hands the month price to
 * CarOrderActivity. The rent button asks for confirmation before rent() sends the current type and
 * pay.
 */
package com.zenrazo.bike.wbike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenrazo.bike.wbike.bean.Car;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车详情
 */
public class SelectingCarActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Selection indicators for modes 1 to 4; setType resets all four and then marks exactly one.
     */
    ImageView img1,img2,img3,img4;
    TextView standard_one,standard_two,standard_three,standard_four;
    TextView rule;
    Button rent_button;
    RelativeLayout rent_hour,rent_day,rent_month,rent_year;
    Car car;
    /**
     * Charging mode sent as chargeType; starts at 1 to match the hour row, and after a successful
     * setType it always names a key present in mfee.
     */
    int type=1;
    /**
     * Price string sent as pay_m; replaced by the mode 1 price once fees load, and by the chosen
     * mode's price in setType.
     */
    String pay="100";

    /**
     * Static handle to the most recently created instance, assigned in findId; each new instance
     * overwrites it.
     */
    static Activity activity=null;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rent_car);
        rent_hour=(RelativeLayout)findViewById(R.id.rent_hour);
        rent_day=(RelativeLayout)findViewById(R.id.rent_day);
        rent_month=(RelativeLayout)findViewById(R.id.rent_month);
        rent_year=(RelativeLayout)findViewById(R.id.rent_year);

        img1=(ImageView)findViewById(R.id.img1);
        img2=(ImageView)findViewById(R.id.img2);
        img3=(ImageView)findViewById(R.id.img3);
        img4=(ImageView)findViewById(R.id.img4);

        standard_one=(TextView)findViewById(R.id.standard_one);
        standard_two=(TextView)findViewById(R.id.standard_two);
        standard_three=(TextView)findViewById(R.id.standard_three);
        standard_four=(TextView)findViewById(R.id.standard_four);
        rule=(TextView)findViewById(R.id.rule);
        rent_button=(Button)findViewById(R.id.rent_button);
        activity=this;
    }

    /**
     * Maps mode keys "1" to "4" (strings, not ints) to price strings exactly as received; it stays
     * empty until the fee request succeeds, which is why the selection handlers check containsKey
     * first.
     */
    Map<String,String> mfee=new HashMap<>();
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
        // The car must arrive as a Serializable extra under "Car"; both request URLs read its id,
        // so init must run before getData or rent.
        car =(Car)getIntent().getSerializableExtra("Car");
        getData();
    }

    private void getData(){
        // Query carries the logged-in user's id and this car's id; the user bean must already be
        // set on the application.
        String path="http://203.0.113.10/rent.do?act=showMethod&uid="+application.getUserBean().getId()+"&cid="+car.getId();
        Log.i("TAG",path);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,path,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the status "000" is treated as success; any other value shows the
                    // failure toast and leaves the labels untouched.
                    if(response.getString("succeed").equals("000")){
                        JSONArray array= response.getJSONArray("array");
                        for(int i=0;i<array.length();i++){
                            JSONObject object=array.getJSONObject(i);
                            // If two entries share an mType, the later price overwrites the
                            // earlier one.
                            mfee.put(object.getString("mType"),object.getString("price"));
                        }
                        // Modes 1 and 2 are written unconditionally; modes 3 and 4 are written
                        // only when present, otherwise their rows are hidden so they cannot be
                        // clicked.
                        standard_one.setText(mfee.get("1")+"元");
                        standard_two.setText(mfee.get("2")+"元");
                        if(mfee.containsKey("3")){
                            standard_three.setText(mfee.get("3")+"元");
                        }
                        else {
                            rent_month.setVisibility(View.GONE);
                        }
                        if(mfee.containsKey("4")){
                            standard_four.setText(mfee.get("4")+"元");
                        }
                        else {
                            rent_year.setVisibility(View.GONE);
                        }
                        // Resets pay to the hour price so it matches the initial type of 1;
                        // renting without touching a row therefore uses hour mode at that price.
                        pay=mfee.get("1");
                    }
                    else{
                        Toast.makeText(SelectingCarActivity.this,"收费类型获取失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TAG","解析失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectingCarActivity.this,"收费类型获取失败",Toast.LENGTH_SHORT).show();
            }
        });
        // Queued on the application's shared Volley queue; Volley delivers both callbacks on the
        // main thread, so touching views here is allowed.
        application.addToRequestQueue(jsonObjectRequest);
    }
    @Override
    public void setListeners() {
        rent_button.setOnClickListener(this);
        rent_hour.setOnClickListener(this);
        rent_day.setOnClickListener(this);
        rent_month.setOnClickListener(this);
        rent_year.setOnClickListener(this);
        rule.setOnClickListener(this);
    }

    /**
     * Sends the current type and pay pair; rent() itself reads both fields without re-checking
     * them against mfee.
     */
    private void rent(){
        String path="http://203.0.113.10/rent.do?act=rent&uid="+application.getUserBean().getId()+"&cid="
                +car.getId()+"&chargeType="+type+"&pay_m="+pay;
        Log.i("TAG",path);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, path, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The status string picks the message: "000" succeeds and closes
                            // screens, "001", "002", "003", "004" and "007" each map to their own
                            // toast, and any other value gets the generic failure toast.
                            if (response.getString("succeed").equals("000")) {
                                Toast.makeText(SelectingCarActivity.this,"租车成功",Toast.LENGTH_SHORT).show();
                                finish();
                                // Also closes the car details screen through its static reference,
                                // so the user lands behind both screens after a successful rental.
                                ElectrocarDetailsActivity.activity.finish();
                            }
                            else if(response.getString("succeed").equals("001")){
                                Toast.makeText(SelectingCarActivity.this,"租车失败",Toast.LENGTH_SHORT).show();
                            }
                            else if(response.getString("succeed").equals("002")){
                                Toast.makeText(SelectingCarActivity.this,"用户已被限制租赁",Toast.LENGTH_SHORT).show();
                            }
                            else if(response.getString("succeed").equals("003")){
                                Toast.makeText(SelectingCarActivity.this,"用户还未认证",Toast.LENGTH_SHORT).show();
                            }
                            else if(response.getString("succeed").equals("004")){
                                Toast.makeText(SelectingCarActivity.this,"账户余额不足",Toast.LENGTH_SHORT).show();
                            }
                            else if(response.getString("succeed").equals("007")){
                                Toast.makeText(SelectingCarActivity.this,"该用户名下已有车辆",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(SelectingCarActivity.this, "租车失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SelectingCarActivity.this, "租车失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(SelectingCarActivity.this,"网络连接错误",Toast.LENGTH_SHORT).show();
                    }
                });
        application.addToRequestQueue(jsonObjectRequest);
    }


    @Override
    public void onClick(View v) {
        // Only the hour, day, month, rent button and rule views have cases here; the year row is
        // registered as a listener but has no case, so its clicks fall through without effect.
        switch (v.getId()){
            case R.id.rent_hour:
                setType(1);
                break;
            case R.id.rent_day:
                 setType(2);
                break;
            case R.id.rent_month:
                // Month mode needs a loaded month price; without one the toast is shown and the
                // screen stays put.
                if(!mfee.containsKey("3")){
                    Toast.makeText(this,"收费类型获取失败",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The order screen receives the car id, the month unit price under "univalent",
                // and the "name" extra forwarded unchanged from this screen's own intent.
                Intent intent=new Intent(SelectingCarActivity.this,CarOrderActivity.class);
                intent.putExtra("car_id",car.getId());
                intent.putExtra("univalent",mfee.get("3"));
                intent.putExtra("name",getIntent().getStringExtra("name"));
                Log.i("TAG",mfee.get("3"));
                startActivity(intent);
                break;
            case R.id.rent_button:
                // The negative button carries the confirm label and starts rent(); the neutral
                // button cancels. AlertDialog dismisses itself after either button.
                Dialog dialog=new AlertDialog.Builder(this).setTitle("确认租车")
                        .setMessage("您确定已经阅览租车协议，并同意租车？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                rent();
                            }
                        })
                        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.rule:
                // Builds "label:price元," for each loaded mode and then splits on commas. For
                // example, hour 5 and day 30 give "时:5元,天:30元,", which splits into two items
                // because split drops the trailing empty string. An empty mfee yields a single
                // empty item.
                String items="";
                if(mfee.containsKey("1")){
                    items+="时:"+mfee.get("1")+"元,";
                }
                if(mfee.containsKey("2")){
                    items+="天:"+mfee.get("2")+"元,";
                }
                if(mfee.containsKey("3")){
                    items+="月:"+mfee.get("3")+"元,";
                }
                if(mfee.containsKey("4")){
                    items+="年:"+mfee.get("4")+"元,";
                }
                String [] mitems=items.split(",");
                new AlertDialog.Builder(this)
                        .setTitle("收费标准")
                        .setItems(mitems, null)
                        .show();
                break;
        }
    }

    /**
     * Selects a mode only if its price is loaded, which keeps type and pay consistent. For
     * example, with mfee {"1":"5","2":"30"}, setType(2) sets type 2, pay "30" and marks img2,
     * while setType(3) only shows the toast.
     */
    private void setType(int type){
        if(!mfee.containsKey(type+"")){
            Toast.makeText(this,"收费类型获取失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears all four indicators first so that only the chosen one ends up marked.
        img1.setBackgroundResource(R.drawable.lcrt_select_b);
        img2.setBackgroundResource(R.drawable.lcrt_select_b);
        img3.setBackgroundResource(R.drawable.lcrt_select_b);
        img4.setBackgroundResource(R.drawable.lcrt_select_b);
        this.type=type;
        pay=mfee.get(type+"");
        switch (type){
            case 1:
                img1.setBackgroundResource(R.drawable.lcrt_select_a);
                break;
            case 2:
                img2.setBackgroundResource(R.drawable.lcrt_select_a);
                break;
            case 3:
                img3.setBackgroundResource(R.drawable.lcrt_select_a);
                break;
            case 4:
                img4.setBackgroundResource(R.drawable.lcrt_select_a);
                break;
        }

    }
}
