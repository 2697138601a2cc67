package com.tallarex.ssknife.ad.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the "安装完成" notification: starts the app named by the "pkg" extra, then closes.
 */
public class NoteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra("pkg");
        if (pkg != null) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launch);
            }
        }
        finish();
    }
}
