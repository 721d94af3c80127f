/*
 * Saves login sessions in the session table of the user_db SQLite database, through one shared
 * instance that getInstance creates on its first call. The constructor opens the writable database
 * once and keeps it for every later save. saveSession turns a Session into column values, passing
 * user name and password through XorPercentEncoder.encode. It then updates the row that matches
 * that encoded name, or inserts a new row if no row matched.
 */
package com.cybenia.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.crypto.XorPercentEncoder;

public class SessionStore {
	private SQLiteDatabase database;

	private static SessionStore instance;

	/**
	 * Creates the instance lazily. Later calls ignore their context argument and return the first
	 * instance.
	 */
	public static SessionStore getInstance(Context context) {
		if (instance == null) {
			instance = new SessionStore(context);
		}
		return instance;
	}

	class SessionDbHelper extends SQLiteOpenHelper {

		public SessionDbHelper(Context context) {
			super(context, "user_db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String createSql = "create table if not exists session"
					+ " ( _id integer primary key autoincrement , user_id String, user_name String, password String , auto_login integer, last_login_time long );";
			db.execSQL(createSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("android__log",
					"Upgrading database from version " + oldVersion + " to " + newVersion
							+ ", which will destroy all old data");
			// Any version bump drops and recreates the table, so all saved sessions are lost.
			db.execSQL("DROP TABLE IF EXISTS session");
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	private SessionStore(Context context) {
		SessionDbHelper dbHelper = new SessionDbHelper(context);
		this.database = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns false for a null session or a null database. Otherwise it returns true when update
	 * changed at least one row or insert gave a row id. insert returns -1 on failure, which fails
	 * the result > 0 check.
	 */
	public boolean saveSession(Session session) {
		boolean flag = false;

		if (session == null || database == null) {
			return false;
		}
		ContentValues values = toContentValues(session);
		// The where argument is the already encoded user name, so a row only matches because the
		// same encoding is applied on every save.
		long result = database.update("session", values, "user_name=?", new String[] { values.getAsString("user_name") });
		if (result <= 0) {
			result = database.insert("session", null, values);
		}

		if (result > 0) {
			flag = true;
		}
		return flag;
	}



	private ContentValues toContentValues(Session session) {
		if (session == null) {
			return null;
		}

		ContentValues values = new ContentValues();
		values.put("user_id", session.userId);
		values.put("user_name", XorPercentEncoder.encode(session.userName));
		values.put("password", XorPercentEncoder.encode(session.password));
		values.put("auto_login", session.loginType);
		// last_login_time is stamped with the current clock on each save rather than taken from
		// the session.
		values.put("last_login_time", System.currentTimeMillis());
		return values;
	}
}
