/*
 * Stores chat messages in one SQLite table, reachable as the whole collection or as a single row
 * by an appended _id. For queries, updates and deletes on a row URI, whereWithId and argsWithId
 * fold the _id into the caller's selection; they must be used together so that placeholders and
 * arguments stay aligned. Every successful write notifies CONTENT_URI, and every cursor watches
 * that same URI, so any change refreshes all open message lists.
 */
package com.gardeto.hangyuntong.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * 聊天记录: 表 chats (date 毫秒, from_me 0/1, read 0/1, recv 0发送中/1成功/2失败, pid 消息包id).
 * content://com.gardeto.hangyuntong.provider.Chats/chats[/_id]
 */
public class ChatProvider extends ContentProvider {
	public static final String AUTHORITY = "com.gardeto.hangyuntong.provider.Chats";
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	private static final int MESSAGES = 1;
	private static final int MESSAGE_ID = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
	}

	private SQLiteOpenHelper dbHelper;

	private static class ChatDatabaseHelper extends SQLiteOpenHelper {
		ChatDatabaseHelper(Context context) {
			// Version 1; raising it runs onUpgrade, which drops the table and every stored
			// message.
			super(context, "chat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " date INTEGER, from_me INTEGER, jid TEXT, message TEXT,"
					+ " read INTEGER, recv INTEGER, pid TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new ChatDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Row URIs map to the item MIME type; everything else, including unmatched URIs, maps to
		// the dir type.
		return URI_MATCHER.match(uri) == MESSAGE_ID ? "vnd.android.cursor.item/vnd.hangyuntong.chat"
				: "vnd.android.cursor.dir/vnd.hangyuntong.chat";
	}

	/** 单条消息的 uri 把 _id 加进条件 (作为第一个参数) */
	private static String whereWithId(Uri uri, String where) {
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			return where;
		case MESSAGE_ID:
			// Example: chats/5 with selection "read = ?" gives "_id = ? AND (read = ?)"; the
			// parentheses keep an OR in the caller's selection from escaping the _id test.
			return where == null || where.length() == 0 ? "_id = ?" : "_id = ? AND (" + where + ")";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static String[] argsWithId(Uri uri, String[] args) {
		if (URI_MATCHER.match(uri) != MESSAGE_ID) {
			return args;
		}
		int n = args == null ? 0 : args.length;
		String[] all = new String[n + 1];
		// The id placeholder comes first, so its value goes in slot 0 and the caller's arguments
		// move up by one: ["0"] becomes ["5", "0"].
		all[0] = uri.getLastPathSegment();
		if (n > 0) {
			System.arraycopy(args, 0, all, 1, n);
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_NAME);
		Cursor cursor = qb.query(dbHelper.getReadableDatabase(), projection, whereWithId(uri, selection),
				argsWithId(uri, selectionArgs), null, null, sortOrder);
		// Watching the collection URI rather than the requested one means single-row cursors also
		// refresh on any write.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the collection URI accepts inserts.
		if (URI_MATCHER.match(uri) != MESSAGES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long rowId = dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure; the method then returns null and notifies
		// no observer.
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(TABLE_NAME, values, whereWithId(uri, selection), argsWithId(uri, selectionArgs));
		// Observers are woken only when at least one row changed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(TABLE_NAME, whereWithId(uri, selection), argsWithId(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}
}
