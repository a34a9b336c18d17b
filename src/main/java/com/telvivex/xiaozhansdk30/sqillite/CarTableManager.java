/*
 * Keeps the car list in an SQLite table and in a static list that all instances share. The
 * constructor opens the shared database and builds the table when none is found. insert replaces
 * all rows with one batch stamped with the current time and clears the static list. getAllList
 * rebuilds the list from the table when it is next needed. isNeedRefresh compares the batch time
 * with the clock against a one-day limit, and setUtilityMap hands the list to Utility.allCarList.
 */
package com.telvivex.xiaozhansdk30.sqillite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarTableManager{
	private final static String TABLE_NAME = "telvivex_xiuchang_carlist_0101"; // 表名
	private final static String DB_ID = TABLE_NAME + "_id"; // 表主键

	public static final String DB_NAME = "telvivex_xiuchang";
	
	private final static String car_id = "car_id";
	private final static String car_name = "car_name";
	private final static String car_price = "car_price";
	private final static String car_image = "car_image";
	private final static String car_state = "car_state";
	private final static String car_imageid = "car_imageid";
	private final static String createdtime = "createdtime";
	private final static String car_image_png = "car_image_png";

	private static List<Car> carTableList;
	
	private TelvivexDbManager manager;
	private SQLiteDatabase db;
	
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static int cacheTime = 24*60*60*1000;

	public CarTableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context);
		db = manager.getReadableDatabase();
		
		// A missing table makes select return null. An empty table returns zero rows. Either case
		// leads here, and the table is dropped and rebuilt.
		if(!isExsist())
			createTable();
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
	 * The batch time is read through getEndTime because getAllList stores the createdtime column
	 * in that field. Example: a batch written 30 hours ago gives 108,000,000 ms, which exceeds
	 * cacheTime, so the result is true. No rows, or a time that cannot be parsed, also give true.
	 */
	public Boolean isNeedRefresh(){
		Boolean result = true;
		try{
			List<Car> carList = getAllList();
			if(carList.size() > 0){
				Car car = carList.get(0);
				long lastTime = Long.parseLong(car.getEndTime());
				long _now = new Date().getTime();
				if((_now - lastTime) > cacheTime)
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
		db = manager.getWritableDatabase();
		
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		
		String sql = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ DB_ID
				+ " INTEGER primary key autoincrement, "
				+ car_id	+ " integer," 
				+ car_name + " varchar(255)," 
				+ car_price + " integer," 
				+ car_image + " varchar(255)," 
				+ car_state + " integer," 
				+ car_imageid + " integer," 
				+ createdtime + " varchar(255)," 
				+ car_image_png + " varchar(255) "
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
	
	
	/**
	 * Deletes every row but leaves the static list alone; only insert resets that list.
	 */
	public void clear(){
		try{
		db = manager.getReadableDatabase();
		db.delete(TABLE_NAME, null, null);
		}catch(Exception e){}
	}
	
	public void insert(List<Car> carList){
		try{
		
			// The table is emptied first, so only the newest car list stays stored.
			clear();
			carTableList = null;
			db = manager.getWritableDatabase();
			// All rows written in this call share this millisecond timestamp, so the first row
			// read back dates the whole batch.
			String _time = String.valueOf(new Date().getTime());
			for(Car gift:carList){
				ContentValues cv = dealWithInfo(gift,_time);
				db.insert(TABLE_NAME, null, cv);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void delete(long _id){
		 db = manager.getWritableDatabase();
		 String where = DB_ID + " = ?";
		  String[] whereValue ={Long.toString(_id)};
		  db.delete(TABLE_NAME, where, whereValue);
	}
		
	private ContentValues dealWithInfo(Car car,String _time){
		ContentValues cv = new ContentValues();
		cv.put(car_id, car.getCarID());
		cv.put(car_name, car.getCarName());
		cv.put(car_price, car.getCarPrice());
		cv.put(car_image, car.getCarImage());
		cv.put(car_state, car.getCarState());
		cv.put(car_imageid, car.getCarimageid());
		cv.put(createdtime,_time);
		cv.put(car_image_png, car.getCarPngImage1());
		return cv;
	}
	
	public void setUtilityMap() {
		List<Car> cars = getAllList();
		// Utility receives the cached list object itself. Once insert sets the cache to null,
		// Utility keeps pointing at the earlier list until this method runs again.
		Utility.allCarList = cars;
	}
	
	public List<Car> getAllList(){
		// Static cache shared across instances; it is refilled from the table while empty, and insert
		// empties it.
		if(carTableList == null || carTableList.size()<=0){
			carTableList = new ArrayList<Car>();
			Cursor cursor = select();
			// Positional reads must match the column order in createTable. Index 7 is createdtime
			// and index 8 is car_image_png.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Car car = new Car();
				long _DBId = cursor.getLong(0);
				car.setCarID(cursor.getInt(1));
				car.setCarName(cursor.getString(2));
				car.setCarPrice(cursor.getInt(3));
				car.setCarImage(cursor.getString(4));
				car.setCarState(cursor.getInt(5));
				car.setCarimageid(cursor.getInt(6));
				car.setEndTime(cursor.getString(7));
				car.setCarPngImage1(cursor.getString(8));
				carTableList.add(car);
				cursor.moveToNext();
			}
			return carTableList;
		}else
			return carTableList;
	}
}
