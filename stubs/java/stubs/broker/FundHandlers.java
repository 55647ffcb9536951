// Stand-in broker server (stubs/, not the broker's real server): the wealth-management requests of open-end funds, JLC, fund plans (ZNDT) and cash management (XJZL).
package stubs.broker;

import com.common.crypto.ParamEncoder;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The funds of funds.tsv are sold to the capital accounts of the trade login: an order (认购 500/34,
 * 申购 35, 赎回 36, 转换 38, 分红设置 39) goes into fundorders.tsv and moves cash (fundbal of
 * accounts.tsv) and shares (fundshares.tsv) at once; a cancel (500/37) moves them back. A purchase
 * needs a fund account at the fund's company (fundaccts.tsv, opened by 500/44) and, when the app
 * asks for the risk check, a customer risk level at least the fund's (else error -88001). Plans
 * (500/1801-1803) live in fundplans.tsv. XJZL (product 931204 of TA 8) is bought after its four
 * opening steps: the fund account at 中登深圳, the risk test (3501/1, 3500/4), the e-signature
 * convention (500/912) and the e-contract (3500/5), kept in fundcusts.tsv with its reserved and
 * participation amounts, automatic participation and withdrawal reservations (500/820-829).
 */
final class FundHandlers {
    static final String[] STATUS = { "正常开放", "发行认购", "", "", "暂停申购" };
    static final String[] RISKS = { "", "低风险", "中低风险", "中等风险", "中高风险", "高风险" };
    static final String[] STYLES = { "", "股票型", "债券型", "混合型", "货币型" };
    static final String[] DIVIDEND = { "红利转投", "现金分红" };
    static final String XJZL = "931204";

    /** The requests on a logged-in capital account go through WealthHandlers.on (the account, or the error without a trade login). */
    static void register(BrokerServer server) {
        WealthHandlers.on(server, 3500, 12, FundHandlers::fundAndCash);
        WealthHandlers.on(server, 100, 24, FundHandlers::planFund);
        WealthHandlers.on(server, 3500, 13, FundHandlers::heldFund);
        WealthHandlers.on(server, 500, 41, FundHandlers::heldFunds);
        server.register(500, 50, r -> {
            String[] f = fund(r, r.get("ofcode"));
            Reply reply = new Reply().packet("", "ofcode", "ofname", "tacode", "nav");
            return f == null ? reply : reply.row(r.get("ofcode"), get(r, f, "ofname"), get(r, f, "tacode"), get(r, f, "nav"));
        });
        server.register(500, 48, r -> taList(r));
        server.register(100, 21, r -> taList(r));
        server.register(100, 22, r -> list(new Reply().packet("", "style", "investstyle"), STYLES));
        server.register(504, 22, r -> list(new Reply().packet("", "style:代码", "investstyle:类型"), STYLES));
        server.register(100, 23, r -> new Reply().packet("", "status", "fundstatus").row(1, "发行认购").row(2, "正常开放").row(3, "暂停申购"));
        WealthHandlers.on(server, 500, 49, FundHandlers::customerInfo);
        WealthHandlers.on(server, 500, 44, FundHandlers::openAccount);
        server.register(3501, 5, r -> {
            String[] f = fund(r, r.get("ofcode"));
            return new Reply().packet("", "prompt").row(f == null ? "" : get(r, f, "prompt"));
        });
        WealthHandlers.on(server, 500, 827, FundHandlers::riskHint);
        WealthHandlers.on(server, 500, 34, (r, a) -> order(r, a, "认购"));
        WealthHandlers.on(server, 500, 35, (r, a) -> order(r, a, "申购"));
        WealthHandlers.on(server, 500, 36, (r, a) -> order(r, a, "赎回"));
        WealthHandlers.on(server, 500, 38, (r, a) -> order(r, a, "转换"));
        WealthHandlers.on(server, 500, 39, (r, a) -> order(r, a, "分红设置"));
        WealthHandlers.on(server, 500, 37, FundHandlers::cancel);
        WealthHandlers.on(server, 500, 121, (r, a) -> orders(r, a, true, true));
        WealthHandlers.on(server, 500, 122, FundHandlers::holdings);
        WealthHandlers.on(server, 500, 123, (r, a) -> orders(r, a, true, false));
        WealthHandlers.on(server, 500, 133, (r, a) -> orders(r, a, false, false));
        server.register(500, 124, r -> funds(r, "jlc"));
        server.register(500, 125, r -> funds(r, ""));
        server.register(3504, 4, FundHandlers::search);
        server.register(100, 26, FundHandlers::search);
        server.register(504, 24, FundHandlers::fundList);
        server.register(504, 25, FundHandlers::ranking);
        server.register(504, 26, FundHandlers::ranking);
        server.register(504, 27, r -> text(r, "基金概况", "intro"));
        server.register(504, 30, r -> text(r, "基金经理", "manager"));
        WealthHandlers.on(server, 500, 1801, FundHandlers::openPlan);
        WealthHandlers.on(server, 500, 1802, FundHandlers::modifyPlan);
        WealthHandlers.on(server, 500, 1803, FundHandlers::stopPlan);
        WealthHandlers.on(server, 500, 126, (r, a) -> plans(r, a, true));
        WealthHandlers.on(server, 500, 134, (r, a) -> plans(r, a, false));
        WealthHandlers.on(server, 3500, 2, FundHandlers::xjzlProduct);
        WealthHandlers.on(server, 3500, 3, FundHandlers::xjzlSteps);
        server.register(3501, 1, FundHandlers::riskQuiz);
        WealthHandlers.on(server, 3500, 4, FundHandlers::riskTest);
        WealthHandlers.on(server, 500, 912, FundHandlers::eSign);
        WealthHandlers.on(server, 3500, 5, FundHandlers::eContract);
        server.register(500, 821, FundHandlers::quota);
        WealthHandlers.on(server, 500, 820, FundHandlers::setReserve);
        WealthHandlers.on(server, 500, 829, FundHandlers::setParticipation);
        WealthHandlers.on(server, 500, 823, FundHandlers::reservation);
        WealthHandlers.on(server, 500, 127, FundHandlers::reservations);
        WealthHandlers.on(server, 500, 128, FundHandlers::autoStatus);
    }

