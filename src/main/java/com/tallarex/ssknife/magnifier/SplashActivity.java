package com.tallarex.ssknife.magnifier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashActivity extends Activity implements View.OnClickListener {

    private CountDownTimer countDownTimer;
    private ConstraintLayout cl_splash;
    private TextView tv_countdown;
    private String small_program_appid = "";
    private String small_program_banner_url = "";
    private String small_program_splash_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        // The timer runs 5500 ms and ticks each second; the first tick comes with about 5500 ms
        // left, so the integer division shows 5, and later ticks show 4, 3, 2, 1 before onFinish.
        // The extra 500 ms is what lets the label start at 5 rather than 4.
        countDownTimer = new CountDownTimer(5500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_countdown.setText("跳过(" + String.valueOf(millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // The banner URL and appId are whatever getImageUrl has stored by this moment. If
                // the config response has not arrived or failed, both are still empty strings.
                MagnifierActivity.start(SplashActivity.this, small_program_banner_url, small_program_appid);
                finish();
            }
        };
        countDownTimer.start();
        // The request runs while the countdown is already going, so the splash background and the
        // mini program fields may change at any point before the timer ends.
        getImageUrl();//获取图片url
    }

    @Override
    protected void onResume() {
        // The analytics calls are paired: onResume here and onPause below, so the tool can measure
        // each visible session of this screen.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from starting MagnifierActivity after this screen
        // has been destroyed.
        countDownTimer.cancel();
    }

    private void initView() {
        cl_splash = (ConstraintLayout) findViewById(R.id.cl_splash);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        cl_splash.setOnClickListener(this);
        tv_countdown.setOnClickListener(this);
        // The local drawable is the background until the remote splash image (if any) replaces it
        // in getImageUrl.
        cl_splash.setBackgroundResource(R.drawable.jinju);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_splash:
                if (Utils.isPkgInstalled(SplashActivity.this, "com.tencent.mm")) {
                    // The timer is cancelled before onFinish is called by hand. Otherwise the
                    // timer's own onFinish would later start MagnifierActivity a second time.
                    countDownTimer.cancel();
                    // Calling onFinish opens MagnifierActivity and finishes this screen before the
                    // mini program launch request is sent.
                    countDownTimer.onFinish();

                    MobclickAgent.onEvent(SplashActivity.this, "splashWechatInstalled");
                    jumpWechat();

                } else {
                    MobclickAgent.onEvent(SplashActivity.this, "splashWechatNotInstalled");
                    // Without the package the countdown keeps running, so the app still moves on
                    // when the timer ends.
                    MyToast.makeText(SplashActivity.this, "请安装微信", 1000).show();
                }
                break;
            // Skip goes through the same cancel-then-onFinish path as the timer's end, so it moves
            // on at once with the current banner URL and appId.
            case R.id.tv_countdown:
                MobclickAgent.onEvent(SplashActivity.this, "skip");
                countDownTimer.cancel();
                countDownTimer.onFinish();
                break;
        }
    }

    private void jumpWechat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The fields start as "" rather than null, so isEmpty is enough here. The fixed id is used
        // whenever the config request has not filled in an appId.
        if (small_program_appid.isEmpty()) {
            req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小游戏原始id ,平台配置的小程序的原始id
        } else {
            req.userName = small_program_appid;
        }
        req.miniprogramType = 0;// 0正式版 , 1测试版 , 2体验版
        api.sendReq(req);
    }

    private void selectPromotion() {
        RequestParams params = new RequestParams("https://update.app.example/api_toggle_sdk?");
        params.addParameter("package_name", getPackageName());
        try {
            params.addParameter("version", getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode);// 版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.addParameter("os_version", Build.VERSION.SDK);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // If the response lacks the key or is not JSON, the exception is caught and
                // setJinju is not called.
                String jinjusdk = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jinjusdk = jsonObject.getString("jinjusdk");
                    Log.d("ceshi", "==" + jinjusdk);
                    Utils.setJinju(getApplicationContext(), jinjusdk);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                Log.d("ceshi", "==" + ex);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    private void getImageUrl() {
        // The query sends the package name, version, SDK level, language and device identifiers
        // from GetPostDada, and the reply sets the splash image and mini program target.
        RequestParams params = new RequestParams("https://update.app.example/api_sdk_config?");//configUrl
        params.addParameter("package_name", "com.tallarex.ssknife.magnifier");
        params.addParameter("version", GetPostDada.getInstance().getPackversion(this));// 版本号
        params.addParameter("os_version", Build.VERSION.SDK_INT);//操作系统
        params.addParameter("language", Locale.getDefault().getLanguage());//语言
        params.addParameter("imei", GetPostDada.getInstance().getIMEL(this));//imei
        params.addParameter("imsi", GetPostDada.getInstance().getimsi(this));//imsi
        params.addParameter("androidId", GetPostDada.getInstance().getandroid_id(this));//androidId
        params.addParameter("mac", GetPostDada.getInstance().getMac(this));//mac
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // small_program_info is read as a string that holds a second JSON object, so
                    // it is parsed again on the next line.
                    String small_program_info = jsonObject.getString("small_program_info");
                    JSONObject jsonObject1 = new JSONObject(small_program_info);
                    // The three reads run in order and each getString throws on a missing key. For
                    // example, if splash_url is absent, appId is already stored but banner_url
                    // keeps its old value and no image is loaded.
                    small_program_appid = jsonObject1.getString("appId");
                    small_program_splash_url = jsonObject1.getString("splash_url");
                    small_program_banner_url = jsonObject1.getString("banner_url");
                    Glide.with(SplashActivity.this)
                            .load(small_program_splash_url)
                            .dontAnimate()
                            .into(new ViewTarget<View, GlideDrawable>(cl_splash) {
                                      @Override
                                      public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                          // getCurrent() yields the drawable's current frame, so
                                          // for an animated image only that one frame is set as
                                          // the background.
                                          this.view.setBackground(resource.getCurrent());
                                      }
                                  }

                            );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a failed request nothing changes: the default background stays and the mini
            // program fields remain empty.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

}
