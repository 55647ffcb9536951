package com.client.request;

/** The network callback that ConnectionWorker, RequestQueue and PageCache call, off the UI thread. */
public interface ResponseListener {

    /** data: the decoded reply body, or, when isError, an error text (ResponseParser.toBytes);
     * requestId: the id the request was queued with. */
    void onNetworkResponse(byte[] data, boolean isError, int requestId);
}
