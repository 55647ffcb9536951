/*
 * Runs one request worker per thread. Each instance owns a TcpConnection and a PageRequest, and
 * its run loop waits for work, connects to the active HostPool host, sends a request built by
 * RequestBuilder, reads the reply through HttpResponseReader, and hands the decoded bytes, or an
 * error text through reportError, to the request's callback. The runState field, guarded by
 * monitor, drives the loop: 2 runs at once, 1 waits without limit, 0 keeps the socket open and
 * waits up to a minute, and -1 stops. The static busy and activeThreadId pair under sharedLock
 * lets one worker log in again while the others wait. The connection's lock guards the request and
 * the blocked and flagged flags.
 */
package com.client.net.http;

import android.content.Context;
import android.os.Looper;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.StringUtils;

public final class ConnectionWorker implements Runnable {
    /**
     * Last package id handed out, guarded by seqLock; stopAll resets it to 0 so numbering restarts
     * at 1.
     */
    private static int requestSeq = 0;
    /**
     * threadId of the worker that is logging in again, or -1; it is read together with busy under
     * sharedLock.
     */
    private static int activeThreadId = -1;
    private static boolean busy = false;
    private static final Object sharedLock = new Object();
    private static final Object seqLock = new Object();

    private TcpConnection connection;
    private Context context;
    private PageRequest request;
    private CachedPage handler;
    private HttpResponseReader codec;
    private int netType;
    private int retryCount;
    private int dropCount;
    private int slowCount;
    private int requestId;
    /**
     * blocked marks that a login round got in the way of this request; flagged records that the
     * login worker has already reported that failure and moved on to sending login params, so the
     * failure is reported only once.
     */
    private boolean blocked;
    private boolean flagged;
    /**
     * Loop control: 2 means run now, 1 means park until woken, 0 means keep-alive wait, and -1
     * means stopped for good.
     */
    private int runState;
    private int threadId;
    private int failCount;
    /**
     * Set just before the worker waits on monitor; switchRequest polls it.
     */
    private boolean idle;
    private final Object monitor = new Object();

    /**
     * Slots for up to ten workers, filled by callers; stopAll walks the slots and empties them.
     */
    public static ConnectionWorker[] workers = new ConnectionWorker[10];

    /**
     * Aborting the connection makes any blocked socket call fail. Setting runState to -1 and
     * calling notifyAll ends a parked run loop. Waking sharedLock releases workers waiting on a
     * login, so they see -1 and leave.
     */
    public static void stopAll() {
        for (int i = 0; i < 10; i++) {
            if (workers[i] != null) {
                synchronized (workers[i].connection.lock) {
                    workers[i].connection.abort();
                }

                synchronized (workers[i].monitor) {
                    workers[i].runState = -1;
                    try {
                        workers[i].monitor.notifyAll();
                    } catch (Exception ex) {
                    }
                }

                synchronized (sharedLock) {
                    activeThreadId = -1;
                    workers[i].threadId = -1;
                    sharedLock.notifyAll();
                }

                workers[i] = null;
            }
        }

        synchronized (seqLock) {
            requestSeq = 0;
        }
    }

    public ConnectionWorker(Context context, PageRequest request, int threadId) {
        this.context = context;
        this.connection = new TcpConnection(context);
        this.request = request;
        this.codec = new HttpResponseReader();
        this.handler = new CachedPage();
        // State 2 makes run start the constructor's request at once, without waiting first.
        this.runState = 2;
        this.netType = 0;
        this.threadId = threadId;
        this.failCount = 0;
        this.retryCount = 0;
        this.dropCount = 0;
        this.slowCount = 0;
        this.requestId = 0;
        this.idle = false;
        this.blocked = false;
    }

    /**
     * Never overwrites -1, so the worker's own transitions cannot undo a stop from stopAll.
     */
    private void setRunState(int state) {
        synchronized (monitor) {
            if (this.runState != -1) {
                this.runState = state;
            }
        }
    }

    /**
     * Stores the message as the session error, then delivers it to the callback as bytes with the
     * error flag set and the request's retry count. Any exception from getting or calling the
     * callback is swallowed.
     */
    private void reportError(String message, int retry) {
        SessionState.newDataAccess().setErrorMessage(message);
        try {
            request.getCallback().onNetworkResponse(ResponseParser.toBytes(message), true, retry);
        } catch (Exception ex) {
        }
    }

    /**
     * Ends the current attempt: it aborts the socket (state 6), drops the request and the login
     * flags, then parks the worker. If this worker held the login slot, it frees the slot and
     * wakes the waiting workers, so a failed login does not leave them waiting.
     */
    private void cleanup() {
        synchronized (connection.lock) {
            connection.abort();
            request.clear();
            blocked = false;
            flagged = false;
        }
        retryCount = 0;
        setRunState(1);
        synchronized (sharedLock) {
            if (activeThreadId == threadId) {
                busy = false;
                activeThreadId = -1;
                sharedLock.notifyAll();
            }
        }
    }

