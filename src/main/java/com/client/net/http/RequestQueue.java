/*
 * Runs one background thread that takes PageRequests from the head of the shared list and hands
 * each to one of ten ConnectionWorker slots. Producers add under queueLock and notify it; run
 * waits on that lock while the list is empty. The head is read under the lock but dispatched
 * outside it, and it is removed only once dispatch accepts it, with a retry every second
 * otherwise. dispatch either answers from a worker's recent page, redirects or waits on a worker,
 * or starts a new worker. ConnectionWorker.stopAll is called whenever the loop ends.
 */
package com.client.net.http;

import android.content.Context;
import android.os.Looper;

import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.data.SessionState;

import java.util.ArrayList;
import java.util.List;

public final class RequestQueue implements Runnable {
    private static RequestQueue instance;
    /**
     * Raw list of PageRequest shared with PageCache and accessed only under queueLock. Index 0 is
     * the request being dispatched and stays there until dispatch accepts it.
     */
    public static List queue;
    public static final Object queueLock;
    private Context context;
    private boolean stopped;

    static {
        RequestQueue.instance = null;
        RequestQueue.queue = new ArrayList();
        queueLock = new Object();
    }

    private RequestQueue(final Context context) {
        this.context = context;
        this.stopped = false;
    }

    /**
     * The first call stores the context and starts the dispatch thread; later calls return the
     * same instance and ignore their argument.
     */
    public static RequestQueue getInstance(final Context context) {
        if (RequestQueue.instance == null) {
            RequestQueue.instance = new RequestQueue(context);
            new Thread(RequestQueue.instance).start();
        }
        return RequestQueue.instance;
    }

    private boolean dispatch(final PageRequest pageRequest) {
        boolean accepted = false;
        boolean waitWhileBusy = false;
        int candidate = -1;
        // Outcome codes: -4 starts a worker in an empty slot; 4 waits while that worker is in
        // state 4, then switches it; 5 and 6 switch a worker in that state. -3 hands the request
        // straight to a worker, and -2 drops it, and neither needs a later step.
        int action = -1;
        byte[] cachedData = null;
        int index = 0;
        // Serve a fresh cached response, hand the request to a worker that already serves the same
        // callback or URL, pick an idle worker, or start a new worker in the first free slot.
        while (true) {
            if (index >= 10) {
                index = candidate;
                break;
            }
            if (ConnectionWorker.workers[index] == null) {
                if (candidate == -1) {
                    accepted = true;
                    waitWhileBusy = false;
                    action = -4;
                } else {
                    index = candidate;
                }
                break;
            }
            final TcpConnection connection = ConnectionWorker.workers[index].getConnection();
            synchronized (connection.lock) {
                final CachedPage handler = ConnectionWorker.workers[index].getHandler();
                // A worker whose stored page has this URL, data, and a timestamp no older than
                // 2000 ms answers at once, ending the scan even if an earlier slot was already
                // chosen.
                if (pageRequest.getUrl().equals(handler.getUrl()) && handler.getTimestamp() > 0L && handler.getData() != null
                        && System.currentTimeMillis() - handler.getTimestamp() <= 2000L) {
                    cachedData = handler.getData();
                    accepted = true;
                    index = candidate;
                    break;
                }
                final PageRequest current = ConnectionWorker.workers[index].getRequest();
                // For the same listener: a non-replaceable current request means waiting in state
                // 4, or else dropping the new one. A replaceable one is overwritten in place when
                // the worker is blocked or in state 1, waited on in state 4, and otherwise its
                // connection is aborted and the slot is kept as a state-6 choice unless something
                // else was already picked.
                if (pageRequest.getCallback().equals(current.getCallback())) {
                    if (!current.isReplaceable()) {
                        if (connection.getState() == 4) {
                            accepted = true;
                            waitWhileBusy = true;
                            action = 4;
                        } else {
                            accepted = true;
                            waitWhileBusy = false;
                            index = -1;
                            action = -2;
                        }
                        break;
                    }
                    if (ConnectionWorker.workers[index].isBlocked()) {
                        action = -3;
                        ConnectionWorker.workers[index].setRequest(pageRequest);
                        index = -1;
                        waitWhileBusy = false;
                        accepted = true;
                        break;
                    }
                    if (connection.getState() == 4) {
                        accepted = true;
                        waitWhileBusy = true;
                        action = 4;
                        break;
                    }
                    if (connection.getState() == 1) {
                        action = -3;
                        ConnectionWorker.workers[index].setRequest(pageRequest);
                        index = -1;
                        waitWhileBusy = false;
                        accepted = true;
                        break;
                    }
                    connection.abort();
                    if (action == -1 || action == -4) {
                        accepted = true;
                        waitWhileBusy = false;
                        action = 6;
                        candidate = index;
                    }
                }
                else {
                    // A worker with another listener but a pending request for this URL takes the
                    // new request in place.
                    if (pageRequest.getUrl().equals(current.getUrl()) && current.isPending()) {
                        action = -3;
                        ConnectionWorker.workers[index].setRequest(pageRequest);
                        index = -1;
                        waitWhileBusy = false;
                        accepted = true;
                        break;
                    }
                    // Unblocked workers rank state 5 over 4 over 6, keeping the first of each
                    // kind. Slots in states 6, 4 and 5 move the choice from the first to the
                    // second to the third, ending with action 5.
                    if (!ConnectionWorker.workers[index].isBlocked()) {
                        if (connection.getState() == 5) {
                            if (action != 5) {
                                accepted = true;
                                waitWhileBusy = false;
                                action = 5;
                                candidate = index;
                            }
                        }
                        else if (connection.getState() == 4) {
                            if (action != 5 && action != 4) {
                                accepted = true;
                                waitWhileBusy = true;
                                action = 4;
                                candidate = index;
                            }
                        }
                        else if (connection.getState() == 6 && (action == -1 || action == -4)) {
                            accepted = true;
                            waitWhileBusy = false;
                            action = 6;
                            candidate = index;
                        }
                    }
                }
            }
            ++index;
        }
        // The cached page goes to the listener with the error flag false. If the listener throws,
        // a fixed message is set on a new session data access and passed to the listener with the
        // flag true; a second failure is ignored.
        if (cachedData != null) {
            if (pageRequest.getCallback() != null) {
                try {
                    pageRequest.getCallback().onNetworkResponse(cachedData, false, pageRequest.getRetryCount());
                }
                catch (Exception ex) {
                    SessionState.newDataAccess().setErrorMessage("\u9875\u9762\u5904\u7406\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    try {
                        pageRequest.getCallback().onNetworkResponse(ResponseParser.toBytes("\u9875\u9762\u5904\u7406\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"), true, pageRequest.getRetryCount());
                    }
                    catch (Exception ex2) {}
                }
            }
        }
        else if (index >= 0 && index < 10) {
            // Polls every 300 ms, holding no lock, until the chosen worker leaves state 4.
            if (waitWhileBusy) {
                do {
                    try {
                        Thread.sleep(300L);
                    }
                    catch (Exception ex3) {}
                } while (ConnectionWorker.workers[index].getConnection().getState() == 4);
            }
            // A new worker fills the empty slot and runs on its own thread; any other non-negative
            // action moves the existing worker onto this request.
            if (action == -4) {
                ConnectionWorker.workers[index] = new ConnectionWorker(this.context, pageRequest, index);
                new Thread(ConnectionWorker.workers[index]).start();
            }
            else if (action >= 0) {
                ConnectionWorker.workers[index].switchRequest(pageRequest);
            }
        }
        // false only when all ten slots are occupied and none qualified, which makes run sleep one
        // second and try again.
        return accepted;
    }

