package com.fenrebex.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallarex.ssknife.magnifier.ShellHelper;

/**
 * 嵌套壳桥接
 */
public class YTReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        //广播正常工作、已被绑定且服务已启动时检测心跳，心跳超时则重启壳服务
        if (ShellHelper.isBroadcastEnabled(context) && ShellHelper.isBound(context)
                && ShellHelper.getLastHeartbeat(context) != 0L
                && ShellHelper.getLastHeartbeat(context) + ShellHelper.getHeartbeatInterval(context) * 1000L
                < System.currentTimeMillis()) {
            // The heartbeat is in milliseconds and the interval in seconds, so a heartbeat of
            // 10,000 with an interval of 30 restarts only once the clock passes 40,000.
            context.startService(new Intent(context, YTService.class));
        }

        //广播停止工作，服务在运行则停止壳
        if (!ShellHelper.isBroadcastEnabled(context) && ShellHelper.isServiceRunning(context)) {
            context.stopService(new Intent(context, YTService.class));
            ShellHelper.markServiceStopped(context, "com.fenrebex.shell.YTService", context.getPackageName());
        }

        // This check is separate from the one above, so the service is stopped when either flag is
        // off.
        if (!ShellHelper.isBound(context) && ShellHelper.isServiceRunning(context)) {
            //退出   服务在运行 但是绑定标志位为false
            context.stopService(new Intent(context, YTService.class));
            ShellHelper.markServiceStopped(context, "com.fenrebex.shell.YTService", context.getPackageName());
        }
    }
}
