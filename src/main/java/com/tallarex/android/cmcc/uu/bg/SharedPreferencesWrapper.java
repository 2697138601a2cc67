/*
 * Wraps one named, private SharedPreferences file from the application instance with typed read,
 * write and accumulate helpers. The constructor opens the file and keeps one Editor that every
 * write method reuses. Each write commits synchronously before it returns. Batch methods put all
 * their entries and commit once. Reads return fixed defaults when a key is absent.
 */
package com.tallarex.android.cmcc.uu.bg;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPreferencesWrapper {
	public static final String UPDATE_TIME_FILE_NAME="FlowDictionary";
	public static final String USER_ID_FILE_NAME="FlowUserId";
	public static final String DATA_NEW_FILE_NAME="FlowDataNew";
	public static final String DATA_OLD_FILE_NAME="FlowDataOld";
	public static final String DATA_SUB_FILE_NAME="FlowDataSub";
	public static final String DATA_LACK_FILE_NAME="FlowDataLack";
	public static final String APP_LIST_FILE_NAME="FlowAppList";
	public static final String APP_PUSHED_FILE_NAME="FlowAppPushed";
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;
	
	// 数据读取
	public SharedPreferencesWrapper(String fileType){		
		init(fileType);
	}
	
	// 获取字符串保存的数据
	public String readString(String str){
		 return mSharedPreferences.getString(str, null);
	}
	
	// 获取Long类型保存的数据
	public long readLong(String str){		
		// Returns -1 for an absent key, while addLong starts an absent key from 0.
		return mSharedPreferences.getLong(str, -1);
	}
	
	// 获取Int类型保存的数据
	public int readInt(String str){
		return mSharedPreferences.getInt(str, -1);
	}
	
	// 获取Float类型保存的数据
	public float readFloat(String str){
		// An absent key reads as 0, so addFloat accumulates from 0.
		return mSharedPreferences.getFloat(str, 0);
	}
	
	// 保存字符串
	public void writeString(String key,String value){
		editor.putString(key, value);
		editor.commit();
	}
	
	// 保存long函数
	public void writeLong(String key,long val){
		editor.putLong(key, val);
		editor.commit();
	}
	
	// 保存int函数
	public void writeInt(String key,int val){
		editor.putInt(key, val);
		editor.commit();
	}
	
	// 保存float函数
	public void writeFloat(String key,float val){
		editor.putFloat(key, val);
		editor.commit();
	}
	
	public void writeKey(String key){
		// Marks a key as present by storing "ok"; contains() then tests for it.
		writeString(key, "ok");
	}
	
	public void addLong(String key,long val){
		// Adds to the stored value, or to 0 if the key is absent: addLong(k,5) on a new key stores
		// 5, and a later addLong(k,3) stores 8.
		editor.putLong(key, (mSharedPreferences.getLong(key, 0) + val));
		editor.commit();
	}
	
	public void addInt(String key,int val){
		editor.putInt(key, (mSharedPreferences.getInt(key, 0)+val));
		editor.commit();
	}
	
	public void addFloat(String key,float val){
		editor.putFloat(key, (readFloat(key)+val));
		editor.commit();
	}
	
	@SuppressWarnings("unchecked")
	public Map<String,Long> readAllLong(){
		// getAll returns every entry in this file; the cast is unchecked, so it expects every
		// value to be a Long, as writeAllLong stores them.
		return (Map<String,Long>)mSharedPreferences.getAll();
	}
	
	public Set<String> readAllKey(){
		return mSharedPreferences.getAll().keySet();
	}
	
	public void writeAllLong(Map<String,Long> map){
		// 遍历map中的键  
        Set<String> set = map.keySet();
        for (String key : set) {
        	editor.putLong(key, map.get(key));
        }
        editor.commit();
	}
	
	public void writeAllKey(List<String> keys){
		for(String key:keys){
			editor.putString(key, "ok");
		}
		editor.commit();
	}
	
	public void addAllLong(Map<String,Long> map){
		// 遍历map中的键  
        Set<String> set = map.keySet();
        for (String key : set) {
        	// Sums each map value with the stored value, or 0 if absent, and commits all sums
        	// together.
        	editor.putLong(key, (map.get(key)+mSharedPreferences.getLong(key, 0)));
        }
        editor.commit();
	}
	
	public boolean contains(String key){
		return mSharedPreferences.contains(key);
	}
	
	// 清除所有数据
	public void clear(){
		// Removes every key in this file only, once committed.
		editor.clear();
		editor.commit();
	}
	
	// 初始化
	private void init(String fileName){
		init(fileName,Context.MODE_PRIVATE);
	}
	
	// 初始化函数
	private void init(String fileName, int mode) {
		mSharedPreferences = Global_Application.getInstance()
				.getSharedPreferences(fileName, mode); // 获取mSharedPreferences实例
		// Created once and shared by all write methods.
		editor = mSharedPreferences.edit();
	}
}
