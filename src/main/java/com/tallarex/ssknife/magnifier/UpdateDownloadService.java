/*
 * A started service that downloads an update file from the URL in its start intent into the
 * external storage root, keeps a notification with a percentage and progress bar, then opens the
 * package installer. onStart reads the extras and starts a DownloadThread. The thread streams the
 * file and reports through mHandler messages: START, then LOADDING, then FINISH or ERROR. The
 * handler updates the notification every two seconds from the thread's byte counters, then
 * installs the file or shows an error, and stops the service. The thread and the handler share
 * sFileName, PATH and the progress counters.
 */
package com.tallarex.ssknife.magnifier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.tallarex.ssknife.ad.util.UtFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 在线升级下载服务
 */

public class UpdateDownloadService extends Service {
	/**
	 * Message codes sent from DownloadThread to mHandler; LOADDING is also re-posted by the
	 * handler itself.
	 */
	public static final int MSG_DOWNLOAD_START = 0x10002;
	public static final int MSG_DOWNLOAD_LOADDING = 0x10003;
	public static final int MSG_DOWNLOAD_FINISH = 0x10004;
	public static final int MSG_DOWNLOAD_ERROR = 0x10005;

	private static final String INSTALL_TYPE = "application/vnd.android.package-archive";

	/**
	 * Show, update and cancel all use this ID, so each call replaces the same notification entry.
	 */
	public static final int DOWNLOAD_NOTIFICATION_ID = 1000000;

	private Context mContext;

	/**
	 * Created in onStart; the handler reads its progress on each notification update.
	 */
	private DownloadThread mDownloadThread;

	private String sWebPage;
	private String sFileName;
	private String sProductDisplayName;

	String channelId = "11111";

	/**
	 * Directory prefix with a trailing slash, set in onStart; the file is written to and installed
	 * from PATH + sFileName.
	 */
	private String PATH = "";

	/**
	 * Built while the service is being constructed, so it is bound to that thread's looper, and
	 * all notification and install work runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_START:
				showDownloadNotification();
				break;
			// Re-posts itself every 2000 ms, so the notification keeps refreshing until FINISH or
			// ERROR removes the pending tick.
			case MSG_DOWNLOAD_LOADDING:
				updateDownloadNotification(mContext
						.getString(R.string.tallarex_update)
						+ ":"
						+ sProductDisplayName);
				Message message = new Message();
				message.what = MSG_DOWNLOAD_LOADDING;
				mHandler.sendMessageDelayed(message, 2000);
				break;
			case MSG_DOWNLOAD_FINISH:
				// Pending ticks are removed before the cancel; otherwise a later tick would post
				// the notification again.
				if (mHandler.hasMessages(MSG_DOWNLOAD_LOADDING)) {
					mHandler.removeMessages(MSG_DOWNLOAD_LOADDING);
				}

				cancelDownloadNotification();

				// Installs the file at the same path downloadFile wrote to.
				installNormal(mContext, new File(PATH + sFileName));
				UpdateDownloadService.this.stopSelf();
				break;
			case MSG_DOWNLOAD_ERROR:
				mHandler.removeMessages(MSG_DOWNLOAD_LOADDING);
				updateDownloadNotification(mContext
						.getString(R.string.tallarex_update)
						+ ":"
						+ sProductDisplayName
						+ mContext.getString(R.string.tallarex_update_Error));
				UpdateDownloadService.this.stopSelf();
				break;
			}
		};
	};

	/**
	 * Runs one download. flagStop is checked once before starting and again after each chunk is
	 * written.
	 */
	public class DownloadThread extends Thread {

		/**
		 * Set by stopMyThread. A stop in the middle of the download leaves the byte count short of
		 * the file size, which is reported as ERROR.
		 */
		public boolean flagStop = false;

		private int nFileSize;

		private int nDownloadFilesize;

		@Override
		public void run() {
			if (!flagStop) {
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
				try {
					sleep(10);
					downloadFile();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				}
			}
		}

		public void stopMyThread() {
			this.flagStop = true;
		}

		/**
		 * Integer percentage, with 0 until the size is known. The 100L widening keeps sizes over
		 * about 21 MB from overflowing int: 512,000 of 2,048,000 bytes gives 25.
		 */
		public int getDownloadProgress() {
			if (nFileSize <= 0) {
				return 0;
			}
			return (int) ((nDownloadFilesize * 100L) / nFileSize);
		}

