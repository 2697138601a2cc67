/*
 * Runs APK downloads requested through startService and shows their progress in system
 * notifications. onStartCommand gives each request's URL, names, size, caller Messenger and four
 * URL lists to a new DownloadTask along with mHandler. The task posts START, LOADDING, FINISH or
 * ERROR messages to mHandler, which updates one shared NotificationCompat.Builder on the main
 * thread. START must come first for a download, because it creates the builder and the
 * notification manager that the other cases use. A registered receiver turns the
 * "com.ut.activate.intent.note" broadcast into an ACTIVE message, which replaces a download's
 * notification with one that opens NoteActivity for the installed package.
 */
package com.tallarex.ssknife.ad.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.tallarex.ssknife.ad.date.AdDownLoadInfo;
import com.tallarex.ssknife.ad.util.CommonUtil;
import com.tallarex.ssknife.ad.util.UtFileProvider;
import com.tallarex.ssknife.ad.view.NoteActivity;
import com.tallarex.ssknife.magnifier.R;

import java.io.File;

public class DownloadService extends Service {

    /**
     * Next notification id to hand out; DownloadTask reads and post-increments it once per
     * download, so the first download in a process uses 1000 and the next 1001, and each keeps its
     * own notification.
     */
    public static int DOWNLOAD_NOTIFICATION_ID = 1000;
    /**
     * Codes for msg.what handled by mHandler; for these messages arg1 carries the notification id,
     * arg2 the progress percent and the data bundle a "name" string.
     */
    public static final int MSG_DOWNLOAD_START = 0x10002;
    public static final int MSG_DOWNLOAD_LOADDING = 0x10003;
    public static final int MSG_DOWNLOAD_FINISH = 0x10004;
    public static final int MSG_DOWNLOAD_ERROR = 0x10005;
    public static final int MSG_DOWNLOAD_ACTIVE = 0x10006;
    Context mContext;
    // 引入通知管理器
    NotificationManager notificationManager;
   // 声明一个通知: 专门用来显示长时间进行的后台工作,如音乐播放,文件下载等
    Notification notification;
    /**
     * One builder shared by every download; initNotification replaces it on each START, so later
     * updates go to whichever builder was created last.
     */
    NotificationCompat.Builder builder;
    /**
     * MIME type that Android's package installer handles for APK files.
     */
    private static final String INSTALL_TYPE = "application/vnd.android.package-archive";
    Messenger mMessenger;
    /**
     * Request data from the latest start command; each new command overwrites it.
     */
    AdDownLoadInfo adDomain;
    BroadcastReceiverD receiver;

