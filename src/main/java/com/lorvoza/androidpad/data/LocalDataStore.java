/*
 * Wraps the writable database from the shared AppOpenHelper and gives typed reads and writes over
 * its tables: keyed settings rows, binary system fields, pushed messages, dynamic-code seeds,
 * encoded accounts and a stock list. Message rows keep send_time as yyyy-MM-dd HH:mm:ss text, and
 * the listing queries cut it with SQLite substr to group by day or show shorter times. Two finders
 * return null when nothing matches and otherwise an open cursor already on its first row. Every
 * returned cursor is the caller's to close, while value-returning reads close their own.
 */
package com.lorvoza.androidpad.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.common.crypto.BlobCodec;
import com.lorvoza.androidpad.ui.pushmessage.PushMessage;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LocalDataStore {

	/**
	 * The helper is shared app-wide; the database handle is opened once in the constructor and
	 * used by every method.
	 */
	private AppOpenHelper helper;
	private SQLiteDatabase database;

	public LocalDataStore(Context paramContext) {
		this.helper = AppOpenHelper.getInstance(paramContext);
		this.database = this.helper.getWritableDatabase();
	}
	
	/**
	 * Adds a row to guosensys without checking for an existing fieldid; returns the new row id, or
	 * -1 if the insert fails.
	 */
	public long insertSystemBlob(int fielId, byte[] bytes) {

		ContentValues localContentValues = new ContentValues();

		localContentValues.put("fieldid", Integer.valueOf(fielId));
		localContentValues.put("value", bytes);

		return this.database.insert("guosensys", null, localContentValues);
	}
	
	/**
	 * tableSource names a table with fieldid and value columns, such as guosensetting or
	 * selectedstock. A second insert for the same fieldid adds another row, and getSettingValue
	 * then reads whichever row the query returns first.
	 */
	public long insertSettingValue(String tableSource, int fielId,
			String content) {

		ContentValues localContentValues = new ContentValues();

		localContentValues.put("fieldid", Integer.valueOf(fielId));
		localContentValues.put("value", content);

		return this.database.insert(tableSource, null, localContentValues);
	}
	
	/**
	 * Returns every column of the message with this _id; the cursor is unpositioned and the caller
	 * closes it.
	 */
	public Cursor getMessageById(long id) {

		return this.database.rawQuery("select * from guosensms where _id = "
				+ id, null);
	}

	/** Returns null when no row matches. */
	public Cursor findDynamicCodeByAccountList(String accoutList) {

		Cursor result = null;

		// accountlist is matched as a substring: for input A the pattern becomes %A%, so any
		// stored list containing A matches.
		Cursor localCursor = this.database.query(true, "guosendyncod",
				new String[] { "account", "seed", "factor", "accountlist" },
				"accountlist like ?", new String[] { "%" + accoutList + "%" },
				null, null, null, null);
		
		// A match leaves the cursor open on its first row for the caller; an empty cursor is
		// closed here, so null is the only no-match signal.
		if ((localCursor != null) && (localCursor.getCount() > 0)) {
			localCursor.moveToFirst();
			result = localCursor;
		} else if (localCursor != null) {
			localCursor.close();
		}

		return result;
	}

	public String getSettingValue(String tableSource, int fieldId) {

		String content = null;

		// Distinct query on fieldid; column 2 is value, read as text from the first returned row,
		// otherwise null is returned.
		Cursor localCursor = this.database.query(true, tableSource,
				new String[] { "_id", "fieldid", "value" }, "fieldid="
						+ fieldId, null, null, null, null, null);

		if (localCursor != null) {

			if (localCursor.getCount() > 0) {
				localCursor.moveToFirst();
				content = localCursor.getString(2);
			}
			localCursor.close();
		}

		return content;
	}
	
	/**
	 * Removes only the row whose _id is 1, not a row chosen by fieldid.
	 */
	public boolean deleteSystemRecord() {

		return this.database.delete("guosensys",
				"_id=1", null) > 0;
	}

	public boolean insertMessage(PushMessage msg) {

		boolean result = false;

		try {
			// Pruning of stored messages is tried first; if it throws, the error is logged and the
			// new message is still inserted.
			SessionState.getPreferences().trimMessages();

		} catch (Exception e) {
			Log.e("DebugInfo", "Delete message failed");

		}

		// A missing or blank send time becomes the current time in the yyyy-MM-dd HH:mm:ss form
		// that the date and sender queries cut with substr.
		if (msg.sendTime == null || "".equals(msg.sendTime.trim())) {
			msg.sendTime = StringUtils
					.formatDate("yyyy-MM-dd HH:mm:ss",
							new Date());
		}

		ContentValues localContentValues = new ContentValues();

		localContentValues.put("msgid", msg.msgId);
		localContentValues.put("detailmsg_id", msg.detailMsgId);
		localContentValues.put("msg_level", msg.msgLevel);
		localContentValues.put("msg_type", msg.msgType);
		localContentValues.put("send_time", msg.sendTime);
		localContentValues.put("sender_name", msg.senderName);
		localContentValues.put("summary", msg.summary);
		localContentValues.put("content", msg.content);
		localContentValues.put("sender_code", msg.senderCode);
		localContentValues.put("channel", msg.channel);
		localContentValues.put("stk_code", msg.stockCode);
		localContentValues.put("stk_name", msg.stockName);
		localContentValues.put("week", msg.week);
		localContentValues.put("is_validate", msg.isValidate);
		localContentValues.put("url", msg.url);

		try {
			// insertOrThrow raises on constraint errors, such as a repeated msgid or detailmsg_id
			// (both unique); the catch turns that into a false result.
			long index = this.database.insertOrThrow("guosensms", null,
					localContentValues);
			if (index > 0) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Rows are matched on msgid, not _id, and besides setting the star flag the message is marked
	 * read.
	 */
	public boolean updateMessageFlags(String star_flg, String message_id) {

		ContentValues localContentValue = new ContentValues();

		localContentValue.put("stared_flg", star_flg);
		localContentValue.put("read_flg", "1");

		return this.database.update("guosensms", localContentValue,
				"msgid = ?", new String[] { String.valueOf(message_id) }) > 0;
	}

	public boolean insertAccount(String account, String name, String short_name,
			String branch_no, String k_type, String entGuid) {

		ContentValues localContentValues = new ContentValues();

		// Each account field is stored as BlobCodec-encoded bytes of the string in the default
		// charset, matching the blob columns of guosenaccount.
		localContentValues.put("account", BlobCodec.encode(account.getBytes()));
		localContentValues.put("name", BlobCodec.encode(name.getBytes()));
		localContentValues.put("ctrname", BlobCodec.encode(short_name.getBytes()));
		localContentValues.put("ctrcode", BlobCodec.encode(branch_no.getBytes()));
		localContentValues.put("acctype", BlobCodec.encode(k_type.getBytes()));
		localContentValues.put("fundid", BlobCodec.encode(entGuid.getBytes()));

		return this.database.insert("guosenaccount", null,
				localContentValues) > 0;
	}

	public boolean insertDynamicCode(String account, String dealcode,
			byte[] ds) {

		ContentValues localContentValues = new ContentValues();

		localContentValues.put("account", account);
		localContentValues.put("accountlist", dealcode);
		localContentValues.put("seed", ds);
		// New entries start with factor 1; updateDynamicCodeFactor later changes it and
		// updateDynamicCode resets it to 1.
		localContentValues.put("factor", Integer.valueOf(1));
		// phonenum comes from setting 18 via LocalDb; the column is not null, so a null there
		// makes insert fail and this method return false.
		localContentValues.put("phonenum", LocalDb.getSetting(18));

		return this.database.insert("guosendyncod", null,
				localContentValues) > 0;
	}

	public boolean deleteMessages(List<String> idsList) {

		// An empty list deletes nothing and reports true.
		if (idsList.size() > 0) {

			String content = "";

			// Builds one placeholder per id: for three ids the loop yields ?,?,?, with a trailing
			// comma that the substring drops, giving _id in (?,?,?).
			for (int i = 0; i < idsList.size(); i++) {
				content = new StringBuilder(String.valueOf(content)).append(
						"?").append(",").toString();
			}
			String value = content.substring(0, content.length() - 1);

			String[] args = new String[idsList.size()];
			for (int i = 0; i < args.length; i++) {
				args[i] = String.valueOf(idsList.get(i));
			}

			return this.database.delete("guosensms", "_id in (" + value
					+ ")", args) > 0;
		}

		return true;
	}

	public byte[] getSystemBlob(int id) {

		byte[] bytes = null;

		// Returns the value blob of the first row for this fieldid, or null when no row matches;
		// the cursor is closed here either way.
		Cursor localCursor = this.database.query(true, "guosensys",
				new String[] { "_id", "fieldid", "value" }, "fieldid=" + id,
				null, null, null, null, null);

		if ((localCursor != null) && (localCursor.getCount() > 0)) {

			localCursor.moveToFirst();

			bytes = localCursor.getBlob(2);
		}
		if (localCursor != null) {
			localCursor.close();
		}

		return bytes;
	}

	/**
	 * Lists the fieldid of every guosensys row, unpositioned; the caller closes the cursor.
	 */
	public Cursor getSystemFieldIds() {

		return this.database.query("guosensys",
				new String[] { "fieldid" }, null, null, null, null, null);
	}

	/** Returns null when no row matches. */
	public Cursor getDynamicCodeByAccount(String account) {

		Cursor cursor = null;

		// Exact match on account, unlike findDynamicCodeByAccountList; a hit returns the open
		// cursor on its first row, and no hit closes it and returns null.
		Cursor localCursor = this.database.query(true, "guosendyncod",
				new String[] { "account", "seed", "factor" }, "account = ?",
				new String[] { String.valueOf(account) }, null, null, null, null);
		if ((localCursor != null) && (localCursor.getCount() > 0)) {
			localCursor.moveToFirst();
			cursor = localCursor;
		} else if (localCursor != null) {
			localCursor.close();
		}

		return cursor;
	}

	public void insertStocks(List<String> stocksList) {

		// All inserts share one transaction: if an exception leaves the loop,
		// setTransactionSuccessful is skipped and endTransaction rolls back every row added by
		// this call. Each code gets an empty stk_desc and mark to satisfy the not-null columns.
		this.database.beginTransaction();

		try {

			for (String stock_code : stocksList) {
				ContentValues localContentValues = new ContentValues();

				localContentValues.put("stk_code", stock_code);
				localContentValues.put("stk_desc", "");
				localContentValues.put("mark", "");

				this.database.insert("guosenstock", null,
						localContentValues);
			}

			this.database.setTransactionSuccessful();

		} catch (Exception localException) {

		} finally {

			this.database.endTransaction();
		}

	}

	/**
	 * Deletes by the account row's _id, as returned in column 0 of getAccounts.
	 */
	public boolean deleteAccount(int row_id) {

		return this.database.delete("guosenaccount", "_id= "
				+ row_id, null) > 0;
	}

	public boolean updateSystemBlob(int fieldId, byte[] ds) {

		ContentValues localContentValues = new ContentValues();

		localContentValues.put("value", ds);
		
		// Updates every guosensys row with this fieldid; false means no row matched and nothing is
		// inserted, so new fields go through insertSystemBlob.
		return this.database.update("guosensys",
				localContentValues, "fieldid=" + fieldId, null) > 0;
	}

	public boolean updateDynamicCodeFactor(String accountlistStr, int factor) {

		ContentValues localContentValues = new ContentValues();

		localContentValues.put("factor", Integer.valueOf(factor));

		// Uses the same %...% substring match as findDynamicCodeByAccountList, so one call may
		// update several rows.
		return this.database.update("guosendyncod",
				localContentValues, "accountlist like ?",
				new String[] { "%" + accountlistStr + "%" }) > 0;
	}

	public boolean updateSettingValue(String tableSource, int fieldId,
			String content) {

		ContentValues localContentValues = new ContentValues();

		localContentValues.put("value", content);

		return this.database.update(tableSource, localContentValues,
				"fieldid=" + fieldId, null) > 0;
	}

	/**
	 * Finds the row by exact account and replaces seed and account list, resetting factor to 1 as
	 * a fresh insert would.
	 */
	public boolean updateDynamicCode(String account, String dealcode,
			byte[] ds) {

		ContentValues localContentValues = new ContentValues();

		localContentValues.put("seed", ds);
		localContentValues.put("factor", Integer.valueOf(1));
		localContentValues.put("accountlist",dealcode);

		return this.database.update("guosendyncod",
				localContentValues, "account = ?",
				new String[] { String.valueOf(account) }) > 0;
	}
	
	/**
	 * Empties guosendyncod; returns false when it was already empty.
	 */
	public boolean deleteAllDynamicCodes() {

		return this.database.delete("guosendyncod",
				null, null) > 0;
	}

	/**
	 * Marks read by _id; updateMessageFlags does the same by msgid.
	 */
	public boolean markMessageReadById(int id) {

		ContentValues localContentValues = new ContentValues();
		localContentValues.put("read_flg", "1");

		return this.database.update("guosensms", localContentValues, "_id=" + id, null) > 0;
	}

	public boolean deleteDynamicCode(String account) {

		return this.database.delete("guosendyncod", "account = ?",
				new String[] { String.valueOf(account) }) > 0;
	}

	public boolean updateStaredFlag(String flag, int id) {

		ContentValues localContentValues = new ContentValues();

		localContentValues.put("stared_flg", flag);

		return this.database.update("guosensms",
				localContentValues, "_id = " + id, null) > 0;
	}

	public Cursor getAccounts() {
		// Distinct read of all stored accounts, positioned on the first row. For an empty table
		// moveToFirst fails and the cursor stays before the start, so callers check getCount.
		// Column values are still BlobCodec-encoded.
		Cursor cursor = this.database.query(
				true, "guosenaccount", new String[] { "_id", 
						"account", "name", "ctrname", "ctrcode", "acctype", "fundid"},
				null, null, null, null, null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;

	}

	public Cursor getMessagesBySender(String sender_id) {

		// substr(send_time, 0, 20) keeps 19 characters, because SQLite counts from 1 and position
		// 0 uses up one slot; that is the full yyyy-MM-dd HH:mm:ss. Rows come newest first.
		return this.database
				.rawQuery(
						"select _id, week, url, substr(send_time, 0, 20) as send_time, content, stared_flg, read_flg, summary from guosensms where sender_code = ?"
								+ " order by send_time desc",
						new String[] { String.valueOf(sender_id) });
	}

	public List<String> getUnstaredMessageIds(int pageSize) {
		List<String> localArrayList = null;
		int limit = pageSize;

		if (pageSize <= 0) {
			// pageSize不大于0时只取1条
			limit = 1;
		}

		localArrayList = new ArrayList<String>();

		// Oldest unstarred messages come first, since send_time sorts as text; for pageSize 5 the
		// SQL ends in limit 0,5. Ids come back as strings, the form deleteMessages takes.
		String localStringBuilder = "select _id from guosensms where stared_flg = '0' order by send_time limit 0,"
				+ limit;

		Cursor localCursor = this.database.rawQuery(localStringBuilder, null);

		while (localCursor.moveToNext()) {
			localArrayList.add("" + localCursor.getInt(0));
		}

		localCursor.close();

		return localArrayList;
	}

	public Cursor getMessagesByStock(String stock_id) {
		return this.database
				.rawQuery(
						"select _id, week, stk_code, substr(send_time, 0, 20) as send_time, content, stared_flg, read_flg, summary from guosensms where stk_code = ?"
								+ " order by send_time desc",
						new String[] { String.valueOf(stock_id) });
	}

	/**
	 * Returns the msgid of the row with this _id, or an empty string when there is none.
	 */
	public String getMessageMsgId(int id) {

		String content = "";

		Cursor localCursor = this.database.rawQuery(
				"select msgid from guosensms where _id =" + id, null);

		if (localCursor != null) {

			if (localCursor.moveToFirst()) {
				content = localCursor.getString(0);
			}
			localCursor.close();
		}

		return content;
	}

	public boolean deleteAllAccounts() {
		return this.database.delete("guosenaccount", null,
				null) > 0;
	}

	public Cursor getSenderConversations() {
		// One row per sender_code: num counts all of that sender's messages, and the left join
		// adds unread_num, which is null when the sender has nothing unread. Other columns come
		// from one row of each group as SQLite picks it, and send_time is cut to 16 characters,
		// yyyy-MM-dd HH:mm.
		return this.database
				.rawQuery(
						"select _id, sender_name, a.sender_code, substr(send_time, 0, 17) as send_time, num, unread_num from (select *, count(_id) as num from "
								+ "(select _id, sender_name, sender_code, content, send_time from guosensms) group by sender_code) as a"
								+ " left join (select count(sender_code) as unread_num, sender_code from guosensms where read_flg='0' group by sender_code) as b "
								+ "on a.sender_code = b.sender_code order by send_time desc;",
						null);
	}

	public Cursor getMessagesByDate(String date) {

		// substr(send_time, 0, 11) yields the 10-character yyyy-MM-dd part, so date must be given
		// in exactly that form.
		String sql = "select _id, week, msgid, msg_level, summary, content, sender_name, substr(send_time, 0, 20) as send_time, stared_flg, read_flg from guosensms where substr(send_time, 0, 11) = ?"
				+ " order by send_time desc";

		return this.database
				.rawQuery(sql, new String[] { String.valueOf(date) });
	}

	public boolean deleteMessage(int id) {

		return this.database.delete("guosensms", "_id = "
				+ id, null) > 0;
	}

	public Cursor getDateGroups() {
		// Day groups come newest first: each row holds the yyyy-MM-dd day, its message count num,
		// and unread_num from the left join, which is null for a day with nothing unread.
		return this.database
				.rawQuery(
						"select _id, a.send_time, a.week, unread_num ,num from (select _id, count(_id) as num, substr(send_time, 0, 11) as send_time, week from "
								+ "guosensms group by substr(send_time, 0, 11) order by substr(send_time, 0, 11) desc) as a left join"
								+ " (select substr(send_time, 0, 11) as send_time, count(send_time) as unread_num from "
								+ "guosensms where read_flg='0' group by substr(send_time, 0, 11)) as b on a.send_time = b.send_time",
						null);
	}

	public Cursor getStaredMessagesBySender(String sender_id) {
		// Starred subset of getMessagesBySender, returning summary in place of url.
		return this.database
				.rawQuery(
						"select _id, week, summary, substr(send_time, 0, 20) as send_time, content, stared_flg, read_flg from guosensms where stared_flg = '1' and sender_code = ?"
								+ " order by send_time desc",
						new String[] { String.valueOf(sender_id) });
	}

	public Cursor getStockConversations() {
		// Same shape as getSenderConversations but grouped by stk_code, so each stock gets its
		// total num and its unread_num, null when all are read.
		return this.database
				.rawQuery(
						"select _id, sender_name, a.sender_code, a.stk_code, a.stk_name, content, substr(send_time, 0, 17) as send_time, num,"
								+ " unread_num from (select *, count(_id) as num from (select _id, sender_name, sender_code, stk_code, stk_name, content, send_time from guosensms)"
								+ " group by stk_code) as a left join (select count(stk_code) as unread_num, stk_code, stk_name from guosensms where read_flg='0'"
								+ " group by stk_code) as b on a.stk_code = b.stk_code order by send_time desc",
						null);
	}

	public Cursor getStaredMessagesByStock(String stk_code) {
		return this.database
				.rawQuery(
						"select _id, week, summary, stk_code, substr(send_time, 0, 20) as send_time, content, stared_flg, read_flg from guosensms"
								+ " where stared_flg = '1' and stk_code = ?"
								+ " order by send_time desc",
						new String[] { String.valueOf(stk_code) });
	}

	public Cursor getStaredSenders() {
		// One row per sender that has starred messages, with num being how many are starred.
		return this.database
				.rawQuery(
						"select * from (select _id, sender_name, sender_code, content, send_time, count(_id) as num from guosensms where stared_flg = '1'"
								+ " group by sender_code) where num > 0 order by send_time desc",
						null);
	}

	public Cursor getStaredMessagesByDate(String date) {
		// Filters on the 10-character day but returns send_time as substr(send_time, 12, 8), the
		// eight characters at positions 12 to 19, which is HH:mm:ss.
		return this.database
				.rawQuery(
						"select _id, week, summary, msgid, msg_level, summary, content, sender_name, read_flg,"
								+ " substr(send_time, 12, 8) as send_time, stared_flg, read_flg from guosensms where stared_flg = '1' and substr(send_time, 0, 11) = ?"
								+ " order by send_time desc",
						new String[] { String.valueOf(date) });
	}

	public Cursor getStaredStocks() {
		return this.database
				.rawQuery(
						"select * from (select _id, stk_code, stk_name, content, send_time, count(_id) as num"
								+ " from guosensms where stared_flg = '1' group by stk_code) where num > 0"
								+ " order by send_time desc", null);
	}

	/**
	 * Deletes every message whose yyyy-MM-dd part equals date, whatever its star or read flags.
	 */
	public void deleteMessagesByDate(String date) {
		this.database.execSQL("delete from guosensms where substr(send_time, 0, 11) = ?",
				new Object[] { String.valueOf(date) });
	}

	public Cursor getStaredDateGroups() {
		// Starred messages grouped by day, newest day first, with the day in send_time and the
		// count in num.
		return this.database
				.rawQuery(
						"select * from (select _id, sender_name, sender_code, content, substr(send_time, 0, 11) as send_time,"
								+ " week, count(_id) as num from guosensms where stared_flg = '1' group by substr(send_time, 0, 11))"
								+ " where num > 0 order by substr(send_time, 0, 11) desc",
						null);
	}

	public boolean deleteMessagesBySender(String senderId) {

		return this.database.delete("guosensms",
				"sender_code = ?", new String[] { String.valueOf(senderId) }) > 0;
	}

	public int countUnstaredMessages() {

		// A count query returns exactly one row, so the cursor can be read right after
		// moveToFirst.
		String sql = "select count(_id) from guosensms where stared_flg = '0'";
		Cursor localCursor = this.database.rawQuery(sql, null);

		localCursor.moveToFirst();

		int count = localCursor.getInt(0);
		localCursor.close();

		return count;
	}

	public void deleteStock(String stockCode) {
		this.database.delete("guosenstock", "stk_code=?", new String[] { String.valueOf(stockCode) });
	}

	public String getStaredMessageIds() {

		// Joins the msgid of every starred message with commas: rows a and b give a,b, with a
		// trailing comma that is cut to leave a,b. With no rows the result stays empty.
		String ids = "";
		String sql = "select msgid from guosensms where stared_flg = '1'";

		Cursor cursor = this.database.rawQuery(sql, null);

		while (cursor.moveToNext()) {		
			ids = new StringBuilder(String.valueOf(ids)).append(
					cursor.getString(0)).append(",").toString();
		}

		if (cursor.getCount() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}

		cursor.close();

		return ids;
	}

	/**
	 * Counts messages whose read_flg is still the default '0'.
	 */
	public int countUnreadMessages() {
		int count = 0;
		String sql = "select count(*) from guosensms where read_flg = '0'";

		Cursor cursor = this.database.rawQuery(sql, null);

		if (cursor != null) {
			cursor.moveToFirst();

			count = cursor.getInt(0);
			cursor.close();
		}

		return count;
	}

	public int countStaredMessages() {
		int count = 0;
		String sql = "select count(*) from guosensms where stared_flg = '1'";

		Cursor cursor = this.database.rawQuery(sql, null);

		if (cursor != null) {
			cursor.moveToFirst();

			count = cursor.getInt(0);

			cursor.close();
		}

		return count;
	}

	/**
	 * Unpositioned cursor over every stored stock code; the caller closes it.
	 */
	public Cursor getStockCodes() {
		return this.database.rawQuery(
				"select stk_code from guosenstock", null);
	}

	/**
	 * Empties guosenstock, unlike deleteStock, which removes one code.
	 */
	public void clearStocks() {
		this.database.execSQL("delete from guosenstock");
	}
}
