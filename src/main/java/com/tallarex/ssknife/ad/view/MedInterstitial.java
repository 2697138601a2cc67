/*
 * Builds a dialog that hosts an interstitial ad and shows the dialog only after the ad reports a
 * successful show. The constructor checks connectivity at once, with no post, and either reaches
 * insertTest through adGet and getMedAd or reports NET_DISCONNECTED. insertTest inflates the
 * dialog, sizes the ad container and hands it to a MediaShow for the "insert_screen" slot. The
 * MediaShow result callback then drives the dialog: show and resize on success, dismiss and free
 * on close or any other status. freeAd lets the caller tear down the same pair early.
 */
package com.tallarex.ssknife.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tallarex.ssknife.ad.Interface.MedCallBack;
import com.tallarex.ssknife.ad.Interface.MedResult;
import com.tallarex.ssknife.ad.date.Globals;
import com.tallarex.ssknife.ad.use.MedSdk;
import com.tallarex.ssknife.ad.use.MediaShow;
import com.tallarex.ssknife.ad.util.Main;
import com.tallarex.ssknife.magnifier.R;

/**
 * insert
 */
public class MedInterstitial{

    private Activity mActivity;
    MedCallBack mMedCallBack;
    private Dialog mAdDialog;
    private RequestManager mRequestManager;
    MediaShow mediaShow;
    String pos;

    public MedInterstitial(Activity mactivity, MedCallBack medCallBack,String pos) {
        this.mActivity = mactivity;
        this.mMedCallBack = medCallBack;
        this.mRequestManager = Glide.with(mActivity);

        this.pos=pos;
        if (new MedSdk().isOnline(mActivity)) {
            adGet(mActivity);

        }else{
            mMedCallBack.getResult(Globals.NET_DISCONNECTED,false);
        }
    }

    /**
     * 展示广告
     */
    private void adGet(final Context context){
        getMedAd(context,22);
    }

    /**
     * 展示广告
     */
    private void getMedAd(final Context context, int type){
        // adGet and getMedAd only forward, so the whole request path ends in insertTest.
        insertTest(context);
    }

    private void insertTest(final Context context) {
        mAdDialog = new Dialog(context, R.style.native_insert_dialog);
        // The back key does not close the dialog. It closes only through the dismiss calls in the
        // result callback or in freeAd.
        mAdDialog.setCancelable(false);
        mAdDialog.setContentView(R.layout.ut_insert_ad_layout);

        final ViewGroup adDialogRoot = (ViewGroup)mAdDialog.findViewById(R.id.ut_insert_ad_root);
        adDialogRoot.setBackgroundColor(0);

        // The container's minimum size is a third of the screen width on both sides. For example,
        // a 1080-pixel-wide screen gives a 360 by 360 minimum. If the metrics are null the width
        // stays 0, so no minimum is set.
        int screen_width = 0;
        RelativeLayout container = (RelativeLayout) mAdDialog.findViewById(R.id.ut_web_ad_root);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            screen_width = dm.widthPixels;
        }
        screen_width = screen_width / 3;
        container.setMinimumWidth(screen_width);

        container.setMinimumHeight(screen_width);

        container.setBackgroundColor(0);
        mediaShow = new MediaShow(context, container, "insert_screen", pos, true, true,new MedResult() {
            @Override
            public void getMyResult(int status, Boolean isshow) {
                Log.e("1111", "status:" + status);
                switch (status) {
                    case Globals.AD_SUCCESS_SHOW:
                        // A success that arrives while the activity is finishing is dropped
                        // entirely: no saved time, no dialog and no callback. Showing a dialog on
                        // a finishing activity's window can fail.
                        if(((Activity)context).isFinishing()){
                            return;
                        }
                        //展示广告
                        Main.saveLastInsertTime(context);
                        // The window attributes are changed after show. On a 1080 by 1920 screen
                        // the dialog becomes 945 by 960 pixels, since 1080*7/8 = 945 and 1920*6/12
                        // = 960.
                        mAdDialog.show();
                        // A failed resize is only logged, so the caller still receives the success
                        // callback.
                        try {
                            // 调整dialog  背景大小
                            DisplayMetrics dm = context.getResources().getDisplayMetrics();
                            android.view.WindowManager.LayoutParams lp = mAdDialog.getWindow().getAttributes();
                            lp.width = (dm.widthPixels) * 7 / 8;
                            lp.height = (dm.heightPixels) * 6 / 12;
                            mAdDialog.getWindow().setAttributes(lp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mMedCallBack.getResult(status,isshow);
                        break;
                    case Globals.AD_CLICK_SUCCESS:
                        //code:11 请求广告成功
                        mMedCallBack.getResult(status,isshow);
                        break;
                    // The close path and the default path both dismiss the dialog and free the
                    // MediaShow before reporting, with isshow forced to false.
                    case Globals.AD_CLOSE_SUCCESS:
                        //code:13 离开
                        if (mAdDialog != null) {
                            if (mAdDialog.isShowing()) {
                                mAdDialog.dismiss();
                            }
                        }
                        mediaShow.freeInfos();
                        mMedCallBack.getResult(status, false);
                        break;
                    default:
                        if (mAdDialog != null) {
                            if (mAdDialog.isShowing()) {
                                mAdDialog.dismiss();
                            }
                        }
                        mediaShow.freeInfos();
                        //请求广告失败
                        mMedCallBack.getResult(status, false);
                        break;
                }
            }

            @Override
            public void getStatics(int status) {
                Log.e("tttt", "status:" + status);
                // Every statistics status is ignored for interstitials.
                switch (status) {
                    default:
                        break;
                }
            }

        });
        // Loading starts only after mediaShow is assigned, so the callback can call freeInfos on
        // it.
        mediaShow.loadInfos();
    }

    /**
     * Both members are null-checked, so calling this after an offline constructor, when insertTest
     * never ran, does nothing.
     */
    public void freeAd() {
        if(mediaShow!=null) {
            mediaShow.freeInfos();
        }
        if (mAdDialog != null) {
            if (mAdDialog.isShowing()) {
                mAdDialog.dismiss();
            }
        }

    }
}
