/*
 * Runs the push connection as a foreground service whose life is driven by one intent extra.
 * onCreate gets the core client through ShellReflect and starts a worker thread; onStartCommand
 * either stops the service or posts one message that starts the client on that thread. When the
 * stop flag is false, onDestroy starts the service again, and when it is true, onDestroy reports
 * the stop and ends the process. Client callbacks are forwarded to PushReceiver and CoreLibHelper.
 */
package com.unicom.push.shell;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.unicom.push.shell.utils.Constant;
import com.unicom.push.shell.utils.MsgLogger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 提供Service服务，建立连接并接收消息
 */
final public class UnicomPushService extends Service
{
    private static final int PUSH_SERVICE_ID = 0;
    private static final String TAG = UnicomPushService.class.getName();
    /**
     * true asks the service to stop; a missing extra also reads as true.
     */
    private static final String EXTRA_CAN_BE_STOPPED = "can_be_stopped";

    private String mName;

    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;

    private boolean isRunning = false;
    /**
     * Starts true, so a destroy with no earlier start command takes the stop path.
     */
    private boolean isCanBeStopped = true;

    /**
     * Static, so the client handle is shared by every instance in the process and replaced on each
     * onCreate.
     */
    private static Object mUUMsgClient; // UUMsgClient实例

    public UnicomPushService(String name)
    {
        mName = name;
    }

    public UnicomPushService()
    {
        this("UnicomDataService");
    }

