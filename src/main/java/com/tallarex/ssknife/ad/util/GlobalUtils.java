/*
 * Static helpers shared by the ad code: MD5 hex hashing, screen and network checks, time and date
 * formatting, stream reading, SharedPreferences values for daily bookkeeping, file writing to a
 * given path or to app-private storage, Gson conversion, the manifest key lookup and
 * cache-directory selection. readFile reads the static appContext, so setAppContext must run
 * before it. The "refer_daily" file holds a date string, a status date string and an hour, and
 * "config_ad_req" holds two daily integer flags.
 */
package com.tallarex.ssknife.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GlobalUtils {

    /**
     * Stays null until setAppContext runs, and until then readFile's failure is caught and it
     * returns "".
     */
    private static Context appContext;

    public static final String hostId = "YOUR_HOST_ID";
    public static final String sdkPkg = "com.ut.ad";
    public static final String sdkVersionCode = "00000001";



    public static final String sdkChannel = "";

    
	 public static final String CACHE_DIR = "/tallarex/";
    /**
     * 	网络类型
     */
    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_2G = 2;
    public static final int NETWORN_3G = 3;
    public static final int NETWORN_4G = 4;
    public static final int NETWORN_MOBILE = 5;
    public static final int NETWORN_WIFI = 100;
    
	 /**
	  * Provider indexes numbered 0 to 6.
	  */
	 public static final int AD_P_BAIDU = 0;
	 public static final int AD_P_GDT = 1;
	 public static final int AD_P_TALLAREX = 2;
	 public static final int AD_P_3 = 3;
	 public static final int AD_P_4 = 4;
	 public static final int AD_P_5 = 5;
	 public static final int AD_P_6 = 6;

    public static final String OneMob = "OneMob";
    /**
     * Mutable; starts out equal to OneMob.
     */
    public static String CP_TEST = OneMob;

    public static final float INSERT_RATIO = 0.875f;

    public static String md5(final String s) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    s.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(
                    "Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(
                    "Huh, UTF-8 should be supported?", e);
        }

        // Each digest byte becomes two hex characters, so the 16-byte MD5 digest yields 32
        // lowercase characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF turns a negative byte into 0..255, for example -1 becomes 255, which is
            // "ff". toHexString drops leading zeros, so bytes below 0x10 get a "0" first: 0x0A
            // gives "0a", not "a".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer
                    .toHexString(b & 0xFF));
        }
        return hex.toString();
    }


    /**
     * 是否为Pad
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        // Masks the screen size bits, so both LARGE and XLARGE screens count as a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 是否有网
     * @param context
     * @return
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     *   获取小时数
     */
    public static int getHour() {

        Calendar mCal = Calendar.getInstance();
        // 返回当前时间对象
        mCal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Converts the 12-hour field to 0..23 in GMT+8, whatever the device zone is: 3 PM gives
        // AM_PM 1 and HOUR 3, so it returns 15. Noon gives 12 and midnight gives 0.
        if (mCal.get(Calendar.AM_PM) == 0)
            return mCal.get(Calendar.HOUR);
        else
            return (mCal.get(Calendar.HOUR) + 12);
    }

    public static long data2MillionSec(String str) {
        // The pattern is parsed in the device's default time zone; input that is null or
        // unparsable ends in the catch.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        try {
            Date date = formatter.parse(str);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is the failure value, which is the same as the epoch instant.
        return 0;
    }

    /**
     * 将输入流中的JSON数据转化为String数据
     * @param in
     * @return
     */
    public static String inputStream2String(InputStream in) {
        // Decodes with the platform default charset and drops line breaks, so multi-line JSON
        // comes back as one line; on a read error it returns what was read so far.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer result = new StringBuffer();
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /*
     * 当前日期（字符型）
     */
    public static void saveReferDateSts(final String dateSr, Context context) {
        SharedPreferences s = context.getSharedPreferences("refer_daily",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        editor.putString("date_sts", dateSr);
        editor.commit();
    }

    public static String getReferDateSts( Context context) {
        SharedPreferences s = context.getSharedPreferences("refer_daily",
                Context.MODE_PRIVATE);
        // Returns "" when no status date was ever saved.
        return s.getString("date_sts", "");
    }
	/*
	 * 上次发生date（字符型）
	 */
    public static void saveReferDate(Context context, final String dateSr) {
        SharedPreferences s = context.getSharedPreferences("refer_daily",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        editor.putString("date", dateSr);
        editor.commit();
    }

    public static String getReferDate( Context context) {
        SharedPreferences s = context.getSharedPreferences("refer_daily",
                Context.MODE_PRIVATE);
        return s.getString("date", "");
    }

	/*
	 * 上次发生hour（数值型）
	 */
    public static void saveReferHour( Context context, int h) {
        SharedPreferences s = context.getSharedPreferences("refer_daily",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = s.edit();
        editor.putInt("hour", h);
        editor.commit();
    }

    public static int getReferHour( Context context) {
        SharedPreferences s = context.getSharedPreferences("refer_daily",
                Context.MODE_PRIVATE);
        // Returns 0 when no hour was saved, which cannot be told apart from a saved hour 0.
        return s.getInt("hour", 0);
    }

    /**
     *  每天广告配置请求次数
     */
	public static void saveConfigDailyFlag(Context context, int flag) {
		SharedPreferences s = context.getSharedPreferences("config_ad_req",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putInt("daily", flag);
		editor.commit();
	}

    public static int getConfigDailyFlag(Context context) {
        SharedPreferences s = context.getSharedPreferences("config_ad_req",
                Context.MODE_PRIVATE);
        // "daily" and "daily_w" are separate keys in the same "config_ad_req" file, and each
        // defaults to 0.
        return s.getInt("daily", 0);
    }
    
    public static void saveWhiteAppsDailyFlag(Context context, int flag) {
		SharedPreferences s = context.getSharedPreferences("config_ad_req",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = s.edit();
		editor.putInt("daily_w", flag);
		editor.commit();
	}
    
    public static int getWhiteAppsDailyFlag(Context context) {
        SharedPreferences s = context.getSharedPreferences("config_ad_req",
                Context.MODE_PRIVATE);
        return s.getInt("daily_w", 0);
    }


    /*
         * 读取txt文件的内容
          * Param  想要读取的文件对象
           * Return 返回文件内容
           */
    public static String readFile(String fileName) {
        String result = "";
        try {
            Context context = getAppContext();
            FileInputStream in = context.openFileInput(fileName);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8.
            // Any failure, including a missing file or an unset appContext, returns "".
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = new String(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    // 创建目录Path后，将内容写入fileName文件
    public static boolean writeToTxt( String fileName, String Path, String ConteSTR, Boolean mBoolean) {
        BufferedWriter bw = null;
        // Path is a directory created with mkdir, which makes only the last level. fileName is
        // opened as given and is not joined to Path.
        File dirHandle = new File(Path);
        UtilsLog.i("dir:" + Path);
        if (!dirHandle.exists()) {
            dirHandle.mkdir();
        }

        try {
            if (fileName != null) {

                // mBoolean true appends to the file; false truncates it first.
                OutputStreamWriter fstream = new OutputStreamWriter(
                        new FileOutputStream(fileName,mBoolean),
                        Charset.forName("UTF-8"));
                bw = new BufferedWriter(fstream, 2048);
            }
        } catch (Exception e) {
            // After an open failure, or when fileName is null, bw is null, so the write below
            // throws and the method returns false.
            bw = null;
        }

        try {
            bw.write(ConteSTR);
            // Every call adds a trailing newline, so repeated appends store one record per line.
            bw.write("\n");
            bw.flush();
            bw.close();
        } catch (Exception e) {
            Log.e("errlog", e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * 写到内部存储器
     * @param fileName
     * @param ConteSTR
     * @return
     */
    public static boolean writeToTxt_prevate(String fileName, Context mcontext,String ConteSTR,Boolean mBoolean) {
        BufferedWriter bw = null;
        Context context = mcontext;
        FileOutputStream fout = null;
        try {
            // A null fileName skips the open, so bw stays null and the method returns false.
            if (fileName != null) {
                // mBoolean true appends to the file in the app's internal storage, false
                // replaces its content.
                fout = context.openFileOutput(fileName,
                        mBoolean ? Context.MODE_APPEND : Context.MODE_PRIVATE);
                OutputStreamWriter fstream = new OutputStreamWriter(
                        fout,
                        Charset.forName("UTF-8"));
                bw = new BufferedWriter(fstream, 2048);
            }
        } catch (Exception e) {
            // As in writeToTxt, a failed open leads to a false return from the write block.
            bw = null;
        }

        try {
            bw.write(ConteSTR);
            bw.write("\n");
            bw.flush();
            bw.close();
        } catch (Exception e) {
            Log.e("errlog", e.getMessage(), e);
            return false;
        }
        return true;
    }


	/**
	 * 对象转化为String
	 * * @param object

	 *
	 * @return 返回对象对应的json格式数据
	 */
    public static String object2Jsonstr(Object object) {
        Gson gson = new Gson();
        // A new Gson is built on each call; a null object serialises to "null".
        return gson.toJson(object);
    }

    /**
     * 从String转化为Object对象
     * @param jsonString
     * @return  返回json格式对应的对象
     */
    public static Object jsonstr2Object(String jsonString) {
        Object object = null;
        try {
            Gson gson = new Gson();
            // A TypeToken of Object lets Gson choose generic types: objects become maps, arrays
            // become lists and numbers become Double, so {"a":1} yields a map with a = 1.0.
            Type type = new TypeToken<Object>() {
            }.getType();
            object = gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
        }
        return object;
    }

    public static float getWidthSize(Context ctx) {
        float result;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Pixel size for the current orientation, so rotating the device swaps width and height.
        result = dm.widthPixels;
        return result;
    }

    public static float getHeightSize(Context ctx) {
        float result;
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        result = dm.heightPixels;
        return result;
    }

    public static float getMinScreenSize(Context context) {
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Independent of orientation: a 1080x1920 screen gives 1080 here and 1920 from
        // getMaxScreenSize, whichever way it is held.
        return Math.min(screenWidth, screenHeight);
    }

    public static float getMaxScreenSize(Context context) {
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return Math.max(screenWidth, screenHeight);
    }

    public static void setAppContext(Context context){
        appContext = context;
    }

    //获取ApplicationContext
    public static Context getAppContext() {
        return appContext;
    }

    /**
     *   返回日期（字符型）
     */
    public static String getCurDate(long now) {

        // Formats in the device's default time zone, unlike getHour's fixed GMT+8, so the two can
        // disagree about the day near midnight.
        SimpleDateFormat format= new SimpleDateFormat( "yyyy-MM-dd");
        Date date= new Date(now);

        return format.format(date);
    }

    /**
     *   返回时间（字符型）
     */
    public static String getCurTime(long now) {

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(now);

        return format.format(date);
    }

    /**
     * 从AndroidMainfest.xml中获取SDK密钥参数
     * 密钥字段为"UTAD_KEY"
     * 若不存在，则返回"unknown"
     * @return
     */
    public static String getSdkKey(Context context) {
        // Same lookup as MedSdk's private helper, but public and static: it returns the UTAD_KEY
        // meta-data as text, or "unknown".
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            if (appInfo.metaData != null && appInfo.metaData.containsKey("UTAD_KEY")) {
                return String.valueOf(appInfo.metaData.get("UTAD_KEY"));
            }
        }
        return "unknown";
    }

    /**
     *  返回点击检测的clickURL
     * @param originalUrl
     * @return
     */
    public static String getClickIdReplace(String originalUrl, String clickIds){

        // Replaces every occurrence of the literal placeholder. A null clickIds becomes the text
        // "null", and a null originalUrl throws NullPointerException.
        String clickUrl = originalUrl.replace("SZST_CLID", String.valueOf(clickIds));
        UtilsLog.i("clickId check Status: " + clickUrl);
        return clickUrl;
    }

    /**
     * 拿到缓存文件夹的路径
     *
     * @param context
     * @return
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // 外部储存可用，或外部储存不可移动
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }
    /**
     * sdk 状态
     */
    public static class SdkStatusInfo {
        /**
         * A plain pair of name and status strings with no behaviour.
         */
        public String sdk_name;
        public String status;
    }

}
