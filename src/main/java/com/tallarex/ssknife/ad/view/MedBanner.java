/*
 * Requests a banner ad into a container the caller supplies and passes each outcome on to a
 * MedCallBack. The constructor posts its work to the container, so the container's height and
 * width are read after layout. It then checks connectivity through MedSdk and either builds a
 * MediaShow for the "banner" slot or reports NET_DISCONNECTED. The MediaShow result callbacks map
 * onto the caller's callback, and freeAd releases the MediaShow when the caller is done.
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
import com.tallarex.ssknife.ad.util.Main;

/**
 * banner广告
 */
public class MedBanner{

    private Activity mActivity;
    private Button mCreativeButton;
    MediaShow mediaShow;
    MedCallBack mMedCallBack;
    ViewGroup brContainer;
    String pos;
    /**
     * Chooses the load path in getMedAd: 0 calls loadInfos and 1 calls onlyParse. Any other value
     * builds the MediaShow but starts no load.
     */
    int mType;
    /**
     * The size fields stay 0 until the posted runnable reads them from the container; mWeight
     * holds the width.
     */
    int mHeight = 0;
    int mWeight = 0;

    public MedBanner(Activity activity,ViewGroup container, MedCallBack medCallBack,int modeType,String pos) {
        this.mActivity = activity;
        this.brContainer = container;
        this.mMedCallBack = medCallBack;
        this.mType = modeType;
        this.pos = pos;
        // Posting runs the body after the current message, once the container has been laid out,
        // so getHeight and getWidth return real sizes rather than 0.
        brContainer.post(new Runnable() {
            @Override
            public void run() {
                mHeight = brContainer.getHeight();
                mWeight = brContainer.getWidth();
                if (new MedSdk().isOnline(mActivity)) {
                    getMedAd(mActivity);
                }else{
                    mMedCallBack.getResult(Globals.NET_DISCONNECTED,false);
                }
            }
        });
    }

    /**
     *请求广告
     */
    private void getMedAd(final Context context){
        mediaShow = new MediaShow(context, brContainer, "banner", pos, new MedResult() {
            @Override
            public void getMyResult(int status,Boolean isshow) {
                Log.e("test","status:"+status);
                switch (status){
                    case Globals.AD_SUCCESS_SHOW:
                        // Only a successful show saves the banner time; clicks and failures do
                        // not.
                        Main.saveLastBannerTime(context);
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

            @Override
            public void getStatics(int status) {
                Log.e("tttt","status:"+status);
                switch (status){
                    // getStatics forwards only AD_DOWNLOAD_COMPLETE, with false, and drops every
                    // other statistics status.
                    case Globals.AD_DOWNLOAD_COMPLETE:
                        //请求广告失败
                        mMedCallBack.getResult(status,false);
                        break;
                    default:
                        break;
                }
            }

        });
        if(mType==0) {
            mediaShow.loadInfos();

        }else if(mType==1) {
            mediaShow.onlyParse();

        }
    }

    /**
     * 释放广告信息
     */
    public void freeAd(){
        if (mCreativeButton != null) {
            mCreativeButton = null;
        }
        // mediaShow stays null until the posted runnable reaches getMedAd, so a freeAd before
        // then, or while offline, has nothing to release.
        if(mediaShow!=null){
            mediaShow.freeInfos();
        }
    }

}
