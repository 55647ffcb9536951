// Stand-in broker server (stubs/, not the broker's real server): customer service, profile, branches, account-opening booking and settings requests.
package stubs.broker;

import com.common.crypto.ParamEncoder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile of a registered mobile (3750/1) comes from its linked capital account (links.tsv,
 * 3750/2 links, 3750/3 unlinks): the account, its branch's manager and sales centre
 * (branches.tsv), and the hotline. Sales centres are browsed by area (3750/6, 3750/7). A message
 * to a manager (3502/1) goes into mailbox.tsv, an account-opening booking (3501/35) into
 * bookings.tsv; 3501/8 prefills the booking from the customer. 3780/15 switches the device's push
 * messages (devices.tsv push).
 */
final class ServiceHandlers {

    static void register(BrokerServer server) {
        server.register(3750, 1, ServiceHandlers::profile);
        server.register(3750, 3, ServiceHandlers::unlink);
        server.register(3750, 6, ServiceHandlers::areas);
        server.register(3750, 7, ServiceHandlers::centres);
        server.register(3502, 1, ServiceHandlers::message);
        server.register(3501, 8, ServiceHandlers::bookingInfo);
        server.register(3501, 35, ServiceHandlers::booking);
        server.register(3780, 15, ServiceHandlers::pushSwitch);
    }

    /** The account linked to mobile, or null. */
    private static String[] linked(BrokerServer s, String mobile) throws Exception {
        String[] link = s.table("links").find("mobile", mobile);
        return link == null ? null : s.table("accounts").find("fundid", s.table("links").get(link, "fundid"));
    }

    /** 3750/1: one row per profile item, keyed by column 0. */
    static Reply profile(Request r) throws Exception {
        BrokerServer s = r.server;
        if (s.table("devices").find("mobile", r.get("mobile")) == null) {
            return Reply.error("本机尚未注册");
        }
        Table accounts = s.table("accounts"), branches = s.table("branches");
        String[] account = linked(s, r.get("mobile"));
        Reply reply = new Reply().packet("", "key", "name", "telno", "addr");
        if (account == null) {
            reply.row("fundid", "", "", "");
        } else {
            reply.row("fundid", accounts.get(account, "fundid"), accounts.get(account, "custname"), "");
            String[] branch = branches.find("org_code", accounts.get(account, "orgid"));
            if (branch != null) {
                reply.row("broker_id", branches.get(branch, "manager"), branches.get(branch, "managertel"), "");
                reply.row("org_id", branches.get(branch, "name"), branches.get(branch, "telno"), branches.get(branch, "addr"));
            }
        }
        return reply.row("custserv_id", s.prop("hotline"), s.prop("hotlinetel"), "");
    }

    /** 3750/3: unlinks the session's mobile from its capital account. */
    static Reply unlink(Request r) throws Exception {
        Table links = r.server.table("links");
        String[] link = r.session == null ? null : links.find("mobile", r.session.mobile);
        if (link == null) {
            return new Reply().packet("", "result", "message").row(0, "尚未关联资金帐号");
        }
        links.rows.remove(link);
        return new Reply().packet("", "result", "message").row(1, "");
    }

    /** 3750/6: the areas that have sales centres: id, province, city. */
    static Reply areas(Request r) throws Exception {
        Table branches = r.server.table("branches");
        Reply reply = new Reply().packet("", "areaid", "province", "city");
        List<String> seen = new ArrayList<String>();
        for (String[] b : branches.rows) {
            if (!seen.contains(branches.get(b, "areaid"))) {
                seen.add(branches.get(b, "areaid"));
                reply.row(branches.get(b, "areaid"), branches.get(b, "province"), branches.get(b, "city"));
            }
        }
        return reply;
    }

    /** 3750/7: the sales centres of area provinceid: id, name, phone, address, distance. */
    static Reply centres(Request r) throws Exception {
        Table branches = r.server.table("branches");
        Reply reply = new Reply().packet("", "areaid", "name", "telno", "addr", "distance");
        for (String[] b : branches.rows) {
            if (branches.get(b, "areaid").equals(r.get("provinceid"))) {
                reply.row(branches.get(b, "areaid"), branches.get(b, "name"), branches.get(b, "telno"),
                        branches.get(b, "addr"), branches.get(b, "distance"));
            }
        }
        return reply;
    }

    /** 3502/1: a text from the mobile to the manager whose phone is too. */
    static Reply message(Request r) throws Exception {
        if (r.server.table("branches").find("managertel", r.get("too")) == null) {
            return new Reply().packet("", "result", "message").row(0, "没有这位客户经理");
        }
        r.server.table("mailbox").rows.add(new String[] { r.get("too"), r.get("mobile"), decode(r.get("content")) });
        return new Reply().packet("", "result", "message").row(1, "");
    }

    /** 3501/8: what the booking form starts with: the customer custid, else the one linked to the device. */
    static Reply bookingInfo(Request r) throws Exception {
        BrokerServer s = r.server;
        Table accounts = s.table("accounts");
        String mobile = r.session == null ? "" : r.session.mobile;
        String[] account = r.get("custid").length() > 0 ? accounts.find("custid", r.get("custid")) : linked(s, mobile);
        Reply reply = new Reply().packet("", "name", "um_user_name", "account_code", "broker_mobile", "org_code");
        if (account == null) {
            return reply.row("", mobile, "", "", "");
        }
        String[] branch = s.table("branches").find("org_code", accounts.get(account, "orgid"));
        return reply.row(accounts.get(account, "custname"), mobile, "",
                branch == null ? "" : s.table("branches").get(branch, "managertel"), accounts.get(account, "orgid"));
    }

    /** 3501/35: books an account opening. */
    static Reply booking(Request r) throws Exception {
        if (!r.get("booking_mobile").matches("1[0-9]{10}")) {
            return Reply.error("请输入正确的11位手机号码");
        }
        r.server.table("bookings").rows.add(new String[] { r.get("booking_mobile"), r.get("account_type"),
                decode(r.get("name")), decode(r.get("account_code")), r.get("market_type"), r.get("org_code"),
                r.get("broker_mobile") });
        return new Reply().packet("", "result").row(1);
    }

    /** 3780/15: push messages of the session's device on (operation_type 1) or off (0). */
    static Reply pushSwitch(Request r) throws Exception {
        Table devices = r.server.table("devices");
        String[] device = r.session == null ? null : devices.find("mobile", r.session.mobile);
        if (device == null) {
            return Reply.error("本机尚未注册");
        }
        device[devices.col("push")] = r.get("operation_type").equals("0") ? "0" : "1";
        return new Reply().packet("", "result").row(device[devices.col("push")]);
    }

    private static String decode(String text) {
        return new String(ParamEncoder.decode(text), StandardCharsets.UTF_8);
    }
}
