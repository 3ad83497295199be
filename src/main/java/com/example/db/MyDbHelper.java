package com.example.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the article collection and the last answer of each cached request.
 */
public class MyDbHelper extends SQLiteOpenHelper {

	public MyDbHelper(Context context) {
		// Raising the version calls onUpgrade, which changes nothing, so new tables would need
		// code there.
		super(context, "zhubao.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is unique, so a second insert of the same article id fails.
		db.execSQL("create table collection(id integer unique, url text, title text)");
		db.execSQL("create table resultCache(url text, result text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// only version 1 exists
	}
}
