/*
 * Static wrappers around android.util.Log that all write under the shared, reassignable TAG; the
 * Debug variants write only while the static bDebug flag is true.
 */
package com.tallarex.ssknife.magnifier;

import android.util.Log;

public class LogApi {
	/**
	 * Defaults to false, so DebugV and DebugE write nothing until it is assigned true.
	 */
	public static boolean bDebug;

	public static  String TAG = "SwissArmyKnife";

	/**
	 * Every level writes under the shared TAG.
	 */
	public static void LogV(String msg) {
		Log.v(TAG, msg);
	}

	public static void  LogE(String msg) {
		Log.e(TAG, msg);
    }

    public static void LogD(String msg) {
		Log.d(TAG, msg);
	}

	public static void LogI(String msg) {
		Log.i(TAG, msg);
	}
	
	public static void DebugV(String msg) {
		if (bDebug) LogV(msg);
	}
	
	public static void DebugE(String msg) {
		if (bDebug) LogE(msg);
	}

	public static void setDebug(boolean mDebug) {
	}

}
