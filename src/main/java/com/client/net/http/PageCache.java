/*
 * Accepts page requests and feeds them into the shared list that the RequestQueue thread
 * dispatches. The constructor rebuilds the host pool, calls TcpConnection.reset and makes sure the
 * RequestQueue singleton and its thread exist. enqueueRequest first throttles bursts with two
 * counters. Then, under queueLock, it adds the request, replaces a matching queued one, or reports
 * a busy error to the listener when the list is full. reportHostFailure sets the given host on
 * each existing worker's connection and selects it in HostPool.
 */
package com.client.net.http;

import android.content.Context;

import com.client.request.RequestSource;
import com.client.request.ResponseListener;
import com.base.protocol.ResponseParser;

public final class PageCache {
    private String errorMessage;
    /**
     * Time of the previous enqueueRequest call, counted even when that call was dropped, so a
     * steady burst keeps the counters raised.
     */
    private long lastRequestTime;
    /**
     * Clamped to 0..5 and changed only by non-pending calls; while it is 5, every request, pending
     * or not, is dropped.
     */
    private int throttleCount;
    /**
     * Same idea for pending calls, clamped to 0..3; at 3 every request is dropped.
     */
    private int urgentThrottleCount;

    public PageCache(final Context context) {
        HostPool.getInstance().rebuildHosts();
        TcpConnection.reset();
        RequestQueue.getInstance(context);
        this.errorMessage = "";
        this.lastRequestTime = 0L;
        this.throttleCount = 0;
        this.urgentThrottleCount = 0;
    }

    /**
     * Scans all ten worker slots, skipping empty ones, before updating HostPool.
     */
    public static void reportHostFailure(final String host) {
        for (int i = 0; i < 10; ++i) {
            if (ConnectionWorker.workers[i] != null) {
                ConnectionWorker.workers[i].getConnection().setHost(host);
            }
        }
        HostPool.getInstance().selectHost(host);
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Enqueues the string form of the request data with retry count 0 and pending false.
     */
    public final void loadPage(final RequestSource requestSource, final ResponseListener responseListener,
                               final byte type, final boolean replaceable) {
        this.enqueueRequest(requestSource.getRequestData().toString(), type, responseListener, 0, replaceable, false);
    }

    public final void enqueueRequest(final String url, final byte type, final ResponseListener responseListener,
                                     final int retryCount, final boolean replaceable, final boolean pending) {
        boolean notQueued = true;
        final long currentTimeMillis = System.currentTimeMillis();
        // Requests arriving less than 300 ms apart count toward throttling; too many in a row are dropped.
        if (currentTimeMillis - this.lastRequestTime < 300L) {
            if (!pending) {
                ++this.throttleCount;
            } else {
                ++this.urgentThrottleCount;
            }
        } else if (!pending) {
            --this.throttleCount;
            if (currentTimeMillis - this.lastRequestTime >= 500L) {
                --this.throttleCount;
            }
        } else {
            --this.urgentThrottleCount;
            if (currentTimeMillis - this.lastRequestTime >= 500L) {
                --this.urgentThrottleCount;
            }
        }
        this.lastRequestTime = currentTimeMillis;
        if (this.throttleCount < 0) {
            this.throttleCount = 0;
        } else {
            if (this.throttleCount >= 5) {
                this.throttleCount = 5;
                return;
            }
        }
        if (this.urgentThrottleCount < 0) {
            this.urgentThrottleCount = 0;
        } else {
            if (this.urgentThrottleCount >= 3) {
                this.urgentThrottleCount = 3;
                return;
            }
        }
        synchronized (RequestQueue.queueLock) {
            final int size = RequestQueue.queue.size();
            // Only the first add to an empty list notifies, because the queue thread waits only
            // when the list is empty.
            if (size <= 0) {
                RequestQueue.queue.add(new PageRequest(url, type, responseListener, retryCount, replaceable, pending));
                RequestQueue.queueLock.notifyAll();
            } else {
                // The entry at index 0 is being dispatched, so matching starts at 1.
                for (int i = 1; i < size; ++i) {
                    final PageRequest pageRequest = (PageRequest) RequestQueue.queue.get(i);
                    // A queued pending entry for the same URL is overwritten. Otherwise the first
                    // entry with an equal listener absorbs the call: it is overwritten if
                    // replaceable, or else the new request is silently discarded.
                    if (url.equals(pageRequest.getUrl()) && pageRequest.isPending()) {
                        RequestQueue.queue.set(i, new PageRequest(url, type, responseListener, retryCount, replaceable, pending));
                        notQueued = false;
                        break;
                    }
                    if (!responseListener.equals(pageRequest.getCallback())) continue;
                    if (pageRequest.isReplaceable()) {
                        RequestQueue.queue.set(i, new PageRequest(url, type, responseListener, retryCount, replaceable, pending));
                    }
                    notQueued = false;
                    break;
                }
                if (notQueued) {
                    // The list holds at most 12 entries. A full list refuses the request, stores a
                    // fixed busy message in errorMessage and passes it to the listener as bytes
                    // with the error flag true; listener exceptions are ignored.
                    if (size < 12) {
                        RequestQueue.queue.add(new PageRequest(url, type, responseListener, retryCount, replaceable, pending));
                    } else {
                        if (responseListener != null) {
                            this.errorMessage = "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff08\u7f51\u7edc\u7e41\u5fd9\uff09";
                            try {
                                responseListener.onNetworkResponse(ResponseParser.toBytes("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff08\u7f51\u7edc\u7e41\u5fd9\uff09"),
                                        true, retryCount);
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    public final void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
