/*
 * Static SQLite access layer over a MyDbHelper that init creates, so init must run before any
 * other call; until then each method fails inside its own try and returns its default. Saved
 * articles live in the collection table keyed by id. Raw response strings are cached in the
 * resultCache table keyed by URL, and saveCache reads through getCache to choose between insert
 * and update. Every method catches its own exceptions, so callers see a failure only through the
 * value it returns.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.example.model.InfoCollection;

import java.util.ArrayList;
import java.util.List;

public class DbDao {
    /**
     * Shared by all methods and stays null until init succeeds.
     */
    private static MyDbHelper db;
    public static void init(Context context) {
        try {
            db = new MyDbHelper(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void saveCollection(InfoCollection collection) {
		try {
			ContentValues values = new ContentValues();
			values.put("id", collection.getArtId());
			values.put("url", collection.getUrl());
			values.put("title", collection.getTitle());
			db.getWritableDatabase().insert("collection", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteCollection(InfoCollection collection) {
		try {
			// The int id is turned into a string because selection arguments are strings.
			db.getWritableDatabase().delete("collection", "id=?",
					new String[] { "" + collection.getArtId() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List<InfoCollection> getAllCollections() {
		// Stays null if the query throws before the list is created, so callers can get null
		// rather than an empty list.
		List<InfoCollection> list = null;
		try {
			Cursor cursor = db.getWritableDatabase().rawQuery(
					"select * from collection", null);
			list = new ArrayList<InfoCollection>();
			while (cursor.moveToNext()) {
				InfoCollection collection = new InfoCollection();
				collection.setArtId(cursor.getInt(cursor.getColumnIndex("id")));
				collection.setTitle( cursor.getString(cursor
								.getColumnIndex("title")));
				collection.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
				list.add(collection);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static InfoCollection getCollection(int id) {
		InfoCollection collection = null;
		try {
			// Created before the query, so an id with no row yields an InfoCollection with unset
			// fields rather than null. If several rows match, the last row's values win.
			collection = new InfoCollection();
			Cursor cursor = db.getReadableDatabase().rawQuery(
					"select * from collection where id=?",
					new String[] { id + "" });
			while (cursor.moveToNext()) {
				collection.setArtId(cursor.getInt(cursor.getColumnIndex("id")));
				collection.setTitle( cursor.getString(cursor
								.getColumnIndex("title")));
				collection.setUrl(cursor.getString(cursor
						.getColumnIndex("url")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return collection;
	}

	public static void saveCache(String url, String result) {
		try {
			ContentValues values = new ContentValues();
			values.put("url",url);
			values.put("result", result);
			// An empty string from getCache counts as no cached row, so the values are inserted;
			// otherwise the existing row for this URL is overwritten.
			if (TextUtils.isEmpty(getCache(url))) {
				Log.d("saveCache", "insert");
				db.getWritableDatabase().insert("resultCache", null, values);
			}else {
				Log.d("saveCache", "update");
				db.getWritableDatabase().update("resultCache", values, "url=?",
						new String[] { url });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getCache(String url) {
		String result = "";
		try {
			Cursor cursor = db.getReadableDatabase().rawQuery(
					"select * from resultCache where url=?",
					new String[] { url });
			// The loop keeps the last matching row. With no match the empty string is returned,
			// which saveCache and both fragments treat as no cache.
			while (cursor.moveToNext()) {
				result = cursor.getString(cursor.getColumnIndex("result"));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}

}
