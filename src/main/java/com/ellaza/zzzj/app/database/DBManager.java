/*
 * Shares one DBManager and a static writable SQLiteDatabase opened through DBHelper, and
 * getInstance builds a new manager to reopen the database whenever it is missing or closed.
 */
package com.ellaza.zzzj.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private DBHelper dbHelper;
	
	// 数据库支持相关类
	private static SQLiteDatabase db;
	
	private static DBManager instance;

	private DBManager(Context context) {
		// 将Context传到类中
		if (dbHelper == null){
			dbHelper = new DBHelper(context);
		}
		
		
		// The database is reopened only when it is missing or closed, so every manager instance
		// shares a handle that is still open.
		if (db == null || !db.isOpen()){
			db = dbHelper.getWritableDatabase();
		}
	}
	
	public static DBManager getInstance(Context context) {
		if (instance == null){
			instance = new DBManager(context);
		}else if(db == null || !db.isOpen()){
			instance = new DBManager(context);
		}
		return instance;
	}
}
