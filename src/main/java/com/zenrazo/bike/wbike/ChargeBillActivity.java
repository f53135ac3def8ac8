/*
 * Shows the bill for a finished charging session and slides its panel into view after a delay.
 * onCreate reads a ChargeRecord and a user name from the intent and fills the text views. It then
 * starts a background thread that sleeps 1.5 seconds and posts message 1 to the handler, which
 * runs the slide-down animation on the UI thread. The close button finishes the screen, and the
 * screenshots button hands the activity to ScreenShot.shoot.
 */
package com.zenrazo.bike.wbike;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrazo.bike.wbike.bean.ChargeRecord;
import com.zenrazo.bike.wbike.utils.ScreenShot;

public class ChargeBillActivity extends Activity implements View.OnClickListener{
	private TextView name;
	private TextView time;
	private TextView site;
	private TextView power;
	private TextView service_charge;
	private TextView money;
	private ChargeRecord chargeRecord;
	private TextView screenshots;
	private TextView close;
	private Animation anim;
	private RelativeLayout rl_payInfo;

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there, where starting a view animation is allowed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startAnimation();
				break;

			default:
				break;
			}

		}
	};

	private void startAnimation(){
		anim = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
		anim.setDuration(1000);// 动画持续时间
		anim.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
		rl_payInfo.startAnimation(anim);
	}

	private void newThread() {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// The 1500 ms sleep plus the 1000 ms animation means the panel finishes
					// sliding about 2.5 seconds after onCreate.
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		new Thread(runnable).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_charg_bill);
		rl_payInfo = (RelativeLayout) findViewById(R.id.user_name);
		screenshots = (TextView) findViewById(R.id.screenshots);
		close = (TextView) findViewById(R.id.close);
		site = (TextView) findViewById(R.id.site);
		name = (TextView) findViewById(R.id.name);
		power = (TextView) findViewById(R.id.power);
		time = (TextView) findViewById(R.id.time);
		service_charge = (TextView) findViewById(R.id.service_charge);
		money = (TextView) findViewById(R.id.money);
		// The ChargeRecord extra is required: its getters are called below without a null check.
		this.chargeRecord = (ChargeRecord)this.getIntent().getSerializableExtra("ChargeRecord");

		name.setText(this.getIntent().getStringExtra("user_name"));
		site.setText("充电桩编号:" + chargeRecord.getDevices_number());
		power.setText(chargeRecord.getCharge_num());
		// The time view shows record_money, which ChargingActivity fills from the reply's "record"
		// field.
		time.setText(chargeRecord.getRecord_money());
		service_charge.setText(chargeRecord.getService_money());
		money.setText(chargeRecord.getPay_money());
		screenshots.setOnClickListener(this);
		close.setOnClickListener(this);
		newThread();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.close:
				finish();
				break;
			case R.id.screenshots:
				ScreenShot.shoot(this);
				break;
		}
	}
}
