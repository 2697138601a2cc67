package com.tallarex.ssknife.ad.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;

import com.tallarex.ssknife.DateUtils;
import com.tallarex.ssknife.ad.Interface.MedResult;
import com.tallarex.ssknife.ad.date.AdDomain;
import com.tallarex.ssknife.ad.date.Globals;
import com.tallarex.ssknife.ad.date.PhoneInfos;
import com.tallarex.ssknife.ad.util.GlobalUtils;
import com.tallarex.ssknife.ad.util.NetUtil;
import com.tallarex.ssknife.ad.util.UtFileProvider;
import com.tallarex.ssknife.magnifier.MyApplicatioin;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackHandler extends Handler {

    ShowTask taskShow;
    String apkPkgName;


    volatile Boolean reqConfigFinish = true;

    Activity mContext;
    ViewGroup viewParent;
    Boolean extraCloseFlag = false;
    Boolean insertDialogFlag = false;

    MedResult mResult;

    String adType;
    String posId;

    DateUtils dateUtils;

    public FeedBackHandler(Activity mContext, ViewGroup viewParent, String adType, String posId, MedResult res) {
        dateUtils = MyApplicatioin.getDateUtils();
        this.mContext = mContext;
        this.viewParent = viewParent;
        this.mResult = res;
        this.adType = adType;
        this.posId = posId;
        GlobalUtils.setAppContext(mContext.getApplicationContext());
    }

    public FeedBackHandler(Activity mContext, ViewGroup viewParent, String adType, String posId, Boolean extraCloseFlag, Boolean insertDialogFlag, MedResult res) {
        dateUtils = MyApplicatioin.getDateUtils();
        this.mContext = mContext;
        this.viewParent = viewParent;
        this.mResult = res;
        this.adType = adType;
        this.posId = posId;
        this.extraCloseFlag = extraCloseFlag;
        this.insertDialogFlag = insertDialogFlag;
        GlobalUtils.setAppContext(mContext.getApplicationContext());
    }

    public FeedBackHandler(Activity mContext, String adType, String posId) {
        dateUtils = MyApplicatioin.getDateUtils();
        this.mContext = mContext;
        this.adType = adType;
        this.posId = posId;
        GlobalUtils.setAppContext(mContext.getApplicationContext());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        Message mssg;
        switch (msg.what) {

            //检测联网
            case 1:
                //检查网络状态
                if (!GlobalUtils.isOnline(mContext)) {//通知用户网络不可用
                    mssg = Message.obtain();
                    mssg.what = 5;
                    mssg.arg1 = Globals.NET_DISCONNECTED;
                    FeedBackHandler.this.sendMessage(mssg);
                    System.out.println("NET DISCONNECTED !!!");
                } else {
                    FeedBackHandler.this.sendEmptyMessage(2);
                }
                break;
            case 2:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<AdDomain> adList = getAdUrlInfos();
                        if (adList.size() > 0) {
                            Message mssg = Message.obtain();
                            mssg.what = 3;
                            mssg.obj = adList;
                            FeedBackHandler.this.sendMessage(mssg);
                        } else {
                            System.out.println("Getting infos fail!!!");
                            Message mssg = Message.obtain();
                            mssg.what = 5;
                            mssg.arg1 = Globals.AD_SERVER_LOAD_FAIL;
                            FeedBackHandler.this.sendMessage(mssg);
                        }
                    }
                }).start();

                break;
            case 3:
                List<AdDomain> adList = (List<AdDomain>) msg.obj;
                taskShow = new ShowTask(mContext, viewParent, adList, extraCloseFlag, insertDialogFlag, FeedBackHandler.this);
                taskShow.execute("");
                break;
            case 4:
                //开始安装Apk
                mResult.getStatics(Globals.AD_DOWNLOAD_COMPLETE);
                final String filePath = msg.getData().getString("filepath");
                checkPermission(mContext, filePath);
                apkPkgName = msg.getData().getString("pkg");
                if (taskShow != null) {
                    taskShow.resetDownloading();
                }
                break;
            case 5:
                int status = msg.arg1;
                if (status == Globals.AD_SUCCESS_SHOW) {
                    mResult.getMyResult(status, true);
                    if (msg.arg2 == 88) {//close button
                        if (taskShow != null) {
                            taskShow.addCloseButton();
                        }
                    }
                } else if (status == Globals.AD_CLICK_SUCCESS) {
                    mResult.getMyResult(status, true);
                    if (msg.arg2 == Globals.AD_TO_WEB) {
                        mResult.getStatics(msg.arg2);
                        final String deepUrl = msg.getData().getString("url");
                        try {
                            Uri uri = Uri.parse(deepUrl);
                            final Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            mContext.startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if(msg.arg2 == Globals.AD_DOWNLOAD_START){
                            mResult.getMyResult(msg.arg2, false);
                        }
                    }
                } else {
                    mResult.getMyResult(status, false);
                }
                break;
            case 6:
                if (taskShow != null) {
                    taskShow.destroy();
                }
                removeCallbacksAndMessages(null);
                break;
            case 7:
                //恢复apk下载状态
                if (taskShow != null) {
                    taskShow.resetDownloading();
                }
                break;
            //广告配置相关
            case 8:
                //请求并获得ad配置
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        String configString = loadConfigMedia(mContext, adType, posId);

                        dateUtils.setBannerAdstring(configString);

                    }
                }).start();
                break;
            case 9:
                //读取配置并显示广告
                String adString = dateUtils.getBannerAdstring();
                List<AdDomain> configList = getAdUrlInfos(adString);
                if (configList.size() > 0) {
                    mssg = Message.obtain();
                    mssg.what = 3;
                    mssg.obj = configList;
                    FeedBackHandler.this.sendMessage(mssg);
                } else {
                    System.out.println("Getting infos fail!!!");
                    mssg = Message.obtain();
                    mssg.what = 5;
                    mssg.arg1 = Globals.AD_SERVER_LOAD_FAIL;
                    FeedBackHandler.this.sendMessage(mssg);
                }

                break;

        }

    }

    private void openFile(File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // 设置intent的data和Type，打开指定路径上指定类型的文件
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            GlobalUtils.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void checkPermission(Activity context, String filePath) {
        installNormal(context, filePath);
    }

    private void installNormal(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Uri contentUri = UtFileProvider.getUriForFile(context, "ut.magnifier.application.fileprovider", new File(filePath));
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        context.startActivity(i);
    }

    private boolean isAppInstalled(String pkg) {
        PackageManager pm = GlobalUtils.getAppContext().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(pkg, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private String getApkPkgName(String apkPath) {

        PackageManager pm = GlobalUtils.getAppContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        String pkg = null;
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            pkg = info.packageName;
        }
        return pkg;
    }


    public List<AdDomain> getAdUrlInfos(String configFeed) {
        List<AdDomain> adList = new ArrayList<AdDomain>(0);
        try {
            JSONArray jA = new JSONArray(configFeed);
            for (int i = 0; i < jA.length(); i++) {
                String js = jA.get(i).toString();
                AdDomain info = getAdInfo(js);
                if (info != null) {
                    info.setPlatType(2);
                    info.setAdShowType(adType);
                    adList.add(info);
                }

            }
        } catch (Exception e) {

        }

        return adList;
    }

    public List<AdDomain> getAdUrlInfos() {
        //同步获取广告配置信息
        List<AdDomain> adList = new ArrayList<AdDomain>(0);
        String configFeed = loadConfigMedia(mContext, adType, posId);
        try {
            JSONArray jA = new JSONArray(configFeed);
            for (int i = 0; i < jA.length(); i++) {
                String js = jA.get(i).toString();
                AdDomain info = getAdInfo(js);
                if (info != null) {
                    info.setPlatType(2);
                    info.setAdShowType(adType);
                    adList.add(info);
                }

            }
        } catch (Exception e) {

        }

        return adList;
    }

    public AdDomain getAdInfo(String jsN) {
        try {
            AdDomain info = new AdDomain();
            JSONObject jO = new JSONObject(jsN);
            info.setCpId(jO.getString("cpId"));
            info.setDiffHandle(jO.getBoolean("diffHandle"));

            double imageRatio = jO.getDouble("imageRation");
            info.setImageRation(imageRatio);
            info.setActionDeepLink(jO.getString("actionDeepLink"));

            String adShowType = jO.getString("showType");
            info.setAdType(jO.getString("showType"));
            info.setInteractionType(jO.getString("actionType"));
            if (adShowType.equals("html")) {
                String content = jO.getString("showContent");
                info.setImgUrl(new String(android.util.Base64.decode(content, android.util.Base64.DEFAULT), "UTF-8"));
            } else {

                info.setImgUrl(jO.getString("showImageUrl"));
                info.setIconUrl(jO.getString("showIconUrl"));
                info.setTitle(jO.getString("showTitle"));
                info.setTopic(jO.getString("showContent"));
            }
            info.setWidth(jO.getInt("imageWidth"));
            info.setHeight(jO.getInt("imageHeight"));

            info.setTargetUrl(jO.getString("actionUrl"));
            info.setTargetName(System.currentTimeMillis() + "utt.apk");
            info.setTargetSize(jO.getInt("actionDownloadSize"));
            info.setExpirationTime(jO.getLong("expTime"));

            info.setTargetAppName(jO.getString("appName"));

            info.setShow(getJsonArrayItemStr(jO.getJSONArray("upShowUrl")));
            info.setClick(getJsonArrayItemStr(jO.getJSONArray("upClickUrl")));
            info.setDownload(getJsonArrayItemStr(jO.getJSONArray("upStartDownloadUrl")));
            info.setDownloadFinish(getJsonArrayItemStr(jO.getJSONArray("upFinishDownloadUrl")));
            info.setInstall(getJsonArrayItemStr(jO.getJSONArray("upInstalledUrl")));
            info.setActive(getJsonArrayItemStr(jO.getJSONArray("upActiveUrl")));

            JSONObject extJson = jO.getJSONObject("adExt");
            if (info.getCpId().equals("OneMob")) {
                info.setHrefType(extJson.getInt("hrefType"));
                info.setRtp(extJson.getBoolean("rtp"));
                info.setRtp1(extJson.getBoolean("rtp1"));
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public List getJsonArrayItemStr(JSONArray jA) throws Exception {
        List<String> urls = new ArrayList<String>(0);

        for (int i = 0; i < jA.length(); i++) {
            urls.add(jA.get(i).toString());
        }

        return urls;
    }

    /**
     * 请求广告配置
     */
    public String loadConfigMedia(Context context, String adShowType, String posId) {
        String sysDir = System.getenv("EXTERNAL_STORAGE");
        String dir = sysDir + "/android/resource";
        String mediaDir = dir + "/config_media";
        PhoneInfos PI = PhoneInfos.getInstance(context);
        String mac = PI.mMac.replaceAll(":", "").toUpperCase();
        String ss = GlobalUtils.md5(PI.mIMSI + PI.mIMEI + mac);
        String operator_code = "00000";
        if (PI.mIMSI != null && !"".equals(PI.mIMSI)) {
            if (PI.mIMSI.startsWith("46000") || PI.mIMSI.startsWith("46002") || PI.mIMSI.startsWith("46007")) {
                operator_code = PI.mIMSI.substring(0, 5);
            } else if (PI.mIMSI.startsWith("46001") || PI.mIMSI.startsWith("46006")) {
                operator_code = PI.mIMSI.substring(0, 5);
            } else if (PI.mIMSI.startsWith("46003") || PI.mIMSI.startsWith("46005")) {
                operator_code = PI.mIMSI.substring(0, 5);
            } else {
                operator_code = PI.mIMSI.substring(0, 5);
            }
        }

        String requestUrl = "https://media.ad-host.example/api/getMedia?hostPackageName=" + PI.mPackageName + "&hostAppVersion=" + PI.mAppVersionCode + "&os_version=" + PI.mSysVersion + "&adType=" + adShowType + "&posId=" + posId + "&adSize=" + PI.mScreenSize + "&os=android&osLang=" + Locale.getDefault().getLanguage() + "&country=" + Locale.getDefault().getCountry() + "&screenSize=" + PI.mScreenSize + "&operatorCode=" + operator_code + "&netType=" + PhoneInfos.getNetworkStr(mContext) + "&mac=" + PI.mMac + "&sdkVersion=" + "00000001" + "&imei=" + PI.mIMEI + "&imsi=" + PI.mIMSI + "&model=" + PI.mModelName + "&brand=" + PI.mBrandName + "&vendor=" + PI.mManufacturerName + "&density=" + PI.mDensity + "&screen_size=" + PI.mScreenSize + "&osId=" + PI.mAndroidId + "&hostId=" + "YOUR_HOST_ID" + "&ssid=" + PI.mSsid + "&stationCode=" + PI.mStationId + "&longitude=0&latitude=0";

        String result = null;
        HttpURLConnection conn = null;
        try {
            URL reqUrl = new URL(requestUrl);
            conn = (HttpURLConnection) reqUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);

            conn.connect();
            if (conn.getResponseCode() == 200) {
                //把conn中下载的数据以字节流的形式，构建一个inputStream
                InputStream is = conn.getInputStream();
                result = NetUtil.inputStream2String(is);
                Log.e("1111", "result === " + result);
                try {
                    JSONArray jA = new JSONArray(result);
                    if (jA != null && jA.length() > 0) {
                        String js = jA.get(0).toString();
                        JSONObject jO = new JSONObject(js);
                        String cpId = jO.getString("cpId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
