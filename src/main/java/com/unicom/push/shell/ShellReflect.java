/*
 * Wraps every call into the push core behind static methods that find core classes by name and
 * invoke them through reflection. Classes come from a DexClassLoader built once over the core
 * library file, or from the app's own loader in test mode. Building that loader checks the loaded
 * core by asking it for its version; a result of 0 rolls the library back and tries again, up to
 * five times. Each wrapper catches every exception, prints it and returns a fixed default (null,
 * "", false, true or 0), so callers never see a failure, only the default.
 */
package com.unicom.push.shell;

import android.annotation.SuppressLint;
import android.content.Context;

import com.unicom.push.shell.utils.FileOperator;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShellReflect
{
    /**
     * When true, getClass skips the dex loader and resolves core classes from the app's own class
     * loader, so the core must then be packaged with the app.
     */
    private static boolean isTest = false; // 是否为测试模式，默认是false

    public static void setTestMode(boolean state)
    {
        isTest = state;
    }


    @SuppressLint("NewApi")
    private static Class<?> getClass(Context context, String classPath) throws ClassNotFoundException
    {
        // Each wrapper calls this on every use, so the loader is built lazily on the first call,
        // and after releaseClassLoader the next call builds it again.
        if (!isTest)
            return getClassLoader(context).loadClass(classPath);
        return context.getClassLoader().loadClass(classPath);
    }

    /**
     * Shared by all wrappers and guarded by the synchronized getClassLoader; null means the next
     * getClass call must build it again.
     */
    private static DexClassLoader classLoader = null;

    /**
     * The core version is checked inside this synchronized method by calling getSDKVersion, which
     * comes back here; the lock is reentrant and classLoader is already set at that point, so the
     * nested call just returns it.
     */
    private static synchronized DexClassLoader getClassLoader(Context context)
    {
        if (classLoader == null)
        {
            String optimizedDirectory = CoreLibHelper.getCacheFolder(context);
            CoreLibHelper.check(context);
            // A failed check clears classLoader through resetCoreLib, so the loop goes round again
            // with whatever library getCoreLib now returns. If all five rounds end in a reset,
            // null is returned and the caller's loadClass throws, which its catch block turns into
            // its default.
            for (int i = 0; i < 5 && classLoader == null; i++)
            {
                String coreLibPath = CoreLibHelper.getCoreLib(context);
                CoreLibHelper.checkCoreLib(coreLibPath, optimizedDirectory);
                // The parent is the system loader's parent, not the app loader, so classes in the
                // core file don't resolve against the shell's classes; shell objects such as the
                // receive event are therefore passed as Object and matched by Object parameter
                // types.
                classLoader = new DexClassLoader(coreLibPath, optimizedDirectory, null, ClassLoader.getSystemClassLoader().getParent());
                int version = getSDKVersion(context);
                // getSDKVersion yields 0 both when the core reports 0 and when the call fails, so
                // either case counts as a broken library.
                if (version == 0) resetCoreLib(context, optimizedDirectory);
            }
        }
        return classLoader;
    }

    public static void releaseClassLoader()
    {
        // Drops the cached loader so the next getClass builds a new one; resetCoreLib relies on
        // this after rolling the library back.
        classLoader = null;
    }

    /**
     * Calls the static getInstance(Context, Object) on the core client class; the second parameter
     * is declared as Object because the core cannot see the shell's ReceiveEvent type. Returns
     * null on any failure, and the other client wrappers then invoke on a null target and only
     * print the exception.
     */
    public static Object getUUMsgClient(Context context, Object receiveEvent)
    {
        Object uuMsgClient = null;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.android.msg.protocol.UUMsgClient");
            Method getInstance = clazz.getMethod("getInstance", new Class<?>[]{Context.class, Object.class});
            uuMsgClient = getInstance.invoke(null, new Object[]{context, receiveEvent});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return uuMsgClient;
    }

    /**
     * The client object must be the one returned by getUUMsgClient; the method is looked up on a
     * freshly resolved class each time, which with a cached loader is the same class.
     */
    public static void startUUMsgClient(Context context, Object uuMsgClient)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.android.msg.protocol.UUMsgClient");
            Method start = clazz.getMethod("start", new Class<?>[]{});
            start.invoke(uuMsgClient, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void stopUUMsgClient(Context context, Object uuMsgClient)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.android.msg.protocol.UUMsgClient");
            Method stop = clazz.getMethod("stop", new Class<?>[]{});
            stop.invoke(uuMsgClient, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void openMSGLog(Context context, Object uuMsgClient, boolean isLogAwailable)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.android.msg.protocol.UUMsgClient");
            Method openMSGLog = clazz.getMethod("openMSGLog", new Class<?>[]{boolean.class});
            openMSGLog.invoke(uuMsgClient, new Object[]{isLogAwailable});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Instance call on an AppStorage object made by getAppStorage; false on any failure.
     */
    public static boolean hasGotVersionPriority(Context context, Object obj)
    {
        boolean hasGotVersionPriority = false;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            Method hasGotPriority = clazz.getMethod("hasGotVersionPriority", new Class<?>[]{});
            hasGotVersionPriority = (Boolean) hasGotPriority.invoke(obj, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return hasGotVersionPriority;
    }

    // 获取提交给服务端的数据
    public static JSONObject getAllSyncData(Context context)
    {
        JSONObject allSyncData = null;
        try
        {
            // Static call, hence the null target; null is returned if the class or method cannot
            // be found.
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method getAllSyncData = clazz.getMethod("getAllSyncData", new Class<?>[]{Context.class});
            allSyncData = (JSONObject) getAllSyncData.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return allSyncData;
    }

    // 设置同步数据
    public static void setAllSyncData(Context context, JSONObject json)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method setAllSyncData = clazz.getMethod("setAllSyncData", new Class<?>[]{Context.class, JSONObject.class});
            setAllSyncData.invoke(null, new Object[]{context, json});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 添加消息
    public static void addMessage(Context context, JSONObject message)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method addMessage = clazz.getMethod("addMessage", new Class<?>[]{Context.class, JSONObject.class});
            addMessage.invoke(null, new Object[]{context, message});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 将消息展现出来
    public static void displayMessage(Context context, JSONObject sMessage, Object receiveEvent)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method displayMessage = clazz.getMethod("displayMessage", new Class<?>[]{Context.class, JSONObject.class, Object.class});
            displayMessage.invoke(null, new Object[]{context, sMessage, receiveEvent});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 将消息内容存储到已显示记录中
    public static void saveDisplayMessage(Context context, JSONObject sMessage)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method saveDisplayMessage = clazz.getMethod("saveDisplayMessage", new Class<?>[]{Context.class, JSONObject.class});
            saveDisplayMessage.invoke(null, new Object[]{context, sMessage});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 获取已显示消息记录
    public static JSONArray getDisplayRecord(Context context)
    {
        JSONArray array = null;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method getDisplayRecord = clazz.getMethod("getDisplayRecord", new Class<?>[]{Context.class});
            array = (JSONArray) getDisplayRecord.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return array;
    }

    // 获取未展示的消息
    public static JSONArray getNotShownMessage(Context context)
    {
        JSONArray array = null;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method getNotShownMessage = clazz.getMethod("getNotShownMessage", new Class<?>[]{Context.class});
            array = (JSONArray) getNotShownMessage.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return array;
    }

    // 获取当前的AppKey
    public static String getCurrentAppKey(Context context)
    {
        // Starts as an empty string, so a failed lookup returns "" rather than null; a null result
        // from the core is still passed through.
        String key = "";
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method getCurrentAppKey = clazz.getMethod("getCurrentAppKey", new Class<?>[]{Context.class});
            key = (String) getCurrentAppKey.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return key;
    }

    // 获取渠道号
    public static String getChannelId(Context context)
    {
        String id = "";
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method getChannelId = clazz.getMethod("getChannelId", new Class<?>[]{Context.class});
            id = (String) getChannelId.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return id;
    }

    // 转换消息
    public static void convert(Context context, JSONObject obj, Object receiveEvent)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method convert = clazz.getMethod("convert", new Class<?>[]{Context.class, JSONObject.class, Object.class});
            convert.invoke(null, new Object[]{context, obj, receiveEvent});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 应用推送设置变更消息后续操作
    public static void updateAppSetting(Context context, JSONObject appSettingJsonObject)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppSetting");
            Method updateAppSetting = clazz.getMethod("updateAppSetting", new Class<?>[]{Context.class, JSONObject.class});
            updateAppSetting.invoke(null, new Object[]{context, appSettingJsonObject});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 是否已显示该消息
    public static boolean isDisplayedMessage(Context context, JSONObject obj)
    {
        // Defaults to true, so on failure the message is treated as already displayed.
        boolean isDisplayedMessage = true;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method isDisplayedMessage2 = clazz.getMethod("isDisplayedMessage", new Class<?>[]{Context.class, JSONObject.class});
            isDisplayedMessage = (Boolean) isDisplayedMessage2.invoke(null, new Object[]{context, obj});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isDisplayedMessage;
    }

    // 是否已接收该消息
    public static boolean isReceivedMessage(Context context, JSONObject obj)
    {
        // Also defaults to true: any failure makes the message look already received.
        boolean isReceivedMessage = true;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method isReceivedMessage2 = clazz.getMethod("isReceivedMessage", new Class<?>[]{Context.class, JSONObject.class});
            isReceivedMessage = (Boolean) isReceivedMessage2.invoke(null, new Object[]{context, obj});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isReceivedMessage;
    }

    // 将渠道id写入数据
    public static void setChannelId(Context context, String channelID)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method setChannelId = clazz.getMethod("setChannelId", new Class<?>[]{Context.class, String.class});
            setChannelId.invoke(null, new Object[]{context, channelID});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 添加扩展字段
    public static void addExtInfo(Context context, String infoName, String infoData)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method addExtInfo = clazz.getMethod("addExtInfo", new Class<?>[]{Context.class, String.class, String.class});
            addExtInfo.invoke(null, new Object[]{context, infoName, infoData});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 移除扩展字段
    public static void removeExtInfo(Context context, String infoName)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method removeExtInfo = clazz.getMethod("removeExtInfo", new Class<?>[]{Context.class, String.class});
            removeExtInfo.invoke(null, new Object[]{context, infoName});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 更新应用时长统计数据
    public static void updateAppTimeInfo(Context context)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.device.extinfo.application.AppTimeUsage");
            Method update = clazz.getMethod("update", new Class<?>[]{Context.class});
            update.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Static readFileData(Context) on the usage class; nothing is returned, so a failure shows
     * only in the printed stack trace.
     */
    public static void readAppTimeFile(Context context)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.device.extinfo.application.AppTimeUsage");
            Method readFileData = clazz.getMethod("readFileData", new Class<?>[]{Context.class});
            readFileData.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other usage calls, writeFile takes no arguments and no Context is passed on.
     */
    public static void writeAppTimeFile(Context context)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.device.extinfo.application.AppTimeUsage");
            Method writeFile = clazz.getMethod("writeFile", new Class<?>[]{});
            writeFile.invoke(null, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    // 清除扩展字段配置
    public static void clearExtInfo(Context context)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method clearExtInfo = clazz.getMethod("clearExtInfo", new Class<?>[]{Context.class});
            clearExtInfo.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 获取用户id
    public static String getUserId(Context context)
    {
        String userId = "";
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method getUserId = clazz.getMethod("getUserId", new Class<?>[]{Context.class});
            userId = (String) getUserId.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return userId;
    }

    // 获取当前的app信息
    public static JSONObject getCurrentAppInfo(Context context, boolean isHaveOrder)
    {
        JSONObject json = null;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            Method getCurrentAppInfo = clazz.getMethod("getCurrentAppInfo", new Class<?>[]{Context.class, boolean.class});
            json = (JSONObject) getCurrentAppInfo.invoke(null, new Object[]{context, isHaveOrder});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return json;
    }

    // 获取app存储类
    public static Object getAppStorage(Context context)
    {
        // Uses getDeclaredConstructor, so the AppStorage constructor taking a Context is found
        // even if it is not public, though newInstance still needs it to be accessible. The
        // returned object is the instance target for the AppStorage wrappers below.
        Object obj = null;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            Constructor<?> appStorage = clazz.getDeclaredConstructor(Context.class);
            obj = appStorage.newInstance(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    // 重置app存储类
    public static void resetAppStorage(Context context, Object obj)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            Method resetAppStorage = clazz.getMethod("resetAppStorage", new Class<?>[]{Context.class});
            // Instance method: obj must be an AppStorage built by getAppStorage, or invoke fails
            // and only the trace is printed.
            resetAppStorage.invoke(obj, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 向app存储类添加app集合
    public static void addAppInfo(Context context, Object obj, JSONObject appStroage)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            Method addAppInfo = clazz.getMethod("addAppInfo", new Class<?>[]{Context.class, JSONObject.class});
            addAppInfo.invoke(obj, new Object[]{context, appStroage});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 是否已获取优先级
    public static boolean hasGotPriority(Context context, Object obj)
    {
        boolean hasGotPriority = false;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            // Looked up with no parameters and invoked on the given instance; false on failure.
            Method hasGotPriority2 = clazz.getMethod("hasGotPriority", new Class<?>[]{});
            hasGotPriority = (Boolean) hasGotPriority2.invoke(obj, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return hasGotPriority;
    }

    // 是否已更新
    public static boolean isUpdated(Context context, Object obj)
    {
        boolean isUpdated = false;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            Method isUpdated2 = clazz.getMethod("isUpdated", new Class<?>[]{});
            isUpdated = (Boolean) isUpdated2.invoke(obj, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isUpdated;
    }

    // 是否需要同步core_lib
    public static boolean needSyncCoreLib(Context context, Object obj)
    {
        boolean needSyncCoreLib = false;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            Method needSyncCoreLib2 = clazz.getMethod("needSyncCoreLib", new Class<?>[]{});
            // Returns false on any failure, so a failed call never asks for a core sync.
            needSyncCoreLib = (Boolean) needSyncCoreLib2.invoke(obj, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return needSyncCoreLib;
    }

    // 是否基于自身的core
    public static boolean isBasedOnSelf(Context context, Object obj)
    {
        boolean isBasedOnSelf = false;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            Method isBasedOnSelf2 = clazz.getMethod("isBasedOnSelf", new Class<?>[]{});
            isBasedOnSelf = (Boolean) isBasedOnSelf2.invoke(obj, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isBasedOnSelf;
    }

    // 应用app集合
    public static void applyAppInfos(Context context, Object obj)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.AppStorage");
            Method applyAppInfo = clazz.getMethod("applyAppInfo", new Class<?>[]{});
            applyAppInfo.invoke(obj, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 获取core的版本号
    public static int getSDKVersion(Context context)
    {
        // A result of 0 is also the failure value; getClassLoader takes 0 as the sign of a broken
        // core and triggers a rollback.
        int version = 0;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method getSDKVersion = clazz.getMethod("getSDKVersion", new Class<?>[]{});
            version = (Integer) getSDKVersion.invoke(null, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return version;
    }

    // 获取自升级的默认地址
    public static String getDefaultUpdateURL(Context context)
    {
        // Starts as null, unlike the other String getters, so callers get null, not "", when the
        // lookup fails.
        String updateURL = null;
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.DataFactory");
            Method getDefaultUpdateURL = clazz.getMethod("getDefaultUpdateURL", new Class<?>[]{Context.class});
            updateURL = (String) getDefaultUpdateURL.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return updateURL;
    }

    // 清除一同记录的日志
    public static void clearRecordTogether(Context context)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method clearRecordTogether = clazz.getMethod("clearRecordTogether", new Class<?>[]{Context.class});
            clearRecordTogether.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 更新流量统计数据
    public static void updateTrafficData(Context context)
    {
        try
        {
            // Static updateData(Context) on the traffic statistics class.
            Class<?> clazz = getClass(context, "com.unicom.device.extinfo.application.UnicomTrafficStats");
            Method updateData = clazz.getMethod("updateData", new Class<?>[]{Context.class});
            updateData.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 添加需要一起统计过期消息的id
    public static void addExpiredTogether(Context context, String messageCode)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.storage.MessageStorage");
            Method addExpiredTogether = clazz.getMethod("addExpiredTogether", new Class<?>[]{Context.class, String.class});
            addExpiredTogether.invoke(null, new Object[]{context, messageCode});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 下载
    public static void downLoad(Context context, JSONObject sMessage)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.notification.NotificationIntent");
            Method downLoadMethod = clazz.getMethod("downLoad", new Class<?>[]{Context.class, JSONObject.class});
            downLoadMethod.invoke(null, new Object[]{context, sMessage});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 打开指定Activity
    public static void openActivity(Context context, JSONObject sMessage)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.notification.NotificationIntent");
            Method openActivity = clazz.getMethod("openActivity", new Class<?>[]{Context.class, JSONObject.class});
            openActivity.invoke(null, new Object[]{context, sMessage});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 打开应用
    public static void openApp(Context context, JSONObject sMessage)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.notification.NotificationIntent");
            Method openApp = clazz.getMethod("openApp", new Class<?>[]{Context.class, JSONObject.class});
            openApp.invoke(null, new Object[]{context, sMessage});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 打开网页
    public static void openUrl(Context context, JSONObject sMessage)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.notification.NotificationIntent");
            Method openUrl = clazz.getMethod("openUrl", new Class<?>[]{Context.class, JSONObject.class});
            openUrl.invoke(null, new Object[]{context, sMessage});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 展示通知
    public static void showNotificaion(Context context, JSONObject sMessage)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.notification.NotificationIntent");
            Method showNotificaion = clazz.getMethod("showNotificaion", new Class<?>[]{Context.class, JSONObject.class});
            showNotificaion.invoke(null, new Object[]{context, sMessage});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 记录点击事件
    public static void recordClickEnvent(Context context, JSONObject sMessage)
    {
        try
        {
            Class<?> clazz = getClass(context, "com.unicom.push.core.notification.NotificationHelper");
            Method recordClickEnvent = clazz.getMethod("recordClickEnvent", new Class<?>[]{Context.class, JSONObject.class});
            recordClickEnvent.invoke(null, new Object[]{context, sMessage});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 重置core_lib为备份
     */
    private static void resetCoreLib(Context context, String optimizedDirectory)
    {
        // 回滚到备份的core_lib
        CoreLibHelper.rollback(context);
        // 释放classloader
        releaseClassLoader();
        // 删除cache目录，重新生成dex信息
        FileOperator.remove(optimizedDirectory);
    }

    // 唤醒进程
    public static void awakeProcess(Context context)
    {
        try
        {
            // Same NotificationIntent class as the notification actions above, here with only the
            // Context passed.
            Class<?> clazz = getClass(context, "com.unicom.push.core.notification.NotificationIntent");
            Method awakeProcess = clazz.getMethod("awakeProcess", new Class<?>[]{Context.class});
            awakeProcess.invoke(null, new Object[]{context});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 初始化异常处理
    public static void initCrashHandler(Context context, boolean isLogin)
    {
        try
        {
            // isLogin is passed as a primitive boolean, matching the boolean.class parameter type
            // in the lookup.
            Class<?> clazz = getClass(context, "com.unicom.push.core.handler.CrashHandlerHelper");
            Method initCrashHandler = clazz.getMethod("initCrashHandler", new Class<?>[]{Context.class, boolean.class});
            initCrashHandler.invoke(null, new Object[]{context, isLogin});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
