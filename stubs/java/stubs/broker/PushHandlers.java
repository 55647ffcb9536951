// Stand-in broker server (stubs/, not the broker's real server): the push and message requests (tc_mfuncno 3780, 780,
// 301) and the phone-token requests (3501/4, 100/5, 501/17, 3500/10, 3750/2).
package stubs.broker;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Messages live in messages.tsv, each for one mobile, in state new (to deliver), sent or read (the
 * receipt came). A push channel is the connection a device polls on (301/10); push() hands a new
 * message to the channels of its mobile at once as a PUSH30110 reply, else the next 3780/2 brings it.
 * Phone tokens (tokens.tsv) are HOTP seeds of six digits (RFC 4226, HMAC-SHA1 keyed with the seed's
 * text), one per customer; a code is good once, for the counter or the next few.
 */
public final class PushHandlers {
    /** The fields of a message packet, in the order of PushClient. */
    static final String[] FIELDS = { "sender_code", "sender_name", "send_time", "msg_type", "url", "msg_level",
            "detailmsg_id", "msg_id", "summary", "content", "week", "channel_name", "stk_code", "stk_name", "is_validate" };
    /** Seconds between two polls of a push channel (ANS30110), unless server.properties gives pushpoll. */
    static final int POLL = 60;
    /** How many codes past the counter a token code may be (the device made codes that never reached us). */
    static final int WINDOW = 10;
    /**
     * The push channels, kept with the server state they belong to (its messages table): a reset
     * of the server forgets them. Used under the server's lock.
     */
    private static final Map<Table, List<Request>> channels = new WeakHashMap<Table, List<Request>>();

    static void register(BrokerServer server) {
        server.register(3780, 2, PushHandlers::newMessages);
        server.register(780, 8, PushHandlers::receipts);
        server.register(301, 10, PushHandlers::poll);
        server.register(3780, 6, PushHandlers::history);
        server.register(3780, 7, PushHandlers::detail);
        server.register(3780, 12, PushHandlers::starred);
        server.register(3501, 4, r -> new Reply().table("", r.server.table("dyncode")));
        server.register(100, 5, r -> new Reply().packet("", "direction").row(r.server.table("dyncode").rows.get(0)[0]));
        server.register(501, 17, r -> new Reply().table("", r.server.table("orgs")));
        server.register(3500, 10, PushHandlers::applyToken);
        server.register(3750, 2, PushHandlers::link);
    }

    /**
     * For tests and runs: the broker sends mobile a message (type 0, receipt asked). It is kept as
     * new and goes at once to the push channels of that mobile. Returns its msg_id.
     */
    public static String push(BrokerServer server, String mobile, String sender, String summary, String content,
            String stkCode, String stkName) throws Exception {
        synchronized (server) {
            Table messages = server.table("messages");
            String[] row = new String[messages.fields.length], known = messages.find("sender_name", sender);
            String[] values = { "msg_id", "" + (1001 + messages.rows.size()), "detailmsg_id", "" + (5001 + messages.rows.size()),
                    "mobile", mobile, "sender_code", known != null ? messages.get(known, "sender_code") : "A" + messages.rows.size(),
                    "sender_name", sender, "send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "msg_type", "0", "url", "", "msg_level", "1", "summary", summary, "content", content, "detail", "",
                    "channel_name", "投资资讯", "stk_code", stkCode, "stk_name", stkName, "is_validate", "1", "state", "new",
                    "starred", "" };
            for (int i = 0; i < values.length; i += 2) {
                row[messages.col(values[i])] = values[i + 1];
            }
            messages.rows.add(row);
            deliver(server, mobile);
            return row[messages.col("msg_id")];
        }
    }

