/*
 * Creates and upgrades the app's SQLite database through one shared helper. getInstance hands
 * every caller the same helper. onCreate builds seven tables. onUpgrade drops two tables and
 * reruns onCreate; for databases from version 3 or below, it then has SettingsCipher rewrite
 * stored settings in encrypted form.
 */
package com.lorvoza.androidpad.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class AppOpenHelper extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call and reused afterwards, so any Context passed in later
	 * calls is ignored.
	 */
	private static AppOpenHelper instance;

	private AppOpenHelper(Context paramContext) {
		// Database file name and schema version 4; opening a file with a lower version makes the
		// framework call onUpgrade with that version.
		super(paramContext, "lorvoza", null, 4);
	}

	public static AppOpenHelper getInstance(Context paramContext) {
		if (instance == null) {
			instance = new AppOpenHelper(paramContext);
		}
		return instance;
	}

	public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
		
		// Every create except the last is wrapped, so a table that already exists only logs and
		// the remaining creates still run. This happens when onUpgrade reruns this method over
		// tables it kept.
		try {
			paramSQLiteDatabase.execSQL("create table guosensetting (_id integer primary key autoincrement, fieldid integer not null, value text not null);");
		} catch (Exception e) {
			Log.i("exception", e.getMessage());
		}
		
		try {
			paramSQLiteDatabase.execSQL("create table selectedstock (_id integer primary key autoincrement, fieldid integer not null, value text not null);");
		} catch (Exception e) {
			Log.i("exception", e.getMessage());
		}
		
		try {
			paramSQLiteDatabase.execSQL("create table guosensms (_id integer primary key autoincrement, msgid text unique, detailmsg_id text unique, msg_level text, msg_type text, send_time text, week text, sender_name text, sender_code text, summary text, content text, read_flg text default '0', stared_flg text default '0', channel text default '', stk_code text, stk_name text, is_validate text, url text);");
		} catch (Exception e) {
			Log.i("exception", e.getMessage());
		}
		
		try {
			paramSQLiteDatabase.execSQL("create table guosendyncod (_id integer primary key autoincrement, account text not null, accountlist text not null, seed blob not null, factor integer not null, phonenum text not null);");
		} catch (Exception e) {
			Log.i("exception", e.getMessage());
		}

		try {
			paramSQLiteDatabase.execSQL("create table guosenaccount (_id integer primary key autoincrement, account blob not null, name blob not null, ctrname blob not null, ctrcode blob not null, acctype blob not null, fundid blob not null);");
		} catch (Exception e) {
			Log.i("exception", e.getMessage());
		}
		
		try {
			paramSQLiteDatabase.execSQL("create table guosenstock (_id integer primary key autoincrement, stk_code text not null, stk_desc text not null, mark text not null);");
		} catch (Exception e) {
			Log.i("exception", e.getMessage());
		}
		
		// Left unwrapped: onUpgrade drops this table just before calling here, so it is expected
		// to be absent and any failure propagates.
		paramSQLiteDatabase.execSQL("create table guosensys (_id integer primary key autoincrement, fieldid integer not null, value blob not null);");

	}

	public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase,
			int paramInt1, int paramInt2) {

		// Only guosensys and guosenconfig are dropped; the other tables keep their rows, and
		// onCreate below rebuilds guosensys empty.
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS guosensys");
		paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS guosenconfig");
		onCreate(paramSQLiteDatabase);
		
		// Runs after onCreate so guosensetting exists; paramInt1 is the old version, so databases
		// at 3 or below get their plain setting values encrypted in place.
		if (paramInt1 <= 3) {
			SettingsCipher.encryptLegacySettings(paramSQLiteDatabase);
		}
	}
}
