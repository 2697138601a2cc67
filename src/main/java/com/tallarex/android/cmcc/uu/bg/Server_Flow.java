package com.tallarex.android.cmcc.uu.bg;

import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.TrafficStats;

import java.util.ArrayList;
import java.util.List;

public class Server_Flow
{
	private Server_AppFlow appFlowServer;
	private Server_AllFlow allFlowServer;
	private Server_AppList appListServer;

	public Server_Flow()
	{
		appFlowServer = new Server_AppFlow();
		allFlowServer = new Server_AllFlow();
		appListServer = new Server_AppList();
	}

	public List<Entity_FlowTO_Item> getRequestFlowInfos()
	{
		return appFlowServer.getRequestFlowInfos();
	}

	public long getRequest3gFlow()
	{
		return allFlowServer.getRequest3gFlow();
	}

	/**
	 * TrafficStats may return TrafficStats.UNSUPPORTED; negative results are sent as 1.
	 */
	private List<Entity_FlowTO_Item> getLocalFlowInfos(List<String> useApps)
	{
		LogApi.V(LogApi.VERBOSE, "Server_Flow: get all app new flow!");
		PackageManager pm = Global_Application.getInstance()
				.getPackageManager();
		List<Entity_FlowTO_Item> flowInfos = new ArrayList<Entity_FlowTO_Item>();

		List<Entity_AppFlow> localFlow = appFlowServer.queryAll();
		for (Entity_AppFlow temp : localFlow)
		{
			try
			{
				if (temp.getFlowType() == 0)
				{
					pm.getApplicationInfo(temp.getPackageName(), 0);
				}
			} catch (NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		// add install apps.
		for (String packageName : useApps)
		{
			int uid = 0;
			try
			{
				//获取应用的uid
				uid = pm.getApplicationInfo(packageName, 0).uid;
			} catch (NameNotFoundException e1)
			{
				e1.printStackTrace();
				continue;
			}
			long upflowofuser = -2;
			for (int i = 0; i < 5; i++)
			{
				upflowofuser=TrafficStats.getUidRxBytes(uid)
						+ TrafficStats.getUidTxBytes(uid);
				
				if (upflowofuser != -2)
				{
					break;
				}
				// 延迟后重试
				try
				{
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			Entity_FlowTO_Item f = new Entity_FlowTO_Item();
			f.setPackageName(packageName);
			
			//统计失败。发1过去。
			if(upflowofuser<0){
				upflowofuser=1;
			}
			
			f.setFlow(upflowofuser);
		
			if (appListServer.containsApp(packageName))
			{
				f.setFlowType(0);
			} else
			{
				f.setFlowType(1);
			}
			flowInfos.add(f);
		}
		return flowInfos;
	}

	/*
	 * TrafficStats may return TrafficStats.UNSUPPORTED.
	 */
	private long getLocal3gFlow()
	{
		return TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
	}

	public void doFlowBeforeRequest(List<String> useApps)
	{
		allFlowServer.saveNewFlow(getLocal3gFlow());
		appFlowServer.saveNewFlows(getLocalFlowInfos(useApps));
	}

	public void doFlowAfterResponse()
	{
		allFlowServer.setAfter();
		appFlowServer.setAfter();
	}

	public void doFlowWithLack(List<String> useApps)
	{
		doFlowBeforeRequest(useApps);
		allFlowServer.setLack();
		appFlowServer.setLack();
	}
}
