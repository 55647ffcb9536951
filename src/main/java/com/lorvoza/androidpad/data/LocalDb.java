/*
 * Wraps a LocalDataStore that holds numbered settings, stored stock codes, account and token-seed
 * rows, system blobs and push messages. The constructor seeds the settings, which are also kept in
 * a static cache: getSetting reads only that cache, and setSetting writes to both the cache and
 * the store. The getRecordsBy methods turn store cursors into lists of column-name maps through
 * cursorToList and close the cursors themselves, while getAccounts and getAccSeedFactor return
 * open cursors that the caller must close. mergeStocks and groupByStock regroup message rows by
 * their comma-separated stk_code field.
 */
package com.lorvoza.androidpad.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.common.crypto.BlobCodec;
import com.lorvoza.androidpad.ui.pushmessage.PushMessage;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LocalDb {
	/**
	 * Static, so every LocalDb instance and the static getSetting share one cache; keys are boxed
	 * Integer setting numbers and values are Strings.
	 */
	public static Hashtable settingsCache = new Hashtable();
	private LocalDataStore database;

	// default setting values, stored under keys 1..n
	private static final String[] defaults = { "quotes1.example", "8002",
			"1", "", "", "0", "0001", "Z", "", "1", "20", "", "0", "", "", "0",
			"1", "", "", "", "0", "", "1", "0", "1", "", "", "", "", "", "0",
			"", "1", "", "", "", "", "5", "1" };

	/**
	 * Seeds keys 1 to 39 from defaults. A null stored value, or an empty one whose default is
	 * non-empty, is replaced by the default; any other value is kept and cached. Example: key 2
	 * stored as "" becomes "8002", but key 4 stored as "" stays "" because its default is also "".
	 */
	public LocalDb(Context ctx) {
		database = new LocalDataStore(ctx);
		for (int i = 0; i < defaults.length; i++) {
			String value = database.getSettingValue("guosensetting", i + 1);
			if (value == null || ("".equals(value) && !"".equals(defaults[i]))) {
				database.insertSettingValue("guosensetting", i + 1, defaults[i]);
				settingsCache.put(i + 1, defaults[i]);
			} else {
				settingsCache.put(i + 1, value);
			}
		}
	}

	/**
	 * The cache is updated before the store is touched, so getSetting returns the new value even
	 * when the write fails and false is returned. A null stored value means there is no row, so
	 * the value is inserted, and success needs a positive row id; otherwise the row is updated.
	 */
	public final synchronized boolean setSetting(int key, String value) {
		boolean result = false;
		settingsCache.put(key, value);
		String current = database.getSettingValue("guosensetting", key);
		try {
			if (current == null) {
				long id = database.insertSettingValue("guosensetting", key,
						value);
				if (id > 0)
					result = true;
			} else
				result = database.updateSettingValue("guosensetting", key,
						value);
		} catch (Exception e) {
			Log.i("exception", StringUtils.getStackTrace(e));
		}
		return result;
	}

	/**
	 * Never reads the store, so it returns null for any key that neither the constructor nor
	 * setSetting has put into the cache.
	 */
	public static String getSetting(int key) {
		String result = "";
		try {
			result = (String) settingsCache.get(key);
		} catch (Exception e) {
			Log.i("exception", StringUtils.getStackTrace(e));
		}
		return result;
	}

	/**
	 * Makes one map per row, keyed by column name, with each column read as a String. Rows are
	 * visited by absolute position, so the cursor's starting position does not matter. The cursor
	 * is not closed here.
	 */
	private static List cursorToList(Cursor c) {
		List dataList = new ArrayList();
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			Map map = new HashMap();
			for (int j = 0; j < c.getColumnCount(); j++) {
				map.put(c.getColumnName(j), c.getString(j));
			}
			dataList.add(map);
		}
		return dataList;
	}

	/**
	 * Only the stored stock codes are cleared; saveCodes and clearCodes rely on that.
	 */
	public final void clearStocks() {
		database.clearStocks();
	}

	public final boolean saveAccountSeed(String fieldId, String user,
			byte[] secretKey) {
		Log.i("db", "saveAccountSeed");
		boolean result = false;
		// The cursor only shows whether a seed row exists for fieldId, which decides between
		// update and insert; it is then closed.
		Cursor c = database.getDynamicCodeByAccount(fieldId);
		if (c != null && c.getCount() > 0)
			result = database.updateDynamicCode(fieldId, user, secretKey);
		else
			result = database.insertDynamicCode(fieldId, user, secretKey);
		if (c != null)
			c.close();
		return result;
	}

	public final boolean updateAccountFactor(String fieldId, int factor) {
		Log.i("db", "updateAccountFactor");
		return database.updateDynamicCodeFactor(fieldId, factor);
	}

	public final boolean updateSettingValue(String table, int fieldId,
			String value) {
		return database.updateSettingValue(table, fieldId, value);
	}

	/**
	 * Each account row keeps its field id encoded in column 6, so the id is decoded with BlobCodec
	 * and compared as a String. The first match supplies the numeric row id from column 0, and a
	 * remaining -1 means no match, so false is returned without deleting anything.
	 */
	public final boolean deleteAccountByFieldId(String fieldId) {
		boolean result = false;
		int id = -1;
		Cursor c = database.getAccounts();
		while (c != null && !c.isAfterLast()) {
			String id_str = new String(BlobCodec.decode(c.getBlob(6)));
			if (id_str.equals(fieldId)) {
				id = Integer.parseInt(c.getString(0));
				break;
			}
			c.moveToNext();
		}
		if (c != null)
			c.close();
		if (id != -1) {
			result = database.deleteAccount(id);
		}
		return result;
	}

	public final boolean deleteDynCodRecord(String fieldId) {
		Log.i("db", "delDynCodRecordByFieldId");
		return database.deleteDynamicCode(fieldId);
	}

	public final boolean updateMessageFlags(String starFlag, String messageId) {
		return database.updateMessageFlags(starFlag, messageId);
	}

	public final boolean updateStaredFlag(String flag, int id) {
		return database.updateStaredFlag(flag, id);
	}

	public final boolean deleteAllAccounts() {
		return database.deleteAllAccounts();
	}

	public final Cursor getAccounts() {
		return database.getAccounts();
	}

	public final void deleteStock(String code) {
		database.deleteStock(code);
	}

	public final void removeMessageById(String msg) {
		database.deleteStock(msg);
	}

	public final int getMsgCount() {
		return database.countUnreadMessages();
	}

	public final int countStaredMessages() {
		return database.countStaredMessages();
	}

	public final String getStaredMessageIds() {
		return database.getStaredMessageIds();
	}

	public final void saveStockCodes(List codes) {
		database.insertStocks(codes);
	}

	/**
	 * Appends column 0 of each stored row to the caller's list without clearing it; a null cursor
	 * leaves the list unchanged.
	 */
	public final void loadStockCodes(List codes) {
		Cursor c = database.getStockCodes();
		if (c != null) {
			while (c.moveToNext()) {
				codes.add(c.getString(0));
			}
			c.close();
		}
	}

	public final boolean deleteAllDynamicCodes() {
		return database.deleteAllDynamicCodes();
	}

	public final void deleteSystemRecord() {
		try {
			database.deleteSystemRecord();
		} catch (Exception e) {
			Log.i("exception", e.getMessage());
		}
	}

	/**
	 * Upserts a system blob: the stored ids in column 0 are scanned for id, then the blob is
	 * updated when found and inserted otherwise. Exceptions are logged and the write is skipped.
	 */
	public final void saveOrUpdateConfig(int id, byte[] bytes) {
		try {
			boolean contains = false;
			Cursor c = database.getSystemFieldIds();
			while (c.moveToNext()) {
				if (id == c.getInt(0)) {
					contains = true;
					break;
				}
			}
			if (contains)
				database.updateSystemBlob(id, bytes);
			else
				database.insertSystemBlob(id, bytes);
			c.close();
		} catch (Exception e) {
			Log.i("exception", e.getMessage());
		}
	}

	/**
	 * Blob 3 is cached in SessionState.cipherKey. Once a non-null blob is cached the store is not
	 * read again, while a null result leaves the cache empty, so the next call reads the store
	 * again.
	 */
	public final synchronized byte[] getSysConf() {
		byte[] bytes = null;
		if (SessionState.cipherKey != null)
			bytes = SessionState.cipherKey;
		else {
			Log.i("db", "getConfigs");
			try {
				bytes = database.getSystemBlob(3);
				SessionState.cipherKey = bytes;
			} catch (Exception e) {
				Log.i("exception", "exception in getConfigs");
			}
		}
		return bytes;
	}

	public final byte[] getSysMenu() {
		byte[] bytes = null;
		try {
			bytes = database.getSystemBlob(1);
		} catch (Exception e) {
			Log.i("exception", e.getMessage());
		}
		return bytes;
	}

	/** The config packet stored as type 2, the ranking filters. */
	public final byte[] getRankParams() {
		return database.getSystemBlob(2);
	}

	public final boolean saveMessage(PushMessage msg) {
		return database.insertMessage(msg);
	}

	public final boolean deleteMessage(int id) {
		return database.deleteMessage(id);
	}

	public final boolean markMessageRead(int id) {
		return database.markMessageReadById(id);
	}

	public final void deleteMessagesByDate(String sendTime) {
		database.deleteMessagesByDate(sendTime);
	}

	public final boolean deleteMessagesBySender(String senderCode) {
		return database.deleteMessagesBySender(senderCode);
	}

	/**
	 * A new code copies count and unreadCount as given. A repeated code adds one to num, not
	 * count, and adds unreadCount to unread_num, or stores it there if the entry had none.
	 * Example: num "3", unread "1" followed by num "5", unread "2" gives num "4" and unread_num
	 * "3".
	 */
	private static Map mergeEntry(Map map, String stockCode, String stockName,
			String unreadCount, String count) {
		if (map.containsKey(stockCode)) {
			Map item = (Map) map.get(stockCode);
			int cnt = Integer.parseInt((String) item.get("num")) + 1;
			item.put("num", String.valueOf(cnt));
			if (unreadCount != null) {
				String unreadCnt = (String) item.get("unread_num");
				if (unreadCnt == null)
					item.put("unread_num", unreadCount);
				else {
					cnt = Integer.parseInt(unreadCnt);
					cnt += Integer.parseInt(unreadCount);
					item.put("unread_num", String.valueOf(cnt));
				}
			}
			map.put(stockCode, item);
		} else {
			Map item = new HashMap();
			item.put("stk_code", stockCode);
			item.put("stk_name", stockName);
			item.put("num", count);
			item.put("unread_num", unreadCount);
			map.put(stockCode, item);
		}
		return map;
	}

	public static List mergeStocks(List records) {
		Map map = new HashMap();
		for (Iterator i = records.iterator(); i.hasNext();) {
			Map item = (Map) i.next();
			String stockCode = (String) item.get("stk_code");
			String stockName = (String) item.get("stk_name");
			String unreadCount = (String) item.get("unread_num");
			String count = (String) item.get("num");
			// The literal marker code is mapped to the empty code, so all such records merge into
			// the entry keyed by "".
			if (stockCode.equals("所有"))
				stockCode = "";
			// Codes and names are split in step, and each code is merged with the record's counts,
			// so the names must split into at least as many parts as the codes. Merged entries are
			// returned in HashMap order.
			String[] stockCodes = stockCode.split(",");
			String[] stockNames = stockName.split(",");

			if (stockCodes.length > 1) {
				for (int j = 0; j < stockCodes.length; j++)
					mergeEntry(map, stockCodes[j], stockNames[j], unreadCount,
							count);
			} else
				mergeEntry(map, stockCode, stockName, unreadCount, count);
		}
		List result = new ArrayList();
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			result.add(entry.getValue());
		}
		return result;
	}

	private static void addToGroup(Map map, String stockCode, Map record) {
		if (map.containsKey(stockCode)) {
			List recordList = (List) map.get(stockCode);
			recordList.add(record);
			map.put(stockCode, recordList);
		} else {
			List recordList = new ArrayList();
			recordList.add(record);
			map.put(stockCode, recordList);
		}
	}

	/**
	 * Groups records under each comma-separated code, then for each record in a group it queries
	 * messages by that record's whole stk_code, not by the split key, and joins the results into
	 * one list per group. isPage selects the starred-message query instead of the one for all
	 * messages.
	 */
	public final List groupByStock(List records, boolean isPage) {
		Map map = new HashMap();
		for (Iterator i = records.iterator(); i.hasNext();) {
			Map item = (Map) i.next();
			String stockCode = (String) item.get("stk_code");
			String[] stockCodes = stockCode.split(",");
			if (stockCodes.length > 1) {
				for (int j = 0; j < stockCodes.length; j++)
					addToGroup(map, stockCodes[j], item);
			} else
				addToGroup(map, stockCode, item);
		}
		List groupSet = new ArrayList();
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			List recordList = (List) entry.getValue();
			List detail = new ArrayList();
			for (Iterator j = recordList.iterator(); j.hasNext();) {
				Map item = (Map) j.next();
				String stockCode = (String) item.get("stk_code");
				List records2;
				if (isPage)
					records2 = getRecordsByCategoryAndCode(2, stockCode);
				else
					records2 = getRecordsByTypeAndCode(2, stockCode);
				for (Iterator k = records2.iterator(); k.hasNext();) {
					detail.add(k.next());
				}
			}
			groupSet.add(detail);
		}
		return groupSet;
	}

	/**
	 * Only types 0, 1 and 2 select a query; the cursor is converted and then closed.
	 */
	public final List getRecordsByType(int type) {
		Cursor c = null;
		switch (type) {
		case 0:
			c = database.getSenderConversations();
			break;
		case 1:
			c = database.getDateGroups();
			break;
		case 2:
			c = database.getStockConversations();
			break;
		}
		List list = cursorToList(c);
		c.close();
		return list;
	}

	public final List getRecordsByCategory(int category) {
		Cursor c = null;
		switch (category) {
		case 0:
			c = database.getStaredSenders();
			break;
		case 1:
			c = database.getStaredDateGroups();
			break;
		case 2:
			c = database.getStaredStocks();
			break;
		}
		List list = cursorToList(c);
		c.close();
		return list;
	}

	public final List getRecordsByTypeAndCode(int type, String code) {
		Cursor c = null;
		switch (type) {
		case 0:
			c = database.getMessagesBySender(code);
			break;
		case 1:
			c = database.getMessagesByDate(code);
			break;
		case 2:
			c = database.getMessagesByStock(code);
			break;
		}
		List list = cursorToList(c);
		c.close();
		return list;
	}

	public final List getRecordsByAccount(long AccountID) {
		Cursor c = database.getMessageById(AccountID);
		List list = cursorToList(c);
		c.close();
		return list;
	}

	public final List getRecordsByCategoryAndCode(int category, String code) {
		Cursor c = null;
		switch (category) {
		case 0:
			c = database.getStaredMessagesBySender(code);
			break;
		case 1:
			c = database.getStaredMessagesByDate(code);
			break;
		case 2:
			c = database.getStaredMessagesByStock(code);
			break;
		}
		List list = cursorToList(c);
		c.close();
		return list;
	}

	/**
	 * The limit is setting 45, which is not among the seeded defaults, so it stays 30 until it is
	 * set to a non-empty value. Only unstarred messages are counted; example: a limit of 30 with
	 * 42 unstarred requests 12 ids to delete.
	 */
	public final void trimMessages() {
		int count = 30;
		String num = LocalDb.getSetting(45);
		if (num != null && !num.equals(""))
			count = Integer.parseInt(num);
		Log.i("msg", "message limit: " + count + "unStaredMsgNum: "
				+ database.countUnstaredMessages());
		if (database.countUnstaredMessages() > count) {
			Log.i("msg", "delMsg");
			int diff = database.countUnstaredMessages() - count;
			List ids = database.getUnstaredMessageIds(diff);
			deleteRecords(ids);
		}
	}

	/**
	 * Each id is parsed only to look up its message id for the log line; then the whole list is
	 * deleted in one store call.
	 */
	private boolean deleteRecords(List ids) {
		String msg = "";
		for (Iterator i = ids.iterator(); i.hasNext();) {
			String id = (String) i.next();
			int id_int = Integer.parseInt(id);
			msg += database.getMessageMsgId(id_int);
			msg += ",";
		}
		Log.i("msg", "delete:" + msg);
		return database.deleteMessages(ids);
	}

	public final Cursor getAccSeedFactor(String fieldId) {
		Log.i("db", "getAccSeedFactor");
		return database.findDynamicCodeByAccountList(fieldId);
	}

	/** Deletes the token seed that getAccSeedFactor finds for fieldId, if any. */
	public final boolean removeAccSeedFactor(String fieldId) {
		// Column 0 of the row found for fieldId is the key passed to deleteDynamicCode; a null
		// cursor returns false.
		Cursor c = database.findDynamicCodeByAccountList(fieldId);
		if (c == null)
			return false;
		boolean result = database.deleteDynamicCode(c.getString(0));
		c.close();
		return result;
	}

	/**
	 * Scans every account, decoding its column 6 field id, and inserts only when none matches. A
	 * duplicate counts as success, since insertResult starts true and only a failed insert makes
	 * it false.
	 */
	public final boolean addRecordIfNew(String account_id, String username,
			String business_code, String specific_code, String fund_code,
			String fieldId) {
		boolean insertResult = true;
		boolean isRepeat = false;
		Cursor c = database.getAccounts();
		while (c != null && !c.isAfterLast()) {
			String id_str = new String(BlobCodec.decode(c.getBlob(6)));
			if (id_str.equals(fieldId)) {
				isRepeat = true;
			}
			c.moveToNext();
		}
		if (isRepeat == false) {
			insertResult = database.insertAccount(username, account_id,
					business_code, specific_code, fund_code, fieldId);
		}
		if (c != null)
			c.close();
		return insertResult;
	}
}
