/*
 * Keeps one traffic row per package in the appflow table, with the same new/old/lack bookkeeping
 * as the overall record plus a flow type. Readings arrive through saveNewFlows,
 * getRequestFlowInfos turns each row into a submission item carrying new + lack - old and the
 * app's open count, setAfter marks rows submitted and drops rows for packages no longer installed,
 * and setLack carries unsubmitted traffic into lack. Every write goes through save, which looks
 * the package up first to pick insert or update.
 */
package com.tallarex.android.cmcc.uu.bg;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务层 --应用流量相关
 *
 */
public class Server_AppFlow {

	public Server_AppFlow(){
		
	}
	/**
	 * Collects all matching rows but returns only the first, or null when the package has no row;
	 * save relies on that null to choose insert.
	 */
	public Entity_AppFlow queryByPackageName(String packageName){
		LogApi.V(LogApi.VERBOSE, "Server_AppFlow: queryByPackageName!");
		List<Entity_AppFlow> flows = new ArrayList<Entity_AppFlow>();
		
		String selection = "packageName=?";
		
		Cursor cursor = Global_DBHelper.getInstance().select("appflow", null, selection, new String[]{packageName}, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Entity_AppFlow flow = new Entity_AppFlow();
				flow.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
				flow.setNewFlow(cursor.getLong(cursor.getColumnIndex("newFlow")));
				flow.setOldFlow(cursor.getLong(cursor.getColumnIndex("oldFlow")));
				flow.setLackFlow(cursor.getLong(cursor.getColumnIndex("lackFlow")));
				flow.setFlowType(cursor.getInt(cursor.getColumnIndex("flowType")));
				flows.add(flow);
			} while (cursor.moveToNext());
		}
		cursor.close();
		if (flows.size() > 0)
			return flows.get(0);
		return null;
	}
	
	public List<Entity_AppFlow> queryAll(){
		List<Entity_AppFlow> flows = new ArrayList<Entity_AppFlow>();
		
		Cursor cursor = Global_DBHelper.getInstance().select("appflow", null, null, null, null, null, null);		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Entity_AppFlow flow = new Entity_AppFlow();
				flow.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
				flow.setNewFlow(cursor.getLong(cursor.getColumnIndex("newFlow")));
				flow.setOldFlow(cursor.getLong(cursor.getColumnIndex("oldFlow")));
				flow.setLackFlow(cursor.getLong(cursor.getColumnIndex("lackFlow")));
				flow.setFlowType(cursor.getInt(cursor.getColumnIndex("flowType")));
				flows.add(flow);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return flows;
	}
	
	/**
	 * 保存应用流量：该包名不存在时插入，否则更新。
	 * 
	 * @param entity
	 * @return boolean  插入或更新成功返回true。
	 */
	public boolean save(Entity_AppFlow entity) {
		LogApi.V(LogApi.VERBOSE, "Server_AppFlow: save app flow !");
		
		boolean saved = false;
		
		ContentValues values = new ContentValues();
		values.put("packageName", entity.getPackageName());
		values.put("newFlow", entity.getNewFlow());
		values.put("oldFlow", entity.getOldFlow());
		values.put("lackFlow", entity.getLackFlow());
		values.put("flowType", entity.getFlowType());
		
		long result = -1;
		SQLiteDatabase sqLiteDatabase =  Global_DBHelper.getInstance().getWritableDatabase();
		
		if(queryByPackageName(entity.getPackageName()) == null){

			result = sqLiteDatabase.insert("appflow", null, values);	
		}else{
			result = sqLiteDatabase.update("appflow", 	values, "packageName=?", new String[]{entity.getPackageName()});
		}
		
		// An update that matched no rows returns 0 and still counts as saved here; only -1, which
		// insert returns on failure, gives false.
		if (result!=-1 ){
			saved = true;
		}		
		else{
			saved = false;
		}
		
		return saved;
	}
	
	// 批量保存APP流量
	public boolean saveAll(List<Entity_AppFlow> list){
		boolean isOK = true;
		// Once a save fails, isOK && short-circuits, so the remaining entries are not saved at all
		// and the result is false.
		for(Entity_AppFlow app: list){
			if (isOK && save(app)) {
				isOK = true;
			}else {
				isOK = false;
			}
			 
		}
		return isOK;
	}
	
	public boolean setAfter(){
		LogApi.V(LogApi.VERBOSE, "Server_AppFlow: reset flow after submit!");
		boolean isOK = true;
		PackageManager pm = Global_Application
				.getInstance().getPackageManager();
	
		List<Entity_AppFlow> applist = queryAll();
		
		new Server_AppList();
		
			for(Entity_AppFlow app: applist){
				try {
					// 已卸载的应用会抛出异常，并从表中删除
					pm.getApplicationInfo(app.getPackageName(), 0);
					
						
					app.setOldFlow(app.getNewFlow());
					app.setLackFlow(0l);
					
					// After one failed save, later apps still get their fields changed in memory
					// and uninstalled ones are still deleted, but no further rows are written
					// because of the short-circuit.
					if (isOK && save(app)) {
						isOK = true;
					}else {
						isOK = false;
					}
					
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					delete(app.getPackageName());
				}
			}
		return isOK;
	}
	
	public void  delete(String appName){
		SQLiteDatabase sqLiteDatabase =  Global_DBHelper.getInstance().getWritableDatabase();
		// flag is the number of rows removed, logged below; it is 0 when the package had no row.
		int flag = sqLiteDatabase.delete("appflow", "packageName=?" ,  new String[]{ appName});
		
		LogApi.V(LogApi.VERBOSE, "Server_AppFlow: "+  " app is uninstall,delete !    "+flag);
	}
	
	/**
	 * 保存当前APP各流量情况。
	 */
	public boolean setLack(){
		LogApi.V(LogApi.VERBOSE, "Server_AppFlow: save app flow before shutdown!");
		
		boolean isOK = true;
		
		List<Entity_AppFlow> flowList = queryAll(); 
		
		for (Entity_AppFlow flow : flowList) {
			// Same carry-over as the overall record: new=300, old=100, lack=50 gives lack=250 and
			// old=0. After a failed save the remaining rows are not written.
			flow.setLackFlow((flow.getNewFlow() - flow.getOldFlow()) + flow.getLackFlow());
			flow.setOldFlow(0L);
			if (isOK && save(flow)) {
				isOK = true;
			}else {
				isOK = false;
			}
		}
		return isOK;
	}
	
 	
	public List<Entity_FlowTO_Item> getRequestFlowInfos(){

		LogApi.V(LogApi.VERBOSE, "Server_AppFlow: get app flow for submit!");
		
		List<Entity_FlowTO_Item> databasePackages = new ArrayList<Entity_FlowTO_Item>();
		
		List<Entity_AppFlow> localApps = queryAll();
		
		
		for (Entity_AppFlow temp2 : localApps) {
			Entity_FlowTO_Item temp = new Entity_FlowTO_Item();
			
			temp.setPackageName(temp2.getPackageName());

			// Example: new=300, lack=50, old=100 gives a flow of 250.
			temp.setFlow((temp2.getNewFlow() + temp2.getLackFlow()) - temp2.getOldFlow());

			temp.setFlowType(temp2.getFlowType());
			// The open count comes from a separate store keyed by package name, not from appflow.
			int openTimes = AppTimeDB.getAppTimeDB(Global_Application.getInstance()).getOpenAppTimes(temp2.getPackageName());
			temp.openTimes = openTimes;
			databasePackages.add(temp);
		}
		return databasePackages;
	}
	
	public void saveNewFlows(List<Entity_FlowTO_Item> infos) {
		
		LogApi.V(LogApi.VERBOSE, "Server_AppFlow: save new app flow!");
		
		for (Entity_FlowTO_Item flowInfo : infos) {
			// Existing rows only get their new reading; flowType is set only for packages seen for
			// the first time, and the result of save is ignored.
			Entity_AppFlow flow = queryByPackageName(flowInfo.getPackageName());
			if (flow != null) {
				flow.setNewFlow(flowInfo.getFlow());
			}else{
				flow = new Entity_AppFlow();
				flow.setPackageName(flowInfo.getPackageName());
				flow.setNewFlow(flowInfo.getFlow());
				flow.setFlowType(flowInfo.getFlowType());
			}
			save(flow);
		}
	}
	
}
