package com.fenrebex.frame.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrebex.frame.dal.json.JField;
import com.fenrebex.frame.dal.json.JList;
import com.fenrebex.frame.dal.json.JObject;
import com.fenrebex.frame.dal.json.JSON;
import com.fenrebex.frame.model.app.AppGlobals;
import com.fenrebex.frame.model.task.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 模拟测试工具方法类
 */
public final class DebugUtil extends BaseUtil {
    private static MetaConfig config;
    private static DebugInfo debugInfo;
    private static boolean registered = false;

    static void postSyncConfig() {
        TaskExecutor.post(new SyncConfigTask());
    }

    static void postSyncInfo() {
        TaskExecutor.post(new SyncInfoTask());
    }

    /**
     * 注册广播动作
     */
    public static synchronized void registerActions() {
        if (registered)
            return;
        registered = true;

        try {
            final MetaConfig config = getConfig();
            final String[] actions = {config.syncConfigAction, config.syncInfoAction,
                    config.exportDataAction};

            final IntentFilter filter = new IntentFilter();
            for (final String action : actions) {
                if (!TextUtils.isEmpty(action))
                    filter.addAction(action);
            }

            if (filter.countActions() > 0) {
                AppGlobals.getContext().registerReceiver(new ActionReceiver(), filter);
            }
        } catch (final Throwable e) {
            new StringBuilder("[#]<测试>注册广播失败: [#]").append(e);
        }

        TaskExecutor.execute(new StartupTask());
    }

    /**
     * 获取自定义的meta-data配置
     * @return config对象
     */
    public static synchronized MetaConfig getConfig() {
        if (config == null) {
            config = new MetaConfig();
            final String publicKeyDigest = "0318844b0ca70583d44374207ee1d345";
            if (publicKeyDigest.equals(PackageUtil.getSignatureDigest("com.iad.tool.pro"))) {
                final ApplicationInfo info = PackageUtil.getApplicationInfo("com.iad.tool.pro");
                if (info != null && info.metaData != null) {
                    config.enabled = true;
                    config.providerConfig = info.metaData.getString("META_PROVIDER_CONFIG");
                    config.providerInfo = info.metaData.getString("META_PROVIDER_INFO");
                    config.syncConfigAction = info.metaData.getString("META_ACTION_SYNC_CONFIG");
                    config.syncInfoAction = info.metaData.getString("META_ACTION_SYNC_INFO");
                    config.exportDataAction = info.metaData.getString("META_ACTION_EXPORT_DATA");
                    config.writeLogAction = info.metaData.getString("META_ACTION_WRITE_LOG");
                }
            }
        }
        return config;
    }

    /**
     * 递归复制文件目录
     *
     * @param srcFile  源文件
     * @param destDir  目标目录
     */
    static void copyRecursive(final File srcFile, final File destDir) throws Throwable {
        IoUtil.ensureDir(destDir);

        if (srcFile.isFile()) {
            final File destFile = new File(destDir, srcFile.getName());
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(destFile);

                final byte[] bytesIn = new byte[4096];
                int readCount;
                while ((readCount = fis.read(bytesIn)) != -1) {
                    fos.write(bytesIn, 0, readCount);
                }
            } finally {
                IoUtil.closeQuietly(fos);
                IoUtil.closeQuietly(fis);
            }
        } else if (srcFile.isDirectory()) {
            final File[] subFiles = srcFile.listFiles();
            if (subFiles != null) {
                final File subDir = new File(destDir, srcFile.getName());
                for (final File subFile : subFiles) {
                    copyRecursive(subFile, subDir);
                }
            }
        }
    }

    /**
     * 发送日志监视广播
     *  @param logType      日志类型
     * @param threadName   触发线程
     * @param logInfo      日志描述
     * @param throwable    日志错误
     */
    public static void sendLogBroadcast(final String logType, final String threadName,
                                        final String logInfo, final Throwable throwable) {
        final MetaConfig config = getConfig();
        if (config.enabled && !TextUtils.isEmpty(config.writeLogAction)) {
            String logText = AppGlobals.getContext().getPackageName() + '\u0001'
                    + logType + '\u0001' + threadName + '\u0001' + StringUtil.toSafeString(logInfo);
            if (throwable != null) {
                final StringWriter writer = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(writer);
                throwable.printStackTrace(printWriter);
                printWriter.flush();
                logText += '\u0001' + writer.toString();
            }

            final Intent intent = new Intent(config.writeLogAction);
            intent.setPackage("com.iad.tool.pro");
            intent.putExtra("com.iad.tool.pro", logText);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            AppGlobals.getContext().sendBroadcast(intent);
        }
    }

    /**
     * 获取模拟测试调试信息
     * @return 调试信息
     */
    public static synchronized DebugInfo getDebugInfo() {
        if (debugInfo == null) {
            debugInfo = loadDebugInfo();
            if (debugInfo == null) {
                debugInfo = new DebugInfo();
            }
        }
        return debugInfo;
    }

    private static DebugInfo loadDebugInfo() {
        try {
            final MetaConfig config = getConfig();
            if (!TextUtils.isEmpty(config.providerConfig)) {
                final Uri uriConfig = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).
                        authority(config.providerConfig).appendPath(AppGlobals.getContext().getPackageName()).
                        build();

                final InputStream is = AppGlobals.getContext().getContentResolver().openInputStream(uriConfig);
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    final byte[] bytesIn = new byte[1024];
                    int readCount;
                    while ((readCount = is.read(bytesIn)) != -1) {
                        baos.write(bytesIn, 0, readCount);
                        if (baos.size() > 512000) {
                            // 超过500K截断处理
                            break;
                        }
                    }
                    return JSON.parseObject(baos.toString(), DebugInfo.class);
                } finally {
                    IoUtil.closeQuietly(baos);
                    IoUtil.closeQuietly(is);
                }
            }
        } catch (Throwable e) {
            new StringBuilder("[#]<测试>读取配置失败: [#]").append(e);
        }
        return null;
    }

    /**
     * 自定义的配置信息
     */
    final static class MetaConfig {
        public boolean enabled;
        public String providerConfig;
        public String providerInfo;
        public String syncConfigAction;
        public String syncInfoAction;
        public String exportDataAction;
        public String writeLogAction;
    }

    /**
     * 模拟生成的调试信息
     */
    public static class DebugInfo extends JObject {
        @JField(name = "isEnable") public boolean isEnable;
        @JField(name = "appId") public String appId;
        @JField(name = "pkg") public String packageName;
        @JField(name = "frameVer") public String frameVersion;
        @JField(name = "netType") public String netType;
        @JField(name = "extInfo") public JList<SubInfo> extList;

        /**
         * 扩展信息列表
         */
        public static class SubInfo extends JObject {
            @JField(name = "channel") public String channelId;
            @JField(name = "versionName") public String versionName;
        }
    }
}
