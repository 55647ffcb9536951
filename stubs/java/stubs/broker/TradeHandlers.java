// Stand-in broker server (stubs/, not the broker's real server): the trading requests (tc_mfuncno 500, 3500): trade login, orders, cancels, queries, transfers.
package stubs.broker;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Trade login (3500/6) checks an account of accounts.tsv (by capital account, or by shareholder
 * account of holders.tsv) and its trade password, and gives the device session an authid; every
 * later trade request brings it back in commonParams and acts on that customer's accounts.
 * An order (500/6) goes into orders.tsv: a market-price order, or a limit order whose price
 * reaches the last price (buy at or above, sell at or below), fills at once at the last price
 * (positions.tsv and the cash fundbal of accounts.tsv change); another one stays pending until it
 * is cancelled (500/7), freezing its cash (buy) or shares (sell). The query grids (500/101-110)
 * are computed from that state. rights.tsv holds the convertible bonds and warrants.
 */
final class TradeHandlers {
    static final String[] MARKETS = { "深圳A股", "上海A股", "深圳B股", "上海B股" };
    static final String[] RISKS = { "", "保守型", "稳健型", "平衡型", "成长型", "进取型" };
    static final String BUYS = "0B 0a 0b 0c 0q 0r 03", LIMITS = "0B 0S";

    static void register(BrokerServer server) {
        server.register(3750, 5, r -> new Reply().table("", r.server.table("orgs")));
        server.register(3500, 6, TradeHandlers::login);
        server.register(3500, 7, TradeHandlers::preCheck);
        server.register(3500, 1, TradeHandlers::bondInfo);
        server.register(500, 4, TradeHandlers::etfInfo);
        server.register(3500, 18, TradeHandlers::warrantInfo);
        server.register(500, 6, TradeHandlers::order);
        server.register(3500, 19, TradeHandlers::order);
        server.register(500, 7, TradeHandlers::cancel);
        server.register(500, 82, TradeHandlers::modifyCost);
        server.register(500, 12, TradeHandlers::changePassword);
        server.register(500, 101, TradeHandlers::assets);
        server.register(500, 102, TradeHandlers::positions);
        server.register(500, 103, r -> orders(r, "0", true));
        server.register(500, 104, r -> orders(r, "", true));
        server.register(500, 105, r -> orders(r, "2", true));
        server.register(500, 106, r -> orders(r, "", false));
        server.register(500, 107, r -> orders(r, "2", false));
        server.register(500, 109, r -> orders(r, "2", true));
        server.register(500, 110, r -> orders(r, "2", false));
    }

