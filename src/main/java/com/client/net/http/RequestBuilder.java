/*
 * Builds the text of outgoing requests: the login query, the query for a normal page request with
 * its optional encrypted body, and the plain or proxy HTTP header that TcpConnection writes before
 * the body. commonParams and sessionId are shared static state. ConnectionWorker sets sessionId
 * after a login, and buildRequest then adds it to every request.
 */
package com.client.net.http;

import android.content.Context;

import com.base.codec.ByteCompressor;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.StringUtils;

public final class RequestBuilder {
    public static String commonParams = "";
    public static String sessionId = "";

    /**
     * loginType is 1 only when both the stored account and the stored password are non-empty. The
     * password itself is not sent, only ResponseParser.digest of the account followed by the
     * password.
     */
    public static String buildLoginParams() {
        StringBuffer buf = new StringBuffer();

        buf.append("tc_service=300&tc_isunicode=1&TC_ENCRYPT=0&");
        buf.append(commonParams);

        String accountId = LocalDb.getSetting(18);
        String password = LocalDb.getSetting(19);

        if (!accountId.equals("") && !password.equals("")) {
            buf.append("&loginType=1");
        } else {
            buf.append("&loginType=0");
        }

        buf.append("&loginID=").append(accountId);
        buf.append("&loginPwd=").append(ResponseParser.digest(accountId + password));
        buf.append("&hwID=").append(SessionState.getDeviceId2());
        buf.append("&sysVer=").append(LocalDb.getSetting(12));

        return buf.toString();
    }

    /**
     * ConnectionWorker passes the request's timeout as tc_service and the request's type as
     * tc_encrypt.
     */
    public static String buildRequest(String url, int tc_service, int tc_packageid, byte tc_encrypt, Context ctx) {
        StringBuffer buf = new StringBuffer();
        buf.append(url);

        String compress = LocalDb.getSetting(25);
        // Compression support is announced only when setting 25 is exactly "1".
        if (compress.equals("1")) {
            buf.append("&supportCompress=18");
        }

        buf.append("&sysVer=").append(LocalDb.getSetting(12));
        buf.append("&hwID=").append(SessionState.getDeviceId2());
        buf.append("&softName=").append(SessionState.appName);
        buf.append("&tc_packageid=").append(tc_packageid);
        buf.append("&netaddr=").append(LocalDb.getSetting(18)).append(StringUtils.getExtraParams(ctx));

        String rest = buf.toString();
        String headerLine = "tc_service=" + tc_service + "&tc_isunicode=1&TC_ENCRYPT=" + tc_encrypt + "&";
        String paramStr = null;

        if (!sessionId.equals("")) {
            headerLine = headerLine + "TC_SESSION={" + sessionId + "}&";
        }

        if (tc_encrypt != 0) {
            // "tc_" parameters stay in clear text, the rest goes into the encoded body
            StringBuffer header = new StringBuffer();
            StringBuffer body = new StringBuffer();
            // Splits on '&'. For example, rest "u=1&tc_packageid=6&b=2" gives the header
            // "tc_packageid=6&" and the body "u=1&b=2&". The last piece is handled when indexOf
            // returns -1.
            int start = 0;
            while (true) {
                int i = rest.indexOf("&", start);
                if (i == -1) {
                    paramStr = rest.substring(start);
                } else {
                    paramStr = rest.substring(start, i);
                }
                if (paramStr.toLowerCase().startsWith("tc_")) {
                    header.append(paramStr);
                    header.append('&');
                } else {
                    body.append(paramStr);
                    body.append('&');
                }
                if (i == -1) {
                    break;
                }
                start = i + 1;
            }

            paramStr = headerLine + header.toString();
            byte[] byteBody = body.toString().getBytes();

            // TC_REQLENGTH is the byte length of the body before encryption and encoding.
            paramStr += "TC_REQLENGTH=" + byteBody.length + "&TC_REQDATA=";

            SessionState.getRandomKey().getBytes();
            SessionState.getDataCache();
            // Encrypts only when a data cache exists. The bytes are then encoded with
            // ByteCompressor into the text after TC_REQDATA.
            if (SessionState.getDataCache() != null && byteBody != null && tc_encrypt != 0) {
                byteBody = SessionState.getDataCache().encrypt(byteBody, true);
            }

            String referer = null;
            if (byteBody == null || byteBody.length <= 0) {
                referer = null;
            } else {
                referer = new String(ByteCompressor.encode(byteBody));
            }

            paramStr += referer;
        } else {
            paramStr = headerLine + rest;
        }

        return paramStr;
    }

    /**
     * Produces "GET / HTTP/1.1" without a body, or "POST / HTTP/1.1" with Content-Length. The
     * closing blank line ends the header, and send writes the body right after it.
     */
    public static String buildHttpHeader(byte[] body, String host, int port) {
        StringBuffer buf = new StringBuffer();

        if (body == null) {
            buf.append("GET /");
        } else {
            buf.append("POST /");
        }

        buf.append(" HTTP/1.1\r\n");
        buf.append("Host: ").append(host).append(":").append(port).append("\r\n");
        buf.append("Accept: image/png\r\n");

        if (body != null) {
            buf.append("Content-Length: ").append(body.length).append("\r\n");
        }

        buf.append("\r\n");
        return buf.toString();
    }

    /**
     * Used for proxy type 0: X-Online-Host carries the target host and port, while Host names the
     * proxy given as host:port.
     */
    public static String buildProxyHeader(byte[] body, String host, int port, String proxy) {
        StringBuffer buf = new StringBuffer();

        if (body == null) {
            buf.append("GET /");
        } else {
            buf.append("POST /");
        }

        buf.append(" HTTP/1.1\r\n");
        buf.append("X-Online-Host: ").append(host).append(":").append(port).append("\r\n");
        buf.append("Host: ").append(proxy).append("\r\n");
        buf.append("Content-Type: ").append("application/x-www-form-urlencoded");
        buf.append("\r\n");
        buf.append("Accept: image/png\r\n");

        if (body != null) {
            buf.append("Content-Length: ").append(body.length).append("\r\n");
        }

        buf.append("\r\n");
        return buf.toString();
    }
}
