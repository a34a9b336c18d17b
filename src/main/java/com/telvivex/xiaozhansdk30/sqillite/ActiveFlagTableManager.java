/*
 * Keeps a list of active events in an SQLite table and in a static list that all instances share.
 * The constructor opens the shared database and builds the table when none is found. insert
 * replaces every row with one batch that shares a single timestamp, then empties the static list.
 * getAllList refills that list from the table on its next call. isNeedRefresh checks the batch age
 * against the clock, and setUtilityMap copies the list into Utility.allActiveMap, keyed by event
 * flag.
 */
package com.telvivex.xiaozhansdk30.sqillite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvivex.xiaozhansdk30.dal.ActiveEvent;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActiveFlagTableManager{
	private final static String TABLE_NAME = "telvivex_xiuchang_activeflag"; // 表名
	private final static String DB_ID = TABLE_NAME + "_id"; // 表主键

	public static final String DB_NAME = "telvivex_xiuchang";
	
	private final static String eventflag = "eventflag";
	private final static String eventname = "eventname";
	private final static String logopic = "logopic";
	private final static String enterroompic = "enterroompic";
	private final static String createdtime = "createdtime";

	/**
	 * Static, so a list loaded through one instance is returned by every other instance until
	 * insert sets it to null.
	 */
	private static List<ActiveEvent> activeEventList;
	
	private TelvivexDbManager manager;
	private SQLiteDatabase db;

	public ActiveFlagTableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context);
		db = manager.getReadableDatabase();
		
		// An empty table also reports as missing, so it is dropped and recreated here; no rows are
		// lost because there were none.
		if(!isExsist())
			createTable();
	}
	
	
	public Boolean isExsist(){
		Cursor cursor = select();
		// select returns null when its query throws, as it does before the table exists, so a null
		// cursor and zero rows both mean no data.
		if( cursor == null || cursor.getCount() == 0 ){
			if(cursor != null) cursor.close();
			return false;
		}else{
			cursor.close();
			return true;
		}
	}
	
	/**
	 * Every row in a batch carries the same createdtime, so the first row stands for the whole
	 * batch. An empty table or an unparsable time yields true. Example: 25 hours is 90,000,000 ms,
	 * above the 86,400,000 ms limit, so the result is true; 23 hours gives false.
	 */
	public Boolean isNeedRefresh(){
		Boolean result = true;
		try{
			List<ActiveEvent> activeList = getAllList();
			if(activeList.size() > 0){
				ActiveEvent active = activeList.get(0);
				long lastTime = Long.parseLong(active.getCreatedtime());
				long _now = new Date().getTime();
				if((_now - lastTime) > 24*60*60*1000)
					result = true;
				else
					result = false;
			}
				
		}catch(Exception e){
			result = true;
		}
		return result;
	}
	
	public void createTable(){
		// The drop comes first, so calling this on an existing table acts as a full reset.
		db = manager.getWritableDatabase();
		
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		
		String sql = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ DB_ID
				+ " INTEGER primary key autoincrement, "
				+ eventflag	+ " integer," 
				+ eventname + " varchar(255)," 
				+ logopic + " varchar(255)," 
				+ enterroompic + " varchar(255)," 
				+ createdtime + " varchar(255) "
				+ ")";
		db.execSQL(sql);
	}
	
	public Cursor select(){
		Cursor cursor = null;
		try{
		db = manager.getReadableDatabase();
		cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		}catch(Exception e){}
		return cursor;
	}
	
	public Cursor selectByDBId(long _DBId) {
		Cursor cursor = null;
		try{
		db = manager.getReadableDatabase();
		cursor = db
				.query(TABLE_NAME, null, DB_ID + " = " + _DBId, null, null, null, null);
		}catch(Exception e){}
		return cursor;
	}
	
	public Cursor selectByFlagId(int flag) {
		Cursor cursor = null;
		try{
		db = manager.getReadableDatabase();
		cursor = db.query(TABLE_NAME, null, eventflag + "=" + flag, null, null, null, null);
		}catch(Exception e){}
		return cursor;
	}
	
	public void clear(){
		try{
		db = manager.getReadableDatabase();
		db.delete(TABLE_NAME, null, null);
		}catch(Exception e){}
	}
	
	public void insert(List<ActiveEvent> activeList){
		try{
			// Old rows are removed before the new list is written, so the table only ever holds
			// the latest batch.
			clear();
			activeEventList = null;
			db = manager.getWritableDatabase();
			// One timestamp serves the whole batch: milliseconds since the epoch as a decimal
			// string, which isNeedRefresh later parses back.
			String _time = String.valueOf(new Date().getTime());
			for(ActiveEvent gift:activeList){
				ContentValues cv = dealWithInfo(gift,_time);
				db.insert(TABLE_NAME, null, cv);
			}
		}catch(Exception e){
			Log.v("insert list active", e.getMessage());
		}
	}
	
	public void delete(long _id){
		 db = manager.getWritableDatabase();
		 String where = DB_ID + " = ?";
		  String[] whereValue ={Long.toString(_id)};
		  db.delete(TABLE_NAME, where, whereValue);
	}
		
	private ContentValues dealWithInfo(ActiveEvent active,String _time){
		ContentValues cv = new ContentValues();
		cv.put(eventflag, active.getEventFlag());
		cv.put(eventname, active.getEventName());
		cv.put(logopic, active.getLogoPic());
		cv.put(enterroompic,active.getEnterRoomPic());
		cv.put(createdtime,_time);
		return cv;
	}
	
	public void setUtilityMap() {
		List<ActiveEvent> actives = getAllList();
		for (ActiveEvent active : actives) {
			// If two events share a flag, the later one replaces the earlier one in the map.
			Utility.allActiveMap.put(active.getEventFlag(), active);
		}
	}
	
	public List<ActiveEvent> getAllList(){
		if(activeEventList == null || activeEventList.size()<=0){
			activeEventList = new ArrayList<ActiveEvent>();
			Cursor cursor = select();
			// Columns are read by position, so they must follow the order in createTable: id,
			// eventflag, eventname, logopic, enterroompic, createdtime.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ActiveEvent active = new ActiveEvent();
				long _DBId = cursor.getLong(0);
				active.setEventFlag(cursor.getInt(1));
				active.setEventName(cursor.getString(2));
				active.setLogoPic(cursor.getString(3));
				active.setEnterRoomPic(cursor.getString(4));
				active.setCreatedtime(cursor.getString(5));
				activeEventList.add(active);
				cursor.moveToNext();
			}
			return activeEventList;
		}else
			return activeEventList;
	}
	
}
