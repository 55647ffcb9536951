// Stand-in broker server (stubs/, not the broker's real server): the quote requests (tc_mfuncno
// 31000: search, index ticker, quotes, rankings, sectors, time-share and K-line) and the watch
// list (3710), answered from instruments.tsv, prices.tsv, sectors.tsv and watchlists.tsv; and the
// news center's menu rows (3504/6, newsmenu.tsv).
package stubs.broker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A quote is computed from an instrument's daily prices: the last day is today, the day before
 * gives the previous close. Quote lists answer the requested field= ids in their order (1 exchid,
 * 2 classid, 3 code, 4 name, 11 previous close, 13 open, 14 high, 15 low, 16 last, 17 volume in
 * lots, 18 amount, 20 change, 21 change %, 26 amplitude %, 30 volume ratio; other ids are empty),
 * and add the named columns code, exchid, classid and name when the list lacks them.
 */
final class QuoteHandlers {

    static void register(BrokerServer server) {
        server.register(31000, 1, QuoteHandlers::timeShare);
        server.register(31000, 2, QuoteHandlers::kLine);
        server.register(31000, 3, QuoteHandlers::ranking);
        server.register(31000, 4, QuoteHandlers::quotes);
        server.register(31000, 10, QuoteHandlers::search);
        server.register(31000, 16, QuoteHandlers::sector);
        server.register(3710, 1, QuoteHandlers::uploadWatchList);
        server.register(3710, 2, QuoteHandlers::downloadWatchList);
        server.register(3710, 3, QuoteHandlers::addToWatchList);
        server.register(3504, 6, r -> new Reply().table("", r.server.table("newsmenu")));
    }

    /** An instrument with its daily price rows (oldest first). */
    static final class Quote {
        Table t, prices;
        String[] inst;
        List<String[]> days = new ArrayList<String[]>();

        String get(String field) {
            return t.get(inst, field);
        }

        String fcode() {
            return get("code") + "." + get("exchid");
        }

        double price(int back, String field) throws Exception {
            int i = days.size() - 1 - back;
            return i < 0 ? 0 : Double.parseDouble(prices.get(days.get(i), field));
        }

        /** The value of one field id, as the app reads it. */
        String field(String id) throws Exception {
            double last = price(0, "close"), prev = price(1, "close");
            switch (id) {
            case "1": return get("exchid");
            case "2": return get("classid");
            case "3": return get("code");
            case "4": return get("name");
            case "11": return fmt(prev);
            case "13": return fmt(price(0, "open"));
            case "14": return fmt(price(0, "high"));
            case "15": return fmt(price(0, "low"));
            case "16": return fmt(last);
            case "17": return String.valueOf(Math.round(price(0, "volume") / lot()));
            case "18": return String.valueOf(Math.round(price(0, "volume") * last));
            case "20": return fmt(prev > 0 ? last - prev : 0);
            case "21": return fmt(prev > 0 ? (last - prev) * 100 / prev : 0);
            case "26": return fmt(prev > 0 ? (price(0, "high") - price(0, "low")) * 100 / prev : 0);
            case "30":
                double sum = 0;
                int n = 0;
                for (; n < 5 && n + 1 < days.size(); n++) {
                    sum += price(n + 1, "volume");
                }
                return fmt(sum > 0 ? price(0, "volume") * n / sum : 0);
            default: return "";
            }
        }

        double lot() {
            return Math.max(1, Double.parseDouble(get("lot")));
        }
    }

