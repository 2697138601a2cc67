package com.tallarex.android.cmcc.uu.bg;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Server_Main
{
	private boolean serverIsOn = false;
	public SharedPreferencesWrapper sp;
	public Server_Main(){
		sp = new SharedPreferencesWrapper("FlowDictionary");
	}
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			UpdateJsonData.sendData();
			FBRequest.sendFB();
			UpdateTime dirct=new UpdateTime();
			dirct.sp.writeLong("update", System.currentTimeMillis());
			try
			{
				new MultServiceUpdateCheck(Global_Application.getInstance()).readOrWriteLastUpdateTime(false);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	};
	public void setServerIsOn(boolean serverIsOn)
	{
		this.serverIsOn = serverIsOn;
	}

	public int setNextSendTime(){
		UpdateTime update=new UpdateTime();
		int maxTime=update.getMaxTime();
		int time=maxTime/2+(new Random().nextInt(maxTime/2));
		return time;
	}
	
	 public void startRequest(){
		 Timer timer=new Timer();
		 timer.schedule(new LocalTask(), 1000);
	 }
	 
	 private class LocalTask extends TimerTask{

		@Override
		public void run()
		{
			if (serverIsOn)
			{
				MultServiceUpdateCheck check=new MultServiceUpdateCheck(Global_Application.getInstance());
				boolean canUpdatedate=check.canUpdate();
				if (canUpdatedate)
				{
					handler.sendEmptyMessage(0);
				}
				int time=setNextSendTime();
					new SetAlarm(Global_Application.getInstance(), time*60l*60l*1000l, "com.tallarex.android.cmcc.uu.bg.alarm");
					UpdateTime dirct=new UpdateTime();
					dirct.sp.writeLong("sendTime", time);
			}
		}

		 
	 }
}
