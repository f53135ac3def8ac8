/*
 * Base screen that fixes the order of setup for every activity in the app. onCreate records the
 * screen size and the application object, then calls findId, installs the custom toolbar unless
 * isMain is set, and finally calls init and setListeners. Because setMenu looks up the toolbar and
 * init in subclasses uses it, findId has to set the content view first. initProgress prepares one
 * reusable spinner dialog that subclasses show and dismiss themselves.
 */
package com.zenrazo.bike.wbike;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public abstract class BaseActivity extends ActionBarActivity {
	protected Toolbar toolbar=null;
	protected int widthPixels;
	protected int heightPixels;
	protected MyApplication application;

	protected abstract void findId(Bundle savedInstanceState);

	public abstract void init();

	public abstract void setListeners();

	protected final String TAG = "TAG";
	protected ProgressDialog progDialog = null;
	boolean isMain=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;

		application = (MyApplication) getApplication();
		// findId must call setContentView here, since setMenu stacks the toolbar layout on top of
		// that content with addContentView.
		findId(savedInstanceState);
		if(!isMain){
			setMenu();
		}
		init();
		setListeners();
	}

	TextView toolbar_title;

	protected void setMenu() {
		View customNav = LayoutInflater.from(this).inflate(R.layout.mytoolbar, null);
		// addContentView overlays the toolbar on the existing content instead of replacing it.
		addContentView(customNav, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

		toolbar = (Toolbar)findViewById(R.id.toolbar);;
		toolbar.setPopupTheme(android.R.style.Theme_Material_Light);
		setSupportActionBar(toolbar);
		toolbar_title=(TextView)customNav.findViewById(R.id.a_title);
		// The activity title is moved into the custom title TextView and the built-in title is
		// blanked, so it is not shown twice.
		toolbar_title.setText(getTitle());
		setTitle("");
	}


	public void initProgress(Activity context, String msg) {
		String value = "加载中...";
		// The dialog is created once and reused; later calls only reset its style, cancelable flag
		// and message.
		if (progDialog == null){
			progDialog = new ProgressDialog(context);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		// A null msg falls back to the default loading text.
		if (msg != null) {
			progDialog.setMessage(msg);
		} else {
			progDialog.setMessage(value);
		}
	}
}
