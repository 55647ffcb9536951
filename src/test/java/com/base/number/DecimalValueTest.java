/*
 * Pins down how DecimalValue, an integer value carrying a decimal scale, prints itself in full and
 * short form and how its arithmetic lines up two scales before working.
 */
package com.base.number;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimalValueTest {

    @Test
    public void formatsAtItsScale() {
        // The one-argument constructor uses scale 2, so 1234 prints as 12.34.
        assertEquals("12.34", new DecimalValue(1234).toString());
        assertEquals("-0.05", new DecimalValue(-5, 2).toString());
        // Zeros are added up to the scale: 7 at scale 3 gives 0.007.
        assertEquals("0.007", new DecimalValue(7, 3).toString());
        assertEquals("42", new DecimalValue(42, 0).toString());
        assertEquals("0", new DecimalValue().toString());
    }

    @Test
    public void shortFormForVolumes() {
        assertEquals("9999", new DecimalValue(9999, 0).toShortString());
        // From 10000 up the short form divides and keeps two decimals: 12345 over 10^4 is 1.2345,
        // shown 1.23万, and 1234567890 over 10^8 is 12.3456789, rounded to 12.35亿.
        assertEquals("1.23万", new DecimalValue(12345, 0).toShortString());
        assertEquals("12.35亿", new DecimalValue(1234567890, 0).toShortString());
        // The scale applies first: 1200000 at scale 2 is 12000, so the result 1.20万 keeps its
        // trailing zero.
        assertEquals("1.20万", new DecimalValue(1200000, 2).toShortString());
    }

    @Test
    public void arithmeticAlignsScales() {
        DecimalValue a = new DecimalValue(1030, 2);
        DecimalValue b = new DecimalValue(98, 1);
        // a is 10.30 and b is 9.8; b is raised to scale 2 as 980 before adding, so the sum 2010
        // prints as 20.10.
        assertEquals("20.10", DecimalValue.add(a, b).toString());
        assertEquals("0.50", DecimalValue.subtract(a, b).toString());
        assertEquals("0.50", DecimalValue.abs(DecimalValue.subtract(b, a)).toString());
        assertEquals(1, DecimalValue.compare(a, b));
        assertEquals(0, DecimalValue.compare(new DecimalValue(100, 2), new DecimalValue(1, 0)));
        assertEquals(b, DecimalValue.max(new DecimalValue(-1, 0), b));
        // Dividing by an int keeps the scale: 2010 / 2 is 1005, printed 10.05.
        assertEquals("10.05", DecimalValue.divide(DecimalValue.add(a, b), 2).toString());
        assertEquals("0.50", DecimalValue.portion(new DecimalValue(1000, 2), 500).toString());
    }
}
