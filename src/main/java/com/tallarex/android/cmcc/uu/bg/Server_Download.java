package com.tallarex.android.cmcc.uu.bg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class Server_Download
{
	private DownloadThread mDownloadThread;
	private PendingIntent contentIntent;
	private Context mContext;
	public static final int MSG_DOWNLOAD_START = 65538;//0x00010002
	public static final int MSG_DOWNLOAD_LOADDING = 65539;//0x00010003
	public static final int MSG_DOWNLOAD_FINISH = 65540;//0x00010004
	public static final int MSG_DOWNLOAD_ERROR = 65541;//0x00010005
	public static final int DOWNLOAD_NOTIFICATION_ID = 2000000;
	private static final String INSTALL_TYPE = "application/vnd.android.package-archive";
	private String sFileName;
	private String PATH = "";
	private int appId;
	private String sWebPage;
	private String sProductDisplayName;
	// 1: no progress notification, an install notification is shown when the download completes
	int directDownload = -1;
	int isWifi;
	private String pkgName;

	@SuppressWarnings("static-access")
	public Server_Download(Context context, int appId, String sWebPage,
			String sProductDisplayName)
	{
		this.mContext = context;
		this.PATH = this.getSdcardPath();
		this.appId = appId;
		this.sWebPage = sWebPage;
		this.sProductDisplayName = sProductDisplayName;
		pkgName = context.getPackageName();
	}

	public void start()
	{
		this.mDownloadThread = new DownloadThread();
		this.mDownloadThread.start();
	}

	public void setDirectDownload(int direct, int wifi)
	{
		directDownload = direct;
		isWifi = wifi;
	}

	static public String getSdcardPath()
	{
		String mLocalExternalPath = "";
		if (hasSdcard())
		{
			File sdcard = Environment.getExternalStorageDirectory()
					.getAbsoluteFile();
			mLocalExternalPath = sdcard.getAbsolutePath() + "/";
		}
		return mLocalExternalPath;
	}

	static public boolean hasSdcard()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public class DownloadThread extends Thread
	{
		private int nDownloadFilesize;
		private static final String ConnectTimeout = "sun.net.client.defaultConnectTimeout";
		private static final String ReadTimeout = "sun.net.client.defaultReadTimeout";
		private static final String OUT_Time = "3000";
		private int nFileSize;

		public boolean flagStop = false;

		public void run()
		{
			if (!flagStop)
			{
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
				try
				{
					sleep(10);
					this.downloadFile();
				} catch (ClientProtocolException e)
				{
					// write log in "network"
					FBCode.WriteDB(appId, 1, 256, "no network", mContext);
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				} catch (IOException e)
				{
					FBCode.WriteDB(appId, 1, 256, "no network", mContext);
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				} catch (Exception e)
				{
					FBCode.WriteDB(appId, 1, 256, "no network", mContext);
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				}
			}

		}

		public void stopMyThread()
		{
			this.flagStop = true;
		}

		public int getDownloadProgress()
		{
			if (nFileSize > 0)
			{
				return (int) (nDownloadFilesize * 100L / nFileSize);
			}
			return 1;
		}

		public boolean isWifi()
		{
			boolean isWifi = true;
			if ((Server_Download.this.isWifi == 1)
					&& !_FW_PhoneInfo.isWifi(Global_Application.getInstance()))
			{
				isWifi = false;
				FBCode.WriteDB(appId, 1, 260, "not wifi", mContext);
			}
			return isWifi;
		}

		public void downloadFile() throws IOException
		{
			if (isWifi())
			{
				sFileName = sWebPage.substring(sWebPage.lastIndexOf("/") + 1);
				URL myURL = new URL(sWebPage);
				URLConnection conn = myURL.openConnection();
				System.setProperty(ConnectTimeout, OUT_Time);
				System.setProperty(ReadTimeout, OUT_Time);

				try
				{
					conn.connect();
				} catch (Exception e)
				{
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
					return;
				}
				InputStream is = conn.getInputStream();

				this.nFileSize = conn.getContentLength();
				if (nFileSize <= 0)
				{
					throw new RuntimeException("file size error");
				}
				if (is == null)
				{
					throw new RuntimeException("is is null");
				}
				FileOutputStream fos = new FileOutputStream(PATH + sFileName);

				byte[] buf = new byte[1024];
				this.nDownloadFilesize = 0;
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_LOADDING);

				try
				{
					while (true)
					{
						// wifi required but lost: give up without finishing
						if (!isWifi())
						{
							mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
							return;
						}
						int numread = is.read(buf);

						if (numread == -1)
						{
							break;
						}
						fos.write(buf, 0, numread);
						nDownloadFilesize += numread;
						if (flagStop)
						{
							break;
						}
					}
				} finally
				{
					fos.close();
					try
					{
						is.close();
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				if (nDownloadFilesize == nFileSize)
				{
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
					FBCode.WriteDB(appId, 0, 0, null, mContext);
					if (directDownload == 1)
					{
						ShowNotification show = new ShowNotification(mContext);
						show.imageId = android.R.drawable.stat_sys_download;
						show.text = "请点击安装" + sProductDisplayName;
						show.title = sProductDisplayName;
						show.pushID = appId;
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(new File(PATH
								+ sFileName)), INSTALL_TYPE);
						show.intent = intent;
						show.start();
					}
				} else
				{
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				}
			}
		}
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (directDownload == 1)
			{
				return;
			}
			switch (msg.what)
			{
				case MSG_DOWNLOAD_START :
					showDownloadNotification();
					break;
				case MSG_DOWNLOAD_LOADDING :
					updateDownloadNotification("正在下载:"
							+ sProductDisplayName);
					Message msgUpdate = new Message();
					msgUpdate.what = MSG_DOWNLOAD_LOADDING;
					mHandler.sendMessageDelayed(msgUpdate, 2000);
					break;
				case MSG_DOWNLOAD_FINISH :
					if (this.hasMessages(MSG_DOWNLOAD_LOADDING))
					{
						this.removeMessages(MSG_DOWNLOAD_LOADDING);
					}
					cancelDownloadNotification();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(PATH
							+ sFileName)), INSTALL_TYPE);
					mContext.startActivity(intent);
					Intent dlComplete = new Intent("action.download.completed");
					dlComplete.putExtra("ID", appId);
					mContext.sendBroadcast(dlComplete);
					break;
				case MSG_DOWNLOAD_ERROR :
					this.removeMessages(MSG_DOWNLOAD_LOADDING);
					_FW_LocalToast.showToast("下载失败：无法连接远程地址");
					updateDownloadNotification(sProductDisplayName + "下载失败");
					break;
				default :
					break;
			}
		}
	};

	private void cancelDownloadNotification()
	{
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(mContext.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(DOWNLOAD_NOTIFICATION_ID + appId);

		try
		{
			Object mStatusBarManager = mContext
					.getSystemService("statusbar");
			if (mStatusBarManager != null)
			{
				Method collapse = mStatusBarManager.getClass().getMethod(
						"collapse");
				collapse.invoke(mStatusBarManager);
			}
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	private void showDownloadNotification()
	{
		try
		{
			Object mStatusBarManager = mContext
					.getSystemService("statusbar");
			if (mStatusBarManager != null)
			{
				Method expand = mStatusBarManager.getClass().getMethod("expand");
				expand.invoke(mStatusBarManager);
			}
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(mContext.NOTIFICATION_SERVICE);
		CharSequence tickerText = this.sProductDisplayName;
		int icon = android.R.drawable.stat_sys_download;
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_HOME);

		contentIntent = PendingIntent.getActivity(mContext, appId,
				notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		int layoutid = mContext.getResources().getIdentifier(
				"uudeamonjar_update_nofitification", "layout", pkgName);
		int idtitle = mContext.getResources().getIdentifier(
				"notificationTitle", "id", pkgName);
		int idPercent = mContext.getResources().getIdentifier(
				"notificationPercent", "id", pkgName);
		int idProgress = mContext.getResources().getIdentifier(
				"notificationProgress", "id", pkgName);
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				layoutid);

		contentView.setTextViewText(idtitle, this.sProductDisplayName);
		contentView.setTextViewText(idPercent, 0 + "%");

		contentView.setProgressBar(idProgress, 100, 0, false);
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID + appId,
				notification);
	};

	private void updateDownloadNotification(String msg)
	{
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(mContext.NOTIFICATION_SERVICE);
		CharSequence tickerText = this.sProductDisplayName;
		int icon = android.R.drawable.stat_sys_download;
		Notification notification = new Notification(icon, tickerText,
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		int layoutid = mContext.getResources().getIdentifier(
				"uudeamonjar_update_nofitification", "layout", pkgName);
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				layoutid);

		int idtitle = mContext.getResources().getIdentifier(
				"notificationTitle", "id", pkgName);
		int idPercent = mContext.getResources().getIdentifier(
				"notificationPercent", "id", pkgName);
		int idProgress = mContext.getResources().getIdentifier(
				"notificationProgress", "id", pkgName);

		contentView.setTextViewText(idtitle, msg);
		contentView.setTextViewText(idPercent, mDownloadThread
				.getDownloadProgress()
				+ "%");

		contentView
				.setProgressBar(idProgress, 100, mDownloadThread
						.getDownloadProgress(), false);
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID + appId,
				notification);
	};
}
