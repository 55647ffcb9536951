/*
 * Runs as an endless loop that reads push responses from a PushConnection stream, parses each with
 * one HttpResponseReader and dispatches on the response's result type and function name. Results
 * go back to the connection by setting a numeric status, and sometimes message ids, inside a block
 * synchronized on PushConnection.monitor, then calling notifyAll so threads waiting there see the
 * change. Push messages are saved through SessionState preferences and may raise a notification
 * via PushHelper. When no stream is available, or after a failed read, the loop blocks on the
 * static lock until another thread notifies it.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.Context;

import com.base.protocol.ResponseData;
import com.client.net.http.HttpResponseReader;
import com.lorvoza.androidpad.data.SessionState;

import java.io.InputStream;

/**
 * Receives and handles server push messages.
 */
public final class PushMessageReceiver implements Runnable {
	
	/**
	 * The monitor the receiver waits on while no stream is available.
	 */
	public static Object lock = new Object();
	
	/**
	 * The push notification connection handler.
	 */
	private PushConnection connection;
	
	/**
	 * The application context.
	 */
	private Context context;
	
	/**
	 * The http response reader for parsing the result stream.
	 */
	private HttpResponseReader parser;

	/**
	 * Whether still waiting for the server response that makes a session id available.
	 */
	private boolean waitingForSessionId;
	
	/**
	 * Constructor method.
	 * @param connection The PushConnection object
	 * @param context The application context
	 */
	public PushMessageReceiver(PushConnection connection, Context context) {
		this.connection = connection;
		this.context = context;
		this.parser = new HttpResponseReader();
		// Starts true so the first response with an empty function name is treated as the session
		// handshake.
		this.waitingForSessionId = true;
	}
	