    /**
     * 3500/6: inputtype Z = capital account (custorgid, when given, must be its branch), 0-3 = the
     * shareholder account of that market (its customer's account in branch custorgid); authtype 2
     * or 5 is a phone-token code. Replies the session parameters (packet 0), the capital account
     * once per shareholder account (packet 1) and the shareholder accounts (packet 2).
     */
    static Reply login(Request r) throws Exception {
        BrokerServer s = r.server;
        Table accounts = s.table("accounts"), holders = s.table("holders");
        String type = r.get("inputtype"), id = r.get("inputid");
        String[] account = null;
        if (type.equals("Z")) {
            account = accounts.find("fundid", id);
            if (account != null && r.get("custorgid").length() > 0 && !r.get("custorgid").equals(accounts.get(account, "orgid"))) {
                account = null;
            }
        } else {
            // the customer's capital account (of branch custorgid, when given); accounts in two
            // branches need the branch
            String custid = null, orgs = "";
            for (String[] h : holders.rows) {
                if (holders.get(h, "market").equals(type) && holders.get(h, "secuid").equals(id)) {
                    custid = holders.get(h, "custid");
                }
            }
            for (String[] a : accounts.rows) {
                String org = accounts.get(a, "orgid");
                if (accounts.get(a, "custid").equals(custid) && (r.get("custorgid").isEmpty() || r.get("custorgid").equals(org))) {
                    account = account == null ? a : account;
                    orgs += orgs.contains(org) ? "" : org + " ";
                }
            }
            if (orgs.length() > 5) {
                return Reply.error("用户资料有多个匹配的营业部");
            }
        }
        if (account == null) {
            return Reply.error("账号不存在");
        }
        if (!accounts.get(account, "trdpwd").equals(r.get("trdpwd"))) {
            return Reply.error("交易密码错误");
        }
        String custid = accounts.get(account, "custid"), authid = s.digits(16);
        String tokenError = r.get("authtype").equals("0") ? null : PushHandlers.checkToken(r, custid);
        if (tokenError != null) {
            return Reply.error(tokenError);
        }
        r.session.data.put("authid:" + authid, custid);
        r.session.data.put("fundid:" + authid, accounts.get(account, "fundid"));
        Reply reply = new Reply().packet("", "custid", "inputtype", "inputid", "authid")
                .row(custid, type, id, authid)
                .packet("", "fundid", "custid", "custname", "orgid", "moneytype", "market", "secuid", "ofriskvalue", "~ofriskvalue");
        List<String[]> own = new ArrayList<String[]>();
        String risk = accounts.get(account, "ofriskvalue");
        for (String[] h : holders.rows) {
            if (holders.get(h, "custid").equals(custid)) {
                own.add(h);
                reply.row(accounts.get(account, "fundid"), custid, accounts.get(account, "custname"), accounts.get(account, "orgid"),
                        accounts.get(account, "moneytype"), holders.get(h, "market"), holders.get(h, "secuid"), risk,
                        RISKS[Integer.parseInt(risk)]);
            }
        }
        reply.packet("", "market", "~market", "secuid");
        for (String[] h : own) {
            reply.row(holders.get(h, "market"), MARKETS[Integer.parseInt(holders.get(h, "market"))], holders.get(h, "secuid"));
        }
        return reply;
    }

    /** The customer of the request's trade login (authid of commonParams); null when it has none. */
    static String customer(Request r) {
        return r.session == null ? null : (String) r.session.data.get("authid:" + r.get("authid"));
    }

    /** The capital account (accounts.tsv row) of the request's fundid, or the one the login was made with; null without a trade login. */
    static String[] account(Request r) throws Exception {
        String custid = customer(r);
        if (custid == null) {
            return null;
        }
        String fundid = r.get("fundid").isEmpty() ? (String) r.session.data.get("fundid:" + r.get("authid")) : r.get("fundid");
        return r.server.table("accounts").find("fundid", fundid, "custid", custid);
    }

    /** Cash not frozen by pending buy orders. */
    static double available(BrokerServer s, String fundid) throws Exception {
        Table accounts = s.table("accounts"), orders = s.table("orders");
        double cash = num(accounts.get(accounts.find("fundid", fundid), "fundbal"));
        for (String[] o : orders.rows) {
            if (orders.get(o, "fundid").equals(fundid) && orders.get(o, "orderstatus").equals("0") && BUYS.contains(orders.get(o, "bsflag"))) {
                cash -= num(orders.get(o, "orderprice")) * num(orders.get(o, "orderqty"));
            }
        }
        return cash;
    }

    /** The position row of the stock, or null. */
    static String[] position(BrokerServer s, String fundid, String stkcode) throws Exception {
        return s.table("positions").find("fundid", fundid, "stkcode", stkcode);
    }

    /** Shares held less those that pending sells freeze. */
    static long availableShares(BrokerServer s, String fundid, String stkcode) throws Exception {
        Table positions = s.table("positions"), orders = s.table("orders");
        String[] p = position(s, fundid, stkcode);
        long qty = p == null ? 0 : (long) num(positions.get(p, "qty"));
        for (String[] o : orders.rows) {
            if (orders.get(o, "fundid").equals(fundid) && orders.get(o, "stkcode").equals(stkcode)
                    && orders.get(o, "orderstatus").equals("0") && !BUYS.contains(orders.get(o, "bsflag"))) {
                qty -= (long) num(orders.get(o, "orderqty"));
            }
        }
        return qty;
    }

