/*
 * Exercises how ResponseData reads tab-separated packet text: each packet opens with a header line
 * of function name, code and message, then a line of field names, a line of titles and the rows,
 * with a form-feed line between packets. The tests cover reading several packets from one body,
 * cells by name or index, unescaping, the defaults for missing cells, cursor moves, and turning
 * the current row or packet back into a query string or bytes.
 */
package com.base.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ResponseDataTest {

    private static byte[] body(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Header, field names, titles, then two rows; the first row's name cell holds escaped tab,
     * backslash and newline sequences.
     */
    private static final String FUNDS = "funds\t0\t\n"
            + "fundid\tname\t~market\tprice\n"
            + "Account\tName\tMarket\tPrice\n"
            + "1001\ta\\tb\\\\c\\nd\t上海\t12.34\n"
            + "1002\t李四\t深圳\t-0.05\n";

    @Test
    public void readsPacketsInOrderAndAnErrorPacket() {
        ResponseData[] packets = ResponseData.parse(body("session\t0\t\nauthid\ncode\nX9\n\f\n" + FUNDS
                + "\f\nbad\t-88001\t密码错误\n"));
        assertEquals(3, packets.length);
        assertEquals("session", packets[0].getFunctionName());
        assertEquals("X9", packets[0].getString("authid"));
        assertEquals("funds", packets[1].getFunctionName());
        assertEquals(2, packets[1].getRowCount());
        // A negative code in the header marks the third packet as an error whose message is the
        // header's third field; it has no rows, so it is empty and already past its last row.
        assertTrue(packets[2].hasError());
        assertEquals("密码错误", packets[2].getErrorMessage());
        assertTrue(packets[2].isEmpty() && packets[2].isAfterLast());
        assertFalse(packets[1].hasError());
        // the constructor gives the first packet
        assertEquals("session", new ResponseData(body("session\t0\t\nauthid\ncode\nX9\n\f\n" + FUNDS)).getFunctionName());
    }

    @Test
    public void readsCellsByNameAndIndexWithEscapes() {
        ResponseData rd = new ResponseData(body(FUNDS));
        assertEquals(4, rd.getColumnCount());
        assertEquals("~market", rd.getColumnName(2));
        assertEquals("Price", rd.getFieldTitle(3));
        assertEquals("1001", rd.getString(0));
        assertEquals(1001, rd.getInt("fundid"));
        // The escaped cell text is turned back into a real tab, a single backslash and a real
        // newline.
        assertEquals("a\tb\\c\nd", rd.getString("name"));
        assertEquals("上海", rd.getString("~market"));
        assertEquals("12.34", rd.getDecimal("price").toString());
        // 12.34 reads as value 1234 at scale 2, and in the next row -0.05 reads as -5 at scale 2.
        assertEquals(1234, rd.getDecimal(3).value);
        rd.next();
        assertEquals("李四", rd.getString(1));
        assertEquals(-5, rd.getDecimal(3).value);
        assertEquals(2, rd.getDecimal(3).scale);
        // 2550000000 over 10^8 is 25.5, printed with two decimals as 25.50亿.
        assertEquals("25.50亿", new ResponseData(body("q\t0\t\namount\nAmount\n2550000000\n")).getDecimal(0).toShortString());
    }

    @Test
    public void missingFieldOrRowReadsEmptyOrZero() {
        ResponseData rd = new ResponseData(body(FUNDS));
        // Unknown field names, out-of-range indexes and a non-numeric cell such as name read as ""
        // or 0 instead of throwing.
        assertEquals("", rd.getString("nosuch"));
        assertEquals("", rd.getString(9));
        assertEquals(0, rd.getInt("nosuch"));
        assertEquals(0, rd.getInt("name"));
        assertEquals(0, rd.getDecimal("nosuch").value);
        assertEquals("", rd.getColumnName(9));
        // Moving past the last row leaves every cell reading empty or zero.
        rd.moveTo(5);
        assertEquals("", rd.getString(0));
        assertEquals(0, rd.getInt(0));
    }

    @Test
    public void cursorStopsAfterTheLastRowAndRewinds() {
        ResponseData rd = new ResponseData(body(FUNDS));
        assertFalse(rd.isAfterLast());
        rd.next();
        rd.next();
        assertTrue(rd.isAfterLast());
        // next and moveTo beyond the end only keep the cursor after the last row; moveToFirst and
        // moveTo(1) bring it back to real rows.
        rd.next();
        rd.moveTo(7);
        assertTrue(rd.isAfterLast());
        rd.moveToFirst();
        assertEquals("1001", rd.getString("fundid"));
        rd.moveTo(1);
        assertEquals("1002", rd.getString("fundid"));
    }

    @Test
    public void queryStringAndDataOfTheCurrentRow() {
        // Index 1 takes the second packet, so both conversions are checked on a packet that did
        // not start the body.
        ResponseData rd = ResponseData.parse(body("x\t0\t\na\nA\n1\n\f\n" + FUNDS))[1];
        rd.next();
        // Each field of the current row becomes &name=value in column order, with the cell already
        // unescaped.
        assertEquals("&fundid=1002&name=李四&~market=深圳&price=-0.05", rd.toQueryString());
        // getData covers the whole packet rather than the current row: reparsing it gives both
        // rows, the unescaped name, and the same bytes again.
        ResponseData again = new ResponseData(rd.getData());
        assertEquals("funds", again.getFunctionName());
        assertEquals(2, again.getRowCount());
        assertEquals("a\tb\\c\nd", again.getString("name"));
        assertArrayEquals(rd.getData(), again.getData());
    }
}
