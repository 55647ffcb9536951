package com.common.crypto;

/**
 * Reversible scrambling of the values the local account table stores as blobs: each byte is
 * XORed with a byte of a fixed key, so decode is encode again.
 */
public final class BlobCodec {
    private static final byte[] KEY = "androidpad.blob".getBytes();

    public static byte[] encode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ i);
        }
        return out;
    }

    public static byte[] decode(byte[] data) {
        return encode(data);
    }
}
