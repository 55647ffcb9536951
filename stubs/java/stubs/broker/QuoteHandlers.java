// Stand-in broker server (stubs/, not the broker's real server): the quote requests (tc_mfuncno
// 31000: search, index ticker, quotes, rankings, sectors, time-share and K-line) and the watch
// list (3710), answered from instruments.tsv, prices.tsv, sectors.tsv and watchlists.tsv; and the
// news center's menu rows (3504/6, newsmenu.tsv).
package stubs.broker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A quote is computed from an instrument's daily prices: the last day is today, the day before
 * gives the previous close. Quote lists answer the requested field= ids in their order (1 exchid,
 * 2 classid, 3 code, 4 name, 11 previous close, 13 open, 14 high, 15 low, 16 last, 17 volume in
 * lots, 18 amount, 20 and 22 change, 21 change %, 6 and 27 turnover % (of the shares in
 * circulation, instruments.tsv float), 26 amplitude %, 29 bid/ask ratio % (of the pending limit
 * orders of orders.tsv), 30 volume ratio, 31 fall % (the sort of the watch list's 跌幅榜); 7, 50
 * and 70, which the app reads for nothing it names, are empty), and add the named columns code,
 * exchid, classid and name when the list lacks them.
 */
final class QuoteHandlers {

    static void register(BrokerServer server) {
        server.register(31000, 1, QuoteHandlers::timeShare);
        server.register(31000, 2, QuoteHandlers::kLine);
        server.register(31000, 3, QuoteHandlers::ranking);
        server.register(31000, 4, QuoteHandlers::quotes);
        server.register(31000, 9, QuoteHandlers::ticks);
        server.register(31000, 10, QuoteHandlers::search);
        server.register(31000, 16, QuoteHandlers::sector);
        server.register(3710, 1, QuoteHandlers::uploadWatchList);
        server.register(3710, 2, QuoteHandlers::downloadWatchList);
        server.register(3710, 3, QuoteHandlers::addToWatchList);
        server.register(3710, 5, QuoteHandlers::replaceWatchList);
        server.register(3710, 6, QuoteHandlers::addHoldings);
        server.register(3504, 6, r -> new Reply().table("", r.server.table("newsmenu")));
    }

    /** An instrument with its daily price rows (oldest first). */
    static final class Quote {
        Table t, prices, orders;
        String[] inst;
        List<String[]> days = new ArrayList<String[]>();
        /** Days before the last that count as today (a history time-share). */
        int shift;

        String get(String field) {
            return t.get(inst, field);
        }

        String fcode() {
            return get("code") + "." + get("exchid");
        }

        double price(int back, String field) throws Exception {
            int i = days.size() - 1 - back - shift;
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
            case "6":
            case "27": return fmt(price(0, "volume") * 100 / Math.max(1, number(get("float"))));
            case "20":
            case "22": return fmt(prev > 0 ? last - prev : 0);
            case "21": return fmt(prev > 0 ? (last - prev) * 100 / prev : 0);
            case "31": return fmt(prev > 0 ? (prev - last) * 100 / prev : 0);
            case "26": return fmt(prev > 0 ? (price(0, "high") - price(0, "low")) * 100 / prev : 0);
            case "30":
                double sum = 0;
                int n = 0;
                for (; n < 5 && n + 1 < days.size(); n++) {
                    sum += price(n + 1, "volume");
                }
                return fmt(sum > 0 ? price(0, "volume") * n / sum : 0);
            case "29": return ratio(book());
            default: return "";
            }
        }

        /** The bid/ask ratio % of a book (book()): the bid shares less the ask shares, over both. */
        static String ratio(List<TreeMap<Double, Double>> book) {
            double[] sides = new double[2];
            for (int side = 0; side < 2; side++) {
                for (double shares : book.get(side).values()) {
                    sides[side] += shares;
                }
            }
            return fmt(sides[0] + sides[1] > 0 ? (sides[0] - sides[1]) * 100 / (sides[0] + sides[1]) : 0);
        }

        /** The book: the pending limit orders of orders.tsv by price, [0] bids highest first, [1] asks lowest first. */
        List<TreeMap<Double, Double>> book() {
            TreeMap<Double, Double> bids = new TreeMap<Double, Double>(Comparator.reverseOrder()), asks = new TreeMap<Double, Double>();
            for (String[] o : orders.rows) {
                // the order's market: 0 深A, 1 沪A, 2 深B, 3 沪B (exchid 1 Shenzhen, 2 Shanghai)
                if (orders.get(o, "stkcode").equals(get("code")) && String.valueOf(Integer.parseInt(orders.get(o, "market")) % 2 + 1).equals(get("exchid"))
                        && orders.get(o, "orderstatus").equals("0") && TradeHandlers.LIMITS.contains(orders.get(o, "bsflag"))) {
                    (TradeHandlers.BUYS.contains(orders.get(o, "bsflag")) ? bids : asks).merge(number(orders.get(o, "orderprice")),
                            number(orders.get(o, "orderqty")) - number(orders.get(o, "matchqty")), Double::sum);
                }
            }
            return Arrays.asList(bids, asks);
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
            q.orders = s.table("orders");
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

    /** The columns of a quote list asked without field=, named for the screen that shows them. */
    static final String[] LABELS = { "名称", "最新", "涨跌", "涨幅%", "昨收", "今开", "最高", "最低", "成交量", "成交额", "振幅%" };

    /**
     * A packet of quote rows in the order of the request's field list; without one, the columns
     * of LABELS (4, 16, 20, 21, 11, 13, 14, 15, 17, 18, 26) under those names.
     */
    static Reply quoteRows(Reply reply, Request r, List<Quote> quotes) throws Exception {
        List<String> ids = new ArrayList<String>();
        boolean labelled = r.get("field").length() == 0;
        for (String id : (labelled ? "4|16|20|21|11|13|14|15|17|18|26" : r.get("field")).split("\\|")) {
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
            names[i] = labelled && i < LABELS.length ? LABELS[i] : id.equals("1") ? "exchid" : id.equals("2") ? "classid"
                    : id.equals("3") ? "code" : id.equals("4") ? "name" : id;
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
     * sector when sectorcode is empty); without it, the sectors of that kind: sector, sectorcode,
     * name (MarketSectorPage sends the first two back as sector= and sectorcode=, shows the third).
     */
    static Reply sector(Request r) throws Exception {
        Table sectors = r.server.table("sectors");
        Set<String> members = new LinkedHashSet<String>();
        Reply list = new Reply().packet("", "sector", "sectorcode", "name");
        for (String[] row : sectors.rows) {
            if (sectors.get(row, "sector").equals(r.get("sector"))) {
                list.row(r.get("sector"), sectors.get(row, "sectorcode"), sectors.get(row, "name"));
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
     * The time-share of a day (back days before today) drawn through its daily bar, which is all
     * the stand-in keeps: a point every 2 minutes of the sessions (Hong Kong's for exchid 3), from
     * the open through the low and the high (the high first on a falling day) to the close, the
     * day's volume shared out by each step's move (one part, and as many more as the step is of the
     * mean step). Rows {HHMM, price, shares}.
     */
    static List<double[]> minutes(Quote q, int back) throws Exception {
        int[] sessions = q.get("exchid").equals("3") ? new int[] { 570, 720, 780, 960 } : new int[] { 570, 690, 780, 900 };
        List<Integer> times = new ArrayList<Integer>();
        for (int t = sessions[0]; t <= sessions[3]; t += 2) {
            if (t <= sessions[1] || t > sessions[2]) {
                times.add(t);
            }
        }
        double open = q.price(back, "open"), close = q.price(back, "close");
        double[] ys = { open, q.price(back, close < open ? "high" : "low"), q.price(back, close < open ? "low" : "high"), close };
        int n = times.size() - 1;
        List<double[]> out = new ArrayList<double[]>();
        double path = 0, weights = 0;
        for (int i = 0; i <= n; i++) {
            int leg = Math.min(2, i * 3 / n);
            double at = i * 3.0 / n - leg;
            double price = Math.round((ys[leg] + (ys[leg + 1] - ys[leg]) * at) * 100) / 100.0;
            path += i == 0 ? 0 : Math.abs(price - out.get(i - 1)[1]);
            out.add(new double[] { times.get(i) / 60 * 100 + times.get(i) % 60, price, i == 0 ? 0 : Math.abs(price - out.get(i - 1)[1]) });
        }
        for (double[] m : out) {
            m[2] = 1 + (path > 0 ? m[2] * n / path : 0);
            weights += m[2];
        }
        for (double[] m : out) {
            m[2] = m[2] * q.price(back, "volume") / weights;
        }
        return out;
    }

    /**
     * 31000/1: the time-share of one code, today's or that of date= (yyyyMMdd). [0] the quote head
     * by index: date, previous close, open, high, low, last, exchid, classid, volume, name, amount,
     * time (date and close HHMM), code; [1] the minute rows: HHMM, price, lots, amount, average
     * price, the volume bar in thousandths of the largest (FSChartView's scale); [2] the depth, as
     * FSGroupView hands it on: open, change, change %, lots, amount, average price, bid/ask ratio %,
     * volume ratio, turnover %, P/E (last over eps of instruments.tsv), then five bid and five ask
     * levels, price and shares: the pending limit orders of orders.tsv, best first; [3] the ids of
     * its headlines. With addup=1 (the chart's index overlay) the first index of the code's exchange
     * (instruments.tsv) comes too: its head as row 1 of [0], its minute rows (HHMM, price) as [3]
     * "hq.fs", the ids then [4].
     */
    static Reply timeShare(Request r) throws Exception {
        Quote q = find(r.server, r.get("code"));
        for (int back = 0; q != null && r.getInt("date") > 0 && back < q.days.size(); back++) {
            q.shift = q.prices.get(q.days.get(q.days.size() - 1 - back), "date").equals(r.get("date")) ? back : q.shift;
        }
        if (q == null || q.days.isEmpty()) {
            return Reply.error("无此证券代码（" + r.get("code") + "）");
        }
        Quote index = null;
        for (Quote i : r.getInt("addup") == 1 ? all(r.server) : new ArrayList<Quote>()) {
            if (i.get("classid").equals("2") && i.get("exchid").equals(q.get("exchid")) && !i.days.isEmpty()) {
                index = i;
                break;
            }
        }
        Reply reply = new Reply().packet("", "date", "prevclose", "open", "high", "low", "last", "exchid", "classid",
                "volume", "name", "amount", "time", "code");
        for (Quote h : index == null ? Arrays.asList(q) : Arrays.asList(q, index)) {
            String date = h.prices.get(h.days.get(h.days.size() - 1 - h.shift), "date");
            reply.row(date, h.field("11"), h.field("13"), h.field("14"), h.field("15"), h.field("16"), h.get("exchid"),
                    h.get("classid"), h.field("17"), h.get("name"), h.field("18"), date + (h.get("exchid").equals("3") ? "1600" : "1500"), h.get("code"));
        }
        reply.packet("hq.min", "time", "price", "lots", "amount", "avg", "bar");
        double shares = 0, amount = 0, most = 0;
        for (double[] m : minutes(q, 0)) {
            most = Math.max(most, m[2]);
        }
        for (double[] m : minutes(q, 0)) {
            shares += m[2];
            amount += m[1] * m[2];
            reply.row((int) m[0], fmt(m[1]), Math.round(m[2] / q.lot()), Math.round(m[1] * m[2]), fmt(amount / shares),
                    Math.round(m[2] * 1000 / most));
        }
        // the book's best five levels a side
        String[] depth = new String[30];
        Arrays.fill(depth, "0");
        List<TreeMap<Double, Double>> book = q.book();
        for (int side = 0; side < 2; side++) {
            int k = 0;
            for (Map.Entry<Double, Double> level : book.get(side).entrySet()) {
                if (k < 5) {
                    depth[10 + side * 10 + 2 * k] = fmt(level.getKey());
                    depth[11 + side * 10 + 2 * k++] = String.valueOf(Math.round(level.getValue()));
                }
            }
        }
        double eps = number(q.get("eps"));
        String[] values = { q.field("13"), q.field("20"), q.field("21"), q.field("17"), q.field("18"), fmt(shares > 0 ? amount / shares : 0),
                Quote.ratio(book), q.field("30"), q.field("27"), fmt(eps > 0 ? q.price(0, "close") / eps : 0) };
        System.arraycopy(values, 0, depth, 0, values.length);
        String[] names = new String[30];
        for (int i = 0; i < names.length; i++) {
            names[i] = "d" + i;
        }
        reply.packet("hq.depth", names);
        reply.row((Object[]) depth);
        if (index != null) {
            reply.packet("hq.fs", "time", "price");
            for (double[] m : minutes(index, 0)) {
                reply.row((int) m[0], fmt(m[1]));
            }
        }
        // [3] (or [4]) the ids of the stock's headlines (news.tsv, xxld), which the chart header shows
        Table news = r.server.table("news");
        reply.packet("", "id");
        for (String[] row : NewsHandlers.find(news, "xxld", Arrays.asList(q.fcode()))) {
            reply.row(news.get(row, "newsid"));
        }
        return reply;
    }

    /**
     * 31000/9: today's trades, the points of the time-share (B when the price rose, S when it fell,
     * - else): [0] zrsp (previous close), classid; [1] side, HHMM, price, lots; count of them,
     * oldest first, ending offset trades before the last.
     */
    static Reply ticks(Request r) throws Exception {
        Quote q = find(r.server, r.get("code"));
        if (q == null || q.days.isEmpty()) {
            return Reply.error("无此证券代码（" + r.get("code") + "）");
        }
        Reply reply = new Reply().packet("", "zrsp", "classid").row(q.field("11"), q.get("classid"));
        reply.packet("", "side", "time", "price", "volume");
        List<double[]> trades = minutes(q, 0);
        int end = Math.max(0, trades.size() - r.getInt("offset"));
        for (int i = Math.max(0, end - r.getInt("count")); i < end; i++) {
            double change = i == 0 ? 0 : trades.get(i)[1] - trades.get(i - 1)[1];
            reply.row(change > 0 ? 1 : change < 0 ? 2 : 0, (int) trades.get(i)[0], fmt(trades.get(i)[1]),
                    Math.round(trades.get(i)[2] / q.lot()));
        }
        return reply;
    }

    /**
     * The bars of a K-line period, oldest first, {date shown, open, high, low, close, shares}: days
     * (type 513, the search's 0x201), weeks (769) and months (1025) from the daily prices, dated by
     * their last day; 5, 15, 30 and 60 minutes (257, 259, 262, 268) from each day's time-share,
     * dated MMddHHmm by their end.
     */
    static List<double[]> bars(Quote q, String type) throws Exception {
        int span = type.equals("257") ? 5 : type.equals("259") ? 15 : type.equals("262") ? 30 : type.equals("268") ? 60 : 0;
        List<double[]> out = new ArrayList<double[]>();
        List<Long> keys = new ArrayList<Long>();
        for (int back = q.days.size() - 1; back >= 0; back--) {
            String date = q.prices.get(q.days.get(q.days.size() - 1 - back), "date");
            List<double[]> points = new ArrayList<double[]>();
            if (span > 0) {
                points = minutes(q, back);
            } else {
                points.add(null);
            }
            for (double[] m : points) {
                long key = Long.parseLong(date);
                if (m != null) {
                    int t = (int) m[0] / 100 * 60 + (int) m[0] % 100, start = t <= 720 ? 570 : 780;
                    t = start + Math.max(1, (t - start + span - 1) / span) * span;
                    key = key % 10000 * 10000 + t / 60 * 100 + t % 60;
                }
                long group = type.equals("769") ? LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).get(IsoFields.WEEK_BASED_YEAR) * 100
                        + LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                        : type.equals("1025") ? key / 100 : key;
                double[] bar = m != null ? new double[] { key, m[1], m[1], m[1], m[1], m[2] }
                        : new double[] { key, q.price(back, "open"), q.price(back, "high"), q.price(back, "low"),
                                q.price(back, "close"), q.price(back, "volume") };
                double[] last = out.isEmpty() ? null : out.get(out.size() - 1);
                if (last != null && keys.get(keys.size() - 1) == group) {
                    last[0] = bar[0];
                    last[2] = Math.max(last[2], bar[2]);
                    last[3] = Math.min(last[3], bar[3]);
                    last[4] = bar[4];
                    last[5] += bar[5];
                } else {
                    out.add(bar);
                    keys.add(group);
                }
            }
        }
        return out;
    }

    /**
     * 31000/2: [0] code, exchid, name, classid of every instrument with that code (of code.exchid
     * when the exchange is given); [1] the last count bars of the first one in the period type:
     * date, -, open, high, low, close, close, volume in lots, amount in 10 000, -, -, the 30, 10
     * and 5-bar averages (999999999 when too few bars), then the values of the indicator techname
     * (none for VOL, whose bars are the volume); prices and values in hundredths.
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
        List<double[]> bars = first == null ? new ArrayList<double[]>() : bars(first, r.get("type"));
        double[][] values = Indicators.compute(r.get("techname"), bars);
        String[] fields = new String[14 + (values.length > 0 ? values[0].length : 0)];
        String[] named = { "date", "f1", "open", "high", "low", "close", "current", "volume", "amount", "f9", "f10", "ma30", "ma10", "ma5" };
        for (int i = 0; i < fields.length; i++) {
            fields[i] = i < named.length ? named[i] : r.get("techname") + (i - 13);
        }
        reply.packet("hq.kline", fields);
        int n = bars.size();
        int count = r.get("count").length() > 0 ? Math.min(n, r.getInt("count")) : n;
        for (int i = n - count; i < n; i++) {
            double[] b = bars.get(i);
            Object[] row = new Object[fields.length];
            Object[] head = { (long) b[0], 0, hundredths(b[1]), hundredths(b[2]), hundredths(b[3]), hundredths(b[4]),
                    hundredths(b[4]), Math.round(b[5] / first.lot()), Math.round(b[5] * b[4] / 10000), 0, 0,
                    average(bars, i, 30), average(bars, i, 10), average(bars, i, 5) };
            System.arraycopy(head, 0, row, 0, head.length);
            for (int k = 14; k < row.length; k++) {
                row[k] = hundredths(values[i][k - 14]);
            }
            reply.row(row);
        }
        return reply;
    }

    static long hundredths(double v) {
        return Math.round(v * 100);
    }

    /** The average close of the days bars up to bar i; 999999999 when there are fewer. */
    static long average(List<double[]> bars, int i, int days) {
        if (i + 1 < days) {
            return 999999999;
        }
        double sum = 0;
        for (int k = i + 1 - days; k <= i; k++) {
            sum += bars.get(k)[4];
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

    /** 3710/5: code=a|b replaces the watch list (the editor's order); result 1. */
    static Reply replaceWatchList(Request r) throws Exception {
        watchList(r)[1] = r.get("code");
        return new Reply().packet("", "result", "message").row(1, "");
    }

    /**
     * 3710/6: the holdings of the trade login's capital account fundid (positions.tsv, market 0/2
     * Shenzhen, 1/3 Shanghai) that are quoted instruments join the watch list; code lists the ones
     * added.
     */
    static Reply addHoldings(Request r) throws Exception {
        String[] account = TradeHandlers.account(r), row = watchList(r);
        if (account == null) {
            return TradeHandlers.notLoggedIn();
        }
        Table positions = r.server.table("positions");
        List<String> added = new ArrayList<String>();
        for (String[] p : positions.rows) {
            String code = positions.get(p, "stkcode") + "." + (Integer.parseInt(positions.get(p, "market")) % 2 + 1);
            if (positions.get(p, "fundid").equals(r.server.table("accounts").get(account, "fundid")) && find(r.server, code) != null
                    && !Arrays.asList(row[1].split("\\|")).contains(code)) {
                row[1] = row[1].length() == 0 ? code : row[1] + "|" + code;
                added.add(code);
            }
        }
        return new Reply().packet("", "result", "message", "code").row(1, "", String.join("|", added));
    }
}
