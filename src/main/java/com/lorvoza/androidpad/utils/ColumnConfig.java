/*
 * Holds shared lookup tables: display labels, the string keys f0 to f13 that QuoteRows uses for
 * its row maps, Android view IDs from R, and a few mutable statics. Nothing here computes
 * anything; callers index into the arrays, so reordering or resizing an array changes what those
 * indexes reach.
 */
package com.lorvoza.androidpad.utils;

import com.lorvoza.androidpad.R;

public final class ColumnConfig {
    public static final String[] summaryLabels = {"今开", "昨收", "总手", "金额", "市盈", "委比"};
    /**
     * QuoteRows reads these by index, and columnKeys[k] is the string "fk" for each k; inserting
     * an entry would shift every key after it.
     */
    public static final String[] columnKeys = {"f0", "f1", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9", "f10", "f11", "f12", "f13"};
    public static final String[] stockListLabels = {"名称", "现价", "涨幅%", "涨跌", "总手", "金额", "今开", "最高", "最低", "代码"};
    /**
     * Has fourteen entries, as many as the cells fillRowLists builds per row; rankLabels has
     * thirteen, as many as buildListRows builds.
     */
    public static final String[] detailLabels = {"名称", "现价", "涨幅%", "涨跌", "今开", "昨收", "最高", "最低", "总量", "金额", "换手%", "振幅", "市盈(动)", "代码"};
    public static final String[] rankLabels = {"名称", "现价", "涨幅%", "涨跌", "总手", "金额", "今开", "最高", "最低", "委比%", "量比", "换手%", "代码"};
    public static final String[] simpleLabels = {"名称", "现价", "涨跌", "涨幅%", "昨收", "代码"};
    public static final String[] shortKeys = {"f0", "f1", "f2", "f3", "f4", "f5"};
    /**
     * Not final. Any class can reassign extrasKey, currentIndex, the dynCode texts, cachedKeyD
     * and loaded, and the whole process shares one copy of each.
     */
    public static String extrasKey = "extras";
    public static int currentIndex = 0;
    // Placeholder for the 24-byte key; supply the real value.
    public static final byte[] keyBytes = new byte[24];
    public static String dynCodeDirection = "";
    public static String dynCodeRiskInfo = "";
    public static String dynCodePromotion = "";
    public static String cachedKeyD = "";
    public static boolean loaded = false;
    public static int[] typeCodes = new int[]{257, 259, 262, 268, 513, 769, 1025};
    public static final int[] buttonIds = new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
    public static final int[] textViewIds = new int[]{R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04, R.id.TextView05, R.id.TextView06, R.id.TextView07, R.id.TextView08, R.id.TextView09, R.id.TextView10, R.id.TextView11, R.id.TextView12, R.id.TextView13, R.id.TextView14, R.id.TextView15};
    public static final String[] periodLabels = new String[]{"5分钟", "15分钟", "30分钟", "60分钟", "日线", "周线", "月线"};
    /**
     * Ten entries; QuoteRows.placeholderRows makes one placeholder row per entry, in this order.
     */
    public static final String[] sellLabels = new String[]{"卖五:", "卖四:", "卖三:", "卖二:", "卖一:", "买一:", "买二:", "买三:", "买四:", "买五:"};
    public static final String[] buyLabels = new String[]{"买一:", "买二:", "买三:", "买四:", "买五:"};
}
