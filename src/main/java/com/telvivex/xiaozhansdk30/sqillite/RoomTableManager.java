/*
 * Keeps a history of rooms in a SQLite table reached through TelvivexDbManager, ranked by how
 * often each room was entered. One shared instance creates the table on first use. insert replaces
 * any earlier row for the same room id with a new row whose entry count is one higher.
 * getHistoryRoom reads the rows back as Room objects in ranked order, up to a fixed count.
 */
package com.telvivex.xiaozhansdk30.sqillite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.xiaozhansdk30.dal.Room;

import java.util.ArrayList;
import java.util.List;

public class RoomTableManager {

    public static final String DB_NAME = "telvivex_xiuchang";
    /**
     * Upper bound on how many rooms getHistoryRoom returns.
     */
    private static final int DB_RETURN_CNT = 20;

    private static final String DB_ID = "telvivex_xiuchang_room_his_id";
    private static final String TABLE_NAME = "telvivex_xiuchang_room_his";
    private static final String room_in_cnt = "room_in_cnt";
    private static final String roomid = "roomid";
    private static final String roomname = "roomname";
    private static final String usercount = "usercount";
    private static final String image = "image";
    private static final String srvip = "srvip";
    private static final String port = "port";
    private static final String onlineuser = "onlineuser";
    private static final String mngerid = "mngerid";
    private static final String level = "level";
    private static final String mngeridname = "mngeridname";
    private static final String sex = "sex";
    private static final String roomipaddr_ctc = "roomipaddr_ctc";
    private static final String port_ctc = "port_ctc";
    private static final String roomipaddr_cnc = "roomipaddr_cnc";
    private static final String port_cnc = "port_cnc";
    private static final String parterid = "parterid";
    private static final String roomflag = "roomflag";
    private static final String agentsrvlist = "agentsrvlist";
    /**
     * Lazily created shared instance; the context passed to the first getInstance call is the one
     * used to build it, and later calls ignore theirs.
     */
    private static RoomTableManager tabManager = null;
    private TelvivexDbManager manager;
    private SQLiteDatabase db;

    public static RoomTableManager getInstance(Context context) {
        if (tabManager == null)
            tabManager = new RoomTableManager(context);
        return tabManager;
    }

    private RoomTableManager(Context context) {
        manager = TelvivexDbManager.getInstance(context);
        db = manager.getReadableDatabase();
        // isExsist is false both when the table is missing (select fails and returns null) and
        // when it holds no rows, so an empty history table is also dropped and recreated here.
        if (!isExsist()) {
            createTable();
        }
    }

