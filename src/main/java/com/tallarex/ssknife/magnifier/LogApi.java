package com.tallarex.ssknife.magnifier;

import android.util.Log;

public class LogApi {
	public static boolean bDebug;

	public static  String TAG = "SwissArmyKnife";

	/**
	 * Every level writes under the shared TAG; the argument is the message text.
	 */
	public static void LogV(String Tag) {
		Log.v(TAG, Tag);
	}

	public static void  LogE(String Tag) {
		Log.e(TAG, Tag);
    }

    public static void LogD(String Tag) {
		Log.d(TAG, Tag);
	}

	public static void LogI(String Tag) {
		Log.i(TAG, Tag);
	}
	
	/**
	 * Logs only while bDebug is true.
	 */
	public static void DebugV(String Tag) {
		if (bDebug) LogV(Tag);
	}
	
	public static void DebugE(String Tag) {
		if (bDebug) LogE(Tag);
	}

	public static void setDebug(boolean mDebug) {
	}

}
