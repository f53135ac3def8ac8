/*
 * Runs turn-by-turn GPS navigation on the route already held by the shared AMapNavi instance, and
 * shows it in an AMapNaviView. findId builds the view and applies its options. onStart registers
 * TTSController as the navigation listener, starts speech and starts GPS navigation. The lifecycle
 * callbacks pass through to the view, and onDestroy stops navigation and speech. Tapping the turn
 * indicator opens SimpleHudActivity.
 */
package com.zenrazo.bike.wbike;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.zenrazo.bike.wbike.utils.TTSController;

public class NaviEmulatorActivity extends BaseActivity implements
		AMapNaviViewListener {
	/**
	 * Lifecycle callbacks forward to this view, so it must be created in findId before onStart,
	 * onResume or onSaveInstanceState use it.
	 */
	private AMapNaviView mAmapAMapNaviView;
	/**
	 * getThemeStyle reads indexes 0 to 2, so this must hold at least three names before that
	 * method is called.
	 */
	private String[] mTheme;

	
	@Override
	protected void findId(Bundle savedInstanceState) {
		setContentView(R.layout.activity_navistander);
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.standernavimap);
		// The view needs its onCreate before options are applied and before its onResume runs.
		mAmapAMapNaviView.onCreate(savedInstanceState);
		setAmapNaviViewOptions();

		
	}

	private void setAmapNaviViewOptions() {
		if (mAmapAMapNaviView == null) {
			return;
		}
		AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
		viewOptions.setScreenAlwaysBright(true);
		viewOptions.setNaviViewTopic(1);
		// Keeps the screen lit and recalculates the route when the rider leaves it.
		viewOptions.setReCalculateRouteForYaw(true);
		mAmapAMapNaviView.setViewOptions(viewOptions);
	}

	private void initResources() {
		this.getResources();
	}

	/**
	 * Maps a theme name to 1, 2 or 3 by its position in mTheme. For example, a name equal to
	 * mTheme[1] gives 2, and a name matching none of them falls back to 1.
	 */
	private int getThemeStyle(String theme){
		int themeStyle = 1;
		if  (mTheme[0].equals(theme)) {
			themeStyle = 1;
		} else if (mTheme[1].equals(theme)) {
			themeStyle = 2;
		}else if (mTheme[2].equals(theme)) {
			themeStyle = 3;
		}
		return themeStyle;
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
	}

	@Override
	public void setListeners() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_navi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		// TTSController is initialised before it is registered, so it is ready when guidance text
		// arrives. startNavi comes last, after the listeners it reports to are in place.
		TTSController ttsManager = TTSController.getInstance(this);
		ttsManager.init();
		AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
		mAmapAMapNaviView.setAMapNaviViewListener(this);
		TTSController.getInstance(this).startSpeaking();
		AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
		super.onStart();
	}

	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviMapMode(int isLock) {

	}

	@Override
	public void onNaviTurnClick() {
		Intent intent = new Intent(this, SimpleHudActivity.class);
		// REORDER_TO_FRONT brings an existing HUD screen forward instead of stacking a second one.
		// The extra "activityindex" is set to 1.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle bundle = new Bundle();
		bundle.putInt("activityindex", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	@Override
	public void onNextRoadClick() {

	}

	@Override
	public void onScanViewButtonClick() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}
	@Override
	public void onResume() {
		super.onResume();
		mAmapAMapNaviView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mAmapAMapNaviView.onPause();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAmapAMapNaviView.onDestroy();
		// Navigation and speech are stopped only when the screen is destroyed, not when it is
		// paused, so they go on behind the HUD.
		AMapNavi.getInstance(this).stopNavi();
		AMapNavi.getInstance(this).removeAMapNaviListener(TTSController.getInstance(this));
		TTSController.getInstance(this).stopSpeaking();
	}

	@Override
	public void onLockMap(boolean arg0) {
		
	}
}
