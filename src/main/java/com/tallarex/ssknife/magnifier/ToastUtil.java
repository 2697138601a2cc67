/*
 * Shows short messages through one shared Toast, so a new call replaces the text on screen instead
 * of queuing another toast. Each call hands the work to the main thread, where the toast is
 * created or updated.
 */
package com.tallarex.ssknife.magnifier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 弹窗工具类,同toast,解决反复点击时出现长时间显示的问题
 */

public class ToastUtil {
	/**
	 * Created on the first call with that call's context; every later call only changes its text
	 * and duration.
	 */
	private static Toast toast; 
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Object synObj=new Object();
    public static void showMessage(final Context context,final String msg){
        showMessage(context,msg, Toast.LENGTH_SHORT);
    }
    public static void showMessage(final Context context,final String msg,final int len){
        // The work is posted to a main-looper handler, so showMessage can be called from any
        // thread.
        new Thread(new Runnable(){
            public void run(){
                handler.post(new Runnable(){
                    public void run(){ 
                        // Guards the check-then-create of the shared toast field.
                        synchronized (synObj){
                        	if (toast != null){
                                toast.setText(msg);
                                toast.setDuration(len);
                            }else{
                                toast = Toast.makeText(context, msg, len);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();        
    }
}
