// Stand-in broker server (stubs/, not the broker's real server): the server, its transport and its
// dispatcher. Start: java -cp target/classes stubs.broker.BrokerServer [port ...] (default 8002 80).
package stubs.broker;

import com.common.crypto.ParamEncoder;
import com.common.crypto.SimpleCipher;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

/**
 * Listens on loopback, keeps each connection open for the next request, and answers the app's
 * requests (RequestBuilder's POST framing, TC_SESSION, TC_REQDATA under the session key) with
 * replies framed as HttpResponseReader reads them: 200, Content-Length and
 * "ETag: type,number,flag,suffix" (flag: gzip, when the request has supportCompress=18; suffix:
 * encrypted, when the request was). Requests go to the handler registered for their
 * tc_mfuncno/tc_sfuncno; each area's handlers register in the constructor. GET /files/NAME serves
 * stubs/data/files/NAME, with Range. State: the data files of stubs/data, changed in memory.
 */
public final class BrokerServer {
    /** The port TcpConnection uses. */
    public static final int PORT = 8002;
    private static BrokerServer inProcess;
    private final File dir;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final SecureRandom random = new SecureRandom();
    private Map<String, Table> tables;
    private Properties props;
    private PrivateKey privateKey;
    /** The text messages the SMS gateway received: {from, text}. */
    final List<String[]> smsInbox = new ArrayList<String[]>();

    public BrokerServer(File dir) throws Exception {
        this.dir = dir;
        reset();
        SystemHandlers.register(this);
        QuoteHandlers.register(this);
        ServiceHandlers.register(this);
        PushHandlers.register(this);
        FundHandlers.register(this);
        WealthHandlers.register(this);
        TradeHandlers.register(this);
        NewsHandlers.register(this);
    }

    /** Reloads the data files and forgets sessions and text messages. */
    public synchronized void reset() throws Exception {
        tables = new HashMap<String, Table>();
        sessions.clear();
        smsInbox.clear();
        props = new Properties();
        props.load(new InputStreamReader(new FileInputStream(new File(dir, "server.properties")), StandardCharsets.UTF_8));
        String key = "";
        for (String line : Files.readAllLines(new File(dir, "broker.key").toPath(), StandardCharsets.US_ASCII)) {
            key += line.startsWith("#") ? "" : line;
        }
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
    }

    /**
     * For tests: this JVM's server on port 8002 (and 80, the port of the update download) with
     * stubs/data, started on first use; its state fresh.
     */
    public static synchronized BrokerServer start() throws Exception {
        if (inProcess == null) {
            inProcess = new BrokerServer(new File("stubs/data"));
            inProcess.listen(PORT);
            try {
                inProcess.listen(80);
            } catch (IOException ex) {
                // only the update download needs it
            }
        } else {
            inProcess.reset();
        }
        return inProcess;
    }

    public static void main(String[] args) throws Exception {
        BrokerServer server = new BrokerServer(new File(System.getProperty("broker.data", "stubs/data")));
        for (String port : args.length > 0 ? args : new String[] { "" + PORT, "80" }) {
            try {
                server.listen(Integer.parseInt(port));
                System.out.println("broker stand-in listening on 127.0.0.1:" + port);
            } catch (IOException ex) {
                System.out.println("port " + port + ": " + ex.getMessage());
            }
        }
        // serves until the process is stopped
        Thread.currentThread().join();
    }

