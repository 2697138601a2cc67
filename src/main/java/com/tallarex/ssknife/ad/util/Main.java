/*
 * Saves System.currentTimeMillis under one key per ad kind in the private ut_ad_time preferences.
 */
package com.tallarex.ssknife.ad.util;

import android.content.Context;

/**
 * Records when a banner or an interstitial ad was last shown.
 */
public class Main {
    private static final String SP_NAME = "ut_ad_time";

    public static void saveLastBannerTime(Context context) {
        save(context, "last_banner_time");
    }

    public static void saveLastInsertTime(Context context) {
        save(context, "last_insert_time");
    }

    private static void save(Context context, String key) {
        // apply writes in the background, and each save overwrites the previous time under that
        // key.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }
}