    static String get(Request r, String[] fund, String field) throws Exception {
        return r.server.table("funds").get(fund, field);
    }

    static String[] fund(Request r, String ofcode) throws Exception {
        return r.server.table("funds").find("ofcode", ofcode);
    }

    static String acct(Request r, String[] account, String field) throws Exception {
        return r.server.table("accounts").get(account, field);
    }

    static String today() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static int index(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static Reply list(Reply reply, String[] names) {
        for (int i = 1; i < names.length; i++) {
            reply.row(i, names[i]);
        }
        return reply;
    }

    static Reply taList(Request r) throws Exception {
        Table funds = r.server.table("funds");
        Reply reply = new Reply().packet("", "tacode", "taname");
        List<String> seen = new ArrayList<String>();
        for (String[] f : funds.rows) {
            if (!seen.contains(funds.get(f, "tacode"))) {
                seen.add(funds.get(f, "tacode"));
                reply.row(funds.get(f, "tacode"), funds.get(f, "taname"));
            }
        }
        return reply;
    }

    /** The fund row of the customer's shares of ofcode, or null. */
    static String[] share(Request r, String fundid, String ofcode) throws Exception {
        return r.server.table("fundshares").find("fundid", fundid, "ofcode", ofcode);
    }

    static double shares(Request r, String fundid, String ofcode) throws Exception {
        String[] s = share(r, fundid, ofcode);
        return s == null ? 0 : TradeHandlers.num(r.server.table("fundshares").get(s, "ofavl"));
    }

    static void addShares(Request r, String fundid, String ofcode, double qty) throws Exception {
        Table shares = r.server.table("fundshares");
        String[] s = share(r, fundid, ofcode);
        if (s == null) {
            shares.rows.add(s = new String[] { fundid, ofcode, "0", "0" });
        }
        s[shares.col("ofavl")] = money(TradeHandlers.num(s[shares.col("ofavl")]) + qty);
    }

    static void addCash(Request r, String[] account, double amount) throws Exception {
        Table accounts = r.server.table("accounts");
        account[accounts.col("fundbal")] = money(TradeHandlers.num(accounts.get(account, "fundbal")) + amount);
    }

    static boolean hasTaAccount(Request r, String custid, String tacode) throws Exception {
        return r.server.table("fundaccts").find("custid", custid, "tacode", tacode) != null;
    }

    static String[] customer(Request r, String[] account) throws Exception {
        return r.server.table("fundcusts").find("custid", acct(r, account, "custid"));
    }

    static String cust(Request r, String[] c, String field) throws Exception {
        return r.server.table("fundcusts").get(c, field);
    }

    static void setCust(Request r, String[] c, String field, String value) throws Exception {
        c[r.server.table("fundcusts").col(field)] = value;
    }

    /** 3500/12: the fund (packet 0, no row for an unknown code) and the cash available (packet 1). */
    static Reply fundAndCash(Request r, String[] a) throws Exception {
        return fundInfo(r, a, fund(r, r.get("ofcode")));
    }

    static Reply fundInfo(Request r, String[] a, String[] f) throws Exception {
        Reply reply = new Reply().packet("", "ofcode", "ofname", "tacode", "nav", "ofstatus", "~ofstatus", "ofriskvalue", "~ofriskvalue");
        if (f != null) {
            reply.row(get(r, f, "ofcode"), get(r, f, "ofname"), get(r, f, "tacode"), get(r, f, "nav"), get(r, f, "ofstatus"),
                    STATUS[index(get(r, f, "ofstatus"))], get(r, f, "ofriskvalue"), RISKS[index(get(r, f, "ofriskvalue"))]);
        }
        return reply.packet("", "fundavl").row(money(TradeHandlers.available(r.server, acct(r, a, "fundid"))));
    }

    /** 100/24: a fund open for fixed investment and the cash available. */
    static Reply planFund(Request r, String[] a) throws Exception {
        String[] f = fund(r, r.get("ofcode"));
        if (f != null && !get(r, f, "dtflag").equals("1")) {
            return Reply.error("该基金暂不支持定投");
        }
        return fundInfo(r, a, f);
    }

    /** 3500/13: a held fund's net value, status and available shares. */
    static Reply heldFund(Request r, String[] a) throws Exception {
        String[] f = fund(r, r.get("ofcode"));
        Reply reply = new Reply().packet("", "ofcode", "ofname", "nav", "~ofstatus", "ofavl");
        return f == null ? reply : reply.row(r.get("ofcode"), get(r, f, "ofname"), get(r, f, "nav"),
                STATUS[index(get(r, f, "ofstatus"))], money(shares(r, acct(r, a, "fundid"), r.get("ofcode"))));
    }

    /** 500/41: the funds the capital account holds shares of. */
    static Reply heldFunds(Request r, String[] a) throws Exception {
        Table shares = r.server.table("fundshares");
        Reply reply = new Reply().packet("", "ofcode", "ofname", "ofavl", "tacode");
        for (String[] s : shares.rows) {
            String[] f = fund(r, shares.get(s, "ofcode"));
            if (shares.get(s, "fundid").equals(acct(r, a, "fundid")) && TradeHandlers.num(shares.get(s, "ofavl")) > 0) {
                reply.row(shares.get(s, "ofcode"), get(r, f, "ofname"), shares.get(s, "ofavl"), get(r, f, "tacode"));
            }
        }
        return reply;
    }

    /** 500/49: the customer's details for the fund account form. */
    static Reply customerInfo(Request r, String[] a) throws Exception {
        String[] c = customer(r, a);
        return new Reply().packet("", "custname", "sex", "~sex", "idno", "addr", "postid").row(acct(r, a, "custname"),
                cust(r, c, "sex"), cust(r, c, "sex").equals("2") ? "女" : "男", cust(r, c, "idno"), cust(r, c, "addr"), cust(r, c, "postid"));
    }

    /** 500/44: opens a fund account at the company tacode (or registers the account taacc it has). */
    static Reply openAccount(Request r, String[] a) throws Exception {
        String custid = acct(r, a, "custid"), tacode = r.get("tacode");
        if (r.server.table("funds").find("tacode", tacode) == null) {
            return Reply.error("请选择要开户的基金公司");
        }
        if (hasTaAccount(r, custid, tacode)) {
            return Reply.error("您已开立该基金公司的基金账户");
        }
        if (r.get("telno").isEmpty() || r.get("postid").isEmpty()) {
            return Reply.error("开户资料不完整");
        }
        String taacc = r.get("taacc").isEmpty() ? "F" + tacode + r.server.digits(6) : r.get("taacc");
        r.server.table("fundaccts").rows.add(new String[] { custid, tacode, taacc });
        String[] c = customer(r, a);
        setCust(r, c, "addr", new String(ParamEncoder.decode(r.get("addr")), StandardCharsets.UTF_8));
        setCust(r, c, "postid", r.get("postid"));
        setCust(r, c, "telno", r.get("telno"));
        return new Reply().packet("", "taacc").row(taacc);
    }

    /** 500/827: the risk hint of the fund against the customer's risk level. */
    static Reply riskHint(Request r, String[] a) throws Exception {
        String[] f = fund(r, r.get("ofcode"));
        int fundRisk = f == null ? 0 : index(get(r, f, "ofriskvalue")), own = index(acct(r, a, "ofriskvalue"));
        String hint = "该产品风险等级为" + RISKS[fundRisk] + "，您的风险承受能力为" + TradeHandlers.RISKS[own]
                + (fundRisk > own ? "，产品风险高于您的承受能力。" : "，与您的风险承受能力相匹配。");
        return new Reply().packet("", "hint", "detailhint").row(hint,
                "基金投资有风险，过往业绩不代表未来表现。请仔细阅读基金合同与招募说明书，根据自身风险承受能力审慎选择产品。");
    }

    /** 500/34-39: a fund order. */
    static Reply order(Request r, String[] a, String busi) throws Exception {
        String fundid = acct(r, a, "fundid"), ofcode = r.get("ofcode");
        String[] f = fund(r, ofcode);
        if (f == null) {
            return Reply.error("无此基金：" + ofcode);
        }
        double nav = TradeHandlers.num(get(r, f, "nav")), amount = TradeHandlers.num(r.get("orderamt")), qty = TradeHandlers.num(r.get("orderqty"));
        String other = "", otherQty = "";
        if (busi.equals("认购") || busi.equals("申购")) {
            String status = get(r, f, "ofstatus");
            if (!status.equals(busi.equals("认购") ? "1" : "0")) {
                return Reply.error("该基金当前状态（" + STATUS[index(status)] + "）不可" + busi);
            }
            if (!hasTaAccount(r, acct(r, a, "custid"), get(r, f, "tacode"))) {
                return Reply.error("您尚未开立" + get(r, f, "taname") + "的基金账户，请先开户");
            }
            if (ofcode.equals(XJZL) && !opened(r, customer(r, a))) {
                return Reply.error("您尚未完成现金增利电子签约");
            }
            if (!(amount > 0)) {
                return Reply.error("请输入正确的金额");
            }
            if (amount > TradeHandlers.available(r.server, fundid)) {
                return Reply.error("可用资金不足");
            }
            if (r.get("chkriskflag").equals("1") && index(get(r, f, "ofriskvalue")) > index(acct(r, a, "ofriskvalue"))) {
                return Reply.error("-88001 风险等级不匹配：该基金风险等级高于您的风险承受能力");
            }
            qty = amount / nav;
            addCash(r, a, -amount);
            addShares(r, fundid, ofcode, qty);
        } else if (busi.equals("分红设置")) {
            String[] s = share(r, fundid, ofcode);
            if (s == null) {
                return Reply.error("您未持有该基金");
            }
            s[r.server.table("fundshares").col("dividmethod")] = r.get("dividmethod");
            other = r.get("dividmethod");
        } else {
            if (!(qty > 0) || qty > shares(r, fundid, ofcode)) {
                return Reply.error("可用份额不足");
            }
            if (busi.equals("转换")) {
                String[] to = fund(r, other = r.get("otherofcode"));
                if (to == null || !get(r, to, "tacode").equals(get(r, f, "tacode")) || to == f) {
                    return Reply.error("只能转换为同一基金公司的其他基金");
                }
                double toQty = qty * nav / TradeHandlers.num(get(r, to, "nav"));
                addShares(r, fundid, other, toQty);
                otherQty = money(toQty);
            } else {
                addCash(r, a, qty * nav);
            }
            addShares(r, fundid, ofcode, -qty);
            amount = qty * nav;
        }
        String sno = addOrder(r, fundid, busi, ofcode, amount, qty, other, otherQty);
        return new Reply().packet("", "sno", "msg").row(sno, busi + "委托已提交，委托序号" + sno);
    }

    static String addOrder(Request r, String fundid, String busi, String ofcode, double amount, double qty, String other, String otherQty) throws Exception {
        Table orders = r.server.table("fundorders");
        String sno = "" + (orders.rows.size() + 1);
        orders.rows.add(new String[] { sno, fundid, today(), LocalTime.now().withNano(0).toString(), busi, ofcode, money(amount),
                money(qty), other, otherQty, "0" });
        return sno;
    }

    /** 500/37: cancels a reported fund order of today; its cash and shares move back. */
    static Reply cancel(Request r, String[] a) throws Exception {
        Table orders = r.server.table("fundorders");
        String fundid = acct(r, a, "fundid");
        String[] o = orders.find("sno", r.get("sno"));
        if (o == null || !orders.get(o, "fundid").equals(fundid) || !cancelable(r, o) || !orders.get(o, "orderdate").equals(today())) {
            return Reply.error("该委托不可撤单");
        }
        String busi = orders.get(o, "busi"), ofcode = orders.get(o, "ofcode");
        double amount = TradeHandlers.num(orders.get(o, "orderamt")), qty = TradeHandlers.num(orders.get(o, "orderqty"));
        if (busi.equals("认购") || busi.equals("申购")) {
            addCash(r, a, amount);
            addShares(r, fundid, ofcode, -qty);
        } else if (busi.equals("赎回")) {
            addCash(r, a, -amount);
            addShares(r, fundid, ofcode, qty);
        } else if (busi.equals("转换")) {
            addShares(r, fundid, orders.get(o, "otherofcode"), -TradeHandlers.num(orders.get(o, "otherqty")));
            addShares(r, fundid, ofcode, qty);
        }
        o[orders.col("status")] = "4";
        return new Reply().packet("", "msg").row("撤单请求已提交");
    }

    /** A reported order of a purchase, redemption or conversion (a dividend setting or reservation is not cancelled here). */
    static boolean cancelable(Request r, String[] o) throws Exception {
        Table orders = r.server.table("fundorders");
        return orders.get(o, "status").equals("0") && "认购 申购 赎回 转换".contains(orders.get(o, "busi"));
    }

    static boolean kind(Request r, String[] f) throws Exception {
        return !r.get("jlc").isEmpty() ? get(r, f, "kind").equals("jlc") : !r.get("xjzl").isEmpty() ? get(r, f, "kind").equals("xjzl") : true;
    }

    /** 500/121, 123, 133: the fund orders: today's cancelable, today's, or those from strdate to enddate. */
    static Reply orders(Request r, String[] a, boolean today, boolean cancelable) throws Exception {
        Table orders = r.server.table("fundorders");
        String from = today ? today() : r.get("strdate"), to = today ? today() : r.get("enddate");
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] o : orders.rows) {
            String date = orders.get(o, "orderdate"), status = orders.get(o, "status");
            String[] f = fund(r, orders.get(o, "ofcode"));
            if (orders.get(o, "fundid").equals(acct(r, a, "fundid")) && kind(r, f) && date.compareTo(from) >= 0
                    && (to.isEmpty() || date.compareTo(to) <= 0) && (!cancelable || cancelable(r, o))) {
                rows.add(new Object[] { date, orders.get(o, "ordertime"), orders.get(o, "sno"), orders.get(o, "busi"), orders.get(o, "ofcode"),
                        get(r, f, "ofname"), orders.get(o, "orderamt"), orders.get(o, "orderqty"), orders.get(o, "otherofcode"),
                        status.equals("0") ? "已报" : status.equals("2") ? "已确认" : "已撤单" });
            }
        }
        return TradeHandlers.grid(r, new Reply().packet("", "poststr", "orderdate:委托日期", "ordertime:委托时间", "sno:委托序号",
                "businame:业务", "ofcode:基金代码", "ofname:基金名称", "orderamt:金额", "orderqty:份额", "otherofcode:转入/分红",
                "status:状态"), rows);
    }

    /** 500/122: the fund shares with their value (jlc=1 / xjzl=1: those products only). */
    static Reply holdings(Request r, String[] a) throws Exception {
        Table shares = r.server.table("fundshares");
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] s : shares.rows) {
            String[] f = fund(r, shares.get(s, "ofcode"));
            double qty = TradeHandlers.num(shares.get(s, "ofavl"));
            if (shares.get(s, "fundid").equals(acct(r, a, "fundid")) && qty > 0 && kind(r, f)) {
                rows.add(new Object[] { shares.get(s, "ofcode"), get(r, f, "ofname"), shares.get(s, "ofavl"), get(r, f, "nav"),
                        money(qty * TradeHandlers.num(get(r, f, "nav"))), DIVIDEND[index(shares.get(s, "dividmethod"))], get(r, f, "taname") });
            }
        }
        return TradeHandlers.grid(r, new Reply().packet("", "poststr", "ofcode:基金代码", "ofname:基金名称", "ofavl:可用份额",
                "nav:净值", "marketvalue:市值", "dividmethod:分红方式", "taname:基金公司"), rows);
    }

    /** 500/124 (JLC products), 500/125 (the funds, with their fixed-investment flag): product grids. */
    static Reply funds(Request r, String kind) throws Exception {
        Table funds = r.server.table("funds");
        int width = kind.isEmpty() ? 7 : 6;
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] f : funds.rows) {
            if ((kind.isEmpty() || funds.get(f, "kind").equals(kind)) && !funds.get(f, "kind").equals("xjzl")) {
                rows.add(Arrays.copyOf(new Object[] { funds.get(f, "ofcode"), funds.get(f, "ofname"), funds.get(f, "nav"),
                        STATUS[index(funds.get(f, "ofstatus"))], RISKS[index(funds.get(f, "ofriskvalue"))], funds.get(f, "taname"),
                        funds.get(f, "dtflag") }, width));
            }
        }
        return TradeHandlers.grid(r, new Reply().packet("", Arrays.copyOf(new String[] { "poststr", "ofcode:代码", "ofname:名称", "nav:净值",
                "~ofstatus:状态", "~ofriskvalue:风险等级", "taname:管理人", "schedueleflag:可定投" }, width + 1)), rows);
    }

    /** The fund rows of a query reply: poststr, SecuAbbr, nav, ~ofstatus, TradingCode (column 4, EditSelectedFund), ... */
    static Reply fundRows(Request r, List<String[]> list, String extra, String field) throws Exception {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] f : list) {
            rows.add(new Object[] { get(r, f, "ofname"), get(r, f, "nav"), STATUS[index(get(r, f, "ofstatus"))], get(r, f, "ofcode"),
                    RISKS[index(get(r, f, "ofriskvalue"))], STYLES[index(get(r, f, "style"))], get(r, f, "taname"),
                    field == null ? "" : get(r, f, field) });
        }
        return TradeHandlers.grid(r, new Reply().packet("", "poststr", "SecuAbbr:基金简称", "nav:单位净值", "~ofstatus:状态",
                "TradingCode:基金代码", "~ofriskvalue:风险等级", "investstyle:类型", "taname:基金公司", extra), rows);
    }

    /** 3504/4 and 100/26: the funds matching the filters tacode, style, status (1 subscription, 2 open, 3 suspended), ofname (encoded name or code part), ofcode. */
    static Reply search(Request r) throws Exception {
        Table funds = r.server.table("funds");
        String name = r.get("ofname").isEmpty() ? "" : new String(ParamEncoder.decode(r.get("ofname")), StandardCharsets.UTF_8);
        String status = r.get("status").equals("1") ? "1" : r.get("status").equals("2") ? "0" : r.get("status").equals("3") ? "4" : "";
        List<String[]> list = new ArrayList<String[]>();
        for (String[] f : funds.rows) {
            if ((r.get("tacode").isEmpty() || funds.get(f, "tacode").equals(r.get("tacode")))
                    && (r.get("style").isEmpty() || funds.get(f, "style").equals(r.get("style")))
                    && (status.isEmpty() || funds.get(f, "ofstatus").equals(status))
                    && (r.get("ofcode").isEmpty() || funds.get(f, "ofcode").equals(r.get("ofcode")))
                    && (funds.get(f, "ofname").contains(name) || funds.get(f, "ofcode").contains(name)) && !funds.get(f, "kind").equals("xjzl")) {
                list.add(f);
            }
        }
        return fundRows(r, list, "rating:评级", "rating");
    }

    /** 504/24: the funds of the ofcode list (in its order), else those open for subscription (status 1) or purchase (2). */
    static Reply fundList(Request r) throws Exception {
        Table funds = r.server.table("funds");
        List<String[]> list = new ArrayList<String[]>();
        if (!r.get("ofcode").isEmpty() || r.get("status").isEmpty()) {
            for (String code : r.get("ofcode").split(",")) {
                if (fund(r, code) != null) {
                    list.add(fund(r, code));
                }
            }
        } else {
            for (String[] f : funds.rows) {
                if (funds.get(f, "ofstatus").equals(r.get("status").equals("1") ? "1" : "0") && !funds.get(f, "kind").equals("xjzl")) {
                    list.add(f);
                }
            }
        }
        return fundRows(r, list, "rating:评级", "rating");
    }

    /** 504/25 (ordertype 1-5: return over a day ... a year) and 504/26 (rating): the funds of a style, best first. */
    static Reply ranking(Request r) throws Exception {
        Table funds = r.server.table("funds");
        String field = r.get("tc_sfuncno").equals("26") ? "rating" : new String[] { "r1d", "r1w", "r1m", "r6m", "r1y" }[Math.max(0, Math.min(4, r.getInt("ordertype") - 1))];
        List<String[]> list = new ArrayList<String[]>();
        for (String[] f : funds.rows) {
            if (funds.get(f, "style").equals(r.get("style")) && funds.get(f, "kind").equals("of") && !funds.get(f, "ofstatus").equals("1")) {
                list.add(f);
            }
        }
        list.sort((x, y) -> field.equals("rating") ? funds.get(y, field).length() - funds.get(x, field).length()
                : Double.compare(TradeHandlers.num(funds.get(y, field)), TradeHandlers.num(funds.get(x, field))));
        return fundRows(r, list, field.equals("rating") ? "rating:评级" : "growth:区间收益(%)", field);
    }

    /** 504/27, 504/30: a fund's overview or manager text. */
    static Reply text(Request r, String title, String field) throws Exception {
        String[] f = fund(r, r.get("ofcode"));
        return f == null ? Reply.error("无此基金数据") : new Reply().packet("", "title", "content").row(get(r, f, "ofname") + title, get(r, f, field));
    }

    static String[] plan(Request r, String fundid, String ofcode) throws Exception {
        Table plans = r.server.table("fundplans");
        for (String[] p : plans.rows) {
            if (plans.get(p, "fundid").equals(fundid) && plans.get(p, "ofcode").equals(ofcode) && plans.get(p, "status").equals("0")) {
                return p;
            }
        }
        return null;
    }

    /** The error of a plan's fields, or null. */
    static String planError(Request r) {
        int day = r.getInt("sendday");
        if (!(TradeHandlers.num(r.get("orderamt")) > 0)) {
            return "请输入正确的定投金额";
        }
        if (!r.get("begindate").matches("\\d{8}") || r.get("enddate").compareTo(r.get("begindate")) <= 0) {
            return "结束日期须晚于开始日期";
        }
        return day < 1 || day > (r.get("actionmode").equals("1") ? 5 : 28) ? "扣款日有误" : null;
    }

    /** 500/1801: opens a plan. */
    static Reply openPlan(Request r, String[] a) throws Exception {
        String fundid = acct(r, a, "fundid"), ofcode = r.get("ofcode"), error = planError(r);
        String[] f = fund(r, ofcode);
        if (f == null || !get(r, f, "dtflag").equals("1")) {
            return Reply.error("该基金暂不支持定投");
        }
        if (!hasTaAccount(r, acct(r, a, "custid"), get(r, f, "tacode"))) {
            return Reply.error("您尚未开立" + get(r, f, "taname") + "的基金账户，请先开户");
        }
        if (plan(r, fundid, ofcode) != null) {
            return Reply.error("该基金已开通定投");
        }
        if (error != null) {
            return Reply.error(error);
        }
        if (r.get("chkriskflag").equals("1") && index(get(r, f, "ofriskvalue")) > index(acct(r, a, "ofriskvalue"))) {
            return Reply.error("-88001 风险等级不匹配：该基金风险等级高于您的风险承受能力");
        }
        Table plans = r.server.table("fundplans");
        String sno = "" + (plans.rows.size() + 1);
        plans.rows.add(new String[] { sno, fundid, ofcode, r.get("orderamt"), r.get("begindate"), r.get("enddate"), r.get("actionmode"),
                r.get("sendday"), "0" });
        return new Reply().packet("", "sno", "msg").row(sno, "定投已开通");
    }

    /** 500/1802: changes the active plan of the fund. */
    static Reply modifyPlan(Request r, String[] a) throws Exception {
        String[] p = plan(r, acct(r, a, "fundid"), r.get("ofcode"));
        String error = planError(r);
        if (p == null || error != null) {
            return Reply.error(p == null ? "没有该基金的定投计划" : error);
        }
        Table plans = r.server.table("fundplans");
        for (String field : new String[] { "orderamt", "begindate", "enddate", "actionmode", "sendday" }) {
            p[plans.col(field)] = r.get(field);
        }
        return new Reply().packet("", "msg").row("定投已修改");
    }

    /** 500/1803: stops the active plan of the fund. */
    static Reply stopPlan(Request r, String[] a) throws Exception {
        String[] p = plan(r, acct(r, a, "fundid"), r.get("ofcode"));
        if (p == null) {
            return Reply.error("没有该基金的定投计划");
        }
        p[r.server.table("fundplans").col("status")] = "1";
        return new Reply().packet("", "msg").row("定投已终止");
    }

    /** 500/126 (active plans), 500/134 (every plan). */
    static Reply plans(Request r, String[] a, boolean active) throws Exception {
        Table plans = r.server.table("fundplans");
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] p : plans.rows) {
            String[] f = fund(r, plans.get(p, "ofcode"));
            boolean weekly = plans.get(p, "actionmode").equals("1");
            if (plans.get(p, "fundid").equals(acct(r, a, "fundid")) && (!active || plans.get(p, "status").equals("0"))) {
                rows.add(new Object[] { plans.get(p, "ofcode"), get(r, f, "ofname"), get(r, f, "nav"), plans.get(p, "orderamt"),
                        plans.get(p, "begindate"), plans.get(p, "enddate"), weekly ? "每周" : "每月",
                        weekly ? "周" + "一二三四五".charAt(index(plans.get(p, "sendday")) - 1) : plans.get(p, "sendday") + "日",
                        plans.get(p, "status").equals("0") ? "执行中" : "已终止", plans.get(p, "actionmode"), plans.get(p, "sendday"), get(r, f, "tacode") });
            }
        }
        return TradeHandlers.grid(r, new Reply().packet("", "poststr", "ofcode:基金代码", "ofname:基金名称", "nav:净值", "orderamt:定投金额",
                "begindate:开始日期", "enddate:结束日期", "~actionmode:扣款周期", "~sendday:扣款日", "~status:状态", "actionmode:周期",
                "sendday:扣款日", "tacode:基金公司"), rows);
    }

    /** The four XJZL opening steps of a customer: done (1) or not (0). */
    static String[] steps(Request r, String[] c) throws Exception {
        return new String[] { hasTaAccount(r, cust(r, c, "custid"), "8") ? "1" : "0", cust(r, c, "risktest"),
                cust(r, c, "signatureno").isEmpty() ? "0" : "1", cust(r, c, "econtract") };
    }

    static boolean opened(Request r, String[] c) throws Exception {
        return String.join("", steps(r, c)).equals("1111");
    }

    /** 3500/2: the XJZL product. */
    static Reply xjzlProduct(Request r, String[] a) throws Exception {
        String[] f = fund(r, r.get("ofcode"));
        if (f == null) {
            return Reply.error("无此产品");
        }
        return new Reply().packet("", "ofcode", "ofname", "expect_yield", "yield_date", "content", "ofstatus", "~ofstatus").row(
                get(r, f, "ofcode"), get(r, f, "ofname"), get(r, f, "r1y"), LocalDate.now().minusDays(1).toString(), get(r, f, "intro"),
                get(r, f, "ofstatus"), STATUS[index(get(r, f, "ofstatus"))]);
    }

    /** 3500/3: the opening steps (packet 1: sign_value, remind per step). */
    static Reply xjzlSteps(Request r, String[] a) throws Exception {
        String[] done = steps(r, customer(r, a));
        Reply reply = new Reply().packet("", "content").row("开通现金增利须依次完成以下四个步骤：开立中登深圳账户、风险承受能力测评、签署电子签名约定书、签署电子合同。")
                .packet("", "sign_value", "remind");
        for (String d : done) {
            reply.row(d, "");
        }
        return reply;
    }

    /** 3501/1: the risk test's questions. */
    static Reply riskQuiz(Request r) throws Exception {
        Table quiz = r.server.table("riskquiz");
        Reply reply = new Reply().packet("", "title").row("风险承受能力测评问卷").packet("", "question", "answer_option");
        for (String[] q : quiz.rows) {
            reply.row(quiz.get(q, "question"), quiz.get(q, "answer_option"));
        }
        return reply;
    }

    /** 3500/4: scores the answers ("1:2,2:4", every question answered) into the customer's risk level. */
    static Reply riskTest(Request r, String[] a) throws Exception {
        Table quiz = r.server.table("riskquiz");
        String[] answers = r.get("answers").split(",");
        if (answers.length != quiz.rows.size()) {
            return new Reply().packet("", "result", "message").row(0, "请回答全部问题");
        }
        int score = 0;
        for (String answer : answers) {
            String[] qa = answer.split(":");
            score += index(quiz.get(quiz.rows.get(index(qa[0]) - 1), "scores").split("\\|")[index(qa[1]) - 1]);
        }
        int level = Math.max(1, Math.min(5, (score - answers.length) * 5 / (answers.length * 3) + 1));
        a[r.server.table("accounts").col("ofriskvalue")] = "" + level;
        setCust(r, customer(r, a), "risktest", "1");
        return new Reply().packet("", "result", "message").row(1, "测评完成，您的风险承受能力为" + TradeHandlers.RISKS[level]);
    }

    /** 500/912: signs the e-signature convention (after steps 1 and 2). */
    static Reply eSign(Request r, String[] a) throws Exception {
        String[] c = customer(r, a), done = steps(r, c);
        if (!done[0].equals("1") || !done[1].equals("1")) {
            return Reply.error("请先完成开户与风险承受能力测评");
        }
        if (cust(r, c, "signatureno").isEmpty()) {
            setCust(r, c, "signatureno", "ES" + r.server.digits(10));
        }
        return new Reply().packet("", "signatureno").row(cust(r, c, "signatureno"));
    }

    /** 3500/5: signs the e-contract (after steps 1-3). */
    static Reply eContract(Request r, String[] a) throws Exception {
        String[] c = customer(r, a), done = steps(r, c);
        if (!done[2].equals("1")) {
            return new Reply().packet("", "result", "message").row(0, "请先签署电子签名约定书");
        }
        setCust(r, c, "econtract", "1");
        return new Reply().packet("", "result", "message").row(1, "电子合同签署成功");
    }

    /** 500/821: the product and, for a trade login, the reserved and participation amounts. */
    static Reply quota(Request r) throws Exception {
        String[] f = fund(r, r.get("ofcode")), a = TradeHandlers.account(r);
        if (f == null) {
            return Reply.error("无此产品");
        }
        String[] c = a == null ? null : customer(r, a);
        return new Reply().packet("", "ofcode", "ofname", "content", "cashonhand", "actamt").row(get(r, f, "ofcode"), get(r, f, "ofname"),
                "保留额度以内的资金不参与现金增利；参与额度为每日自动参与的上限，0为不设上限。", c == null ? "" : cust(r, c, "cashonhand"),
                c == null ? "" : cust(r, c, "actamt"));
    }

    static Reply xjzlOnly(Request r, String[] c) throws Exception {
        if (!r.get("ofcode").equals(XJZL)) {
            return Reply.error("无此产品");
        }
        return opened(r, c) ? null : Reply.error("您尚未完成现金增利电子签约");
    }

    /** 500/820: actkind A sets the reserved amount (cashonhand); 0 starts, 1 stops automatic participation. */
    static Reply setReserve(Request r, String[] a) throws Exception {
        String[] c = customer(r, a);
        Reply error = xjzlOnly(r, c);
        if (error != null) {
            return error;
        }
        String kind = r.get("actkind");
        if (kind.equals("A")) {
            if (!(TradeHandlers.num(r.get("cashonhand")) >= 0) || r.get("cashonhand").isEmpty()) {
                return Reply.error("预留金额输入有误");
            }
            setCust(r, c, "cashonhand", money(TradeHandlers.num(r.get("cashonhand"))));
            return new Reply().packet("", "msg").row("保留额度已设置为" + cust(r, c, "cashonhand") + "元");
        }
        if (!kind.equals("0") && !kind.equals("1")) {
            return Reply.error("操作类型有误");
        }
        setCust(r, c, "auto", kind.equals("0") ? "1" : "0");
        return new Reply().packet("", "msg").row(kind.equals("0") ? "已签署自动参与、退出确认书" : "已取消自动参与");
    }

    /** 500/829: sets the participation amount. */
    static Reply setParticipation(Request r, String[] a) throws Exception {
        String[] c = customer(r, a);
        Reply error = xjzlOnly(r, c);
        if (error != null || !(TradeHandlers.num(r.get("actamt")) >= 0) || r.get("actamt").isEmpty()) {
            return error != null ? error : Reply.error("参与额度输入有误");
        }
        setCust(r, c, "actamt", money(TradeHandlers.num(r.get("actamt"))));
        return new Reply().packet("", "msg").row("参与额度已设置为" + cust(r, c, "actamt") + "元");
    }

    /** 500/823: appflag 1 reserves a withdrawal of orderamt (at most the XJZL value held), 0 cancels reservation reservesno. */
    static Reply reservation(Request r, String[] a) throws Exception {
        String[] c = customer(r, a);
        Reply error = xjzlOnly(r, c);
        if (error != null) {
            return error;
        }
        String fundid = acct(r, a, "fundid");
        Table orders = r.server.table("fundorders");
        if (r.get("appflag").equals("0")) {
            String[] o = orders.find("sno", r.get("reservesno"));
            if (o == null || !orders.get(o, "fundid").equals(fundid) || !orders.get(o, "busi").equals("预约取款") || !orders.get(o, "status").equals("0")) {
                return Reply.error("该预约不可撤销");
            }
            o[orders.col("status")] = "4";
            return new Reply().packet("", "msg").row("预约取款已撤销");
        }
        double amount = TradeHandlers.num(r.get("orderamt")), reserved = 0;
        for (String[] o : orders.rows) {
            if (orders.get(o, "fundid").equals(fundid) && orders.get(o, "busi").equals("预约取款") && orders.get(o, "status").equals("0")) {
                reserved += TradeHandlers.num(orders.get(o, "orderamt"));
            }
        }
        if (!(amount > 0) || amount + reserved > shares(r, fundid, XJZL)) {
            return Reply.error("预约金额超过可取金额");
        }
        String sno = addOrder(r, fundid, "预约取款", XJZL, amount, amount, "", "");
        return new Reply().packet("", "msg").row("预约取款已受理，预约序号" + sno);
    }

    /** 500/127: the pending withdrawal reservations. */
    static Reply reservations(Request r, String[] a) throws Exception {
        Table orders = r.server.table("fundorders");
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] o : orders.rows) {
            if (orders.get(o, "fundid").equals(acct(r, a, "fundid")) && orders.get(o, "busi").equals("预约取款") && orders.get(o, "status").equals("0")) {
                rows.add(new Object[] { orders.get(o, "orderdate"), orders.get(o, "sno"), orders.get(o, "ofcode"), orders.get(o, "orderamt"), "已预约" });
            }
        }
        return TradeHandlers.grid(r, new Reply().packet("", "poststr", "reservedate:预约日期", "reservesno:预约序号", "ofcode:产品代码",
                "orderamt:申请金额", "status:状态"), rows);
    }

    /** 500/128: automatic participation: actkind 0 signed (on) / 1 not; open_status 1 on / 0 off. */
    static Reply autoStatus(Request r, String[] a) throws Exception {
        boolean on = cust(r, customer(r, a), "auto").equals("1");
        return new Reply().packet("", "actkind", "open_status", "remind").row(on ? "0" : "1", on ? "1" : "0",
                on ? "您已参与自动参与、退出，可申请取消。" : "您尚未参与自动参与、退出，可申请参与。");
    }
}
