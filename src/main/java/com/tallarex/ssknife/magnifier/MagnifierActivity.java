/*
 * Hosts the magnifier screen. onCreate records the display size in static fields, then builds a
 * MagnifierLayout of that size and adds it to the rlMagnifier container. onStop tears the layout
 * down by clearing the container, and onRestart builds a new one, so each return to the foreground
 * gets a fresh layout and, through it, a fresh camera view. The static instance lets the layout's
 * home button finish this activity. onResume and onPause report the session to MobclickAgent
 * analytics.
 */
package com.tallarex.ssknife.magnifier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class MagnifierActivity extends Activity {

	public static int devicewidth;
	public static int devicehigh;
	private MagnifierLayout mMagnifierLayout;
	private RelativeLayout mainLayout;
	public static MagnifierActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_magnifier);
		mainLayout = (RelativeLayout) findViewById(R.id.rlMagnifier);
		final Display mDisplay = getWindowManager().getDefaultDisplay();
		devicewidth = mDisplay.getWidth();
		devicehigh = mDisplay.getHeight();
		showMagnifierView();
	}

	@SuppressLint("NewApi")
	public void showMagnifierView() {
		World.g_CurrentView = 17;
		mMagnifierLayout = new MagnifierLayout(this, devicewidth, devicehigh);
		mainLayout.addView(mMagnifierLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		// Rebuilds the layout that onStop removed; without this the container would be empty after
		// the activity comes back from being stopped.
		mMagnifierLayout = new MagnifierLayout(this, devicewidth, devicehigh);
		mainLayout.addView(mMagnifierLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Removing the layout detaches it, which runs MagnifierLayout.onDetachedFromWindow and
		// stops its camera view.
		mainLayout.removeAllViews();
		mMagnifierLayout = null;
		super.onStop();
	}

	@Override
	public void onBackPressed() {			
			super.onBackPressed();
			mainLayout.removeAllViews();
			mMagnifierLayout = null;
			finish();
	}

}