    /**
     * Probes the table through select and reports whether it returned at least one row; a null
     * cursor counts as false.
     */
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
     * Drops the table before creating it, so any stored rows are lost.
     */
    public void createTable() {
        db = manager.getWritableDatabase();
        String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql_drop);
        // The column order here fixes the cursor indexes in getRoomByCursor: 0 is the row id, 1
        // roomid, through 18 agentsrvlist and 19 room_in_cnt, so adding or moving a column means
        // updating those indexes.
        String sql = "CREATE TABLE " + TABLE_NAME + " (" + DB_ID + " INTEGER primary key autoincrement, " +
                roomid + " integer," +
                roomname + " varchar(255)," +
                usercount + " integer," +
                image + " varchar(255)," +
                srvip + " varchar(255)," +
                port + " integer," +
                onlineuser + " integer," +
                mngerid + " integer," +
                level + " integer," +
                mngeridname + " varchar(255)," +
                sex + " integer," +
                roomipaddr_ctc + " varchar(255)," +
                port_ctc + " integer," +
                roomipaddr_cnc + " varchar(255)," +
                port_cnc + " integer," +
                parterid + " integer," +
                roomflag + " integer," +
                agentsrvlist + " varchar(255)," +
                room_in_cnt + " integer" +
                " )";
        db.execSQL(sql);
    }

    public Cursor select() {
        Cursor cursor = null;
        try {
            db = manager.getReadableDatabase();
            // Highest room_in_cnt comes first, and among equal counts the later inserted row
            // (larger autoincrement id) comes first; any exception is swallowed and yields null.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, room_in_cnt + " desc , " + DB_ID + " desc");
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

    public Cursor selectByRoomId(int _roomid) {
        Cursor cursor = null;
        try {
            db = manager.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, roomid + "=" + _roomid, null, null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Inserts the room as given, without removing an earlier row for the same room id or raising
     * its entry count, then closes the database handle.
     */
    public void insertbyroom(Room room) {
        db = manager.getWritableDatabase();
        ContentValues cv = dealWithInfo(room);
        db.insert(TABLE_NAME, null, cv);
        closeDB();
    }

    //返回列ID
    public long insert(Room room) {
        // Stays -1 if anything below throws, the same value SQLiteDatabase.insert returns on
        // failure.
        long row = -1;
        try {
            Cursor cursor = selectByRoomId(room.getRoomid());
            Room hisroom = new Room();
            // Every existing row for this room id is deleted; hisroom ends up holding the last one
            // read, so its entry count is carried forward.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    hisroom = getRoomByCursor(cursor);
                    long clominId = cursor.getLong(0);
                    delete(clominId);
                    cursor.moveToNext();
                }
            }
            // If selectByRoomId returned null this throws, and the catch leaves row at -1.
            cursor.close();
            // Example: room 5 stored with room_in_cnt 3 is deleted and re-added with 4; with no
            // earlier row the count is one more than a fresh Room's.
            room.setRoomInCnt(hisroom.getRoomInCnt() + 1);

            db = manager.getWritableDatabase();
            ContentValues cv = dealWithInfo(room);
            row = db.insert(TABLE_NAME, null, cv);
            closeDB();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return row;
    }

    /**
     * Binds the id as a parameter and closes the handle afterwards, so the next call gets a new
     * one from the manager.
     */
    public void delete(long rowId) {
        db = manager.getWritableDatabase();
        String where = DB_ID + " = ?";
        String[] whereValue = {Long.toString(rowId)};
        db.delete(TABLE_NAME, where, whereValue);
        closeDB();
    }


    /**
     * Maps every column except the autoincrement id, which SQLite assigns on insert.
     */
    private ContentValues dealWithInfo(Room myroom) {
        ContentValues cv = new ContentValues();
        cv.put(roomid, myroom.getRoomid());
        cv.put(roomname, myroom.getRoomname());
        cv.put(usercount, myroom.getUsercount());
        cv.put(image, myroom.getImage());
        cv.put(srvip, myroom.getSrvip());
        cv.put(port, myroom.getPort());
        cv.put(onlineuser, myroom.getOnlineuser());
        cv.put(mngerid, myroom.getMngerid());
        cv.put(level, myroom.getLevel());
        cv.put(mngeridname, myroom.getMngeridname());
        cv.put(sex, myroom.getSex());
        cv.put(roomipaddr_ctc, myroom.getRoomipaddr_ctc());
        cv.put(port_ctc, myroom.getPort_ctc());
        cv.put(roomipaddr_cnc, myroom.getRoomipaddr_cnc());
        cv.put(port_cnc, myroom.getPort_cnc());
        cv.put(parterid, myroom.getParterid());
        cv.put(roomflag, myroom.getRoomflag());
        cv.put(agentsrvlist, myroom.getAgentsrvlist());
        cv.put(room_in_cnt, myroom.getRoomInCnt());
        return cv;
    }

    /**
     * Reads by position, so it needs all columns in declared order, as the SELECT * queries here
     * return them; column 0 is read but not stored on the Room.
     */
    private Room getRoomByCursor(Cursor cursor) {
        Room myroom = new Room();
        long clominId = cursor.getLong(0);
        myroom.setRoomid(cursor.getInt(1));
        myroom.setRoomname(cursor.getString(2));
        myroom.setUsercount(cursor.getInt(3));
        myroom.setImage(cursor.getString(4));
        myroom.setSrvip(cursor.getString(5));
        myroom.setPort(cursor.getInt(6));
        myroom.setOnlineuser(cursor.getInt(7));
        myroom.setMngerid(cursor.getInt(8));
        myroom.setLevel(cursor.getInt(9));
        myroom.setMngeridname(cursor.getString(10));
        myroom.setSex(cursor.getInt(11));
        myroom.setRoomipaddr_ctc(cursor.getString(12));
        myroom.setPort_ctc(cursor.getInt(13));
        myroom.setRoomipaddr_cnc(cursor.getString(14));
        myroom.setPort_cnc(cursor.getInt(15));
        myroom.setParterid(cursor.getInt(16));
        myroom.setRoomflag(cursor.getInt(17));
        myroom.setAgentsrvlist(cursor.getString(18));
        myroom.setRoomInCnt(cursor.getInt(19));
        return myroom;
    }
    //最多只返回N个
    public List<Room> getHistoryRoom() {
        // Follows select's order and stops after DB_RETURN_CNT rows; for example, with 25 rows
        // only the first 20 are returned. An empty table gives an empty list, and an exception
        // keeps whatever was collected so far.
        List<Room> roomList = new ArrayList<Room>();
        try {
            Cursor cursor = select();
            cursor.moveToFirst();
            int i = 0;
            while (!cursor.isAfterLast()) {
                Room myroom = getRoomByCursor(cursor);
                roomList.add(myroom);
                cursor.moveToNext();
                i++;
                if (i >= DB_RETURN_CNT) {
                    break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return roomList;
    }

    /**
     * Nulls the field after closing so a second call does nothing; every query method reassigns db
     * from the manager first.
     */
    public void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

}