    public final void setRequest(PageRequest request) {
        this.request = request;
        this.retryCount = 0;
    }

    public final PageRequest getRequest() {
        return this.request;
    }

    /**
     * Polls every 30 ms until the worker has set idle. Because idle is set inside monitor just
     * before wait, the monitor block below can only enter once the worker is actually waiting, so
     * the notify is not lost. tryIdle moves a kept-alive (5) or aborted (6) connection back to 1
     * so that beginRequest can start it.
     */
    public final void switchRequest(PageRequest request) {
        // wait until the worker thread is parked
        do {
            try {
                Thread.sleep(30L);
            } catch (Exception ex) {
            }
        } while (!this.idle);
        synchronized (connection.lock) {
            this.request = request;
            retryCount = 0;
            connection.tryIdle();
        }
        synchronized (monitor) {
            if (runState != -1) {
                // Value 1 turns both wait branches into a run: the plain wait always moves to 0,
                // and the keep-alive wait turns 1 into 0.
                runState = 1;
            }
            try {
                monitor.notifyAll();
            } catch (Exception ex) {
            }
        }
    }

    public final CachedPage getHandler() {
        return this.handler;
    }

    public final TcpConnection getConnection() {
        return this.connection;
    }

    public final boolean isBlocked() {
        return this.blocked;
    }