    @Override
    public final void run() {
        // Attaches an Android Looper to the dispatch thread before any request is handled.
        Looper.prepare();
        while (!this.stopped) {
            try {
                PageRequest request = null;
                synchronized (RequestQueue.queueLock) {
                    if (RequestQueue.queue.size() > 0) {
                        request = (PageRequest) RequestQueue.queue.get(0);
                        // A null head is removed, and the outer loop restarts at once.
                        if (request == null) {
                            RequestQueue.queue.remove(0);
                            continue;
                        }
                    }
                    else {
                        try {
                            // After a notify the loop rechecks the list, so a wakeup with nothing
                            // queued just waits again.
                            RequestQueue.queueLock.wait();
                        }
                        catch (Exception ex) {}
                    }
                }
                if (request != null) {
                    while (!this.dispatch(request)) {
                        if (this.stopped) {
                            ConnectionWorker.stopAll();
                            return;
                        }
                        try {
                            Thread.sleep(1000L);
                        }
                        catch (Exception ex2) {}
                    }
                    // The entry removed is the one dispatched, since producers only append or
                    // overwrite from index 1.
                    synchronized (RequestQueue.queueLock) {
                        if (RequestQueue.queue.size() > 0) {
                            RequestQueue.queue.remove(0);
                        }
                    }
                }
            }
            catch (Exception ex4) {
                // Any exception drops the request at the head, which gets no callback; the requests
                // waiting behind it are still dispatched.
                try {
                    synchronized (RequestQueue.queueLock) {
                        if (RequestQueue.queue.size() > 0) {
                            RequestQueue.queue.remove(0);
                        }
                    }
                }
                catch (Exception ex5) {}
            }
        }
        ConnectionWorker.stopAll();
    }
}