    /** The tradable instrument of the code (not an index), or null. */
    static QuoteHandlers.Quote stock(BrokerServer s, String code) throws Exception {
        for (QuoteHandlers.Quote q : QuoteHandlers.all(s)) {
            if (q.get("code").equals(code) && !q.get("classid").equals("2")) {
                return q;
            }
        }
        return null;
    }

    /** The app's market code of an instrument: 0 Shenzhen, 1 Shanghai. */
    static String market(QuoteHandlers.Quote q) {
        return q.get("exchid").equals("1") ? "0" : "1";
    }

    /** The row of rights.tsv (convertible bonds, warrants) of the code, or null. */
    static String[] right(BrokerServer s, String code) throws Exception {
        return s.table("rights").find("code", code);
    }

    /**
     * 3500/7: what the order form needs for a stock: name, the most it can buy with the available
     * cash (whole lots, at price= or the last price) or sell, the price limits (previous close ±10%),
     * the last price, the market. An unknown code gives no row.
     */
    static Reply preCheck(Request r) throws Exception {
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        Reply reply = new Reply().packet("", "stkname", "num", "maxrisevalue", "maxdownvalue", "price", "market");
        QuoteHandlers.Quote q = stock(r.server, r.get("stkcode"));
        if (q == null) {
            return reply;
        }
        String fundid = r.server.table("accounts").get(a, "fundid");
        double last = q.price(0, "close"), prev = q.price(1, "close"), price = r.get("price").isEmpty() ? last : num(r.get("price"));
        long lot = (long) q.lot(), num = !BUYS.contains(r.get("bsflag")) ? availableShares(r.server, fundid, q.get("code"))
                : price <= 0 ? 0 : (long) (available(r.server, fundid) / price / lot) * lot;
        return reply.row(q.get("name"), num, fmt(prev * 1.1), fmt(prev * 0.9), fmt(last), market(q));
    }

    /** 3500/1: a convertible bond to convert (0G) or put back (0H): name, bonds available, conversion or put-back price. */
    static Reply bondInfo(Request r) throws Exception {
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        Table rights = r.server.table("rights");
        String[] b = right(r.server, r.get("stkcode"));
        Reply reply = new Reply().packet("", "stkname", "num", "price", "market", "priceunit");
        if (b == null || !rights.get(b, "kind").equals("bond")) {
            return reply;
        }
        long num = availableShares(r.server, r.server.table("accounts").get(a, "fundid"), r.get("stkcode"));
        return reply.row(rights.get(b, "name"), num, rights.get(b, r.get("bsflag").equals("0H") ? "putprice" : "price"),
                rights.get(b, "market"), "元");
    }

    /** 500/4 (with creditflag: margin trading's pre-check): an ETF to subscribe (03: most units the cash buys) or redeem (04: units held). */
    static Reply etfInfo(Request r) throws Exception {
        if (!r.get("creditflag").isEmpty()) {
            return WealthHandlers.creditCheck(r);
        }
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        Reply reply = new Reply().packet("", "stkname", "num", "fundavl", "price", "market");
        QuoteHandlers.Quote q = stock(r.server, r.get("stkcode"));
        if (q == null || !q.get("classid").equals("5")) {
            return reply;
        }
        String fundid = r.server.table("accounts").get(a, "fundid");
        double cash = available(r.server, fundid), last = q.price(0, "close");
        long num = r.get("bsflag").equals("03") ? (long) (cash / last) : availableShares(r.server, fundid, q.get("code"));
        return reply.row(q.get("name"), num, fmt(cash), fmt(last), market(q));
    }

