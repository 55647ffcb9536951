/*
 * Static helpers for the push client: server and proxy choice by mobile operator, request and
 * login parameter strings, a raw HTTP header builder and the new-message notification. sessionId
 * is shared with PushClient, which sets it on login and sends it through buildRequestParams.
 * operatorIndex is resolved from the telephony operator once, on the first successful lookup, and
 * then reused by both server-selection methods.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.base.codec.ByteCompressor;
import com.common.crypto.KeyCipher;
import com.common.crypto.ParamEncoder;
import com.base.protocol.ResponseParser;
import com.common.net.http.ServerConfig;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.services.PushService;
import com.lorvoza.androidpad.utils.StringUtils;

import java.security.SecureRandom;
import java.util.Random;

public final class PushHelper {
	
	/**
	 * Empty means no session, which makes PushClient log in and keeps TC_SESSION out of request
	 * strings.
	 */
	public static String sessionId = "";

	/**
	 * -1 until an operator suffix matches; an unmatched lookup leaves it -1, so the lookup is
	 * repeated on the next call.
	 */
	private static int operatorIndex = -1;
	
	/**
	 * The default list must be non-empty, since nextInt(0) throws.
	 */
	public static String pickRandomServer() {
		int count;
		String[] servers = ServerConfig.getDefaultServers();
		if ((count = servers.length) == 1) {
			return servers[0];
		}
		return servers[new Random().nextInt(count)];
		
	}

	public static String pickServerByOperator(Context context) {
		int count;
		String[] servers = ServerConfig.getDefaultServers();
		
		if (operatorIndex == -1) {
			//根据运营商选择服务器
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// The operator string is MCC followed by MNC, so dropping three characters leaves the
			// network code; for "12302" the rest is "02" and the index is 2.
			String operator = tm.getNetworkOperator();
			if (operator != null && operator.length() > 3) {
				operator = operator.substring(3);
				if (operator.startsWith("00")) {
					operatorIndex = 0;
				}else if (operator.startsWith("01")) {
					operatorIndex = 1;
				}else if (operator.startsWith("02")) {
					operatorIndex = 2;
				}else if (operator.startsWith("03")) {
					operatorIndex = 3;
				}
			}
		}
		// Indexes 0 and 2 share one list; an unresolved index keeps the default servers.
		if (operatorIndex == 0 || operatorIndex == 2) {
			//中国移动
			servers = ServerConfig.getMobileServers();
		}else if (operatorIndex == 1) {
			//联通
			servers = ServerConfig.getUnicomServers();
		}else if (operatorIndex == 3) {
			//中国电信
			servers = ServerConfig.getTelecomServers();
		}
		
		if ((count = servers.length) == 1) {
			return servers[0];
		}
		return servers[new Random().nextInt(count)];
		
	}

	/**
	 * Builds tc_service, unicode and encryption flags, an optional session, the caller's body,
	 * then device and app fields. With session "s" and body "a=1" the string starts
	 * "tc_service=300&tc_isunicode=1&TC_ENCRYPT=0&TC_SESSION={s}&a=1&sysVer=".
	 */
	public static String buildRequestParams(String body, int tc_service, Context context) {
		
		StringBuffer buf = new StringBuffer();
		buf.append("tc_service=").append(tc_service).append("&tc_isunicode=1&TC_ENCRYPT=").append(0);
		
		if (sessionId != null && sessionId.length() > 0) {
			// The braces wrap the id, and the trailing ampersand separates it from the body, as
			// the lone ampersand does when there is no session.
			buf.append("&TC_SESSION={").append(sessionId).append("}&");
		}else{
			buf.append("&");
		}
		
		buf.append(body);
		
		buf.append("&sysVer=").append(SessionState.getPreferences().getSetting(12));
		buf.append("&hwID=").append(SessionState.getDeviceId2());
		buf.append("&softName=").append(SessionState.appName);
		buf.append("&tc_packageid=1");
		// netaddr carries setting 18, the same value buildLoginParams sends as loginID.
		buf
		.append("&netaddr=")
		.append(SessionState.getPreferences().getSetting(18))
		.append("&supportCompress=18")
		.append(StringUtils.getExtraParams(context));
		return buf.toString();
	}
	
	/**
	 * A null body gives a GET header with no Content-Length; a 10-byte body to h:80 gives "POST /
	 * HTTP/1.1", "Host: h:80", "Accept: image/png" and "Content-Length: 10", each ended by CRLF,
	 * plus a blank line.
	 */
	public static String buildHttpHeader(byte[] body, String host, int port) {
		StringBuffer buf = new StringBuffer();
		if (body == null) {
			buf.append("GET /");
		}else{
			buf.append("POST /");
		}
		buf.append(" HTTP/1.1\r\n")
		.append("Host: ")
		.append(host)
		.append(":")
		.append(port)
		.append("\r\nAccept: image/png\r\n");
		if (body != null) {
			buf.append("Content-Length: ").append(body.length).append("\r\n");
		}
		buf.append("\r\n");
		return buf.toString();
	}
	
	private static NotificationManager notificationManager = null;
	/**
	 * A message-received broadcast is sent first, then a notification titled with the message
	 * content that opens MainFrame with the message id.
	 */
	public static void showNotification(PushMessage data, Context context) {
		Log.i("msg", "show notification");
		Intent it = new Intent("com.lorvoza.androidpad.SMS_RECEIVED");
		context.sendBroadcast(it);
		String contentTitle = data.content;
		Notification notification = new Notification(
				R.drawable.icon, 
				contentTitle, 
				System.currentTimeMillis());
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Vibration follows the ringer vibrate setting; lights and sound are always requested.
		if (manager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_OFF) {
			notification.vibrate = null;
		}else{
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		Intent intent = new Intent();
		intent.putExtra("MSGID", data.msgId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		//获取未读消息数量
		SessionState.getPreferences().trimMessages();
		// Messages are trimmed before counting so the total shown reflects the stored list.
		int count = SessionState.getPreferences().getMsgCount();
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 
				0, 
				intent.setClass(context, MainFrame.class), 
				/*FLAG_UPDATE_CURRENT*/0x8000000);
		String msg;
		// With 3 unread messages the text shows the count; with 1 or none it shows the message
		// content.
		if (count > 1) {
			msg = "您有" + count + "条未读信息。";
		}else{
			msg = contentTitle;
		}
		notification.setLatestEventInfo(context, PushService.pushTag, msg, pendingIntent);

		if (notificationManager == null) {
			notificationManager =  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		notificationManager.notify(0, notification);
		
	}
	
	public static String getServerAddress(Context context) {
		// Shares operatorIndex with pickServerByOperator, so whichever runs first resolves it for
		// both.
		if (operatorIndex == -1) {
			//根据运营商选择代理地址
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getNetworkOperator();
			if (operator != null && operator.length() > 3) {
				operator = operator.substring(3);
				if (operator.startsWith("00")) {
					operatorIndex = 0;
				}else if (operator.startsWith("01")) {
					operatorIndex = 1;
				}else if (operator.startsWith("02")) {
					operatorIndex = 2;
				}else if (operator.startsWith("03")) {
					operatorIndex = 3;
				}
			}
		}
		
		
		// Index 3 gets the proxy that openConnection2 special-cases with credentials; every other
		// index, including an unresolved -1, gets the same shared proxy.
		switch (operatorIndex) {
		case 0: //中国移动
			return "10.0.0.172:80";
			
		case 1: //中国联通
			return "10.0.0.172:80";
		case 2: //中国移动
			return "10.0.0.172:80";

		case 3: //中国电信
			return "10.0.0.200:80";
		}
		
		//默认用移动的
		return "10.0.0.172:80";
		
	}
	/**
	 * Returns an empty string when the cipher is not ready; otherwise a login string with an
	 * encrypted random user key and a hashed password.
	 */
	public static String buildLoginParams(Context context) {
		StringBuffer buffer = new StringBuffer();
		byte[] bytes = new byte[16];
		SecureRandom ran=new SecureRandom();
		for(int i=0;i<bytes.length;i++){
			// Sixteen random bytes are turned into text, and that text is what gets encrypted as
			// the per-login key.
			bytes[i] = ByteCompressor.toByte(ran.nextInt());
		}
		String str=ResponseParser.toText(bytes);
		KeyCipher ber = new KeyCipher();
		if (ber.isReady()) {
			byte[] bter = ber.encrypt(str.getBytes());
			
			String loginId = SessionState.getPreferences().getSetting(18);
			String loginPwd = SessionState.getPreferences().getSetting(19);
			
			buffer.append("tc_service=300&tc_isunicode=1&TC_ENCRYPT=0&tc_mfuncno=100&tc_sfuncno=1&userKey=")
			.append(ParamEncoder.encode(bter))
			.append("&softName=").append(SessionState.appName)
			.append("&loginType=1&loginID=")
			.append(loginId)
			.append("&loginPwd=")
			.append(ResponseParser.digest(new StringBuilder(String.valueOf(loginId)).append(loginPwd).toString()))
			.append("&hwID=")
			.append(SessionState.getDeviceId2())
			.append("&sysVer=")
			.append(SessionState.getPreferences().getSetting(12))
			.append("&supportCompress=18&tc_packageid=1&autoflag=1&netaddr=")
			.append(loginId)
			.append(StringUtils.getExtraParams(context));
		}
		
		return buffer.toString();
	}
}
