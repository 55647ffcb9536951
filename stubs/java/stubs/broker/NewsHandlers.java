// Stand-in broker server (stubs/, not the broker's real server): the news and information requests (tc_mfuncno 504, 501): news lists, articles, F10.
package stubs.broker;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answered from news.tsv. A news item's time is its days before the server's today and its time of
 * day ("yyyy-MM-dd HH:mm"); lists are newest first. Lists have the fields newsid, title, source,
 * originaltime; articles and texts title, content (the app shows the second).
 */
final class NewsHandlers {

    static void register(BrokerServer server) {
        // the news center's lists (sys.menu, newsmenu.tsv); 504/2 their article
        for (int list : new int[] { 1, 3, 4, 6, 7, 8, 9, 10, 18 }) {
            server.register(504, list, r -> list(r, r.get("tc_sfuncno"), null, r.getInt("count")));
        }
        server.register(504, 2, NewsHandlers::article);
        server.register(504, 17, NewsHandlers::newStockNews);
        server.register(504, 61, NewsHandlers::article);
        server.register(504, 11, NewsHandlers::stockNews);
        server.register(504, 54, NewsHandlers::counts);
        server.register(504, 56, NewsHandlers::radar);
        server.register(501, 16, NewsHandlers::greeting);
    }

    /** The originaltime of a news row: "yyyy-MM-dd HH:mm", "" when it is undated. */
    static String time(Table news, String[] row) {
        String days = news.get(row, "days");
        return days.length() == 0 ? "" : LocalDate.now().minusDays(Integer.parseInt(days)) + " " + news.get(row, "time");
    }

    /** The rows of column (any when null) whose stock is one of codes (any when null), newest first. */
    static List<String[]> find(Table news, String column, List<String> codes) {
        List<String[]> out = new ArrayList<String[]>();
        for (String[] row : news.rows) {
            if ((column == null || news.get(row, "column").equals(column))
                    && (codes == null || codes.contains(news.get(row, "stkcode")))) {
                out.add(row);
            }
        }
        out.sort((a, b) -> time(news, b).compareTo(time(news, a)));
        return out;
    }

    /** A news list of column (of the stocks codes when given), count rows at most (all when 0). */
    static Reply list(Request r, String column, List<String> codes, int count) throws Exception {
        Table news = r.server.table("news");
        Reply reply = new Reply().packet("", "newsid", "title", "source", "originaltime");
        List<String[]> rows = find(news, column, codes);
        for (String[] row : rows.subList(0, count > 0 ? Math.min(count, rows.size()) : rows.size())) {
            reply.row(news.get(row, "newsid"), news.get(row, "title"), news.get(row, "source"), time(news, row));
        }
        return reply;
    }

    /** 504/2, 504/61: the article newsid. */
    static Reply article(Request r) throws Exception {
        Table news = r.server.table("news");
        String[] row = news.find("newsid", r.get("newsid").length() > 0 ? r.get("newsid") : r.get("id"));
        if (row == null) {
            return Reply.error("没有找到该资讯");
        }
        return new Reply().packet("", "title", "content").row(news.get(row, "title"), news.get(row, "content"));
    }

    /**
     * 504/11, the news of one stock (stkcode or stockcode: code, or code.exchid; market: exchids
     * "1|2"), of kind lmdm: with id the headline id; with type=1 a list, each row with its text last
     * (content: ContentView shows it, NewsListPanel the titles); else their texts, each dated one
     * with its title, time and source.
     */
    static Reply stockNews(Request r) throws Exception {
        if (r.get("id").length() > 0) {
            return article(r);
        }
        String code = r.get("stkcode").length() > 0 ? r.get("stkcode") : r.get("stockcode");
        List<String> markets = Arrays.asList(code.contains(".") ? code.substring(code.indexOf('.') + 1)
                : r.get("market").length() > 0 ? r.get("market") : "1|2|3");
        List<String> codes = new ArrayList<String>();
        for (String market : String.join("|", markets).split("\\|")) {
            codes.add(code.replaceFirst("\\..*", "") + "." + market);
        }
        boolean list = r.getInt("type") == 1;
        Table news = r.server.table("news");
        Reply reply = list ? new Reply().packet("", "newsid", "title", "source", "originaltime", "content")
                : new Reply().packet("", "title", "content");
        for (String[] row : find(news, r.get("lmdm"), codes)) {
            String time = time(news, row), text = (time.length() == 0 ? "" : news.get(row, "title") + "（" + time + " "
                    + news.get(row, "source") + "）\n") + news.get(row, "content");
            if (list) {
                reply.row(news.get(row, "newsid"), news.get(row, "title"), news.get(row, "source"), time, text);
            } else {
                reply.row(news.get(row, "title"), text);
            }
        }
        return reply;
    }

