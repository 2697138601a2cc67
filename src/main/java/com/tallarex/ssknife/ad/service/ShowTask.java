/*
 * Picks the first displayable ad from a list in the background, then on the UI thread builds a
 * RelativeLayout container for it, fills it with native image and text views or a WebShow, and
 * adds it to the parent ViewGroup. The container is sized from the parent's measured size, the
 * window width, the screen shape and the ad's image ratio, with separate rules for banner,
 * insert_screen and open_screen ads. Touches on the container record coordinates, and a click
 * fires tracking pings and then either starts DownloadService, opens a deeplink, asks the host to
 * show a web page, or launches a mini program through the WX open SDK. Every outcome is reported
 * to the FeedBackHandler as a Message with what 5 and an event code in arg1. Two CountDownTimers
 * share the chosen ad: one sends show pings two seconds after display if the container is still
 * attached, and DialogTimer drives the splash skip button.
 */
package com.tallarex.ssknife.ad.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tallarex.ssknife.ad.date.AdDomain;
import com.tallarex.ssknife.ad.date.AdDownLoadInfo;
import com.tallarex.ssknife.ad.date.Globals;
import com.tallarex.ssknife.ad.date.ImageBitMapInfo;
import com.tallarex.ssknife.ad.date.PhoneInfos;
import com.tallarex.ssknife.ad.date.Position;
import com.tallarex.ssknife.ad.util.GlobalUtils;
import com.tallarex.ssknife.ad.util.NetUtil;
import com.tallarex.ssknife.ad.util.UtilsLog;
import com.tallarex.ssknife.ad.view.WebShow;
import com.tallarex.ssknife.magnifier.MyApplicatioin;
import com.tallarex.ssknife.magnifier.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowTask extends AsyncTask<String, Integer, ImageBitMapInfo> {

    /**
     * Set by doInBackground to the entry it accepts, or left null when none qualifies. The layout
     * code, the click handler and the background thread in pingUrlClickSpecial all read and
     * rewrite this same object.
     */
    AdDomain adDomain = null;
    ViewGroup viewParent;
    RelativeLayout lpContainer;
    Activity mActivity;
    List<AdDomain> adDomainList;
    Boolean insertDialogFlag;
    FeedBackHandler handler;
    /**
     * Height-to-width ratio sent with AD_SUCCESS_SHOW. It stays 0 unless one of the ratio-based
     * sizing branches in showAds sets it.
     */
    float mHeightParas = 0f;
    /**
     * Blocks a second DownloadService start from repeated clicks. Only resetDownloading clears it.
     */
    Boolean taskDownloading = false;
    /**
     * When false, banner and insert_screen ads get no close button; open_screen ads get their skip
     * button regardless.
     */
    Boolean extraCloseFlag;
    /**
     * Splash skip countdown. Its finish flag starts true and becomes false only while a splash
     * countdown runs, so the guarded cancel calls do nothing for other show types.
     */
    DialogTimer timer;
    /**
     * Created in showAds and cancelled by the close button or destroy. If it runs out while the
     * container is attached, the show pings fire once.
     */
    CountDownTimer timerShowCheck;
    /**
     * Non-null only when the ad type is rendered as a web page. That disables the native close
     * button and the AD_SUCCESS_SHOW message.
     */
    WebShow webShow;
    /**
     * Kept in sync by the container's attach and detach overrides. The show-ping timer reads it.
     */
    Boolean isAttach = false;
    long currentMS;
    /**
     * Latest ACTION_MOVE position relative to the container.
     */
    float DownX;
    float DownY;
    float moveX;
    float moveY;
    /**
     * up_X/up_Y and down_X/down_Y are raw screen coordinates, used by getClickPosition. The
     * down_R_/up_R_ fields are coordinates relative to the container, used by getClickReplace. All
     * are 0.0 until the first touch.
     */
    float up_X;
    float up_Y;
    float down_X;
    float down_Y;
    float up_R_X;
    float up_R_Y;
    float down_R_X;
    float down_R_Y;

    /**
     * Only stores references. No view or network work happens until the task executes. The
     * 5-second, 1-second-tick timer is created up front so the click and close handlers can check
     * timer.finish without a null test.
     */
    public ShowTask(Activity activity,
                    ViewGroup viewGroup,
                    List<AdDomain> infos,
                    Boolean isExtraClose,
                    Boolean inserDialog,
                    FeedBackHandler hd) {
        this.mActivity = activity;
        this.viewParent = viewGroup;
        this.extraCloseFlag = isExtraClose;
        this.insertDialogFlag = inserDialog;
        this.handler = hd;
        this.adDomainList = infos;
        timer = new DialogTimer(5000, 1000);
    }


    /**
     * Runs off the UI thread but loads no images. It only collects URL strings from entries with
     * platType 2. Entries are scanned in list order, and the first one that passes the display
     * test is returned. The same infos object is reused across iterations, so URLs copied from a
     * rejected earlier entry stay in it. An empty list returns null.
     */
    @Override
    protected ImageBitMapInfo doInBackground(String... voids) {
        ImageBitMapInfo infos = new ImageBitMapInfo();

        int size = adDomainList.size();
        UtilsLog.i("total size:" + size);

        for (int i = 0; i < size; i++) {

            adDomain = adDomainList.get(i);

            // Only platType 2 entries provide image, close-button and icon URLs. For other entries
            // the URLs stay as set by earlier entries or by ImageBitMapInfo's own defaults.
            if (adDomain.getPlatType() == 2) {
                if (!TextUtils.isEmpty(adDomain.getImgUrl())) {
                    infos.sadImageBitMap = adDomain.getImgUrl();
                }

                // A literal "null" string is treated the same as an absent close-button URL.
                if (!TextUtils.isEmpty(adDomain.getBtnUrl()) && !adDomain.getBtnUrl().equals("null")) {
                    infos.scloseBtnBitMap = adDomain.getBtnUrl();
                }

                if (!TextUtils.isEmpty(adDomain.getIconUrl())) {
                    infos.siconBitMap = adDomain.getIconUrl();
                }

            }

            // Acceptance rules: "image" needs an image URL already collected, "text" needs a
            // non-empty title, and "html" and "hybrid" pass unconditionally. Any other entry
            // passes if it has a title or topic. For example, an "image" entry with platType 1, no
            // earlier URL and the title "Sale" is rejected here but accepted by the next test.
            if ((adDomain.getAdType().equals("image") && infos.sadImageBitMap != null)
                    || (adDomain.getAdType().equals("text") && !adDomain.getTitle().equals(""))
                    || adDomain.getAdType().equals("html") || adDomain.getAdType().equals("hybrid")) {
                return infos;
            } else if (!TextUtils.isEmpty(adDomain.getTitle()) || !TextUtils.isEmpty(adDomain.getTopic())) {
                return infos;
            } else {
                // Cleared so that if the loop ends without a match, adDomain does not point at the
                // last rejected entry.
                adDomain = null;
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread with the result of doInBackground, so every view is built here. A null
     * result means nothing qualified and showAds is skipped.
     */
    @Override
    protected void onPostExecute(ImageBitMapInfo bitmap) {
        if (bitmap != null) {
            // create show.
            showAds(bitmap);
            UtilsLog.e("tttt:TYPESHOW-" + adDomain.getAdShowType());
            // webShow is set only for web-rendered ads, and those report to the handler
            // themselves. Native ads report AD_SUCCESS_SHOW with the height ratio.
            // LOAD_AD_INFO_FAIL means no displayable ad was found.
            if (webShow == null) {
                // Every message from this class uses what 5. The event is told apart by arg1, with
                // arg2, obj or data as extra payload.
                Message msg = Message.obtain();
                msg.what = 5;
                msg.arg1 = Globals.AD_SUCCESS_SHOW;
                msg.obj = mHeightParas;
                handler.sendMessage(msg);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = Globals.LOAD_AD_INFO_FAIL;
            handler.sendMessage(msg);
        }
    }

    /**
     * Lets the next download click start DownloadService again. Nothing in this class calls it, so
     * the owner must call it once a download has been handled.
     */
    public void resetDownloading() {
        taskDownloading = false;
    }

    /**
     * Order of work: build the container with attach tracking, install click and touch listeners,
     * compute container size and LayoutParams, fill the content through bannerShow, insertShow or
     * splashShow, attach to the parent, add the close or skip button, and start the show-ping
     * timer. The close button goes in after addView, and in dialog mode it is added to the parent
     * itself.
     */
    private void showAds(ImageBitMapInfo bitMapInfo) {
        // The expiration is converted from seconds to milliseconds for the log only. Nothing here
        // enforces it.
        long time = adDomain.getexpiration_time()*1000L;
        UtilsLog.e("para time:" + time + "/" + System.currentTimeMillis());

        // Anonymous subclass so isAttach reflects whether the ad is actually in a window. The show
        // pings depend on this, so a container removed within two seconds counts as not shown.
        lpContainer = new RelativeLayout(mActivity){
            protected void onAttachedToWindow(){
                super.onAttachedToWindow();
                isAttach = true;
                UtilsLog.e("on isAttach:"+System.currentTimeMillis());
            }

            protected void onDetachedFromWindow(){
                super.onDetachedFromWindow();
                isAttach = false;
                UtilsLog.e("de isAttach:"+System.currentTimeMillis());
            }
        };

        // listener for onTouch and jump
        lpContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do pingClick
                if (adDomain.getCpId().equals("OneMob")){

                    // Example: a press at raw (10.0, 20.0) and a release at (12.0, 22.0) append
                    // "&s=" plus the Gson JSON of a Position holding the strings "10.0", "20.0",
                    // "12.0" and "22.0".
                    if (adDomain.getRtp()){
                        adDomain.setTargetUrl(adDomain.getTargetUrl() + "&s="+getClickPosition());
                    }
                    if (adDomain.getRtp1()){
                        adDomain.setTargetUrl(getClickReplace(adDomain.getTargetUrl()));

                        // Each list is rebuilt as new strings rather than edited in place, and
                        // then set back on adDomain.
                        List<String> clicks = new ArrayList<>();
                        for (int i = 0; i < adDomain.getClick().size(); i++) {
                            clicks.add(getClickReplace(adDomain.getClick().get(i).toString()));
                        }
                        adDomain.setClick(clicks);

                        List<String> downs = new ArrayList<>();
                        for (int i = 0; i < adDomain.getDownload().size(); i++) {
                            downs.add(getClickReplace(adDomain.getDownload().get(i).toString()));
                        }
                        adDomain.setDownload(downs);

                        List<String> downloadFinish = new ArrayList<>();
                        for (int i = 0; i < adDomain.getDownloadFinish().size(); i++) {
                            downloadFinish.add(getClickReplace(adDomain.getDownloadFinish().get(i).toString()));
                        }
                        adDomain.setDownloadFinish(downloadFinish);

                        List<String> install = new ArrayList<>();
                        for (int i = 0; i < adDomain.getInstall().size(); i++) {
                            install.add(getClickReplace(adDomain.getInstall().get(i).toString()));
                        }
                        adDomain.setInstall(install);

                        List<String> active = new ArrayList<>();
                        for (int i = 0; i < adDomain.getActive().size(); i++) {
                            active.add(getClickReplace(adDomain.getActive().get(i).toString()));
                        }
                        adDomain.setActive(active);

                    }

                    // For hrefType 3 the real download link is resolved asynchronously by
                    // pingUrlClickSpecial. The handler gets AD_CLICK_SUCCESS with arg2 0, and the
                    // click pings and interaction branches below are skipped.
                    if (3 == adDomain.getHrefType()) {
                        pingUrlClickSpecial(adDomain.getTargetUrl());
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.arg1 = Globals.AD_CLICK_SUCCESS;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                        return;
                    }else{
                        // Non-special hrefType: the click URLs, already substituted when getRtp1
                        // is set, are pinged before the interaction branch runs.
                        for (int num = 0; num < adDomain.getClick().size(); num++) {
                            NetUtil.pingUrl(adDomain.getClick().get(num).toString());
                        }
                    }

                }else{
                    // Other providers get their click URLs pinged exactly as received, with no
                    // coordinate substitution.
                    for (int num = 0; num < adDomain.getClick().size(); num++) {
                        NetUtil.pingUrl(adDomain.getClick().get(num).toString());
                    }
                }

                // The interaction type picks the action. Anything other than "download",
                // "deeplink" or "web" is treated as a mini-program launch, so an unknown type
                // still sets a result code.
                int mResult = 0;
                if (adDomain.getInteractionType().equals("download")) {
                    // A repeat click during a download returns here. The click pings above have
                    // already been sent, but no AD_CLICK_SUCCESS message goes out.
                    if (taskDownloading) {
                        UtilsLog.e("taskDownloading already "+taskDownloading);
                        return;
                    }

                    taskDownloading = true;
                    mResult = Globals.AD_DOWNLOAD_START;
                    // 下载
                    AdDownLoadInfo infos = new AdDownLoadInfo();
                    // The download payload carries the tracking lists and target fields. It is
                    // passed to DownloadService as the serializable extra "ad_domain", with the
                    // handler wrapped in a Messenger so the service can report progress to the
                    // same handler.
                    infos.setActive(adDomain.getActive());
                    infos.setDownload(adDomain.getDownload());
                    infos.setDownloadFinish(adDomain.getDownloadFinish());
                    infos.setInstall(adDomain.getInstall());
                    infos.setTargetName(adDomain.getTargetName());
                    infos.setTargetAppName(adDomain.getTargetAppName());
                    infos.setTargetUrl(adDomain.getTargetUrl());
                    infos.setTargetSize(adDomain.getTargetSize());
                    Intent adsService = new Intent(mActivity, DownloadService.class);
                    adsService.putExtra("key", "ok");
                    //messenger用于传递线程之间的数据
                    adsService.putExtra("messenger", new Messenger(handler));
                    Bundle mbundle = new Bundle();
                    mbundle.putSerializable("ad_domain", infos);
                    adsService.putExtras(mbundle);
                    mActivity.startService(adsService);
                } else if (adDomain.getInteractionType().equals("deeplink")) {
                    // The splash countdown is cancelled without calling onFinish before leaving,
                    // so no AD_SPLASH_FINISH_SUCCESS message is sent. setSplonresume(true) is set
                    // on every branch that leaves the ad screen except download.
                    if (!timer.finish)timer.cancel();
                    MyApplicatioin.getDateUtils().setSplonresume(true);
                    mResult = Globals.AD_TO_DEEPLINK;
                    Intent intent;
                    try {
                        // Intent.parseUri accepts an "intent:" URI. Clearing the component and
                        // selector and requiring CATEGORY_BROWSABLE means only activities that
                        // accept browsable intents can be resolved. If parsing fails or no
                        // activity exists, mResult becomes AD_TO_WEB and the target URL goes to the
                        // handler for in-app display.
                        intent = Intent.parseUri(adDomain.getActionDeepLink(), Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        // 跳转打开错误，转内部打开
                        mResult = Globals.AD_TO_WEB;
                    }

                } else if (adDomain.getInteractionType().equals("web")) {
                    // 显示外部web view
                    mResult = Globals.AD_TO_WEB;
                    // Nothing is launched here. The host gets AD_TO_WEB with the target URL in the
                    // "url" extra and opens it itself.
                    if (!timer.finish)timer.cancel();
                    MyApplicatioin.getDateUtils().setSplonresume(true);

                } else {
                    // Same exit preparation as the deeplink and web branches: stop a running
                    // splash countdown silently before leaving the ad screen.
                    if (!timer.finish)timer.cancel();
                    MyApplicatioin.getDateUtils().setSplonresume(true);

                    // 打开微信小程序
                    mResult = Globals.AD_TO_PROGRAM;

                    IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

                    // The target URL has the form "userName&&path". For example,
                    // "gh_x&&pages/a?id=1" gives userName "gh_x" and path "pages/a?id=1". Without
                    // "&&", the whole URL is the userName and the path is empty.
                    String targetUrl = adDomain.getTargetUrl();
                    int split = targetUrl.indexOf("&&");
                    String userName = split < 0 ? targetUrl : targetUrl.substring(0, split);
                    String path = split < 0 ? "" : targetUrl.substring(split + 2);
                    //对应的原始 id
                    req.userName = userName;
                    //拉起的小程序的 path
                    req.path = path;
                    //拉起小程序的 版本类型
                    req.miniprogramType = 0;

                    api.sendReq(req);
                }

                // Result codes in arg2 are AD_DOWNLOAD_START for download, AD_TO_DEEPLINK for
                // deeplink, AD_TO_WEB for web or a failed deeplink, and AD_TO_PROGRAM for the mini
                // program. Only AD_TO_WEB carries the "url" extra.
                Message msg = Message.obtain();
                msg.what = 5;
                msg.arg1 = Globals.AD_CLICK_SUCCESS;
                msg.arg2 = mResult;
                // Only AD_TO_WEB attaches data. The host needs the URL for in-app display, while
                // the other outcomes have already been handled inside this method.
                if (mResult == Globals.AD_TO_WEB) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", adDomain.getTargetUrl());
                    msg.setData(bundle);
                }
                handler.sendMessage(msg);
            }
        });

        // Records coordinates and returns false so the container's own onTouchEvent still runs.
        // That is where the click listener fires after ACTION_UP, so the up position is already
        // stored when onClick reads it.
        lpContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UtilsLog.e("layout:+onTouch");

                switch (event.getAction()) {
                    // 按下
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen-absolute. getX/getY below are relative to the
                        // container's top-left corner.
                        down_X = event.getRawX();
                        down_Y = event.getRawY();

                        down_R_X = event.getX();
                        down_R_Y = event.getY();
                        UtilsLog.e("layout:+onTouch-起始位置：(" + down_R_X + "," + down_R_Y +";"+down_X + "," + down_Y);
                        break;
                    // 抬起
                    case MotionEvent.ACTION_UP:
                        // The release position completes the down/up pair that getClickPosition
                        // and getClickReplace serialize.
                        up_X = event.getRawX();
                        up_Y = event.getRawY();

                        up_R_X = event.getX();
                        up_R_Y = event.getY();
                        UtilsLog.i("layout:+onTouch-结束位置：(" + up_R_X + "," + up_R_Y + ";"+up_X +","+up_Y+")");
                        break;
                    // 移动
                    case MotionEvent.ACTION_MOVE:
                        // Move positions are only logged. The click code does not read them.
                        DownX = event.getX();
                        DownY = event.getY();
                        UtilsLog.e("layout:+onTouch-实时位置：" + DownX + "," + DownY);
                        break;
                }

                return false;
            }

        });

        UtilsLog.e("SCREEN INFOS:NBH:"+PhoneInfos.getNavigationBarHeight(mActivity)+"/SH:"+PhoneInfos.getStatusHeight(mActivity)
        +"/FSSZ:"+PhoneInfos.getFullScreenSize(mActivity)+"/NVSSZ:"+PhoneInfos.getNoHasVirtualKeyScreenSize(mActivity));

        // Ratio of the usable long screen side (long side minus status bar) to the short side.
        // Only banner sizing and the insert_screen fallbacks use it.
        float para0 = (GlobalUtils.getMaxScreenSize(mActivity)-PhoneInfos.getStatusHeight(mActivity))
                / GlobalUtils.getMinScreenSize(mActivity);

        UtilsLog.e("para0:"+para0);
        // The window's attributes give a width to fall back on when the parent has not been
        // measured yet.
        WindowManager.LayoutParams wl = mActivity.getWindow().getAttributes();

        UtilsLog.e("tttt:wl_WH-"+wl.width+":"+wl.height);

        RelativeLayout.LayoutParams lp = null;
        int containerHeight = 0, containerWidth = 0;
        boolean useScreenHeight = false;

        // The parent's current measured size. Both values are 0 if it has not been laid out, which
        // pushes the code into the fallback branches.
        int P_H = viewParent.getHeight();
        int P_W = viewParent.getWidth();

        UtilsLog.e("tttt:P_WH-"+P_W+":"+P_H);

        // Four cases by which parent dimensions are known. Both known: fill the parent. Only
        // width: height = width × image ratio. Only height: width = height ÷ ratio. Neither: use
        // the window width if set. Without a ratio in the width-only or neither case,
        // useScreenHeight defers sizing to the show-type blocks below.
        if ((P_H > 0) && (P_W > 0)) {
            containerWidth = P_W;
            containerHeight = P_H;
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        } else if ((P_H == 0) && (P_W > 0)) {
            if (adDomain.getImageRation() != 0)
            {
                // Example: a parent 1080 wide with ratio 0.15 gives a container height of 162
                // pixels.
                containerHeight = (int) (P_W * adDomain.getImageRation());
                // Banners with a ratio of 0.5 or more are capped to a quarter of the width. For
                // example, width 1080 with ratio 0.6 gives 648, capped to 270.
                if (adDomain.getAdShowType().equals("banner") && adDomain.getImageRation() >= 0.5) {
                    containerHeight = P_W / 4;
                }
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, containerHeight);
                // mHeightParas is sent to the handler with AD_SUCCESS_SHOW so the host can size
                // the parent to match.
                mHeightParas = (float)adDomain.getImageRation();
            } else {
                useScreenHeight = true;
            }
            containerWidth = P_W;
        } else if ((P_H > 0) && (P_W == 0)) {
            if (adDomain.getImageRation() != 0)
            {
                // Example: a parent 300 high with ratio 0.25 gives a container 1200 wide. The
                // parent height is kept.
                lp = new RelativeLayout.LayoutParams((int) (P_H / adDomain.getImageRation()),RelativeLayout.LayoutParams.FILL_PARENT);
                containerWidth = (int) (P_H / adDomain.getImageRation());
                mHeightParas = (float)adDomain.getImageRation();
            } else {
                // Without a ratio, the height-only case simply fills the parent and leaves
                // containerWidth at 0.
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            }
            containerHeight = P_H;
        }else{
            // Last resort before screen-based sizing: a positive window width is used like a known
            // parent width.
            if (wl.width > 0  ){
                containerWidth = wl.width;
                if (adDomain.getImageRation() != 0)
                {
                    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (wl.width
                            * adDomain.getImageRation()));
                    containerHeight = (int) (wl.width * adDomain.getImageRation());
                    mHeightParas = (float)adDomain.getImageRation();
                } else {
                    useScreenHeight = true;
                }
            }else{
                useScreenHeight = true;
            }

        }

        UtilsLog.e("tttt:C_WH-"+containerWidth+":"+containerHeight);
        // Banner: para1 starts as the screen shape ratio. Above 1.33 (a tall screen) it is scaled
        // to half when an image or icon URL exists, or to 0.15 of it for text only. Example: para0
        // 2.0 gives 1.0 with an image and 0.3 without.
        if (adDomain.getAdShowType().equals("banner")) {
           float para1 = para0;

            if (para0 > 1.33f){
                if (bitMapInfo.sadImageBitMap.isEmpty()&&bitMapInfo.siconBitMap.isEmpty()){
                    para1 *= 0.15f;
                }else {
                    para1 *= 0.5f;
                }
            }

            // Deferred sizing: a non-zero image ratio replaces para1, and height = width × para1,
            // except that ratios of 0.5 or more cap the height at width/4. Example: width 1080
            // with para1 0.3 gives 324.
            if (useScreenHeight) {
                if (adDomain.getImageRation() != 0)para1 = (float)adDomain.getImageRation();
                if (containerWidth > 0) {
                    containerHeight = (int) (containerWidth * para1);
                    if (adDomain.getImageRation() >= 0.5){
                        containerHeight = containerWidth / 4;
                    }
                } else {
                    // With no usable width anywhere, the screen width from GlobalUtils sets both
                    // the container width and, through para1, its height.
                    containerWidth = (int) GlobalUtils.getWidthSize(mActivity);
                    containerHeight = (int) (GlobalUtils.getWidthSize(mActivity) * para1);
                    if (adDomain.getImageRation() >= 0.5){
                        containerHeight = containerWidth / 4;
                    }
                }
                mHeightParas = para1;
                lp = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            }

            UtilsLog.i("tttt:B containerHeight-"+containerHeight);
            lpContainer.setLayoutParams(lp);
            lpContainer.setBackgroundColor(0xffdfdcdd);
            // Child views are sized from containerHeight. When it is still 0 (parent height-only
            // case with no ratio), screen width × para1 is used instead.
            bannerShow(bitMapInfo, containerHeight == 0 ? (int) (GlobalUtils.getWidthSize(mActivity) * para1) : containerHeight);
        } else if (adDomain.getAdShowType().equals("insert_screen")) {
            // Insert ads keep para0 unscaled, but it only survives into mHeightParas. Their sizing
            // below depends on the image ratio or on fixed screen fractions.
            float para1 = para0;

            // With a ratio and a known width, height = width × ratio. Otherwise the width is the
            // screen width × INSERT_RATIO and the height comes from the ratio or from half the
            // screen height.
            if (useScreenHeight) {
                if (adDomain.getImageRation() != 0)para1 = (float)adDomain.getImageRation();
                if (containerWidth > 0 && adDomain.getImageRation() != 0) {
                    containerHeight = (int) (containerWidth  * para1);
                } else {
                    containerWidth = (int) (GlobalUtils.getWidthSize(mActivity) * GlobalUtils.INSERT_RATIO);
                    if (adDomain.getImageRation() != 0){
                        containerHeight = (int) (containerWidth * adDomain.getImageRation());
                    }else{
                        // Example: with no ratio on a screen 2340 high, the container is 1170
                        // high.
                        containerHeight = (int) (GlobalUtils.getHeightSize(mActivity) * 6f / 12f);
                    }
                }
                mHeightParas = para1;
                lp = new RelativeLayout.LayoutParams(containerWidth,containerHeight);
            }


            UtilsLog.i("tttt:I containerHeight-"+containerHeight);

            // In dialog mode the container fills the parent instead of using lp. The centring rule
            // and the computed height still size the children.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            lpContainer
                    .setLayoutParams((insertDialogFlag) ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT) : lp);
            lpContainer.setBackgroundColor(0xffdfdcdd);
            insertShow(bitMapInfo,
                    containerHeight == 0 ? (int) (GlobalUtils.getMaxScreenSize(mActivity) * para1 * 0.5) : containerHeight);
        } else if (adDomain.getAdShowType().equals("open_screen")) {
            if (useScreenHeight) {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            }
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            lpContainer.setLayoutParams(lp);
            lpContainer.setBackgroundColor(0xffdfdcdd);
            // The splash content height is always half of the long screen side, for example 1170
            // on a 2340-pixel screen, whatever containerHeight came to.
            splashShow(bitMapInfo, (int) (GlobalUtils.getMaxScreenSize(mActivity) * 0.5));
        }

        // Added after the content so the container has its children when attached. Attaching sets
        // isAttach, which the show-ping timer needs.
        viewParent.addView(lpContainer);

        // Web ads supply their own close handling through WebShow, so the native close or skip
        // button is added only when webShow is null.
        if (webShow == null) {
            addCloseButton(bitMapInfo.scloseBtnBitMap,containerWidth);
        }

        // One-shot two-second check. The show pings are sent only if the container is still
        // attached when it ends, and closing or destroying earlier cancels them.
        timerShowCheck = new CountDownTimer(2000, 2000) {
            // 不断的调用onTick
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // onFinish在计时到0的时候调用
            @Override
            public void onFinish() {
                // 计时完毕的方法
                if (isAttach)for (int num = 0; num < adDomain.getShow().size(); num++) {
                    // Each show URL is pinged once. Nothing here repeats the pings after a later
                    // re-attach.
                    NetUtil.pingUrl((String) adDomain.getShow().get(num));
                }
            }
        };

        timerShowCheck.start();
    }

    /**
     * 横幅广告
     */
    @SuppressLint("ResourceType")
    public void bannerShow(ImageBitMapInfo bitMapInfo, int containerHeight) {
        // The child views return false from onTouchEvent so every touch falls through to
        // lpContainer, whose listeners record coordinates and handle the click. Ids 100 (image),
        // 111 (title) and 121 (topic) anchor the RIGHT_OF and BELOW rules between siblings.
        ImageView iv = new ImageView(mActivity){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        TextView tv = new TextView(mActivity){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        TextView tv2 = new TextView(mActivity){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };

        // Text banner: an optional square image of side containerHeight on the left, a blue title
        // a quarter of the height from the top, and a black topic below it. Both texts shift right
        // of the image when it exists.
        if (adDomain.getAdType().equals("text")) {
            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                // 设置imagelayout
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(containerHeight, RelativeLayout.LayoutParams.FILL_PARENT);
                // Example: containerHeight 270 gives a 270-wide image inset 20 pixels from the
                // left, with the title 67 pixels from the top.
                rLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                rLp.leftMargin = 20;
                rLp.bottomMargin = 4;
                rLp.topMargin = 4;

                Glide.with(mActivity.getApplicationContext()).load(bitMapInfo.sadImageBitMap).into(iv);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                iv.setId(100);
                lpContainer.addView(iv, rLp);
            }

            if (!TextUtils.isEmpty(adDomain.getTitle())) {
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                rLp.topMargin = containerHeight / 4;
                rLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                    rLp.addRule(RelativeLayout.RIGHT_OF, 100);
                }

                tv.setText(adDomain.getTitle());
                tv.setTextSize(14);
                tv.setTextColor(Color.BLUE);
                tv.setId(111);
                tv.setGravity(Gravity.CENTER);
                lpContainer.addView(tv, rLp);
            }

            if (!TextUtils.isEmpty(adDomain.getTopic())) {
                RelativeLayout.LayoutParams rLp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                rLp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // With a title, the topic sits directly below it. Without one, the topic takes the
                // title's quarter-height top margin.
                if (!TextUtils.isEmpty(adDomain.getTitle())) {
                    rLp2.addRule(RelativeLayout.BELOW, 111);
                } else {
                    rLp2.topMargin = containerHeight / 4;
                }
                if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                    rLp2.addRule(RelativeLayout.RIGHT_OF, 100);
                }

                tv2.setText(adDomain.getTopic());
                tv2.setTextSize(12);
                tv2.setTextColor(Color.BLACK);
                tv2.setId(121);
                tv2.setGravity(Gravity.CENTER);
                lpContainer.addView(tv2, rLp2);
            }

        } else if(adDomain.getAdType().equals("image")){
            // Image banner: the ad's own width and height are used when width is positive,
            // otherwise the image fills the container. Centre crop fills without distortion.
            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                // 设置imagelayout
                RelativeLayout.LayoutParams rLp;
                if (adDomain.getWidth() > 0){
                    rLp = new RelativeLayout.LayoutParams(adDomain.getWidth(), adDomain.getHeight());
                }else{
                    rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                }
                rLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // The placeholder shows while Glide loads, and dontAnimate stops a fade between
                // placeholder and image.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.pplets);
                options.dontAnimate();
                Glide.with(mActivity.getApplicationContext()).load(bitMapInfo.sadImageBitMap).apply(options).into(iv);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setId(100);
                lpContainer.addView(iv, rLp);
            }
        } else if(adDomain.getAdType().equals("hybrid")){
            // Hybrid banner: a square image on the left and two stacked texts to its right. Unlike
            // the text variant, both texts are always added, even when empty.
            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                // 设置imagelayout
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(containerHeight, RelativeLayout.LayoutParams.FILL_PARENT);
                rLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                rLp.leftMargin = 20;
                rLp.bottomMargin = 4;
                rLp.topMargin = 4;
                Glide.with(mActivity.getApplicationContext()).load(bitMapInfo.sadImageBitMap).into(iv);
                iv.setId(100);
                lpContainer.addView(iv, rLp);
            }

            RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Example: containerHeight 160 gives a 20-pixel gap above the title and 20 more
            // between title and topic.
            rLp.topMargin = containerHeight / 8;
            rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                rLp.addRule(RelativeLayout.RIGHT_OF, 100);
            }

            tv.setText(adDomain.getTitle());
            tv.setTextSize(14);
            tv.setTextColor(Color.BLUE);
            tv.setId(111);
            tv.setGravity(Gravity.CENTER);
            lpContainer.addView(tv, rLp);

            RelativeLayout.LayoutParams rLp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rLp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rLp2.addRule(RelativeLayout.BELOW, 111);
            rLp2.topMargin = containerHeight / 8;

            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                rLp2.addRule(RelativeLayout.RIGHT_OF, 100);
            }

            tv2.setText(adDomain.getTopic());
            tv2.setTextSize(12);
            tv2.setTextColor(Color.BLACK);
            tv2.setId(121);
            tv2.setGravity(Gravity.CENTER);
            lpContainer.addView(tv2, rLp2);
        } else {

            // 网页广告
            lpContainer.setBackgroundColor(Color.TRANSPARENT);
            // Creating WebShow sets webShow. That suppresses the AD_SUCCESS_SHOW message and the
            // close button.
            webShow = new WebShow(mActivity, lpContainer, adDomain.getImgUrl(), handler);
        }
    }

    /**
     * 插屏广告
     */
    @SuppressLint("ResourceType")
    public void insertShow(ImageBitMapInfo bitMapInfo, int containerHeight) {
        // Same touch pass-through children as bannerShow. Insert layouts stack content vertically,
        // and sizes are fractions of containerHeight.
        ImageView iv = new ImageView(mActivity){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        TextView tv = new TextView(mActivity){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        TextView tv2 = new TextView(mActivity){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };

        // Text insert: an optional image band a third of the height across the top, then title and
        // topic stacked below it.
        if (adDomain.getAdType().equals("text")) {

            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                // Example: containerHeight 900 gives a 300-pixel image band with 150-pixel gaps
                // before the title and before the topic.
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, containerHeight / 3);
                rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                Glide.with(mActivity.getApplicationContext()).load(bitMapInfo.sadImageBitMap).into(iv);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setId(100);
                lpContainer.addView(iv, rLp);
            }

            RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rLp.topMargin = containerHeight / 6;

            RelativeLayout.LayoutParams rLp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rLp2.topMargin = containerHeight / 6;

            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                rLp.topMargin = containerHeight / 6;
                rLp2.topMargin = containerHeight / 6;
                rLp.addRule(RelativeLayout.BELOW, 100);
            }

            tv.setText(adDomain.getTitle());
            tv.setTextSize(14);
            tv.setTextColor(Color.BLUE);
            tv.setId(111);
            tv.setGravity(Gravity.CENTER);
            lpContainer.addView(tv, rLp);

            rLp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rLp2.addRule(RelativeLayout.BELOW, 111);

            tv2.setText(adDomain.getTopic());
            tv2.setTextSize(12);
            tv2.setTextColor(Color.BLACK);
            tv2.setId(121);
            tv2.setGravity(Gravity.CENTER);
            lpContainer.addView(tv2, rLp2);

        } else if(adDomain.getAdType().equals("image")){
            // Image insert: FIT_XY stretches the image to the full container, so its aspect ratio
            // is not kept.
            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                rLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                Glide.with(mActivity.getApplicationContext()).load(bitMapInfo.sadImageBitMap).into(iv);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setId(100);
                lpContainer.addView(iv, rLp);
            }
        } else if(adDomain.getAdType().equals("hybrid")){
            // Hybrid insert: a centred image sized from the ad's width and height when both are
            // positive, else a full-width band a third of the container high. The title is near
            // the top and the topic is pinned to the bottom.
            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                RelativeLayout.LayoutParams rLp;
                if (adDomain.getWidth() > 0 && adDomain.getHeight() > 0){
                    rLp = new RelativeLayout.LayoutParams(adDomain.getWidth(), adDomain.getHeight());
                }else{
                    rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, containerHeight / 3);
                    rLp.leftMargin = 2;
                    rLp.rightMargin = 2;
                }
                rLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                Glide.with(mActivity.getApplicationContext()).load(bitMapInfo.sadImageBitMap).into(iv);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setId(100);
                // set LayoutPrams
                lpContainer.addView(iv, rLp);
            }

            RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Example: containerHeight 960 puts the title 60 pixels below the top and the topic 60
            // pixels above the bottom.
            rLp.topMargin = containerHeight / 16;
            rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            tv.setText(adDomain.getTitle());
            tv.setTextSize(14);
            tv.setTextColor(Color.BLUE);
            tv.setId(111);
            tv.setGravity(Gravity.CENTER);
            lpContainer.addView(tv, rLp);

            rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rLp.bottomMargin = containerHeight / 16;
            rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            tv2.setText(adDomain.getTopic());
            tv2.setTextSize(12);
            tv2.setTextColor(Color.BLACK);
            tv2.setId(121);
            tv2.setGravity(Gravity.CENTER);
            lpContainer.addView(tv2, rLp);

        } else {
            lpContainer.setBackgroundColor(Color.TRANSPARENT);
            webShow = new WebShow(mActivity, lpContainer, adDomain.getImgUrl(), handler);
        }
    }

    /**
     * 开屏广告
     */
    @SuppressLint("ResourceType")
    public void splashShow(ImageBitMapInfo bitMapInfo, int containerHeight) {
        // Same child setup as the other layouts. containerHeight here is always half the long
        // screen side, passed from showAds.
        ImageView iv = new ImageView(mActivity){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        TextView tv = new TextView(mActivity){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };
        TextView tv2 = new TextView(mActivity){
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return false;
            }
        };

        // Text splash: an optional image band of the full containerHeight, then title and topic.
        // The title drops to a third of the height when there is no image, or a sixth below the
        // image when there is one.
        if (adDomain.getAdType().equals("text")) {

            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                // Example: a 2340 long side gives a 1170-pixel image band, with the title 195
                // pixels below it.
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, containerHeight);
                rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                Glide.with(mActivity.getApplicationContext()).load(bitMapInfo.sadImageBitMap).into(iv);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setId(100);
                lpContainer.addView(iv, rLp);
            }

            RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rLp.topMargin = containerHeight / 3;

            RelativeLayout.LayoutParams rLp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rLp2.topMargin = containerHeight / 3;

            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                rLp.topMargin = containerHeight / 6;
                rLp2.topMargin = containerHeight / 6;
                rLp.addRule(RelativeLayout.BELOW, 100);
            }

            tv.setText(adDomain.getTitle());
            tv.setTextSize(14);
            tv.setTextColor(Color.BLUE);
            tv.setId(111);
            tv.setGravity(Gravity.CENTER);
            lpContainer.addView(tv, rLp);

            rLp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rLp2.addRule(RelativeLayout.BELOW, 111);

            tv2.setText(adDomain.getTopic());
            tv2.setTextSize(12);
            tv2.setTextColor(Color.BLACK);
            tv2.setId(121);
            tv2.setGravity(Gravity.CENTER);
            lpContainer.addView(tv2, rLp2);

        } else if(adDomain.getAdType().equals("image")){
            // Image splash: the image fills the whole container with centre crop. The placeholder
            // covers the screen while Glide loads.
            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setId(100);

                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.jinju);
                options.dontAnimate();
                Glide.with(mActivity.getApplicationContext()).load(bitMapInfo.sadImageBitMap).apply(options).into(iv);

                lpContainer.addView(iv, rLp);
            }
        } else if(adDomain.getAdType().equals("hybrid")){
            // Hybrid splash: a full-width image band centred vertically. The title is a sixth of
            // containerHeight from the top and the topic a sixth from the bottom.
            if (!bitMapInfo.sadImageBitMap.isEmpty()) {
                RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, containerHeight);
                rLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                rLp.leftMargin = 2;
                rLp.rightMargin = 2;
                Glide.with(mActivity.getApplicationContext()).load(bitMapInfo.sadImageBitMap).into(iv);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setId(100);
                // set LayoutPrams
                lpContainer.addView(iv, rLp);
            }

            RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rLp.topMargin = containerHeight / 6;
            rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            tv.setText(adDomain.getTitle());
            tv.setTextSize(14);
            tv.setTextColor(Color.BLUE);
            tv.setId(111);
            tv.setGravity(Gravity.CENTER);
            lpContainer.addView(tv, rLp);

            rLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rLp.bottomMargin = containerHeight / 6;
            rLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            tv2.setText(adDomain.getTopic());
            tv2.setTextSize(12);
            tv2.setTextColor(Color.BLACK);
            tv2.setId(121);
            tv2.setGravity(Gravity.CENTER);
            lpContainer.addView(tv2, rLp);

        } else {
            lpContainer.setBackgroundColor(Color.TRANSPARENT);
            webShow = new WebShow(mActivity, lpContainer, adDomain.getImgUrl(), handler);
        }
    }

    /**
     * Splash ads get a transparent Button twice as wide as high, whose text DialogTimer updates
     * each second. Other ads get a small square ImageView, but only if extraCloseFlag is set.
     * Example: a short screen side of 1080 gives a 168 × 336 skip button, or a 56-pixel square
     * close icon.
     */
    public void addCloseButton(String imgLogo,int containerWidth) {
        View view;
        int height;
        int width;

        if (adDomain.getAdShowType().equals("open_screen")) {
            height = (int) (GlobalUtils.getMinScreenSize(mActivity) / 6.4f);
            width = height * 2;
            view = new Button(mActivity);
            view.setBackgroundResource(0);
            ((Button) view).setText("");
        } else {
            UtilsLog.i("tttt extraCloseFlag:"+extraCloseFlag);
            // Returning here leaves non-splash ads with no close control. The host must remove
            // them itself.
            if (!extraCloseFlag)return;
            height = (int) (GlobalUtils.getMinScreenSize(mActivity) / 6.4f / 3f);
            width = height;
            view = new ImageView(mActivity);

            // The close image URL comes from doInBackground. When it is empty, the bundled
            // close_new.png is read from the classpath and decoded synchronously.
            if (!imgLogo.isEmpty()){
                Glide.with(mActivity.getApplicationContext()).load(imgLogo).into((ImageView) view);
            }else{
                InputStream in = getClass().getResourceAsStream("/assets/close_new.png");
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                ((ImageView) view).setImageBitmap(bitmap);
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }

        // On close, the show-ping timer is cancelled so an ad closed within two seconds sends no
        // show pings. A running splash countdown is cancelled and onFinish is called by hand, so
        // AD_SPLASH_FINISH_SUCCESS is sent before AD_CLOSE_SUCCESS.
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("111", "closeButton11111");
                // 关闭页面
                if (timerShowCheck != null){
                    timerShowCheck.cancel();
                }

                if (!timer.finish){
                    timer.cancel();
                    timer.onFinish();
                }

                Message msg = Message.obtain();
                msg.what = 5;
                msg.arg1 = Globals.AD_CLOSE_SUCCESS;
                handler.sendMessage(msg);
            }
        });

        UtilsLog.i("tttt getWidth0:"+viewParent.getWidth() + ":" + lpContainer.getWidth() );

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);

        // Reference width for placing the splash button: the parent's width when measured, else
        // the short screen side.
        int CWidth = (int) GlobalUtils.getMinScreenSize(mActivity);
        if (viewParent.getWidth()>0) {
            CWidth = viewParent.getWidth();
        }

        if (adDomain.getAdShowType().equals("banner")) {
            rlp.rightMargin = 2;
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if (adDomain.getAdShowType().equals("insert_screen")) {
            rlp.rightMargin = 2;
            rlp.topMargin = 2;
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Dialog-mode insert ads put the close icon on the parent, 10 pixels from the top
            // right, because the container itself fills the parent. The method ends here, so the
            // splash timer step is not reached.
            if (insertDialogFlag) {
                rlp.rightMargin = 10;
                rlp.topMargin = 10;
                viewParent.addView(view, rlp);
                return;
            }
        } else if (adDomain.getAdShowType().equals("open_screen")) {
            // The splash button is placed from the left. Example: CWidth 1080 and width 336 give a
            // left margin of 742, leaving 2 pixels on the right.
            rlp.leftMargin = CWidth - width - 2;
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        lpContainer.addView(view, rlp);

        // finish is set false before start so the click and close handlers know a countdown is
        // running and cancel it.
        if (adDomain.getAdShowType().equals("open_screen")) {
            timer.setView(view);
            timer.finish = false;
            timer.start();
        }
    }

    /**
     * Same placement, click handling and splash countdown as the two-argument variant, except that
     * non-splash ads always show the bundled close_new.png icon.
     */
    public void addCloseButton() {
        View view;
        int height;
        int width;

        if (adDomain.getAdShowType().equals("open_screen")) {
            height = (int) (GlobalUtils.getMinScreenSize(mActivity) / 6.4f);
            width = height * 2;
            view = new Button(mActivity);
            view.setBackgroundResource(0);
            ((Button) view).setText("");
        } else {
            UtilsLog.i("tttt extraCloseFlag:"+extraCloseFlag);
            if (!extraCloseFlag)return;
            height = (int) (GlobalUtils.getMinScreenSize(mActivity) / 6.4f / 3f);
            width = height;
            view = new ImageView(mActivity);

            InputStream in = getClass().getResourceAsStream("/assets/close_new.png");
            Bitmap bitmap =  BitmapFactory.decodeStream(in);

            ((ImageView) view).setImageBitmap(bitmap);
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("111", "closeButton");
                // 关闭页面
                if (timerShowCheck != null){
                    timerShowCheck.cancel();
                }

                if (!timer.finish){
                    timer.cancel();
                    timer.onFinish();
                }

                Message msg = Message.obtain();
                msg.what = 5;
                msg.arg1 = Globals.AD_CLOSE_SUCCESS;
                handler.sendMessage(msg);
            }
        });

        UtilsLog.i("tttt getWidth0:"+viewParent.getWidth() + ":" + lpContainer.getWidth() );

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);

        // The parent's width, when measured, replaces the short screen side as the reference for
        // the splash button position.
        int CWidth = (int) GlobalUtils.getMinScreenSize(mActivity);
        if (viewParent.getWidth()>0)CWidth = viewParent.getWidth();

        if (adDomain.getAdShowType().equals("banner")) {
            rlp.rightMargin = 2;
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if (adDomain.getAdShowType().equals("insert_screen")) {
            rlp.rightMargin = 2;
            rlp.topMargin = 2;
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (insertDialogFlag) {
                rlp.rightMargin = 10;
                rlp.topMargin = 10;
                viewParent.addView(view, rlp);
                return;
            }
        } else if (adDomain.getAdShowType().equals("open_screen")) {
            rlp.leftMargin = CWidth - width - 2;
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        lpContainer.addView(view, rlp);

        if (adDomain.getAdShowType().equals("open_screen")) {
            timer.setView(view);
            timer.finish = false;
            timer.start();
        }
    }

    /**
     * Packs the raw screen coordinates of the last press and release into a Position and
     * serializes it with Gson. Each value is the float's String.valueOf form, for example "10.0".
     */
    private String getClickPosition(){
        Position position = new Position();
        position.down_x = String.valueOf(down_X);
        position.down_y = String.valueOf(down_Y);
        position.up_x = String.valueOf(up_X);
        position.up_y = String.valueOf(up_Y);
        String post = new Gson().toJson(position);
        UtilsLog.i("Position check Status: " + post);

        return post;
    }

    /**
     * Replaces each SZST_ placeholder token with a container-relative coordinate. Tokens not
     * present leave the string unchanged. Example: "x=SZST_DX&y=SZST_DY" with a press at (35.0,
     * 12.5) becomes "x=35.0&y=12.5".
     */
    public String getClickReplace(String oldString){
        String post = oldString.replace("SZST_DX",String.valueOf(down_R_X))
                .replace("SZST_DY",String.valueOf(down_R_Y))
                .replace("SZST_UX",String.valueOf(up_R_X))
                .replace("SZST_UY",String.valueOf(up_R_Y));
        UtilsLog.i("Position check Status: " + post);

        return post;
    }

    /**
     * This runs on a new thread, so the field updates and the service start happen off the UI
     * thread. The response must have "ret" equal to 0 and a "data" value that parses as JSON with
     * "dstlink" and "clickid". Any missing field throws, the catch ends the attempt, and no
     * download starts. Otherwise the download fetches dstlink.
     */
    public void pingUrlClickSpecial(String url) {
        final String urlStr = url;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking HTTP GET, which is why this runs on its own thread. The UI thread has
                // already sent AD_CLICK_SUCCESS by the time this returns.
                String response = NetUtil.urlGet(urlStr);
                // An empty response ends the attempt quietly, with no download and no message to
                // the handler.
                if (response.equals("")) {
                    return;
                }

                try {
                    UtilsLog.i("pingUrlClickSpecial check Status: " + response);
                    JSONObject object = new JSONObject(response);
                    int ret = object.getInt("ret");

                    // Any non-zero ret is dropped silently.
                    if (ret == 0) {
                        String data = object.getString("data");
                        JSONObject ojson = new JSONObject(data);

                        // dstlink is the real download address, the one the download service fetches
                        String dstlink = ojson.getString("dstlink");

                        String clickid = ojson.getString("clickid");

                        // The clickid is substituted by GlobalUtils.getClickIdReplace into the
                        // download, download-finish and install lists. The active list is passed
                        // on unchanged.
                        List<String> downs = new ArrayList<>();
                        for (int i = 0; i < adDomain.getDownload().size(); i++) {
                            downs.add(GlobalUtils.getClickIdReplace(adDomain.getDownload().get(i).toString(),clickid));
                        }
                        adDomain.setDownload(downs);

                        List<String> downloadFinish = new ArrayList<>();
                        for (int i = 0; i < adDomain.getDownloadFinish().size(); i++) {
                            downloadFinish.add(GlobalUtils.getClickIdReplace(adDomain.getDownloadFinish().get(i).toString(),clickid));
                        }
                        adDomain.setDownloadFinish(downloadFinish);

                        List<String> install = new ArrayList<>();
                        for (int i = 0; i < adDomain.getInstall().size(); i++) {
                            install.add(GlobalUtils.getClickIdReplace(adDomain.getInstall().get(i).toString(),clickid));
                        }
                        adDomain.setInstall(install);

                        // 下载
                        AdDownLoadInfo infos = new AdDownLoadInfo();
                        infos.setActive(adDomain.getActive());
                        infos.setDownload(adDomain.getDownload());
                        infos.setDownloadFinish(adDomain.getDownloadFinish());
                        infos.setInstall(adDomain.getInstall());
                        infos.setTargetName(adDomain.getTargetName());
                        infos.setTargetAppName(adDomain.getTargetAppName());
                        // The service downloads dstlink instead of the ad's stored target URL.
                        infos.setTargetUrl(dstlink);
                        infos.setTargetSize(adDomain.getTargetSize());
                        Intent adsService = new Intent(mActivity, DownloadService.class);
                        adsService.putExtra("key", "ok");
                        //messenger用于传递线程之间的数据
                        adsService.putExtra("messenger", new Messenger(handler));
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("ad_domain", infos);
                        adsService.putExtras(mbundle);
                        mActivity.startService(adsService);
                    }
                } catch (Exception e) {
                    // malformed responses are ignored
                }
            }
        }).start();
    }

    /**
     * Opens the URL stream and decodes it into a Bitmap. The result is null when the URL is
     * invalid, the stream fails or the data is not a decodable image, since every exception is
     * caught here.
     */
    private Bitmap downloadAdsInfo(String url) {
        Bitmap bitMap = null;
        URL fileUrl;
        InputStream is;
        try {
            fileUrl = new URL(url);
            is = fileUrl.openStream();
            bitMap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitMap;
    }

    /**
     * Null for native ads. Non-null once a web-type ad has been built.
     */
    public WebShow getWebShow(){return webShow;}

    /**
     * Timers are only cancelled here, not finished, so destroying sends no
     * AD_SPLASH_FINISH_SUCCESS and no show pings.
     */
    public void destroy() {
        // Only web-type ads have a web view to release.
        if (webShow != null) webShow.destroyWebview();

        // Cancelled only while running, so a finished or never-started countdown is left alone.
        if (!timer.finish) timer.cancel();

        if (timerShowCheck != null)timerShowCheck.cancel();

    }

    /**
     * CountDownTimer for the splash skip button. finish is true when idle or done and false while
     * counting. addCloseButton and onFinish are the only places that change it.
     */
    class DialogTimer extends CountDownTimer {
        public View view;

        public Boolean finish = true;

        /**
         * ShowTask always builds this with 5000 ms total and 1000 ms ticks, giving roughly five
         * label updates.
         */
        public DialogTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Must be given the splash Button before start, because onTick casts the view to Button.
         */
        public void setView(View v) {
            this.view = v;
        }

        // 不断的调用onTick
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds left. For example, 4987 ms remaining shows
            // "4秒跳过".
            String msgBody = (millisUntilFinished / 1000) + "秒跳过";
            ((Button) view).setText(msgBody);
            ((Button) view).setTextColor(Color.WHITE);
        }

        // onFinish在计时到0的时候调用
        @Override
        public void onFinish() {
            // 计时完毕的方法
            finish = true;
            // finish is already true when the message goes out, so handlers reacting to it see the
            // countdown as over.
            Message msg = Message.obtain();
            msg.what = 5;
            // AD_SPLASH_FINISH_SUCCESS tells the handler the splash countdown has ended, either
            // naturally or through the skip button.
            msg.arg1 = Globals.AD_SPLASH_FINISH_SUCCESS;
            handler.sendMessage(msg);
        }
    }
}
