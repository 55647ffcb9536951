/*
 * Runs one push-message sync round over HTTP POST. syncMessages logs in when no session id is
 * held, fetches messages, then sends read receipts for the messages that require them. On a -1
 * result it logs in again and retries that step once. Every request goes through one shared static
 * connection, stream pair and response reader that is opened, used and closed before the next
 * request, so the steps must run one at a time. The helpers return 1 for success, 0 for network or
 * decoding failure, and -1 for a refused login or an expired session.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.Context;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.client.net.http.HttpResponseReader;
import com.lorvoza.androidpad.data.SessionState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PushClient {
	/**
	 * openConnection2 returns early while this is non-null, so each request path must call
	 * closeConnection before the next request can open a fresh connection.
	 */
	private static HttpURLConnection connection = null;
    private static OutputStream outputStream = null;
    private static InputStream inputStream = null;
    /**
     * Reused for every response; getBody, getResultType and the etag values always describe the
     * most recent read.
     */
    private static HttpResponseReader protocol = new HttpResponseReader();
    
    
    /**
     * Cleared while a sync round runs, so a call made during a round returns true at once without
     * touching the network; every exit path sets it back to true.
     */
    private static boolean running = true;
    /**
     * Comma-separated detail ids gathered by fetchMessages and sent by markMessagesRead; reset to
     * empty at the start of each round.
     */
    private static String detailMsgIds = "";
    /**
	 * 关闭网络连接。
	 */
	private static void closeConnection() {
		// Input is closed before output and the connection is disconnected last. Each field is
		// nulled even when close throws, so a second call does nothing.
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception ex) {
			}
			inputStream = null;
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception ex) {
			}
			outputStream = null;
		}
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception ex) {
			}
			connection = null;
		}
	}
	/**
	 * 将整个封包做为http post的内容发送
	 * @param requestData
	 * @throws IOException 
	 */
	private static void openConnection2(String serverAddress, String proxy, byte[] requestData) throws IOException {
		// An already open connection is kept as is, so the request properties below apply only to
		// a fresh one.
		if (connection != null) {
			//已打开connection
			return;
		}
		
		// Proxy settings are written to JVM-wide system properties, so they stay in effect for
		// later connections in the process too.
		if (proxy != null && !proxy.equals("")) {
			//使用代理
			System.getProperties().put("proxySet", "true");
			
			// The proxy is split at its first colon; for "host:8080" the host is "host" and the
			// port "8080". A leading colon or no colon sets neither property.
			int pos = proxy.indexOf(":");
			if (pos > 0) {
				System.getProperties().put("http.proxyHost", proxy.substring(0, pos));
				System.getProperties().put("http.proxyPort", proxy.substring(pos + 1));
			}
			
			
			// This one proxy value also gets proxy user and password properties.
			if (proxy.equals("10.0.0.200:80")) {
				//中国电信
				System.getProperties().put("http.proxyUser", "ctwap@mycdma.cn");
				System.getProperties().put("http.ProxyPassword", "vnet.mobi");
			}
			connection = (HttpURLConnection)new URL("http://" + serverAddress).openConnection();
			// Through a proxy the target server is also named in X-Online-Host.
			connection.setRequestProperty("X-Online-Host", serverAddress);
		}else {
			connection = (HttpURLConnection)new URL("http://" + serverAddress).openConnection();
		}
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setUseCaches(false);
		connection.setRequestProperty("Host", serverAddress);
		connection.setRequestProperty("Accept", "image/png");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		int length = 0;
		if (requestData != null) {
			length = requestData.length;
		}
		// Content-Length is the body size, for example "120" for a 120-byte body, and "0" when
		// there is no body.
		connection.setRequestProperty("Content-Length", new StringBuilder(String.valueOf(length)).toString());
		
		connection.connect();
	}
	/**
	 * 向连接发送数据
	 */
	private static void sendRequest(byte[] requestData) throws Exception {

		// The whole body is written and flushed before getInputStream is called, because opening
		// the input stream is what waits for the response. A null or empty body throws, and
		// callers answer that by closing the connection.
		if (requestData != null && requestData.length > 0) {
			if (outputStream == null) {
				outputStream = connection.getOutputStream();
			}
			outputStream.write(requestData);
			outputStream.flush();
			
			if (inputStream == null) {
				inputStream = connection.getInputStream();
			}
		}else{
			throw new Exception("null data to send");
		}
	}
	/**
	 * Returns false only when the server refuses a login; no response, a failed retry and any
	 * exception all return true. Example: with no session, login returns 1, fetchMessages returns
	 * -1, login runs again, and the second fetch decides whether receipts are sent.
	 */
	public static boolean syncMessages(
			String server, 
			int port, 
			String proxy, 
			Context context) {
		
		// The guard is checked and cleared without synchronization.
		if (!running) {
			return true;
		}
		
		running = false;
		detailMsgIds = "";
		try {
			//检查session是否存在
			if (PushHelper.sessionId == null || PushHelper.sessionId.length() <= 0) {
				//session不存在，登录以获取session id
				int loginResult = login(server, port, proxy, context);
				if (loginResult == -1) {
					//登录被服务器拒绝
					running = true;
					return false;
				}
				if (loginResult == 0) {
					//没有收到回应
					running = true;
					return true;
				}
			}
			// A session cached from an earlier round is used directly; a -1 here means it expired.
			int msgResult = fetchMessages(server, port, proxy, context);
			if (msgResult == -1) {
				//session过期，再登录一次
				int loginResult = login(server, port, proxy, context);
				if (loginResult == -1) {
					//登录被服务器拒绝
					running = true;
					return false;
				}
				if (loginResult == 0) {
					//没有收到回应
					running = true;
					return true;
				}
				msgResult = fetchMessages(server, port, proxy, context);
				// Only one re-login per step: a second failure of any kind ends the round.
				if (msgResult != 1) {
					//拉取消息再次失败
					running = true;
					return true;
				}
			}else if (msgResult == 0) {
				//没有收到回应
				running = true;
				return true;
			}
			// Receipts are sent only when the fetch collected ids of messages marked as needing
			// them.
			if (detailMsgIds != null && detailMsgIds.length() > 0) {
				
				msgResult = markMessagesRead(server, port, proxy, context);
				if (msgResult == -1) {
					//session过期，再登录一次
					int loginResult = login(server, port, proxy, context);
					if (loginResult == -1) {
						//登录被服务器拒绝
						running = true;
						return false;
					}
					if (loginResult == 0) {
						//没有收到回应
						running = true;
						return true;
					}
					msgResult = markMessagesRead(server, port, proxy, context);
					if (msgResult != 1) {
						//再次失败
						running = true;
						return true;
					}
				}else if (msgResult == 0) {
					//没有收到回应
					running = true;
					return true;
				}
			}
		} catch (Exception ex) {
			// An exception from any step ends the round with the connection closed and true
			// returned.
			closeConnection();
		}
		
		running = true;
		return true;
	}
	/**
	 * Returns 1 after storing a non-empty session id, -1 when the decoded response has isok other
	 * than 1, and 0 for connection, send, read or decoding failures, an empty or erroneous body,
	 * or an empty session.
	 */
	private static int login(String server, int port, String proxy, Context context) {
		
		String loginData = PushHelper.buildLoginParams(context);
		byte[] requestData = ResponseParser.toBytes(loginData);
		try {
			openConnection2(String.valueOf(server) + ":" + port, proxy, requestData);
		} catch (Exception ex) {
			//打开网络出错
			closeConnection();
		}
		// A failed open is tried exactly once more before giving up with 0.
		if (connection == null) {
			//网络原因，应重试一次
	    	try {
	    		openConnection2(String.valueOf(server) + ":" + port, proxy, requestData);
			} catch (Exception ex) {
				//打开网络出错
				closeConnection();
			}
			if (connection == null) {
				closeConnection();
				return 0;
			}
		}
		
		try {
			//发送数据
			sendRequest(requestData);
		} catch (Exception ex) {
			closeConnection();
		}
		
		// A null input stream means the send failed; the connection is closed and 0 returned.
		if (inputStream == null) {
			closeConnection();
		}else{
			try {
				//读取收到的协议
				protocol.read(connection, inputStream);
			} catch (Exception ex) {
				//读取网络数据出错
				closeConnection();
				return 0;
			}
			byte[] responseData = protocol.getBody();
			
			if (responseData == null) {
				closeConnection();
				return 0;
			}else if (protocol.getResultType() != 0) {
				//不正常的返回数据
				closeConnection();
				return 0;
			}
			
			ResponseData data = null;
			try {
				// The body is decoded with the etag suffix and flag from the same read, so this
				// must follow protocol.read directly.
				data = new ResponseData(
						HttpResponseReader.decodeBody(
								responseData, 
								protocol.getEtagSuffix(),
								protocol.getEtagFlag()));
				
			} catch (Exception ex) {
				//解码错误，一级编码或者二级编码出错
				closeConnection();
				return 0;
			}
			
			// A response with isok 1 but an empty session, or one that is empty or has errors, is
			// closed and answered with 0 below.
			if (!data.hasError() && !data.isEmpty()) {
				//解析包体正确
				if (data.getInt("isok") == 1) {
					String session = data.getString("session");
					if (!session.equals("")) {
						PushHelper.sessionId = session;
						closeConnection();
						return 1;
					}
				} else {
					//服务器发回错误
					closeConnection();
					return -1;
				}
			}
			closeConnection();
		}
		return 0;
	}
	/**
	 * 服务器返回错误并不认为是发生了网络错误
	 * @param server
	 * @param port
	 * @param proxy
	 * @return -1：session过期；0：解析错误，或者没有收到回应；1：正常，消息数大于0时也是正常
	 */
	private static int fetchMessages(String server, int port, String proxy, Context context) {
		// The request uses the current sessionId, so after a re-login the new session is picked up
		// automatically.
		String requestParam = PushHelper.buildRequestParams("tc_mfuncno=3780&tc_sfuncno=2", 300, context);
		byte[] requestData = ResponseParser.toBytes(requestParam);
		
		try {
			openConnection2(String.valueOf(server) + ":" + port, proxy, requestData);
		} catch (Exception ex) {
			//打开网络出错
			closeConnection();
		}
		if (connection == null) {
			//网络原因，应重试一次
	    	try {
	    		openConnection2(String.valueOf(server) + ":" + port, proxy, requestData);
			} catch (Exception ex) {
				//打开网络出错
				closeConnection();
			}
			if (connection == null) {
				closeConnection();
				return 0;
			}
		}
		
		try {
			//发送数据
			sendRequest(requestData);
		} catch (Exception ex) {
			closeConnection();
		}
		
		if (inputStream == null) {
			closeConnection();
		}else{
			try {
				//读取收到的协议
				protocol.read(connection, inputStream);
			} catch (Exception ex) {
				//读取网络数据出错
				closeConnection();
				return 0;
			}
			byte[] responseData = protocol.getBody();
			
			if (responseData == null) {
				closeConnection();
				return 0;
			}
			
			byte resultType = protocol.getResultType();
			// Result type 100 becomes -1, which syncMessages answers with a fresh login and one
			// retry.
			if (resultType == 100) {
				//session过期
				closeConnection();
				return -1;
			}else if (resultType != 0) {
				//不正常的返回数据
				closeConnection();
				return 0;
			}
			
			ResponseData data2 = null;
			try {
				data2 = new ResponseData(
						HttpResponseReader.decodeBody(
								responseData, 
								protocol.getEtagSuffix(),
								protocol.getEtagFlag()));
				
			} catch (Exception ex) {
				//解码错误，一级编码或者二级编码出错
				closeConnection();
				return 0;
			}
			
			// Once the type is 0 and the body decodes, 1 is returned even when the body has errors
			// or no rows.
			if (!data2.hasError() && !data2.isEmpty()) {
				//解析包体正确
				int results = 0;
				int num = data2.getRowCount();
				PushMessage msgModel = null;
				//倒序处理收到的消息
				for (int i = num-1; i >= 0; i--) {
					data2.moveTo(i);
					
					msgModel = new PushMessage();
					msgModel.senderCode = data2.getString("sender_code");//发送员编号
					msgModel.senderName = data2.getString("sender_name");//发送员名字
			        msgModel.sendTime = data2.getString("send_time");//发送时间
			        
			        

			        // Non-zero types carry their trimmed url after a space, for example type "2"
			        // with url "a/b" becomes "2 a/b"; type "0" ignores the url.
			        String msgType = data2.getString("msg_type").trim();
			        if (!msgType.equals("0")) {
			        	//类型不为0的消息，取其url
			        	String msgUrl = data2.getString("url").trim();
			        	if (msgUrl.length() > 0) {
			        		//有url，以url为类型显示
			        		msgType = msgType + " " + msgUrl;
			        	}
			        }
			        msgModel.msgType = msgType;
			        
			        msgModel.msgLevel = data2.getString("msg_level");//消息级别
			        msgModel.detailMsgId = data2.getString("detailmsg_id");//细消息id
			        msgModel.msgId = data2.getString("msg_id");//消息id
			        msgModel.summary = data2.getString("summary");//消息摘要
			        msgModel.content = data2.getString("content");//消息内容
			        msgModel.week = data2.getString("week");//星期
			        msgModel.channel = data2.getString("channel_name");//频道名
			        msgModel.stockCode = data2.getString("stk_code");//股票代码
			        msgModel.stockName = data2.getString("stk_name");//股票名称
			        msgModel.isValidate = data2.getString("is_validate");
					
			    	// Only messages that saveMessage accepts are counted, and the count decides
			    	// whether a notification is shown.
			    	if (SessionState.getPreferences().saveMessage(msgModel)) {
			    		results++;
			    	}
			        
			        // Ids are joined with commas whether or not the message was saved, so ids "7"
			        // then "9" give "7,9".
			        if (msgModel.isValidate.equals("1")) {
			        	//需要读取回执
			        	if (detailMsgIds.length() > 0) {
			        		detailMsgIds += ",";
			        	}
			        	detailMsgIds += msgModel.detailMsgId;
			        }
			        
			        
				}
	        	//只通知最后一条
	        	if (results > 0 && msgModel != null) {
	        		PushHelper.showNotification(msgModel, context);
	        	}
	        	
		    }
			closeConnection();
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Sends the collected detail ids in one request. Result codes match fetchMessages, but 1 is
	 * returned only when the decoded body is non-empty and has no error.
	 */
	private static int markMessagesRead(String server, int port, String proxy, Context context) {
		String requestParam = PushHelper.buildRequestParams("tc_mfuncno=780&tc_sfuncno=8&detailmsg_ids=" + detailMsgIds, 300, context);
		byte[] requestData = ResponseParser.toBytes(requestParam);
		
		try {
			openConnection2(String.valueOf(server) + ":" + port, proxy, requestData);
		} catch (Exception ex) {
			//打开网络出错
			closeConnection();
		}
		if (connection == null) {
			//网络原因，应重试一次
	    	try {
	    		openConnection2(String.valueOf(server) + ":" + port, proxy, requestData);
			} catch (Exception ex) {
				//打开网络出错
				closeConnection();
			}
			if (connection == null) {
				closeConnection();
				return 0;
			}
		}
		
		try {
			//发送数据
			sendRequest(requestData);
		} catch (Exception ex) {
			closeConnection();
		}
		
		if (inputStream == null) {
			closeConnection();
		}else{
			try {
				//读取收到的协议
				protocol.read(connection, inputStream);
			} catch (Exception ex) {
				//读取网络数据出错
				closeConnection();
				return 0;
			}
			byte[] responseData = protocol.getBody();
			
			if (responseData == null) {
				closeConnection();
				return 0;
			}
			
			byte resultType = protocol.getResultType();
			if (resultType == 100) {
				//session过期
				closeConnection();
				return -1;
			}else if (resultType != 0) {
				//不正常的返回数据
				closeConnection();
				return 0;
			}
			
			ResponseData data = null;
			try {
				data = new ResponseData(
						HttpResponseReader.decodeBody(
								responseData, 
								protocol.getEtagSuffix(),
								protocol.getEtagFlag()));
				
			} catch (Exception ex) {
				//解码错误，一级编码或者二级编码出错
				closeConnection();
				return 0;
			}
			
			if (!data.hasError() && !data.isEmpty()) {
				closeConnection();
				return 1;
			}
			closeConnection();
			return 0;
		}
		
		return 0;
	}
}
