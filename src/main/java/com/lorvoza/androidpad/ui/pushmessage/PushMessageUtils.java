package com.lorvoza.androidpad.ui.pushmessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for processing push messages.
 */
public final class PushMessageUtils {
	
	/**
	 * Given an ArrayList of messages, summarize those messages by stock
	 * and keep the message counts.
	 * @param messages PushMessage array list
	 * @return A summarized message list with stock and message count
	 */
	public static List summarizeByStock(ArrayList messages) {
		List lstSummary = new ArrayList();
		Map mp;
		
		for (int i = 0; i < messages.size(); i ++) {
			PushMessage msg = (PushMessage) messages.get(i);
			// Codes and names are paired by position, so stk_name needs at least as many
			// comma-separated entries as stk_code, or names[j] throws.
			String[] codes = msg.stockCode.split(",");
			String[] names = msg.stockName.split(",");

			for (int j = 0; j < codes.length; j ++) {
				// Each distinct code gets one entry. The sender name comes from the first message
				// naming it, and "num" is kept as a decimal string.
				if (hasStockCode(lstSummary, codes[j]) == false) {
					mp = new HashMap();
					mp.put("sender_name", msg.senderName);
					mp.put("num", "1");
					mp.put("stk_code", codes[j]);
					mp.put("stk_name", names[j]);
					lstSummary.add(mp);

				} else {
					// Only one entry can match, since hasStockCode stops duplicates. For example,
					// messages "600000,000001" and "600000" give 600000 with num "2" and 000001
					// with num "1".
					for (int k = 0; k < lstSummary.size(); k ++) {
						mp = (Map) lstSummary.get(k);
						if (((String) mp.get("stk_code")).equals(codes[j]) == true) {
							mp.put("num", String.valueOf(Integer.parseInt((String) mp.get("num")) + 1));
						}
					}
				}
			}
		}
		return lstSummary;
	}
	
	/**
	 * Filter messages by a dedicated stock code.
	 * @param messages Push messages array list
	 * @param code Stock code.
	 * @return A message list for the dedicated stock code
	 */
	public static List filterByStockCode(ArrayList messages, String code) {
		List lstMsgs = new ArrayList();
		Map mp;
		
		for (int i = 0; i < messages.size(); i ++) {
			PushMessage msg = (PushMessage) messages.get(i);
			if (containsCode(msg.stockCode, code)) {
				mp = new HashMap();
				mp.put("send_time", msg.sendTime);
				mp.put("sender_name", msg.senderName);
				mp.put("summary", msg.summary);
				mp.put("content", msg.content);
				mp.put("msgid", msg.msgId);
				mp.put("week", msg.week);
				mp.put("stk_code", msg.stockCode);
				mp.put("stk_name", msg.stockName);
				// Every returned map is marked read and not starred, whatever the stored message
				// state.
				mp.put("read_flg", "1");
				mp.put("stared_flg", "0");
				mp.put("msg_type", msg.msgType);
				mp.put("url", msg.url);
				lstMsgs.add(mp);
			}
		}
		return lstMsgs;
	}
	
	/**
	 * Filter messages by a dedicated field.
	 * @param messages Push messages array list
	 * @param value The value to be filtered.
	 * @param fieldType The nth column of the record
	 * {when fieldType = 0(sender), field = msg.senderName;
	 *  when fieldType = 1(date), field = msg.sendTime.substring(0, 11);
	 *  when fieldType = 2(stock code), field = msg.stockCode;}
	 * @return A message list for the dedicated field.
	 */
	public static List filterByField(ArrayList messages, String value, int fieldType) {
		List lstMsgs = new ArrayList();
		String field = "";
		Map mp;
		
		for (int i = 0; i < messages.size(); i ++) {
			PushMessage msg = (PushMessage) messages.get(i);
			switch (fieldType) {
			case 0:
				field = msg.senderName;
				break;
			case 1:
				// The date match uses the first 11 characters of sendTime; a shorter sendTime
				// throws.
				field = msg.sendTime.substring(0, 11);
				break;
			case 2:
				field = msg.stockCode;
				break;
			}
			if (field.equals(value)) {
				mp = new HashMap();
				mp.put("send_time", msg.sendTime);
				mp.put("sender_name", msg.senderName);
				mp.put("summary", msg.summary);
				mp.put("content", msg.content);
				mp.put("msgid", msg.msgId);
				mp.put("week", msg.week);
				mp.put("stk_code", msg.stockCode);
				mp.put("stk_name", msg.stockName);
				mp.put("read_flg", "1");
				mp.put("stared_flg", "0");
				mp.put("msg_type", msg.msgType);
				mp.put("url", msg.url);
				lstMsgs.add(mp);
			}
		}
		return lstMsgs;
	}
	
	/**
	 * Examine whether the stock code list contains the given stock code.
	 * @param codes The stock code list.
	 * @param code Stock code.
	 * @return If the stock code list contains the dedicated stock code,
	 * return true, otherwise return false.
	 */
	private static boolean containsCode(String codes, String code) {
		boolean bContained = false;
		// Matching is exact per comma-separated element with no trimming, so " 600000" does not
		// match "600000".
		String[] arCode = codes.split(",");
		for (int i = 0; i < arCode.length; i ++) {
			if (arCode[i].equals(code) == true) {
				bContained = true;
				break;
			}
		}
		return bContained;
	}
	
	/**
	 * Examine whether the stock code summary list contains the given stock code.
	 * @param lstSummary Stock code summary list.
	 * @param code Stock code.
	 * @return If the stock code summary list contains the dedicated stock code,
	 * return true, otherwise return false.
	 */
	private static boolean hasStockCode(List lstSummary, String code) {
		boolean bHasStkCode = false;
		for (int i = 0; i < lstSummary.size(); i ++) {
			Map mp = (Map) lstSummary.get(i);
			// Every entry must carry a String "stk_code", which summarizeByStock always sets.
			if (((String) mp.get("stk_code")).equals(code) == true) {
				bHasStkCode = true;
				break;
			}
		}
		return bHasStkCode;
	}
}
