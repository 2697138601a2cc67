/*
 * Holds static helpers for the magnifier: bitmap scaling, Samsung model lists, and a screen-size
 * value saved once per install in the "screen" preferences. phoneTypeCheck matches Build.MODEL
 * against the lists and stores a fixed number, while getScreenWidth reads it back as -1 when
 * unset. rulerTip shows a tip toast only on its first call.
 */
package com.tallarex.ssknife.magnifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 辅助类，用于缩放图片、判断机型及保存屏幕尺寸等
 */
public class Util {

	/**
	 * Matched as substrings of Build.MODEL, so "N7100" also matches "GT-N7100".
	 */
	public static String[] note2 = {"N7100", "GT-N7105", "SGH-T889",
			"SHV-E250", "SC-02E", "SGH-N025", "SCH-N719", "N7102",
			"SGH-I317", "SCH-I605", "SCH-R950","SPH-L900"};
	public static String[] galaxyS4 = {"GT-I9500", "I9505", "E300s", "SGH-I337",
			"M919", "I545", "L720", "R970", "GT-I9502", "GT-I959",
			"SC-04E", "SHV-E330", "GT-I9505", "GT-R970", "Gt-I9506",
			"SGH-I337", "SCH-I545", "SGH-M919", "SGH-M919", "SGH-S970"
			,"GT-I9507"};
	
	public static String[] s4zoom = {"SM-C101", "SM-C105"};
	public static String[] galaxyS3 = {"I9300", "I939", "I9305", "M440S",
			"SGH-I748", "SC-03E", "SGH-N035",};
	public static String[] galaxyS2 = {"I9100", "I919", "W999", "SPH-D710",
			"SC-02C", "SHW-M250", "I777", "I929", "SCH-W999",
			"I9108"};
	/**
	 * Starts true and is set only to false, by getChangShang.
	 */
	public static boolean isSumsung = true;//是否是三星  
	
	public static Bitmap changeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newBitmap;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Runs only while no size is stored. Lists are tried in order, so a model in two lists gets
	 * the first match; "GT-I9505" misses note2, s4zoom and galaxyS2 and stores 50. An unmatched
	 * model stores nothing, so the lookup repeats on every call.
	 */
	public static void phoneTypeCheck(Context context) {
		if (getScreenWidth(context) > 0)
			return;
		if (isContain(note2)) {
			saveScreenSize(context, 55);
		} else if (isContain(s4zoom) || isContain(galaxyS2)) {
			saveScreenSize(context, 43);
		} else if (isContain(galaxyS4)) {
			saveScreenSize(context, 50);
		} else if (isContain(galaxyS3)) {
			saveScreenSize(context, 48);
		}
	}
	
	public static boolean getChangShang(){
		Log.v("123", "\ufffd\u05bb\ufffd\ufffd\u0323\ufffd"+android.os.Build.MANUFACTURER+" product:"+android.os.Build.PRODUCT);
		// Case-sensitive, so only a manufacturer string containing lowercase "samsung" passes; the
		// true branch leaves isSumsung unchanged.
		if(android.os.Build.MANUFACTURER.contains("samsung")){
			return true;
		}else{
			isSumsung = false;
		    return false;
		}

	}

	/**
	 * Returns at the first entry found in the model and logs each comparison.
	 */
	private static boolean isContain(String[] str) {
		String model = getDeviceModel();
		for (int j = 0; j < str.length; j++) {
			if (model.contains(str[j])) {
				Log.v("123", str[j] + ":true");
				return true;
			} else 
				Log.v("123", str[j] + ":false");
		}
		return false;
	}
	/**
	 * 保存屏幕大小
	 */
	public static void saveScreenSize(Context context, int screenSize) {
		// Writes the value getScreenWidth reads; commit writes synchronously.
		SharedPreferences pref = context.getSharedPreferences("screen", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("screenSize", screenSize);
		editor.commit();
	}

	/**
	 * 提示标尺，标尺怎滑动
	 */
	public static boolean rulerTip(Context context,String s) {
		SharedPreferences pref = context.getSharedPreferences("isfirstTime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The flag is cleared before the toast, and the file and key are shared by all callers, so
		// only the first call ever shows a tip, whatever text is passed.
		if (pref.getBoolean("isfirstTime", true)) {
			editor.putBoolean("isfirstTime", false);
			editor.commit();
			Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns whatever saveScreenSize stored, such as 55, or -1 when nothing is stored.
	 */
	public static int getScreenWidth(Context context) {
		SharedPreferences pref = context.getSharedPreferences("screen",Context.MODE_PRIVATE);
		pref.getInt("screenSize", -1);
		return pref.getInt("screenSize", -1);
	}

}
