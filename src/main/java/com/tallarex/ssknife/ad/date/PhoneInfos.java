/*
 * Collects device and app facts into public string fields once per process, and offers static
 * helpers for the network type, system bar heights and screen sizes. getInstance builds the single
 * instance on its first call under the class lock and hands the same object to every later caller,
 * so only the first Context is ever read. orEmpty turns each null the platform returns into an
 * empty string. The phone and wifi reads sit in their own try blocks, so a missing service or
 * permission leaves only those fields empty.
 */
package com.tallarex.ssknife.ad.date;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

/**
 * The device facts that the ad request sends, read once from the platform. A fact the platform
 * does not give (or does not give this app) is an empty string.
 */
public class PhoneInfos {
    /**
     * Created lazily by getInstance and never reset, so the Context passed on any later call is
     * ignored.
     */
    private static PhoneInfos instance;

    public String mPackageName = "";
    public String mAppVersionCode = "";
    public String mSysVersion = "";
    public String mScreenSize = "";
    public String mDensity = "";
    public String mModelName = "";
    public String mBrandName = "";
    public String mManufacturerName = "";
    public String mIMEI = "";
    public String mIMSI = "";
    public String mMac = "";
    public String mSsid = "";
    public String mAndroidId = "";
    public String mStationId = "";

    private PhoneInfos(Context context) {
        mPackageName = context.getPackageName();
        // If the lookup fails, the trace is printed and the version code stays empty.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(mPackageName, 0);
            mAppVersionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSysVersion = Build.VERSION.RELEASE;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, then height; for example, 1080 and 1920 give "1080x1920".
        mScreenSize = dm.widthPixels + "x" + dm.heightPixels;
        // The float density is written in its decimal form; for example, 3.0 becomes "3.0".
        mDensity = String.valueOf(dm.density);
        mModelName = Build.MODEL;
        mBrandName = Build.BRAND;
        mManufacturerName = Build.MANUFACTURER;
        mAndroidId = orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            // Any exception here ends all the remaining phone reads. This includes a
            // SecurityException or a CDMA cell location failing the GsmCellLocation cast. Because
            // IMSI is read before IMEI, a failure on IMEI keeps IMSI but leaves IMEI and the
            // station id empty.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mIMSI = orEmpty(tm.getSubscriberId());
            mIMEI = orEmpty(tm.getDeviceId());
            GsmCellLocation cell = (GsmCellLocation) tm.getCellLocation();
            if (cell != null) {
                mStationId = String.valueOf(cell.getCid());
            }
        } catch (Exception e) {
            // no phone, or no permission for it
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi = wm.getConnectionInfo();
            if (wifi != null) {
                mMac = orEmpty(wifi.getMacAddress());
                String ssid = wifi.getSSID();
                // "<unknown ssid>" is the platform's word for an SSID it does not give
                mSsid = ssid == null || ssid.equals("<unknown ssid>") ? "" : ssid;
            }
        } catch (Exception e) {
            // no wifi, or no permission for it
        }
    }

    /**
     * synchronized, so two threads making the first call together cannot build two instances.
     */
    public static synchronized PhoneInfos getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfos(context);
        }
        return instance;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** "wifi", the mobile network's subtype name, or "none". */
    public static String getNetworkStr(Context context) {
        // A missing or disconnected network gives "none". Any other connected type that is not
        // wifi gives its subtype name, or "" when that is null.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            return "none";
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return orEmpty(ni.getSubtypeName());
    }

    public static int getStatusHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /**
     * Looks up the framework's own dimen by name in the "android" package. getIdentifier returns 0
     * when no such resource exists, so a device without it reports a height of 0 rather than
     * throwing.
     */
    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The whole screen, system bars included, as "WxH". */
    public static String getFullScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills a fresh DisplayMetrics each call, so the cached mScreenSize is neither read nor
        // changed.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** The screen without the navigation bar, as "WxH". */
    public static String getNoHasVirtualKeyScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
