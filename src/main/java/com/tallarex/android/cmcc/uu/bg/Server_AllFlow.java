/*
 * Keeps one overall traffic record in the allflow table and does the bookkeeping for submitting
 * it: new is the latest reading, old is the reading already submitted, and lack carries traffic
 * not yet submitted. query reads the row and inserts a starter row if the table is empty; each
 * mutator reads through query, changes fields and writes back through save. The expected order is
 * saveNewFlow as readings arrive, getRequest3gFlow to get the amount to submit, setAfter once
 * submitted, and setLack before shutdown.
 */
package com.tallarex.android.cmcc.uu.bg;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 业务层  --流量表数据
 */
public class Server_AllFlow {
	
	public Server_AllFlow() {
		
	}
	
	/**
	 * 读取流量记录；表中没有记录时插入一条初始记录。
	 */
	public Entity_AllFlow query(){
		Entity_AllFlow flow;
		
		// Only the first row is read, so the table is treated as holding a single record.
		Cursor cursor = Global_DBHelper.getInstance().select("allflow", null, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {

			LogApi.V(LogApi.VERBOSE, "Server_allflow is good");
			flow = new Entity_AllFlow();
			flow.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
			flow.setNewFlow(cursor.getLong(cursor.getColumnIndex("newFlow")));
			flow.setOldFlow(cursor.getLong(cursor.getColumnIndex("oldFlow")));
			LogApi.V(LogApi.VERBOSE, "Server_allflow is good");
			flow.setLackFlow(cursor.getLong(cursor.getColumnIndex("lackFlow")));
		}else{
			LogApi.V(LogApi.VERBOSE, "Server_allflow is nll");
			// packageName and newFlow keep the entity's defaults in the starter row written below.
			flow = new Entity_AllFlow();
			flow.setLackFlow(0L);
			flow.setOldFlow(0L);
			
			ContentValues entity = new ContentValues();
			entity.put("packageName", flow.getPackageName());
			entity.put("newFlow", flow.getNewFlow());
			entity.put("oldFlow", flow.getOldFlow());
			entity.put("lackFlow", flow.getLackFlow());
			Global_DBHelper.getInstance().getWritableDatabase().insert("allflow", null, entity);
		}
		cursor.close();
		return flow;
	}
	
	/**
	 * 保存流量记录：不存在时插入，否则按包名更新。
	 * 
	 * @param entity
	 * @return boolean  插入或更新成功返回true。
	 */
	public boolean save(Entity_AllFlow entity) {
		
		boolean saved = false;
		
		ContentValues values = new ContentValues();
		values.put("packageName", entity.getPackageName());
		values.put("newFlow", entity.getNewFlow());
		values.put("oldFlow", entity.getOldFlow());
		values.put("lackFlow", entity.getLackFlow());
		
		long result = -1;
		SQLiteDatabase sqLiteDatabase =  Global_DBHelper.getInstance().getWritableDatabase();
		
		// Chooses between insert and update; query also inserts a starter row when the table was
		// empty.
		if(query()==null){
			
			result = sqLiteDatabase.insert("allflow", null, values);
		}else{
			result = sqLiteDatabase.update("allflow", 	values, "packageName=?", new String[]{entity.getPackageName()});
		}
	
		// Insert returns the new row id and update the number of rows changed, so true means a row
		// was written, while -1 or 0 give false.
		if (result > 0)
			saved = true;
		else
			saved = false;
		
		return saved;
	}
	
	
	// 保存当前流量
	public boolean saveNewFlow(long newFlow){
		
		LogApi.V(LogApi.VERBOSE, "Server_AllFlow: set new Flow!");
		
		Entity_AllFlow flow = query();
		flow.setNewFlow(newFlow);
		
		return save(flow);
	}
	
	//提交后：old记为当前流量，lack清零。
	public boolean setAfter() {
		
		LogApi.V(LogApi.VERBOSE, "Server_AllFlow: submit Flow ,next,save flow!");
		
		Entity_AllFlow flow = query();
		
		// Marks everything up to the current reading as submitted; with lack cleared,
		// getRequest3gFlow returns 0 until new grows.
		flow.setOldFlow(flow.getNewFlow());
		LogApi.V(LogApi.VERBOSE, flow.getOldFlow() + " ");
		flow.setLackFlow(0l);
		
		return save(flow);

	}
	
	// 关闭之前保存值，未提交的流量计入lack。
	public boolean setLack() {
		
		LogApi.V(LogApi.VERBOSE, "Server_AllFlow: save flow before shutdown!");
		
		Entity_AllFlow flow = query();
		
		
		// Folds the unsubmitted part into lack and zeroes old. Example: new=500, old=200, lack=100
		// gives lack=400 and old=0, so a later reading of 50 yields 450 to submit.
		flow.setLackFlow((flow.getNewFlow() - flow.getOldFlow()) + flow.getLackFlow());
		flow.setOldFlow(0L);
		
		
		return save(flow);
	}
		
	/**
	 * 提交时调用，返回待提交的流量：new + lack - old。
	 * 
	 * @return long 本地流量数据
	 */
	public long getRequest3gFlow() {

		LogApi.V(LogApi.VERBOSE, "Server_AllFlow: get flow for submit !");
		
		Entity_AllFlow flow = query();
		LogApi.V(LogApi.VERBOSE, "Server_AllFlow: get flow for submit !"+ flow.getNewFlow() +" "+ flow.getLackFlow() +" " + flow.getOldFlow() );
		// Example: new=500, lack=100, old=200 gives 400.
		return flow.getNewFlow() + flow.getLackFlow() - flow.getOldFlow();
	}
	
}
