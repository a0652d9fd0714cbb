/*
 * Opens the SQLite database iMonitorDB at version 1 and, when it is first created, makes the user,
 * vehicleinfo and usertime tables; onUpgrade does nothing.
 */
package com.evrelia.ivehicle.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String dbName = "iMonitorDB";

	public DBHelper(Context context) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All columns are text or integer with no key or constraint, so duplicate rows are
		// accepted.
		String sql = "create table user("
				+ "phone text,pwd text,save integer,yaoyiyao integer,source text)";
		db.execSQL(sql);
		sql = "create table vehicleinfo ("
				+ "phone text,sgid text,suid text,vname text,isDisplay integer)";
		db.execSQL(sql);
		sql = "create table usertime(phone text,save integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