		private static final String OUT_Time = "3000";
		private static final String ReadTimeout = "sun.net.client.defaultReadTimeout";
		private static final String ConnectTimeout = "sun.net.client.defaultConnectTimeout";

		public void downloadFile() throws IOException {

			// 取URL中最后一个"/"之后的部分作为文件名
			int nStartPos = sWebPage.lastIndexOf("/") + 1;
			sFileName = sWebPage.substring(nStartPos);

			URL url = new URL(sWebPage);

			// sWebPage must be an https URL for this cast to succeed.
			HttpsURLConnection httpConn = (HttpsURLConnection) url
					.openConnection();
			// These are process-wide system properties, not settings on this one connection.
			System.setProperty(ConnectTimeout, OUT_Time);
			System.setProperty(ReadTimeout, OUT_Time);

			try {
				// A failed connect reports ERROR and returns without throwing.
				httpConn.connect();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				return;
			}
			InputStream input = httpConn.getInputStream();

			// Zero or an unknown length is rejected, so the server must send a length; it also
			// serves as the divisor for progress.
			nFileSize = httpConn.getContentLength();

			if (nFileSize <= 0) {
				throw new IOException(
						mContext.getString(R.string.tallarex_update_Err_FileSize));
			}

			if (input == null) {
				throw new IOException(
						mContext.getString(R.string.tallarex_update_Err_ReadFile));
			}

			// 除此之外还应该附加上存在SDCARD卡的判断、权限判断
			FileOutputStream output = new FileOutputStream(PATH + sFileName);

			// Reads in 1 KB chunks and adds each chunk to the running total that the handler reads
			// for progress.
			byte[] buffer = new byte[1024];

			int offset = 0;
			nDownloadFilesize = 0;
			// Starts the two-second refresh loop before the first byte arrives.
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_LOADDING);
			while ((offset = input.read(buffer)) != -1) {
				output.write(buffer, 0, offset);
				nDownloadFilesize += offset;
				if (flagStop) {
					break;
				}
			}

