package com.base.protocol;

import com.base.number.DecimalValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One packet of a server reply: a record set read through a cursor.
 * <p>
 * It parses a reply body in this format (the stand-in server writes it): UTF-8 text, one or more
 * packets separated by a line holding only a form feed ({@code \f}). A packet is: line 1
 * {@code name<TAB>errorCode<TAB>errorMessage} (code 0 = no error); line 2 the field names; line 3
 * the field titles; then one line per row; cells are TAB-separated; in names, titles and cells
 * {@code \\}, {@code \t}, {@code \n} stand for backslash, TAB and newline. The body's last newline
 * is optional.
 * <p>
 * The cursor starts on row 0. A missing field or row reads as "" (or 0), never null.
 */
public class ResponseData {

    private final byte[] data;
    private String name = "";
    private int errorCode;
    private String errorMessage = "";
    private String[] names = new String[0];
    private String[] titles = new String[0];
    private final List<String[]> rows = new ArrayList<String[]>();
    private int row;

    /** The first packet of body. */
    public ResponseData(byte[] body) {
        this(split(body)[0]);
    }

    private ResponseData(String text) {
        data = text.getBytes(StandardCharsets.UTF_8);
        String[] lines = text.split("\n", -1);
        String[] head = cells(lines[0]);
        name = head[0];
        if (head.length > 1) errorCode = ResponseParser.parseInt(head[1]);
        if (head.length > 2) errorMessage = head[2];
        if (lines.length > 1) names = cells(lines[1]);
        if (lines.length > 2) titles = cells(lines[2]);
        for (int i = 3; i < lines.length; i++) rows.add(cells(lines[i]));
    }

    /** Every packet of body, in order; never empty. */
    public static ResponseData[] parse(byte[] body) {
        String[] parts = split(body);
        ResponseData[] result = new ResponseData[parts.length];
        for (int i = 0; i < parts.length; i++) result[i] = new ResponseData(parts[i]);
        return result;
    }

    private static String[] split(byte[] body) {
        String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
        if (text.endsWith("\n")) text = text.substring(0, text.length() - 1);
        return text.split("\n\f\n", -1);
    }

    private static String[] cells(String line) {
        String[] cells = line.split("\t", -1);
        for (int i = 0; i < cells.length; i++) {
            String s = cells[i];
            if (s.indexOf('\\') < 0) continue;
            StringBuilder b = new StringBuilder();
            for (int j = 0; j < s.length(); j++) {
                char c = s.charAt(j);
                if (c == '\\' && j + 1 < s.length()) {
                    c = s.charAt(++j);
                    c = c == 't' ? '\t' : c == 'n' ? '\n' : c;
                }
                b.append(c);
            }
            cells[i] = b.toString();
        }
        return cells;
    }

    /** The packet's name (function name), e.g. "sys.menu", "hq.fs", "ANS3007802". */
    public String getFunctionName() {
        return name;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** This packet's own bytes; they parse again to the same packet. */
    public byte[] getData() {
        return data;
    }

    public int getRowCount() {
        return rows.size();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public int getColumnCount() {
        return names.length;
    }

    /** The field name (key) of column col. */
    public String getColumnName(int col) {
        return col >= 0 && col < names.length ? names[col] : "";
    }

    /** The display title of column col. */
    public String getFieldTitle(int col) {
        return col >= 0 && col < titles.length ? titles[col] : "";
    }

    public void moveToFirst() {
        row = 0;
    }

    public void next() {
        moveTo(row + 1);
    }

    /** Moves to row n; a row past the end leaves the cursor after the last row. */
    public void moveTo(int n) {
        row = Math.min(n, rows.size());
    }

    public boolean isAfterLast() {
        return row >= rows.size();
    }

    /** The cell of column col on the current row. */
    public String getString(int col) {
        if (row < 0 || row >= rows.size()) return "";
        String[] cells = rows.get(row);
        return col >= 0 && col < cells.length ? cells[col] : "";
    }

    /** The cell of the field named field on the current row ("~x" fields are ordinary columns). */
    public String getString(String field) {
        return getString(column(field));
    }

    private int column(String field) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(field)) return i;
        }
        return -1;
    }

    public int getInt(int col) {
        return ResponseParser.parseInt(getString(col));
    }

    public int getInt(String field) {
        return ResponseParser.parseInt(getString(field));
    }

    /** A decimal cell such as "-12.34" (scale = digits after the point); "" or bad text gives 0. */
    public DecimalValue getDecimal(int col) {
        try {
            BigDecimal d = new BigDecimal(getString(col).trim());
            // a number past an int keeps its leading digits: 2550000000 is 255000000 at scale -1
            while (d.unscaledValue().bitLength() > 31) d = d.setScale(d.scale() - 1, RoundingMode.HALF_UP);
            return new DecimalValue(d.unscaledValue().intValue(), d.scale());
        } catch (NumberFormatException e) {
            return new DecimalValue();
        }
    }

    public DecimalValue getDecimal(String field) {
        return getDecimal(column(field));
    }

    public double getDouble(int col) {
        try {
            return Double.parseDouble(getString(col).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The current row as "&name=value&name=value..." (leading '&'), values as they are. */
    public String toQueryString() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            b.append('&').append(names[i]).append('=').append(getString(i));
        }
        return b.toString();
    }
}
