/*
 * Holds one stored response: its URL, body bytes and the time it was stored. set replaces all
 * three together and stamps the current wall-clock time, so timestamp stays -1 until the first
 * set.
 */
package com.client.net.http;

public final class CachedPage {
    private String url;
    private byte[] data;
    private long timestamp;

    public CachedPage() {
        this.url = "";
        this.data = null;
        this.timestamp = -1L;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void set(final String url, final byte[] data) {
        this.url = url;
        this.data = data;
        this.timestamp = System.currentTimeMillis();
    }

    public final byte[] getData() {
        return this.data;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
