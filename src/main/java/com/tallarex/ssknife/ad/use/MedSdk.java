/*
 * Reads the SDK key from the manifest meta-data, decides whether the running process is the app's
 * main process, and checks network connectivity. getSdkKey and isMainProcess are private helpers,
 * with isMainProcess relying on getProcessNameByPID, while isOnline is the only public method.
 */
package com.tallarex.ssknife.ad.use;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MedSdk {
    /**
     * 从AndroidMainfest.xml中获取SDK密钥参数
     * 密钥字段为"UTAD_KEY"
     * 若不存在，则返回"unknown"
     * @return
     */
    private String getSdkKey(Context context) {

        // appInfo stays null if the package lookup throws, and that falls through to the "unknown"
        // default below.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfo != null){
            if(appInfo.metaData != null && appInfo.metaData.containsKey("UTAD_KEY")){
                // String.valueOf turns non-string meta-data into text, for example a numeric value
                // that Android parses as an Integer.
                return String.valueOf(appInfo.metaData.get("UTAD_KEY"));
            }
        }

        return "unknown";
    }

    private String getProcessNameByPID(Context ctx, int pid) {

        ActivityManager am = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo pi : am.getRunningAppProcesses()) {
            if (pi.pid == pid) {
                return pi.processName;
            }
        }
        // An empty string means no running process had this pid, so isMainProcess then answers
        // false.
        return "";
    }

    private Boolean isMainProcess(Context mContext){
        String processName = "";
        try{
            processName = getProcessNameByPID(mContext, android.os.Process.myPid());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The main process is the one whose name equals the package name, so a secondary process
        // named like "pkg:remote" gives false, and so does a failed lookup, which leaves "".
        if(processName.equals(mContext.getPackageName())){
            return true;
        }else{
            return false;
        }
    }

    public boolean isOnline(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Online needs an active network that is also connected; a null NetworkInfo means there is
        // no default network.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

}
