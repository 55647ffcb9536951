/*
 * Encode and decode are inverses: decode turns each %XX back into its byte and passes every other
 * char through as one byte.
 */
package com.common.crypto;

import java.io.ByteArrayOutputStream;

/**
 * Bytes to text that can stand as a request parameter value, and back: letters, digits and
 * "-_.*" stay, every other byte becomes %XX.
 */
public final class ParamEncoder {
    private static final String HEX = "0123456789ABCDEF";

    public static String encode(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The mask maps a signed byte to 0 to 255, so byte -1 becomes 0xFF and encodes as
            // "%FF".
            int c = data[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
                buf.append((char) c);
            } else {
                buf.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
            }
        }
        return buf.toString();
    }

    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A '%' needs two chars after it to be read as %XX; a trailing '%' or "%A" is copied
            // as is, and non-hex digits make parseInt throw.
            if (c == '%' && i + 2 < text.length()) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
