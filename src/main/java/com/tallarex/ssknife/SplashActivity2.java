/*
 * Splash screen that requires a one-time terms dialog, then asks for phone, storage and camera
 * permissions. Only when none are denied does it load a splash ad, request a banner ad, check for
 * updates and start a download service. Ad status codes arrive through a MedCallBack. Finish and
 * download-start codes open MagnifierActivity, and codes 0 through 5 switch to a local fallback
 * with a 5.5-second countdown. In the fallback the user can skip the countdown or tap to open a
 * WeChat mini program. The medSplash and countDownTimer fields are shared by these paths and
 * released in onDestroy.
 */
package com.tallarex.ssknife;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.tallarex.ssknife.ad.Interface.MedCallBack;
import com.tallarex.ssknife.ad.use.MediaShow;
import com.tallarex.ssknife.ad.view.MedSplash;
import com.tallarex.ssknife.ad.view.ProtocolDialog;
import com.tallarex.ssknife.magnifier.MagnifierActivity;
import com.tallarex.ssknife.magnifier.MyApplicatioin;
import com.tallarex.ssknife.magnifier.MyToast;
import com.tallarex.ssknife.magnifier.R;
import com.tallarex.ssknife.magnifier.UpdateDownloadService;
import com.tallarex.ssknife.magnifier.UpdateModel;
import com.tallarex.ssknife.magnifier.Utils;

import java.util.ArrayList;
import java.util.List;

import static com.tallarex.ssknife.ad.date.Globals.AD_BANNER;
import static com.tallarex.ssknife.ad.date.Globals.AD_CLICK_SUCCESS;
import static com.tallarex.ssknife.ad.date.Globals.AD_DOWNLOAD_START;
import static com.tallarex.ssknife.ad.date.Globals.AD_SERVER_LOAD_FAIL;
import static com.tallarex.ssknife.ad.date.Globals.AD_SERVER_LOAD_L;
import static com.tallarex.ssknife.ad.date.Globals.AD_SHOW_L;
import static com.tallarex.ssknife.ad.date.Globals.AD_SPLASH_FINISH_SUCCESS;
import static com.tallarex.ssknife.ad.date.Globals.AD_SUCCESS_SHOW;
import static com.tallarex.ssknife.ad.date.Globals.LOAD_AD_INFO_FAIL;
import static com.tallarex.ssknife.ad.date.Globals.LOAD_UT_CONFIG_SLEEP;
import static com.tallarex.ssknife.ad.date.Globals.NET_DISCONNECTED;

public class SplashActivity2 extends Activity {
    private MedSplash medSplash;
    private TextView tv_countdown;
    private CountDownTimer countDownTimer;
    private RelativeLayout cl_splash;
    private DateUtils dateUtils;
    /**
     * Holds only the permissions still missing on the latest initPermission pass. It is cleared
     * before each pass.
     */
    List<String> mPermissionList = new ArrayList<>();
    String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Becomes true when any result for request 1001 is PERMISSION_DENIED, and then routes
     * onRequestPermissionsResult to closing the screen.
     */
    boolean hasPermissionDismiss = false;