    public void listen(int port) throws IOException {
        final ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        listeners.add(socket);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket client = socket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(client);
                            }
                        }).start();
                    }
                } catch (IOException ex) {
                    // closed by stop()
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        for (ServerSocket socket : listeners) {
            socket.close();
        }
        listeners.clear();
    }

    /** Puts a handler into the dispatcher. */
    public void register(int mfuncno, int sfuncno, Handler handler) {
        handlers.put(mfuncno + "/" + sfuncno, handler);
    }

    /** The SMS gateway: a text message from the phone number from reaches the broker. */
    public synchronized void receiveSms(String from, String text) {
        smsInbox.add(new String[] { from, text });
    }

    /** The data file stubs/data/NAME.tsv, loaded on first use. */
    public synchronized Table table(String name) throws Exception {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(new File(dir, name + ".tsv"));
            tables.put(name, table);
        }
        return table;
    }

    /** Changes a value of server.properties until the next reset, e.g. the broker publishes a new version. */
    public synchronized void setProp(String key, String value) {
        props.setProperty(key, value);
    }

    /** A value of stubs/data/server.properties, "" when absent. */
    public String prop(String key) {
        return props.getProperty(key, "");
    }

    /** A new session under the key the client sent (RSA-encrypted, ParamEncoder text, maybe followed by more); null if it does not decrypt. */
    synchronized Session newSession(String userKey) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            // A re-login sends the session's key as text after the encrypted block.
            byte[] sent = ParamEncoder.decode(userKey);
            int size = ((RSAKey) privateKey).getModulus().bitLength() / 8;
            String key = new String(rsa.doFinal(sent, 0, Math.min(sent.length, size)), StandardCharsets.UTF_8);
            Session session = new Session(Long.toHexString(random.nextLong() & Long.MAX_VALUE), key);
            sessions.put(session.id, session);
            return session;
        } catch (Exception ex) {
            return null;
        }
    }

    /** A random number of the given count of digits. */
    String digits(int count) {
        StringBuilder b = new StringBuilder();
        while (b.length() < count) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(120000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String head;
            while ((head = readHead(in)) != null) {
                String[] lines = head.split("\r\n");
                String[] start = lines[0].split(" ");
                Map<String, String> headers = new HashMap<String, String>();
                for (int i = 1; i < lines.length; i++) {
                    int colon = lines[i].indexOf(':');
                    if (colon > 0) {
                        headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
                    }
                }
                String length = headers.get("content-length");
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
                for (int n = 0, r; n < body.length; n += r) {
                    if ((r = in.read(body, n, body.length - n)) < 0) {
                        return;
                    }
                }
                if (start[0].equals("POST")) {
                    answer(new String(body, StandardCharsets.UTF_8), out);
                } else {
                    serveFile(start[0], start.length > 1 ? start[1] : "/", headers.get("range"), out);
                }
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection")) || lines[0].endsWith("HTTP/1.0")) {
                    break;
                }
            }
        } catch (Exception ex) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ex) {
            }
        }
    }

    // The request head up to the blank line, or null at the end of the stream.
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            head.write(c);
            if (head.size() >= 4 && head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                return head.toString("ISO-8859-1");
            }
        }
        return null;
    }

    private void answer(String text, OutputStream out) throws IOException {
        Request request = new Request(this, text);
        request.out = out;
        String sessionId = request.get("TC_SESSION").replace("{", "").replace("}", "");
        Session session;
        synchronized (this) {
            session = sessions.get(sessionId);
        }
        request.session = session;
        boolean encrypted = request.getInt("TC_ENCRYPT") != 0;
        // A session the server no longer knows (the login 100/1 aside) asks the client to log in again.
        if (session == null && (encrypted || sessionId.length() > 0
                && !(request.get("tc_mfuncno") + "/" + request.get("tc_sfuncno")).equals("100/1"))) {
            write(out, 100, request, "会话已失效，请重新登录".getBytes(StandardCharsets.UTF_8), 0, 0);
            return;
        }
        if (encrypted) {
            byte[] data = fromHex(request.get("TC_REQDATA"));
            byte[] plain = new SimpleCipher(session.key + ">").decrypt(data);
            // A client without its session cipher sends the body in clear: answer it in clear.
            encrypted = plain != null;
            request.add(new String(encrypted ? plain : data, StandardCharsets.UTF_8));
        }
        String function = request.get("tc_mfuncno") + "/" + request.get("tc_sfuncno");
        Handler handler = handlers.get(function);
        Reply reply;
        try {
            if (request.get("tc_mfuncno").equals("")) {
                reply = new Reply().packet("");
            } else if (handler == null) {
                reply = Reply.error("不支持的功能（" + function + "）");
            } else {
                synchronized (this) {
                    // a reset (the next test) since the lookup dropped the session: the request is stale
                    if (session != null && sessions.get(session.id) != session) {
                        write(out, 100, request, "会话已失效，请重新登录".getBytes(StandardCharsets.UTF_8), 0, 0);
                        return;
                    }
                    reply = handler.handle(request);
                }
            }
        } catch (Exception ex) {
            reply = Reply.error("系统错误：" + ex);
        }
        byte[] body = reply.bytes();
        int zipped = 0;
        if (request.get("supportCompress").equals("18") && body.length > 512) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(buf);
            zip.write(body);
            zip.close();
            body = buf.toByteArray();
            zipped = 1;
        }
        if (encrypted) {
            body = new SimpleCipher(session.key + "<").encrypt(body);
        }
        write(out, 0, request, body, zipped, encrypted ? 1 : 0);
    }

    /** Writes a reply that no request asked for (a pushed message) on the connection of r. */
    public void push(Request r, Reply reply) throws IOException {
        write(r.out, 0, r, reply.bytes(), 0, 0);
        r.out.flush();
    }

    private static void write(OutputStream out, int type, Request request, byte[] body, int zipped, int encrypted)
            throws IOException {
        synchronized (out) {
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nETag: " + type + ","
                    + request.getInt("tc_packageid") + "," + zipped + "," + encrypted + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
        }
    }

    private void serveFile(String method, String path, String range, OutputStream out) throws IOException {
        File file = new File(new File(dir, "files"), path.substring(path.lastIndexOf('/') + 1));
        if (!path.startsWith("/files/") || !file.isFile()) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        int from = 0;
        String status = "200 OK";
        String extra = "";
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
            if (from >= data.length) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + data.length
                        + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            status = "206 Partial Content";
            extra = "Content-Range: bytes " + from + "-" + (data.length - 1) + "/" + data.length + "\r\n";
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/vnd.android.package-archive\r\n" + extra
                + "Content-Length: " + (data.length - from) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        if (!method.equals("HEAD")) {
            out.write(data, from, data.length - from);
        }
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
