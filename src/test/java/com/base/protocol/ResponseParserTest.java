/*
 * Checks the ResponseParser helpers for &name=value query strings, literal splitting, text and
 * byte conversion, integer parsing and digests.
 */
package com.base.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResponseParserTest {

    @Test
    public void readsAndReplacesQueryParameters() {
        String q = "&custid=7&authid=a1&inputid=123&operway=i";
        assertEquals("a1", ResponseParser.getParam(q, "authid"));
        // Names match whole: id does not match the end of custid, authid or inputid, and a name
        // that is absent gives "".
        assertEquals("", ResponseParser.getParam(q, "id"));
        // A name straight after a '?' is found too.
        assertEquals("600000", ResponseParser.getParam("opt?code=600000&x=1", "code"));
        assertEquals(123, ResponseParser.getIntParam(q, "inputid", -1));
        // An absent name gives the default passed in.
        assertEquals(1, ResponseParser.getIntParam(q, "isform", 1));
        assertEquals("&custid=7&authid=b2&inputid=123&operway=i", ResponseParser.setParam(q, "authid", "b2"));
        String dj = ResponseParser.setParam("&needDJ=false", "needDJ", "true");
        assertTrue(ResponseParser.getBoolean(dj, "needDJ"));
        assertFalse(ResponseParser.getBoolean(ResponseParser.setParam(dj, "needDJ", "false"), "needDJ"));
        // When the name is absent, setParam appends it as &name=value.
        assertEquals("a=1&b=2", ResponseParser.setParam("a=1", "b", "2"));
    }

    @Test
    public void splitsOnLiteralSeparatorsAndRoundTripsText() {
        // The separator is taken literally, not as a regex alternation, and a trailing separator
        // yields a final empty part.
        assertArrayEquals(new String[] {"a", "b", ""}, ResponseParser.split("a|b|", "|"));
        assertEquals("上海A股", ResponseParser.toText(ResponseParser.toBytes("上海A股")));
        assertEquals(0, ResponseParser.parseInt("x"));
        // The digest is 32 characters long, the length of a 16-byte hash written as hex.
        assertEquals(32, ResponseParser.digest("id" + "pwd").length());
    }
}
