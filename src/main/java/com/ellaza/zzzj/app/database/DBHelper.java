/*
 * Defines the local SQLite database with tables named focusAd, cate and pro through the
 * SQLiteOpenHelper lifecycle, where onCreate runs only when the database file does not exist yet,
 * on the first getWritableDatabase or getReadableDatabase call.
 */
package com.ellaza.zzzj.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	/**
	 * Raising this above 1 makes SQLiteOpenHelper call onUpgrade instead of onCreate for existing
	 * files, so any new table must be created there too.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "zsyz";
	
	/**
	 * The if not exists clause lets these statements run against a file that already has the
	 * tables without failing.
	 */
	private final String FOCUS_AD_TABLE_CREATE = "create table if not exists focusAd (lnk text, img text, inid integer, type integer)";
	private final String Cate_TABLE_CREATE = "create table if not exists cate (id integer, imgs text, img text, ti text, tnum integer, tcount integer)";
	private final String Pro_TABLE_CREATE = "create table if not exists pro(type integer, id integer, ti text,num integer, dpri integer, img text,pri integer, con text, fpri integer)";
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FOCUS_AD_TABLE_CREATE);
		db.execSQL(Cate_TABLE_CREATE);
		db.execSQL(Pro_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
