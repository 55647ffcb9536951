package com.base.number;

/**
 * A fixed-point number: value / 10^scale, e.g. value 1234 with scale 2 is 12.34, and value
 * 255000000 with scale -1 is 2550000000 (ResponseData.getDecimal gives a number past an int a
 * smaller scale). Quote rows carry prices as text ("12.34", read by ResponseData.getDecimal);
 * K-line rows carry them as ints in hundredths, which the single-int constructor takes.
 */
public class DecimalValue {

    /** The unscaled value. */
    public int value;
    /** The number of decimals. */
    public int scale;

    /** Zero. */
    public DecimalValue() {
    }

    /** An int in hundredths (scale 2), as quote ints carry prices: 1234 is 12.34. */
    public DecimalValue(int hundredths) {
        this(hundredths, 2);
    }

    public DecimalValue(int value, int scale) {
        this.value = value;
        this.scale = scale;
    }

    /** The value with scale decimals, e.g. "12.34", "-0.05", "7". */
    @Override
    public String toString() {
        return format(value, scale);
    }

    private static String format(long v, int scale) {
        String digits = Long.toString(Math.abs(v));
        for (; scale < 0; scale++) digits += "0";
        if (scale <= 0) return (v < 0 ? "-" : "") + digits;
        while (digits.length() <= scale) digits = "0" + digits;
        int p = digits.length() - scale;
        return (v < 0 ? "-" : "") + digits.substring(0, p) + "." + digits.substring(p);
    }

    /** A compact form for volumes and amounts: "1.23亿" from 10^8, "12.35万" from 10^4, else toString. */
    public String toShortString() {
        double whole = Math.abs(value / Math.pow(10, scale));
        if (whole >= 100000000) return format(Math.round(value / Math.pow(10, scale + 6)), 2) + "亿";
        if (whole >= 10000) return format(Math.round(value / Math.pow(10, scale + 2)), 2) + "万";
        return toString();
    }

    /** The unscaled value, as volume comparisons use it. */
    public int intValue() {
        return value;
    }

    /** The sign of a - b. */
    public static int compare(DecimalValue a, DecimalValue b) {
        return Long.signum(unscaled(a, b.scale) - unscaled(b, a.scale));
    }

    /** a's unscaled value at the larger of a's scale and other. */
    private static long unscaled(DecimalValue a, int other) {
        long v = a.value;
        for (int i = a.scale; i < other; i++) v *= 10;
        return v;
    }

    public static DecimalValue add(DecimalValue a, DecimalValue b) {
        int s = Math.max(a.scale, b.scale);
        return new DecimalValue((int) (unscaled(a, s) + unscaled(b, s)), s);
    }

    public static DecimalValue subtract(DecimalValue a, DecimalValue b) {
        int s = Math.max(a.scale, b.scale);
        return new DecimalValue((int) (unscaled(a, s) - unscaled(b, s)), s);
    }

    public static DecimalValue abs(DecimalValue a) {
        return new DecimalValue(Math.abs(a.value), a.scale);
    }

    public static DecimalValue max(DecimalValue a, DecimalValue b) {
        return compare(a, b) >= 0 ? a : b;
    }

    /** a / n, truncated at a's scale. */
    public static DecimalValue divide(DecimalValue a, int n) {
        return new DecimalValue(a.value / n, a.scale);
    }

    /** The part of a given in ten-thousandths: portion(a, 500) is 5% of a. */
    public static DecimalValue portion(DecimalValue a, int tenThousandths) {
        return new DecimalValue((int) ((long) a.value * tenThousandths / 10000), a.scale);
    }
}
