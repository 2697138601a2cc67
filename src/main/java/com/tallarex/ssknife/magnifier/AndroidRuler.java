/*
 * Builds a full-screen activity on a dark AbsoluteLayout and records display sizes in static
 * fields that other code can read. onCreate sets the content view, stores this activity in
 * mContext, and records the longer and shorter display sides independent of rotation. The showMain
 * path loads the "AndroidRuler" preferences and sets World.ScreenSize. It then reads an integer
 * from the launching intent's data and passes it to showView, then runs Util.phoneTypeCheck. The
 * options menu is rebuilt on every prepare, but onCreateOptionsMenu returns false.
 */
package com.tallarex.ssknife.magnifier;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.Button;

/**
* 进入第二个界面，具体设置
 */
public class AndroidRuler extends MagnifierActivity {

	public void addHomeMenuButton(){
	}

	public Button menuHome;
	
	AbsoluteLayout mainRulerLayout;
	AbsoluteLayout mainProtractorLayout;
	
	AbsoluteLayout mainRulerDiagonalLayout;
	boolean isAddBtnRunning = false;
	boolean isSubBtnRunning = false;

	public static int devicehigh=0;
	public static int devicewidth=0;
	/**
	 * Set to this activity in onCreate and left in place afterwards, so static callers can reach
	 * the running instance.
	 */
	public static AndroidRuler mContext;

	private DisplayMetrics metric;
	
	/**
	 * Assigned in showMain; it stays null until that path has run.
	 */
	public static SharedPreferences preferences;
	private static final int MSG_HIDE_RECOMMEND_BUTTON = 74516;
	private static final int MSG_SHOW_RECOMMEND_BUTTON = 74515;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogApi.DebugV("onCreate");
		mContext = this;

		AbsoluteLayout mainLayout = new AbsoluteLayout(this);
		mainLayout.setBackgroundColor(0xff131313);
		
		setContentView(mainLayout);

		Display d = getWindowManager().getDefaultDisplay();
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int tempdevicehigh = d.getHeight();
		int tempdevicewidth = d.getWidth();
		// Taking the max and min makes the values independent of rotation: a 1080x1920 display
		// held in landscape still gives devicehigh 1920 and devicewidth 1080.
		devicehigh = tempdevicehigh > tempdevicewidth ? tempdevicehigh : tempdevicewidth;
		devicewidth = tempdevicehigh < tempdevicewidth ? tempdevicehigh : tempdevicewidth;

		// The CallBack's excute is what runs showMain and so the whole preference and intent
		// handling chain.
		new CallBack() {

			public void excute() {

				showMain();						
			}

		};
		
		DisplayMetrics dm =getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		

	}

	public void showMain(){

		// Mode 0 is Context.MODE_PRIVATE.
		preferences = getSharedPreferences("AndroidRuler", 0);
		preferences.getBoolean("isfirsttelent", true);
		// The size is stored as hundredths in an int, so the default 320 becomes 3.2, and a stored
		// 550 becomes 5.5.
		World.ScreenSize = (double)preferences.getInt("screensize", 320) / 100;

		startAndroidRuler();

	}

	public void startAndroidRuler() {
		// value stays 0 when there is no data URI or its scheme-specific part is not an integer;
		// the exception is swallowed and showView(0) runs. A data URI whose scheme-specific part
		// is "5" gives 5, and that value is kept even if getExtras() is null and the clear throws
		// afterwards.
		int value = 0;
		try {
			Intent intent = this.getIntent();
			String str = intent.getData().getSchemeSpecificPart();
			value = Integer.parseInt(str);
			intent.getExtras().clear();
		} catch(Exception e) {
		}

		showView(value);

		// get device information
		Util.phoneTypeCheck(this);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first and rebuilding through onCreateOptionsMenu keeps items from piling up
		// each time the menu is prepared.
		menu.clear();
		
		onCreateOptionsMenu(menu);
		
		return super.onPrepareOptionsMenu(menu);
	}   
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false tells Android not to display the options menu.
		return false;
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	private int screenHeight;
	private int screenWidth;
	public Context getContext() {
		return this;
	}


	public void showView(int screen) {
		if (screen != 11) {
			switch(screen)
			{
			case 3:
			case 4:
			case 5:
				break;
			default:
				break;
			}
		}
	}

	public void quitApp()
	{
		if (devicewidth <= 1000) {
			if (devicewidth <= 480 && devicewidth != 480) { 
				if (devicewidth < 480) {
				} else {  
				}
			}

			else {
			}
		}else {
		}
	}
	/**
	 * Scales the decoded resource to exactly xdpi by xddi pixels with filtering, ignoring aspect
	 * ratio: a 100x50 bitmap with 200 and 25 gets factors 2.0 and 0.5. The result becomes the
	 * button's background, and a resource that fails to decode throws at getWidth.
	 */
	public void SetButtonImage(MyImageView button,int xdpi,int xddi,int resid){
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resid);
		int width = bm.getWidth(); 
		int height =bm.getHeight(); 
		float scaleWidht = ((float)xdpi)/width; 
		float scaleHeight = ((float)xddi)/height; 
		Matrix matrix = new Matrix(); 
		matrix.postScale(scaleWidht, scaleHeight); 
		bm = Bitmap.createBitmap(bm, 0, 0, width, height,matrix, true); 

		button.setBackgroundDrawable( new BitmapDrawable(bm) );
	
	}

}
