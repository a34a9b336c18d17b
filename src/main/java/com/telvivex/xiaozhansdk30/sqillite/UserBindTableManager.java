/*
 * Keeps account binding records in one SQLite table opened through TelvivexDbManager. Rows are
 * matched by the triple userId30, userId and partnerId. The constructor makes sure the table
 * exists. Writes go through the insert, update and auto-register paths, and reads copy cursor
 * columns by fixed position into UserBindXiaoZhan objects. Most methods reassign the shared db
 * field to a readable or writable handle before using it. Because reads use column positions, the
 * column order in createTable must stay in step with the numeric indices used by every read loop.
 */
package com.telvivex.xiaozhansdk30.sqillite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.xiaozhansdk30.dal.UserBindXiaoZhan;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户绑定表的管理类。
 */

public class UserBindTableManager {
	public static final String DB_NAME = "telvivex_xiuchang";
	/**
	 * The same table name is also written out literally in the SQL string inside update, so
	 * renaming it means changing both places.
	 */
	private static final String TABLE_NAME = "telvivex_xiuchang_userbind30";		//用户绑定信息表
	
	//字段  --start
	private static final String DB_ID = "telvivex_xiuchang_userbind30_id";
	private static final String userId30 = "userId30";
	private static final String userId = "userId";
	private static final String partnerId = "partnerId";
	private static final String username = "username";
	private static final String password = "password";
	private static final String bind = "bind";
	private static final String autoregist = "autoregist";
	private static final String intparam0 = "intparam0";
	private static final String intparam1 = "intparam1";
	private static final String intparam2 = "intparam2";
	private static final String nickName = "nickName";
	private static final String Stringparam1 = "Stringparam1";
	private static final String Stringparam2 = "Stringparam2";
	private static final String account = "account";
	private static final String Floatparam1 = "Floatparam1";
	//字段  --end
	
	private TelvivexDbManager manager;
	/**
	 * Shared handle that most methods overwrite with a readable or writable database before use,
	 * so no method relies on the mode left behind by another.
	 */
	private SQLiteDatabase db;
	
