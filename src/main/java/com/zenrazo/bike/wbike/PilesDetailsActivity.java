/*
 * Shows one charging terminal, passed in as a pile object plus a string map of place details, and
 * lets the user start or view a charge. init reads both extras, fills the labels, loads the place
 * image through the shared Volley queue and sets up the progress dialog. judgestate then turns the
 * terminal's numeric state and the user's own charging fields into label text and a button state.
 * Pressing the button either opens ChargingActivity for the terminal the user already has on
 * record, or sends a start-charging request. The state last passed to judgestate goes back to the
 * caller as the result code when the screen finishes.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zenrazo.bike.wbike.bean.pile;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;
import com.zenrazo.bike.wbike.utils.Notifi;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PilesDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mirrors the last state passed to judgestate and becomes the result code in finish, so the
     * caller learns the terminal's latest known state.
     */
    private int RESULTCODE = 1;
    TextView devices_number, devices_name, devices_state, devices_type, info, electricity_fees, service_fees, address;
    pile p;
    /**
     * Place details from the caller, keyed pile_name, am_pr, am_service, pile_source and img_path;
     * the fee values already carry their currency suffix.
     */
    HashMap<String, String> map;
    Button btn_charge;
    Intent intent;
    ImageView head_img;
    private PopupWindow popupWindow;

    @Override
    protected void findId(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pile_detail);
        devices_number = (TextView) findViewById(R.id.devices_number);
        devices_name = (TextView) findViewById(R.id.devices_name);
        devices_state = (TextView) findViewById(R.id.devices_state);
        devices_type = (TextView) findViewById(R.id.devices_type);
        info = (TextView) findViewById(R.id.info);
        btn_charge = (Button) findViewById(R.id.btn_charge);
        electricity_fees = (TextView) findViewById(R.id.electricity_fees);
        service_fees = (TextView) findViewById(R.id.service_fees);
        address = (TextView) findViewById(R.id.address);
        head_img = (ImageView) findViewById(R.id.img);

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
        // Both extras must be present, since p and map are dereferenced here and again in
        // judgestate and startCharg.
        p = (pile) getIntent().getSerializableExtra("PILES");
        map = (HashMap<String, String>) getIntent().getSerializableExtra("PLACE");
        Log.i("TAG", map.toString());
        devices_name.setText("终端名称：" + p.getDevices_name());
        devices_number.setText("终端编号：" + p.getDevices_number());
        // Type 0 gets the fast-charge badge; any other value, not only 1, gets the slow one.
        if (p.getType() == 0) {
            devices_type.setBackgroundResource(R.drawable.lcrt_fast);
        } else {
            devices_type.setBackgroundResource(R.drawable.lcrt_slow);
        }
        judgestate(p.getDevices_state());//判断状态
        address.setText(map.get("pile_name"));
        electricity_fees.setText("电费-" + map.get("am_pr") + "每小时");
        service_fees.setText("服务费-" + map.get("am_service") + "每小时");
        String imgPath = map.get("img_path");
        // Width and height 0 let Volley decode the image at full size, and RGB_565 uses two bytes
        // per pixel instead of four; on failure the view gets a default background instead of a
        // bitmap.
        ImageRequest imageRequest = new ImageRequest(imgPath, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                head_img.setImageBitmap(response);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                head_img.setBackgroundResource(R.drawable.lcrt_default);
            }
        });
        application.addToRequestQueue(imageRequest);
        // Must run before any click can reach startCharg, which shows progDialog.
        initProgress(this,"正在连接充电桩...");
    }

    @Override
    public void setListeners() {
        btn_charge.setOnClickListener(this);
    }

    private void startCharg() {
        progDialog.show();
        // The request names the terminal by its device number and the user by the logged-in user's
        // id.
        String url = "pile.do?act=startCharging&dnum=" + p.getDevices_number() + "&uid=" + application.getUserBean().getId() + "&mode=1";
        AsyncHttpUtils.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(PilesDetailsActivity.this, "网络错误,充电失败", Toast.LENGTH_SHORT).show();
                progDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.d("TAG", "onSuccess() called with " + "i = [" + statusCode + "], headers = [" + headers + "], s = [" + responseString + "]");
                try {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Code 000 means the server accepted the request, but a charge only counts
                        // as started when text is usable; 003 and 004 only show a message, and any
                        // other code falls through to the finally block with no message.
                        if (jsonObject.getString("succeed").equals("000")) {
                            String text = jsonObject.optString("text");
                            // optString gives an empty string for a missing key and the literal
                            // text null for a JSON null, so both cases count as a failed start.
                            if (text.isEmpty() || text.equals("null")) {
                                Toast.makeText(PilesDetailsActivity.this,"充电失败",Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PilesDetailsActivity.this, "开始充电", Toast.LENGTH_SHORT).show();
                                intent = new Intent(PilesDetailsActivity.this, ChargingActivity.class);
                                intent.putExtra("did", p.getDevices_number());
                                new Notifi(PilesDetailsActivity.this, R.layout.notification_charg);
                                // Storing the device number and the charging flag on the shared
                                // user bean is what later makes judgestate and onClick treat this
                                // terminal as the user's own charge.
                                application.getUserBean().setDnum(p.getDevices_number());
                                application.getUserBean().setCharg_stu(1);//设置充电中
                                // The code ChargingActivity returns arrives in onActivityResult
                                // and redraws this screen's state.
                                startActivityForResult(intent, 0);
                                progDialog.dismiss();
                            }
                        } else if (jsonObject.getString("succeed").equals("003")) {
                            Toast.makeText(PilesDetailsActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.getString("succeed").equals("004")) {
                            Toast.makeText(PilesDetailsActivity.this, "发送命令失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PilesDetailsActivity.this, "充电失败", Toast.LENGTH_SHORT).show();
                    }
                } finally {
                    // Runs after every outcome, including the success path that already dismissed
                    // the dialog, so the isShowing check avoids a second dismiss.
                    if (progDialog.isShowing()) progDialog.dismiss();
                }
            }
        });
    }

    private void judgestate(int state) {
        // Recorded before the switch, so an unhandled value such as 3 still becomes the result
        // code while the labels stay as they were.
        RESULTCODE = state;
        switch (state) {
            case 1:
                // For the one pile_source value checked here, the idle state can't be confirmed,
                // so only the labels change and the button keeps its state. Otherwise idle means
                // no gun is plugged in, and charging is blocked.
                if (null != map.get("pile_source") && map.get("pile_source").equals("xingxing")) {
                    devices_state.setText("充电状态：空闲");
                    info.setText("星星充电桩无法确认状态");
                } else {
                    devices_state.setText("充电状态：空闲");
                    info.setText("请连接充电桩");
                    btn_charge.setEnabled(false);
                    btn_charge.setText("点击充电");
                    btn_charge.setBackgroundResource(R.color.button_false);
                }
                break;
            case 2:
                // A plugged-in gun is only chargeable when the user's own charging flag is 0; flag
                // 1 blocks a second start, and any other flag leaves the button as it was.
                devices_state.setText("充电状态：已插枪");
                //若为2，还需判断自身状态
                if (MyApplication.getInstance().getUserBean().getCharg_stu() == 1) {
                    info.setText("您正在充电中，不能再次点击");
                    btn_charge.setEnabled(false);
                    btn_charge.setText("当前不可点击");
                } else if (MyApplication.getInstance().getUserBean().getCharg_stu() == 0) {
                    info.setText("已连接充电桩，点击按钮充电");
                    btn_charge.setEnabled(true);
                }
                break;
            // A busy terminal whose number matches the device number stored on the user bean is
            // the user's own charge, so the button stays usable and is relabelled to open the
            // status screen; a terminal busy for someone else is blocked.
            case 4:
                //若为4，还需判断自身状态
                if (null != MyApplication.getInstance().getUserBean().getDnum()
                        && MyApplication.getInstance().getUserBean().getDnum().equals(p.getDevices_number())) {
                    info.setText("您正在充电");
                    btn_charge.setText("查看状态");
                } else {
                    devices_state.setText("充电状态：充电中");
                    info.setText("当前设备正在充电中，请选择其他设备");
                    btn_charge.setEnabled(false);
                    btn_charge.setText("当前不可点击");
                    btn_charge.setBackgroundResource(R.color.button_false);
                }

                break;
            case 10:
                devices_state.setText("充电状态：离网");
                info.setText("终端离网，请选择其他设备");
                btn_charge.setEnabled(false);
                btn_charge.setText("当前不可点击");
                btn_charge.setBackgroundResource(R.color.button_false);
                break;
            default:break;
        }
    }

    @Override
    public void finish() {
        Log.i("TAG", "finish --------------------------" + RESULTCODE);
        // PlaceDetailsActivity passes this code with the row position to its list adapter; for
        // example, a terminal last put in state 2 returns 2 for its row.
        setResult(RESULTCODE);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "onActivityResult() called with " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // ChargingActivity's result code is treated as a terminal state, so it both redraws this
        // screen and replaces the code finish will return.
        judgestate(resultCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_charge:
                // Same ownership test as state 4 in judgestate: a matching device number opens the
                // charging view without starting another charge.
                if (null != MyApplication.getInstance().getUserBean().getDnum()
                        && MyApplication.getInstance().getUserBean().getDnum().equals(p.getDevices_number())) {
                    intent = new Intent(this, ChargingActivity.class);
                    startActivity(intent);
                } else
                    startCharg();
                break;
        }
    }
}
