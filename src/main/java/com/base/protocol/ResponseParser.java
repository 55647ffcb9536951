package com.base.protocol;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/** Static helpers for reply text, query strings ("a=1&b=2", also after a "page?" prefix) and numbers. Text is UTF-8. */
public final class ResponseParser {

    private ResponseParser() {
    }

    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String toText(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }

    /** The inverse of toText. */
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The value of key in query ("a=1&b=2"), a value the app encoded (ParamEncoder: %XX of UTF-8
     * bytes) decoded; "" when key is absent.
     */
    public static String getParam(String query, String key) {
        int i = indexOf(query, key);
        if (i < 0) return "";
        int end = query.indexOf('&', i);
        String value = query.substring(i + key.length() + 1, end < 0 ? query.length() : end);
        try {
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** Where "key=" starts in query (at its start or after '&' or '?'), or -1. */
    private static int indexOf(String query, String key) {
        if (query == null) return -1;
        for (int i = query.indexOf(key + "="); i >= 0; i = query.indexOf(key + "=", i + 1)) {
            if (i == 0 || query.charAt(i - 1) == '&' || query.charAt(i - 1) == '?') return i;
        }
        return -1;
    }

    /** The int value of key in query, def when it is absent or not a number. */
    public static int getIntParam(String query, String key, int def) {
        try {
            return Integer.parseInt(getParam(query, key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** True when key's value in query is "true". */
    public static boolean getBoolean(String query, String key) {
        return "true".equals(getParam(query, key));
    }

    /** query with key's value replaced by value, or "&key=value" appended when key is absent. */
    public static String setParam(String query, String key, String value) {
        if (query == null) query = "";
        int i = indexOf(query, key);
        if (i < 0) return query + "&" + key + "=" + value;
        int end = query.indexOf('&', i);
        return query.substring(0, i) + key + "=" + value + (end < 0 ? "" : query.substring(end));
    }

    /** text split at each occurrence of the literal sep; empty pieces are kept. */
    public static String[] split(String text, String sep) {
        return (text == null ? "" : text).split(Pattern.quote(sep), -1);
    }

    /** The int in text, 0 when it is not one. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The login digest: MD5 of the UTF-8 text, as 32 lower-case hex digits. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(toBytes(text));
            StringBuilder b = new StringBuilder();
            for (byte x : hash) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
