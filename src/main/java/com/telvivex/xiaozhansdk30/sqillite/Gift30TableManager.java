/*
 * Stores gift lists per roomParterId, each row tagged with its room id and a version number. Reads
 * go through a static list that holds one room's gifts. That list reloads whenever a different
 * room is requested, and every write path sets it to null. isNeedRefresh compares a given version
 * with the stored one to decide when to call insert. getGiftListByType filters the cached list and
 * sorts it, and setUtilityMap copies it into Utility.giftMap, keyed by stage id.
 */
package com.telvivex.xiaozhansdk30.sqillite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvivex.xiaozhansdk30.dal.Gift;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Gift30TableManager{
	private final static String TABLE_NAME = "telvivex_xiuchang_gift30"; // 表名
	private final static String DB_ID = TABLE_NAME + "_id"; // 表主键

	public static final String DB_NAME = "telvivex_xiuchang";
	
	private final static String stageid = "stageid";
	private final static String stagename = "stagename";
	private final static String stagetype = "stagetype";
	private final static String price = "price";
	private final static String imageurl = "imageurl";
	private final static String ordernum = "ordernum";
	private final static String unit = "unit";
	private final static String version = "version";
	private final static String roomParterId = "roomParterId";
	
	public static Map<Integer, Gift> giftMap;
	private static List<Gift> giftList;
	/**
	 * Records which room the static giftList was loaded for, so getAllGiftList can tell when it
	 * must reload.
	 */
	private static int giftListRoomId;
	
	private TelvivexDbManager manager;
	private SQLiteDatabase db;

	public Gift30TableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context);
		db = manager.getReadableDatabase();
		
		if(!isExsist())
			createTable();
		
		// Each new instance drops the shared list, so the first read after construction always
		// goes back to the table.
		giftList = null;
	}
	
	
	public Boolean isExsist(){
		Cursor cursor = select();
		if( cursor == null || cursor.getCount() == 0 ){
			if(cursor != null) cursor.close();
			return false;
		}else{
			cursor.close();
			return true;
		}
	}
	
	/**
	 * The stored version is taken from the first cached row, since insert gives every row of a
	 * room the same version. Example: stored version 3 and incoming version 4 give true; incoming
	 * version 3 gives false. With no rows, tableV stays -1, so any version of 0 or higher returns
	 * true.
	 */
	public Boolean isNeedRefresh(int roomParterId,int version){
		int tableV = -1;
		List<Gift> gifts = getAllGiftList(roomParterId);
		if(gifts.size()>0){
			tableV = gifts.get(0).getVersion();
		}
		return version>tableV?true:false;
	}
	
	public void createTable(){
		db = manager.getWritableDatabase();
		
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		
		String sql = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ DB_ID
				+ " INTEGER primary key autoincrement, "
				+ stageid	+ " integer," 
				+ stagename + " varchar(255)," 
				+ stagetype + " integer," 
				+ price + " integer," 
				+ imageurl + " varchar(255)," 
				+ ordernum + " integer," 
				+ unit + " varchar(255)," 
				+ version + " integer," 
				+ roomParterId + " integer " 
				+ ")";
		db.execSQL(sql);
	}
	
	public Cursor select(int roomParterId){
		Cursor cursor = null;
		try{
		db = manager.getReadableDatabase();
		// Parameter binding is used here, while selectByStageId builds its where clause by
		// concatenating the numbers.
		cursor = db.query(TABLE_NAME, null, Gift30TableManager.roomParterId+"=?", new String[]{""+roomParterId}, null, null, null);
		}catch(Exception e){}
		return cursor;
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
	
	public Cursor selectByStageId(long stageid,int roomId) {
		Cursor cursor = null;
		try{
		db = manager.getReadableDatabase();
		cursor = db.query(TABLE_NAME, null, Gift30TableManager.stageid+"="+stageid+" and "+roomParterId+"="+roomId, null, null, null, null);
		}catch(Exception e){}
		return cursor;
	}
	
	public void clear(int roomParterId){
		try{
		db = manager.getReadableDatabase();
		db.delete(TABLE_NAME, Gift30TableManager.roomParterId+"=?", new String[]{""+roomParterId});
		// Setting the list to null after the delete forces the next read to reload from the table.
		Gift30TableManager.giftList = null;
		}catch(Exception e){}
	}
	
	public void setUtilityMap(int roomParterId) {
		List<Gift> gifts = getAllGiftList(roomParterId);
		for (Gift gift : gifts) {
			Utility.giftMap.put(gift.getStageid(), gift);
		}
	}
	
	public List<Gift> getAllGiftList(int roomParterId){
		// The static list is loaded for one roomParterId; it is reloaded when another id is
		// requested, or when it is cleared or empty.
		if(giftList == null || giftList.size()<=0 || giftListRoomId != roomParterId){
			giftList = new ArrayList<Gift>();
			giftListRoomId = roomParterId;
			Cursor cursor = select(roomParterId);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Gift gift = new Gift();
				long _DBId = cursor.getLong(0);
				// The roomParterId column at index 9 is not read, since the query already filters
				// on it. The indexes must match the column order in createTable.
				gift.setStageid(cursor.getInt(1));
				gift.setStagename(cursor.getString(2));
				gift.setStagetype(cursor.getInt(3));
				gift.setPrice(cursor.getInt(4));
				gift.setImageurl(cursor.getString(5));
				gift.setOrdernum(cursor.getInt(6));
				gift.setUnit(cursor.getString(7));
				gift.setVersion(cursor.getInt(8));
				giftList.add(gift);
				cursor.moveToNext();
			}
			return giftList;
		}else
			return giftList;
	}
	
	public List<Gift> getGiftListByType(int type,int roomPartid){
		List<Gift> allList = getAllGiftList(roomPartid);
		List<Gift> result = new ArrayList<Gift>();
		for(Gift gift : allList){
			if(gift.getStagetype() == type)
				result.add(gift);
		}
		// The sort applies only to the filtered copy; the shared cached list keeps its table
		// order.
		Collections.sort(result, new ComparatorUser());
		return result;
	}
	
	// Sorts gifts by ordernum, highest first
	public class ComparatorUser implements Comparator<Object>{
		@Override
		public int compare(Object arg0, Object arg1) {
			Gift a = (Gift)arg0;
			Gift b = (Gift)arg1;
			// Example: ordernum 5 as arg0 and 2 as arg1 gives 2 − 5 = −3, so the gift with 5 sorts
			// first.
			return (b.getOrdernum()-a.getOrdernum());

		}
	}
	
	public void insert(List<Gift> giftList,int roomParterId,int version){
		try{
		
			// Only this room's rows are removed and the cache is cleared, so other rooms' gifts
			// survive the replacement.
			clear(roomParterId);
			db = manager.getWritableDatabase();
			for(Gift gift:giftList){
				ContentValues cv = dealWithInfo(gift);
				cv.put(Gift30TableManager.roomParterId, roomParterId);
				// The version parameter shadows the static column name, so this.version names the
				// column. This put overrides the −1 that dealWithInfo wrote.
				cv.put(this.version, version);
				db.insert(TABLE_NAME, null, cv);
			}
		}catch(Exception e){
			Log.v("insert list 30", e.getMessage());
		}
	}
	
	/**
	 * Replaces a single gift inside a room. Existing rows with the same stage id in that room are
	 * deleted first, so at most one copy remains. The return value is the row id from
	 * SQLiteDatabase.insert, which is −1 on failure.
	 */
	public long insert(Gift gift,int roomParterId,int version){
		Cursor cursor = selectByStageId(gift.getStageid(),roomParterId);
		if(cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				long _DBId = cursor.getLong(0);
				delete(_DBId);
				cursor.moveToNext();
			}
		}
		cursor.close();
			db = manager.getWritableDatabase();
			ContentValues cv = dealWithInfo(gift);
			cv.put(Gift30TableManager.roomParterId, roomParterId);
			cv.put(this.version, version);
			long row = db.insert(TABLE_NAME, null, cv);
			// The cache is dropped so the next read includes the new row.
			giftList = null;
			return row;
	}
	
	public void delete(long _id){
		 db = manager.getWritableDatabase();
		 String where = DB_ID + " = ?";
		  String[] whereValue ={Long.toString(_id)};
		  db.delete(TABLE_NAME, where, whereValue);
	}
		
	private ContentValues dealWithInfo(Gift gift){
		ContentValues cv = new ContentValues();
		cv.put(stageid, gift.getStageid());
		cv.put(stagename, gift.getStagename());
		cv.put(stagetype, gift.getStagetype());
		cv.put(price, gift.getPrice());
		cv.put(imageurl, gift.getImageurl());
		cv.put(ordernum, gift.getOrdernum());
		cv.put(unit, gift.getUnit());
		// A placeholder version; both insert methods override it with the caller's version.
		cv.put(version, -1);
		return cv;
	}
	
}
