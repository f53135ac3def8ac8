/*
 * Receives the WeChat Pay result for this app and reports it to the user and to the server. findId
 * builds the screen and the SDK handle, then passes the launching intent to the SDK, which calls
 * onResp. onResp sets the result text and calls upPlay only on success. upPlay sends the user id
 * and the stored order to the server with a GET and turns the reply's status code into a toast.
 */
package com.zenrazo.bike.wbike.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenrazo.bike.wbike.BaseActivity;
import com.zenrazo.bike.wbike.MyApplication;
import com.zenrazo.bike.wbike.R;
import com.zenrazo.bike.wbike.utils.AsyncHttpUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    TextView textView;
	@Override
	protected void findId(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payresult);
    	textView=(TextView)findViewById(R.id.text);
    	// The handle must exist before handleIntent runs, and onNewIntent relies on it too;
    	// handleIntent dispatches the intent to onReq or onResp on this activity.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void init() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
	}

	@Override
	public void setListeners() {
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest payment result
		// rather than the one that launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	/*
	 * -1	错误	可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。
	 *  0	成功	展示成功页面
	 * -2    用户取消
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.d("TAG", "onPayFinish, errCode = " + resp.errCode);
		// Codes other than the three handled cases leave the text unchanged and send nothing to
		// the server.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			textView.setText("支付成功");
			upPlay();
			break;
		case BaseResp.ErrCode.ERR_COMM:
			textView.setText("支付失败");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			textView.setText("支付失败");
			break;
		default:
			break;
		}

		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			}
		}
	
	public void upPlay() {
		// The order number must already be stored on the application before the result arrives,
		// because it is the only link between this callback and the order.
		String uri= "afor.do?act=billSuccess&uid="+
                MyApplication.getInstance().getUserBean().getId()+
				"&out_trade_no="+MyApplication.getInstance().getOrder();
		AsyncHttpUtils.get(uri, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json=new JSONObject(responseString);
					// "000" means full success and shows nothing; only 001, 002 and 003 produce a
					// toast, and other codes are ignored. A reply that is not JSON or lacks
					// "succeed" throws JSONException, which is only printed.
					if (!json.getString("succeed")
							.equals("000")) {
					if (json.getString("succeed").equals("001")) {
						Toast.makeText(WXPayEntryActivity.this,
								"修改余额失败", Toast.LENGTH_SHORT).show();
					} else if (json.getString("succeed").equals("002")) {
						Toast.makeText(WXPayEntryActivity.this,
								"修改订单状态修改成功", Toast.LENGTH_SHORT).show();
					} else if (json.getString("succeed").equals("003")) {
						Toast.makeText(WXPayEntryActivity.this,
								"修改订单状态修改失败", Toast.LENGTH_SHORT).show();
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Toast.makeText(WXPayEntryActivity.this,
								"网络连接错误", Toast.LENGTH_LONG).show();
			}
		});

	}
}
