/*
 * Shared constants for the ad code: an external-storage save folder, ad slot and type strings, and
 * integer status codes passed through the ad callbacks. Codes from different groups share values,
 * so a number alone does not say which status it is. SplashActivity2, for example, treats every
 * value from 0 to 5 as a fallback case.
 */
package com.tallarex.ssknife.ad.date;

import android.os.Environment;

public class Globals {
    /**
     * Computed once when the class loads, from the external storage root plus a folder with a
     * trailing slash. It is not final, so it can be reassigned.
     */
    public static String SAVE_PATH = Environment.getExternalStorageDirectory()+"/magnifier/";

    /*************** AD_POS  ****************/
    public static final String POS_SPLASH_UT = "ut";
    /**
     * Same string as POS_SPLASH_UT, so the splash and insert positions use one slot id.
     */
    public static final String POS_INSERT_UT = "ut";
    public static final String POS_BANNER_UT = "ut2";

    /*************** AD AppId  ****************/
    public static final String APPID_UT = "ut";
    public static final String AD_POS_TYPE_NATIVE ="native";
    public static final String AD_SPLASH = "open_screen";
    public static final String AD_INFO = "info_stream";
    public static final String AD_INSERT = "insert_screen";
    public static final String AD_BANNER = "banner";
    /*************** Status Code ****************/
    public static final int LOAD_UT_FAIL = -1;// 拉取广告接口失败
    /**************  开屏广告回调**************/
    public static final int AD_SUCCESS = 9; // 广告位请求成功
    /**
     * Shares the value 6 with FREE_SPECIAL_INFO_L.
     */
    public static final int ERR_AD_INTERVAL_FAIL =6; // 三方渠道间隔时间限制
    public static final int AD_SUCCESS_SHOW = 10; // 请求并展示
    public static final int AD_SPLASH_FINISH_SUCCESS = 12; // 开屏结束

    /**************  三方渠道回调  **************/
    public static final int AD_CLICK_SUCCESS = 11;
    public static final int AD_CLOSE_SUCCESS = 13;
    //广告下载
    public static final int AD_DOWNLOAD_START = 14;
    public static final int AD_DOWNLOAD_COMPLETE = 15;

    public static final int AD_TO_WEB = 16;
    public static final int AD_TO_DEEPLINK = 17;
    public static final int AD_TO_PROGRAM = 18;

    /**************  自己的状态码  **************/
    public static final int LOAD_UT_CONFIG_SLEEP = 0;
    /**
     * Values 1 to 4 here collide with the group below: LOAD_UT_CONFIG_L and AD_SERVER_LOAD_FAIL
     * are both 1, and LOAD_AD_INFO_FAIL and AD_DOWNLOAD_L are both 4.
     */
    public static final int LOAD_UT_CONFIG_L = 1; // 进行广告配置请求
    public static final int LOAD_UT_CONFIG_NULL = 2; // 广告配置为空
    public static final int LOAD_UT_CONFIG_PARSE_FAIL = 3; // 配置json解析失败
    public static final int LOAD_AD_INFO_FAIL = 4;// 三方接口失败
    // 整体广告逻辑
    public static final int AD_SERVER_LOAD_FAIL = 1; // 三方接口失败
    public static final int AD_SERVER_LOAD_L = 2; // 三方接口刚调用
    public static final int AD_SHOW_L = 3; // 广告展示刚调用
    public static final int AD_DOWNLOAD_L =4; // 广告点击刚调用
    public static final int AD_FEEDBACK_L =5; // 广告反馈刚调用
    public static final int FREE_SPECIAL_INFO_L = 6; // free刚调用

    /**
     * Shares the value 5 with AD_FEEDBACK_L.
     */
    public static final int NET_DISCONNECTED = 5; // 网络没有链接
    public static final int AD_DOWNLOAD_FAIL = 7; // 下载失败
    public static final int AD_ONLY_REQUEST = 8; // onlyRequest
    /**
     * Shares the value 9 with AD_SUCCESS.
     */
    public static final int AD_ONLY_PARSE = 9; // onlyParse
}
