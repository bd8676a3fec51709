/*
 * Creates the one-table SQLite database that stores visited thread URLs, at schema version 1.
 */
package com.torvivex.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 论坛本地数据库，记录已浏览的帖子地址
 */
public class ForumDBHelper extends SQLiteOpenHelper {

	static final String TABLE_VISITED = "visited_thread";
	static final String COLUMN_URL = "url";

	public ForumDBHelper(Context context) {
		super(context, "torvivex_forum.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE on url lets ForumDBService insert with CONFLICT_IGNORE, so each URL is stored
		// once.
		db.execSQL("CREATE TABLE " + TABLE_VISITED
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_URL
				+ " TEXT UNIQUE NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