			try {
				input.close();
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Success requires the byte count to equal the reported length exactly; an early stop
			// or a short stream goes to ERROR.
			if (nDownloadFilesize == nFileSize) {
				Log.e("111", "下载完成");
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
			} else {
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 安装标准apk
	 * 
	 * @param context
	 *            传入的上下文环境
	 * @param apk
	 *            传入的apk文件对象
	 */
	private void installNormal(Context context, File apk) {

		// NEW_TASK is required because the activity is started from a Service context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String type = INSTALL_TYPE;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From API 24, file URIs cannot be handed to other apps, so a content URI from the
		// provider is used, with read permission granted to the installer.
		if (Build.VERSION.SDK_INT > 23) {
			Uri contentUri = UtFileProvider.getUriForFile(context,
					"ut.magnifier.application.fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(contentUri, type);
		} else {
			intent.setDataAndType(Uri.fromFile(apk), type);
		}
		context.startActivity(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Both values must be set before the thread starts, because downloadFile and the install
		// path use them.
		mContext = this;
		PATH = getSdcardPath();

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			stopSelf();
			return;
		}

		// A missing key returns null, and equalsIgnoreCase then throws; the catch turns that into
		// stopSelf, so no download starts.
		try {
			sWebPage = bundle.getString("sWebPage");
			sProductDisplayName = bundle.getString("sProductDisplayName");
			if (sWebPage.equalsIgnoreCase("")
					|| sProductDisplayName.equalsIgnoreCase("")) {
				stopSelf();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
			return;
		}
		// Each start creates a new thread and replaces the reference that the handler reads
		// progress from.
		mDownloadThread = new DownloadThread();
		mDownloadThread.start();
		super.onStart(intent, startId);
	}

	/**
	 * 获取SD卡路径
	 */
	public static String getSdcardPath() {
		// The external storage root with a trailing slash when storage is mounted, otherwise an
		// empty prefix.
		boolean sdcardExist = hasSdcard();
		String tempSdcardPath = "";
		if (sdcardExist) {
			tempSdcardPath = Environment.getExternalStorageDirectory()
					.getAbsoluteFile().getAbsolutePath()
					+ "/";

		}
		return tempSdcardPath;
	}

	/**
	 * 检查是否存在SDCard
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 取消下载提示
	 */
	private void cancelDownloadNotification() {
		NotificationManager notificationMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancel(DOWNLOAD_NOTIFICATION_ID);
	}

	/**
	 * 显示下载提示
	 */
	private void showDownloadNotification() {
		NotificationManager notificationMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Used as the channel name on API 26 and above, and as the ticker text on older versions.
		CharSequence tickerText = sProductDisplayName
				+ mContext.getString(R.string.tallarex_update);
		Intent intent = new Intent(mContext, HomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				0);
		RemoteViews views = new RemoteViews(mContext.getPackageName(),
				R.layout.tallarex_update_nofitification);
		views.setTextViewText(R.id.notificationTitle,
				mContext.getString(R.string.tallarex_update) + ":"
						+ sProductDisplayName);
		views.setTextViewText(R.id.notificationPercent, "0%");
		views.setProgressBar(R.id.notificationProgress, 100, 0, false);

		// 高版本适配
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel notificationChannel = new NotificationChannel(
					channelId,
					TextUtils.isEmpty(tickerText) ? "通知" : tickerText.toString(),
					NotificationManager.IMPORTANCE_DEFAULT);

			Uri soundUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notificationChannel
					.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			notificationChannel.enableLights(false);
			notificationChannel.setShowBadge(false);
			notificationChannel.enableVibration(false);

			notificationMgr.createNotificationChannel(notificationChannel);
			// setOnlyAlertOnce keeps the repeated notify calls from the two-second ticks from
			// alerting again.
			Notification notification = new NotificationCompat.Builder(
					getApplicationContext(), channelId)
					.setSmallIcon(R.drawable.logo)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.logo))
					.setWhen(System.currentTimeMillis()).setContentIntent(pIntent)
					.setCustomContentView(views).setOnlyAlertOnce(true).build();
			notificationMgr.notify(DOWNLOAD_NOTIFICATION_ID, notification);

		} else {
			android.app.Notification notification = new android.app.Notification(
					android.R.drawable.stat_sys_download, tickerText,
					System.currentTimeMillis());
			// Sound is added only to this first notification; the update path leaves it out, so
			// the progress ticks are silent.
			notification.defaults |= android.app.Notification.DEFAULT_SOUND;
			// An ongoing notification cannot be swiped away while the download runs.
			notification.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
			notification.contentView = views;
			notification.contentIntent = pIntent;
			notificationMgr.notify(DOWNLOAD_NOTIFICATION_ID, notification);
		}
	}

	/**
	 * 更新下载提示
	 * 
	 * @param name 通知标题
	 */
	private void updateDownloadNotification(String name) {
		NotificationManager notificationMgr = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence tickerText = sProductDisplayName + "升级";
		Intent intent = new Intent(mContext, HomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				0);
		RemoteViews views = new RemoteViews(mContext.getPackageName(),
				R.layout.e_update_nofitification);
		views.setTextViewText(R.id.notificationTitle, name);
		// Each tick reads the thread's counters, so 25 percent shows as "25%" and a bar at 25 of
		// 100.
		views.setTextViewText(R.id.notificationPercent,
				mDownloadThread.getDownloadProgress() + "%");
		views.setProgressBar(R.id.notificationProgress, 100,
				mDownloadThread.getDownloadProgress(), false);

		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel notificationChannel = new NotificationChannel(
					channelId,
					TextUtils.isEmpty(tickerText) ? "通知" : tickerText.toString(),
					NotificationManager.IMPORTANCE_DEFAULT);

			Uri soundUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notificationChannel
					.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			notificationChannel.enableLights(false);
			notificationChannel.setShowBadge(false);
			notificationChannel.enableVibration(false);

			notificationMgr.createNotificationChannel(notificationChannel);

			Notification notification = new NotificationCompat.Builder(
					getApplicationContext(), channelId)
					.setSmallIcon(R.drawable.logo)
					.setLargeIcon(
							BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.logo))
					.setWhen(System.currentTimeMillis()).setContentIntent(pIntent)
					.setCustomContentView(views).setOnlyAlertOnce(true).build();
			notificationMgr.notify(DOWNLOAD_NOTIFICATION_ID, notification);
		} else {
			android.app.Notification notification = new android.app.Notification(
					android.R.drawable.stat_sys_download, tickerText,
					System.currentTimeMillis());
			notification.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
			notification.contentView = views;
			notification.contentIntent = pIntent;
			notificationMgr.notify(DOWNLOAD_NOTIFICATION_ID, notification);
		}
	}

}
