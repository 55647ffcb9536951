/*
 * Reads one HTTP response body and the numbers carried in its ETag header, either from an
 * HttpURLConnection or from a raw stream whose status line and headers it parses itself. read is
 * the entry point: it resets all state, takes status, length and ETag from the connection or
 * through readStatusHeaders, then fills body by a fixed length, by chunked decoding or by reading
 * to the end of the stream. Callers then use getBody and the ETag getters; body is null after a
 * non-200 raw response, a short fixed-length read or a failed chunked read. decodeBody is a
 * separate static step that reverses encoding and compression through the session's data cache.
 */
package com.client.net.http;

import com.base.protocol.ResponseParser;
import com.client.zip.ZipUtil;
import com.lorvoza.androidpad.data.SessionState;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpResponseReader {
    /**
     * Collects readPlain output, which arrives in 2048-byte blocks from readBuffer.
     */
    private ByteArrayOutputStream streamBuffer;
    private ByteArrayOutputStream chunkBuffer;
    /**
     * 0 means no usable length; the body is then read chunked or to the end of the stream.
     */
    private int contentLength;
    private byte[] readBuffer;
    private int readPos;
    /**
     * read sets it true, readStatusHeaders clears it on reaching the blank line, and it is set
     * again when no 200 status is found.
     */
    private boolean statusNotOk;
    private boolean chunked;
    private byte[] body;
    /**
     * 1 by default on each read, -1 when the ETag is absent or empty, otherwise the ETag's first
     * field.
     */
    private byte resultType;
    private int etagNumber;
    private byte etagSuffix;
    private byte etagFlag;

    /**
     * Matches the name case-insensitively and takes the first occurrence anywhere in the text. The
     * value starts one character after the name and runs to the next CR or LF, and it comes back
     * upper-cased. For the name CONTENT-LENGTH: and the header line Content-Length: 512, the
     * skipped character is the space, giving 512. For the name ETag, the colon is skipped and the
     * leading space stays, so the caller trims it. An index error while scanning gives null.
     */
    private static String findHeaderValue(final String headers, final String name) {
        String value = null;
        if (headers != null && name != null) {
            final String upperCase = headers.toUpperCase();
            final String upperCase2 = name.toUpperCase();
            final int index = upperCase.indexOf(upperCase2);
            try {
                final byte[] bytes = upperCase.getBytes();
                if (index != -1) {
                    final StringBuffer sb = new StringBuffer();
                    for (int i = index + upperCase2.length() + 1; bytes[i] != 13 && bytes[i] != 10; ++i) {
                        sb.append((char) bytes[i]);
                    }
                    value = sb.toString();
                }
            } catch (Exception ex) {
            }
        }
        return value;
    }

    /**
     * Accepts two forms. The comma form holds type, number, flag and suffix in that order. The
     * compact form has the type as its first digit and a two-digit suffix at the end. If that
     * suffix is zero, the number is everything between; otherwise one more character before the
     * suffix is skipped. So 512300 gives type 5, number 123, suffix 0, and 5123012 gives type 5,
     * number 123, suffix 12. The compact form leaves etagFlag unchanged, and bad digits throw
     * NumberFormatException to the caller.
     */
    private void parseEtag(final String etag) {
        if (etag == null || "".equals(etag)) {
            this.resultType = -1;
            this.etagFlag = 0;
            this.etagSuffix = 0;
            return;
        }
        if (etag.indexOf(",") > 0) {
            final String[] parts = ResponseParser.split(etag, ",");
            this.resultType = Byte.parseByte(parts[0].trim());
            this.etagNumber = Integer.parseInt(parts[1].trim());
            this.etagFlag = Byte.parseByte(parts[2].trim());
            this.etagSuffix = Byte.parseByte(parts[3].trim());
            return;
        }
        this.resultType = Byte.parseByte(etag.substring(0, 1));
        final String substring = etag.substring(etag.length() - 2);
        if (Integer.parseInt(substring) == 0) {
            this.etagNumber = Integer.parseInt(etag.substring(1, etag.length() - 2));
            this.etagSuffix = Byte.parseByte("0");
            return;
        }
        this.etagNumber = Integer.parseInt(etag.substring(1, etag.length() - 3));
        this.etagSuffix = Byte.parseByte(substring);
    }

    /**
     * Reads one byte at a time until -1, flushing readBuffer into streamBuffer each time its 2048
     * bytes fill, then flushing the remainder. Any read error is replaced by a generic exception
     * without the original message.
     */
    private byte[] readPlain(final InputStream inputStream) throws Exception {
        this.streamBuffer.reset();
        try {
            this.readPos = 0;
            while (true) {
                final int read = inputStream.read();
                if (read < 0) {
                    break;
                }
                this.readBuffer[this.readPos++] = (byte) read;
                if (this.readPos != this.readBuffer.length) {
                    continue;
                }
                this.streamBuffer.write(this.readBuffer, 0, this.readPos);
                this.readPos = 0;
            }
            if (this.readPos > 0) {
                this.streamBuffer.write(this.readBuffer, 0, this.readPos);
                this.readPos = 0;
            }
        }
        catch (Exception ex) {
            throw new Exception("readByteArrayFromStream exception.\r\n");
        }
        return this.streamBuffer.toByteArray();
    }

    /**
     * Decoding runs before decompression, and each step runs only when the session's data cache
     * exists and its flag is non-zero. With no data cache both flags are ignored and non-null data
     * comes back unchanged. A null result after either step becomes an exception with a fixed
     * message, and rethrow passes it on unchecked.
     */
    public static byte[] decodeBody(byte[] data, final byte encoded, final byte compressed) {
        try {
            if (SessionState.getDataCache() != null && encoded != 0) {
                data = SessionState.getDataCache().decode(data, false);
            }
            if (data == null) {
                throw new Exception("\u6570\u636e\u89e3\u7801\u9519\u8bef\u3002");
            }
            if (SessionState.getDataCache() != null && compressed != 0) {
                SessionState.getDataCache();
                data = ZipUtil.decompress(data);
            }
            if (data == null) {
                throw new Exception("\u6570\u636e\u89e3\u538b\u7f29\u9519\u8bef\u3002");
            }
            return data;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Loops through size line, then that many data bytes, until a size of 0, which returns
     * everything collected. Any exception, such as a size line that is not hex or a premature end,
     * returns null.
     */
    private byte[] readChunked(final InputStream inputStream) {
        this.chunkBuffer.reset();
        boolean firstChunk = true;
        while (true) {
            StringBuffer sb = new StringBuffer();
            int newlineCount = 0;
            int chunkSize;
            try {
                // The first size line ends after one line break, later ones also carry the previous chunk's CRLF.
                do {
                    final int read = inputStream.read();
                    if (read == -1) {
                        break;
                    }
                    if (read == 13 || read == 10) {
                        ++newlineCount;
                    }
                    sb = sb.append((char) read);
                } while ((!firstChunk || newlineCount != 2) && (firstChunk || newlineCount != 4));
                // trim removes the CR and LF around the hex digits, so a line of CR LF 1a CR LF
                // gives 26.
                chunkSize = Integer.parseInt(sb.toString().trim(), 16);
                if (chunkSize != 0) {
                    int read;
                    for (int done = 0; done < chunkSize; done += read) {
                        int length = chunkSize - done;
                        if (length > 256) {
                            length = 256;
                        }
                        final byte[] chunk = new byte[length];
                        // A read may return fewer bytes than asked, and done advances by the
                        // actual count. A -1 at end of stream makes write throw, which ends in
                        // null.
                        read = inputStream.read(chunk);
                        this.chunkBuffer.write(chunk, 0, read);
                    }
                }
            }
            catch (Exception ex) {
                return null;
            }
            if (chunkSize == 0) {
                return this.chunkBuffer.toByteArray();
            }
            firstChunk = false;
        }
    }

    /**
     * Reads byte by byte until four CR or LF characters in a row, the CRLF CRLF that ends the
     * headers, or until end of stream; any other byte resets the count. statusNotOk is cleared
     * only when that terminator is found. A chunked response returns before Content-Length and the
     * ETag are parsed, and the ETag is read from the upper-cased text, which leaves digits and
     * commas unchanged.
     */
    private void readStatusHeaders(final InputStream inputStream) throws Exception {
        StringBuffer sb = new StringBuffer();
        try {
            int newlineCount = 0;
            while (true) {
                final int read = inputStream.read();
                if (read < 0) {
                    break;
                }
                if (read == 13 || read == 10) {
                    ++newlineCount;
                }
                else {
                    newlineCount = 0;
                }
                sb = sb.append((char) read);
                if (newlineCount == 4) {
                    this.statusNotOk = false;
                    break;
                }
            }
        }
        catch (Exception ex) {
            throw new Exception("fail to read data: " + ex.getMessage());
        }
        final String upperCase = new String(sb).toUpperCase();
        if (upperCase.indexOf("200 OK") == -1) {
            this.statusNotOk = true;
            return;
        }
        if (upperCase.indexOf("TRANSFER-ENCODING: CHUNKED") != -1) {
            this.chunked = true;
            return;
        }
        // A value that is not numeric throws NumberFormatException out of this method.
        final String headerValue = findHeaderValue(upperCase, "CONTENT-LENGTH:");
        if (headerValue != null) {
            this.contentLength = Integer.parseInt(headerValue);
        }
        try {
            final String etag = findHeaderValue(upperCase, "ETag");
            this.parseEtag(etag == null ? null : etag.trim());
        }
        catch (Exception ex2) {
            throw new Exception("fail to socket etag: " + ex2.getMessage());
        }
    }

    /**
     * Resets every per-response field first, so one instance can read successive responses. With a
     * connection, only a 200 code sets contentLength and the ETag fields; other codes keep the
     * defaults and the stream is still read to the end. chunked is set only on the raw-stream
     * path. All exceptions, checked ones included, leave through rethrow.
     */
    public final void read(final HttpURLConnection httpURLConnection, final InputStream inputStream) {
        try {
            int offset = 0;
            this.streamBuffer = new ByteArrayOutputStream();
            this.chunkBuffer = new ByteArrayOutputStream();
            this.contentLength = 0;
            this.readBuffer = new byte[2048];
            this.readPos = 0;
            this.statusNotOk = true;
            this.chunked = false;
            this.resultType = 1;
            this.etagSuffix = 0;
            this.etagFlag = 0;
            if (httpURLConnection != null) {
                int responseCode;
                try {
                    responseCode = httpURLConnection.getResponseCode();
                } catch (Exception ex) {
                    throw new Exception("getResponseCode exception.\r\n" + ex.toString());
                }
                if (responseCode == 200) {
                    this.contentLength = httpURLConnection.getContentLength();
                    try {
                        this.parseEtag(httpURLConnection.getHeaderField("ETag"));
                    } catch (Exception ex) {
                        throw new Exception("fail to http etag: " + ex.getMessage());
                    }
                }
            }
            else {
                this.readStatusHeaders(inputStream);
                if (this.statusNotOk) {
                    this.body = null;
                    return;
                }
            }
            // A known length fills body at most 256 bytes per read. A read exception is rethrown,
            // and a stream that ends early leaves body null.
            if (this.contentLength > 0) {
                this.body = new byte[this.contentLength];
                int read = 0;
                while (offset < this.contentLength && read != -1) {
                    // Each request is capped at 256 bytes, so a length of 600 asks for 256, 256
                    // and then 88, with later reads covering any shortfall.
                    final int length = this.contentLength - offset > 256 ? 256 : this.contentLength - offset;
                    read = inputStream.read(this.body, offset, length);
                    offset += read;
                }
                if (offset < this.contentLength) {
                    this.body = null;
                }
                return;
            }
            if (this.chunked) {
                this.body = this.readChunked(inputStream);
            } else {
                this.body = this.readPlain(inputStream);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final byte[] getBody() {
        return this.body;
    }

    /**
     * Stays 1 when no ETag parsing ran, as for a non-200 connection or a chunked raw response.
     */
    public final byte getResultType() {
        return this.resultType;
    }

    public final byte getEtagSuffix() {
        return this.etagSuffix;
    }

    public final byte getEtagFlag() {
        return this.etagFlag;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
