package com.base.data.model;

import com.common.crypto.SimpleCipher;
import com.lorvoza.androidpad.data.SessionState;

/**
 * The session cipher: request bodies sent with TC_ENCRYPT and replies marked as encoded. The key
 * is the session key that the login request hands the server (SessionState.getRandomKey()), with
 * one key per direction: toServer true for requests, false for replies. Null on failure.
 */
public final class DataCache {

    public byte[] encrypt(byte[] data, boolean toServer) {
        return cipher(toServer).encrypt(data);
    }

    public byte[] decode(byte[] data, boolean toServer) {
        return cipher(toServer).decrypt(data);
    }

    // The key text is the session key followed by ">" (to the server) or "<" (from it).
    private static SimpleCipher cipher(boolean toServer) {
        return new SimpleCipher(SessionState.getRandomKey() + (toServer ? ">" : "<"));
    }
}
