package com.fenrebex.shell;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenrebex.frame.protocol.ShellActivity;

/**
 * 壳Activity，生命周期转发给ShellActivity
 */
public class YTActivity extends Activity {

    // 被代理的Activity
    private ShellActivity mActivity;

    /**
     * Every callback forwards to mActivity, which is set only here, so later callbacks rely on
     * onCreate having run.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The delegate gets a new explicit intent naming this class, not the launching intent, so
        // launch extras are not passed on.
        final Intent intent = new Intent();
        intent.setClassName(getPackageName(), YTActivity.class.getName());
        intent.setPackage(getPackageName());

        mActivity = new ShellActivity(this, intent);
        mActivity.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mActivity.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivity.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivity.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivity.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivity.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivity.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The delegate sees the key first; default handling runs only when it returns false.
        return mActivity.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mActivity.onConfigurationChanged(newConfig);
    }
}
