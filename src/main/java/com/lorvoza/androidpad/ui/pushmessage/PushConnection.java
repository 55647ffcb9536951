package com.lorvoza.androidpad.ui.pushmessage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.services.PushService;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;

/**
 * The push channel: one kept-open socket to a push server (PushHelper.pickServerByOperator) that
 * carries HTTP POST requests and the successive replies. This thread sends the requests: the login
 * (100/1), the new messages (3780/2), the read receipts (780/8) and then the poll (301/10) again
 * each time the interval of the server's ANS30110 reply runs out. PushMessageReceiver reads the
 * replies and reports through setStatus under monitor: -1 the stream failed, 2 the session
 * expired, 3 receipts to send (setMessageIds), 4 logged in, 5 the message list was handled. When
 * no channel can be opened, PushClient pulls the messages once and an alarm retries later.
 */
public final class PushConnection implements Runnable {
	/** The receiver reports a status on it; the connected sender waits on it. */
	static final Object monitor = new Object();
	/** The sender waits on it while it has no connection. */
	static final Object lock = new Object();

	private static final long RETRY_TIME = 30000L;
	private static final long POLL_TIME = 300000L;
	private static final Timer timer = new Timer(true);
	private static PushConnection instance;

	private final Context context;
	private String host;
	private boolean running;
	private Thread thread;
	private boolean receiverStarted;
	private Socket socket;
	private InputStream input;
	private OutputStream output;
	private int status;
	private String messageIds = "";
	/** The poll interval the server gave; -1 while there is no connection. */
	long sleepTime = -1;

	private PushConnection(Context context) {
		this.context = context;
	}

	/** Starts the channel; host is the name the requests give as their Host. */
	public static synchronized void connect(String host, Context context) {
		if (instance == null) {
			instance = new PushConnection(context);
		}
		instance.host = host;
		instance.running = true;
		if (instance.thread == null || !instance.thread.isAlive()) {
			instance.thread = new Thread(instance);
			instance.thread.start();
		}
	}

	public static synchronized void disconnect() {
		if (instance != null) {
			instance.running = false;
			instance.close();
			synchronized (lock) {
				lock.notifyAll();
			}
			synchronized (monitor) {
				monitor.notifyAll();
			}
		}
	}

	/** Connects now if the channel waits for a connection. */
	public static void reconnect() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/** Sets an alarm (AlarmReceiver) that asks PushService to reconnect after delay ms, 0 for the default. */
	public static void scheduleReconnect(long delay) {
		if (instance == null) {
			return;
		}
		Context ctx = instance.context;
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, AlarmReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + (delay > 0 ? delay : RETRY_TIME), pi);
	}

	public static void onAlarm() {
		if (instance != null && instance.running) {
			Intent intent = new Intent(instance.context, PushService.class);
			intent.setAction("com.lorvoza.androidpad.PULL");
			instance.context.startService(intent);
		}
	}

	/** Forgets the push session, so the next connection logs in. */
	public static void clearSession() {
		PushHelper.sessionId = "";
	}

	/** The stream of the current connection, null while there is none. */
	final InputStream openStream() {
		return input;
	}

	final void setStatus(int status) {
		this.status = status;
	}

	/** Adds comma-separated detail message ids to the receipts to send. */
	final void setMessageIds(String ids) {
		messageIds = messageIds.length() > 0 ? messageIds + "," + ids : ids;
	}

	/** The server asks for the next poll after ms. */
	final void retryAfter(long ms) {
		sleepTime = ms;
		timer.schedule(new WakeupTask(this, (byte) 0), ms);
	}

	@Override
	public final void run() {
		while (running) {
			try {
				if (input == null) {
					String server = PushHelper.pickServerByOperator(context);
					int p = server.lastIndexOf(':');
					String serverHost = server.substring(0, p);
					int port = Integer.parseInt(server.substring(p + 1));
					if (!open(serverHost, port)) {
						// Without the kept-open channel, pulls the new messages once over plain HTTP.
						PushClient.syncMessages(serverHost, port, null, context);
						sleepTime = -1;
						scheduleReconnect(0L);
						synchronized (lock) {
							if (running)
								lock.wait();
						}
						continue;
					}
					if (!receiverStarted) {
						receiverStarted = true;
						new Thread(new PushMessageReceiver(this, context)).start();
					} else {
						synchronized (PushMessageReceiver.lock) {
							PushMessageReceiver.lock.notifyAll();
						}
					}
					send(PushHelper.sessionId == null || PushHelper.sessionId.length() == 0
							? PushHelper.buildLoginParams(context) : request("tc_mfuncno=3780&tc_sfuncno=2"));
				}
				int s;
				String ids;
				synchronized (monitor) {
					if (status == 0 && messageIds.length() == 0 && running)
						monitor.wait(POLL_TIME);
					s = status;
					ids = messageIds;
					status = 0;
					messageIds = "";
				}
				if (!running)
					break;
				if (ids.length() > 0)
					send(request("tc_mfuncno=780&tc_sfuncno=8&detailmsg_ids=" + ids));
				if (s == -1) {
					// Waits a while before it connects again.
					close();
					synchronized (lock) {
						if (running)
							lock.wait(RETRY_TIME);
					}
				} else if (s == 2) {
					clearSession();
					send(PushHelper.buildLoginParams(context));
				} else if (s == 4) {
					send(request("tc_mfuncno=3780&tc_sfuncno=2"));
				} else if (s == 5 || (s == 0 && ids.length() == 0)) {
					send(request("tc_mfuncno=301&tc_sfuncno=10"));
				}
			} catch (Exception e) {
				close();
			}
		}
		close();
	}

	private String request(String body) {
		return PushHelper.buildRequestParams(body, 300, context);
	}

	private boolean open(String serverHost, int port) {
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(serverHost, port), 15000);
			socket = s;
			output = s.getOutputStream();
			input = s.getInputStream();
			sleepTime = 0;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private synchronized void send(String params) throws Exception {
		byte[] body = ResponseParser.toBytes(params);
		output.write(ResponseParser.toBytes(PushHelper.buildHttpHeader(body, host, socket.getPort())));
		output.write(body);
		output.flush();
	}

	private synchronized void close() {
		sleepTime = -1;
		input = null;
		try {
			if (socket != null)
				socket.close();
		} catch (Exception e) {
		}
		socket = null;
	}
}
