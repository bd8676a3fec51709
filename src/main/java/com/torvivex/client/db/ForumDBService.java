/*
 * Records and looks up visited thread URLs in the ForumDBHelper database, with one lazily created
 * static helper shared by all calls.
 */
package com.torvivex.client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvivex.client.activity55.TorvivexApplication;

/**
 * 已浏览帖子的本地记录
 */
public class ForumDBService {

	private static ForumDBHelper sHelper;

	/**
	 * Synchronized, so concurrent first calls build only one helper; each call then returns its
	 * writable database.
	 */
	private static synchronized SQLiteDatabase getDb() {
		if (sHelper == null) {
			sHelper = new ForumDBHelper(TorvivexApplication.getContext());
		}
		return sHelper.getWritableDatabase();
	}

	/**
	 * url 已有记录时返回该 url，否则返回 null
	 */
	public static String queryData(String url) {
		if (url == null) {
			return null;
		}
		Cursor c = getDb().query(ForumDBHelper.TABLE_VISITED,
				new String[]{ForumDBHelper.COLUMN_URL}, ForumDBHelper.COLUMN_URL + " = ?",
				new String[]{url}, null, null, null);
		try {
			// A row is found only for an exact url match, so the returned string equals the
			// argument.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 记录一次浏览，已有记录时不重复插入 */
	public static void insertData(String url) {
		ContentValues values = new ContentValues();
		values.put(ForumDBHelper.COLUMN_URL, url);
		// A URL already stored hits the UNIQUE constraint, and the insert is skipped.
		getDb().insertWithOnConflict(ForumDBHelper.TABLE_VISITED, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}
}
