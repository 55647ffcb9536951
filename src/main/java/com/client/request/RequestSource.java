package com.client.request;

/** A page that supplies its request: PageCache.loadPage sends getRequestData().toString(). */
public interface RequestSource {

    /** The request query, e.g. "tc_mfuncno=100&tc_sfuncno=3&mobile=...". */
    Object getRequestData();
}