    /**
     * 发送一个重发的广播
     */
    private void sendResendBroadcast(Context service)
    {
        MsgLogger.i(TAG, "sendResendBroadcast");
        PushReceiver.sendResendBroadcast(service);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // define a notification, start foreground.
        startForeground(PUSH_SERVICE_ID, new Notification());
        isRunning = false;
        // get UUMsgClient instance
        mUUMsgClient = ShellReflect.getUUMsgClient(this, getReceiveEvent());
        // open log.
        ShellReflect.openMSGLog(this, mUUMsgClient, Constant.isLogAwailable(this));
        // begin looper.
        HandlerThread thread = new HandlerThread("UnicomDataService[" + mName + "]");
        // Client start-up runs on this thread's looper through ServiceHandler, not on the main
        // thread.
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        sendResendBroadcast(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each start command overwrites the flag; onDestroy reads the last value to decide between
        // restarting and exiting.
        isCanBeStopped = intent.getBooleanExtra(EXTRA_CAN_BE_STOPPED, true);
        if (isCanBeStopped)
        {
            isRunning = false;
            MsgLogger.i(TAG, "stopSelf()");
            stopSelf();
        }
        else
        {
            start(this);
        }
        // REDELIVER_INTENT makes the system redeliver the start intent, with its false flag, if
        // the process is killed while running.
        return isCanBeStopped ? START_NOT_STICKY : START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy()
    {
        MsgLogger.i(TAG, "onDestroy");
        // Quits the worker looper before stopping the client, so messages still queued are
        // dropped.
        mServiceLooper.quit();
        ShellReflect.stopUUMsgClient(this, mUUMsgClient);

        if (!isCanBeStopped)
        {
            startPushService(this);
        }
        else
        {
            MsgLogger.i(TAG, "stop()");
            stop(this);
        }
        MsgLogger.e(TAG, "UnicomDataService is destroyed.");
    }

    /**
     * isRunning guards against repeat start commands posting more than one start message.
     */
    private synchronized void start(Context context)
    {
        if (!isRunning)
        {
            isRunning = true;
            MsgLogger.i(TAG, "send handler to start service");
            Message msg = mServiceHandler.obtainMessage();
            msg.obj = new Intent();
            mServiceHandler.sendMessage(msg);
        }
    }

    private synchronized void stop(Context context)
    {
        isRunning = false;
        // System.exit(1) ends the whole process right after PushReceiver is told the service
        // stopped.
        PushReceiver.serviceStop(context);
        System.exit(1);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @SuppressLint("HandlerLeak")
    // 添加SuppressLint注解避免报出handler造成内存泄漏的问题错误
    private final class ServiceHandler extends Handler
    {
        public ServiceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // msg.obj is always set to an empty Intent by start, which onHandleIntent does not
            // read.
            onHandleIntent((Intent) msg.obj);
        }
    }

    /**
     * Service消息接收方法
     */
    protected void onHandleIntent(Intent intent)
    {
        PushReceiver.serviceStart(this);
        ShellReflect.openMSGLog(this, mUUMsgClient, Constant.isLogAwailable(this));
        ShellReflect.startUUMsgClient(this, mUUMsgClient);
    }

    /**
     * Callbacks arrive from the core client; connection results also go to CoreLibHelper before
     * the broadcast.
     */
    private ReceiveEvent getReceiveEvent()
    {
        return new ReceiveEvent()
        {

            @Override
            public void onReceive(JSONObject message)
            {
                boardcastReceiveMessage(UnicomPushService.this, message);
            }

            @Override
            public void onConnectSuccess()
            {
                // push connection started.
                CoreLibHelper.connectSuccess(UnicomPushService.this);
                boardcastConnectSuccess(UnicomPushService.this);
            }

            @Override
            public void onConnectError(int cause, String host)
            {
                // start push connection failed.
                CoreLibHelper.connectFailed(UnicomPushService.this);
                boardcastConnectError(UnicomPushService.this, cause, host);
            }

            @Override
            public void onError(int errorCode)
            {
                MsgLogger.e(TAG, "errorMsg: " + errorCode);
            }

            @Override
            public void onUpdateAvailable(String updateURL, String checkCode)
            {
                MsgLogger.i(TAG, "onUpdateAvailable url : " + updateURL + ", md5 : " + checkCode);
                // The core reports a new library address and check code, which CoreLibHelper uses
                // to update the core file.
                CoreLibHelper.updateCoreLib(UnicomPushService.this, updateURL, checkCode);
            }

            @Override
            public void onReceiveAppSetting(JSONObject jsonObject)
            {
                boardcastReceiveAppSetting(UnicomPushService.this, jsonObject);
            }
        };
    }

    /**
     * 接收到数据发送广播
     */
    private void boardcastReceiveMessage(Context context, JSONObject message)
    {
        PushReceiver.receiveMessage(context, message);
    }

    private void boardcastConnectError(Context context, int cause, String host)
    {
        PushReceiver.onConnectError(context, cause, host);
    }

    private void boardcastReceiveAppSetting(Context context, JSONObject jsonObject)
    {
        PushReceiver.receiveAppSetting(context, jsonObject);
    }

    private void boardcastConnectSuccess(Context context)
    {
        PushReceiver.sendConnectSuccessBroadcast(context);
    }

    public static void startPushService(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, UnicomPushService.class);
        intent.putExtra(EXTRA_CAN_BE_STOPPED, false);
        context.startService(intent);
    }

    /**
     * Sends two start requests: first with the flag true, then false.
     */
    public static void restartPushService(Context context)
    {
        stopPushService(context);
        startPushService(context);
    }

    public static void stopPushService(Context context)
    {
        // 带上stop标记启动服务，onStartCommand中判断该标记后停止服务
        Intent intent = new Intent();
        intent.setClass(context, UnicomPushService.class);
        intent.putExtra(EXTRA_CAN_BE_STOPPED, true);
        context.startService(intent);
    }

    public static void stopService(Context context)
    {
        // the stop flag first, so that onDestroy does not start the service again
        stopPushService(context);
        // stop service directly.
        Intent intent = new Intent();
        intent.setClass(context, UnicomPushService.class);
        context.stopService(intent);
    }

    public static boolean hasLaunched(Context context)
    {
        boolean hasLaunched = false;
        ArrayList<ActivityManager.RunningServiceInfo> serviceInfos;
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the first 50 running services are checked, so the service can be missed if more are
        // running.
        serviceInfos = (ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(50);
        for (int i = 0; i < serviceInfos.size(); i++)
        {
            ActivityManager.RunningServiceInfo serviceInfo = serviceInfos.get(i);
            if (UnicomPushService.class.getName().equals(serviceInfo.service.getClassName().toString()))
            {
                // A matching entry with pid 0 has no live process, so the loop stops and false is
                // returned.
                if (serviceInfo.pid != 0) hasLaunched = true;
                break;
            }
        }
        return hasLaunched;
    }

}
