/*
 * Wraps a FeedBackHandler built from the host Activity, an ad type and a position id, and drives
 * it by posting empty messages with fixed codes: 1 to load, 8 to only request, 9 to only parse and
 * 6 to free. Each public method only enqueues its code, so the work runs later on the handler's
 * looper, in the order the calls were made.
 */
package com.tallarex.ssknife.ad.use;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.tallarex.ssknife.ad.Interface.MedResult;
import com.tallarex.ssknife.ad.service.FeedBackHandler;

public class MediaShow {
    private Activity mActivity;
    private Handler handler;
    MedResult callback;

    public MediaShow(Context ctx, String adType, String posId) {
        // The cast requires ctx to be an Activity; any other Context throws ClassCastException
        // here.
        mActivity = (Activity) ctx;
        // This constructor passes no view and no callback, so callback stays null.
        handler = new FeedBackHandler(mActivity, adType, posId);
    }

    public MediaShow(Context ctx, ViewGroup ADView, String adType, String posId, MedResult onResult) {
        mActivity = (Activity) ctx;
        callback = onResult;
        handler = new FeedBackHandler(mActivity, ADView, adType, posId, onResult);
    }

    /**
     * ADView 用于设置传进来的viewgroup
     */
    public MediaShow(Context ctx, ViewGroup ADView, String adType, String posId, Boolean extraCloseFlag, Boolean insertDialogFlag, MedResult onResult) {
        mActivity = (Activity) ctx;
        callback = onResult;
        handler = new FeedBackHandler(mActivity, ADView, adType, posId, extraCloseFlag, insertDialogFlag, onResult);
    }
    public void loadInfos() {
        if(handler != null){
            // What code 1 triggers is decided by FeedBackHandler's message handling, as are codes
            // 8, 9 and 6 below.
            handler.sendEmptyMessage(1);
        }
    }

    public void onlyRequest() {
        if(handler != null){
            handler.sendEmptyMessage(8);
        }
    }

    public void onlyParse() {
        if(handler != null){
            handler.sendEmptyMessage(9);
        }
    }

    public void freeInfos() {
        if(handler != null){
            handler.sendEmptyMessage(6);
        }
    }

}
