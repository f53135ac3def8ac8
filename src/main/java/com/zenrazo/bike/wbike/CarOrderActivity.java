/*
 * Order screen for renting a car by the month. The intent supplies the monthly price as a string
 * ("univalent"), the car id and the site name. init fetches the car's details, fills the labels
 * and loads the car image. The minus and plus buttons change the month count between 1 and 11 and
 * recompute the total. send_order posts the rental and maps each server result code to a message.
 * On success it closes this screen and two earlier ones.
 */
package com.zenrazo.bike.wbike;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.bean.Car;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CarOrderActivity extends BaseActivity implements View.OnClickListener{
    TextView minus, plus;
    Button send_order;
    TextView also_time, time, take_time, take_method, take_site, also_site, money, all_money;
    TextView car_brand, car_type;
    ImageView car_img;
    /**
     * Number of months to rent; starts at 1 and the buttons keep it within 1 to 11.
     */
    int nowMonth = 1;
    /**
     * Monthly price, parsed in init. A missing or non-numeric "univalent" extra makes parseFloat
     * throw there.
     */
    float univalent;
    RelativeLayout select_time;
    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_order);
        car_img = (ImageView) findViewById(R.id.car_img);
        car_type = (TextView) findViewById(R.id.car_type);
        car_brand = (TextView) findViewById(R.id.car_brand);
        take_time = (TextView) findViewById(R.id.take_time);
        also_time = (TextView) findViewById(R.id.also_time);
        take_site = (TextView) findViewById(R.id.take_site);
        also_site = (TextView) findViewById(R.id.also_site);
        take_method = (TextView) findViewById(R.id.take_method);
        money = (TextView) findViewById(R.id.money);
        time = (TextView) findViewById(R.id.time);
        all_money = (TextView) findViewById(R.id.all_money);
        send_order = (Button) findViewById(R.id.send_order);
        select_time = (RelativeLayout) findViewById(R.id.select_time);
        minus = (TextView) findViewById(R.id.minus);
        plus = (TextView) findViewById(R.id.plus);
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
        univalent=Float.parseFloat(getIntent().getStringExtra("univalent"));
        // A missing car_id extra is sent as 0.
        String url="rent.do?act=showCarInfo&id="+getIntent().getLongExtra("car_id",0);
        AsyncHttpUtils.get(url, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                Toast.makeText(CarOrderActivity.this, "网络连接错误",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG,responseString);
                try {
                    JSONObject jsonObject=new JSONObject(responseString);
                    // "000" marks success. A missing "succeed" key makes getString throw, and that
                    // is caught below with only a stack trace.
                    if (jsonObject.getString("succeed").equals("000")) {
                       Car car = new Gson().fromJson(jsonObject.getJSONObject("carTable").toString(), Car.class);
                        // The label joins the top-level carType with the plate from the nested
                        // carTable, giving for example "carType(plate)".
                        car_type.setText(jsonObject.optString("carType") + "("
                                + car.getCarPlate() + ")");
                        car_brand.setText(car.getType());
                        // Both figures start at the one-month price, matching the initial nowMonth
                        // of 1.
                        money.setText(univalent + "元/月");
                        all_money.setText(univalent + "元");
                        // Pickup and return sites both show the same "name" extra.
                        take_site.setText(getIntent().getStringExtra("name"));
                        also_site.setText(getIntent().getStringExtra("name"));
                        ImageRequest imageRequest = new ImageRequest(
                                "http://img.bikeshop.example/carImg/" + car.getCar_img(),
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap bitmap) {
                                        car_img.setImageBitmap(bitmap);
                                    }
                                }, 0, 0, Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e(TAG, "汽车图片加载失败");
                                    }
                                });
                        application.addToRequestQueue(imageRequest);
                    }else {
                        // Any other code is only logged; the labels stay unfilled.
                        Log.i(TAG,"返回错误"+jsonObject.getString("succeed"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setListeners() {
        send_order.setOnClickListener(this);
        select_time.setOnClickListener(this);
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       switch(v.getId()){
           case R.id.send_order:
               // chargeType is always 3, and pay_m carries the monthly price, not the total. For
               // example, price 300, car 12 and 3 months send
               // "...&cid=12&chargeType=3&pay_m=300.0&time=3".
               String url="rent.do?act=rent&uid="+application.getUserBean().getId()+
                       "&cid="+getIntent().getLongExtra("car_id", 0)+"&chargeType="+3+
                       "&pay_m="+univalent+"&time="+nowMonth;
               AsyncHttpUtils.get(url, new TextHttpResponseHandler() {
                   @Override
                   public void onFailure(int statusCode, Header[] headers, String responseString,
                                         Throwable throwable) {
                       Toast.makeText(CarOrderActivity.this, "网络连接错误",Toast.LENGTH_SHORT).show();
                   }

                   @Override
                   public void onSuccess(int statusCode, Header[] headers, String responseString) {
                       try {
                           JSONObject jsonObject=new JSONObject(responseString);
                           if(jsonObject.getString("succeed").equals("000")){
                               Toast.makeText(CarOrderActivity.this, "租车成功", Toast.LENGTH_SHORT).show();
                               finish();
                               // After a successful rental the car selection and car detail
                               // screens are also closed through their static activity fields, so
                               // the user returns past them.
                               SelectingCarActivity.activity.finish();
                               ElectrocarDetailsActivity.activity.finish();
                           }else if(jsonObject.getString("succeed").equals("001")){
                               Toast.makeText(CarOrderActivity.this, "租车失败", Toast.LENGTH_SHORT).show();
                           }else if(jsonObject.getString("succeed").equals("002")){
                               Toast.makeText(CarOrderActivity.this, "用户已被限制租赁", Toast.LENGTH_SHORT).show();
                           }else if(jsonObject.getString("succeed").equals("003")){
                               Toast.makeText(CarOrderActivity.this, "用户还未认证", Toast.LENGTH_SHORT).show();
                           }else if(jsonObject.getString("succeed").equals("004")){
                               Toast.makeText(CarOrderActivity.this, "账户余额不足", Toast.LENGTH_SHORT).show();
                           }else if(jsonObject.getString("succeed").equals("007")){
                               Toast.makeText(CarOrderActivity.this, "该用户名下已有车辆", Toast.LENGTH_SHORT).show();
                           }else{
                               // Any unlisted code gets the same generic failure message as "001".
                               Toast.makeText(CarOrderActivity.this, "租车失败", Toast.LENGTH_SHORT).show();
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           // A reply that cannot be parsed is also shown to the user as a failed
                           // rental.
                           Toast.makeText(CarOrderActivity.this, "租车失败", Toast.LENGTH_SHORT).show();
                       }
                   }
               });
               break;
           case R.id.minus:
               // Lower bound of one month. For example, with price 300 and nowMonth 3, minus gives
               // 2 and a total of "600.0元".
               if (nowMonth > 1) {
                   nowMonth--;
                   time.setText(nowMonth + "");
                   all_money
                           .setText((nowMonth * univalent) + "元");
               }
               break;
           case R.id.plus:
               // Upper bound of 11 months. From 10, plus gives 11, and at price 300 the total
               // shows "3300.0元".
               if (nowMonth < 11) {
                   nowMonth++;
                   time.setText(nowMonth + "");
                   all_money
                           .setText((nowMonth * univalent) + "元");
               }
               break;
       }
    }
}
