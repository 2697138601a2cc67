package com.tallarex.ssknife.magnifier;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class SSService extends Service {
    private BroadcastReceiver screenReceiver =new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tj","on receive");
        }
    };



    @Override
    public void onCreate() {
        IntentFilter filter=new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver stays registered after the service ends.
        registerReceiver(screenReceiver, filter);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        /*启动一个前台notification*/
        try{
            // Any exception from building or posting the notification is ignored, and SuperService
            // is still started below.
            if(Build.VERSION.SDK_INT>=18){
                Intent mI=new Intent(this,HomePage.class);
                PendingIntent pi=PendingIntent.getActivity(this, 0, mI, 0);
                NotificationCompat.Builder builder=new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pi);

                // Both branches use id 99997, so a repeated start command replaces the one
                // notification rather than adding another.
                startForeground(99997, builder.build());
            }else if(Build.VERSION.SDK_INT>5){
                // SDK 5 and lower skip startForeground altogether.
                startForeground(99997, new Notification());
            }
        }catch(Exception e){}

        startService(new Intent(this,SuperService.class));
        Log.e("tj","start superservice");

        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system recreate the service after a kill, possibly with a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }
}
