/*
 * Manages which packages are tracked, storing their names as keys in the FlowAppList shared
 * preferences, and lists installed apps by category from the phone info singleton. Appending a
 * package also writes a zeroed row to appflow through Server_AppFlow, while replacing the whole
 * list changes only the preferences.
 */
package com.tallarex.android.cmcc.uu.bg;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 业务层 --app列表表操作
 *
 */
public class Server_AppList {
	
	SharedPreferencesWrapper sp;
	
	
	public Server_AppList(){
		sp = new SharedPreferencesWrapper("FlowAppList");
	}
	
	public  static enum AppListMode{
		/**
		 * 添加单个app。
		 */
		Append,
		
		/**
		 * 写入以"|"分隔的整个app列表。
		 */
		All
	}
	
	public void doAppList(String  apkNames, AppListMode mode){
		switch (mode) {
			case Append:
				// Server_AppFlow.save updates a package that already has a row, so appending an
				// existing package resets its counters to zero.
				sp.writeKey(apkNames);
				Server_AppFlow server = new Server_AppFlow();
				Entity_AppFlow flow = new Entity_AppFlow();
				flow.setFlowType(0);
				flow.setLackFlow(0L);
				flow.setNewFlow(0L);
				flow.setOldFlow(0L);
				flow.setPackageName(apkNames);
				server.save(flow);
				break;
			case All:
				// split takes a regex, so the pipe is escaped to split on a literal "|".
				String[] apks = apkNames.split("\\|");
				sp.writeAllKey(Arrays.asList(apks));
				break;
			default:
				break;
		}		
	}
	
	public List<String> getAppNameList(){
		return new ArrayList<String>(sp.readAllKey());
	}
	
	public List<PackageInfo> getAppInfoList(){
		List<PackageInfo> mPackageInfos = _FW_PhoneInfo.getInstance(Global_Application.getInstance()).mCustomApps;
		List<PackageInfo> delInfos = new ArrayList<PackageInfo>();
		Global_Application.getInstance().getPackageManager();
		for (PackageInfo packageInfo : mPackageInfos) {
			String appName = packageInfo.packageName;
			// Keeps only installed user apps whose package name is a key in the preferences.
			if(!containsApp(appName)){
				delInfos.add(packageInfo);
			}
		}
		// removeAll works on the same list object held in mCustomApps, so untracked apps are
		// dropped from it and later getCustomAppList calls see the filtered list.
		mPackageInfos.removeAll(delInfos);
		return mPackageInfos;
	}
	
	/**
	 * @return 所有程序的包名字列表
	 */
	public  List<String> getAllAppList(){
		List<PackageInfo> mPackageInfos = _FW_PhoneInfo.getInstance(Global_Application.getInstance()).mAllApps;
		return getApkNamesFromPackageInfos(mPackageInfos);
	}
	/**
	 * @return 系统程序的包名字列表
	 */
	public  List<String> getSystemAppList(){
		List<PackageInfo> mPackageInfos = _FW_PhoneInfo.getInstance(Global_Application.getInstance()).mSystemApps;
		return getApkNamesFromPackageInfos(mPackageInfos);
	}
	/**
	 * @return 用户安装的应用程序的包名字列表
	 */
	public  List<String> getCustomAppList(){
		List<PackageInfo> mPackageInfos = _FW_PhoneInfo.getInstance(Global_Application.getInstance()).mCustomApps;
		return getApkNamesFromPackageInfos(mPackageInfos);
	}
	
	public boolean containsApp(String appName) {
		return sp.contains(appName);
	}
	
	private List<String> getApkNamesFromPackageInfos(List<PackageInfo> packageInfos) {
		List<String> list = new ArrayList<String>();
		for (PackageInfo packageInfo : packageInfos) {
			list.add(packageInfo.packageName);
		}		
		return list;
	}
}
