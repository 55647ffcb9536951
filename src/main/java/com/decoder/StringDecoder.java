package com.decoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The phone token's dynamic code: a counter-based one-time password (HOTP, RFC 4226) of six
 * digits, HMAC-SHA1 keyed with the seed's bytes.
 */
public final class StringDecoder {

    /** "" on failure. */
    public String decode(String seed, int counter) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(seed.getBytes("UTF-8"), "HmacSHA1"));
            byte[] hash = mac.doFinal(new byte[] { 0, 0, 0, 0, (byte) (counter >>> 24), (byte) (counter >>> 16),
                    (byte) (counter >>> 8), (byte) counter });
            int offset = hash[hash.length - 1] & 15;
            int code = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            String text = "00000" + (code % 1000000);
            return text.substring(text.length() - 6);
        } catch (Exception ex) {
            return "";
        }
    }
}