    /** 504/17: the new-stock news newsid (an item of list 18), or the texts of those of the new stock stkcode (its code). */
    static Reply newStockNews(Request r) throws Exception {
        if (r.get("newsid").length() > 0) {
            return article(r);
        }
        Table news = r.server.table("news");
        Reply reply = new Reply().packet("", "title", "content");
        for (String[] row : find(news, "18", null)) {
            if (news.get(row, "stkcode").replaceFirst("\\..*", "").equals(r.get("stkcode"))) {
                reply.row(news.get(row, "title"), news.get(row, "content"));
            }
        }
        return reply;
    }

    /** The stocks of stkcodes (code.exchid, comma-separated; an empty list has none). */
    static List<String> codes(Request r) {
        List<String> codes = new ArrayList<String>();
        for (String code : r.get("stkcodes").split(",")) {
            if (code.contains(".")) {
                codes.add(code);
            }
        }
        return codes;
    }

    /** Whether the row is dated between bgndate and enddate (yyyyMMdd). */
    static boolean within(Table news, String[] row, String from, String to) {
        String date = time(news, row).replace("-", "");
        return date.length() > 8 && date.substring(0, 8).compareTo(from) >= 0 && date.substring(0, 8).compareTo(to) <= 0;
    }

    static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).toString().replace("-", "");
    }

    /** 504/54: code, market and infocount (news of the last 7 days) of each stock of stkcodes that has some. */
    static Reply counts(Request r) throws Exception {
        Table news = r.server.table("news");
        Reply reply = new Reply().packet("", "code", "market", "infocount");
        for (String code : codes(r)) {
            int n = 0;
            for (String[] row : find(news, null, Arrays.asList(code))) {
                n += within(news, row, daysAgo(7), daysAgo(0)) ? 1 : 0;
            }
            if (n > 0) {
                reply.row(code.substring(0, code.indexOf('.')), code.substring(code.indexOf('.') + 1), n);
            }
        }
        return reply;
    }

    /**
     * 504/56, the news radar: the news of the stocks stkcodes dated bgndate to enddate, newest
     * first, count from poststr on (the rows before); each row's poststr is its place in the whole
     * list, which the app takes for the next page's poststr and for the total.
     */
    static Reply radar(Request r) throws Exception {
        Table news = r.server.table("news");
        Reply reply = new Reply().packet("", "newsid", "title", "source", "originaltime", "poststr");
        int place = 0, from = r.getInt("poststr");
        for (String[] row : find(news, null, codes(r))) {
            if (within(news, row, r.get("bgndate"), r.get("enddate")) && ++place > from && place <= from + r.getInt("count")) {
                reply.row(news.get(row, "newsid"), news.get(row, "title"), news.get(row, "source"), time(news, row), place);
            }
        }
        return reply;
    }

    /** 501/16: the pop message, in rows the app joins: the greeting of the session's mobile and the server's popmsg. */
    static Reply greeting(Request r) throws Exception {
        Reply reply = new Reply().packet("", "popmsg");
        String mobile = r.session == null ? "" : r.session.mobile;
        if (mobile.length() == 11) {
            reply.row("尊敬的用户" + mobile.substring(0, 3) + "****" + mobile.substring(7) + "，");
        }
        return reply.row(r.server.prop("popmsg"));
    }
}