    @Override
    public final void run() {
        // Gives this thread a Looper, so Android APIs that need one can be used from the worker
        // thread.
        Looper.prepare();
        loop: while (true) {
            synchronized (monitor) {
                if (runState == 2) {
                    runState = 0;
                } else if (runState == 1) {
                    idle = true;
                    try {
                        monitor.wait();
                    } catch (Exception ex) {
                    }
                    if (runState == -1)
                        return;
                    runState = 0;
                } else {
                    // Any state other than 0 at this point is -1, so the thread ends.
                    if (runState != 0)
                        return;
                    idle = true;
                    try {
                        // Keep-alive: the socket stays open for up to 60 s. A wake with runState 1
                        // means a new request, which is run. A timeout leaves 0, which turns into
                        // 1, so the code below closes the connection and parks.
                        monitor.wait(60000L);
                    } catch (Exception ex) {
                    }
                    if (runState == -1)
                        return;
                    if (runState == 1) {
                        runState = 0;
                    } else {
                        runState = 1;
                    }
                }
            }

            idle = false;

            if (runState == 1) {
                cleanup();
                continue;
            }
            // runState is -1 if it was set after the wait; the next pass then returns.
            if (runState != 0) {
                continue;
            }

            // -1 means no network. Any other value picks the proxy mode passed to connect and the
            // error text variant: 0 for WAP, 1 for NET, and anything else for WIFI.
            int netType = StringUtils.getNetworkType(context);
            if (netType == -1) {
                reportError("网络不可用，请检查网络设置", request.getRetryCount());
                cleanup();
                continue;
            }

            HostPool.getInstance().updateNetwork(netType, StringUtils.getApnType(context));
            // The field keeps the HostPool index used for ping and failure marks, while the local
            // netType keeps the network type.
            this.netType = HostPool.getInstance().getActiveIndex();

            while (runState != -1) {
                long startTime = System.currentTimeMillis();
                int pingMs = 0;

                // One failed connect is retried at once, and a second failure in a row ends the
                // attempt. For example, failCount going from 0 to 1 continues, while going from 1
                // to 2 falls through to the error below.
                if (!connection.connect(
                        HostPool.getInstance().getActiveHost(), netType,
                        HostPool.getInstance().getTimeout(failCount))) {
                    failCount++;
                    if (failCount <= 1) {
                        continue;
                    }
                } else {
                    pingMs = (int) (System.currentTimeMillis() - startTime);
                }

                if (failCount > 1) {
                    if (netType == 0) {
                        reportError("网络连接失败（WAP连接超时）", request.getRetryCount());
                    } else if (netType == 1) {
                        reportError("网络连接失败（NET连接超时）", request.getRetryCount());
                    } else {
                        reportError("网络连接失败（WIFI连接超时）", request.getRetryCount());
                    }
                    cleanup();
                    // dropCount is reset only here. It counts 0, 1, 2, 3 across failed rounds, and
                    // the fourth failed round marks the active host failed.
                    if (dropCount > 2) {
                        HostPool.getInstance().markHostFailed(this.netType);
                        dropCount = 0;
                    } else {
                        dropCount++;
                    }
                    failCount = 0;
                    slowCount = 0;
                    continue loop;
                }

                failCount = 0;

                // Only connects that take 100 ms or more are recorded.
                if (pingMs >= 100) {
                    HostPool.getInstance().setPingMillis(this.netType, pingMs);
                }

                synchronized (connection.lock) {
                    // State 6 means another thread aborted this connection, so the attempt stops
                    // without an error report.
                    if (connection.getState() == 6) {
                        cleanup();
                        continue loop;
                    }
                }

                connection.beginRequest();

                // while another worker is logging in, wait for it to finish
                synchronized (sharedLock) {
                    if (busy && activeThreadId != threadId) {
                        synchronized (connection.lock) {
                            blocked = true;
                            flagged = false;
                        }
                        try {
                            sharedLock.wait();
                        } catch (Exception ex) {
                        }
                        // stopAll wakes this wait with -1; break leaves both loops and ends the
                        // thread.
                        if (runState == -1) {
                            break;
                        }
                        // Cleared only when the login has finished. If another login began
                        // meanwhile, blocked stays set and the reply below is turned into an
                        // error.
                        if (!busy && activeThreadId != threadId) {
                            synchronized (connection.lock) {
                                blocked = false;
                                flagged = false;
                            }
                        }
                    } else if (!busy && activeThreadId != threadId) {
                        synchronized (connection.lock) {
                            blocked = false;
                            flagged = false;
                        }
                    }
                }

                String params;
                // The login worker sends login params instead of its own request.
                if (activeThreadId == threadId) {
                    params = RequestBuilder.buildLoginParams();
                } else {
                    if (request.getUrl() == null || request.getCallback() == null) {
                        cleanup();
                        continue loop;
                    }
                    // A new id is drawn only on the first attempt, so a retry resends the same
                    // tc_packageid. For example, after ids 1 to 5 this request gets 6 and keeps 6
                    // on its retry.
                    if (retryCount == 0) {
                        synchronized (seqLock) {
                            requestSeq++;
                            requestId = requestSeq;
                        }
                    }
                    params = RequestBuilder.buildRequest(
                            request.getUrl(), request.getTimeout(), requestId, request.getType(), context);
                }

                byte[] params2 = params.getBytes();

                if (!connection.send(params2)) {
                    // Aborted by another thread: the attempt ends quietly.
                    if (connection.getState() == 6) {
                        cleanup();
                        continue loop;
                    }
                    if (netType == 0) {
                        reportError("网络连接失败（WAP发送失败）", request.getRetryCount());
                    } else if (netType == 1) {
                        reportError("网络连接失败（NET发送失败）", request.getRetryCount());
                    } else {
                        reportError("网络连接失败（WIFI发送失败）", request.getRetryCount());
                    }
                    cleanup();
                    continue loop;
                }

                synchronized (connection.lock) {
                    // State is still 2 unless the connection was aborted while sending.
                    if (connection.getState() != 2) {
                        cleanup();
                        continue loop;
                    }
                }

                connection.markWritten();

                // The read timeout comes from HostPool and depends on the retry count and on
                // whether the request is replaceable.
                connection.setTimeout(HostPool.getInstance().getTimeoutFor(retryCount, request.isReplaceable()));

                int sentBytes = params2.length;
                long recvStartTime = System.currentTimeMillis();
                byte[] respData = connection.receive(codec);

                if (respData == null) {
                    if (connection.getState() == 6) {
                        cleanup();
                        continue loop;
                    }
                    // Same scheme as dropCount: the fourth empty read since the last reset marks
                    // the host failed.
                    if (slowCount > 2) {
                        HostPool.getInstance().markHostFailed(this.netType);
                        slowCount = 0;
                    } else {
                        slowCount++;
                    }
                    // A replaceable request gets one silent retry. recycle closes the socket and
                    // sets state 1, runState 2 makes the next pass skip waiting, and retryCount 1
                    // keeps the package id and prevents a second retry.
                    if (request.isReplaceable() && retryCount <= 0) {
                        connection.recycle();
                        setRunState(2);
                        retryCount++;
                        continue loop;
                    }
                    if (netType == 0) {
                        reportError("网络连接失败（WAP接收失败）", request.getRetryCount());
                    } else if (netType == 1) {
                        reportError("网络连接失败（NET接收失败）", request.getRetryCount());
                    } else {
                        reportError("网络连接失败（WIFI接收失败）", request.getRetryCount());
                    }
                    cleanup();
                    continue loop;
                }

                int recvPingMs = (int) (System.currentTimeMillis() - recvStartTime);
                retryCount = 0;

                if (recvPingMs >= 100) {
                    HostPool.getInstance().setLastPingMillis(this.netType, recvPingMs);
                }

                // Counts traffic as the request body plus the response body; HTTP headers are not
                // included.
                SessionState.addToCounter(sentBytes + respData.length);

                synchronized (connection.lock) {
                    // State must still be 3 (written); anything else means the connection was
                    // aborted.
                    if (connection.getState() != 3) {
                        cleanup();
                        continue loop;
                    }
                }

                byte result = codec.getResultType();

                // 100: the server asks for a new login
                if (result == 100) {
                    // If another worker is already logging in, this one waits for it, and its
                    // reply is then reported as failed below. Otherwise this worker takes the
                    // login slot and marks itself blocked, so its request is reported failed and
                    // login params are sent next.
                    synchronized (sharedLock) {
                        if (busy) {
                            synchronized (connection.lock) {
                                blocked = true;
                                flagged = false;
                            }
                            try {
                                sharedLock.wait();
                            } catch (Exception ex) {
                            }
                            if (runState == -1) {
                                break;
                            }
                        } else {
                            busy = true;
                            activeThreadId = threadId;
                            synchronized (connection.lock) {
                                blocked = true;
                                flagged = false;
                            }
                        }
                    }
                }

                connection.markFlushed();

                // Blocked but not yet flagged means the current request failed because of a login.
                // The login worker clears its request, sets flagged so the next pass does not
                // report again, and restarts at once on a fresh socket; since activeThreadId
                // equals its threadId, that pass sends login params. Other workers just stop.
                if (blocked && !flagged) {
                    reportError("网络连接失败（网络处理失败）", request.getRetryCount());
                    if (activeThreadId == threadId) {
                        synchronized (connection.lock) {
                            request.clear();
                            flagged = true;
                        }
                        connection.recycle();
                        setRunState(2);
                        continue loop;
                    }
                    cleanup();
                    continue loop;
                }

                // A result of -1 from the codec means the reply cannot be used.
                if (result == -1) {
                    reportError("数据非法，请稍后重试", request.getRetryCount());
                    cleanup();
                    continue loop;
                }

                byte[] resultData;
                try {
                    resultData = HttpResponseReader.decodeBody(
                            respData, codec.getEtagSuffix(), codec.getEtagFlag());

                    if (resultData == null) {
                        reportError("数据编码错误!", request.getRetryCount());
                    } else if (result > 0) {
                        reportError(ResponseParser.toText(respData, 0, respData.length), request.getRetryCount());
                        resultData = null;
                    }
                } catch (Exception ex) {
                    reportError(ex.getMessage(), request.getRetryCount());
                    resultData = null;
                }

                if (resultData == null) {
                    cleanup();
                    continue loop;
                }

                // Login reply: an empty or error reply just ends the attempt, and cleanup frees
                // the login slot. Otherwise the session id is stored for the TC_SESSION parameter,
                // waiting workers are woken, and the worker reports a failure for its cleared
                // request and parks.
                if (activeThreadId == threadId) {
                    ResponseData responseData2 = new ResponseData(resultData);
                    if (responseData2.isEmpty() || responseData2.hasError()) {
                        cleanup();
                        continue loop;
                    }
                    RequestBuilder.sessionId = responseData2.getString("session");
                    synchronized (sharedLock) {
                        busy = false;
                        activeThreadId = -1;
                        sharedLock.notifyAll();
                    }
                    synchronized (connection.lock) {
                        blocked = false;
                        flagged = false;
                    }
                    reportError("网络连接失败（网络处理失败）", request.getRetryCount());
                    cleanup();
                    continue loop;
                }

                synchronized (connection.lock) {
                    // The body is cached under the URL only while the request is still pending.
                    if (request.isPending()) {
                        handler.set(request.getUrl(), resultData);
                    }
                }

                try {
                    if (request.getCallback() != null) {
                        request.getCallback().onNetworkResponse(resultData, false, request.getRetryCount());
                    }
                } catch (Exception ex) {
                    reportError("页面处理失败，请稍后重试", request.getRetryCount());
                }

                synchronized (connection.lock) {
                    request.clear();
                }

                // Network type 0 does not keep the socket: the connection is aborted and the
                // worker parks.
                if (netType == 0) {
                    connection.abort();
                    setRunState(1);
                    continue loop;
                }

                // markRead moves the state from 4 to 5; false means the connection was aborted
                // meanwhile.
                if (!connection.markRead()) {
                    connection.abort();
                    setRunState(1);
                    continue loop;
                }
                // runState 0 keeps the socket open for the 60 s wait; tryIdle in switchRequest
                // turns state 5 back to 1 for the next request.
                setRunState(0);
                continue loop;
            }
            break;
        }
    }
}
