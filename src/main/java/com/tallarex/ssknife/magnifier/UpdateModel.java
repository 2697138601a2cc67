/*
 * Runs an app update check on a worker thread and turns its outcome into UI on the thread that
 * built the object. The thread reads a channel, checks connectivity, limits automatic checks to
 * one per day, requires mounted external storage, then sends package, version code, channel and a
 * device identifier to an HTTPS endpoint. SAXApi parses the JSON reply into the static sWebPage
 * and sUpdateDetail fields and posts a message to mHandler, which shows a confirm dialog or a
 * toast. Confirming starts UpdateDownloadService with the download URL. The context must be an
 * Activity, since preferences and the package manager are reached by casting it.
 */
package com.tallarex.ssknife.magnifier;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.tallarex.ssknife.SplashActivity2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateModel {
    /**
     * Message codes understood by mHandler; SAXApi sends the first two and CheckUpdateThread sends
     * the others.
     */
    public static final int MSG_SHOW_UPDATE_COMFIRM_DIALOG = 0x00010001;
    public static final int MSG_SHOW_NO_UPDATE = 0x00010002;
    private final static int MSG_SHOW_NO_NET_UPDATE = 0x00010003;
    private final int MSG_SHOW_NO_SDKA_UPDATE =  0x00010004;
    /**
     * Milliseconds, kept as a string because it is written into system properties.
     */
    private static final String OUT_Time = "3000";
    private static final String LAST_UPDATETIME = "lastUpdateTime";
    private static final String FIRST_INSTALL = "firstInstall";
    private static final String MARKET_CHANNEL = "marketchannel";
    private static final String PRODUCT_LABEL = "productlabel";
    /**
     * JDK property names for the default connect and read timeouts; setting them affects the whole
     * process.
     */
    private static final String ConnectTimeout = "sun.net.client.defaultConnectTimeout";
    private static final String ReadTimeout = "sun.net.client.defaultReadTimeout";
    /**
     * Milliseconds in 24 hours, the minimum gap between automatic checks in checkTime.
     */
    private static final int DAY = 86400000;

    private static String strLabel = "";
    private static String strUpdate = "";
    private static String strUpdateDetail = "";
    private static String strWebPage = "";

    private String sProductDisplayName;
    private String sProductName;

    /**
     * True for a check the user asked for: it skips the daily limit and reports a missing network.
     */
    private boolean isFinger;

    private Context mContext;

    private String sMarketChannel = "";
    private String sProductLabel = "";
    private String sUpdateConfirm = "";
    /**
     * Static so SAXApi's static code can fill it; mHandler and startDownloading read it later on
     * another thread.
     */
    private static String sUpdateDetail;
    private String sUpdateUrl = "";
    private static String sWebPage;
    private int curVersion;

    private long lastUpdateTime;
    private boolean isFirstInstall;

    private String sManufacture;
    private String sModel;
    private String sVersion;
    private int nDeviceWidth;
    private int nDeviceHeight;

    /**
     * Built without a Looper argument, so it binds to the thread that constructs UpdateModel and
     * the worker's messages are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_UPDATE_COMFIRM_DIALOG:
                    showUpdateInfoDialog();
                    break;
                case MSG_SHOW_NO_UPDATE:
                	// Resets the About screen's label; any exception from doing so is ignored so
                	// the toast still appears.
                	try{
                		TallarexAbout.aboutupdate.setText(mContext.getString(R.string.update));
                		}
                		catch(Exception e){
                		}
                    MyToast.makeText(mContext, mContext.getString(R.string.tallarex_current_newest), 500).show();
                    break;
                case MSG_SHOW_NO_NET_UPDATE:
                	// Automatic checks stay silent when there is no network.
                	if(isFinger){
                		try{
                    		TallarexAbout.aboutupdate.setText(mContext.getString(R.string.update));
                    		}
                    		catch(Exception e){
                    		}
                	    MyToast.makeText(mContext,mContext.getString(R.string.tallarex_update_Err_Knife),500).show();
                	}
                	break;
                case MSG_SHOW_NO_SDKA_UPDATE:
                	MyToast.makeText(mContext,mContext.getString(R.string.tallarex_update_Err_Update),500).show();
                	break;
                default:
                    break;
            }
        }
    };

    /**
     * pn is passed on to the download service as the display name; finger sets isFinger.
     */
    public UpdateModel(Context context, String pn, String pw, boolean finger) {
        mContext = context;
        sUpdateUrl = "https://service.example/api_update/index";
        isFinger = finger;
        sProductDisplayName = pn;
        sProductName = pw;
    }

    /**
     * Returns at once; each call starts its own thread.
     */
    public void update() {
        new CheckUpdateThread().start();
    }
    /**
     * Each step returns early on failure. Because checkTime stores the new timestamp before
     * checkUpdate runs, an automatic check that then fails still uses up that day's check.
     */
    class CheckUpdateThread extends Thread {
        @Override
		public void run() {
        	if(sUpdateUrl == null && sUpdateUrl.equalsIgnoreCase("")){
        		mHandler.sendEmptyMessage(MSG_SHOW_NO_UPDATE);
				return;
        	}  
        	sMarketChannel = getMarketChannel();
			if (!checkNet()) {
				mHandler.sendEmptyMessage(MSG_SHOW_NO_NET_UPDATE);
				return;
			}
			
			if(!isFinger){
				if (!checkTime()) {
					return;
				}
			}

			if (!checkSDCard()) {
				mHandler.sendEmptyMessage(MSG_SHOW_NO_SDKA_UPDATE);
				return;
			}
			if (!checkUpdate()) {
				return;
			}
		}
	}

	/**
	 * A missing timestamp defaults to now, so on first use only the firstInstall flag lets the
	 * check through. With a last check at T, a call at T+23h returns false and one at T+25h
	 * returns true and stores the new time; exactly T+24h still returns false because the
	 * comparison is strict.
	 */
	private boolean checkTime() {
		// Activity.getPreferences uses a file named after the activity class, so this timestamp is
		// kept per activity.
		SharedPreferences mSharedPrederences = ((Activity) mContext)	.getPreferences(Context.MODE_PRIVATE);
		lastUpdateTime = mSharedPrederences.getLong(LAST_UPDATETIME,	System.currentTimeMillis());
		Log.i("1234", lastUpdateTime + "lastupdatetime");

		isFirstInstall = mSharedPrederences.getBoolean(FIRST_INSTALL, true);
		if (isFirstInstall	|| (lastUpdateTime + DAY) < System.currentTimeMillis()) {
			lastUpdateTime = System.currentTimeMillis();
			SharedPreferences.Editor editor = ((Activity) mContext)
					.getPreferences(Context.MODE_PRIVATE).edit();
			editor.putLong(LAST_UPDATETIME, lastUpdateTime);
			editor.putBoolean(FIRST_INSTALL, false);
			editor.apply();
			return true;
		}
		return false;
	}

	/**
	 * The cached preference wins. Otherwise the value after "=" in assets/channel.txt is used and
	 * cached, so "channel=abc" gives "abc". A missing asset gives "unknown", which is not cached.
	 */
	private String getMarketChannel() {
		try {
			SharedPreferences pf = ((Activity) mContext)	.getPreferences(Context.MODE_PRIVATE);
			String sPrefChannel = pf.getString(MARKET_CHANNEL, "");
			if (!sPrefChannel.equalsIgnoreCase("")) {
				return sPrefChannel;
			}
			InputStream input = mContext.getAssets().open("channel.txt");
			byte[] buffer = new byte[512];
			int len = 0;
			// One read only, so at most the first 512 bytes of the asset are used.
			len = input.read(buffer);
			if (len != -1) {
				String strChannel = new String(buffer, 0, len);
				// For "a=b=c" the split yields "b", the text between the first and second "=".
				String s[] = strChannel.trim().replaceAll("\n", "").split("=");
				String channel = s[1].trim();
				pf.edit().putString(MARKET_CHANNEL, channel).commit();
				return channel;
			}
		} catch (IOException e) {
		}
		return "unknown";
	}

	/**
	 * True only when an active network exists and reports itself available; any exception gives
	 * false.
	 */
	private boolean checkNet() {
		try {
			ConnectivityManager nw= (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo cm= nw.getActiveNetworkInfo();
			return (cm != null) && cm.isAvailable();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only the fully mounted state passes; a read-only mount counts as unavailable.
	 */
	private boolean checkSDCard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Performs the GET and parses the reply, writing UpdateModel's static fields and signalling
	 * the given handler.
	 */
	public static class SAXApi {
		public static void getDataFromUrl(String Url, Handler handler) throws MalformedURLException, IOException, Exception {
			URL url = new URL(Url);

	         HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
	         
			System.setProperty(ConnectTimeout, OUT_Time);
			System.setProperty(ReadTimeout, OUT_Time);

			conn.connect();
			String returnString = "";
			BufferedReader in = null;
			// A read failure is printed and leaves the text partial or empty, which then fails
			// JSON parsing and leads to MSG_SHOW_NO_UPDATE.
			try {
				InputStream mInputStream = conn.getInputStream();
				in = new BufferedReader(new InputStreamReader(mInputStream));
				String tempString = null;
				while ((tempString = in.readLine()) != null) {
					String getjsonString = tempString;
					returnString += getjsonString;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Expects {"data":{"download_url":...,"des":...}}; a missing key throws
				// JSONException and reports no update. A failed connect instead throws out of this
				// method and sends no message.
				JSONObject jsonObject = new JSONObject(returnString);
				JSONObject dateJson = jsonObject.getJSONObject("data");
				// Both fields are written before the message is sent, so the handler sees them
				// when it shows the dialog.
				UpdateModel.sWebPage = dateJson.getString("download_url");
				UpdateModel.sUpdateDetail = dateJson.getString("des");
				handler.sendEmptyMessage(MSG_SHOW_UPDATE_COMFIRM_DIALOG);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(MSG_SHOW_NO_UPDATE);
			}
		}
	}

	/**
	 * Builds a query such as ?package=com.x&version=12&channel=abc&unionID=..., with the values
	 * joined as they are.
	 */
	private boolean checkUpdate() {
		WindowManager mWindowManager1 = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		nDeviceHeight = mWindowManager1.getDefaultDisplay().getHeight();
		nDeviceWidth = mWindowManager1.getDefaultDisplay().getWidth();
		try {
			PackageManager manager = ((Activity) mContext).getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			// If the package lookup fails, curVersion keeps its previous value, which is 0 on
			// first use.
			curVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		SharedPreferences pref = ((Activity) mContext).getPreferences(Context.MODE_PRIVATE);
		sProductLabel = pref.getString(PRODUCT_LABEL, "");
		sManufacture = android.os.Build.MANUFACTURER.trim();
		sManufacture = sManufacture.replaceAll(" ", "");
		sModel = android.os.Build.MODEL.trim();
		sVersion = android.os.Build.VERSION.SDK;
		final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);    
		String deviceId = tm.getDeviceId();
		// String concatenation turns a null ANDROID_ID into the text "null".
		String androidID = ""  + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
		// TextUtils.isEmpty covers both null and "", so either falls back to ANDROID_ID.
		if(TextUtils.isEmpty(deviceId)){
			deviceId = androidID;	
		}
		String getString = sUpdateUrl
				+ "?package=" + mContext.getPackageName() + "&version=" + curVersion + "&channel=" + getChannelCode(mContext)
				+ "&unionID=" + deviceId;
		try {
			// Every exception from the request is printed and dropped here, so no message reaches
			// the handler.
			SAXApi.getDataFromUrl(getString, mHandler);
		}  catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (strUpdate.equals("true")) {
			return true;
		}
		return false;
	}
	

	/**
	 * Encodes as UTF-8 form data, so "a b" becomes "a+b"; it returns "" if the charset is
	 * unsupported.
	 */
	private String UrlEncoder(String s) {
		String Feedback = "";
		try {
			Feedback = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Feedback;
	}

	/**
	 * Uses its own preferences file, not the activity preferences used by getMarketChannel. The
	 * first call stores the manifest value, including "unknown", and later calls return it.
	 */
	public String getChannelCode(Context context) {
		try {
			SharedPreferences sp = context.getSharedPreferences("MarketChannel",
					Context.MODE_MULTI_PROCESS);
			String sPrefChannel = sp.getString("MarketChannel", "");
			if (!sPrefChannel.equalsIgnoreCase("")) {
				return sPrefChannel;
			} else {
				String code = getChannelCodeFromMeta(context);
				sp.edit().putString("MarketChannel", code).commit();
				return code;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "unknown";
		}
	}
	
	public static String getChannelCodeFromMeta(Context context) {
		String code = "";
		code = getMetaData(context, "CHANNEL");
		if(null != code) {
			return code;
		}
		return "unknown";
	}
	
	/**
	 * A manifest without meta-data leaves metaData null; the resulting exception is caught and
	 * gives "unknown".
	 */
	private static String getMetaData(Context c, String key) {
		Object o = null;
		String result = "";
		try {
			ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
			o = ai.metaData.get(key);
			if (o != null) {
				result = o.toString();
			} else {
				return "unknown";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "unknown";
		}
		return result;
	}
	
	/**
	 * Scales in both axes independently: a 200x100 bitmap resized to 100x100 uses factors 0.5 and
	 * 1.0, with filtering on.
	 */
	public static Bitmap changeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Skipped while the download service runs. The dialog cannot be dismissed without a button,
	 * and both buttons reset the About label.
	 */
	private void showUpdateInfoDialog() {
		if (isDownloadServiceRunning()) {
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setTitle(R.string.tallarex_update_available);
		b.setMessage(sUpdateDetail).setCancelable(false).setPositiveButton(mContext.getString(R.string.tallarex_update_strOK),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								startDownloading();
								try{
				            		TallarexAbout.aboutupdate.setText(mContext.getString(R.string.update));
				            		}
				            		catch(Exception e){
				            		}
								
							}
				}).setNegativeButton(mContext.getString(R.string.tallarex_update_strCancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						try{
		            		TallarexAbout.aboutupdate.setText(mContext.getString(R.string.update));
		            		}
		            		catch(Exception e){
		            		}
					}
				});
		try{
			// Any exception from showing the dialog is printed and ignored.
			b.create().show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Hands the display name and the static download URL to the service as extras.
	 */
	private void startDownloading() {
		Intent service = new Intent(mContext,UpdateDownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("sProductDisplayName", sProductDisplayName);
		bundle.putString("sWebPage", sWebPage);
		service.putExtras(bundle);
		mContext.startService(service);
    }
	
	/**
	 * Matches running services against this package name plus ".UpdateDownloadService";
	 * Integer.MAX_VALUE asks for every running service.
	 */
	private boolean isDownloadServiceRunning() {
        String className = this.getClass().getPackage().getName();
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> procList = am.getRunningServices(0x7FFFFFFF);
        if (procList != null && procList.size() > 0) {
            for (ActivityManager.RunningServiceInfo si : procList) {
                String s = className + ".UpdateDownloadService";
                if (s.equals(si.service.getClassName())) {
                	Log.e("mylog", "true: "+si.service.getClassName());
                    return true;
                }
            }
        }
        // When no download is running and the context is a MagnifierActivity, the push service is
        // started before returning false.
        if(mContext instanceof MagnifierActivity){
		     ((SplashActivity2)mContext).startPushService();
		}
        return false;
    }
}