    /**
     * Clears the stored banner ad string on every creation. If the terms were accepted before, it
     * goes straight to the permission check; otherwise the protocol dialog must be accepted first.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        cl_splash = (RelativeLayout) findViewById(R.id.cl_splash);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        dateUtils = MyApplicatioin.getDateUtils();

        dateUtils.setBannerAdstring("");
        if (dateUtils.getTermsService()) {
            initPermission();
        } else {
            openDialog();
        }
    }


    /**
     * Accept stores the acceptance, so later launches skip this dialog, and starts the permission
     * check. Cancel closes the splash before any permission request or ad load.
     */
    private void openDialog() {
        ProtocolDialog dialog = new ProtocolDialog(SplashActivity2.this);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPermission();
                dialog.dismiss();
                dateUtils.setTermsService(true);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Reached only after permissions pass. Building MedSplash starts the splash ad in cl_splash,
     * and its callback decides where to go from each status code.
     */
    private void http() {
        medSplash = new MedSplash(SplashActivity2.this, cl_splash, new MedCallBack() {
            @Override
            public void getResult(int code, Boolean isRequest) {
                Log.e("1111", "status:" + code);
                // The checks run in order. Showing and clicked codes (10, 11) wait for a later
                // code, and 12 or 14 opens MagnifierActivity. The fallback group's constants equal
                // 0 through 5, so any of those values calls processAdFail. Other values, such as
                // 13, do nothing.
                if (code == AD_SUCCESS_SHOW || code == AD_CLICK_SUCCESS) {
                    // 广告展示中或已点击，不做处理
                } else if (code == AD_SPLASH_FINISH_SUCCESS) {//广告没问题成功了
                    Intent intent = new Intent(SplashActivity2.this, MagnifierActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code == AD_DOWNLOAD_START) {
                    Intent intent = new Intent(SplashActivity2.this, MagnifierActivity.class);
                    startActivity(intent);
                    finish();
                } else if (code == LOAD_UT_CONFIG_SLEEP || code == AD_SERVER_LOAD_FAIL || code == AD_SERVER_LOAD_L || code == AD_SHOW_L || code == LOAD_AD_INFO_FAIL || code == NET_DISCONNECTED) {
                    // 展示了自己的开屏
                    processAdFail();
                }
            }
        }, "magnifier_ut1");

        MediaShow mediaShow = new MediaShow(this, AD_BANNER, "magnifier_ut2");
        mediaShow.onlyRequest();

        //检测更新
        String appName = getResources().getString(R.string.app_name);
        // Runs on every launch that reaches http, right after the ad objects are built, whatever
        // the ad outcome.
        UpdateModel upd = new UpdateModel(this, appName, "SwissArmyKnife", false);
        upd.update();
        startPushService();
    }

    // 开屏广告的失败
    private void processAdFail() {
        // Frees the ad first, then starts the countdown and shows its label. After that, a tap on
        // the layout tries WeChat, and a tap on the label ends the countdown early.
        if (medSplash != null) {
            medSplash.freeAd();
        }
        initTimer();
        tv_countdown.setVisibility(View.VISIBLE);
        cl_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cl_splash.setClickable(false);
                initWeChat();
                cl_splash.setClickable(true);
            }
        });
        tv_countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SplashActivity2.this, "skip");
                // cancel stops further ticks. Calling onFinish directly then opens
                // MagnifierActivity at once, so a skip and natural expiry leave the same way.
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        });
    }

    // 到magnifier
    private void initTimer() { // timer
        // Ticks arrive with about 5500, 4500, 3500, 2500 and 1500 ms left, and integer division
        // shows 5, 4, 3, 2, 1. With 500 ms left no tick fires, and onFinish runs when the time
        // ends.
        countDownTimer = new CountDownTimer(5500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_countdown.setText("跳过(" + String.valueOf(millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // Reached on expiry, and also from the skip and WeChat paths, which call it
                // directly after cancel.
                Intent i = new Intent(SplashActivity2.this, MagnifierActivity.class);
                startActivity(i);
                finish();
            }
        }.start();
    }

    /**
     * Uses countDownTimer without a null check. That holds because only the layout click listener
     * set in processAdFail calls it, after initTimer. If WeChat is installed, the countdown is
     * ended first, which opens MagnifierActivity and finishes this screen, and then the mini
     * program request is sent.
     */
    private void initWeChat() {
        if (Utils.isPkgInstalled(SplashActivity2.this, "com.tencent.mm")) {
            MobclickAgent.onEvent(SplashActivity2.this, "splashWechatInstalled");
            countDownTimer.cancel();
            countDownTimer.onFinish();
            jumpWechat();
        } else {
            MobclickAgent.onEvent(SplashActivity2.this, "splashWechatNotInstalled");
            MyToast.makeText(this, "请安装微信", 1000).show();
        }
    }

    private void jumpWechat() {
        String APP_ID = "WECHAT_APP_ID_PLACEHOLDER"; //AppId在微信中申请的应用里有
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
        // The stored mini program id, or DateUtils' built-in default when none was saved.
        String appId = dateUtils.getProgramAppid();

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 小程序原始id
        req.path = "pages/index/index?ch=ssk1&aldad=37ac146d"; //拉起小程序页面的可带参路径,不填默认拉起小程序首页
        // In the WeChat SDK, type 0 is the release build.
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * Requests only the permissions not yet granted, under code 1001, which
     * onRequestPermissionsResult checks. If nothing is missing, it calls http directly.
     */
    private void initPermission() {
        // 判断有木有需要的权限，没有调用Android 6.0 的API 申请权限
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(PERMISSIONS_STORAGE[i]);//添加还未授予的权限
            }
        }
        if (mPermissionList.size() > 0) {//申请权限
            //权限管理
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1001);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            http();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {//拒绝了权限
                    hasPermissionDismiss = true;
                    break;
                }
            }
        }
        //如果有权限没有被允许
        if (hasPermissionDismiss) {
            //提示后关闭页面
            Toast.makeText(this, R.string.no_permission_info, Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sleeping on a background thread gives the toast about a second before
                        // finish without blocking the UI thread. finish is then posted back to the
                        // UI thread.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }).start();
        } else {
            //全部权限通过，可以进行下一步操作。。。
            http();
        }
    }

    public void startPushService() {
        startService(new Intent(this, UpdateDownloadService.class));
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);                       // 不能缺少

        // When the stored flag is true, resuming skips the splash and opens MagnifierActivity.
        // This class itself only ever writes false to that flag, in onDestroy.
        if (dateUtils.getSplonresume()) {
            Intent intent = new Intent(SplashActivity2.this, MagnifierActivity.class);
            startActivity(intent);
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);          // 不能缺少
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the application-level Glide request manager, which is not bound to this
        // activity's lifecycle.
        Glide.with(getApplicationContext()).pauseRequests();
        dateUtils.setSplonresume(false);

        // Both fields stay null if the screen closed before http or processAdFail ran, hence the
        // null checks.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (medSplash != null) {
            medSplash.freeAd();
        }
    }
}