    // Writes the new messages of mobile on its push channels as PUSH30110 replies; each one written is sent.
    private static void deliver(BrokerServer server, String mobile) throws Exception {
        Table messages = server.table("messages"), devices = server.table("devices");
        List<Request> open = channels.get(messages);
        if (devices.find("mobile", mobile) != null && devices.get(devices.find("mobile", mobile), "push").equals("0")) {
            return; // the user switched push off (3780/15): the messages wait for a fetch
        }
        for (Iterator<Request> it = open == null ? null : open.iterator(); it != null && it.hasNext();) {
            Request channel = it.next();
            for (String[] m : messages.rows) {
                if (channel.session.mobile.equals(mobile) && messages.get(m, "mobile").equals(mobile)
                        && messages.get(m, "state").equals("new")) {
                    try {
                        server.push(channel, rows(new Reply(), "PUSH30110", messages, Arrays.<String[]>asList(m)));
                        m[messages.col("state")] = "sent";
                    } catch (IOException ex) {
                        // the device went away
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    /** 3780/2: the new messages of the session's mobile, now sent. */
    static Reply newMessages(Request r) throws Exception {
        Table messages = r.server.table("messages");
        List<String[]> out = new ArrayList<String[]>();
        for (String[] m : messages.rows) {
            if (r.session != null && messages.get(m, "mobile").equals(r.session.mobile) && messages.get(m, "state").equals("new")) {
                out.add(m);
                m[messages.col("state")] = "sent";
            }
        }
        return rows(new Reply(), "ANS3007802", messages, out);
    }

    /** 780/8: the device read the messages of detailmsg_ids. */
    static Reply receipts(Request r) throws Exception {
        Table messages = r.server.table("messages");
        int n = 0;
        for (String id : r.get("detailmsg_ids").split(",")) {
            String[] m = messages.find("detailmsg_id", id);
            if (m != null && r.session != null && messages.get(m, "mobile").equals(r.session.mobile)) {
                m[messages.col("state")] = "read";
                n++;
            }
        }
        return new Reply().packet("", "count").row(n);
    }

    /**
     * 301/10: the poll of a push channel. The connection is kept for push(), and the new messages
     * of its mobile go on it now. Answers the delay of the next poll.
     */
    static Reply poll(Request r) throws Exception {
        if (r.session != null && r.session.mobile.length() > 0) {
            Table messages = r.server.table("messages");
            if (!channels.containsKey(messages)) {
                channels.put(messages, new ArrayList<Request>());
            }
            for (Iterator<Request> it = channels.get(messages).iterator(); it.hasNext();) {
                if (it.next().out == r.out) {
                    it.remove();
                }
            }
            channels.get(messages).add(r);
            deliver(r.server, r.session.mobile);
        }
        String poll = r.server.prop("pushpoll");
        return new Reply().packet("ANS30110", "seconds").row(poll.length() > 0 ? poll : "" + POLL);
    }

    /**
     * 3780/6: the messages of the mobile sent from bgn_date to end_date (yyyyMMdd), oldest first,
     * count at most, after the detailmsg_id of poststr.
     */
    static Reply history(Request r) throws Exception {
        Table messages = r.server.table("messages");
        List<String[]> out = new ArrayList<String[]>();
        boolean after = r.get("poststr").length() == 0;
        for (String[] m : messages.rows) {
            String day = messages.get(m, "send_time").substring(0, 10).replace("-", "");
            if (r.session != null && messages.get(m, "mobile").equals(r.session.mobile)
                    && day.compareTo(r.get("bgn_date")) >= 0 && day.compareTo(r.get("end_date")) <= 0) {
                if (after && out.size() < r.getInt("count")) {
                    out.add(m);
                }
                after |= messages.get(m, "detailmsg_id").equals(r.get("poststr"));
            }
        }
        return rows(new Reply(), "", messages, out);
    }

    /** 3780/7: the full text of a message (its "more content" request): title, text. */
    static Reply detail(Request r) throws Exception {
        Table messages = r.server.table("messages");
        String[] m = messages.find("msg_id", r.get("msg_id"));
        if (m == null || r.session == null || !messages.get(m, "mobile").equals(r.session.mobile)) {
            return Reply.error("信息不存在");
        }
        return new Reply().packet("", "title", "detail").row(messages.get(m, "summary"), messages.get(m, "detail"));
    }

    /** 3780/12: the ids the device keeps starred; the reply gives the star limit of sys.conf and the push state. */
    static Reply starred(Request r) throws Exception {
        Table messages = r.server.table("messages");
        List<String> ids = Arrays.asList(r.get("msg_ids").split(","));
        for (String[] m : messages.rows) {
            if (r.session != null && messages.get(m, "mobile").equals(r.session.mobile)) {
                m[messages.col("starred")] = ids.contains(messages.get(m, "msg_id")) ? "1" : "";
            }
        }
        Table conf = r.server.table("sys.conf"), devices = r.server.table("devices");
        String[] device = r.session == null ? null : devices.find("mobile", r.session.mobile);
        return new Reply().packet("", "maxmsg", "ispushok", "pushprompt")
                .row(conf.get(conf.find("key", "maxmsg"), "t1").substring(2), device == null ? "0" : devices.get(device, "push"), "");
    }

    // A packet of the message rows, in the fields of a message.
    private static Reply rows(Reply reply, String name, Table messages, List<String[]> rows) throws Exception {
        reply.packet(name, FIELDS);
        for (String[] m : rows) {
            Object[] cells = new Object[FIELDS.length];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = FIELDS[i].equals("week") ? week(messages.get(m, "send_time")) : messages.get(m, FIELDS[i]);
            }
            reply.row(cells);
        }
        return reply;
    }

    // The day of the week of a send time, 0 for Sunday.
    private static int week(String time) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time));
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * The account of inputtype/inputid (Z: capital account, whose branch must be custorgid; 0-3
     * a shareholder account of that market) when trdpwd is its trade password; else null.
     */
    private static String[] account(Request r) throws Exception {
        Table accounts = r.server.table("accounts"), holders = r.server.table("holders");
        String[] account = null;
        if (r.get("inputtype").equals("Z")) {
            account = accounts.find("fundid", r.get("inputid"));
            if (account != null && !accounts.get(account, "orgid").equals(r.get("custorgid"))) {
                account = null;
            }
        }
        for (String[] h : holders.rows) {
            if (holders.get(h, "market").equals(r.get("inputtype")) && holders.get(h, "secuid").equals(r.get("inputid"))) {
                account = accounts.find("custid", holders.get(h, "custid"));
            }
        }
        return account != null && accounts.get(account, "trdpwd").equals(r.get("trdpwd")) ? account : null;
    }

    /**
     * 3500/10: hands the registered phone mobileno a token for the account's customer: a new seed,
     * counter 1 (an earlier token of the customer is replaced). Replies the customer, its capital
     * and shareholder accounts and the seed.
     */
    static Reply applyToken(Request r) throws Exception {
        String[] account = account(r);
        if (account == null) {
            return Reply.error("帐号或交易密码错误");
        }
        if (r.session == null || r.session.mobile.length() == 0 || !r.session.mobile.equals(r.get("mobileno"))) {
            return Reply.error("本机尚未注册，不能申请手机令牌");
        }
        Table accounts = r.server.table("accounts"), holders = r.server.table("holders"), tokens = r.server.table("tokens");
        String custid = accounts.get(account, "custid"), seed = r.server.digits(20);
        tokens.rows.remove(tokens.find("custid", custid));
        tokens.rows.add(new String[] { custid, r.session.mobile, seed, "1" });
        String fundids = "", secuids = "";
        for (String[] a : accounts.rows) {
            if (accounts.get(a, "custid").equals(custid)) {
                fundids += (fundids.length() > 0 ? "," : "") + accounts.get(a, "fundid");
            }
        }
        for (String[] h : holders.rows) {
            if (holders.get(h, "custid").equals(custid)) {
                secuids += (secuids.length() > 0 ? "," : "") + holders.get(h, "secuid");
            }
        }
        return new Reply().packet("", "custid", "fundidlist", "secuidlist", "seed").row(custid, fundids, secuids, seed);
    }

    /**
     * The check of a login by phone token (authtype 5: the device's own code, 2: a code typed from
     * the token): null when authdata is the code of the customer's token at its counter or a little
     * after (the counter then passes it), else the error to show.
     */
    public static String checkToken(Request r, String custid) throws Exception {
        Table tokens = r.server.table("tokens");
        String[] token = tokens.find("custid", custid);
        if (token == null) {
            return "此认证方式没有申请";
        }
        int counter = Integer.parseInt(tokens.get(token, "counter"));
        for (int i = counter; i < counter + WINDOW; i++) {
            if (hotp(tokens.get(token, "seed"), i).equals(r.get("authdata"))) {
                token[tokens.col("counter")] = "" + (i + 1);
                return null;
            }
        }
        return "令牌验证失败";
    }

    // The six-digit HOTP code of seed at counter.
    static String hotp(String seed, long counter) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(seed.getBytes("UTF-8"), "HmacSHA1"));
        byte[] h = mac.doFinal(new byte[] { (byte) (counter >>> 56), (byte) (counter >>> 48), (byte) (counter >>> 40),
                (byte) (counter >>> 32), (byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter });
        int o = h[19] & 15;
        int code = ((h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff)) % 1000000;
        return String.format("%06d", code);
    }

    /**
     * 3750/2: links the capital account to the session's registered mobile (replacing its link),
     * checked by trade password and, for authtype 2 or 5, the token code. isimportccg=1 adds the
     * stocks the account holds to the mobile's watch list. Replies result 1, or 0 and message.
     */
    static Reply link(Request r) throws Exception {
        String[] account = account(r);
        Table accounts = r.server.table("accounts");
        String error = account == null ? "帐号或交易密码错误"
                : r.session == null || r.session.mobile.length() == 0 ? "本机尚未注册"
                : r.get("authtype").equals("0") ? null : checkToken(r, accounts.get(account, "custid"));
        if (error != null) {
            return new Reply().packet("", "result", "message").row(0, error);
        }
        String fundid = accounts.get(account, "fundid");
        Table links = r.server.table("links");
        links.rows.remove(links.find("mobile", r.session.mobile));
        links.rows.add(new String[] { r.session.mobile, accounts.get(account, "custid"), fundid });
        if (r.get("isimportccg").equals("1")) {
            Table positions = r.server.table("positions"), lists = r.server.table("watchlists"), stocks = r.server.table("instruments");
            String[] list = lists.find("mobile", r.session.mobile);
            if (list == null) {
                lists.rows.add(list = new String[] { r.session.mobile, "" });
            }
            for (String[] p : positions.rows) {
                // markets 0 and 2 are Shenzhen (exchid 1), 1 and 3 Shanghai (exchid 2); codes the quotes don't know stay out
                String code = positions.get(p, "stkcode") + "." + (Integer.parseInt(positions.get(p, "market")) % 2 + 1);
                boolean quoted = false;
                for (String[] i : stocks.rows) {
                    quoted |= code.equals(stocks.get(i, "code") + "." + stocks.get(i, "exchid"));
                }
                if (positions.get(p, "fundid").equals(fundid) && quoted && !("|" + list[1] + "|").contains("|" + code + "|")) {
                    list[1] += (list[1].length() > 0 ? "|" : "") + code;
                }
            }
        }
        return new Reply().packet("", "result", "message").row(1, "");
    }
}
