/*
 * Keeps the user's stock codes in memory and mirrors each change to the store returned by
 * SessionState.getPreferences(). The constructor, reached through getInstance, loads the stored
 * codes and moves codes from a legacy file into the store. The synchronized mutators persist the
 * added or removed codes, or rewrite the whole list through saveCodes. requestStockInfo queues a
 * request with this object as listener; onNetworkResponse shows error pages through the stored
 * context and passes good responses to WatchListHandler.
 */
package com.lorvoza.androidpad.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.client.request.ResponseListener;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WatchList implements ResponseListener {
	public static WatchList instance = null;
	 /**
	  * Set only by requestStockInfo, not by the constructor; onNetworkResponse casts it to
	  * BasicActivity.
	  */
	 Context context;
	private List codes;
	private boolean loaded;
	protected Handler handler;
	private final String fieldList = "3|4|11|13|14|15|16|17|18|21|50|70|1|20|31|22|29|30|27|1|2|7";

	public static WatchList getInstance(Context context) {
		if (instance == null)
			instance = new WatchList(context);
		return instance;
	}

	private WatchList(Context context) {
		// Handler() binds to the current thread's Looper, so the first getInstance call must run
		// on a thread that has one.
		handler = new WatchListHandler(this);
		codes = new ArrayList();
		loaded = false;
		SessionState.getPreferences().loadStockCodes(codes);
		// move codes from the legacy stocklist.txt file into the database
		if (codes.size() <= 0) {
			String str = "";
			try {
				FileInputStream in = context.openFileInput("stocklist.txt");
				StringBuffer buf = new StringBuffer();
				int ch;
				while ((ch = in.read()) != -1) {
					buf.append((char) ch);
				}
				in.close();
				str = buf.toString();
			} catch (Exception e) {
			}
			// A read failure leaves str empty, so nothing is moved and the file is kept. Empty
			// entries are skipped.
			if (str.length() > 0) {
				String[] ss = ResponseParser.split(str, ",");
				for (String s : ss) {
					if (!"".equals(s))
						codes.add(s);
				}
				context.deleteFile("stocklist.txt");
				SessionState.getPreferences().saveStockCodes(codes);
			}
		}
		// With no codes stored or moved from the file, setting 36 becomes "1", so isAlertOn
		// returns true.
		if (codes.size() <= 0) {
			SessionState.getPreferences().setSetting(36, "1");
		}
	}

	public static boolean isAlertOn() {
		return LocalDb.getSetting(36).equals("1"); 
	}

	public static String getFieldList() {
		return "3|4|11|13|14|15|16|17|18|21|50|70|1|20|31|22|29|30|27|1|2|7";
	}

	public static String getQueryString() {
		return "tc_mfuncno=3710&tc_sfuncno=2&isreturnhq=1&field=3|4|11|13|14|15|16|17|18|21|50|70|1|20|31|22|29|30|27|1|2|7";
	}

	public final List getCodes() {
		return codes;
	}

	/**
	 * Handle 1 is what WatchListHandler's result check acts on.
	 */
	public final void requestStockInfo(Context context, String code) {
		String query = "tc_mfuncno=3710&tc_sfuncno=3&code=" + code;
		SessionState.newDataAccess().enqueueRequest(query, (byte) 0, this, 1, false, false);
		this.context = context;
	}

	/**
	 * Only the passed list reaches saveStockCodes, so the store receives just the additions.
	 */
	public final synchronized void addCodes(List list) {
		if (list == null || list.size() <= 0)
			return;
		Iterator i = list.iterator();
		while (i.hasNext()) {
			codes.add((String) i.next());
		}
		SessionState.getPreferences().saveStockCodes(list);
	}

	public final synchronized void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * A broken transfer shows the raw bytes as text on an error page, and an error in the first
	 * response shows its message; in both cases nothing reaches the handler.
	 */
	@Override
	public final void onNetworkResponse(byte[] bytes, boolean broken, int handle) {
		if (broken) {
			PageParams pageParams = new PageParams();
			pageParams.reset();
			pageParams.setTotal(0);
			pageParams.setIndex(0);
			pageParams.setPage(R.string.error);
			pageParams.setKeyword(ResponseParser.toText(bytes));
			pageParams.setEnabled(false);
			((BasicActivity) this.context).sendPageParams(pageParams);
			return;
		}
		ResponseData[] res = ResponseData.parse(bytes);
		if (res[0].hasError()) {
			PageParams pageParams = new PageParams();
			pageParams.reset();
			pageParams.setTotal(0);
			pageParams.setIndex(0);
			pageParams.setPage(R.string.error);
			pageParams.setKeyword(res[0].getErrorMessage());
			pageParams.setEnabled(false);
			((BasicActivity) this.context).sendPageParams(pageParams);
			return;
		}
		// handled on the UI thread; the handle is offset by 100
		Message msg = new Message();
		msg.what = handle + 100;
		msg.obj = res;
		handler.sendMessage(msg);
	}

	/**
	 * is the specified stock code in the watch list?
	 * 
	 * @param code
	 *            stock code
	 */
	public final boolean containsCode(String code) {
		for (Iterator i = codes.iterator(); i.hasNext();) {
			if (((String) i.next()).equals(code))
				return true;
		}
		return false;
	}

	/**
	 * These codes are held in memory only until saveCodes writes the list.
	 */
	public final void addDefaultCodes() {
		codes.add("000001.2");
		codes.add("399001.1");
		codes.add("100100.3");
	}

	public final synchronized void addCode(String code) {
		codes.add(code);
		SessionState.getPreferences().saveStockCodes(java.util.Collections.singletonList(code));
	}

	/**
	 * Compares position by position, so [A, B] against [B, A] counts as a change and rewrites
	 * storage, while an equal list leaves memory and storage untouched.
	 */
	public final synchronized void replaceCodes(List list) {
		if (list == null)
			return;
		boolean isDiff = true;
		int size = list.size();
		if (size == codes.size()) {
			isDiff = false;
			for (int i = 0; i < size; i++) {
				String s1 = (String) list.get(i);
				String s2 = (String) codes.get(i);
				if (!s1.equals(s2)) {
					isDiff = true;
					break;
				}
			}
		}
		if (isDiff) {
			codes.clear();
			Iterator i = list.iterator();
			while (i.hasNext()) {
				codes.add((String) i.next());
			}
			saveCodes();
		}
	}

	/**
	 * List.remove drops only the first equal element, while the store deletes by code.
	 */
	public final synchronized void removeCode(String code) {
		codes.remove(code);
		SessionState.getPreferences().deleteStock(code);
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final synchronized void saveCodes() {
		// clearStocks clears the stored stock codes, so this step is needed before the codes are
		// stored again. With an empty list, storage is left empty.
		SessionState.getPreferences().clearStocks();
		if (codes != null && codes.size() > 0) {
			SessionState.getPreferences().saveStockCodes(codes);
		}
	}

	public final synchronized void clearCodes() {
		codes.clear();
		SessionState.getPreferences().clearStocks();
	}

	/**
	 * Example: 000001.2 and 399001.1 give code=000001.2|399001.1; an empty list gives code= with
	 * no value.
	 */
	public final String getCodesQuery() {
		StringBuffer sb = new StringBuffer();
		Iterator i = codes.iterator();
		boolean first = true;
		while (i.hasNext()) {
			if (!first)
				sb.append("|");
			else
				first = false;
			sb.append((String) i.next());
		}
		return "tc_mfuncno=3710&tc_sfuncno=1&code=" + sb.toString();
	}
}
