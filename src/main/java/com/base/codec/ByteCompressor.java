package com.base.codec;

/**
 * Hex text of bytes: encode turns the encrypted request body into the ASCII text sent as
 * TC_REQDATA, and toByte gives the hex digit of an int's low four bits (printable key characters).
 */
public final class ByteCompressor {
    private static final byte[] DIGITS = "0123456789ABCDEF".getBytes();

    public static byte[] encode(byte[] data) {
        byte[] out = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = toByte(data[i] >> 4);
            out[2 * i + 1] = toByte(data[i]);
        }
        return out;
    }

    public static byte toByte(int value) {
        return DIGITS[value & 15];
    }
}
