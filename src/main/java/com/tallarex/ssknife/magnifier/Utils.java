/*
 * Static helpers in three groups: a broadcast that asks a launcher to set the status bar colors,
 * checks against the running service list or the installed packages, and many get and set pairs
 * over SharedPreferences. Most pairs share the private file addata; typenumber lives in adtype,
 * callshown in callerdata and isJinju in its own file. Setters write with commit, which blocks
 * until the value is on disk; setJinju alone uses apply. Each getter supplies its own default, so
 * an unset key reads as false, 0, an empty string, the literal text null, true for isfirst, or
 * 86400 for two sleep times.
 */
package com.tallarex.ssknife.magnifier;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Action and extra keys of the status bar broadcast; they are public and not final, so
     * whatever values they hold when setStatusBarColor runs are the ones sent.
     */
    public static String ACTION_SET_SB_COLOR   = "com.zte.mifavorlauncher.support.SET_SB_COLOR";
    public static String TAG_SB_BGCOLOR        = "bgColor";
    public static String TAG_SB_FORECOLOR      = "foreColor";
    /**
     * Full class names that isWotuiWorked and isZZWorked match exactly against running services.
     */
    public static final String WotuiServiceName    = "com.unicom.push.shell.UnicomPushService";

    public static final String yatServiceName    = "com.fenrebex.shell.YTService";
    /**
     * This method sets the system status bar color
     * (bar background color/ foreground icon color)
     * by sending a broadcast to the launcher.
     */
    public static void setStatusBarColor(Context context, int bgColor, int foreColor) {

        // The intent is built even for a null context, but it is sent only when context is not
        // null, so a null context makes the call do nothing.
        Intent intent = new Intent();
        intent.setAction(ACTION_SET_SB_COLOR);
        intent.putExtra(TAG_SB_BGCOLOR, bgColor);
        intent.putExtra(TAG_SB_FORECOLOR, foreColor);
        if(context != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Takes the language of the current configuration locale; because of endsWith, a language of
     * zh gives true and en gives false.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    public static void saveAdType(Context context,String strType) {
        // Mode 0 is MODE_PRIVATE; every accessor of the addata file opens it the same way, so all
        // of them see one shared set of keys.
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putString("type", strType);
        editor.commit();
    }

    public static String getAdType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        // The default is the four-letter text null, not a null reference, so an unset type comes
        // back as a real string and never as null.
        return sp.getString("type", "null");
    }

    public static void saveAdTypeCN(Context context,String strType) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putString("typecn", strType);
        editor.commit();
    }

    public static String getAdTypeCN(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getString("typecn", "null");
    }

    /**
     * This flag and the boolean flags that follow are all stored in addata under their own keys
     * and read false until their setter has stored a value.
     */
    public static void setIsFacebook(Context context,boolean isFacebook) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("isfacebook", isFacebook);
        editor.commit();
    }

    public static boolean getIsFacebook(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("isfacebook", false);
    }

    public static void setIsStartapp(Context context,boolean isStartapp) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("isstartapp", isStartapp);
        editor.commit();
    }

    public static boolean getIsStartapp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("isstartapp", false);
    }

    public static void setIsBaidu(Context context,boolean IsBaidu) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("isbaidu", IsBaidu);
        editor.commit();
    }

    public static boolean getIsBaidu(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("isbaidu", false);
    }

    public static void setIsZhangZhong(Context context,boolean IsZhangZhong) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("iszhangzhong", IsZhangZhong);
        editor.commit();
    }

    public static boolean getIsZhangZhong(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("iszhangzhong", false);
    }

    public static void setIsCallOn(Context context,boolean IsCall) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("iscall", IsCall);
        editor.commit();
    }

    public static boolean getIsCallOn(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("iscall", false);
    }

    public static void setIsShenMi(Context context,boolean IsShenMi) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("isshenmi", IsShenMi);
        editor.commit();
    }

    public static boolean getIsShenMi(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("isshenmi", false);
    }

    /**
     * Stored as a string, unlike the boolean flags; an unset switch reads back as the text null.
     */
    public static void saveShenmiSwitch(Context context,String strShenmiSwitch) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putString("shenmiSwitch", strShenmiSwitch);
        editor.commit();
    }

    public static String getShenmiSwitch(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getString("shenmiSwitch", "null");
    }

    /**
     * Stored with putLong and read with getLong; a key must keep the same type, because reading it
     * with a getter of another type throws ClassCastException.
     */
    public static void setShenmiSleepTime(Context context,long strShenmiSleeptime) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putLong("smsleep", strShenmiSleeptime);
        editor.commit();
    }

    /**
     * Reads 0 when nothing is stored, and the same holds for getShenmiLastStartTime below.
     */
    public static long getShenmiSleepTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getLong("smsleep", 0);
    }
    
    public static void setShenmiLastStartTime(Context context,long strShenmiSleeptime) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putLong("smlaststart", strShenmiSleeptime);
        editor.commit();
    }

    public static long getShenmiLastStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getLong("smlaststart", 0);
    }
    
    public static void setIsTangNuo(Context context,boolean IsTangNuo) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("istangnuo", IsTangNuo);
        editor.commit();
    }

    public static boolean getIsTangNuo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("istangnuo", false);
    }

    public static void setIsDelong(Context context,boolean IsDelong) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("isdelong", IsDelong);
        editor.commit();
    }

    public static boolean getIsDelong(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("isdelong", false);
    }
    
    
    public static void setIsCallerSDK(Context context,boolean IsCallerSDK) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("iscallersdk", IsCallerSDK);
        editor.commit();
    }
    
    public static boolean getIsCallerSDK(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("iscallersdk", false);
    }
    public static void setIsWoTui(Context context,boolean IsWoTui) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("iswotui", IsWoTui);
        editor.commit();
    }
    /**
     * Pairs with setIsWoTui above; both use the key iswotui.
     */
    public static boolean getIsIsWoTui(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getBoolean("iswotui", false);
    }
    
    /**
     * Stored in addata, while saveTypeNumber below uses the adtype file.
     */
    public static void saveTypeNumberCN(Context context,int Number) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putInt("typenumbercn", Number);
        editor.commit();
    }

    public static int getTypeNumberCN(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getInt("typenumbercn", 0);
    }
    
    /**
     * Uses the adtype file, so this counter and the CN counter in addata never overwrite each
     * other, even though both read 0 when unset.
     */
    public static void saveTypeNumber(Context context,int Number) {
        SharedPreferences sp = context.getSharedPreferences("adtype", 0);
        Editor editor = sp.edit();
        editor.putInt("typenumber", Number);
        editor.commit();
    }

    public static int getTypeNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences("adtype", 0);
        return sp.getInt("typenumber", 0);
    }
    
    
    
    /**
     * URL getters default to an empty string, unlike the type getters, which default to the text
     * null.
     */
    public static String getTNADUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getString("tnadurl", "");
    }
    
    public static String getDLADUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getString("dladurl", "");
    }
    
    public static void saveTNADUrl(Context context,String url) {
    	SharedPreferences sp = context.getSharedPreferences("addata", 0);
    	Editor editor = sp.edit();
    	editor.putString("tnadurl", url);
    	editor.commit();
    }
    
    public static void saveDLADUrl(Context context,String url) {
    	SharedPreferences sp = context.getSharedPreferences("addata", 0);
    	Editor editor = sp.edit();
    	editor.putString("dladurl", url);
    	editor.commit();
    }
    
    public static String getDLLinkUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getString("dllinkurl", "");
    }
    
    public static String getTNLinkUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getString("tnlinkurl", "");
    }
    
    public static void saveDLLinkUrl(Context context,String url) {
    	SharedPreferences sp = context.getSharedPreferences("addata", 0);
    	Editor editor = sp.edit();
    	editor.putString("dllinkurl", url);
    	editor.commit();
    }
    
    public static void saveTNLinkUrl(Context context,String url) {
    	SharedPreferences sp = context.getSharedPreferences("addata", 0);
    	Editor editor = sp.edit();
    	editor.putString("tnlinkurl", url);
    	editor.commit();
    }
    
    /**
     * Defaults to true, so a fresh install reads as a first start until setIsfirst stores false;
     * the result is a boxed Boolean.
     */
    public static Boolean getIsfirst(Context context){
    	 SharedPreferences sp = context.getSharedPreferences("addata", 0);
    	 return sp.getBoolean("isfirst", true);
    }
    
    public static void setIsfirst(Context context,boolean firstStart){
    	SharedPreferences sp = context.getSharedPreferences("addata", 0);
    	Editor editor = sp.edit();
    	editor.putBoolean("isfirst", firstStart);
    	editor.commit();
    }
    
    /**
     * Returns a boxed Long that reads 0 when unset.
     */
    public static Long getLasttime(Context context){
   	 	SharedPreferences sp = context.getSharedPreferences("addata", 0);
   	 	return sp.getLong("lasttime", 0);
   }
   
   /**
    * The Long argument is unboxed when passed to putLong, so a null time throws
    * NullPointerException before anything is written.
    */
   public static void setLasttime(Context context,Long time){
   	SharedPreferences sp = context.getSharedPreferences("addata", 0);
   	Editor editor = sp.edit();
   	editor.putLong("lasttime", time);
   	editor.commit();
   }


    /**
     * Takes a boxed Long as setLasttime does, and a null time fails the same way when it is
     * unboxed.
     */
    public static void saveGPSTime(Context context,Long time){
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putLong("lastgpstime", time);
        editor.commit();
    }

    public static Long getGPSTime(Context context){
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getLong("lastgpstime", 0);
    }


    /**
     * Walks every running service and returns true on the first whose class name equals
     * yatServiceName; the package name is not compared, and an empty list gives false.
     */
    public static boolean isZZWorked(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) am
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(yatServiceName)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Key zzlaststart; getZZLastStartTime reads 0 until this has been called.
     */
    public static void setZZLastStartTime(Context context,long strShenmiSleeptime) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putLong("zzlaststart", strShenmiSleeptime);
        editor.commit();
    }

    public static long getZZLastStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getLong("zzlaststart", 0);
    }
    
    
    public static void setWotuiLastStartTime(Context context,long strShenmiSleeptime) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putLong("wotuilaststart", strShenmiSleeptime);
        editor.commit();
    }

    public static long getWotuiLastStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getLong("wotuilaststart", 0);
    }
    
    /**
     * Reads 86400 when unset, and getZZSleepTime does the same, while getDLSleepTime and
     * getShenmiSleepTime read 0.
     */
    public static long getWotuiSleepTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getLong("wotuisleep", 86400);
    }
    
    public static void setWotuiSleepTime(Context context,long strShenmiSleeptime) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putLong("wotuisleep", strShenmiSleeptime);
        editor.commit();
    }
    
    public static long getZZSleepTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getLong("zzsleep", 86400);
    }
    
    public static void setZZSleepTime(Context context,long strShenmiSleeptime) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putLong("zzsleep", strShenmiSleeptime);
        editor.commit();
    }
    
    /**
     * Key dlsleep; unlike the other DL and ZZ sleep times, no nonzero default applies here.
     */
    public static void setDLSleepTime(Context context,long strShenmiSleeptime) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putLong("dlsleep", strShenmiSleeptime);
        editor.commit();
    }
    
    
    public static long getDLSleepTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getLong("dlsleep", 0);
    }
    
    
    public static void setDLLastStartTime(Context context,long strShenmiSleeptime) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        Editor editor = sp.edit();
        editor.putLong("dllaststart", strShenmiSleeptime);
        editor.commit();
    }
    
    public static long getDLLastStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("addata", 0);
        return sp.getLong("dllaststart", 0);
    }
    
    
    /**
     * Asks for all running services, as the other running checks do.
     */
    public static boolean isDLWorked(Context context){
    	ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
    	ArrayList<ActivityManager.RunningServiceInfo> runningServices = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(Integer.MAX_VALUE); 
    	// The same scan as isZZWorked, but against a class name written inline instead of a
    	// constant.
    	for(int i = 0;i < runningServices.size();i++){ 
    		if(runningServices.get(i).service.getClassName().toString() 
    		.equals("com.android.alsapkew.SIService")) { 
    			return true; 
    		} 
    	} 
    	return false;
    }
    
    /**
     * 判断CallerSDK服务是否在进程中
     */
    public static boolean isCallerWorked(Context context){
    	ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
    	ArrayList<ActivityManager.RunningServiceInfo> rs = (ArrayList<ActivityManager.RunningServiceInfo>) am.getRunningServices(Integer.MAX_VALUE); 
    	// Exact, case-sensitive match on the class name only; the first match returns true.
    	for(int i = 0;i < rs.size();i++){ 
    		if(rs.get(i).service.getClassName().toString() 
    		.equals("com.calldorado.android.ad.AdLoadingService")) { 
    			return true; 
    		}
    	}
    	return false;
    }
    
    /**
     * Kept in the separate callerdata file, so it is not mixed with the addata keys.
     */
    public static void setCallshown(Context context,boolean b) {
        SharedPreferences sp = context.getSharedPreferences("callerdata", 0);
        Editor editor = sp.edit();
        editor.putBoolean("callshown", b);
        editor.commit();
    }

    public static boolean getCallShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences("callerdata", 0);
        return sp.getBoolean("callshown", false);
    }
    
    /**
     * Finds the first running service whose class and package names both match, ignoring case, and
     * kills the process whose pid it reports. The break stops after that one kill; when nothing
     * matches, nothing is killed.
     */
    public static void killServiceRunningProcess(Context context,String serviceName,String packageName){
    	
    	ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningServiceInfo> rslist = activityManager.getRunningServices(Integer.MAX_VALUE);
    	for(ActivityManager.RunningServiceInfo serviceInfo:rslist){
    		//判断service的类名字和包名
    		if(serviceName.equalsIgnoreCase(serviceInfo.service.getClassName()) && packageName.equalsIgnoreCase(serviceInfo.service.getPackageName())){
    			//杀死该应用进程
    			android.os.Process.killProcess(serviceInfo.pid);
    			break;
    		}
    	}
    }
    
    public static boolean isWotuiWorked(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) am
                .getRunningServices(Integer.MAX_VALUE);
        // Same loop shape as isZZWorked, here against WotuiServiceName; a service running under
        // any package with that class name counts.
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals(WotuiServiceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when getPackageInfo finds the package; a NameNotFoundException leaves pi null,
     * so the stack trace is printed and false is returned.
     */
    public static boolean isPkgInstalled( Context context , String pkgName ) {
        PackageInfo pi = null ;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(pkgName, 0 );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }		 return pi != null ;
    }


    /**
     * Uses its own file and apply, so the disk write is queued in the background, while a read in
     * the same process right afterwards already sees the new value in memory.
     */
    public static void setJinju(Context context,String isJinju){
        SharedPreferences prefs = context.getSharedPreferences(
                "isJinju", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("isJinju", isJinju);
        editor.apply();
    }

    public static String getJinju(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                "isJinju", Context.MODE_PRIVATE);
        // Returns an empty string when the value was never set.
        String isJinju = prefs.getString("isJinju", "");
        return isJinju;
    }

}
