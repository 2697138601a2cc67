package com.tallarex.ssknife.ad.util;

import android.util.Log;

/**
 * The ad module's log, under one tag.
 */
public class UtilsLog {
    private static final String TAG = "UtAd";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
