// Stand-in broker server (stubs/, not the broker's real server): the wealth-management requests of the cash product (JTL), the fund accounts (JSF), margin trading (RZRQ) and new-stock subscription (SGB).
package stubs.broker;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every request here needs the trade login (TradeHandlers.customer) and acts on the capital account
 * its fundid names (or the customer's first one): cash is fundbal of accounts.tsv. JTL: products
 * jtl.tsv, orders and holdings jtlholds.tsv, signed e-contracts signs.tsv, agreement texts
 * contracts.tsv. JSF: the bank of each capital account banks.tsv, the transfer records
 * transfers.tsv. RZRQ: the margin account credit.tsv, its securities collateral.tsv, the shares
 * sold short shorts.tsv, the margin securities marginsec.tsv; credit orders go to orders.tsv. SGB:
 * the issues newstocks.tsv, the subscriptions subscriptions.tsv.
 */
final class WealthHandlers {

    /** A request on a logged-in capital account (a row of accounts.tsv). */
    interface Op {
        Reply handle(Request r, String[] account) throws Exception;
    }

    static void register(BrokerServer server) {
        on(server, 500, 54, WealthHandlers::jtlProducts);
        on(server, 3500, 17, WealthHandlers::jtlProduct);
        on(server, 3500, 21, WealthHandlers::jtlSigned);
        on(server, 500, 9015, WealthHandlers::jtlSign);
        on(server, 500, 56, WealthHandlers::jtlBuy);
        on(server, 500, 58, WealthHandlers::jtlEnd);
        on(server, 500, 4015, WealthHandlers::jtlHoldFlag);
        on(server, 500, 111, (r, a) -> jtlList(r, a, "持有", null));
        on(server, 500, 112, (r, a) -> jtlList(r, a, null, today()));
        on(server, 500, 130, (r, a) -> jtlList(r, a, null, null));
        server.register(501, 31, WealthHandlers::agreement);
        on(server, 500, 83, WealthHandlers::fundAccounts);
        on(server, 500, 113, WealthHandlers::fundAccountGrid);
        on(server, 500, 84, WealthHandlers::accountTransfer);
        on(server, 500, 85, (r, a) -> new Reply().packet("", "fundcash").row(money(cash(r, a))));
        on(server, 3500, 9, (r, a) -> bankList(r, a, "1", "2"));
        on(server, 500, 20, (r, a) -> bankList(r, a, "4"));
        on(server, 500, 21, WealthHandlers::bankTransfer);
        on(server, 500, 67, WealthHandlers::bankBalance);
        on(server, 500, 108, WealthHandlers::transfers);
        on(server, 500, 22, WealthHandlers::transfers);
        on(server, 500, 114, (r, a) -> new Reply().packet("", "repay", "mayrepay").row(money(debt(r, a)),
                money(Math.max(0, Math.min(debt(r, a), cash(r, a))))));
        on(server, 500, 75, (r, a) -> new Reply().packet("", "findebt").row("融资负债：" + money(debt(r, a))));
        on(server, 500, 76, WealthHandlers::cashRepay);
        on(server, 500, 115, (r, a) -> holdings(r, a, "shorts", "qty:融券负债"));
        on(server, 500, 116, (r, a) -> holdings(r, a, "shorts", "qty:融券负债", "stkavl:可用数量"));
        on(server, 500, 135, (r, a) -> holdings(r, a, "collateral", "stkavl:可用数量"));
        on(server, 500, 117, (r, a) -> holdings(r, a, r.get("busiflag").equals("1") ? "collateral" : "positions", "stkavl:可划转数量"));
        on(server, 500, 74, WealthHandlers::creditAssets);
        on(server, 500, 70, WealthHandlers::creditLimit);
        on(server, 500, 120, WealthHandlers::creditAssets);
        on(server, 500, 86, (r, a) -> new Reply().packet("", "repayflag").row(credit(r, a, "autorepay")));
        on(server, 500, 87, WealthHandlers::setAutoRepay);
        on(server, 500, 118, (r, a) -> marginSecurities(r, true));
        on(server, 500, 119, (r, a) -> marginSecurities(r, false));
        on(server, 500, 129, WealthHandlers::newStocks);
        on(server, 3500, 14, WealthHandlers::newStock);
        on(server, 3500, 15, WealthHandlers::subscriptionPlan);
        on(server, 3500, 16, WealthHandlers::subscribe);
        on(server, 500, 131, (r, a) -> subscriptions(r, a, true));
        on(server, 500, 132, (r, a) -> subscriptions(r, a, false));
    }

    static void on(BrokerServer server, int m, int s, Op op) {
        server.register(m, s, r -> {
            String[] account = TradeHandlers.account(r);
            return account == null ? TradeHandlers.notLoggedIn() : op.handle(r, account);
        });
    }

    static String today() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Whether the yyyyMMdd date lies from the request's strdate to its enddate (either open when absent). */
    static boolean within(Request r, String date) {
        return (r.get("strdate").isEmpty() || date.compareTo(r.get("strdate")) >= 0)
                && (r.get("enddate").isEmpty() || date.compareTo(r.get("enddate")) <= 0);
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException ex) {
            return Double.NaN;
        }
    }

    static String fundid(Request r, String[] account) throws Exception {
        return r.server.table("accounts").get(account, "fundid");
    }

    /** The cash of a capital account not frozen by pending orders. */
    static double cash(Request r, String[] account) throws Exception {
        return TradeHandlers.available(r.server, fundid(r, account));
    }

    /** Adds amount (less than 0: takes it) to the account's cash. */
    static void addCash(Request r, String[] account, double amount) throws Exception {
        Table accounts = r.server.table("accounts");
        account[accounts.col("fundbal")] = money(number(accounts.get(account, "fundbal")) + amount);
    }

    static void set(Table t, String[] row, String field, String value) {
        row[t.col(field)] = value;
    }

    // ---- JTL ----

    /** 500/54: the JTL products (the buy page's list, the product grid). */
    static Reply jtlProducts(Request r, String[] account) throws Exception {
        Table jtl = r.server.table("jtl");
        Reply reply = new Reply().packet("", "stkcode:产品代码", "stkname:产品名称", "market", "dueprice:当前收益率(%)",
                "interprice:到期收益率(%)", "gh_days:期限(天)");
        for (String[] p : jtl.rows) {
            reply.row(jtl.get(p, "stkcode"), jtl.get(p, "stkname"), jtl.get(p, "market"), jtl.get(p, "dueprice"),
                    jtl.get(p, "interprice"), jtl.get(p, "gh_days"));
        }
        return reply;
    }

    /** 3500/17: one product's yields, term, market and auto extension; packet 1 the cash available. */
    static Reply jtlProduct(Request r, String[] account) throws Exception {
        Table jtl = r.server.table("jtl");
        String[] p = jtl.find("stkcode", r.get("stkcode"));
        Reply reply = new Reply().packet("", "dueprice", "interprice", "gh_days", "market", "autoextension");
        if (p != null) {
            reply.row(jtl.get(p, "dueprice"), jtl.get(p, "interprice"), jtl.get(p, "gh_days"), jtl.get(p, "market"),
                    jtl.get(p, "autoextension"));
        }
        return reply.packet("", "t0fundavl").row(money(cash(r, account)));
    }

    static boolean signed(Request r, String custid, String business) throws Exception {
        return r.server.table("signs").find("custid", custid, "buzitype", business) != null;
    }

    /** 3500/21: whether the customer signed the JTL e-contract (open_status 1) and what to tell. */
    static Reply jtlSigned(Request r, String[] account) throws Exception {
        boolean signed = signed(r, r.server.table("accounts").get(account, "custid"), "J");
        return new Reply().packet("", "open_status", "remind").row(signed ? 1 : 0,
                signed ? "您已签署金天利电子合同，可以买入金天利产品。" : "您尚未签署金天利电子合同，签署后方可买入。");
    }

    /** 500/9015: signs the JTL e-contract (buzitype J) of custid. */
    static Reply jtlSign(Request r, String[] account) throws Exception {
        String custid = r.server.table("accounts").get(account, "custid");
        if (!r.get("buzitype").equals("J") || !r.get("custid").equals(custid)) {
            return Reply.error("签约参数错误");
        }
        if (!signed(r, custid, "J")) {
            r.server.table("signs").rows.add(new String[] { custid, "J" });
        }
        return new Reply().packet("", "msgok").row("电子合同签署成功");
    }

    /** 500/56: buys orderqty units of 100 yuan of a product with the account's cash; holdflag 1 extends at maturity. */
    static Reply jtlBuy(Request r, String[] account) throws Exception {
        Table jtl = r.server.table("jtl"), holds = r.server.table("jtlholds");
        String[] p = jtl.find("stkcode", r.get("stkcode"));
        double units = number(r.get("orderqty"));
        if (!signed(r, r.server.table("accounts").get(account, "custid"), "J")) {
            return Reply.error("尚未签署金天利电子合同");
        }
        if (p == null) {
            return Reply.error("无此产品");
        }
        if (!(units >= 1) || units != Math.floor(units)) {
            return Reply.error("买入金额须为100元的整数倍");
        }
        if (units * 100 > cash(r, account)) {
            return Reply.error("可用资金不足");
        }
        addCash(r, account, -units * 100);
        String no = String.valueOf(holds.rows.size() + 1), day = today();
        String end = LocalDate.now().plusDays(Long.parseLong(jtl.get(p, "gh_days"))).format(DateTimeFormatter.BASIC_ISO_DATE);
        holds.rows.add(new String[] { r.server.table("accounts").get(account, "fundid"), "J000" + no, day,
                jtl.get(p, "stkcode"), jtl.get(p, "stkname"), jtl.get(p, "market"), String.valueOf((long) units),
                money(units * 100), day, end, "M000" + no, r.get("holdflag").equals("1") ? "1" : "0", "持有" });
        return new Reply().packet("", "ordersno").row("J000" + no);
    }

    // The account's holding of the request's field value, or null.
    static String[] holding(Request r, String[] account, String field) throws Exception {
        Table holds = r.server.table("jtlholds");
        for (String[] h : holds.rows) {
            if (holds.get(h, "fundid").equals(r.server.table("accounts").get(account, "fundid"))
                    && holds.get(h, field).equals(r.get(field)) && holds.get(h, "state").equals("持有")) {
                return h;
            }
        }
        return null;
    }

    /** 500/58: ends a holding (by matchcode) before maturity; its amount goes back to the cash. */
    static Reply jtlEnd(Request r, String[] account) throws Exception {
        Table holds = r.server.table("jtlholds");
        String[] h = holding(r, account, "matchcode");
        if (h == null) {
            return Reply.error("无此持有记录");
        }
        set(holds, h, "state", "提前终止");
        addCash(r, account, number(holds.get(h, "matchamt")));
        return new Reply().packet("", "msgok").row("提前终止已受理");
    }

    /** 500/4015: sets whether a holding (by ordersno) is extended at maturity. */
    static Reply jtlHoldFlag(Request r, String[] account) throws Exception {
        String[] h = holding(r, account, "ordersno");
        if (h == null) {
            return Reply.error("无此持有记录");
        }
        set(r.server.table("jtlholds"), h, "holdflag", r.get("holdflag").equals("1") ? "1" : "0");
        return new Reply().packet("", "msgok").row("续做状态已变更");
    }

    /**
     * 500/111 (holdings: state), 500/112 (today's orders: day) and 500/130 (orders from strdate to
     * enddate): the account's JTL rows.
     */
    static Reply jtlList(Request r, String[] account, String state, String day) throws Exception {
        Table holds = r.server.table("jtlholds");
        Reply reply = new Reply().packet("", "stkcode:产品代码", "stkname:产品名称", "matchamt:金额", "matchqty:数量",
                "matchdate:成交日期", "returndate:到期日期", "holdflag:自动续做", "state:状态", "orderdate:委托日期",
                "ordersno:委托编号", "matchcode:成交编号", "market:市场");
        for (String[] h : holds.rows) {
            String date = holds.get(h, "orderdate");
            if (holds.get(h, "fundid").equals(r.server.table("accounts").get(account, "fundid"))
                    && (state == null || holds.get(h, "state").equals(state)) && (day == null || date.equals(day))
                    && (state != null || day != null || within(r, date))) {
                reply.row(holds.get(h, "stkcode"), holds.get(h, "stkname"), holds.get(h, "matchamt"), holds.get(h, "matchqty"),
                        holds.get(h, "matchdate"), holds.get(h, "returndate"), holds.get(h, "holdflag"), holds.get(h, "state"),
                        date, holds.get(h, "ordersno"), holds.get(h, "matchcode"), holds.get(h, "market"));
            }
        }
        return reply;
    }

    // ---- JSF: capital accounts and bank transfers ----

    /** The capital accounts of the account's customer, the main one (bzzhbz 0) first. */
    static List<String[]> accounts(Request r, String[] account) throws Exception {
        Table accounts = r.server.table("accounts");
        List<String[]> own = new ArrayList<String[]>();
        for (String[] a : accounts.rows) {
            if (accounts.get(a, "custid").equals(accounts.get(account, "custid"))) {
                own.add(a);
            }
        }
        return own;
    }

    /** The bank account (banks.tsv) of a capital account, or null. */
    static String[] bank(Request r, String fundid) throws Exception {
        return r.server.table("banks").find("fundid", fundid);
    }

    /** 500/83: the customer's capital accounts with their currency and bank; bzzhbz 0 = the main account. */
    static Reply fundAccounts(Request r, String[] account) throws Exception {
        Table accounts = r.server.table("accounts"), banks = r.server.table("banks");
        Reply reply = new Reply().packet("", "fundid", "moneytype", "bankname", "bankcode", "bzzhbz");
        List<String[]> own = accounts(r, account);
        for (String[] a : own) {
            String[] b = bank(r, accounts.get(a, "fundid"));
            reply.row(accounts.get(a, "fundid"), accounts.get(a, "moneytype"), b == null ? "" : banks.get(b, "bankname"),
                    b == null ? "" : banks.get(b, "bankcode"), a == own.get(0) ? 0 : 1);
        }
        return reply;
    }

    static final String[] CURRENCIES = { "人民币", "美元", "港币" };

    /** 500/113: the grid of the customer's capital accounts: balance, available cash, bank. */
    static Reply fundAccountGrid(Request r, String[] account) throws Exception {
        Table accounts = r.server.table("accounts"), banks = r.server.table("banks");
        Reply reply = new Reply().packet("", "fundid:资金账号", "~bzzhbz:账户", "~moneytype:币种", "fundbal:资金余额",
                "fundavl:可用资金", "bankname:存管银行");
        List<String[]> own = accounts(r, account);
        for (String[] a : own) {
            String[] b = bank(r, accounts.get(a, "fundid"));
            reply.row(accounts.get(a, "fundid"), a == own.get(0) ? "主账户" : "辅账户",
                    CURRENCIES[Integer.parseInt(accounts.get(a, "moneytype"))], accounts.get(a, "fundbal"),
                    money(TradeHandlers.available(r.server, accounts.get(a, "fundid"))), b == null ? "" : banks.get(b, "bankname"));
        }
        return reply;
    }

    // Records a transfer of the capital account.
    static String record(Request r, String fundid, String type, String moneytype, String bankname, double amount, String bankbal)
            throws Exception {
        Table t = r.server.table("transfers");
        String sno = "T" + (1001 + t.rows.size());
        t.rows.add(new String[] { fundid, sno, today(), LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")), type,
                moneytype, bankname, money(amount), bankbal, "成功" });
        return sno;
    }

    /**
     * 500/84: moves amount between two capital accounts of the customer in one currency; with
     * outfundid 0 (one-click) every other account's available cash goes to infundid.
     */
    static Reply accountTransfer(Request r, String[] account) throws Exception {
        Table accounts = r.server.table("accounts");
        List<String[]> own = accounts(r, account);
        String[] in = null, out = null;
        for (String[] a : own) {
            in = accounts.get(a, "fundid").equals(r.get("infundid")) ? a : in;
            out = accounts.get(a, "fundid").equals(r.get("outfundid")) ? a : out;
        }
        if (in == null || out == null && !r.get("outfundid").equals("0") || in == out) {
            return Reply.error("转出或转入资金账号错误");
        }
        String moneytype = accounts.get(in, "moneytype");
        if (!r.get("moneytype").equals(moneytype) || out != null && !accounts.get(out, "moneytype").equals(moneytype)) {
            return Reply.error("转出与转入账户币种不同");
        }
        double total = 0;
        for (String[] a : own) {
            double amount = out == null ? cash(r, a) : number(r.get("amount"));
            if (a == out || out == null && a != in && accounts.get(a, "moneytype").equals(moneytype) && amount > 0) {
                if (!(amount > 0) || amount > cash(r, a)) {
                    return Reply.error(amount > 0 ? "转出账户可用资金不足" : "转帐金额错误");
                }
                addCash(r, a, -amount);
                addCash(r, in, amount);
                record(r, accounts.get(a, "fundid"), "资金内转转出", moneytype, "", amount, "");
                record(r, accounts.get(in, "fundid"), "资金内转转入", moneytype, "", amount, "");
                total += amount;
            }
        }
        if (total == 0) {
            return Reply.error("没有可归集的资金");
        }
        return new Reply().packet("", "amount").row(money(total));
    }

    /** 3500/9 (transfer directions 1 bank to securities, 2 back) and 500/20 (4 balance query): the customer's banks, one row each way. */
    static Reply bankList(Request r, String[] account, String... ways) throws Exception {
        Table banks = r.server.table("banks");
        Reply reply = new Reply().packet("", "bankcode", "bankname", "moneytype", "banktrantype", "fundpwdflag", "bankpwdflag");
        for (String[] a : accounts(r, account)) {
            String[] b = bank(r, r.server.table("accounts").get(a, "fundid"));
            for (String way : b == null ? new String[0] : ways) {
                reply.row(banks.get(b, "bankcode"), banks.get(b, "bankname"), banks.get(b, "moneytype"), way,
                        way.equals("2") ? 1 : 0, way.equals("2") ? 0 : 1);
            }
        }
        return reply;
    }

    /**
     * 500/21: banktrantype 1 moves tranamt from the bank to the capital account (bank password), 2
     * back to the bank (fund password).
     */
    static Reply bankTransfer(Request r, String[] account) throws Exception {
        Table banks = r.server.table("banks"), accounts = r.server.table("accounts");
        String[] b = bank(r, fundid(r, account));
        boolean in = r.get("banktrantype").equals("1");
        double amount = number(r.get("tranamt"));
        if (b == null || !banks.get(b, "bankcode").equals(r.get("bankcode")) || !banks.get(b, "moneytype").equals(r.get("moneytype"))) {
            return Reply.error("该资金账号未开通此银行的转帐");
        }
        if (!in && !r.get("banktrantype").equals("2")) {
            return Reply.error("转帐类型错误");
        }
        if (in ? !URLDecoder.decode(r.get("bankpwd"), "UTF-8").equals(banks.get(b, "bankpwd"))
                : !URLDecoder.decode(r.get("fundpwd"), "UTF-8").equals(accounts.get(account, "fundpwd"))) {
            return Reply.error(in ? "银行密码错误" : "资金密码错误");
        }
        if (!(amount > 0)) {
            return Reply.error("转帐金额错误");
        }
        if (amount > (in ? number(banks.get(b, "bankbal")) : cash(r, account))) {
            return Reply.error(in ? "银行余额不足" : "可取资金不足");
        }
        set(banks, b, "bankbal", money(number(banks.get(b, "bankbal")) + (in ? -amount : amount)));
        addCash(r, account, in ? amount : -amount);
        String sno = record(r, fundid(r, account), in ? "银行转证券" : "证券转银行", r.get("moneytype"), banks.get(b, "bankname"),
                amount, banks.get(b, "bankbal"));
        return new Reply().packet("", "sno").row(sno);
    }

    /** 500/67: asks the bank for its balance (bank password); the answer is a transfer record, the reply its serial number. */
    static Reply bankBalance(Request r, String[] account) throws Exception {
        Table banks = r.server.table("banks");
        String[] b = bank(r, fundid(r, account));
        if (b == null || !banks.get(b, "bankcode").equals(r.get("bankcode"))) {
            return Reply.error("该资金账号未开通此银行的转帐");
        }
        if (!URLDecoder.decode(r.get("bankpwd"), "UTF-8").equals(banks.get(b, "bankpwd"))) {
            return Reply.error("银行密码错误");
        }
        return new Reply().packet("", "sno").row(record(r, fundid(r, account), "查询余额", banks.get(b, "moneytype"),
                banks.get(b, "bankname"), 0, banks.get(b, "bankbal")));
    }

    /**
     * 500/108 (the transfer grids; strdate/enddate when given) and 500/22 (moneytype= filter, empty
     * = all): the transfer records of the customer's capital accounts, newest first, paged.
     */
    static Reply transfers(Request r, String[] account) throws Exception {
        Table t = r.server.table("transfers");
        List<String> funds = new ArrayList<String>();
        for (String[] a : accounts(r, account)) {
            funds.add(r.server.table("accounts").get(a, "fundid"));
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int i = t.rows.size() - 1; i >= 0; i--) {
            String[] x = t.rows.get(i);
            String date = t.get(x, "date");
            if (funds.contains(t.get(x, "fundid")) && within(r, date) && (r.get("moneytype").isEmpty() || t.get(x, "moneytype").equals(r.get("moneytype")))) {
                rows.add(new Object[] { t.get(x, "sno"), date, t.get(x, "time"), t.get(x, "fundid"), t.get(x, "type"),
                        CURRENCIES[Integer.parseInt(t.get(x, "moneytype"))], t.get(x, "bankname"), t.get(x, "amount"),
                        t.get(x, "bankbal"), t.get(x, "status") });
            }
        }
        return TradeHandlers.grid(r, new Reply().packet("", "poststr", "sno:流水号", "date:日期", "time:时间", "fundid:资金账号",
                "type:业务", "~moneytype:币种", "bankname:银行", "amount:金额", "bankbal:银行余额", "status:状态"), rows);
    }

    // ---- RZRQ: margin trading ----

    static String[] creditRow(Request r, String[] account) throws Exception {
        return r.server.table("credit").find("fundid", fundid(r, account));
    }

    /** A field of the account's margin account (credit.tsv); "0" without one. */
    static String credit(Request r, String[] account, String field) throws Exception {
        String[] c = creditRow(r, account);
        return c == null ? "0" : r.server.table("credit").get(c, field);
    }

    static double debt(Request r, String[] account) throws Exception {
        return number(credit(r, account, "findebt"));
    }

    static void addDebt(Request r, String[] account, double amount) throws Exception {
        set(r.server.table("credit"), creditRow(r, account), "findebt", money(debt(r, account) + amount));
    }

    /** The account's row of stkcode in a holdings table (collateral, shorts, positions), or null. */
    static String[] held(Request r, String[] account, String table, String stkcode) throws Exception {
        return r.server.table(table).find("fundid", fundid(r, account), "stkcode", stkcode);
    }

    static long qty(Request r, String[] account, String table, String stkcode) throws Exception {
        String[] h = held(r, account, table, stkcode);
        return h == null ? 0 : (long) number(r.server.table(table).get(h, "qty"));
    }

    /** Adds qty shares (less than 0: takes them) to the account's row of a holdings table. */
    static void addQty(Request r, String[] account, String table, String market, String secuid, String stkcode, long qty)
            throws Exception {
        Table t = r.server.table(table);
        String[] h = held(r, account, table, stkcode);
        if (h == null) {
            h = new String[t.fields.length];
            java.util.Arrays.fill(h, "");
            set(t, h, "fundid", fundid(r, account));
            set(t, h, "market", market);
            set(t, h, "secuid", secuid);
            set(t, h, "stkcode", stkcode);
            set(t, h, "qty", "0");
            t.rows.add(h);
        }
        set(t, h, "qty", String.valueOf((long) number(t.get(h, "qty")) + qty));
    }

    /** What credit is left: the limit less the financing debt and the value of the shares sold short. */
    static double creditLeft(Request r, String[] account) throws Exception {
        double used = debt(r, account);
        Table shorts = r.server.table("shorts");
        for (String[] h : shorts.rows) {
            if (shorts.get(h, "fundid").equals(fundid(r, account))) {
                used += number(shorts.get(h, "qty")) * last(r, shorts.get(h, "stkcode"));
            }
        }
        return number(credit(r, account, "creditlimit")) - used;
    }

    static double last(Request r, String stkcode) throws Exception {
        QuoteHandlers.Quote q = TradeHandlers.stock(r.server, stkcode);
        return q == null ? 0 : q.price(0, "close");
    }

    /**
     * 500/4 with creditflag (TradeHandlers hands it on): the stock, its price limits and how many
     * shares the credit order may take: 1 financing buy and 3 short sell by the credit left (whole
     * lots, at price= or the last price), 2 buy to return the shares owed, 4 return held shares,
     * 7 sell collateral, 5/6 the shares to move.
     */
    static Reply creditCheck(Request r) throws Exception {
        String[] a = TradeHandlers.account(r);
        if (a == null) {
            return TradeHandlers.notLoggedIn();
        }
        Reply reply = new Reply().packet("", "stkname", "num", "maxrisevalue", "maxdownvalue", "price", "market");
        String code = r.get("stkcode"), flag = r.get("creditflag");
        QuoteHandlers.Quote q = TradeHandlers.stock(r.server, code);
        String[] sec = r.server.table("marginsec").find("stkcode", code);
        if (q == null) {
            return reply;
        }
        if ((flag.equals("1") || flag.equals("3")) && (sec == null || !r.server.table("marginsec").get(sec, "bdflag").equals("1"))) {
            return Reply.error("该证券不是融资融券标的证券");
        }
        double last = q.price(0, "close"), prev = q.price(1, "close"), price = r.get("price").isEmpty() ? last : number(r.get("price"));
        long num = flag.equals("1") || flag.equals("3") ? price > 0 ? (long) (creditLeft(r, a) / price / q.lot()) * (long) q.lot() : 0
                : flag.equals("2") ? qty(r, a, "shorts", code)
                : flag.equals("4") ? Math.min(qty(r, a, "shorts", code), qty(r, a, "collateral", code))
                : flag.equals("6") ? qty(r, a, "positions", code) : qty(r, a, "collateral", code);
        return reply.row(q.get("name"), Math.max(0, num), money(prev * 1.1), money(prev * 0.9), money(last), TradeHandlers.market(q));
    }

    /**
     * 500/6 with creditflag (TradeHandlers hands it on): a credit order, recorded in orders.tsv.
     * 1 financing buy (the amount becomes debt, the shares collateral), 3 short sell (the shares
     * become owed, the proceeds cash), 2 buy shares to return, 7 sell collateral to pay the debt:
     * priced orders that fill now (a buy at or above the last price, a sell at or below) change the
     * accounts, others wait. 4 returns held shares, 5 moves collateral to the ordinary account, 6
     * back.
     */
    static Reply marginOrder(Request r) throws Exception {
        String[] a = TradeHandlers.account(r);
        if (a == null) {
            return TradeHandlers.notLoggedIn();
        }
        String code = r.get("stkcode"), flag = r.get("creditflag"), market = r.get("market"), secuid = r.get("secuid");
        long qty = r.getInt("qty");
        QuoteHandlers.Quote q = TradeHandlers.stock(r.server, code);
        if (q == null) {
            return Reply.error("证券代码不存在");
        }
        if (qty <= 0) {
            return Reply.error("委托数量错误");
        }
        if (!market.equals(TradeHandlers.market(q))) {
            return Reply.error("股东代码与证券市场不符");
        }
        double last = q.price(0, "close"), price = r.get("price").isEmpty() ? last : number(r.get("price"));
        boolean buy = flag.equals("1") || flag.equals("2");
        long most = flag.equals("1") || flag.equals("3") ? (long) (creditLeft(r, a) / price)
                : flag.equals("2") ? qty(r, a, "shorts", code)
                : flag.equals("4") ? Math.min(qty(r, a, "shorts", code), qty(r, a, "collateral", code))
                : flag.equals("6") ? TradeHandlers.availableShares(r.server, fundid(r, a), code) : qty(r, a, "collateral", code);
        if (!"1234567".contains(flag) || flag.isEmpty()) {
            return Reply.error("信用交易类别错误");
        }
        if (qty > most) {
            return Reply.error(flag.equals("1") || flag.equals("3") ? "信用额度不足" : "可用数量不足");
        }
        if (flag.equals("2") && qty * price > cash(r, a)) {
            return Reply.error("可用资金不足");
        }
        if (flag.equals("4")) {
            addQty(r, a, "collateral", market, secuid, code, -qty);
            addQty(r, a, "shorts", market, secuid, code, -qty);
            return new Reply().packet("", "msgok").row("现券还券成功");
        }
        if (flag.equals("5") || flag.equals("6")) {
            boolean in = flag.equals("6");
            addQty(r, a, "collateral", market, secuid, code, in ? qty : -qty);
            addQty(r, a, "positions", market, secuid, code, in ? -qty : qty);
            return new Reply().packet("", "msgok").row("担保品划转成功");
        }
        Table orders = r.server.table("orders");
        String[] o = new String[orders.fields.length];
        String no = String.valueOf(100001 + orders.rows.size());
        boolean fills = buy ? price >= last : price <= last;
        for (String[] f : new String[][] { { "ordersno", no }, { "fundid", fundid(r, a) }, { "market", market },
                { "secuid", secuid }, { "stkcode", code }, { "stkname", q.get("name") },
                { "bsflag", r.get("bsflag").isEmpty() ? buy ? "0B" : "0S" : r.get("bsflag") }, { "orderprice", money(price) },
                { "orderqty", "" + qty }, { "matchqty", fills ? "" + qty : "0" }, { "orderstatus", fills ? "2" : "0" },
                { "orderdate", today() }, { "ordertime", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")) } }) {
            o[orders.col(f[0])] = f[1];
        }
        orders.rows.add(o);
        if (fills) {
            double amount = qty * last;
            if (flag.equals("1")) {
                addDebt(r, a, amount);
                addQty(r, a, "collateral", market, secuid, code, qty);
            } else if (flag.equals("3")) {
                addQty(r, a, "shorts", market, secuid, code, qty);
                addCash(r, a, amount);
            } else if (flag.equals("2")) {
                addQty(r, a, "shorts", market, secuid, code, -qty);
                addCash(r, a, -amount);
            } else {
                addQty(r, a, "collateral", market, secuid, code, -qty);
                double repaid = Math.min(debt(r, a), amount);
                addDebt(r, a, -repaid);
                addCash(r, a, amount - repaid);
            }
        }
        return new Reply().packet("", "ordersno").row(no);
    }

    /** 500/76: pays payoffasset of the financing debt with the account's cash. */
    static Reply cashRepay(Request r, String[] account) throws Exception {
        double amount = number(r.get("payoffasset"));
        if (creditRow(r, account) == null) {
            return Reply.error("未开通融资融券");
        }
        if (!(amount > 0) || amount > debt(r, account)) {
            return Reply.error("还款金额须大于0且不超过融资负债");
        }
        if (amount > cash(r, account)) {
            return Reply.error("可用资金不足");
        }
        addCash(r, account, -amount);
        addDebt(r, account, -amount);
        return new Reply().packet("", "msgok").row("还款成功");
    }

    /** A grid of the account's rows of a holdings table: code, name, market, shareholder account, the quantity as each field. */
    static Reply holdings(Request r, String[] account, String table, String... fields) throws Exception {
        Table t = r.server.table(table);
        String[] names = new String[fields.length + 4];
        names[0] = "stkcode:证券代码";
        names[1] = "stkname:证券名称";
        System.arraycopy(fields, 0, names, 2, fields.length);
        names[fields.length + 2] = "market:市场";
        names[fields.length + 3] = "secuid:股东代码";
        Reply reply = new Reply().packet("", names);
        for (String[] h : t.rows) {
            String code = t.get(h, "stkcode");
            if (t.get(h, "fundid").equals(fundid(r, account)) && number(t.get(h, "qty")) > 0) {
                Object[] row = new Object[names.length];
                QuoteHandlers.Quote q = TradeHandlers.stock(r.server, code);
                row[0] = code;
                row[1] = q == null ? code : q.get("name");
                for (int i = 0; i < fields.length; i++) {
                    row[2 + i] = table.equals("positions") ? TradeHandlers.availableShares(r.server, fundid(r, account), code)
                            : fields[i].startsWith("stkavl") ? qty(r, account, "collateral", code) : t.get(h, "qty");
                }
                row[fields.length + 2] = t.get(h, "market");
                row[fields.length + 3] = t.get(h, "secuid");
                reply.row(row);
            }
        }
        return reply;
    }

    /** The market value of the account's collateral. */
    static double collateralValue(Request r, String[] account) throws Exception {
        Table t = r.server.table("collateral");
        double value = 0;
        for (String[] h : t.rows) {
            if (t.get(h, "fundid").equals(fundid(r, account))) {
                value += number(t.get(h, "qty")) * last(r, t.get(h, "stkcode"));
            }
        }
        return value;
    }

    /** 500/74 (信用资产) and 500/120 (信用资金): the margin account's assets, debts and maintenance ratio. */
    static Reply creditAssets(Request r, String[] account) throws Exception {
        double cash = number(r.server.table("accounts").get(account, "fundbal")), stocks = collateralValue(r, account);
        double shortValue = number(credit(r, account, "creditlimit")) - debt(r, account) - creditLeft(r, account);
        double debts = debt(r, account) + shortValue;
        return new Reply().packet("", "~moneytype:币种", "fundbal:资金余额", "stkvalue:证券市值", "totalasset:总资产",
                "findebt:融资负债", "shortvalue:融券负债市值", "keepratio:维持担保比例(%)")
                .row(CURRENCIES[0], money(cash), money(stocks), money(cash + stocks), money(debt(r, account)), money(shortValue),
                        debts > 0 ? money((cash + stocks) * 100 / debts) : "--");
    }

    /** 500/70: the credit limit, what is used and what is left. */
    static Reply creditLimit(Request r, String[] account) throws Exception {
        double limit = number(credit(r, account, "creditlimit")), left = creditLeft(r, account);
        return new Reply().packet("", "~moneytype:币种", "creditlimit:授信额度", "used:已用额度", "left:可用额度")
                .row(CURRENCIES[0], money(limit), money(limit - left), money(left));
    }

    /** 500/87: automatic repayment on (repayflag 1) or off. */
    static Reply setAutoRepay(Request r, String[] account) throws Exception {
        if (creditRow(r, account) == null) {
            return Reply.error("未开通融资融券");
        }
        boolean on = r.get("repayflag").equals("1");
        set(r.server.table("credit"), creditRow(r, account), "autorepay", on ? "1" : "0");
        return new Reply().packet("", "msgok").row(on ? "已开通自动还款" : "已取消自动还款");
    }

    /** 500/118 (标的证券: targets only) and 500/119 (担保证券): the margin securities, of stkcode when given. */
    static Reply marginSecurities(Request r, boolean targets) throws Exception {
        Table t = r.server.table("marginsec");
        Reply reply = new Reply().packet("", "stkcode:证券代码", "stkname:证券名称", targets ? "rzratio:融资保证金比例" : "zsl:折算率",
                targets ? "rqratio:融券保证金比例" : "market:市场");
        for (String[] x : t.rows) {
            QuoteHandlers.Quote q = TradeHandlers.stock(r.server, t.get(x, "stkcode"));
            if ((!targets || t.get(x, "bdflag").equals("1")) && (r.get("stkcode").isEmpty() || r.get("stkcode").equals(t.get(x, "stkcode")))) {
                reply.row(t.get(x, "stkcode"), q == null ? "" : q.get("name"), t.get(x, targets ? "rzratio" : "zsl"),
                        t.get(x, targets ? "rqratio" : "market"));
            }
        }
        return reply;
    }

    // ---- SGB: new-stock subscription ----

    static String day(String offset) {
        return LocalDate.now().plusDays(Long.parseLong(offset)).toString();
    }

    /** Shares per allotment number, the step of a subscription: 1000 in Shanghai, 500 in Shenzhen. */
    static long unit(String market) {
        return market.equals("1") ? 1000 : 500;
    }

    /** 500/129: the new-stock issues; status 0 = open for subscription today. */
    static Reply newStocks(Request r, String[] account) throws Exception {
        Table t = r.server.table("newstocks");
        Reply reply = new Reply().packet("", "stkname", "stkcode", "price", "applydate", "issueqty", "pe", "maxqty", "listdate",
                "status");
        for (String[] x : t.rows) {
            reply.row(t.get(x, "stkname"), t.get(x, "stkcode"), t.get(x, "price"), day(t.get(x, "applyday")), t.get(x, "issueqty"),
                    t.get(x, "pe"), t.get(x, "maxqty"), day(t.get(x, "listday")), t.get(x, "applyday").equals("0") ? 0 : 1);
        }
        return reply;
    }

    /** The most shares of issue x that amount buys, in whole allotment units, at most its limit. */
    static long shares(Table t, String[] x, double amount) {
        long unit = unit(t.get(x, "market"));
        return Math.max(0, Math.min((long) number(t.get(x, "maxqty")), (long) (amount / number(t.get(x, "price")) / unit) * unit));
    }

    /** 3500/14: the cash available, then the issue: price, limit, and the most the cash buys. */
    static Reply newStock(Request r, String[] account) throws Exception {
        Table t = r.server.table("newstocks");
        String[] x = t.find("stkcode", r.get("stkcode"));
        if (x == null) {
            return Reply.error("无此新股");
        }
        return new Reply().packet("", "fundavl").row(money(cash(r, account)))
                .packet("", "stkcode", "stkname", "price", "maxqty", "maxbuy")
                .row(t.get(x, "stkcode"), t.get(x, "stkname"), t.get(x, "price"), t.get(x, "maxqty"), shares(t, x, cash(r, account)));
    }

    /**
     * 3500/15: the shares of each of codes by policyid (0 shares given, 1 the cash shared equally,
     * 2 a percentage of the cash, 3 an amount of money; params one value per code): code, name,
     * price, shares, amount, market.
     */
    static Reply subscriptionPlan(Request r, String[] account) throws Exception {
        Table t = r.server.table("newstocks");
        String[] codes = r.get("codes").split(","), params = r.get("params").split(",", -1);
        int policy = r.getInt("policyid");
        Reply reply = new Reply().packet("", "stkcode", "stkname", "price", "qty", "amount", "market");
        for (int i = 0; i < codes.length; i++) {
            String[] x = t.find("stkcode", codes[i]);
            if (x == null) {
                return Reply.error("无此新股：" + codes[i]);
            }
            double value = policy == 1 ? 0 : i < params.length ? number(params[i]) : Double.NaN;
            if (!(value >= 0)) {
                return Reply.error("申购参数错误");
            }
            long unit = unit(t.get(x, "market"));
            long qty = policy == 0 ? Math.min((long) number(t.get(x, "maxqty")), (long) value / unit * unit)
                    : shares(t, x, policy == 1 ? cash(r, account) / codes.length : policy == 2 ? cash(r, account) * value / 100 : value);
            reply.row(codes[i], t.get(x, "stkname"), t.get(x, "price"), qty, money(qty * number(t.get(x, "price"))), t.get(x, "market"));
        }
        return reply;
    }

    /** 3500/16: subscribes each of codes (qty, price, secuids as lists); one row per code: code, result. */
    static Reply subscribe(Request r, String[] account) throws Exception {
        Table t = r.server.table("newstocks"), subs = r.server.table("subscriptions");
        String[] codes = r.get("codes").split(","), qtys = r.get("qty").split(","), secuids = r.get("secuids").split(",");
        Reply reply = new Reply().packet("", "stkcode", "result");
        for (int i = 0; i < codes.length; i++) {
            String[] x = t.find("stkcode", codes[i]);
            long qty = i < qtys.length ? (long) number(qtys[i]) : 0;
            String result;
            if (x == null || !t.get(x, "applyday").equals("0")) {
                result = "不在申购期内";
            } else if (qty <= 0 || qty % unit(t.get(x, "market")) != 0 || qty > number(t.get(x, "maxqty"))) {
                result = "申购数量错误";
            } else if (qty * number(t.get(x, "price")) > cash(r, account)) {
                result = "可用资金不足";
            } else if (subscribed(r, account, codes[i])) {
                result = "该新股已申购，不能重复申购";
            } else {
                double amount = qty * number(t.get(x, "price"));
                long numbers = qty / unit(t.get(x, "market")), first = 10000001;
                for (String[] s : subs.rows) {
                    first = subs.get(s, "stkcode").equals(codes[i]) ? Math.max(first, Long.parseLong(subs.get(s, "firstno"))
                            + Long.parseLong(subs.get(s, "numbers"))) : first;
                }
                String sno = "S" + (1001 + subs.rows.size());
                addCash(r, account, -amount);
                subs.rows.add(new String[] { fundid(r, account), sno, today(), codes[i], t.get(x, "stkname"), t.get(x, "market"),
                        i < secuids.length ? secuids[i] : "", "" + qty, t.get(x, "price"), money(amount), "" + first, "" + numbers,
                        "已配号" });
                result = "申购成功，合同号" + sno;
            }
            reply.row(codes[i], result);
        }
        return reply;
    }

    static boolean subscribed(Request r, String[] account, String code) throws Exception {
        return r.server.table("subscriptions").find("fundid", fundid(r, account), "stkcode", code) != null;
    }

    /** 500/131 (today's subscriptions) and 500/132 (with their allotment numbers, strdate to enddate when given). */
    static Reply subscriptions(Request r, String[] account, boolean today) throws Exception {
        Table subs = r.server.table("subscriptions");
        Reply reply = today ? new Reply().packet("", "sno:合同号", "stkcode:申购代码", "stkname:名称", "qty:申购数量", "price:价格",
                "amount:申购金额", "state:状态") : new Reply().packet("", "date:申购日期", "stkcode:申购代码", "stkname:名称",
                "qty:申购数量", "firstno:起始配号", "numbers:配号数量", "state:状态");
        for (String[] s : subs.rows) {
            String date = subs.get(s, "date");
            if (subs.get(s, "fundid").equals(fundid(r, account)) && (today ? date.equals(today()) : within(r, date))) {
                if (today) {
                    reply.row(subs.get(s, "sno"), subs.get(s, "stkcode"), subs.get(s, "stkname"), subs.get(s, "qty"), subs.get(s, "price"),
                            subs.get(s, "amount"), subs.get(s, "state"));
                } else {
                    reply.row(date, subs.get(s, "stkcode"), subs.get(s, "stkname"), subs.get(s, "qty"), subs.get(s, "firstno"),
                            subs.get(s, "numbers"), subs.get(s, "state"));
                }
            }
        }
        return reply;
    }

    /** 501/31: an agreement of contracts.tsv by alias, one page (all of it). */
    static Reply agreement(Request r) throws Exception {
        Table contracts = r.server.table("contracts");
        String[] c = contracts.find("alias", r.get("alias"));
        if (c == null) {
            return Reply.error("没有找到协议（" + r.get("alias") + "）");
        }
        return new Reply().packet("", "title", "content", "total_page").row(contracts.get(c, "title"),
                contracts.get(c, "content"), 1);
    }
}
