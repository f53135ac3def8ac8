package com.zenrazo.bike.wbike;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;

/**
 * HUD: distance and time left on the route being followed, full screen. A tap or Back returns to
 * the navigation screen.
 */
public class SimpleHudActivity extends Activity implements View.OnClickListener {
	private TextView distance;
	private TextView time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_simple_hud);
		distance = (TextView) findViewById(R.id.distance);
		time = (TextView) findViewById(R.id.time);
		findViewById(R.id.hud).setOnClickListener(this);

		AMapNaviPath naviPath = AMapNavi.getInstance(this).getNaviPath();
		if (naviPath == null) {
			distance.setText("暂无导航路线");
			return;
		}
		int length = naviPath.getAllLength();
		if (length >= 1000) {
			// km, truncated to one decimal place as NaviRouteActivity shows it
			distance.setText((length / 100) / 10.0 + "公里");
		} else {
			distance.setText(length + "米");
		}
		time.setText((naviPath.getAllTime() + 59) / 60 + "分钟");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
