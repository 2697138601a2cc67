/*
 * Requests an "open_screen" ad into a container the caller supplies and forwards the results to a
 * MedCallBack. As with the banner, the constructor posts to the container so its size is read
 * after layout. It then checks connectivity and either starts the load through adGet and getMedAd
 * or reports NET_DISCONNECTED. Unlike the banner, it always calls loadInfos and saves no show
 * time.
 */
package com.tallarex.ssknife.ad.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;

import com.tallarex.ssknife.ad.Interface.MedCallBack;
import com.tallarex.ssknife.ad.Interface.MedResult;
import com.tallarex.ssknife.ad.date.Globals;
import com.tallarex.ssknife.ad.use.MedSdk;
import com.tallarex.ssknife.ad.use.MediaShow;

/**
 * 开屏
 */
public class MedSplash {

    private Activity mActivity;
    private Button mCreativeButton;
    MediaShow mediaShow;
    MedCallBack mMedCallBack;
    ViewGroup brContainer;
    String pos;
    int mHeight = 0;
    int mWeight = 0;

    public MedSplash(Activity activity,ViewGroup container, MedCallBack medCallBack,String pos) {
        this.pos=pos;
        this.mActivity = activity;
        this.brContainer = container;
        this.mMedCallBack = medCallBack;
        // All of this work, including the offline callback, runs asynchronously after the
        // constructor has returned.
        brContainer.post(new Runnable() {
            @Override
            public void run() {
                mHeight = brContainer.getHeight();
                mWeight = brContainer.getWidth();
                if (new MedSdk().isOnline(mActivity)) {
                    adGet(mActivity);

                }else{
                    mMedCallBack.getResult(Globals.NET_DISCONNECTED,false);
                }
            }
        });
    }

    /**
     * 展示广告
     */
    private void adGet(final Context context){
        getMedAd(context);
    }

    /**
     *请求广告
     */
    private void getMedAd(final Context context){
        mediaShow = new MediaShow(context, brContainer, "open_screen", pos, new MedResult() {
            @Override
            public void getMyResult(int status,Boolean isshow) {
                Log.e("test","status:"+status);
                switch (status){
                    // Show and click statuses pass isshow through unchanged; every other status
                    // reports false.
                    case Globals.AD_SUCCESS_SHOW:
                        //code:10 展示广告成功
                        mMedCallBack.getResult(status,isshow);
                        break;
                    case Globals.AD_CLICK_SUCCESS:
                        //code:11 请求广告成功
                        mMedCallBack.getResult(status,isshow);
                        break;
                    default:
                        //请求广告失败
                        mMedCallBack.getResult(status,false);
                        break;
                }
            }

            // Statistics statuses are ignored for splash ads.
            @Override
            public void getStatics(int status) {

            }

        });

        mediaShow.loadInfos();
    }

    /**
     * 释放广告信息
     */
    public void freeAd(){
        if (mCreativeButton != null) {
            mCreativeButton = null;
        }
        // This is null until the posted runnable reaches getMedAd, so a freeAd before then, or
        // while offline, has nothing to release.
        if(mediaShow!=null){
            mediaShow.freeInfos();
        }
    }

}