	public UserBindTableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context);
		db = manager.getReadableDatabase();
		if(!this.isExsist()){
			//不存在表，需要创建表
			createTable();
		}
	}
	
	
	
	//判断表是否存在
	public Boolean isExsist(){
		// A table that exists but holds no rows also counts as absent here. In that case the
		// constructor drops and recreates it, which is harmless because there are no rows to lose.
		Cursor cursor = select();
		if(cursor == null || cursor.getCount() == 0){
			if(cursor != null) cursor.close();
			return false;
		}else{
			cursor.close();
			return true;
		}
	}
	
	public void createTable(){
		// The drop runs first, so calling this on a populated table discards every stored binding.
		db = manager.getWritableDatabase();
		
		String sql_drop = "DROP TABLE IF EXISTS "+TABLE_NAME;
		db.execSQL(sql_drop);
		
		// Resulting positions: 1 userId30, 2 userId, 3 partnerId, 4 username, 5 password, 6 bind,
		// 7 autoregist, 11 nickName, 14 account. The read loops depend on exactly these indices.
		String sql = 
				"CREATE TABLE " +  TABLE_NAME
				+ "("
				+   DB_ID+" INTEGER primary key autoincrement, "
				+	userId30+" integer,"
				+	userId+" integer,"
				+	partnerId+" integer,"
				+	username + " varchar(255),"
				+	password + " varchar(255),"
				+	bind + " integer default 0 ,"//0 解绑  1 绑定
				+	autoregist + " integer default 0,"	//0 不是自动注册  1 自动注册
				+	intparam0 + " integer,"
				+	intparam1 + " integer,"
				+	intparam2 + " integer,"
				+	nickName+ " varchar(255),"
				+	Stringparam1 + " varchar(255),"
				+	Stringparam2 + " varchar(255),"
				+	account+ " float,"
				+	Floatparam1+ " float"
				+")";
		System.out.println("UserBindTableManager sql == "+sql);
		db.execSQL(sql);
	}
	
	/**
	 * Any exception from the query, such as a missing table, is swallowed and null is returned;
	 * isExsist treats that null as a missing table.
	 */
	public Cursor select() {
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		} catch (Exception e) {
		}
		return cursor;
	}
	
	/**
	 * Leaves bind and autoregist out, so an insert using these values gets the schema default of 0
	 * for both. account is only set when it is above 0, so a zero or negative amount leaves that
	 * column null.
	 */
	private ContentValues dealWithInfo(UserBindXiaoZhan userbind){
		ContentValues cv = new ContentValues();
		cv.put(userId30, userbind.getUserId30());		
		cv.put(userId, userbind.getUserId());
		cv.put(partnerId, userbind.getPartnerId());
		cv.put(username, userbind.getUsername());
		cv.put(password, userbind.getPassword());
		cv.put(nickName, userbind.getNickName());
		if(userbind.getAcount() > 0){
			cv.put(account, userbind.getAcount());
		}
		return cv;
	}
	
	/**
	 * Same as dealWithInfo but also writes bind. It is used by update, where the row is expected
	 * to exist already.
	 */
	private ContentValues dealWithInfoBinded(UserBindXiaoZhan userbind){
		ContentValues cv = new ContentValues();
		cv.put(userId30, userbind.getUserId30());		
		cv.put(userId, userbind.getUserId());
		cv.put(partnerId, userbind.getPartnerId());
		cv.put(username, userbind.getUsername());
		cv.put(password, userbind.getPassword());
		cv.put(nickName, userbind.getNickName());
		cv.put(bind, userbind.getBind());
		if(userbind.getAcount() > 0){
			cv.put(account, userbind.getAcount());
		}
		return cv;
	}
	
	
	
	/**
	 * Inserts only the items whose userId30/userId/partnerId triple is not already stored. An
	 * empty list does nothing.
	 */
	public void insertListWithCheck(List<UserBindXiaoZhan> lists){
		for(UserBindXiaoZhan userbind :lists){
			insertWithCheck(userbind);
		}
	}
	
	public void insertAutoRegistWithCheck(UserBindXiaoZhan userbind){
		if(this.checkExists(userbind) == false){
			try {
				db = manager.getWritableDatabase();
				ContentValues cv = new ContentValues();
				
				cv.put(userId30, userbind.getUserId30());		
				cv.put(userId, userbind.getUserId());
				cv.put(partnerId, userbind.getPartnerId());
				cv.put(username, userbind.getUsername());
				cv.put(password, userbind.getPassword());
				cv.put(nickName, userbind.getNickName());
				// A new auto-registered row is stored as both bound and auto-registered, so
				// selectAutoBindedUser and bind-based lookups can both find it.
				cv.put(bind, 1);
				cv.put(autoregist, 1);
				if(userbind.getAcount() > 0){
					cv.put(account, userbind.getAcount());
				}
				db.insert(TABLE_NAME, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// When the triple already exists, the same values are written over the matching row
			// instead, forcing bind and autoregist to 1.
			ContentValues cv = new ContentValues();
			
			cv.put(userId30, userbind.getUserId30());		
			cv.put(userId, userbind.getUserId());
			cv.put(partnerId, userbind.getPartnerId());
			cv.put(username, userbind.getUsername());
			cv.put(password, userbind.getPassword());
			cv.put(nickName, userbind.getNickName());
			cv.put(bind, 1);
			cv.put(autoregist, 1);
			if(userbind.getAcount() > 0){
				cv.put(account, userbind.getAcount());
			}
			String[] args = {String.valueOf(userbind.getUserId30()),String.valueOf(userbind.getUserId()),String.valueOf(userbind.getPartnerId())};
			db.update(TABLE_NAME, cv, "userId30=? and userId =? and partnerId = ? ", args);
		}
	}
	
	/**
	 * Skips an item whose triple already exists, so repeated calls with the same binding do not
	 * create duplicate rows.
	 */
	public void insertWithCheck(UserBindXiaoZhan userbind){
		if(this.checkExists(userbind) == false){
			this.insert(userbind);
		}
	}
	
	//不需要判断
	public void insert(UserBindXiaoZhan userbind){
		// Writes the row without any existence check. Failures are only printed, so a caller
		// cannot tell whether the row was stored.
		try {
			db = manager.getWritableDatabase();
			ContentValues cv = dealWithInfo(userbind);
			db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	
	public int update(UserBindXiaoZhan userbind){
		// Changes the caller's object, so after this call it reports bind 1 whether or not the
		// database update succeeds.
		userbind.setBind(1);
		//1、将之前相同xiuchang30id的绑定设置为0
		
		//2、将自己的信息，设置为 绑定
		
		int result = 0;
		try {
			db = manager.getWritableDatabase();
			// Step one unbinds every row sharing this userId30 and partnerId. Step two then
			// rebinds only the exact triple, so this path leaves at most one bound row per pair.
			String sql = "update telvivex_xiuchang_userbind30 set bind = 0 where userId30=? and partnerId =?";
			db.execSQL(sql, new Object[]{userbind.getUserId30(),userbind.getPartnerId()});
			ContentValues cv = dealWithInfoBinded(userbind);
			
			String[] args = {String.valueOf(userbind.getUserId30()),String.valueOf(userbind.getUserId()),String.valueOf(userbind.getPartnerId())};
			// Only this second statement's affected-row count is returned. The result is 0 when no
			// row has the full triple or when an exception occurred.
			result = db.update(TABLE_NAME, cv, "userId30=? and userId =? and partnerId = ? ", args);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Unlike dealWithInfo, this writes account even when it is zero or negative, and it touches
	 * only that column.
	 */
	public void updateAccount(UserBindXiaoZhan userbind){
		try {
			db = manager.getWritableDatabase();
			String sql = "update "+TABLE_NAME+" set account = ? where userId30=? and partnerId =? and userId = ?";
			db.execSQL(sql, new Object[]{userbind.getAcount(),userbind.getUserId30(),userbind.getPartnerId(),userbind.getUserId()});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when at least one row matches the userId30, userId and partnerId triple.
	 */
	public boolean checkExists(UserBindXiaoZhan userbind){
		boolean isexist = false;
		UserBindXiaoZhan paramenter = selectByDBId(userbind);
		if(paramenter != null)
			isexist = true;
		return isexist;
	}
	
	
	/**
	 * Despite the name, this matches on the three ids, not on the autoincrement key. It returns
	 * null when nothing matches or the query fails.
	 */
	public UserBindXiaoZhan selectByDBId(UserBindXiaoZhan userbind){
		UserBindXiaoZhan userBind = null;
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			String[] args = {String.valueOf(userbind.getUserId30()),String.valueOf(userbind.getUserId()),String.valueOf(userbind.getPartnerId())};
			cursor = db.query(TABLE_NAME, null, "userId30=? and userId =? and partnerId = ? ", args, null, null, null);
		} catch (Exception e) {
		}
		
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			// Each matching row overwrites userBind, so if several rows share the triple, the last
			// one in cursor order is returned.
			while(!cursor.isAfterLast()){
				userBind = new UserBindXiaoZhan();
				userBind.setUserId30(cursor.getInt(1));
				userBind.setUserId(cursor.getInt(2));
				userBind.setPartnerId(cursor.getInt(3));
				userBind.setUsername(cursor.getString(4));
				userBind.setPassword(cursor.getString(5));
				userBind.setBind(cursor.getInt(6));
				userBind.setAutoregist(cursor.getInt(7));
				// Index 14 is account, read as double; index 11 is nickName. The intparam and
				// Stringparam columns are never copied.
				userBind.setAcount(cursor.getDouble(14));
				userBind.setNickName(cursor.getString(11));
				cursor.moveToNext();
			}
		}
		if(cursor!=null) cursor.close();
		return userBind;
	}
	
	
	//通过当前的用户id，得到所有自己的绑定 帐号
	public List<UserBindXiaoZhan> selectNoAutoRegistByUserId30(int userId30_){
		// Returns an empty list, never null, when no rows match or the query throws.
		List<UserBindXiaoZhan> lists = new ArrayList<UserBindXiaoZhan>();
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			String[] args = {String.valueOf(userId30_)};
			// Only rows with autoregist 0 are returned, so bindings made through
			// insertAutoRegistWithCheck are excluded.
			cursor = db.query(TABLE_NAME, null, "userId30 = ? and autoregist = 0", args, null, null, null);
		} catch (Exception e) {
		}
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				UserBindXiaoZhan userBind = new UserBindXiaoZhan();
				userBind.setUserId30(cursor.getInt(1));
				userBind.setUserId(cursor.getInt(2));
				userBind.setPartnerId(cursor.getInt(3));
				userBind.setUsername(cursor.getString(4));
				userBind.setPassword(cursor.getString(5));
				userBind.setBind(cursor.getInt(6));
				userBind.setAutoregist(cursor.getInt(7));
				userBind.setAcount(cursor.getDouble(14));
				userBind.setNickName(cursor.getString(11));
				lists.add(userBind);
				cursor.moveToNext();
			}
		}
		if(cursor!=null) cursor.close();
		return lists;
	}
	
	/**
	 * Narrows the lookup to one partnerId. Otherwise it behaves the same as the single-argument
	 * overload, including returning an empty list on failure.
	 */
	public List<UserBindXiaoZhan> selectNoAutoRegistByUserId30(int userId30_, int partnerId_){
		List<UserBindXiaoZhan> lists = new ArrayList<UserBindXiaoZhan>();
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			String[] args = {String.valueOf(userId30_),String.valueOf(partnerId_)};
			cursor = db.query(TABLE_NAME, null, "userId30 = ? and partnerId =? and autoregist = 0", args, null, null, null);
		} catch (Exception e) {
		}
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				UserBindXiaoZhan userBind = new UserBindXiaoZhan();
				userBind.setUserId30(cursor.getInt(1));
				userBind.setUserId(cursor.getInt(2));
				userBind.setPartnerId(cursor.getInt(3));
				userBind.setUsername(cursor.getString(4));
				userBind.setPassword(cursor.getString(5));
				userBind.setBind(cursor.getInt(6));
				userBind.setAutoregist(cursor.getInt(7));
				userBind.setAcount(cursor.getDouble(14));
				userBind.setNickName(cursor.getString(11));
				lists.add(userBind);
				cursor.moveToNext();
			}
		}
		if(cursor!=null) cursor.close();
		return lists;
	}
	
	//通过当前用户的id，得到绑定的小房帐号
	public UserBindXiaoZhan selectBindedUserBindXiaoZhan(int userId30_, int partnerId_){
		// The last row with bind 1 for this pair wins. If no row is bound, the result comes from
		// the auto-registered lookup below.
		UserBindXiaoZhan userBind = null;
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			String[] args = {String.valueOf(userId30_),String.valueOf(partnerId_)};
			cursor = db.query(TABLE_NAME, null, "userId30 = ? and partnerId =? and bind = 1", args, null, null, null);
		} catch (Exception e) {
		}
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				userBind = new UserBindXiaoZhan();
				userBind.setUserId30(cursor.getInt(1));
				userBind.setUserId(cursor.getInt(2));
				userBind.setPartnerId(cursor.getInt(3));
				userBind.setUsername(cursor.getString(4));
				userBind.setPassword(cursor.getString(5));
				userBind.setBind(cursor.getInt(6));
				userBind.setAutoregist(cursor.getInt(7));
				userBind.setAcount(cursor.getDouble(14));
				userBind.setNickName(cursor.getString(11));
				cursor.moveToNext();
			}
		}
		if(cursor!=null) cursor.close();
		if(userBind == null){
			// The fallback takes its user id from Utility.user rather than from userId30_, so it
			// requires Utility.user to be set whenever the first query finds nothing.
			userBind = selectAutoBindedUser(Utility.user.getUserid(), partnerId_);
		}
		return userBind;
	}
	
	/**
	 * Returns the last auto-registered row for the pair, or null when there is none or the query
	 * fails.
	 */
	public UserBindXiaoZhan selectAutoBindedUser(int userId30_, int partnerId_){
		UserBindXiaoZhan autoregistBind = null;
		Cursor cursor = null;
		try {
			db = manager.getReadableDatabase();
			String[] args = {String.valueOf(userId30_),String.valueOf(partnerId_)};
			cursor = db.query(TABLE_NAME, null, "userId30 = ? and partnerId =? and autoregist = 1", args, null, null, null);
		} catch (Exception e) {
		}
		
		if(cursor!=null && cursor.getCount()>0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				autoregistBind = new UserBindXiaoZhan();
				autoregistBind.setUserId30(cursor.getInt(1));
				autoregistBind.setUserId(cursor.getInt(2));
				autoregistBind.setPartnerId(cursor.getInt(3));
				autoregistBind.setUsername(cursor.getString(4));
				autoregistBind.setPassword(cursor.getString(5));
				autoregistBind.setBind(cursor.getInt(6));
				autoregistBind.setAutoregist(cursor.getInt(7));
				autoregistBind.setAcount(cursor.getDouble(14));
				autoregistBind.setNickName(cursor.getString(11));
				cursor.moveToNext();
			}
			// The cursor is closed in this branch before the early return, so the later close only
			// runs when no row matched.
			cursor.close();
			return autoregistBind;
		}

		if(cursor!=null) cursor.close();
		return autoregistBind;
	}
	
	/**
	 * There is no try/catch here, unlike the other write methods, so a database exception reaches
	 * the caller. Every row matching the triple is removed.
	 */
	public void delete(UserBindXiaoZhan userbind){
		db = manager.getWritableDatabase();
		String[] args = {String.valueOf(userbind.getUserId30()),String.valueOf(userbind.getUserId()),String.valueOf(userbind.getPartnerId())};
		db.delete(TABLE_NAME, "userId30=? and userId =? and partnerId = ? ", args);
	}
}
