package com.tallarex.ssknife.magnifier;

import android.app.Application;

import com.tallarex.ssknife.DateUtils;

/**
 * The application. It holds the one DateUtils that the screens and the ad module share.
 */
public class MyApplicatioin extends Application {

    private static DateUtils dateUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        dateUtils = new DateUtils(this);
    }

    public static DateUtils getDateUtils() {
        return dateUtils;
    }
}
