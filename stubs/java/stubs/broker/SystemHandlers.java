// Stand-in broker server (stubs/, not the broker's real server): the system requests (tc_mfuncno
// 100): device login, config download and registration; the texts by alias (3501/7, 504/5).
package stubs.broker;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Iterator;

final class SystemHandlers {

    static void register(BrokerServer server) {
        server.register(100, 1, SystemHandlers::login);
        server.register(100, 2, SystemHandlers::config);
        server.register(100, 3, SystemHandlers::registerMobile);
        server.register(100, 4, SystemHandlers::registerBySms);
        server.register(3501, 7, SystemHandlers::text);
        server.register(504, 5, SystemHandlers::text);
    }

    /** 3501/7 (usage notes) and 504/5 (logon tips): the text of stubs/data/texts.tsv named by alias. */
    static Reply text(Request r) throws Exception {
        Table texts = r.server.table("texts");
        String[] row = texts.find("alias", r.get("alias"));
        if (row == null) {
            return Reply.error("没有找到内容（" + r.get("alias") + "）");
        }
        return new Reply().packet("", "content", "title").row(texts.get(row, "content"), texts.get(row, "title"));
    }

    /**
     * 100/1: the device login. userKey becomes the session key. A registered mobile (loginType 1)
     * must bring the digest of its id and serial; an unknown one gets isok 0 (go register).
     */
    static Reply login(Request r) throws Exception {
        BrokerServer s = r.server;
        Table devices = s.table("devices");
        String id = r.get("loginID");
        String[] device = r.get("loginType").equals("1") ? devices.find("mobile", id) : null;
        if (device != null && !digest(id + devices.get(device, "serial")).equals(r.get("loginPwd"))) {
            return Reply.error("终端认证失败，请重新注册");
        }
        Session session = s.newSession(r.get("userKey"));
        if (session == null) {
            return Reply.error("登录失败：无效的会话密钥");
        }
        if (device != null) {
            session.mobile = id;
        }
        return new Reply().packet("", "isok", "session", "prd_soft_versn", "reginfo", "help", "popmsg", "refresh",
                "servurl", "prd_updateinfo").row(device != null ? 1 : 0, session.id, s.prop("version"),
                s.prop("reginfo"), s.prop("help"), s.prop("popmsg"), s.prop("refresh"), s.prop("servurl"),
                s.prop("updateinfo"));
    }

    /**
     * 100/2: the menu (sys.menu), the system config (sys.conf) and the ranking options (sys.rank),
     * when the config version of curver (characters 6 to 9) is older than the server's; else an
     * empty packet.
     */
    static Reply config(Request r) throws Exception {
        BrokerServer s = r.server;
        if (configVersion(r.get("curver")).compareTo(configVersion(s.prop("version"))) >= 0) {
            return new Reply().packet("");
        }
        return new Reply().table("sys.menu", s.table("sys.menu")).table("sys.conf", s.table("sys.conf"))
                .table("sys.rank", s.table("sys.rank"));
    }

    // The config version: characters 6 to 9 of "A.B.C.NNNN.D.E"; "" for a shorter text.
    private static String configVersion(String version) {
        return version.length() >= 10 ? version.substring(6, 10) : "";
    }

    /** 100/3: registers the typed mobile number; the reply's field 0 is its new serial. */
    static Reply registerMobile(Request r) throws Exception {
        String mobile = r.get("mobile");
        if (!mobile.matches("1[0-9]{10}")) {
            return Reply.error("请输入正确的11位手机号码");
        }
        return new Reply().packet("", "serial").row(enroll(r, mobile));
    }

    /**
     * 100/4: the quick registration. Once the gateway has a text message holding rand_series, its
     * sender is registered and the reply carries mobile and serial; until then an error.
     */
    static Reply registerBySms(Request r) throws Exception {
        String rand = r.get("rand_series");
        for (Iterator<String[]> it = r.server.smsInbox.iterator(); it.hasNext();) {
            String[] sms = it.next();
            if (rand.length() > 0 && sms[1].contains(rand)) {
                it.remove();
                return new Reply().packet("", "mobile", "serial").row(sms[0], enroll(r, sms[0]));
            }
        }
        return Reply.error("尚未收到您的注册短信，请稍后再试");
    }

    // Gives the mobile a new serial, replacing its old registration; the session is now this mobile's.
    private static String enroll(Request r, String mobile) throws Exception {
        BrokerServer s = r.server;
        if (r.session != null) {
            r.session.mobile = mobile;
        }
        Table devices = s.table("devices");
        devices.rows.remove(devices.find("mobile", mobile));
        String serial = s.digits(8);
        devices.rows.add(new String[] { mobile, serial, "1" });
        return serial;
    }

    /** The login digest: MD5 of the UTF-8 text as 32 lower-case hex digits (ResponseParser.digest). */
    static String digest(String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }
}