    public DownloadService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Both actions are registered, but onReceive acts only on the note action; connectivity
        // broadcasts reach it and are ignored.
        receiver = new BroadcastReceiverD();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ut.activate.intent.note");
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
        Log.w("onCreate", "Start new download Service");
    }

    /**
     * Called every time a client starts the service by calling
     * {@link Context#startService(Intent)}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("onStartCommand", "Start new download Service");
        // The system passes a null intent when it restarts the service after its process was
        // killed; with no request to serve, the service stops itself and asks not to be restarted.
        if (null == intent) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A request needs a non-empty "key" extra, whose value is not otherwise read; "messenger"
        // and "ad_domain" must also be present, since adDomain is dereferenced without a check.
        if (!TextUtils.isEmpty(intent.getStringExtra("key"))) {
            mMessenger = (Messenger) intent.getExtras().get("messenger");
            adDomain = (AdDownLoadInfo) intent.getSerializableExtra("ad_domain");
            // The lists are passed in this order because DownloadTask reads them by position:
            // params[0] is pinged before downloading, params[1] after success, and params[2] and
            // params[3] are stored as install and active report URLs.
            new DownloadTask(DownloadService.this, adDomain.getTargetUrl(), adDomain.getTargetName(), adDomain.getTargetAppName(), adDomain.getTargetSize(), mMessenger,mHandler).execute(adDomain.getDownload(), adDomain.getDownloadFinish(), adDomain.getInstall(), adDomain.getActive());
            return super.onStartCommand(intent, flags, startId);
        } else {
            Log.w("", "Failto Start new download Service");
            return START_NOT_STICKY;
        }
    }

    /**
     * This service does not support binding.
     *
     * @param intent The Intent that was used to bind to this service
     * @return always null
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate so it does not outlive the service.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

     /**
      * Forwards the package from the note broadcast as an ACTIVE message; arg1 is -1 because the
      * ACTIVE case takes its notification id from stored data, not from arg1.
      */
     private class BroadcastReceiverD extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
             String action = intent.getAction();
             if ("com.ut.activate.intent.note".equals(action)) {
                 String pkg = intent.getStringExtra("pkg");
                 if (null != mHandler) {
                     Message msg = Message.obtain();
                     msg.what = MSG_DOWNLOAD_ACTIVE;
                     msg.arg1 = -1;
                     msg.arg2 = 100;
                     Bundle d = new Bundle();
                     d.putString("name", pkg);
                     msg.setData(d);
                     mHandler.sendMessage(msg);
                 }
            }

        }
    }

    // 发送Notification的Handler 他是直接接收DownLoadTask的消息
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The Handler is built without a Looper during field initialisation, so it binds to the
        // thread that creates the service, the main thread; messages sent from DownloadTask's
        // background threads are therefore applied on the main thread.
        @Override
        public void handleMessage(Message msg) {
            int id = msg.arg1;
            int pro = msg.arg2;
            Bundle bundle = msg.getData();
            String name = bundle.getString("name");
            switch (msg.what) {
                case MSG_DOWNLOAD_START:
                    // START only builds the notification; nothing appears on screen until the
                    // first LOADDING message posts it.
                    initNotification(name);

                    break;
                case MSG_DOWNLOAD_LOADDING:
                    // An arg2 of -1 (size unknown) or 0 shows a generic text with no percent; for
                    // example, arg2 = 42 sets the bar to 42 of 100 and the text to "下载进度:42%".
                    if (pro > 0) {
                        builder.setProgress(100, pro, false);
                        builder.setContentTitle("下载中:" + name).
                                setContentText("下载进度:" +
                                        pro + "%");// 这里要动态设置进度
                    } else {
                        builder.setContentTitle("下载中:" + name).
                                setContentText("应用下载中...");
                    }
                    notification = builder.build();

                    // Posting under the same id replaces the download's notification instead of
                    // adding another.
                    notificationManager.notify(id, notification);
                    break;
                case MSG_DOWNLOAD_FINISH:
                    // The progress thread can leave LOADDING messages queued; removing them stops
                    // a late progress update from overwriting the finished notification. This
                    // removes queued LOADDING messages for every download id.
                    if (mHandler.hasMessages(MSG_DOWNLOAD_LOADDING)) {
                        mHandler.removeMessages(MSG_DOWNLOAD_LOADDING);
                    }
                    String path = bundle.getString("filepath");

                    builder.setContentTitle("下载完成:" + name).
                            setContentText("点击安装").setProgress(100, 100, false).setAutoCancel(true);
                    /***
                     * 点击该通知直接安装下载的文件
                     */
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        File file = new File(path);
                        Uri ute = UtFileProvider.getUriForFile(mContext, "ut.magnifier.application.fileprovider", file);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.setDataAndType(ute, INSTALL_TYPE);
                    } else {
                        installIntent.setDataAndType(Uri.fromFile(new File(path)), INSTALL_TYPE);
                    }

                    PendingIntent pending = PendingIntent.getActivity(mContext, 0, installIntent, 0);
                    notification = builder.setContentIntent(pending).build();
                    notificationManager.notify(id, notification);

                    break;
                case MSG_DOWNLOAD_ERROR:
                    // The progress bar keeps its last value; only the title and text change.
                    builder.setContentTitle("下载出错:" + name).
                            setContentText("下载出错").setAutoCancel(true);
                    notification = builder.build();
                    notificationManager.notify(id, notification);
                    break;
                case MSG_DOWNLOAD_ACTIVE:
                    try {
                        // Here name is a package name, not a display name; the display name and
                        // notification id come from the "apps_name" and "apps_note" records that
                        // DownloadTask saved, so this replaces the download's own notification.
                        String simpleName = CommonUtil.getInfosValue(mContext, "apps_name", name);
                        builder.setContentTitle("安装完成:" + simpleName).
                                setContentText("点击打开").setProgress(100, 0, false).setAutoCancel(true);
                        Intent intent = new Intent(mContext, NoteActivity.class);
                        intent.putExtra("pkg", name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String subId = CommonUtil.getInfosValue(mContext, "apps_note", name);
                        // If no id was stored for the package, or no START has created the builder
                        // in this service instance, the exception is swallowed and nothing is
                        // posted.
                        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, Integer.valueOf(subId), intent, 0);
                        notification = builder.setContentIntent(pendingIntent).build();
                        notificationManager.notify(Integer.valueOf(subId), notification);
                    } catch (Exception e) {
                        //ignore
                    }

                    break;
            }
        }
    };

    /**
     * Must run before any other message for a download, since the other cases dereference builder
     * and notificationManager.
     */
    private void initNotification(String name) {
        notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        // 这里在为了适配8.0的通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeated calls with the same channel id do not create a second channel, so calling
            // this on every download is harmless.
            NotificationChannel channel = new NotificationChannel("notification_med", "simple", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // On 8.0 and later the notification is shown through the channel with this id.
        builder = new NotificationCompat.Builder(mContext, "notification_med");
        builder.setContentTitle("开始下载:" + name).
                setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.note_def)).
                setSmallIcon(R.drawable.note_def).setDefaults(Notification.DEFAULT_LIGHTS).
                setPriority(NotificationCompat.PRIORITY_MAX).
                setAutoCancel(false).setContentText("下载进度:0%").setProgress(100, 0, false);// 这里要动态设置进度
        notification = builder.build();
    }

}
