/*
 * Serves as a launcher screen for a family of separate tool apps: tapping a tool tile either opens
 * that installed app's SplashActivity2 and closes this screen, or shows a dialog that sends the
 * user to a store listing. onCreate binds the views first, which includes running inspect to swap
 * in the installed-state icon for each tool. It then wires the clicks and finally requests a
 * banner ad into banner_view. The ad callback adds an about button over the banner for every
 * response code, and on failure codes it frees the ad and turns the banner area into a WeChat mini
 * program launcher. The field packstr carries the package of the last tapped tile into the
 * dialog's positive button, so each tile handler sets it before calling dialog.
 */
package com.tallarex.ssknife.magnifier;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.tallarex.ssknife.ad.Interface.MedCallBack;
import com.tallarex.ssknife.ad.date.Globals;
import com.tallarex.ssknife.ad.view.MedBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomePage extends Activity {

    /**
     * Full package name of the most recently tapped tile; every tile click handler writes it, and
     * only dialog's positive button reads it to build the market link.
     */
    String packstr;
    /**
     * This activity itself, assigned in onCreate before initView because inspect, reached from
     * initView, passes it to isAvilible.
     */
    Context mcontext;
    /**
     * Banner ad created in http(); released both on ad failure and in onDestroy, and the null
     * checks cover a callback that runs before the constructor returns and the field is assigned.
     */
    MedBanner mediaAd;
    /**
     * Holds the ad banner, and also hosts the about image from initAbout and the WeChat click
     * handler set after an ad failure.
     */
    private RelativeLayout banner_view;
    /**
     * Tile containers that receive the taps; the matching buttons are made non-clickable in
     * clickEvent so that touches reach these layouts.
     */
    LinearLayout torchlayout, compasslayout, gradienterlayout, picturelayout, heavyverticallayout, rulerlayout, magnifierlayout,
            highlayout, alarmlayout, noiselayout, heartlayout, protractorlayout;
    ScrollView scrollView1;
    Button torchbtn, compassbtn, gradienterbtn, picturebtn, heavyverticalbtn, rulerbtn, magnifierbtn, highbtn, alarmbtn, noisebtn,
            heartbtn, protractorbtn, uiabout;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        // The order is required: the layout must be set before any findViewById, initView must run
        // before clickEvent attaches listeners, and banner_view must be bound before http() hands
        // it to MedBanner.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        mcontext = HomePage.this;
        initView();
        clickEvent();
        http();
    }

    private void http() {
        // The callback reports each ad event as a response code; the meaning of the trailing 1 and
        // "" arguments is defined inside MedBanner.
        mediaAd = new MedBanner(this, banner_view, new MedCallBack() {
            @Override
            public void getResult(int responseCode, Boolean isHideSkip) {
                Log.e("111", "status:" + responseCode);
                // Success and click codes do nothing beyond the shared initAbout call below, the
                // listed failure codes go to processAdFail, and any other code skips the switch
                // entirely.
                switch (responseCode) {
                    case Globals.AD_SUCCESS_SHOW: {
                        break;
                    }
                    case Globals.AD_CLICK_SUCCESS: {
                        break;
                    }
                    // 广告请求或展示失败
                    case Globals.LOAD_UT_CONFIG_SLEEP:
                    case Globals.AD_SERVER_LOAD_FAIL:
                    case Globals.AD_SERVER_LOAD_L:
                    case Globals.AD_SHOW_L:
                    case Globals.LOAD_AD_INFO_FAIL:
                    case Globals.NET_DISCONNECTED: {
                        processAdFail();
                    }
                    break;
                }
                // Runs for every response code, so the about button appears over the banner
                // whether the ad showed, was clicked or failed.
                initAbout();
            }
        }, 1, "");
    }

    private void processAdFail() {
        // Releases the failed ad before the banner container is reused as a tap target.
        if (mediaAd != null) {
            mediaAd.freeAd();
        }
        banner_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap logs one Umeng event for the launch attempt and a second one recording
                // whether WeChat was found, so the two counts can be compared.
                MobclickAgent.onEvent(HomePage.this, "launchMiniProgram2");
                if (Utils.isPkgInstalled(HomePage.this, "com.tencent.mm")) {// 判断是否存在微信客户端
                    MobclickAgent.onEvent(HomePage.this, "wechatInstalled2");
                    // The API object is built with the app id and used right away; the request is
                    // handed to the WeChat client, which opens the mini program.
                    IWXAPI api = WXAPIFactory.createWXAPI(HomePage.this, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                    // Mini program page to open, with its query string passed through as is.
                    req.path = "pages/index/index?ch=ssk1&aldad=37ac146d";
                    //可选打开 开发版，体验版和正式版
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2
                    api.sendReq(req);
                } else {
                    MobclickAgent.onEvent(HomePage.this, "wechatNotInstalled2");
                    MyToast.makeText(HomePage.this, "请安装微信", 1000).show();
                }
            }
        });
    }

    private void initAbout() {
        // Size and margins are raw pixels, not dp, so the button's physical size changes with
        // screen density; it is pinned to the parent's right edge, 30 px in from the right and
        // top.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(150, 150);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.rightMargin = 30;
        lp.topMargin = 30;
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.btn_about_n);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added to banner_view so it sits over the ad content; tapping it opens TallarexAbout, the
        // same screen the uiabout button opens.
        banner_view.addView(imageView, lp);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, TallarexAbout.class));
            }
        });
    }

    private void clickEvent() {
        uiabout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent uiintent = new Intent(HomePage.this, TallarexAbout.class);
                startActivity(uiintent);
            }
        });
        // Swaps to the pressed drawable on ACTION_DOWN and back on ACTION_UP; returning false
        // leaves the event unconsumed, so the click listener above still fires.
        uiabout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        uiabout.setBackgroundResource(R.drawable.btn_about_s);
                        break;
                    case MotionEvent.ACTION_UP:
                        uiabout.setBackgroundResource(R.drawable.btn_about_n);
                    default:
                        break;
                }
                return false;
            }
        });
        // A non-clickable child does not consume touches, so a tap on the icon goes to torchlayout
        // and the whole tile behaves as one target.
        torchbtn.setClickable(false);
        torchlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight background is set before the branch, so the tile shows feedback
                // whether the app launches or the dialog opens.
                torchlayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.torch";
                if (isAvilible(mcontext, "com.tallarex.ssknife.torch")) {
                    // Only the torch tile re-applies its installed icon here; inspect already set
                    // each installed icon at startup.
                    torchbtn.setBackgroundResource(R.drawable.sdt_icon_down);
                    Intent intent = new Intent();
                    // The target package must contain the activity
                    // com.tallarex.ssknife.SplashActivity2. Only the package being installed is
                    // checked beforehand.
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.torch", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    // A negative request code means onActivityResult is never called; finish()
                    // then removes this screen so it is not left beneath the tool.
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String torch = getString(R.string.torch);
                    // The second argument must be the package suffix after
                    // "com.tallarex.ssknife.", because dialog builds the Play URL from it, for
                    // example "torch" giving details?id=com.tallarex.ssknife.torch.
                    dialog(torch, "torch");
                }
            }
        });

        // Same pattern as the torch tile (non-clickable icon, highlight, launch-or-dialog),
        // without the icon reset.
        compassbtn.setClickable(false);
        compasslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compasslayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.compass";
                if (isAvilible(mcontext, "com.tallarex.ssknife.compass")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.compass", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String compass = getString(R.string.compass);
                    dialog(compass, "compass");
                }
            }
        });

        gradienterbtn.setClickable(false);
        gradienterlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradienterlayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.gradienter";
                if (isAvilible(mcontext, "com.tallarex.ssknife.gradienter")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.gradienter", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String gradienter = getString(R.string.gradienter);
                    dialog(gradienter, "gradienter");
                }
            }
        });

        picturebtn.setClickable(false);
        picturelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picturelayout.setBackgroundResource(R.drawable.bgswitch);
                // The picture tile maps to the handlepaint package, and the same handlepaint
                // suffix is passed to dialog so the store link matches.
                packstr = "com.tallarex.ssknife.handlepaint";
                if (isAvilible(mcontext, "com.tallarex.ssknife.handlepaint")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.handlepaint", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String handingpaint = getString(R.string.handingpaint);
                    dialog(handingpaint, "handlepaint");
                }
            }
        });
        heavyverticalbtn.setClickable(false);
        heavyverticallayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heavyverticallayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.heavyvertical";
                if (isAvilible(mcontext, "com.tallarex.ssknife.heavyvertical")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.heavyvertical", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String heavyvertical = getString(R.string.heavyvertical);
                    dialog(heavyvertical, "heavyvertical");
                }
            }
        });

        rulerbtn.setClickable(false);
        rulerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rulerlayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.ruler";
                if (isAvilible(mcontext, "com.tallarex.ssknife.ruler")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.ruler", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String ruler = getString(R.string.ruler);
                    dialog(ruler, "ruler");
                }
            }
        });

        magnifierbtn.setClickable(false);
        magnifierlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magnifierlayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.magnifier";
                if (isAvilible(mcontext, "com.tallarex.ssknife.magnifier")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.magnifier", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String mangnifier = getString(R.string.mangnifier);
                    dialog(mangnifier, "magnifier");
                }
            }
        });
        highbtn.setClickable(false);
        highlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.high";
                if (isAvilible(mcontext, "com.tallarex.ssknife.high")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.high", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String high = getString(R.string.high);
                    dialog(high, "high");
                }
            }
        });
        alarmbtn.setClickable(false);
        alarmlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmlayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.alarm";
                if (isAvilible(mcontext, "com.tallarex.ssknife.alarm")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.alarm", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String alarm = getString(R.string.alarm);
                    dialog(alarm, "alarm");
                }
            }
        });
        noisebtn.setClickable(false);
        noiselayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noiselayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.noise";
                if (isAvilible(mcontext, "com.tallarex.ssknife.noise")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.noise", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String noise = getString(R.string.noise);
                    dialog(noise, "noise");
                }
            }
        });

        heartbtn.setClickable(false);
        heartlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heartlayout.setBackgroundResource(R.drawable.bgswitch);
                // The heart tile uses the heartbeat package; packstr and the dialog suffix must
                // name the same package for the two store links to agree.
                packstr = "com.tallarex.ssknife.heartbeat";
                if (isAvilible(mcontext, "com.tallarex.ssknife.heartbeat")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.heartbeat", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);

                    finish();
                } else {
                    String heartbeat = getString(R.string.heartbeat);
                    dialog(heartbeat, "heartbeat");
                }
            }
        });

        protractorbtn.setClickable(false);
        protractorlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protractorlayout.setBackgroundResource(R.drawable.bgswitch);
                packstr = "com.tallarex.ssknife.protractor";
                if (isAvilible(mcontext, "com.tallarex.ssknife.protractor")) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tallarex.ssknife.protractor", "com.tallarex.ssknife.SplashActivity2");
                    intent.setComponent(comp);
                    startActivityForResult(intent, -1);
                    finish();
                } else {
                    String protector = getString(R.string.protractor);
                    dialog(protector, "protractor");
                }
            }
        });
    }

    private void initView() {
        // Cast to RelativeLayout because initAbout later adds children with
        // RelativeLayout.LayoutParams rules.
        banner_view = (RelativeLayout) findViewById(R.id.relativeLayout1);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        torchlayout = (LinearLayout) findViewById(R.id.torchlayout);
        compasslayout = (LinearLayout) findViewById(R.id.compasslayout);
        gradienterlayout = (LinearLayout) findViewById(R.id.gradienterlayout);
        picturelayout = (LinearLayout) findViewById(R.id.picturelayout);
        heavyverticallayout = (LinearLayout) findViewById(R.id.heavyverticallayout);
        rulerlayout = (LinearLayout) findViewById(R.id.rulerlayout);
        magnifierlayout = (LinearLayout) findViewById(R.id.magnifierlayout);
        highlayout = (LinearLayout) findViewById(R.id.highlayout);
        alarmlayout = (LinearLayout) findViewById(R.id.alarmlayout);
        noiselayout = (LinearLayout) findViewById(R.id.noiselayout);
        heartlayout = (LinearLayout) findViewById(R.id.heartlayout);
        protractorlayout = (LinearLayout) findViewById(R.id.protractorlayout);

        torchbtn = (Button) findViewById(R.id.torchbtn);
        compassbtn = (Button) findViewById(R.id.compassbtn);
        gradienterbtn = (Button) findViewById(R.id.gradienterbtn);
        picturebtn = (Button) findViewById(R.id.picturebtn);
        heavyverticalbtn = (Button) findViewById(R.id.heavyverticalbtn);
        rulerbtn = (Button) findViewById(R.id.rulerbtn);
        magnifierbtn = (Button) findViewById(R.id.magnifierbtn);
        highbtn = (Button) findViewById(R.id.highbtn);
        alarmbtn = (Button) findViewById(R.id.alarmbtn);
        noisebtn = (Button) findViewById(R.id.noisebtn);
        heartbtn = (Button) findViewById(R.id.heartbtn);
        protractorbtn = (Button) findViewById(R.id.protractorbtn);
        // inspect touches only the twelve tool buttons, so it has to follow their lookups but does
        // not need uiabout.
        inspect();
        uiabout = (Button) findViewById(R.id.uiabout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and returns false without calling super, which
        // bypasses the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // dialog弹出框提示
    public void dialog(String app_name, final String pack) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        String message1 = getString(R.string.message1);
        String message2 = getString(R.string.message2);
        String message3 = getString(R.string.message3);
        String message4 = getString(R.string.message4);
        String message5 = getString(R.string.message5);
        String message6 = getString(R.string.message6);
        // The message is message1 plus the tool's display name plus message2 and message3; the
        // display name is the only part that varies per tile.
        builder.setMessage(message1 + " " + app_name + " " + message2 + message3);
        builder.setTitle(message4);
        builder.setPositiveButton(message5, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String language = getLanguageEnv();
                if (language != null && (language.trim().equals("zh-CN") || language.trim().equals("zh-TW"))) {
                    // Uses the field packstr, not the pack argument, so it depends on the tile
                    // handler having set packstr before calling dialog.
                    Intent intent = getIntent(HomePage.this, packstr);
                    // judge returns true when no activity can handle the market intent; in that
                    // case nothing further happens, because the dialog was already dismissed.
                    if (HomePage.judge(HomePage.this, intent)) {
                        // 该手机没有应用市场!
                    } else {
                        startActivity(intent);
                    }
                } else {
                    // In non-Chinese locales the web URL is started without a resolve check, built
                    // from the pack suffix.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.tallarex.ssknife." + pack);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
        });
        // Negative button: opens the store page of the combined app instead of the single tool,
        // following the same locale split as the positive button.
        builder.setNegativeButton(message6, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String language = getLanguageEnv();
                if (language != null && (language.trim().equals("zh-CN") || language.trim().equals("zh-TW"))) {
                    // Chinese locales target com.tallarex.android.knife.free, while other locales
                    // target com.tallarex.ssknife.all; the two ids differ as written.
                    Intent intent = getIntent(HomePage.this, "com.tallarex.android.knife.free");
                    if (HomePage.judge(HomePage.this, intent)) {
                        // 该手机没有应用市场!
                    } else {
                        startActivity(intent);
                    }
                } else {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.tallarex.ssknife.all");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }

            }
        });
        // The neutral button only dismisses the dialog; how an empty label is displayed is decided
        // by CustomDialog.
        builder.setNeutralButton("", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 判断软件是否安装
    private boolean isAvilible(Context context, String packageName) {
        // Fetches the full installed-package list on every call, so inspect scans it twelve times
        // at startup and each tile tap scans it once more.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        // A null list leaves pName empty, so the method returns false and the caller treats the
        // tool as not installed.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packN = pinfo.get(i).packageName;
                pName.add(packN);
            }
        }
        // Matches the exact whole name: with com.tallarex.ssknife.torch installed, only
        // "com.tallarex.ssknife.torch" returns true, and a prefix such as "com.tallarex.ssknife"
        // returns false.
        return pName.contains(packageName);
    }

    // 判断软件是否已安装并更新图标
    public void inspect() {
        // Each installed tool's button gets its _icon_down drawable, and uninstalled tools keep
        // the layout's default background; the buttons must already be bound.
        if (isAvilible(mcontext, "com.tallarex.ssknife.torch")) {
            torchbtn.setBackgroundResource(R.drawable.sdt_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.compass")) {
            compassbtn.setBackgroundResource(R.drawable.znz_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.gradienter")) {
            gradienterbtn.setBackgroundResource(R.drawable.spy_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.handlepaint")) {
            picturebtn.setBackgroundResource(R.drawable.gh_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.heavyvertical")) {
            heavyverticalbtn.setBackgroundResource(R.drawable.qc_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.ruler")) {
            rulerbtn.setBackgroundResource(R.drawable.zc_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.magnifier")) {
            magnifierbtn.setBackgroundResource(R.drawable.fdj_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.high")) {
            highbtn.setBackgroundResource(R.drawable.gdcl_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.alarm")) {
            alarmbtn.setBackgroundResource(R.drawable.jl_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.noise")) {
            noisebtn.setBackgroundResource(R.drawable.zycs_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.heartbeat")) {
            heartbtn.setBackgroundResource(R.drawable.xl_icon_down);
        }
        if (isAvilible(mcontext, "com.tallarex.ssknife.protractor")) {
            protractorbtn.setBackgroundResource(R.drawable.ljq_icon_down);
        }

    }

    // 获取手机系统语言
    private String getLanguageEnv() {
        // Builds a tag from the default locale, for example zh_CN gives "zh-CN", zh_HK gives "zh"
        // and en_US gives "en".
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        // The country is lowercased so that an uppercase code such as "CN" still matches "cn".
        String country = l.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        // Any language without a country match is returned as the bare language code.
        return language;
    }

    // 跳转应用市场下载
    public static Intent getIntent(Context mContext, String applicationName) {
        String mAddress = "market://details?id=" + applicationName;
        Uri uri = Uri.parse(mAddress);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent;
    }

    public static void start(Context mContext, String applicationName) {
        // The whole argument is parsed as the URI, so the caller must pass a complete address
        // rather than a package name.
        String mAddress = applicationName;
        Uri uri = Uri.parse(mAddress);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required when the context is not an Activity, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    // 判断手机中是否有应用市场
    public static boolean judge(Context mContext, Intent intent) {
        // Asks which activities can handle the intent. It returns true when there are none, or
        // when the list is null, and false when at least one exists.
        List<ResolveInfo> infos = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (null == infos || infos.size() <= 0) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; onResume and onPause are paired so that time on this screen is
        // counted.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses image loads for the application-level Glide request manager when this screen is
        // destroyed.
        Glide.with(getApplicationContext()).pauseRequests();
        // Releases the banner ad, which may have been freed already by processAdFail.
        if (mediaAd != null) {
            mediaAd.freeAd();
        }
    }

}
