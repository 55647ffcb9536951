/*
 * Turns a ResponseData table into row structures for quote screens: either maps keyed by
 * ColumnConfig.columnKeys holding StockQuote cells, or lists of maps with "text" and "color".
 * Every builder walks the table by calling moveTo(i) for each row and then reading columns by
 * index, or by name for code, exchid, classid and name, so each read depends on the cursor set
 * just before it. Zero or negative prices and empty strings are replaced by "--". The four map
 * builders are static synchronized and share one lock on the class; joinCodes, buildListRows and
 * fillRowLists take no lock.
 */
package com.lorvoza.androidpad.utils.parser;

import com.base.number.DecimalValue;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.StockQuote;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QuoteRows {
    /**
     * Returns ten rows, one per ColumnConfig.sellLabels entry, each a StockQuote built from "--",
     * an empty string, the label and "--" again.
     */
    public static ArrayList placeholderRows() {
        ArrayList rows = new ArrayList();
        for (int i = 0; i < ColumnConfig.sellLabels.length; i++) {
            rows.add(new StockQuote("--", "", ColumnConfig.sellLabels[i], "--"));
        }
        return rows;
    }

    /**
     * Builds one map per row keyed f0 to f13 plus "fcode". Columns 2 to 6 are read once into last,
     * open, high, low and prevClose, and several cells pair a value with last as their second
     * argument. Holding the class lock serializes this with the other three map builders.
     */
    public static synchronized ArrayList buildQuoteMaps(ResponseData data) {
        ArrayList rows;
        rows = new ArrayList();
        for (int i = 0; i < data.getRowCount(); i++) {
            Map row = new HashMap();
            data.moveTo(i);
            DecimalValue last = data.getDecimal(2);
            DecimalValue open = data.getDecimal(3);
            DecimalValue high = data.getDecimal(4);
            DecimalValue low = data.getDecimal(5);
            DecimalValue prevClose = data.getDecimal(6);
            // Composite code "code.exchid": code 600000 with exchid 1 gives "600000.1".
            String fullCode = new StringBuilder(String.valueOf(data.getString("code"))).append(".").append(data.getString("exchid")).toString();
            row.put(ColumnConfig.columnKeys[0], new StockQuote(data.getString(1)));
            // A positive previous close fills f1 with prevClose and last, and f3 with column 9
            // paired with a default DecimalValue's text; zero or below takes the else branch.
            if (prevClose.value > 0) {
                row.put(ColumnConfig.columnKeys[1], new StockQuote(prevClose.toString(), last.toString()));
                DecimalValue change = data.getDecimal(9);
                row.put(ColumnConfig.columnKeys[3], new StockQuote(change.toString(), new DecimalValue().toString()));
            } else {
                row.put(ColumnConfig.columnKeys[1], new StockQuote("--"));
                // Without a previous close, f3 shows column 8 only when column 10 is positive and
                // equal to column 11: 5 and 5 takes column 8, while 0 and 0 or 5 and 4 give "--".
                if (data.getDecimal(10).value <= 0 || data.getDecimal(10).value != data.getDecimal(11).value) {
                    row.put(ColumnConfig.columnKeys[3], new StockQuote("--"));
                } else {
                    DecimalValue change2 = data.getDecimal(8);
                    row.put(ColumnConfig.columnKeys[3], new StockQuote(change2.toString(), new DecimalValue().toString()));
                }
            }
            row.put(ColumnConfig.columnKeys[5], new StockQuote(last.toString()));
            // f2 gets column 18 paired with the literal "0"; f8 and f9 use toShortString for
            // columns 7 and 8, and f5 repeats last on its own.
            DecimalValue pct = data.getDecimal(18);
            row.put(ColumnConfig.columnKeys[2], new StockQuote(pct.toString(), "0"));
            row.put(ColumnConfig.columnKeys[8], new StockQuote(data.getDecimal(7).toShortString()));
            row.put(ColumnConfig.columnKeys[9], new StockQuote(data.getDecimal(8).toShortString()));
            // f13 takes column 0 as text; "fcode" is the only key here outside columnKeys.
            row.put(ColumnConfig.columnKeys[13], new StockQuote(data.getString(0)));
            row.put("fcode", new StockQuote(fullCode));
            // f10 takes column 14, f11 column 17 and f12 column 16, so key order does not follow
            // column order.
            row.put(ColumnConfig.columnKeys[10], new StockQuote(data.getDecimal(14).toString()));
            DecimalValue pe = data.getDecimal(17);
            row.put(ColumnConfig.columnKeys[11], new StockQuote(pe.toString()));
            DecimalValue amp = data.getDecimal(16);
            row.put(ColumnConfig.columnKeys[12], new StockQuote(amp.toString()));
            // Open, high and low are shown only when open is positive; a zero open blanks all
            // three, even if high or low hold values.
            if (open.value > 0) {
                row.put(ColumnConfig.columnKeys[4], new StockQuote(open.toString(), last.toString()));
                row.put(ColumnConfig.columnKeys[6], new StockQuote(high.toString(), last.toString()));
                row.put(ColumnConfig.columnKeys[7], new StockQuote(low.toString(), last.toString()));
            } else {
                row.put(ColumnConfig.columnKeys[4], new StockQuote("--"));
                row.put(ColumnConfig.columnKeys[6], new StockQuote("--"));
                row.put(ColumnConfig.columnKeys[7], new StockQuote("--"));
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Reads the given column from every row, joins the texts with commas, then splits the joined
     * string on commas into a list. For rows "A", "B", "C" the joined text is "A,B,C" and the list
     * holds A, B and C. Row 0 is read before the loop checks the row count.
     */
    public static ArrayList joinCodes(ResponseData data, int column) {
        String out;
        data.moveTo(0);
        out = data.getString(column);
        int i = 1;
        while (i < data.getRowCount()) {
            data.moveTo(i);
            out = new StringBuilder(String.valueOf(out)).append(",").append(data.getString(column)).toString();
            i++;
        }
        return StringUtils.toList(ResponseParser.split(out, ","));
    }

    /**
     * Fills codes, which is cleared first, with one 13-cell list per row and returns a separate
     * list of the code.exchid strings, so both results share the same row order. Each cell is a
     * map with "text" and "color"; a fixed -1 colour marks cells not passed through
     * SessionState.priceColor.
     */
    public static List buildListRows(ResponseData data, List codes) {
        List out = new ArrayList();
        codes.clear();
        int count = data.getRowCount();
        for (int i = 0; i < count; i++) {
            data.moveTo(i);
            out.add(new StringBuilder(String.valueOf(data.getString("code"))).append(".").append(data.getString("exchid")).toString());
            DecimalValue newPrice = data.getDecimal(2);
            DecimalValue todayOpen = data.getDecimal(3);
            DecimalValue todayHigh = data.getDecimal(4);
            DecimalValue todayLow = data.getDecimal(5);
            DecimalValue prevClose = data.getDecimal(6);
            List listItem = new ArrayList();
            String fullCode = new StringBuilder(String.valueOf(data.getString("code"))).append(".").append(data.getString("exchid")).toString();
            Map item0 = new HashMap();
            // The first cell alone carries lookup fields beyond text and color: scode, fcode,
            // name, classid and exchid, with text taken from column 1 trimmed of surrounding
            // whitespace.
            item0.put("text", data.getString(1).trim());
            item0.put("scode", data.getString("code"));
            item0.put("fcode", fullCode);
            item0.put("name", data.getString("name"));
            item0.put("classid", data.getString("classid"));
            item0.put("exchid", data.getString("exchid"));
            item0.put("color", new Integer(-1));
            listItem.add(item0);
            Map item1 = new HashMap();
            // The previous close is coloured by comparing newPrice against it; zero or negative
            // shows "--" with colour -1.
            if (prevClose.value > 0) {
                item1.put("text", prevClose.toString());
                item1.put("color", new Integer(SessionState.priceColor(newPrice, prevClose)));
            } else {
                item1.put("text", "--");
                item1.put("color", new Integer(-1));
            }
            listItem.add(item1);
            item1 = new HashMap();
            item1.put("text", data.getDecimal(9).toString());
            // Columns 9 and 13 are each coloured against a default DecimalValue rather than a
            // price, so their colour depends on the value alone.
            item1.put("color", new Integer(SessionState.priceColor(new DecimalValue(), data.getDecimal(9))));
            listItem.add(item1);
            item1 = new HashMap();
            item1.put("text", data.getDecimal(13).toString());
            item1.put("color", new Integer(SessionState.priceColor(new DecimalValue(), data.getDecimal(13))));
            listItem.add(item1);
            item1 = new HashMap();
            item1.put("text", data.getDecimal(7).toShortString());
            item1.put("color", new Integer(-1));
            listItem.add(item1);
            item1 = new HashMap();
            item1.put("text", data.getDecimal(8).toShortString());
            item1.put("color", new Integer(-1));
            listItem.add(item1);
            // Both branches add exactly three cells, so later cells keep their positions whether
            // or not open is positive; each row ends with 13 cells.
            if (todayOpen.value > 0) {
                item1 = new HashMap();
                item1.put("text", todayOpen.toString());
                item1.put("color", new Integer(SessionState.priceColor(newPrice, todayOpen)));
                listItem.add(item1);
                item1 = new HashMap();
                item1.put("text", todayHigh.toString());
                item1.put("color", new Integer(SessionState.priceColor(newPrice, todayHigh)));
                listItem.add(item1);
                item1 = new HashMap();
                item1.put("text", todayLow.toString());
                item1.put("color", new Integer(SessionState.priceColor(newPrice, todayLow)));
                listItem.add(item1);
            } else {
                item1 = new HashMap();
                item1.put("text", "--");
                item1.put("color", new Integer(-1));
                listItem.add(item1);
                item1 = new HashMap();
                item1.put("text", "--");
                item1.put("color", new Integer(-1));
                listItem.add(item1);
                item1 = new HashMap();
                item1.put("text", "--");
                item1.put("color", new Integer(-1));
                listItem.add(item1);
            }
            // Columns 16, 17 and 18 follow, then column 0 text as the last cell.
            item1 = new HashMap();
            item1.put("text", data.getDecimal(16).toString());
            item1.put("color", new Integer(-1));
            listItem.add(item1);
            item1 = new HashMap();
            item1.put("text", data.getDecimal(17).toString());
            item1.put("color", new Integer(-1));
            listItem.add(item1);
            item1 = new HashMap();
            item1.put("text", data.getDecimal(18).toString());
            item1.put("color", new Integer(-1));
            listItem.add(item1);
            item1 = new HashMap();
            item1.put("text", data.getString(0));
            item1.put("color", new Integer(-1));
            listItem.add(item1);
            codes.add(listItem);
        }
        return out;
    }

    /**
     * Clears both lists, then adds per row the code.exchid string to codes and a 14-cell list to
     * rowCodes, so index i in one matches index i in the other. Cell order differs from
     * buildListRows: column 18 comes fourth, newPrice sits between open and high, and columns 14,
     * 17 and 16 come just before column 0.
     */
    public static void fillRowLists(ResponseData data, List rowCodes, List codes) {
        rowCodes.clear();
        codes.clear();
        int count = data.getRowCount();
        for (int i = 0; i < count; i++) {
            data.moveTo(i);
            codes.add(new StringBuilder(String.valueOf(data.getString("code"))).append(".").append(data.getString("exchid")).toString());
            DecimalValue newPrice = data.getDecimal(2);
            DecimalValue todayOpen = data.getDecimal(3);
            DecimalValue todayHigh = data.getDecimal(4);
            DecimalValue todayLow = data.getDecimal(5);
            DecimalValue prevClose = data.getDecimal(6);
            List listItem = new ArrayList();
            String fullCode = new StringBuilder(String.valueOf(data.getString("code"))).append(".").append(data.getString("exchid")).toString();
            Map item = new HashMap();
            // Here the first cell stores the composite under "code", not "fcode", and has no scode
            // or name entries.
            item.put("text", data.getString(1).trim());
            item.put("code", fullCode);
            item.put("classid", data.getString("classid"));
            item.put("exchid", data.getString("exchid"));
            item.put("color", new Integer(-1));
            listItem.add(item);
            item = new HashMap();
            if (prevClose.value > 0) {
                item.put("text", prevClose.toString());
                item.put("color", new Integer(SessionState.priceColor(newPrice, prevClose)));
            } else {
                item.put("text", "--");
                item.put("color", new Integer(-1));
            }
            listItem.add(item);
            item = new HashMap();
            item.put("text", data.getDecimal(9).toString());
            item.put("color", new Integer(SessionState.priceColor(new DecimalValue(), data.getDecimal(9))));
            listItem.add(item);
            item = new HashMap();
            // Text for column 18 comes from getString while its colour comes from getDecimal on
            // the same column, so the shown text is the raw column text.
            item.put("text", data.getString(18).toString());
            item.put("color", new Integer(SessionState.priceColor(new DecimalValue(), data.getDecimal(18))));
            listItem.add(item);
            // Both branches add four cells; newPrice is shown in both and coloured against itself,
            // while open, high and low become "--" with colour -1 when open is not positive.
            if (todayOpen.value > 0) {
                item = new HashMap();
                item.put("text", todayOpen.toString());
                item.put("color", new Integer(SessionState.priceColor(newPrice, todayOpen)));
                listItem.add(item);
                item = new HashMap();
                item.put("text", newPrice.toString());
                item.put("color", new Integer(SessionState.priceColor(newPrice, newPrice)));
                listItem.add(item);
                item = new HashMap();
                item.put("text", todayHigh.toString());
                item.put("color", new Integer(SessionState.priceColor(newPrice, todayHigh)));
                listItem.add(item);
                item = new HashMap();
                item.put("text", todayLow.toString());
                item.put("color", new Integer(SessionState.priceColor(newPrice, todayLow)));
                listItem.add(item);
            } else {
                item = new HashMap();
                item.put("text", "--");
                item.put("color", new Integer(-1));
                listItem.add(item);
                item = new HashMap();
                item.put("text", newPrice.toString());
                item.put("color", new Integer(SessionState.priceColor(newPrice, newPrice)));
                listItem.add(item);
                item = new HashMap();
                item.put("text", "--");
                item.put("color", new Integer(-1));
                listItem.add(item);
                item = new HashMap();
                item.put("text", "--");
                item.put("color", new Integer(-1));
                listItem.add(item);
            }
            // Columns 7 and 8 use toShortString; columns 14, 17 and 16 use toString.
            item = new HashMap();
            item.put("text", data.getDecimal(7).toShortString());
            item.put("color", new Integer(-1));
            listItem.add(item);
            item = new HashMap();
            item.put("text", data.getDecimal(8).toShortString());
            item.put("color", new Integer(-1));
            listItem.add(item);
            item = new HashMap();
            item.put("text", data.getDecimal(14).toString());
            item.put("color", new Integer(-1));
            listItem.add(item);
            item = new HashMap();
            item.put("text", data.getDecimal(17).toString());
            item.put("color", new Integer(-1));
            listItem.add(item);
            item = new HashMap();
            item.put("text", data.getDecimal(16).toString());
            item.put("color", new Integer(-1));
            listItem.add(item);
            item = new HashMap();
            item.put("text", data.getString(0));
            item.put("color", new Integer(-1));
            listItem.add(item);
            rowCodes.add(listItem);
        }
    }

    /**
     * Builds one map per row with keys f0 to f10 read straight from columns 0 to 10 as text,
     * replacing empty strings in columns 1 to 9 with "--".
     */
    public static synchronized ArrayList buildDetailMaps(ResponseData data) {
        ArrayList rows;
        rows = new ArrayList();
        int colCount = data.getColumnCount();
        for (int i = 0; i < data.getRowCount(); i++) {
            data.moveTo(i);
            Map row = new HashMap();
            int c = 0;
            // Every pass of this loop writes the same eleven keys from the same columns, so the
            // row map ends identical after one pass or colCount passes; with zero columns the body
            // never runs and an empty map is still added.
            while (c < colCount) {
                // Green for a negative change, red otherwise.
                Integer sign = data.getString(3).startsWith("-") ? -16711936 : -65536;
                row.put(ColumnConfig.columnKeys[0], new StockQuote(data.getString(0)));
                if ("".equals(data.getString(1))) {
                    row.put(ColumnConfig.columnKeys[1], new StockQuote("--"));
                } else {
                    // Columns 1, 2 and 3 all take the colour chosen from column 3's sign: column 3
                    // "-0.12" colours all three green.
                    row.put(ColumnConfig.columnKeys[1], new StockQuote(data.getString(1), sign.intValue()));
                }
                if ("".equals(data.getString(2))) {
                    row.put(ColumnConfig.columnKeys[2], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[2], new StockQuote(data.getString(2), sign.intValue()));
                }
                if ("".equals(data.getString(3))) {
                    row.put(ColumnConfig.columnKeys[3], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[3], new StockQuote(data.getString(3), sign.intValue()));
                }
                if ("".equals(data.getString(4))) {
                    row.put(ColumnConfig.columnKeys[4], new StockQuote("--"));
                } else {
                    // Columns 4 to 6 get no colour argument.
                    row.put(ColumnConfig.columnKeys[4], new StockQuote(data.getString(4)));
                }
                if ("".equals(data.getString(5))) {
                    row.put(ColumnConfig.columnKeys[5], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[5], new StockQuote(data.getString(5)));
                }
                if ("".equals(data.getString(6))) {
                    row.put(ColumnConfig.columnKeys[6], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[6], new StockQuote(data.getString(6)));
                }
                if ("".equals(data.getString(7))) {
                    row.put(ColumnConfig.columnKeys[7], new StockQuote("--"));
                } else {
                    // Columns 7, 8 and 9 each recompute the colour from their own leading minus
                    // sign, replacing the column 3 choice.
                    sign = data.getString(7).startsWith("-") ? -16711936 : -65536;
                    row.put(ColumnConfig.columnKeys[7], new StockQuote(data.getString(7), sign.intValue()));
                }
                if ("".equals(data.getString(8))) {
                    row.put(ColumnConfig.columnKeys[8], new StockQuote("--"));
                } else {
                    sign = data.getString(8).startsWith("-") ? -16711936 : -65536;
                    row.put(ColumnConfig.columnKeys[8], new StockQuote(data.getString(8), sign.intValue()));
                }
                if ("".equals(data.getString(9))) {
                    row.put(ColumnConfig.columnKeys[9], new StockQuote("--"));
                } else {
                    sign = data.getString(9).startsWith("-") ? -16711936 : -65536;
                    row.put(ColumnConfig.columnKeys[9], new StockQuote(data.getString(9), sign.intValue()));
                }
                // Column 10 is stored without an empty check, so an empty string stays empty
                // instead of becoming "--".
                row.put(ColumnConfig.columnKeys[10], new StockQuote(data.getString(10)));
                c++;
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Produces the same maps as buildDetailMaps, key for key and column for column; only the
     * declared type of the row variable differs.
     */
    public static synchronized ArrayList buildColoredMaps(ResponseData data) {
        ArrayList rows;
        rows = new ArrayList();
        int colCount = data.getColumnCount();
        for (int i = 0; i < data.getRowCount(); i++) {
            data.moveTo(i);
            HashMap row = new HashMap();
            int c = 0;
            // As in buildDetailMaps, repeated passes rewrite identical values, and zero columns
            // yields an empty map.
            while (c < colCount) {
                // Green for a negative change, red otherwise.
                Integer sign = data.getString(3).startsWith("-") ? -16711936 : -65536;
                row.put(ColumnConfig.columnKeys[0], new StockQuote(data.getString(0)));
                if ("".equals(data.getString(1))) {
                    row.put(ColumnConfig.columnKeys[1], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[1], new StockQuote(data.getString(1), sign.intValue()));
                }
                if ("".equals(data.getString(2))) {
                    row.put(ColumnConfig.columnKeys[2], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[2], new StockQuote(data.getString(2), sign.intValue()));
                }
                if ("".equals(data.getString(3))) {
                    row.put(ColumnConfig.columnKeys[3], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[3], new StockQuote(data.getString(3), sign.intValue()));
                }
                if ("".equals(data.getString(4))) {
                    row.put(ColumnConfig.columnKeys[4], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[4], new StockQuote(data.getString(4)));
                }
                if ("".equals(data.getString(5))) {
                    row.put(ColumnConfig.columnKeys[5], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[5], new StockQuote(data.getString(5)));
                }
                if ("".equals(data.getString(6))) {
                    row.put(ColumnConfig.columnKeys[6], new StockQuote("--"));
                } else {
                    row.put(ColumnConfig.columnKeys[6], new StockQuote(data.getString(6)));
                }
                if ("".equals(data.getString(7))) {
                    row.put(ColumnConfig.columnKeys[7], new StockQuote("--"));
                } else {
                    sign = data.getString(7).startsWith("-") ? -16711936 : -65536;
                    row.put(ColumnConfig.columnKeys[7], new StockQuote(data.getString(7), sign.intValue()));
                }
                if ("".equals(data.getString(8))) {
                    row.put(ColumnConfig.columnKeys[8], new StockQuote("--"));
                } else {
                    sign = data.getString(8).startsWith("-") ? -16711936 : -65536;
                    row.put(ColumnConfig.columnKeys[8], new StockQuote(data.getString(8), sign.intValue()));
                }
                if ("".equals(data.getString(9))) {
                    row.put(ColumnConfig.columnKeys[9], new StockQuote("--"));
                } else {
                    sign = data.getString(9).startsWith("-") ? -16711936 : -65536;
                    row.put(ColumnConfig.columnKeys[9], new StockQuote(data.getString(9), sign.intValue()));
                }
                row.put(ColumnConfig.columnKeys[10], new StockQuote(data.getString(10)));
                c++;
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Builds maps with only keys f0 to f3: column 1 text goes to f0, column 5 to f2 paired with
     * "0", and columns 2 to 4 are read as prevClose, open and high.
     */
    public static synchronized ArrayList buildSummaryMaps(ResponseData data) {
        ArrayList rows;
        rows = new ArrayList();
        for (int i = 0; i < data.getRowCount(); i++) {
            Map row = new HashMap();
            data.moveTo(i);
            DecimalValue prevClose = data.getDecimal(2);
            DecimalValue open = data.getDecimal(3);
            DecimalValue high = data.getDecimal(4);
            row.put(ColumnConfig.columnKeys[0], new StockQuote(data.getString(1)));
            // A positive open fills f1 with open and prevClose and f3 with high paired with a
            // default DecimalValue's text; otherwise both show "--", while f0 and f2 are filled
            // either way.
            if (open.value > 0) {
                row.put(ColumnConfig.columnKeys[1], new StockQuote(open.toString(), prevClose.toString()));
                row.put(ColumnConfig.columnKeys[3], new StockQuote(high.toString(), new DecimalValue().toString()));
            } else {
                row.put(ColumnConfig.columnKeys[1], new StockQuote("--"));
                row.put(ColumnConfig.columnKeys[3], new StockQuote("--"));
            }
            DecimalValue commentValue = data.getDecimal(5);
            row.put(ColumnConfig.columnKeys[2], new StockQuote(commentValue.toString(), "0"));
            rows.add(row);
        }
        return rows;
    }
}
