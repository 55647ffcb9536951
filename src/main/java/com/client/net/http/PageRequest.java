/*
 * Holds one queued request: URL, type byte, listener, retry count, and the replaceable and pending
 * flags that PageCache and RequestQueue check when merging requests. The constructor sets every
 * field, and timeout is always 300. clear is the only mutator: it nulls the URL and listener, sets
 * retryCount to -1 and sets both flags true.
 */
package com.client.net.http;

import com.client.request.ResponseListener;

public final class PageRequest {
    private String url;
    private int timeout;
    private byte type;
    private ResponseListener callback;
    private int retryCount;
    private boolean replaceable;
    private boolean pending;

    public PageRequest(final String url, final byte type, final ResponseListener callback, final int retryCount,
                       final boolean replaceable, final boolean pending) {
        this.url = url;
        this.timeout = 300;
        this.type = type;
        this.callback = callback;
        this.retryCount = retryCount;
        this.replaceable = replaceable;
        this.pending = pending;
    }

    public final void clear() {
        this.url = null;
        this.callback = null;
        this.retryCount = -1;
        this.replaceable = true;
        this.pending = true;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final byte getType() {
        return this.type;
    }

    public final ResponseListener getCallback() {
        return this.callback;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final boolean isReplaceable() {
        return this.replaceable;
    }

    public final boolean isPending() {
        return this.pending;
    }
}