	/*
	 * Thread execution method.
	 */
	@Override
	public final void run() {
		// Set after a failed read so the next pass skips reading and goes straight to waiting on
		// lock, without reporting status -1 a second time.
		boolean bPause = false;
		while (true) {
			InputStream istream = null;
			
			try {
				istream = this.connection.openStream();
				if (istream != null && bPause == false) {
					byte[] bData = null;
					try {
						// Any exception while reading leaves bData null, so a parse failure is
						// handled the same way as an empty body.
						this.parser.read(null, istream);
						bData = this.parser.getBody();
					} catch (Exception e) {
						// Skip misc exceptions.
					}
					// A missing body reports status -1 and pauses; the continue reopens the
					// stream, which then takes the waiting branch because bPause is set.
					if (bData == null) {
						synchronized(PushConnection.monitor) {
							this.connection.setStatus(-1);
							PushConnection.monitor.notifyAll();
							bPause = true;
						}
						continue;
					}
					
					// Handle the http response according to http result type.
					if (this.parser.getResultType() == 100) {
						// Result type 100 re-arms the session handshake, so the next empty-named
						// reply is read as a new session.
						synchronized(PushConnection.monitor) {
							this.waitingForSessionId = true;
							this.connection.setStatus(2);
							PushConnection.monitor.notifyAll();
						}
						continue;
					} else if (this.parser.getResultType() == 0) {
						// The body is decoded with the etag suffix and flag from the same parse
						// before ResponseData reads it.
						bData = 
							HttpResponseReader.decodeBody(bData, this.parser.getEtagSuffix(), this.parser.getEtagFlag());
						ResponseData resp = new ResponseData(bData);
						if (!resp.hasError()) {
							String strCommand = resp.getFunctionName();
							// Only an empty or blank function name counts as the handshake reply,
							// and only while a session is still awaited.
							if (strCommand.trim().equals("") && waitingForSessionId) {
								if (!resp.isEmpty()) {
									// A session is stored only when isok is 1 and the session
									// string is not empty; any other isok clears the session and
									// stops waiting.
									if (resp.getInt("isok") == 1) {
										String session = resp.getString("session");
										if (!session.equals("")) {
											PushHelper.sessionId = session;
											this.waitingForSessionId = false;
											synchronized (PushConnection.monitor) {
												this.connection.setStatus(4);
												PushConnection.monitor.notifyAll();
											}
										}
									} else {
										PushConnection.clearSession();
										this.waitingForSessionId = false;
									}
								}
							} else if (strCommand.equals("ANS3007802")) {
								// A list of messages pushed to the client.
								if (!resp.isEmpty()) {
									PushMessage msg = null;
									Boolean bNotice = false;
									String strId = "";
									int nCount = 0;
									
									// Rows are walked from last to first, so msg ends up holding
									// row 0 when the loop finishes.
									for (int i = resp.getRowCount() - 1; i >= 0; i --) {
										resp.moveTo(i);
										msg = new PushMessage();
										msg.senderCode = resp.getString("sender_code");
										msg.senderName = resp.getString("sender_name");
										msg.sendTime = resp.getString("send_time");
										String strMsgType = resp.getString("msg_type").trim();
										if (!strMsgType.equals("0")) {
											String strUrl = resp.getString("url").trim();
											if (strUrl.length() > 0) {
												// For a type other than "0", a non-empty url is
												// appended after a space, so type "2" with a url
												// becomes "2" followed by a space and the url.
												strMsgType = strMsgType + " " + strUrl;
											}
										}
										msg.msgType = strMsgType;
										msg.msgLevel = resp.getString("msg_level");
										msg.detailMsgId = resp.getString("detailmsg_id");
										msg.msgId = resp.getString("msg_id");
										msg.summary = resp.getString("summary");
										msg.content = resp.getString("content");
										msg.week = resp.getString("week");
										msg.channel = resp.getString("channel_name");
										msg.stockCode = resp.getString("stk_code");
										msg.stockName = resp.getString("stk_name");
										msg.isValidate = resp.getString("is_validate");
										
										// bNotice becomes true if saveMessage returns true for any
										// row.
										if (SessionState.getPreferences().saveMessage(msg)) {
											bNotice = true;
										}
										// Ids of validated messages are joined with commas, for
										// example "a,b,c", and counted for batching.
										if (msg.isValidate.equals("1")) {
											if (strId.length() > 0) {
												strId = strId + ",";
											}
											strId = strId + msg.detailMsgId;
											nCount ++;
										}
										
										// Every 50 validated ids are handed over as one batch with
										// status 3, then the list and count are reset.
										if (nCount >= 50) {
											try {
												synchronized (PushConnection.monitor) {
													this.connection.setMessageIds(strId);
													this.connection.setStatus(3);
													PushConnection.monitor.notifyAll();
													strId = "";
													nCount = 0;
												}
												// The short pause gives the notified thread time to
												// take the batch before setMessageIds is called
												// again.
												Thread.sleep(100);
											} catch (Exception e) {
												// Skip misc exceptions.
											}
										}
									}
									
									// Sends any ids left over after the last full batch of 50.
									if (strId.length() > 0) {
										try {
											synchronized (PushConnection.monitor) {
												this.connection.setMessageIds(strId);
												this.connection.setStatus(3);
												PushConnection.monitor.notifyAll();
											}
											Thread.sleep(100);
										} catch (Exception e) {
											// Skip misc exceptions.
										}
									}
									// One notification for the whole list, built from row 0, and
									// only if at least one row was saved.
									if (bNotice == true && msg != null) {
										PushHelper.showNotification(msg, this.context);
									}
								}
								// Status 5 is reported after every reply with this function name,
								// even when it has no rows.
								synchronized (PushConnection.monitor) {
									this.connection.setStatus(5);
									PushConnection.monitor.notifyAll();
								}
							} else if (strCommand.equals("ANS30110")) {
								if (!resp.isEmpty()) {
									int nSecToRetry = 0;
									try {
										// The retry delay in seconds comes from column 0; a
										// non-numeric value becomes 0 and no retry is scheduled.
										nSecToRetry = Integer.parseInt(resp.getString(0));
									} catch (Exception e) {
										nSecToRetry = 0;
									}
									// The retry runs one second early: 5 seconds gives
									// retryAfter(4000), while 0 or 1 schedules nothing.
									if (nSecToRetry > 1) {
										this.connection.retryAfter((nSecToRetry - 1) * 1000);
									}
								}
							} else if (strCommand.equals("PUSH30110")) {
								if (!resp.isEmpty()) {
									PushMessage msg = new PushMessage();
									msg.senderCode = resp.getString("sender_code");
									msg.senderName = resp.getString("sender_name");
									msg.sendTime = resp.getString("send_time");
									String strMsgType = resp.getString("msg_type").trim();
									if (!strMsgType.equals("0")) {
										String strUrl = resp.getString("url").trim();
										if (strUrl.length() > 0) {
											strMsgType = strMsgType + " " + strUrl;
										}
									}
									msg.msgType = strMsgType;
									msg.msgLevel = resp.getString("msg_level");
									msg.detailMsgId = resp.getString("detailmsg_id");
									msg.msgId = resp.getString("msg_id");
									msg.summary = resp.getString("summary");
									msg.content = resp.getString("content");
									msg.week = resp.getString("week");
									msg.channel = resp.getString("channel_name");
									msg.stockCode = resp.getString("stk_code");
									msg.stockName = resp.getString("stk_name");
									msg.isValidate = resp.getString("is_validate");
									// Unlike the list reply, this single message also keeps the
									// raw url.
									msg.url = resp.getString("url");
									
									if (SessionState.getPreferences().saveMessage(msg)) {
										PushHelper.showNotification(msg, this.context);
									}
									
									// A validated message's id is handed over alone with status 3,
									// with no batching or pause.
									if (msg.isValidate.equals("1")) {
										synchronized (PushConnection.monitor) {
											this.connection.setMessageIds(msg.detailMsgId);
											this.connection.setStatus(3);
											PushConnection.monitor.notifyAll();
										}
									}
								}
							}
						}
					}
				} else {
					// Reports status -1 only when the stream was missing, not after a failed read,
					// which has already reported it.
					if (bPause == false) {
						try {
							synchronized(PushConnection.monitor) {
								this.connection.setStatus(-1);
								PushConnection.monitor.notifyAll();
							}
						} catch (Exception e) {
							// Skip misc exceptions.
						}
					}
					
					// Blocks until some thread calls notify on PushMessageReceiver.lock; nothing
					// wakes this loop otherwise.
					try {
						synchronized (PushMessageReceiver.lock) {
							PushMessageReceiver.lock.wait();
						}
					} catch (Exception e) {
						// Skip misc exceptions.
					}
					// Clearing the pause lets the next pass try the stream again.
					bPause = false;
				}
			} catch (Exception e) {
				// Skip misc exceptions.
			}
		}
	}
}