    /** 3500/18: a warrant: its underlying, exercise price, the cash and the warrants available. */
    static Reply warrantInfo(Request r) throws Exception {
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        Table rights = r.server.table("rights");
        String[] w = right(r.server, r.get("stkcode"));
        Reply reply = new Reply().packet("", "market", "targetstk", "stkname", "exerprice", "fundavl", "stkavl");
        if (w == null || !rights.get(w, "kind").equals("warrant")) {
            return reply;
        }
        String fundid = r.server.table("accounts").get(a, "fundid");
        return reply.row(rights.get(w, "market"), rights.get(w, "target"), rights.get(w, "name"), rights.get(w, "price"),
                fmt(available(r.server, fundid)), availableShares(r.server, fundid, r.get("stkcode")));
    }

    /**
     * 500/6 (with creditflag: a margin order; bsflag: buys 0B and market-price codes, sells 0S and market-price codes, 0G convert,
     * 0H put back, 03/04 ETF subscribe/redeem) and 3500/19 (exercise a warrant): checks the account,
     * the shareholder account of the market, the quantity against cash or shares, the price
     * limits; a buy with chkriskflag=1 by a customer of risk level 1 is answered -88001. Then the
     * order is recorded and, where it fills, carried out.
     */
    static Reply order(Request r) throws Exception {
        if (!r.get("creditflag").isEmpty()) {
            return WealthHandlers.marginOrder(r);
        }
        BrokerServer s = r.server;
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        Table accounts = s.table("accounts"), orders = s.table("orders");
        String fundid = accounts.get(a, "fundid"), code = r.get("stkcode"), flag = r.getInt("tc_mfuncno") == 3500 ? "0E" : r.get("bsflag");
        if (!ownsSecuid(r, accounts.get(a, "custid"))) {
            return Reply.error("股东代码错误");
        }
        long qty = r.getInt("qty");
        if (qty <= 0) {
            return Reply.error("委托数量错误");
        }
        String[] right = right(s, code);
        QuoteHandlers.Quote q = right == null ? stock(s, code) : null;
        if (q == null && right == null) {
            return Reply.error("证券代码不存在");
        }
        String name = q != null ? q.get("name") : s.table("rights").get(right, "name");
        double price = num(r.get("price")), last = q != null ? q.price(0, "close") : price;
        boolean buy = BUYS.contains(flag);
        if (q != null && "0B 0S".contains(flag)) {
            double prev = q.price(1, "close");
            if (price > prev * 1.1 + 0.005 || price < prev * 0.9 - 0.005) {
                return Reply.error("委托价格超出涨跌幅限制");
            }
            if (flag.equals("0B") && qty % (long) q.lot() != 0) {
                return Reply.error("买入数量必须是" + (long) q.lot() + "的整数倍");
            }
        }
        if (buy && r.get("chkriskflag").equals("1") && accounts.get(a, "ofriskvalue").equals("1")) {
            return Reply.error("-88001您的风险承受能力为保守型，买入该证券超出您的风险承受能力，是否继续委托？");
        }
        if (flag.equals("0E")) {
            if (qty * num(s.table("rights").get(right, "price")) > available(s, fundid)) {
                return Reply.error("可用资金不足");
            }
        } else if (buy ? qty * (LIMITS.contains(flag) ? price : last) > available(s, fundid) : qty > availableShares(s, fundid, code)) {
            return Reply.error(buy ? "可用资金不足" : "可用股份不足");
        }
        String ordersno = String.valueOf(100001 + orders.rows.size());
        boolean fills = !LIMITS.contains(flag) || (buy ? price >= last : price <= last);
        orders.rows.add(new String[] { ordersno, fundid, r.get("market"), r.get("secuid"), code, name, flag, fmt(price), "" + qty,
                fills ? "" + qty : "0", fills ? "2" : "0", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE),
                LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")) });
        if (fills) {
            String[] order = orders.rows.get(orders.rows.size() - 1);
            order[orders.col("orderprice")] = fmt(last);
            fill(s, fundid, order, right);
        }
        return new Reply().packet("", "ordersno").row(ordersno);
    }

    // Carries out a filled order: cash and positions change.
    private static void fill(BrokerServer s, String fundid, String[] order, String[] right) throws Exception {
        Table accounts = s.table("accounts"), orders = s.table("orders"), rights = s.table("rights");
        String flag = orders.get(order, "bsflag"), code = orders.get(order, "stkcode");
        long qty = (long) num(orders.get(order, "orderqty"));
        double amount = qty * num(orders.get(order, "orderprice"));
        if (flag.equals("0G") || flag.equals("0E")) {
            // the bond becomes shares at its conversion price (100 face value a bond); the warrant
            // becomes shares for the exercise price
            String target = rights.get(right, "target");
            double conversion = num(rights.get(right, "price"));
            addShares(s, fundid, order, code, -qty, 0);
            long shares = flag.equals("0G") ? (long) (qty * 100 / conversion) : qty;
            addShares(s, fundid, order, target, shares, conversion);
            amount = flag.equals("0G") ? 0 : qty * conversion;
            addCash(accounts, fundid, -amount);
            return;
        }
        boolean buy = BUYS.contains(flag);
        addShares(s, fundid, order, code, buy ? qty : -qty, num(orders.get(order, "orderprice")));
        addCash(accounts, fundid, buy ? -amount : amount);
    }

    private static void addCash(Table accounts, String fundid, double amount) {
        String[] a = accounts.find("fundid", fundid);
        a[accounts.col("fundbal")] = fmt(num(accounts.get(a, "fundbal")) + amount);
    }

    // Adds (or takes) shares; a new position's cost is the price paid, a bought one's the average.
    private static void addShares(BrokerServer s, String fundid, String[] order, String code, long qty, double price) throws Exception {
        Table positions = s.table("positions"), orders = s.table("orders");
        String[] p = position(s, fundid, code);
        if (p == null) {
            QuoteHandlers.Quote q = stock(s, code);
            p = new String[] { fundid, q != null ? market(q) : orders.get(order, "market"), orders.get(order, "secuid"), code, "0", fmt(price) };
            positions.rows.add(p);
        }
        double held = num(positions.get(p, "qty"));
        if (qty > 0 && held + qty > 0) {
            p[positions.col("costprice")] = fmt((held * num(positions.get(p, "costprice")) + qty * price) / (held + qty));
        }
        p[positions.col("qty")] = String.valueOf((long) held + qty);
    }

    // The request's secuid is a shareholder account of the customer in the request's market.
    private static boolean ownsSecuid(Request r, String custid) throws Exception {
        Table holders = r.server.table("holders");
        for (String[] h : holders.rows) {
            if (holders.get(h, "custid").equals(custid) && holders.get(h, "secuid").equals(r.get("secuid"))
                    && holders.get(h, "market").equals(r.get("market"))) {
                return true;
            }
        }
        return false;
    }

    /** 500/7: cancels the pending order ordersno, or every pending order of the account when none is named. */
    static Reply cancel(Request r) throws Exception {
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        Table orders = r.server.table("orders");
        String fundid = r.server.table("accounts").get(a, "fundid"), no = r.get("ordersno");
        int cancelled = 0;
        for (String[] o : orders.rows) {
            if (orders.get(o, "fundid").equals(fundid) && (no.isEmpty() || orders.get(o, "ordersno").equals(no))) {
                if (orders.get(o, "orderstatus").equals("0")) {
                    o[orders.col("orderstatus")] = "6";
                    cancelled++;
                } else if (!no.isEmpty()) {
                    return Reply.error("该委托已" + status(orders.get(o, "orderstatus")) + "，不能撤单");
                }
            }
        }
        if (cancelled == 0) {
            return Reply.error(no.isEmpty() ? "没有可撤销的委托" : "委托不存在");
        }
        return new Reply().packet("", "count").row(cancelled);
    }

    /** 500/82: sets the cost price of a position. */
    static Reply modifyCost(Request r) throws Exception {
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        Table positions = r.server.table("positions");
        String[] p = position(r.server, r.server.table("accounts").get(a, "fundid"), r.get("stkcode"));
        if (p == null || !positions.get(p, "secuid").equals(r.get("secuid"))) {
            return Reply.error("没有该证券的持仓");
        }
        if (num(r.get("costprice")) <= 0) {
            return Reply.error("成本价错误");
        }
        p[positions.col("costprice")] = fmt(num(r.get("costprice")));
        return new Reply().packet("", "msgok").row("成本价已修改为" + p[positions.col("costprice")]);
    }

    /** 500/12: changes the trade password (oldpwd must match) and gives the login a new authid. */
    static Reply changePassword(Request r) throws Exception {
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        Table accounts = r.server.table("accounts");
        if (!accounts.get(a, "trdpwd").equals(r.get("oldpwd"))) {
            return Reply.error("原密码错误");
        }
        if (r.get("newpwd").length() < 6) {
            return Reply.error("新密码至少6位");
        }
        for (String[] each : accounts.rows) {
            if (accounts.get(each, "custid").equals(accounts.get(a, "custid"))) {
                each[accounts.col("trdpwd")] = r.get("newpwd");
            }
        }
        r.session.data.remove("authid:" + r.get("authid"));
        String authid = r.server.digits(16);
        r.session.data.put("authid:" + authid, accounts.get(a, "custid"));
        r.session.data.put("fundid:" + authid, r.session.data.remove("fundid:" + r.get("authid")));
        return new Reply().packet("", "authid").row(authid);
    }

    /** 500/101: the assets of each capital account of the customer (fundseq 0 = the main one): cash, market value. */
    static Reply assets(Request r) throws Exception {
        String custid = customer(r);
        if (custid == null) {
            return notLoggedIn();
        }
        Table accounts = r.server.table("accounts"), positions = r.server.table("positions");
        Reply reply = new Reply().packet("", "~moneytype:币种", "asset:总资产", "fundbal:资金余额", "mktval:证券市值", "fundavl:可用资金",
                "fundid:资金账号", "fundseq:主辅标志");
        int seq = 0;
        for (String[] a : accounts.rows) {
            if (accounts.get(a, "custid").equals(custid)) {
                String fundid = accounts.get(a, "fundid");
                double value = 0;
                for (String[] p : positions.rows) {
                    if (positions.get(p, "fundid").equals(fundid)) {
                        value += num(positions.get(p, "qty")) * lastPrice(r.server, positions.get(p, "stkcode"), positions.get(p, "costprice"));
                    }
                }
                double cash = num(accounts.get(a, "fundbal"));
                reply.row("人民币", fmt(cash + value), fmt(cash), fmt(value), fmt(available(r.server, fundid)), fundid, seq++);
            }
        }
        return reply;
    }

    private static double lastPrice(BrokerServer s, String code, String otherwise) throws Exception {
        QuoteHandlers.Quote q = stock(s, code);
        return q != null ? q.price(0, "close") : num(otherwise);
    }

    /** 500/102: the positions of the account, with market value and profit at the last price. */
    static Reply positions(Request r) throws Exception {
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        BrokerServer s = r.server;
        Table positions = s.table("positions"), rights = s.table("rights");
        String fundid = s.table("accounts").get(a, "fundid");
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] p : positions.rows) {
            String code = positions.get(p, "stkcode");
            if (positions.get(p, "fundid").equals(fundid) && num(positions.get(p, "qty")) > 0) {
                QuoteHandlers.Quote q = stock(s, code);
                double qty = num(positions.get(p, "qty")), cost = num(positions.get(p, "costprice"));
                double last = lastPrice(s, code, positions.get(p, "costprice")), income = (last - cost) * qty;
                rows.add(new Object[] { code, q != null ? q.get("name") : rights.get(right(s, code), "name"), (long) qty,
                        availableShares(s, fundid, code), fmt(cost), fmt(last), fmt(last * qty), fmt(income),
                        income > 0 ? 1 : income < 0 ? 2 : 0, positions.get(p, "market"), positions.get(p, "secuid") });
            }
        }
        return grid(r, new Reply().packet("", "poststr", "stkcode:证券代码", "stkname:证券名称", "qty:股份余额", "stkavl:可用股份",
                "profitprice:成本价", "lastprice:最新价", "mktval:市值", "income:浮动盈亏", "profitflag:盈亏标志", "market:市场",
                "secuid:股东代码"), rows);
    }

    /**
     * The order grids: status "" all orders, "0" the pending (cancellable) ones, "2" the filled ones
     * (deals, fund movements, delivery notes); today's, or those between strdate and enddate.
     * bsflag is the side: 1 buy, 2 sell (the grid's colour).
     */
    static Reply orders(Request r, String status, boolean today) throws Exception {
        String[] a = account(r);
        if (a == null) {
            return notLoggedIn();
        }
        Table orders = r.server.table("orders");
        String fundid = r.server.table("accounts").get(a, "fundid"), now = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String from = today ? now : r.get("strdate"), to = today ? now : r.get("enddate");
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] o : orders.rows) {
            String date = orders.get(o, "orderdate"), flag = orders.get(o, "bsflag");
            if (orders.get(o, "fundid").equals(fundid) && (status.isEmpty() || orders.get(o, "orderstatus").equals(status))
                    && date.compareTo(from) >= 0 && (to.isEmpty() || date.compareTo(to) <= 0)) {
                double amount = num(orders.get(o, "orderprice")) * num(orders.get(o, "matchqty"));
                rows.add(new Object[] { date, orders.get(o, "ordertime"), orders.get(o, "ordersno"), orders.get(o, "stkcode"),
                        orders.get(o, "stkname"), BUYS.contains(flag) ? "买入" : "卖出", orders.get(o, "orderprice"), orders.get(o, "orderqty"),
                        orders.get(o, "matchqty"), fmt(BUYS.contains(flag) ? -amount : amount), status(orders.get(o, "orderstatus")),
                        BUYS.contains(flag) ? 1 : 2, orders.get(o, "market"), orders.get(o, "secuid") });
            }
        }
        return grid(r, new Reply().packet("", "poststr", "orderdate:日期", "ordertime:时间", "ordersno:委托序号", "stkcode:证券代码",
                "stkname:证券名称", "bsname:买卖", "orderprice:价格", "orderqty:委托数量", "matchqty:成交数量", "fundeffect:清算金额",
                "status:状态", "bsflag:买卖标志", "market:市场", "secuid:股东代码"), rows);
    }

    private static String status(String code) {
        return code.equals("0") ? "已报" : code.equals("2") ? "已成" : "已撤";
    }

    /**
     * A page of a query grid: count rows after the row whose poststr is the request's (the first
     * page for an empty one); a row's poststr is its number.
     */
    static Reply grid(Request r, Reply reply, List<Object[]> rows) {
        int from = r.getInt("poststr"), count = r.get("count").isEmpty() ? 20 : r.getInt("count");
        for (int i = from; i < rows.size() && i < from + count; i++) {
            Object[] cells = new Object[rows.get(i).length + 1];
            cells[0] = i + 1;
            System.arraycopy(rows.get(i), 0, cells, 1, cells.length - 1);
            reply.row(cells);
        }
        return reply;
    }

    static Reply notLoggedIn() {
        return Reply.error("交易会话已失效，请重新登录");
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String fmt(double v) {
        return QuoteHandlers.fmt(v + 0.0);
    }
}
