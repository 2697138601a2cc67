/*
 * Coordinates a push client shared by several apps on one device, using one sync broadcast action
 * whose integer type selects the step, plus a notification action for clicks. On start, each app
 * announces itself, and each receiver answers with its app info when it has any. After a debounce
 * timer, check() decides whether this app syncs the core library, runs the push service or stops
 * it. The app holding priority keeps its service alive with a self-rearming alarm and relays sync
 * data to the others. Messages are stored by each receiving app but shown only by the one whose
 * app key matches, possibly after a delay; static executors and a cached storage object are shared
 * across calls in the process.
 */
package com.unicom.push.shell;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.unicom.push.shell.model.UnicomMessage;
import com.unicom.push.shell.utils.MsgLogger;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public final class PushReceiver extends BroadcastReceiver {
	private static final String TAG = PushReceiver.class.getName();

	/**
	 * Shared formatter used only by getCurrentTimes; the pattern gives 24-hour time such as
	 * 14:05:09.
	 */
	private static final SimpleDateFormat mDateFormater = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Key read from a message's push-info extension map in the SHOW_MESSAGE case; its value is
	 * compared with PUSH_TYPE_MESSAGE and PUSH_TYPE_NOTIFICATION, and any other value is only
	 * logged.
	 */
	public static final String PUSH_TYPE = "type";

	/**
	 * 推送消息
	 */
	public static final String PUSH_TYPE_MESSAGE = "1";
	/**
	 * 通知栏消息
	 */
	public static final String PUSH_TYPE_NOTIFICATION = "0";

	/**
	 * Click action codes carried in the notification_type extra; onReceive dispatches on them
	 * after recording the click, and an unmatched code does nothing further.
	 */
	private static final int NOTIFICATION_TYPE_OPENAPP = 17;
	private static final int NOTIFICATION_TYPE_ACTIVITY = 18;
	private static final int NOTIFICATION_TYPE_URL = 19;
	private static final int NOTIFICATION_TYPE_DOWNLOAD = 20;
	private static final int NOTIFICATION_TYPE_CUSTOM = 21;

	/**
	 * Debounce delay in milliseconds before check() runs; it is not final because the
	 * ANNOUNCE_START case sets it to 0 when this app is the only registered sync receiver, and
	 * nothing here sets it back.
	 */
	private static long APP_CHECK_DELAY = 5000l;
	public static final String PACKAGE_NAME="package_name";
	/**
	 * Action for notification clicks; the body must carry an appkey equal to this app's key or the
	 * click is dropped.
	 */
	public static final String PUSH_NOTIFICATION_ACTION = "com.unicom.android.pushservice.action.PUSH_MESSAGE";
	public static final String PUSH_NOTIFICATION_ACTION_TYPE = "notification_type";
	public static final String PUSH_NOTIFICATION_ACTION_BODY = "notification_body";

	/**
	 * Values of the sync_type extra on PUSH_SYNC_ACTION; each selects one case of the switch in
	 * onReceive, and a value with no case, including the default 0, is ignored.
	 */
	private static final int SYNC_TYPE_ANNOUNCE_START = 1;
	private static final int SYNC_TYPE_RECEIVE_APP_INFO = 2;
	private static final int SYNC_TYPE_SERVICE_START = 3;
	private static final int SYNC_TYPE_SERVICE_KEEP_ALIVE = 4;
	private static final int SYNC_TYPE_SERVICE_STOP = 5;
	private static final int SYNC_TYPE_SYNC_DATA = 6;
	private static final int SYNC_TYPE_SHOW_MESSAGE = 7;
	private static final int SYNC_TYPE_RECEIVE_MESSAGE = 8;
	private static final int SYNC_TYPE_SYNC_LIB = 9;
	private static final int SYNC_TYPE_UPDATE_LIB = 10;
	private static final int SYNC_TYPE_RECEIVE_APP_SETTING = 12;
	private static final int SYNC_TYPE_CLEAR_REC = 13;
	public static final int SYNC_TYPE_RESEND_UNDISPLAY_MESSAGE = 14;
	private static final int SYNC_TYPE_SAVE_DISPLAY = 15;
	private static final int SYNC_TYPE_ADD_EXPIRED_REC = 16;
	/**
	 * Extra holding the core library version string, sent alongside the library bytes in
	 * PUSH_SYNC_ACTION_BODY.
	 */
	private static final String PUSH_SYNC_ACTION_BODY_EXT = "sync_body_extend";
	public static final String PUSH_SYNC_ACTION = "com.unicom.android.pushservice.action.SYNC";
	public static final String PUSH_SYNC_ACTION_TYPE = "sync_type";
	public static final String PUSH_SYNC_ACTION_BODY = "sync_body";
	
	/**
	 * 启动闹钟，保持应用存活
	 */
	private static final int REQUEST_CODE_CHECK_SERVICE_KA = 17;
	/**
	 * Keep-alive period: 5 * 60 * 1000 = 300000 ms, so addTimerCheckService arms the alarm 300
	 * seconds ahead.
	 */
	private static final long WAKE_UP_KEEP_ALIVE = 5 * 60 * 1000;
	/**
	 * Private preferences file holding the first-init time and the last recorded service state;
	 * the no-priority path of check() consults that state before stopping the service.
	 */
	private static final String SP_NAME = "shell_pref";
	private static final String SP_KEY_INIT_TIME = "init_time";
	private static final String SP_KEY_IS_PUSH_SERVICE_ACTIVATE = "is_push_service_activate";
	private static final Boolean SP_VALUE_IS_PUSH_SERVICE_INACTIVATE = false;
	private static final Boolean SP_VALUE_IS_PUSH_SERVICE_ACTIVATE = true;
	
	/**
	 * Storage object from ShellReflect, held statically so it outlives a single receiver instance;
	 * created lazily, reset on each announce, refreshed in check() and cleared by restart.
	 */
	private static Object mAppStorage;

	// 同步线程用
	private static ScheduledExecutorService executor = null;
	/**
	 * executor runs the debounced check() and is replaced or shut down by releaseExecutor;
	 * showMsgexecutor is created on first use, never replaced, and queues delayed SHOW_MESSAGE
	 * rebroadcasts.
	 */
	private static ScheduledExecutorService showMsgexecutor = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		MsgLogger.i(TAG, "action  &&  package_name : " + action + "  &&  " + context.getPackageName());

		// 如果是同步操作
		if (PUSH_SYNC_ACTION.equals(action)) {
			// A missing extra yields 0, which matches no case.
			int type = intent.getIntExtra(PUSH_SYNC_ACTION_TYPE, 0);
			MsgLogger.i(TAG, "sync_type: " + type);
			switch (type) {
			case SYNC_TYPE_ANNOUNCE_START:
			{
				MsgLogger.i(TAG, "type : SYNC_TYPE_ANNOUNCE_START");
				String bodyStr = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
				if (!TextUtils.isEmpty(bodyStr)) {
					MsgLogger.i(TAG, bodyStr + "  " + context.getPackageName());
				}
				
				// When only one package handles the sync action, no other app will answer the
				// announce, so the debounce wait drops to 0.
				if (isSingleSDK(context)) {
					APP_CHECK_DELAY = 0;
				}
				// The announcing app receives its own announce too, so it also answers with app
				// info.
				prepareReceiveAppInfo(context);
			}
				break;
			case SYNC_TYPE_RECEIVE_APP_INFO:
			{

				String bodyStr = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
				MsgLogger.i(TAG, "announce info received : " + bodyStr);

				JSONObject jsonObj = null;
				try {
					// An empty body stores null app info; a parse failure skips addAppInfo, but
					// the summary timer below is still rearmed.
					jsonObj = !TextUtils.isEmpty(bodyStr) ? new JSONObject(bodyStr) : null;
					ShellReflect.addAppInfo(context, getAppStorage(context), jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MsgLogger.i(TAG, "read to summary in " + APP_CHECK_DELAY + "seconds");
				// Each app-info arrival cancels the pending check and restarts the wait, so with
				// the 5000 ms default, infos at 0 ms and 2000 ms lead to one check at 7000 ms.
				addTimerSummary(context);
			}
				break;
			case SYNC_TYPE_SERVICE_START:
			{
				String bodyStr = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
				MsgLogger.i(TAG, "service start : " + bodyStr);
				String appKey = ShellReflect.getCurrentAppKey(context);
				// Only the app whose key was broadcast arms the keep-alive alarm; others just log
				// their own key.
				if (appKey.equals(bodyStr)) {
					addTimerCheckService(context);
				} else {
					MsgLogger.i(TAG, "appkey is " + appKey);
				}
			}
				break;
			case SYNC_TYPE_SERVICE_KEEP_ALIVE:
			{
				String bodyStr = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
				MsgLogger.i(TAG, "check service KA, appkey is " + bodyStr);
				String appKey = ShellReflect.getCurrentAppKey(context);
				// The alarm broadcast reaches each app with the receiver, but only the one whose
				// key it carries acts: it starts the service if needed and rearms the alarm for
				// another 300 seconds, which keeps the chain going.
				if (appKey.equals(bodyStr)) {
					// 如果服务没被启动，启动对应的service
					if (!UnicomPushService.hasLaunched(context)) {
						UnicomPushService.startPushService(context);
					}
					addTimerCheckService(context);
				}
			}
				break;
			case SYNC_TYPE_SERVICE_STOP:
			{
				String bodyStr = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
				String appKey = ShellReflect.getCurrentAppKey(context);
				// Shuts down the pending summary check for the app whose service stopped.
				if (appKey.equals(bodyStr)) {
					releaseExecutor();
				}
			}
				break;
			case SYNC_TYPE_SYNC_DATA:
			{
				MsgLogger.i(TAG, "SYNC_TYPE_SYNC_DATA");
				String bodyStr = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
				JSONObject jsonObj;
				try {
					// Stores the full sync snapshot first, then routes each not-yet-shown message
					// through setMessageBoardcast, so this app stores them and schedules those
					// addressed to it.
					jsonObj = new JSONObject(bodyStr);
					ShellReflect.setAllSyncData(context, jsonObj);
					JSONArray array = ShellReflect.getNotShownMessage(context);
					if(array!= null && array.length() > 0){
						int length = array.length();
						for(int i = 0;i< length; i++){
							JSONObject obj = array.getJSONObject(i);
							setMessageBoardcast(context,obj);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			case SYNC_TYPE_SHOW_MESSAGE:
				try {
					String bodyStr = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
					if (!TextUtils.isEmpty(bodyStr)) {
						JSONObject jsonObj = new JSONObject(bodyStr);
						if (!ShellReflect.isDisplayedMessage(context, jsonObj)) {
							UnicomMessage message = new UnicomMessage();
							ShellReflect.convert(context, jsonObj, message);
							String appKey = ShellReflect.getCurrentAppKey(context);
							// Each app receives the SHOW_MESSAGE broadcast; only the addressed app
							// displays it.
							if (appKey.equals(message.getAppkey())) {
								ShellReflect.displayMessage(context, jsonObj, message);
								// Delay as convert yields it on this receipt: 0 shows now, -1 only
								// logs, and any other value schedules another SHOW_MESSAGE
								// broadcast after that many milliseconds, so 60000 re-sends it a
								// minute later.
								if (message.getDelay() == 0) {

									String pushType = (String) message.getPushInfo().getExt().get(PUSH_TYPE);
									
									if(PUSH_TYPE_MESSAGE.equals(pushType)){
										sendMsgCommandBroadcast(context, jsonObj);
									}else if(PUSH_TYPE_NOTIFICATION.equals(pushType)){
										ShellReflect.showNotificaion(context, jsonObj);
									}else{
										MsgLogger.e(TAG,"unknown push type");
									}

									// After showing, the display is saved locally and relayed to
									// the other apps, tagged with this package name so this app
									// skips its own relay.
									ShellReflect.saveDisplayMessage(context, jsonObj);
									sendSaveDisplayBroadcast(context, jsonObj);
								} else if (message.getDelay() == -1) {
									MsgLogger.d(TAG, "\u6d88\u606f\u65e0\u6548");
								} else {
									MsgLogger.d(TAG, "\u672a\u6ee1\u8db3\u663e\u793a\u6761\u4ef6");
									showMessage(context, message, jsonObj);
								}
							}
						}
					}
				} catch (JSONException e1) {
				}
				break;

			case SYNC_TYPE_RECEIVE_MESSAGE:{
				 try {
					 String bondyStr = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
					 if (!TextUtils.isEmpty(bondyStr)) {
						 JSONObject js = new JSONObject(bondyStr);
						 // Messages ShellReflect reports as received are dropped, so a repeated
						 // relay is not stored or scheduled twice.
						 if (!ShellReflect.isReceivedMessage(context, js)) {
							 setMessageBoardcast(context,js);
						 }
					 }
				} catch (JSONException e) {
							e.printStackTrace();
				}
				 }
				 break;
			case SYNC_TYPE_UPDATE_LIB:
			case SYNC_TYPE_SYNC_LIB:
				// Update and sync both carry the version in the extension extra and the library
				// bytes in the body, and are handled alike.
				CoreLibHelper.syncCoreLib(context, intent.getStringExtra(PUSH_SYNC_ACTION_BODY_EXT),
						intent.getByteArrayExtra(PUSH_SYNC_ACTION_BODY));
				break;
			case SYNC_TYPE_RECEIVE_APP_SETTING:
			{
				try {
					String bondyStr = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
					if (!TextUtils.isEmpty(bondyStr)) {
						JSONObject js = new JSONObject(bondyStr);
						ShellReflect.updateAppSetting(context, js);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case SYNC_TYPE_CLEAR_REC:
			{
				ShellReflect.clearRecordTogether(context);
			}
				break;
			case SYNC_TYPE_ADD_EXPIRED_REC:
			{
				String bodyStr  = intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
				ShellReflect.addExpiredTogether(context, bodyStr);
			}
			
			break;
			/**
			 * 判断有没有未展示的消息，如果有的话，显示
			 */
			case SYNC_TYPE_RESEND_UNDISPLAY_MESSAGE:
			{
				try {
					// Unlike SYNC_DATA, this path only reschedules display and does not add the
					// messages to storage again.
					JSONArray jsonArray = ShellReflect.getNotShownMessage(context);
					if (jsonArray != null && jsonArray.length() > 0) {
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							UnicomMessage message = new UnicomMessage();
							ShellReflect.convert(context, jsonObj, message);
							showMessage(context, message, jsonObj);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case SYNC_TYPE_SAVE_DISPLAY:
			{
				
				try {
					String bodyStr= intent.getStringExtra(PUSH_SYNC_ACTION_BODY);
					String packageName = intent.getStringExtra(PACKAGE_NAME);
					// The sender of a SAVE_DISPLAY relay has already saved it, so it returns here;
					// a missing package extra compares unequal and proceeds.
					if(context.getPackageName().equals(packageName)){
						MsgLogger.d(TAG,"\u8fc7\u6ee4\u672c\u5e94\u7528\uff0cpush\u6d88\u606f\u5df2\u7ecf\u4fdd\u5b58");
						return;
					}
					if(!TextUtils.isEmpty(bodyStr)){
					
						JSONObject jsonObj = new JSONObject(bodyStr);
						MsgLogger.e(TAG,"\u4fdd\u5b58display\u3002\u3002\u3002   "+jsonObj.getString("pushid"));
						if(jsonObj!=null && jsonObj.length()>0){
							saveDisplayMessage(context,jsonObj);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

			}

		// 如果是push通知动作
		} else if (PUSH_NOTIFICATION_ACTION.equals(action)) {

			// A missing type yields 0, which matches no action case, though the click is still
			// reported and recorded.
			int type = intent.getIntExtra(PUSH_NOTIFICATION_ACTION_TYPE, 0);
			String bodyStr = intent.getStringExtra(PUSH_NOTIFICATION_ACTION_BODY);
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(bodyStr);
				if (jsonObj != null) {
					String appKey = ShellReflect.getCurrentAppKey(context);
					// getString throws if appkey is absent, which lands in the catch and drops the
					// click.
					String appKeyMsg = jsonObj.getString("appkey");
					if (appKey.equals(appKeyMsg)) {
						sendClickNotificationBroadcast(context, jsonObj);
					}else{
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// Reached only when the app key matched; the click feedback broadcast has already gone
			// out above.
			ShellReflect.recordClickEnvent(context, jsonObj);

			switch (type) {
			case NOTIFICATION_TYPE_OPENAPP:
				ShellReflect.openApp(context, jsonObj);
				break;
			case NOTIFICATION_TYPE_ACTIVITY:
				ShellReflect.openActivity(context, jsonObj);
				break;
			case NOTIFICATION_TYPE_URL:
				ShellReflect.openUrl(context, jsonObj);
				break;
			case NOTIFICATION_TYPE_DOWNLOAD:
				ShellReflect.downLoad(context, jsonObj);
				break;
			case NOTIFICATION_TYPE_CUSTOM:
				sendCustomBroadcast(context, jsonObj);
				break;
			}
		} else {
			MsgLogger.i(TAG, "receive 3rd party broadcast");
		}

	}

	/**
	 * Each receiving app stores a message whose delay is not -1, but only the addressed app
	 * schedules display; showMessage repeats the key check itself.
	 */
	private void setMessageBoardcast(Context context,JSONObject jsonObj){
		UnicomMessage message = new UnicomMessage();
		ShellReflect.convert(context, jsonObj, message);
		if (message.getDelay() != -1) {
			ShellReflect.addMessage(context, jsonObj);
		}
		String appKey = ShellReflect.getCurrentAppKey(context);
		if (appKey.equals(message.getAppkey())) {
			showMessage(context, message, jsonObj);
		}
	}

	/**
	 * 延迟 APP_CHECK_DELAY 毫秒后执行检查
	 */
	private synchronized void addTimerSummary(final Context context) {

		// check() runs on the executor thread, not the broadcast thread.
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				check(context);
			}
		};
		// Cancels any pending check before scheduling a fresh one; this is what gives the
		// debounce.
		releaseExecutor();

		executor = Executors.newSingleThreadScheduledExecutor();
		executor.schedule(task, APP_CHECK_DELAY, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs once app infos have settled. A differing core library takes precedence: if this app is
	 * the base for the sync, it syncs and returns without touching the service. Otherwise priority
	 * decides: the winner starts the service, or restarts it when updated, records it active and
	 * broadcasts all sync data; a loser stops the service only if its preference says it was
	 * active.
	 */
	private synchronized void check(Context context) {

		

		MsgLogger.i(TAG, "check core lib version");
		// Refreshes the cached storage that the RECEIVE_APP_INFO cases have been filling.
		mAppStorage = getAppStorage(context);

		if (ShellReflect.needSyncCoreLib(context, mAppStorage)) {
			MsgLogger.i(TAG, "\u6838\u5fc3\u5e93\u6709\u5dee\u5f02\uff0c\u9700\u8981\u540c\u6b65");
			if (ShellReflect.isBasedOnSelf(context, mAppStorage)) {
				MsgLogger.i(TAG, "hasGotVersionPriority");
				CoreLibHelper.syncCoreLib(context);
				return;
			}
		}
		
		
		MsgLogger.i(TAG, "check priority");
		boolean isSyncData = false;
		if  (ShellReflect.hasGotPriority(context, mAppStorage)) {
			MsgLogger.i(TAG, "get priority success");
			
			// When the service is already running and unchanged, only the keep-alive alarm is
			// rearmed and no data sync is sent; after a fresh start, no alarm is armed here.
			if (UnicomPushService.hasLaunched(context)) {
				MsgLogger.i(TAG, "service already started");
				boolean isUpdated = ShellReflect.isUpdated(context,mAppStorage);
				if (isUpdated) {
					MsgLogger.i(TAG, "app updated, need to restart");
					UnicomPushService.restartPushService(context);
					recordServiceStatus(context, SP_VALUE_IS_PUSH_SERVICE_ACTIVATE);
					isSyncData = true;
				}
				addTimerCheckService(context);
			} else {
				MsgLogger.i(TAG, "start push service");
				UnicomPushService.startPushService(context);
				recordServiceStatus(context, SP_VALUE_IS_PUSH_SERVICE_ACTIVATE);
				isSyncData = true;
			}
			
		} else {
			MsgLogger.i(TAG, "get priority failed");

			// The stored preference, not hasLaunched, decides whether to stop, and stopping flips
			// it to inactive so later checks that lose priority do nothing.
			if (getServiceStatus(context)) {
				UnicomPushService.stopPushService(context);
				recordServiceStatus(context, SP_VALUE_IS_PUSH_SERVICE_INACTIVATE);
			}
		}
		
		// Sync data goes out only after a start or restart, so the other apps receive the snapshot
		// from the app that now runs the service.
		if(isSyncData){
			JSONObject allSyncInfo = ShellReflect.getAllSyncData(context);
			MsgLogger.i(TAG, "synchronous data\uff1a" + allSyncInfo.toString());
			syncData(context, allSyncInfo);
		}
	}

	/**
	 * 添加定时器，在规定时间之后检查服务，未启动则重新启动
	 * @param context
	 */
	private synchronized void addTimerCheckService(Context context) {
		MsgLogger.i(TAG, "KA for Service : add timer to check service in " + (WAKE_UP_KEEP_ALIVE / 1000)
				+ " seconds");
		// Extras are not part of PendingIntent matching, so with the fixed request code and
		// FLAG_UPDATE_CURRENT each call replaces the previous alarm instead of adding a second
		// one.
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_SERVICE_KEEP_ALIVE);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, ShellReflect.getCurrentAppKey(context));
		PendingIntent operation = PendingIntent.getBroadcast(context, REQUEST_CODE_CHECK_SERVICE_KA, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC does not wake a sleeping device; the alarm fires at the first moment the device is
		// awake after 300 seconds.
		getAlarmManager(context).set(AlarmManager.RTC, System.currentTimeMillis() + WAKE_UP_KEEP_ALIVE, operation);
	}

	private static AlarmManager getAlarmManager(Context context) {
		return ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * 同步广播，同时发送给已停止的应用
	 * @return
	 */
	private static Intent getIntent() {
		// Every sync broadcast is built here, so each carries the same action and flag; the flag
		// is applied only on platform level 12 and above.
		Intent intent = new Intent(PUSH_SYNC_ACTION);
		if (Build.VERSION.SDK_INT >= 12) {
			intent.setFlags(0x00000020);
		}
		return intent;
	}

	/**
	 * 提交appInfo
	 * @param context
	 */
	private void prepareReceiveAppInfo(Context context) {
		// Resets or creates the shared storage and cancels any pending check, so a new announce
		// round starts afresh before infos arrive.
		initAppStorage(context);
		releaseExecutor();

		// No info, or an empty object, means this app does not answer the announce.
		JSONObject jsonObj = ShellReflect.getCurrentAppInfo(context, false);

		if (jsonObj != null && jsonObj.length() > 0) {
			Intent intent = getIntent();
			intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_RECEIVE_APP_INFO);
			intent.putExtra(PUSH_SYNC_ACTION_BODY, jsonObj.toString());
			MsgLogger.i(TAG, "get current Appinfo :" + jsonObj.toString());
			context.sendBroadcast(intent);
		}
	}

	
	public static void startFromSystem(Context context)
	{
		MsgLogger.setLogState(context);
		
		// Tags the start mode in ext info only when the service is not yet running, then runs the
		// normal start.
		if (!UnicomPushService.hasLaunched(context)) {
			UnicomPush.addExtInfo(context, "startupMode","3");
		}
		start(context);
	}
	
	/**
	 * 获取首次初始化时间
	 * @param context
	 * @return
	 */
	private static long getInitTime(Context context) {
		// 0 means no time has been recorded yet; start() uses that to write the first-init time
		// once.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(SP_KEY_INIT_TIME, 0);
	}

	/**
	 * 记录首次初始化时间
	 * @param context
	 * @param time
	 */
	private static void recordInitTime(Context context, long time) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(SP_KEY_INIT_TIME, time);
		// commit writes synchronously, so the value is stored before the next read.
		edit.commit();
	}

	/**
	 * 记录当前service状态
	 * @param context
	 * @param b
	 */
	public static void recordServiceStatus(Context context, boolean b) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(SP_KEY_IS_PUSH_SERVICE_ACTIVATE, b);
		edit.commit();
	}

	/**
	 * 获取当前service状态
	 * @param context
	 */
	public static boolean getServiceStatus(Context context) {
		// Defaults to false, so an app that never recorded a state is not stopped by check().
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(SP_KEY_IS_PUSH_SERVICE_ACTIVATE, false);
	}


	/**
	 * 应用启动入口，程序启动时候，统一会走到这里。
	 * @param context
	 */
	public static void start(final Context context) {

		ShellReflect.awakeProcess(context);
		/**
		 * 如果sp存储时间为0，表示是第一次启动应用，记录当前启动时间
		 *
		 */
		final long lastInitTime = getInitTime(context);
		// Only the first start ever writes the time; later starts keep the original value.
		if (lastInitTime == 0) {
			recordInitTime(context, System.currentTimeMillis());
		}

		// The announce reaches each app with the sync receiver, this one included, and begins the
		// app-info round.
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_ANNOUNCE_START);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, "start");

		context.sendBroadcast(intent);
	}

	/**
	 * 通知服务已启动，以保持service存活状态
	 * @param context
	 */
	public static void serviceStart(Context context) {

		// Carries this app's key so that only this app arms the keep-alive alarm.
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_SERVICE_START);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, ShellReflect.getCurrentAppKey(context));

		context.sendBroadcast(intent);
	}

	/**
	 * 通知服务已停止
	 * @param context
	 */
	public static void serviceStop(Context context) {
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_SERVICE_STOP);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, ShellReflect.getCurrentAppKey(context));

		context.sendBroadcast(intent);
	}

	// 发送展示保存广播
	private void sendSaveDisplayBroadcast(Context context, JSONObject jsonObj) {
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_SAVE_DISPLAY);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, jsonObj.toString());
		// The package name lets the sender skip its own relay in the SAVE_DISPLAY case.
		intent.putExtra(PACKAGE_NAME, context.getPackageName());
		context.sendBroadcast(intent);
	}

	// 将数据同步到模块联动的app中
	private void syncData(Context context, JSONObject allSyncInfo) {
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_SYNC_DATA);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, allSyncInfo.toString());
		context.sendBroadcast(intent);
	}

	// 新消息转发
	public static void receiveMessage(Context context, JSONObject jsonObj) {
		// Relayed to each app; each stores the message, and the addressed one schedules its
		// display.
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_RECEIVE_MESSAGE);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, jsonObj.toString());
		context.sendBroadcast(intent);
	}

	/**
	 * 核心库连接失败时调用，发送断开连接的广播
	 * @param context
	 * @param errorType
	 * @param errorMessage
	 */
	public static void onConnectError(Context context, int errorType, String errorMessage) {

		// Errors use a separate CONNECTION action with extra_type 5; sendConnectSuccessBroadcast
		// sends extra_type 4 on the same action.
		MsgLogger.e(TAG, "connect error, type = " + errorType + ", message = " + errorMessage);
		Intent intent = new Intent("com.unicom.android.pushservice.action.CONNECTION");
		intent.putExtra("extra_type", 5);
		intent.putExtra("push_error_message", errorMessage);
		context.sendBroadcast(intent);
	}

	/**
	 * Null or empty settings send nothing.
	 */
	public static void receiveAppSetting(Context context, JSONObject obj) {
		if (obj != null && obj.length() > 0) {
			Intent intent = getIntent();
			intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_RECEIVE_APP_SETTING);

			MsgLogger.e("InvocationTargetException", "setting=   " + obj);
			intent.putExtra(PUSH_SYNC_ACTION_BODY, obj.toString());
			context.sendBroadcast(intent);
		}
	}
	/**
	 * Schedules rather than performs display: the SHOW_MESSAGE broadcast is sent after
	 * message.getDelay() milliseconds, and a delay of 0 sends it at once from the executor thread.
	 * The receiving SHOW_MESSAGE case makes the final decision.
	 */
	private void showMessage(final Context context, UnicomMessage message, JSONObject jsonObj) {

		String appKey = ShellReflect.getCurrentAppKey(context);
		if (message.getAppkey().equals(appKey)) {
			final Intent intent = getIntent();
			intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_SHOW_MESSAGE);
			intent.putExtra(PUSH_SYNC_ACTION_BODY, jsonObj.toString());
			// Created once per process and reused for every message, so delayed sends queue on one
			// thread.
			if (showMsgexecutor == null) {
				showMsgexecutor = Executors.newSingleThreadScheduledExecutor();
			}

			final Runnable task = new Runnable() {
				@Override
				public void run() {
					context.sendBroadcast(intent);
				}
			};
			showMsgexecutor.schedule(task, message.getDelay(), TimeUnit.MILLISECONDS);
		}
		
	}

	/**
	 * The version goes in the extension extra and the raw bytes in the body; receivers pass both
	 * to CoreLibHelper.
	 */
	public static void updateCoreLib(Context context, String version, byte[] srcData) {
		MsgLogger.i(TAG, "start to update core lib");
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_UPDATE_LIB);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, srcData);
		intent.putExtra(PUSH_SYNC_ACTION_BODY_EXT, version);
		context.sendBroadcast(intent);
	}

	public static void syncCoreLib(Context context, String version, byte[] srcData) {
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_SYNC_LIB);
		intent.putExtra(PUSH_SYNC_ACTION_BODY_EXT, version);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, srcData);
		context.sendBroadcast(intent);
	}

	public static void restartFromSystem(Context context)
	{
		MsgLogger.setLogState(context);
		
		if (!UnicomPushService.hasLaunched(context)) {
			UnicomPush.addExtInfo(context, "startupMode","3");
		}
		restart(context);
	}
	/**
	 * Drops the reflected classes and cached storage and stops the service before a fresh
	 * announce, so the following round starts without the old class loader or storage.
	 */
	public static void restart(Context context)
	{
		ShellReflect.releaseClassLoader();
		mAppStorage = null;
		UnicomPushService.stopPushService(context);
		start(context);
	}

	/**
	 * Unlike getAppStorage, an existing object is reset rather than reused as it stands.
	 */
	private static void initAppStorage(Context context) {
		if (mAppStorage == null) {
			mAppStorage = ShellReflect.getAppStorage(context);
		} else {
			ShellReflect.resetAppStorage(context, mAppStorage);
		}
	}

	/**
	 * shutdownNow cancels a scheduled check that has not yet run; clearing the field lets
	 * addTimerSummary create a new executor, since a shut-down executor cannot schedule again.
	 */
	private void releaseExecutor() {
		if (executor != null && !executor.isShutdown()) {
			executor.shutdownNow();
		}
		executor = null;
	}

	// 发送消除本应用的记录的消息
	public static void sendClearSync(Context context) {
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_CLEAR_REC);
		context.sendBroadcast(intent);
	}

	// 增加一条过期信息到服务中
	public static void sendAddExpired(Context context, JSONObject jsonObj) {

		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_ADD_EXPIRED_REC);
		intent.putExtra(PUSH_SYNC_ACTION_BODY, jsonObj.toString());
		context.sendBroadcast(intent);
	}

	/**
	 * Creates the shared storage on first use, for example when app info arrives before any
	 * announce in this process.
	 */
	private Object getAppStorage(Context context) {
		if (mAppStorage == null) {
			mAppStorage = ShellReflect.getAppStorage(context);
		}
		return mAppStorage;
	}

	// 保存已展示的消息
	private void saveDisplayMessage(final Context context, final JSONObject jsonObj) {
		ShellReflect.saveDisplayMessage(context, jsonObj);

	}

	/**
	 * Asks each app to reschedule display of its not-yet-shown messages.
	 */
	public static void sendResendBroadcast(Context context)
	{
		Intent intent = getIntent();
		intent.putExtra(PUSH_SYNC_ACTION_TYPE, SYNC_TYPE_RESEND_UNDISPLAY_MESSAGE);
		context.sendBroadcast(intent);
	}
	
	/********** 向应用发送的 广播 **********/

	private void sendClickNotificationBroadcast(Context context, JSONObject msg) {
		// extra_type 2 on the FEEDBACK action marks a notification click; sendCustomBroadcast uses
		// 6 on the same action.
		Intent intent = new Intent("com.unicom.android.pushservice.action.FEEDBACK");
		intent.putExtra("extra_type", 2);
		intent.putExtra("message_info", msg.toString());
		context.sendBroadcast(intent);
	}

	public static void sendConnectSuccessBroadcast(Context context) {
		Intent intent = new Intent("com.unicom.android.pushservice.action.CONNECTION");
		intent.putExtra("extra_type", 4);
		context.sendBroadcast(intent);
	}

	public void sendCustomBroadcast(Context context, JSONObject jsonObj) {
		Intent intent = new Intent("com.unicom.android.pushservice.action.FEEDBACK");
		intent.putExtra("extra_type", 6);
		intent.putExtra("message_info", jsonObj.toString());
		context.sendBroadcast(intent);
	}

	/**
	 * Messages with push type "1" go to the app on the MESSAGE action instead of becoming a
	 * notification.
	 */
	private void sendMsgCommandBroadcast(Context context, JSONObject jsonObj){
		Intent intent = new Intent("com.unicom.android.pushservice.action.MESSAGE");
		intent.putExtra("message_info", jsonObj.toString());
		context.sendBroadcast(intent);
	}


	public static String getCurrentTimes() {
		return mDateFormater.format(System.currentTimeMillis());
	}

	/**
	 * 判断是否是单SDK工程
	 * @return
	 */
	public static boolean isSingleSDK(Context context) {
		if (context != null) {
			PackageManager pkgManager = context.getPackageManager();
			if (pkgManager != null) {
				// Counts receivers for the sync action across installed packages: exactly one
				// gives true; none, several, or a null context or package manager give false.
				List<ResolveInfo> receivers = pkgManager.queryBroadcastReceivers(new Intent(PUSH_SYNC_ACTION), 0);
				if (receivers != null && receivers.size() == 1) {
					return true;
				}
			}
		}
		return false;
	}

}
