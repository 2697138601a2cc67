package com.tallarex.android.cmcc.uu.bg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

public class Service_Update extends Service{
	private DownloadThread mDownloadThread;
	private Context mContext;
	public static final int MSG_DOWNLOAD_START = 65538;//0x00010002
	public static final int MSG_DOWNLOAD_LOADDING = 65539;//0x00010003
	public static final int MSG_DOWNLOAD_FINISH = 65540;//0x00010004
	public static final int MSG_DOWNLOAD_ERROR = 65541;//0x00010005
	public static final int DOWNLOAD_NOTIFICATION_ID = 1000000;
	private static final String INSTALL_TYPE="application/vnd.android.package-archive";
	private String sFileName;
	private String PATH="";
	private String sWebPage;
	private String sProductDisplayName;
	
	public class DownloadThread extends Thread{
		private int nDownloadFilesize;
		private static final String ConnectTimeout = "sun.net.client.defaultConnectTimeout";
		private static final String ReadTimeout = "sun.net.client.defaultReadTimeout";
		private static final String OUT_Time="3000";
		private int nFileSize;

		public boolean flagStop = false;
		public void run(){
			if(!flagStop){
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_START);
		        try {
		        	sleep(10);
		        	this.downloadFile();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				} catch (IOException e) {
					
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				}catch (Exception e){
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				}
			}
				
		}

		public void stopMyThread(){
			this.flagStop = true;
		}		
		
		public int getDownloadProgress(){
			return (int) (nDownloadFilesize*100L/nFileSize);
		}
		
		public void downloadFile() throws IOException{
				sFileName = sWebPage.substring(sWebPage.lastIndexOf("/") + 1);
				URL myURL = new URL(sWebPage);
				URLConnection conn = myURL.openConnection();
				System.setProperty(ConnectTimeout, OUT_Time);
				System.setProperty(ReadTimeout, OUT_Time);
				try{
					conn.connect();
				}catch (Exception e){
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
					return;
				}
				InputStream is = conn.getInputStream();
				this.nFileSize = conn.getContentLength();
				if(nFileSize<=0){
					throw new RuntimeException("file size error");
				}
				if(is == null){
					throw new RuntimeException("is is null");
				}
				FileOutputStream fos = new FileOutputStream(PATH + sFileName);
				byte[] buf = new byte[1024];
				this.nDownloadFilesize = 0;
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_LOADDING);
				while(true){
					int numread = is.read(buf);
					if(numread==-1){
						break;
					}
					fos.write(buf, 0, numread);
					nDownloadFilesize += numread;
					if(flagStop){
						break;
					}
				}
				try{
					is.close();
					fos.close();
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				if(nDownloadFilesize==nFileSize){
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
				}else{
					mHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
				}
		}

	}
	
	 private Handler mHandler = new Handler(){
			@SuppressWarnings("static-access")
			public void handleMessage(Message msg){
				switch (msg.what){
				case MSG_DOWNLOAD_LOADDING:
					Message msgUpdate = new Message();
					msgUpdate.what = MSG_DOWNLOAD_LOADDING;
					mHandler.sendMessageDelayed(msgUpdate, 2000);
					break;
				case MSG_DOWNLOAD_FINISH:
					if(this.hasMessages(MSG_DOWNLOAD_LOADDING)){
						this.removeMessages(MSG_DOWNLOAD_LOADDING);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(PATH + sFileName)), INSTALL_TYPE);
					mContext.startActivity(intent);
					stopSelf();
					break;
				case MSG_DOWNLOAD_ERROR:
					this.removeMessages(MSG_DOWNLOAD_LOADDING);
					_FW_LocalToast.showToast("更新失败：无法连接远程地址");
					stopSelf();
					break;
				default:
					break;
				}
			}
		};

	@Override
	public IBinder onBind(Intent arg0){
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId){
	
		mContext = Service_Update.this;
		PATH = getSdcardPath();
		
		Bundle bundle=intent.getExtras();
		if(bundle==null){
			stopSelf();
		}else{
			try{
				sWebPage=bundle.getString("sWebPage");
				sProductDisplayName=bundle.getString("sProductDisplayName");
				if(sWebPage.equalsIgnoreCase("") || sProductDisplayName.equalsIgnoreCase("")){
					stopSelf();
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
				stopSelf();
				return;
			}
			this.mDownloadThread = new DownloadThread();
			this.mDownloadThread.start();
			super.onStart(intent, startId);
		}
	}

	static public String getSdcardPath(){
		String mLocalExternalPath = "";
			 if(hasSdcard()){
		        File sdcard=Environment.getExternalStorageDirectory().getAbsoluteFile();
		        mLocalExternalPath = sdcard.getAbsolutePath()+"/";
		    }
		   return mLocalExternalPath;
	}

    static public boolean hasSdcard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
    
    
}
