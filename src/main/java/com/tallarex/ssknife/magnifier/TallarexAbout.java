/*
 * Shows the about screen: the installed version name, a back button, an update button, and three
 * text links that each open ProtocolWebviewActivity with a fixed url extra. Pressing update
 * restyles the button, then runs UpdateModel.update, then starts UpdateDownloadService, in that
 * order. onResume and onPause forward to MobclickAgent so the analytics agent records each time
 * the screen is shown and left.
 */
package com.tallarex.ssknife.magnifier;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tallarex.ssknife.ad.view.ProtocolWebviewActivity;

public class TallarexAbout extends Activity {

	/**
	 * Static, so it holds the update button of whichever instance last ran onCreate, and the
	 * update click listener reads the button through this field rather than through the clicked
	 * view.
	 */
	public static Button aboutupdate;
	Button abouthome;
	private TextView appversion;
	private String curVersion;
	private TextView text_privacy;
	private TextView text_service;
	private TextView text_notice;

	@Override
	protected void onCreate(Bundle bundle) {	
		super.onCreate(bundle);
		setContentView(R.layout.activity_tallarex_about);
		try {
			// If the lookup throws, curVersion stays null and the label set below reads V followed
			// by the text null.
			curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appversion = (TextView) findViewById(R.id.appversion);
		appversion.setText( "V" + curVersion);
		
		abouthome = (Button) findViewById(R.id.abouthome);
		aboutupdate = (Button) findViewById(R.id.aboutupdate);

		text_privacy = (TextView) findViewById(R.id.text_privacy);
		text_service = (TextView) findViewById(R.id.text_service);

		abouthome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aboutupdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The color and text change come before update() is called, so the button shows
				// its in-progress state before the update work starts; nothing in this class sets
				// them back.
				aboutupdate.setTextColor(Color.parseColor("#2ea6df"));
				aboutupdate.setText(getString(R.string.updating));
	
				UpdateModel updateModel = new UpdateModel(TallarexAbout.this, getResources().getString(R.string.app_name), "SwissArmyKnife", true);
		        updateModel.update();
				startPushService();
			}
		});
		text_notice = (TextView) findViewById(R.id.text_notice);
		text_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three links open the same viewer activity; only the url extra differs
				// between them.
				Intent intent = new Intent(TallarexAbout.this, ProtocolWebviewActivity.class);
				intent.putExtra("url", "http://notice.example/user-notice.html");
				startActivity(intent);
			}
		});

		text_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TallarexAbout.this, ProtocolWebviewActivity.class);
				intent.putExtra("url", "http://notice.example/member-notice.html");
				startActivity(intent);
			}
		});

		text_notice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TallarexAbout.this, ProtocolWebviewActivity.class);
				intent.putExtra("url", "http://t.appvendor.example/connect.html");
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Runs on every press of update; a second startService call while the service is already
	 * running delivers a new start to that instance instead of creating another one.
	 */
	private void startPushService(){
		Intent intent = new Intent(this, UpdateDownloadService.class );
		startService(intent);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call below, so the agent sees every resume matched
		// by a pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
