/*
 * Mirrors a list of rooms in a SQLite table of user id, room id and room name, with a static
 * in-memory copy shared by all instances. getAllList fills that copy from the table on demand.
 * insert(List), insert(Room) and delete(Room) change the table and then reset the copy to null so
 * the next read reloads it. isNeedRefresh and containRoom answer from that copy.
 */
package com.telvivex.xiaozhansdk30.sqillite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class UserAttentTableManager {

    public static final String DB_NAME = "telvivex_xiuchang";
    private static final String DB_ID = "telvivex_xiuchang_attent_room_list_id";
    private static final String TABLE_NAME = "telvivex_xiuchang_attent_room_list";
    private static final String user_id = "user_id";
    private static final String room_id = "room_id";
    private static final String room_name = "room_name";

    /**
     * Shared across instances; null or empty means getAllList must query the table again.
     */
    private static List<Room> attTableList = null;

    private TelvivexDbManager manager;
    private SQLiteDatabase db;

    /**
     * Unlike RoomTableManager there is no shared instance; each construction probes the table, and
     * an empty table is dropped and recreated just as a missing one is.
     */
    public UserAttentTableManager(Context context) {
        manager = TelvivexDbManager.getInstance(context);
        db = manager.getReadableDatabase();
        if (!isExsist()) {
            createTable();
        }
    }

    public Boolean isExsist() {
        Boolean result = false;
        Cursor cursor = select();
        if (cursor != null && cursor.getCount() != 0) {
            result = true;
        }
        if (cursor != null) cursor.close();
        return result;
    }

    /**
     * Reports false only when the first stored row's user id equals the current Utility.user id;
     * an empty list or any exception gives true.
     */
    public Boolean isNeedRefresh() {
        Boolean res = true;
        try {
            List<Room> tablist = this.getAllList();
            if (tablist.size() > 0) {
                Room attenmodel = tablist.get(0);
                if (attenmodel.getMngerid() != Utility.user.getUserid()) {
                    res = true;
                } else {
                    res = false;
                }
            }
        } catch (Exception ex) {
            res = true;
        }
        return res;
    }

    public void createTable() {
        db = manager.getWritableDatabase();
        String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql_drop);
        String sql = "CREATE TABLE " + TABLE_NAME + " (" + DB_ID + " INTEGER primary key autoincrement, " +
                user_id + " integer," +
                room_id + " integer," +
                room_name + " varchar(255) )";
        db.execSQL(sql);
    }

    public Cursor select() {
        Cursor cursor = null;
        try {
            db = manager.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    public Cursor selectByDBId(long rowId) {
        Cursor cursor = null;
        try {
            db = manager.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, DB_ID + " = " + rowId, null, null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Removes every row but leaves attTableList as it is; insert(List) resets it afterwards.
     */
    public void clear() {
        try {
            db = manager.getReadableDatabase();
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
        }
    }

    //插入多个房间信息
    public void insert(List<Room> liMyroom) {
        try {
            // The list replaces the table's contents rather than adding to them.
            clear();
            db = manager.getWritableDatabase();
            for (Room tmpmodel : liMyroom) {
                ContentValues cv = dealWithInfo(tmpmodel);
                db.insert(TABLE_NAME, null, cv);
            }
        } catch (Exception ex) {
            Log.v("insert list active", ex.getMessage());
        }
        // Runs even when an insert failed, so the next read reflects whatever reached the table.
        attTableList = null;
    }

    /**
     * Leaves attTableList untouched; insert(Room) and delete(Room) reset it after their deletes.
     */
    public void delete(long rowId) {
        db = manager.getWritableDatabase();
        String where = DB_ID + " = ?";
        String[] whereValue = {Long.toString(rowId)};
        db.delete(TABLE_NAME, where, whereValue);
    }

    private ContentValues dealWithInfo(Room model) {
        ContentValues cv = new ContentValues();
        // The user_id column is taken from the room's mngerid, and getAllList puts it back there.
        cv.put(user_id, model.getMngerid());
        cv.put(room_id, model.getRoomid());
        cv.put(room_name, model.getRoomname());
        return cv;
    }

    public List<Room> getAllList() {
        // An empty cache counts as stale, so with an empty table every call queries again.
        if (attTableList == null || attTableList.size() <= 0) {
            attTableList = new ArrayList<Room>();
            Cursor cursor = select();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Room model = new Room();
                // Indexes follow the CREATE TABLE order: 0 row id (unused), 1 user_id, 2 room_id,
                // 3 room_name.
                long rowId = cursor.getLong(0);
                model.setMngerid(cursor.getInt(1));
                model.setRoomid(cursor.getInt(2));
                model.setRoomname(cursor.getString(3));
                attTableList.add(model);
                cursor.moveToNext();
            }
            return attTableList;
        } else {
            return attTableList;
        }
    }

    /**
     * Linear scan of the cached list; an exception while loading it is logged and gives false.
     */
    public Boolean containRoom(int roomid) {
        Boolean res = false;
        try {
            List<Room> tablist = this.getAllList();
            for (Room attenmodle : tablist) {
                if (attenmodle.getRoomid() == roomid) {
                    res = true;
                    return res;
                }
            }
        } catch (Exception ex) {
            Log.e("containRoom e", ex.getMessage());
        }
        return res;
    }

    public Cursor selectByRoomId(int _roomid) {
        Cursor cursor = null;
        try {
            db = manager.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, room_id + "=" + _roomid, null, null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    //返回列ID
    public long insert(Room room) {
        // Deleting every row with this room id first keeps at most one row per room id through
        // this path; the new row id is returned, or -1 if SQLite's insert fails.
        Cursor cursor = selectByRoomId(room.getRoomid());
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long clominId = cursor.getLong(0);
                delete(clominId);
                cursor.moveToNext();
            }
        }
        cursor.close();

        db = manager.getWritableDatabase();
        ContentValues cv = dealWithInfo(room);
        long row = db.insert(TABLE_NAME, null, cv);
        attTableList = null;
        return row;
    }

    /**
     * Removes all rows for the room's id, whatever their user id, and resets the cache.
     */
    public void delete(Room room) {
        Cursor cursor = selectByRoomId(room.getRoomid());
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long clominId = cursor.getLong(0);
                delete(clominId);
                cursor.moveToNext();
            }
        }
        cursor.close();
        attTableList = null;
    }


}
