package com.tallarex.android.cmcc.uu.bg;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class Service_Download extends Service
{

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			LogApi.V(LogApi.VERBOSE, "start " + "Service_Download!");
			int nID;
			String weburl, sProductDisplayName;
			int bDirectDownload, isWifi;
			try
			{
				nID = bundle.getInt("ID");
				weburl = bundle.getString("sWebPage");
				bDirectDownload = bundle.getInt("DirectDownload");
				isWifi = bundle.getInt("isWifi");
				sProductDisplayName = bundle.getString("sProductDisplayName");
				if (weburl.equalsIgnoreCase("")
						|| sProductDisplayName.equalsIgnoreCase(""))
				{
					return;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
			Server_Download server = new Server_Download(this, nID, weburl,
					sProductDisplayName);
			server.setDirectDownload(bDirectDownload, isWifi);
			server.start();
			super.onStart(intent, startId);
		}
	}
}
