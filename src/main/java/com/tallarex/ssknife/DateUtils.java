/*
 * Keeps app flags and strings in one private SharedPreferences file. Each setter writes one key
 * and commits at once, and each getter returns its own default when that key was never written.
 * The constructor creates one Editor, and every setter reuses it, so the preferences and editor
 * fields are shared by all calls on an instance.
 */
package com.tallarex.ssknife;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the private "tallarex_date" preferences file. The key strings are the stored
 * format, so renaming one makes values saved under the old key unreadable.
 */
public class DateUtils {
    private  SharedPreferences preferences ;
    private  SharedPreferences.Editor editor;
    private final String TAG = "DateUtils";

    public DateUtils(Context context){
        preferences  = context.getSharedPreferences("tallarex_date",Context.MODE_PRIVATE);
        // The editor is created once and kept. commit writes to disk on the calling thread before
        // the setter returns, so any setter call blocks briefly.
        editor = preferences.edit();
    }

    public void setIsFirstInstall(Boolean isFirstInstall){
        editor.putBoolean("FirstInstall",isFirstInstall);
        editor.commit();
    }
    public Boolean getIsFirstInstall(){
        // Defaults to true, so a fresh install reads as a first install until false is stored.
        return preferences.getBoolean("FirstInstall",true);
    }

    public  void setBannerUrl(String url){
        editor.putString("small_program_banner_url",url);
        editor.commit();
    }
    public String getBannerUrl(){
        return preferences.getString("small_program_banner_url","");
    }

    public  void setSplashUrl(String url){
        editor.putString("small_program_splash_url",url);
        editor.commit();
    }
    public String getSplashUrl(){
        return preferences.getString("small_program_splash_url","");
    }

    public void setProgramAppid(String appid){
        editor.putString("small_program_appid", appid);
        editor.commit();
    }
    public String getProgramAppid(){
        // Falls back to a built-in id when none was saved, so jumpWechat in SplashActivity2 always
        // has an id to send.
        return preferences.getString("small_program_appid","gh_placeholder");
    }

    public void setBannerAdstring(String bannerAdstring){
        editor.putString("banner_ad_string", bannerAdstring);
        editor.commit();
    }
    public String getBannerAdstring(){
      return preferences.getString("banner_ad_string","");
    }

    public void setInstallInfo(String install_info){
        editor.putString("install_appinfo", install_info);
        editor.commit();
    }
    public String getInstallInfo(){
        return preferences.getString("install_appinfo","");
    }

    public void setTermsService(Boolean isShow){//只授权一次
        editor.putBoolean("TermsService_isshow",isShow);
        editor.commit();
    }
    public Boolean getTermsService(){
        // Defaults to false, so SplashActivity2 shows its protocol dialog until
        // setTermsService(true) is saved.
        return  preferences.getBoolean("TermsService_isshow",false);
    }

    public void setSplonresume(Boolean splonresume){
        editor.putBoolean("setSplonresume",splonresume);
        editor.commit();
    }

    public Boolean getSplonresume(){
        // SplashActivity2 reads this in onResume and writes false to it in onDestroy.
        return preferences.getBoolean("setSplonresume",false);
    }
}
