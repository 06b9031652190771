/*
 * Stores the contact list in one SQLite table and serves it through two URIs: the plain contact
 * rows, and a read-only groups view that collapses rows by roster_group. Writes accept only the
 * contact URI and pass the caller's selection through unchanged. Each successful write notifies
 * CONTENT_URI, which is also the notification URI of both kinds of cursor, so group and contact
 * lists refresh together.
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
 * 好友列表: 表 roster (username 本人用户名, jid, alias 备注名, status_mode 为 StatusMode 序号,
 * status_message, roster_group, sub 订阅类型序号: 0 none, 1 to, 2 from, 3 both).
 * content://com.gardeto.hangyuntong.provider.Roster/roster 和按组汇总的 .../groups
 * (外层表别名 main_result, 供 RosterAdapter 的子查询使用).
 */
public class RosterProvider extends ContentProvider {
	public static final String AUTHORITY = "com.gardeto.hangyuntong.provider.Roster";
	public static final String TABLE_ROSTER = "roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ROSTER);
	public static final Uri GROUPS_URI = Uri.parse("content://" + AUTHORITY + "/groups");

	private static final int CONTACTS = 1;
	private static final int GROUPS = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_ROSTER, CONTACTS);
		URI_MATCHER.addURI(AUTHORITY, "groups", GROUPS);
	}

	private SQLiteOpenHelper dbHelper;

	private static class RosterDatabaseHelper extends SQLiteOpenHelper {
		RosterDatabaseHelper(Context context) {
			// Version 1; a higher version makes onUpgrade drop the table and recreate it empty.
			super(context, "roster.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_ROSTER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " username TEXT, jid TEXT, alias TEXT, status_mode INTEGER,"
					+ " status_message TEXT, roster_group TEXT, sub INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROSTER);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new RosterDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The type is built from the last path segment, giving "...roster" or "...groups" for the
		// two known URIs.
		return "vnd.android.cursor.dir/vnd.hangyuntong." + uri.getLastPathSegment();
	}

	/**
	 * Guards writes: the groups URI is an aggregate view and has no rows to change.
	 */
	private static void checkContacts(Uri uri) {
		if (URI_MATCHER.match(uri) != CONTACTS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String groupBy = null;
		switch (URI_MATCHER.match(uri)) {
		case CONTACTS:
			qb.setTables(TABLE_ROSTER);
			break;
		case GROUPS:
			// The alias main_result lets caller-supplied projection or selection expressions, such
			// as correlated subqueries, refer to the outer row; with groupBy set, each
			// roster_group yields one row.
			qb.setTables(TABLE_ROSTER + " main_result");
			groupBy = "roster_group";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor cursor = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, groupBy,
				null, sortOrder);
		// Registered on CONTENT_URI even for group queries, because writes only ever notify that
		// URI.
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkContacts(uri);
		long rowId = dbHelper.getWritableDatabase().insert(TABLE_ROSTER, null, values);
		// A failed insert returns -1 from SQLite, so null is returned without notifying.
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkContacts(uri);
		int count = dbHelper.getWritableDatabase().update(TABLE_ROSTER, values, selection, selectionArgs);
		// No notification is sent when zero rows matched.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkContacts(uri);
		int count = dbHelper.getWritableDatabase().delete(TABLE_ROSTER, selection, selectionArgs);
		// Same rule as update: only a non-zero count triggers a refresh.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		}
		return count;
	}
}
