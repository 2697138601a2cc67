/*
 * Wraps SharedPreferences for named private preference files that hold string values: bulk save,
 * single read, remove, read-all, reverse lookup of a key by its value, and a key-presence test.
 * Each call reopens the named file with getSharedPreferences, and writes use commit, so they are
 * on disk before the method returns. The constants are intent action names, preference file names
 * and report flag values shared with other code.
 */
package com.tallarex.ssknife.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public class CommonUtil {
    public static final String PKG_ACT = "com.ut.activate.intent";
    public static final String PKG_ACT_NOTE = "com.ut.activate.intent.note";
    public static final String PKG_INSTALLED = "com.ut.installed.intent";

    public static final String APK_REPORT = "apps_report";
    public static final String APK_LOCAL = "apps_local";
    public static final String APK_URL = "apps_url";
    public static final String APK_NOTE = "apps_note";
    public static final String APK_NAME = "apps_name";

    public static final String FLAG_IN_REPORT = "install";
    public static final String FLAG_ACT_REPORT = "active";

    public static final String CONFIG_ACT_SWITCH_ON = "com.ut.switch.on";

    /**
     * 保存多个信息
     */
    public static void saveInfos(Context ctx, String spName, Map<String,String> infos) {
        // An spName that does not exist yet is created on the first write.
        SharedPreferences appSettings = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE );
        SharedPreferences.Editor infoEditor = appSettings.edit();
        for(Map.Entry<String,String>entry:infos.entrySet()){
            infoEditor.putString(entry.getKey(), entry.getValue());
        }
        // All entries go into one edit, so commit applies them together; commit's boolean result
        // is not checked. An empty map commits nothing.
        infoEditor.commit();
    }

    /**
     * 获取数据
     */
    public static String getInfosValue(Context ctx, String spName, String key) {
        SharedPreferences appSettings = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE );
        // Returns null when the key is absent.
        return appSettings.getString(key, null);
    }

    /**
     * 删除对应key的数据
     */
    public static void removeInfos(Context ctx, String spName, String key) {
        SharedPreferences appSettings = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE );
        SharedPreferences.Editor infoEditor = appSettings.edit();
        infoEditor.remove(key);
        // Removing a key that is absent leaves the file unchanged.
        infoEditor.commit();
    }


    /**
     * 获取所有数据
     */
    public static Map<String, ?> getInfosAll(Context ctx, String spName) {
        SharedPreferences appSettings = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE );
        return appSettings.getAll();
    }

    /**
     * 获取key
     */
    public static String getInfosKey(Context ctx, String spName, String value) {
        SharedPreferences appSettings = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE );
        // Assumes every value in the file is a String, as saveInfos and putString write them.
        Map<String,String> infos = (Map<String, String>) appSettings.getAll();
        for(Map.Entry<String,String>entry:infos.entrySet()){
            Log.i("获取的key："+entry.getKey(), "获取的value:"+appSettings.getString(entry.getKey(),""));
            // Returns the first key whose value matches. When several keys share the value, which
            // one wins depends on the map's iteration order; null means no match.
            if(entry.getValue().equals(value)){
                return entry.getKey();
            }
        }
        return null;
    }

    public static Boolean containInfosKey(Context ctx, String spName, String key) {
        SharedPreferences appSettings = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE );
        Map<String,String> infos = (Map<String, String>) appSettings.getAll();
        for(Map.Entry<String,String>entry:infos.entrySet()){
            Log.i("获取的key："+entry.getKey(), "获取的value:"+appSettings.getString(entry.getKey(),""));
            // Keys are matched exactly, case included; an empty file returns false.
            if(entry.getKey().equals(key)){
                return true;
            }
        }
        return false;
    }
}