    static String fmt(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Every instrument with its prices, in instruments.tsv order. */
    static List<Quote> all(BrokerServer s) throws Exception {
        Table inst = s.table("instruments"), prices = s.table("prices");
        List<Quote> out = new ArrayList<Quote>();
        for (String[] row : inst.rows) {
            Quote q = new Quote();
            q.inst = row;
            q.t = inst;
            q.prices = prices;
            for (String[] p : prices.rows) {
                if (prices.get(p, "code").equals(q.get("code")) && prices.get(p, "exchid").equals(q.get("exchid"))) {
                    q.days.add(p);
                }
            }
            out.add(q);
        }
        return out;
    }

    /** The instrument of "code.exchid", or of "code" on any exchange; null when unknown. */
    static Quote find(BrokerServer s, String code) throws Exception {
        for (Quote q : all(s)) {
            if (q.fcode().equals(code) || q.get("code").equals(code)) {
                return q;
            }
        }
        return null;
    }

    /** A packet of quote rows in the order of the request's field list. */
    static Reply quoteRows(Reply reply, Request r, List<Quote> quotes) throws Exception {
        List<String> ids = new ArrayList<String>();
        for (String id : r.get("field").split("\\|")) {
            if (id.length() > 0) {
                ids.add(id);
            }
        }
        for (String named : new String[] { "3", "1", "2", "4" }) {
            if (!ids.contains(named)) {
                ids.add(named);
            }
        }
        String[] names = new String[ids.size()];
        for (int i = 0; i < names.length; i++) {
            String id = ids.get(i);
            names[i] = id.equals("1") ? "exchid" : id.equals("2") ? "classid" : id.equals("3") ? "code"
                    : id.equals("4") ? "name" : id;
        }
        reply.packet("", names);
        for (Quote q : quotes) {
            Object[] cells = new Object[names.length];
            for (int i = 0; i < cells.length; i++) {
                cells[i] = q.field(ids.get(i));
            }
            reply.row(cells);
        }
        return reply;
    }

    /** 31000/4: the quotes of code=a|b|c, in that order; unknown codes are left out. */
    static Reply quotes(Request r) throws Exception {
        return quoteRows(new Reply(), r, findAll(r.server, Arrays.asList(r.get("code").split("\\|"))));
    }

    /** The instruments of the codes, in their order; unknown and empty codes are left out. */
    static List<Quote> findAll(BrokerServer s, Iterable<String> codes) throws Exception {
        List<Quote> out = new ArrayList<Quote>();
        for (String code : codes) {
            Quote q = code.length() > 0 ? find(s, code) : null;
            if (q != null) {
                out.add(q);
            }
        }
        return out;
    }

    /**
     * 31000/3: the instruments of market (exchids, "|"-separated) and class, sorted by the field id
     * type, descending when direct is 1, then offset and count.
     */
    static Reply ranking(Request r) throws Exception {
        List<String> markets = Arrays.asList(r.get("market").split("\\|"));
        List<Quote> out = new ArrayList<Quote>();
        for (Quote q : all(r.server)) {
            if (markets.contains(q.get("exchid")) && q.get("classid").equals(r.get("class"))) {
                out.add(q);
            }
        }
        sort(out, r.get("type"), r.getInt("direct") == 1);
        int from = Math.min(r.getInt("offset"), out.size());
        int count = r.get("count").length() > 0 ? r.getInt("count") : out.size();
        return quoteRows(new Reply(), r, out.subList(from, Math.min(out.size(), from + count)));
    }

    static void sort(List<Quote> quotes, final String field, boolean descending) {
        Comparator<Quote> byField = new Comparator<Quote>() {
            public int compare(Quote a, Quote b) {
                try {
                    return Double.compare(number(a.field(field)), number(b.field(field)));
                } catch (Exception ex) {
                    return 0;
                }
            }
        };
        quotes.sort(descending ? byField.reversed() : byField);
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * 31000/10: type 1 matches the start of the code or of the pinyin initials (any case), type 2
     * a part of the name. Rows code, exchid, name, classid.
     */
    static Reply search(Request r) throws Exception {
        String pattern = r.get("pattern").toUpperCase();
        Reply reply = new Reply().packet("", "code", "exchid", "name", "classid");
        for (Quote q : all(r.server)) {
            boolean match = r.getInt("type") == 1
                    ? q.get("code").startsWith(pattern) || q.get("pinyin").toUpperCase().startsWith(pattern)
                    : q.get("name").contains(r.get("pattern"));
            if (pattern.length() > 0 && match) {
                reply.row(q.get("code"), q.get("exchid"), q.get("name"), q.get("classid"));
            }
        }
        return reply;
    }

    /**
     * 31000/16: with field=, quote rows of the members of sectorcode (of every sector of kind
     * sector when sectorcode is empty); without it, the sectors of that kind: code, name, label.
     */
    static Reply sector(Request r) throws Exception {
        Table sectors = r.server.table("sectors");
        Set<String> members = new LinkedHashSet<String>();
        Reply list = new Reply().packet("", "code", "name", "label");
        for (String[] row : sectors.rows) {
            if (sectors.get(row, "sector").equals(r.get("sector"))) {
                list.row(sectors.get(row, "sectorcode"), sectors.get(row, "name"), sectors.get(row, "name"));
                if (r.get("sectorcode").length() == 0 || sectors.get(row, "sectorcode").equals(r.get("sectorcode"))) {
                    members.addAll(Arrays.asList(sectors.get(row, "members").split("\\|")));
                }
            }
        }
        if (r.get("field").length() == 0) {
            return list;
        }
        List<Quote> out = findAll(r.server, members);
        sort(out, "21", true);
        return quoteRows(new Reply(), r, out);
    }

    /**
     * 31000/1: the time-share of one code. [0] the quote head by index: date, previous close,
     * open, high, low, last, exchid, classid, volume, name, amount, time (date and close HHMM),
     * code; [1] the minute rows (the stand-in keeps daily prices only: none); [2] the depth: last,
     * change, change %, high, low, open, turnover, ratio, amount, volume ratio, then five bid and
     * five ask levels (no order book: zero).
     */
    static Reply timeShare(Request r) throws Exception {
        Quote q = find(r.server, r.get("code"));
        if (q == null || q.days.isEmpty()) {
            return Reply.error("无此证券代码（" + r.get("code") + "）");
        }
        String date = q.prices.get(q.days.get(q.days.size() - 1), "date");
        Reply reply = new Reply().packet("", "date", "prevclose", "open", "high", "low", "last", "exchid", "classid",
                "volume", "name", "amount", "time", "code");
        reply.row(date, q.field("11"), q.field("13"), q.field("14"), q.field("15"), q.field("16"), q.get("exchid"),
                q.get("classid"), q.field("17"), q.get("name"), q.field("18"), date + "1500", q.get("code"));
        reply.packet("hq.min", "time", "price", "avg", "f3", "f4", "volume");
        String[] depth = new String[30];
        String[] values = { q.field("16"), q.field("20"), q.field("21"), q.field("14"), q.field("15"), q.field("13"),
                "", "", q.field("18"), q.field("30") };
        Arrays.fill(depth, "0");
        System.arraycopy(values, 0, depth, 0, values.length);
        String[] names = new String[30];
        for (int i = 0; i < names.length; i++) {
            names[i] = "d" + i;
        }
        reply.packet("hq.depth", names);
        reply.row((Object[]) depth);
        return reply;
    }

    /**
     * 31000/2: [0] code, exchid, name, classid of every instrument with that code (of code.exchid
     * when the exchange is given); [1] the last count daily bars of the first one (type 513 day or
     * the search's 0x201; other periods have none here): date, -, open, high, low, close, close,
     * volume in lots, amount in 10 000, -, -, then the 20, 10 and 5-day averages (999999999 when
     * too few days); prices in hundredths.
     */
    static Reply kLine(Request r) throws Exception {
        Reply reply = new Reply().packet("", "code", "exchid", "name", "classid");
        Quote first = null;
        for (Quote q : all(r.server)) {
            if (q.fcode().equals(r.get("code")) || q.get("code").equals(r.get("code"))) {
                reply.row(q.get("code"), q.get("exchid"), q.get("name"), q.get("classid"));
                first = first == null ? q : first;
            }
        }
        reply.packet("hq.kline", "date", "f1", "open", "high", "low", "close", "current", "volume", "amount", "f9",
                "f10", "ma20", "ma10", "ma5");
        String type = r.get("type");
        if (first != null && (type.equals("513") || type.equalsIgnoreCase("0x201"))) {
            int n = first.days.size();
            int count = r.get("count").length() > 0 ? Math.min(n, r.getInt("count")) : n;
            for (int back = count - 1; back >= 0; back--) {
                long close = hundredths(first.price(back, "close"));
                reply.row(first.prices.get(first.days.get(n - 1 - back), "date"), 0, hundredths(first.price(back, "open")),
                        hundredths(first.price(back, "high")), hundredths(first.price(back, "low")), close, close,
                        Math.round(first.price(back, "volume") / first.lot()),
                        Math.round(first.price(back, "volume") * first.price(back, "close") / 10000), 0, 0,
                        average(first, back, 20), average(first, back, 10), average(first, back, 5));
            }
        }
        return reply;
    }

    static long hundredths(double v) {
        return Math.round(v * 100);
    }

    static long average(Quote q, int back, int days) throws Exception {
        if (back + days > q.days.size()) {
            return 999999999;
        }
        double sum = 0;
        for (int i = 0; i < days; i++) {
            sum += q.price(back + i, "close");
        }
        return hundredths(sum / days);
    }

    /** The watch list row of the session's mobile, made when it has none. */
    static String[] watchList(Request r) throws Exception {
        Table lists = r.server.table("watchlists");
        String mobile = r.session == null ? "" : r.session.mobile;
        String[] row = lists.find("mobile", mobile);
        if (row == null) {
            row = new String[] { mobile, "" };
            lists.rows.add(row);
        }
        return row;
    }

    /** 3710/1: code=a|b|c replaces the watch list; result 1 and the list. */
    static Reply uploadWatchList(Request r) throws Exception {
        String[] row = watchList(r);
        row[1] = r.get("code");
        return new Reply().packet("", "result", "message", "code").row(1, "", row[1]);
    }

    /** 3710/2: result 1 and the list; with isreturnhq=1 also the quotes of its codes (field=). */
    static Reply downloadWatchList(Request r) throws Exception {
        String codes = watchList(r)[1];
        Reply reply = new Reply().packet("", "result", "message", "code").row(1, "", codes);
        if (r.getInt("isreturnhq") == 1) {
            quoteRows(reply, r, findAll(r.server, Arrays.asList(codes.split("\\|"))));
        }
        return reply;
    }

    /** 3710/3: adds code to the watch list; result 0 with a message when it is unknown or already there. */
    static Reply addToWatchList(Request r) throws Exception {
        String[] row = watchList(r);
        String code = r.get("code");
        Quote q = find(r.server, code);
        Reply reply = new Reply().packet("", "result", "message");
        if (q == null || !q.fcode().equals(code)) {
            return reply.row(0, "无此证券代码（" + code + "）");
        }
        if (Arrays.asList(row[1].split("\\|")).contains(code)) {
            return reply.row(0, q.get("name") + "已在自选股中");
        }
        row[1] = row[1].length() == 0 ? code : row[1] + "|" + code;
        return reply.row(1, "");
    }
}
