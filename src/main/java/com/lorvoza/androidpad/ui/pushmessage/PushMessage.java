package com.lorvoza.androidpad.ui.pushmessage;

/**
 * One push message, as the server sends it (3780/2, 3780/6, PUSH30110) and as the table guosensms
 * stores it.
 */
public class PushMessage {
	public String msgId;
	public String detailMsgId;
	public String senderCode;
	public String senderName;
	/** "yyyy-MM-dd HH:mm:ss". */
	public String sendTime;
	/** "0", or the type and then the url after a space. */
	public String msgType;
	public String msgLevel;
	public String summary;
	public String content;
	public String week;
	public String channel;
	/** Comma-separated codes and the names that go with them. */
	public String stockCode;
	public String stockName;
	public String url;
	/** "1" when the server wants a read receipt (780/8). */
	public String isValidate;
}
