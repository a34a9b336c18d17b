/*
 * Provides the single SQLiteOpenHelper for the database that all the table managers use. It
 * creates no tables itself, because each manager builds its own table. A static handle holds the
 * most recently opened database, and closeDB closes it.
 */
package com.telvivex.xiaozhansdk30.sqillite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TelvivexDbManager extends SQLiteOpenHelper {
	public static final String DB_NAME = "telvivex_xiuchang";
	private static final int DB_VERSION = 1;
	private static TelvivexDbManager manager = null;
	private static SQLiteDatabase db;

	/**
	 * Creates the helper lazily on the first call and opens the database once. Later calls return
	 * that same instance whatever context they pass.
	 */
	public static TelvivexDbManager getInstance(Context context) {
		if (manager == null) {
			manager = new TelvivexDbManager(context);
			db = manager.getReadableDatabase();
		}
		return manager;
	}

	private TelvivexDbManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("onDowngrade", "*******onDowngrade*******"+oldVersion+"****to***"+newVersion);
	}


	public int getVersion() {
		db = this.getWritableDatabase();
		return db.getVersion();
	}

	/**
	 * Fetches the current handle from the helper before closing it, so the database it closes is
	 * the one currently open.
	 */
	public void closeDB() {
		if (manager != null)
			db = manager.getReadableDatabase();
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
