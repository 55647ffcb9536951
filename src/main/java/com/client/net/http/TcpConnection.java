/*
 * Wraps one client socket with a small state machine (1 idle, 2 request begun, 3 written, 4
 * flushed, 5 read, 6 aborted) that ConnectionWorker steps through around connect, send and
 * receive. The public lock guards the state and is also taken by ConnectionWorker, so an abort or
 * recycle from another thread is seen at its next check. A socket is opened once and reused while
 * the host and proxy type stay the same; close drops it so the next connect opens a new one. The
 * last resolved address is shared by all instances.
 */
package com.client.net.http;

import android.content.Context;

import com.lorvoza.androidpad.utils.StringUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public final class TcpConnection {
    public final Object lock = new Object();
    // 1 idle, 2 request begun, 3 written, 4 flushed, 5 read, 6 aborted
    private int state;
    private String host;
    private int port;
    private String proxyHost;
    private int proxyPort;
    private int proxyType;
    private Socket socket;
    private OutputStream output;
    private InputStream input;
    private Context context;
    /**
     * Static cache of the last resolved address, keyed by host and port; reset clears it.
     */
    private static SocketAddress lastAddress;
    private static String lastHost;
    private static int lastPort;

    public TcpConnection(Context ctx) {
        this.context = ctx;
        this.state = 1;
        this.host = "server1.example";
        this.port = 8002;
        this.proxyHost = "";
        this.proxyPort = 80;
        this.proxyType = -1;
        this.socket = null;
        this.output = null;
        this.input = null;
    }

    /**
     * Forces the next connect to resolve the host again.
     */
    public static void reset() {
        lastHost = "";
        lastPort = 0;
        lastAddress = null;
    }

    /**
     * Shuts both directions, closes the socket and both streams while ignoring errors, and nulls
     * them so send and receive fetch fresh streams from the next socket.
     */
    private void close() {
        if (this.socket != null) {
            try {
                this.socket.shutdownOutput();
            } catch (Exception ex) {
            }
            try {
                this.socket.shutdownInput();
            } catch (Exception ex) {
            }
            try {
                this.socket.close();
            } catch (Exception ex) {
            }
            this.socket = null;
        }
        if (this.output != null) {
            try {
                this.output.close();
            } catch (Exception ex) {
            }
            this.output = null;
        }
        if (this.input != null) {
            try {
                this.input.close();
            } catch (Exception ex) {
            }
            this.input = null;
        }
    }

    /**
     * Sets the read timeout used by receive; it is ignored before a connection exists.
     */
    public final void setTimeout(int ms) {
        if (this.socket != null && this.socket.isConnected()) {
            try {
                this.socket.setSoTimeout(ms);
            } catch (Exception ex) {
            }
        }
    }

    public final void setHost(String host) {
        this.host = host;
    }

    /**
     * Closes the old socket when the host or proxy type changed; otherwise an open socket is
     * reused and true is returned at once. host and proxyType are stored only after a successful
     * connect, so after a failure the next call connects again.
     */
    public final boolean connect(String host, int proxyType, int timeoutMs) {
        if (!host.equals(this.host) || proxyType != this.proxyType) {
            close();
        }

        if (this.socket == null) {
            try {
                this.socket = new Socket();
                // Linger 0 makes close reset the connection at once instead of draining unsent
                // data.
                this.socket.setSoLinger(true, 0);
                this.socket.setKeepAlive(true);
                this.socket.setTcpNoDelay(true);
                // WAP connections go through the carrier's gateway
                if (proxyType == 0) {
                    // These are JVM-wide system properties, so they affect sockets opened later by
                    // any code in the process. APN type 4 selects different gateway settings.
                    System.getProperties().put("socksProxySet", true);
                    this.proxyHost = "10.0.0.172";
                    if (StringUtils.getApnType(this.context) == 4) {
                        this.proxyHost = "10.0.0.200";
                        System.getProperties().put("socksProxyUser", "ctwap@mycdma.cn");
                        System.getProperties().put("socksProxyPassword", "vnet.mobi");
                    }
                    System.getProperties().put("socksProxyHost", this.proxyHost);
                    System.getProperties().put("socksProxyPort", "80");
                } else {
                    // Non-WAP connects remove every proxy property set above.
                    System.getProperties().remove("socksProxySet");
                    System.getProperties().remove("socksProxyHost");
                    System.getProperties().remove("socksProxyPort");
                    System.getProperties().remove("socksProxyUser");
                    System.getProperties().remove("socksProxyPassword");
                }

                // reuse the resolved address when connecting to the same host again
                if (host.equals(lastHost) && this.port == lastPort && lastAddress != null) {
                    this.socket.connect(lastAddress, timeoutMs);
                } else {
                    // A new host or port resolves through InetSocketAddress, and the result is
                    // recorded for the next connect.
                    this.socket.connect(new InetSocketAddress(host, this.port), timeoutMs);
                    lastAddress = this.socket.getRemoteSocketAddress();
                    lastHost = host;
                    lastPort = this.port;
                }
            } catch (Exception ex) {
                close();
                return false;
            }

            this.host = host;
            this.proxyType = proxyType;
        }
        return true;
    }

    /**
     * Gets the output stream on first use, then writes the header chosen by proxy type, then the
     * body if there is one, and flushes. Any failure closes the socket and returns false; the
     * state is left for the caller to handle.
     */
    public final boolean send(byte[] body) {
        if (this.output == null) {
            try {
                this.output = this.socket.getOutputStream();
            } catch (Exception ex) {
                close();
                return false;
            }
        }

        try {
            String header;
            if (this.proxyType == 0) {
                header = RequestBuilder.buildProxyHeader(body, this.host, this.port, this.proxyHost + ":" + this.proxyPort);
            } else {
                header = RequestBuilder.buildHttpHeader(body, this.host, this.port);
            }
            this.output.write(header.getBytes());
            if (body != null) {
                this.output.write(body);
            }
            this.output.flush();
        } catch (Exception ex) {
            close();
            return false;
        }
        return true;
    }

    /**
     * Gets the input stream on first use and lets the reader parse the reply from it. A timeout or
     * read error closes the socket and yields null; otherwise the reader's body is returned.
     */
    public final byte[] receive(HttpResponseReader proc) {
        if (this.input == null) {
            try {
                this.input = this.socket.getInputStream();
            } catch (Exception ex) {
                close();
                return null;
            }
        }

        try {
            proc.read(null, this.input);
        } catch (Exception ex) {
            close();
            return null;
        }
        return proc.getBody();
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Returns to 1 only from 5 (kept alive after a read) or 6 (aborted). From states 2 to 4 it
     * returns false and leaves the state unchanged.
     */
    public final boolean tryIdle() {
        synchronized (lock) {
            if (state == 6 || state == 5) {
                state = 1;
            }
            return state == 1;
        }
    }

    /**
     * Each mark method advances only from its exact predecessor and returns whether the target
     * state now holds, so a repeat call returns true and a call after abort returns false. For
     * example, after abort, markWritten finds 6 and returns false.
     */
    public final synchronized boolean beginRequest() {
        synchronized (lock) {
            if (state == 1) {
                state = 2;
            }
            return state == 2;
        }
    }

    public final synchronized boolean markWritten() {
        synchronized (lock) {
            if (state == 2) {
                state = 3;
            }
            return state == 3;
        }
    }

    public final synchronized boolean markFlushed() {
        synchronized (lock) {
            if (state == 3) {
                state = 4;
            }
            return state == 4;
        }
    }

    public final synchronized boolean markRead() {
        synchronized (lock) {
            if (state == 4) {
                state = 5;
            }
            return state == 5;
        }
    }

    /**
     * Idempotent: the first call closes the socket, and later calls just return true.
     */
    public final synchronized boolean abort() {
        synchronized (lock) {
            if (state != 6) {
                state = 6;
                close();
            }
            return true;
        }
    }

    /**
     * Resets the state to 1 and closes the socket, so the next connect opens a new one and
     * beginRequest can start again.
     */
    public final synchronized boolean recycle() {
        synchronized (lock) {
            if (state != 1) {
                state = 1;
                close();
            }
            return true;
        }
    }
}
