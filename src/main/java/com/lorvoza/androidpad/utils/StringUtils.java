package com.lorvoza.androidpad.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.base.menu.MenuNode;
import com.base.model.menu.MenuItem;
import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.ViewFactory;
import com.lorvoza.androidpad.utils.adapters.SimpleMenuAdapter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The app's static helpers: text checks, menu lists, views, keyboard, network and device info. */
public final class StringUtils {

    private StringUtils() {
    }

    // ---- text ----

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** An amount: digits with an optional decimal point, e.g. "12", "12.5". */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+(\\.\\d*)?|\\.\\d+");
    }

    /** Only ASCII letters, digits and '.', so "000001.1" and "pfyh" pass and Chinese text does not. */
    public static boolean isAlphanumeric(String s) {
        return s != null && s.matches("[A-Za-z0-9.]*");
    }

    /** A stock code: digits with an optional ".exchange" suffix, e.g. "600000" or "600000.1". */
    public static boolean isValidCode(String s) {
        return s != null && s.matches("\\d+(\\.\\d+)?");
    }

    /** A real date in the form yyyyMMdd. */
    public static boolean isValidDate(String s) {
        if (s == null || !s.matches("\\d{8}")) return false;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            f.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** s padded on the left with c to length n. */
    public static String padLeft(char c, int n, String s) {
        StringBuilder b = new StringBuilder();
        for (int i = s.length(); i < n; i++) b.append(c);
        return b.append(s).toString();
    }

    /** The part of s after marker (e.g. "opt?", "curqry?"); s itself when marker is absent. */
    public static String substringAfter(String s, String marker) {
        int i = s.indexOf(marker);
        return i < 0 ? s : s.substring(i + marker.length());
    }

    /** A stock code without its ".exchange" suffix: "600000.1" gives "600000". */
    public static String encodeStockCode(String code) {
        int i = code.indexOf('.');
        return i > 0 ? code.substring(0, i) : code;
    }

    /** The code suffix for a trade market: ".1" for market "1". */
    public static String marketSuffix(String market) {
        return "." + market;
    }

    /** The date part of a "yyyy-MM-dd HH:mm:ss" time. */
    public static String formatDate(String time) {
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Compares the parts of two versions split at sep, taking only the part indexes given (a
     * missing or non-numeric part counts 0); greater than 0 when a is newer.
     */
    public static int compareVersion(String a, String b, String sep, int[] parts) {
        String[] x = com.base.protocol.ResponseParser.split(a, sep);
        String[] y = com.base.protocol.ResponseParser.split(b, sep);
        for (int p : parts) {
            int u = p < x.length ? com.base.protocol.ResponseParser.parseInt(x[p]) : 0;
            int v = p < y.length ? com.base.protocol.ResponseParser.parseInt(y[p]) : 0;
            if (u != v) return u > v ? 1 : -1;
        }
        return 0;
    }

    public static String getStackTrace(Throwable e) {
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    // ---- lists ----

    public static ArrayList toList(String[] items) {
        return new ArrayList(Arrays.asList(items));
    }

    public static String[] toArray(List items) {
        return (String[]) items.toArray(new String[items.size()]);
    }

    /** The current row of a config packet (key, label, value, label, value...) as {"t": labels, "v": values}. */
    public static Map toMap(ResponseData row) {
        List t = new ArrayList();
        List v = new ArrayList();
        for (int i = 1; i + 1 < row.getColumnCount(); i += 2) {
            t.add(row.getString(i));
            v.add(row.getString(i + 1));
        }
        Map map = new HashMap();
        map.put("t", t);
        map.put("v", v);
        return map;
    }

    /** The index of the first map whose "code" equals code, or -1. */
    public static int indexOfCode(List maps, String code) {
        for (int i = 0; i < maps.size(); i++) {
            if (code.equals(((Map) maps.get(i)).get("code"))) return i;
        }
        return -1;
    }

    // ---- menus ----

    /** One map per child of node: "title" and "intent" (a PageIntent of the child's action, id, title, params). */
    public static List toMapList(MenuNode node) {
        List items = new ArrayList();
        for (MenuNode child = node == null ? null : node.child; child != null; child = child.next) {
            items.add(toMap(node, child));
        }
        return items;
    }

    private static Map toMap(MenuNode parent, MenuNode child) {
        MenuItem item = (MenuItem) child.item;
        Map map = new HashMap();
        map.put("title", item.title);
        map.put("intent", ViewFactory.createBeanFromMenu(item.action, child.id, item.title, item.params, parent));
        return map;
    }

    /** Like toMapList, for the children whose params start with key + "?"; null when there is none. */
    public static List getMenuList(MenuNode node, String key) {
        List items = new ArrayList();
        for (MenuNode child = node.child; child != null; child = child.next) {
            if (((MenuItem) child.item).params.startsWith(key + "?")) items.add(toMap(node, child));
        }
        return items.isEmpty() ? null : items;
    }

    /** The first node of the menu tree whose title equals title, or null. */
    public static MenuNode findMenuNode(String title) {
        return findMenuNode(SessionState.networkConfig.getRoot().child, title);
    }

    private static MenuNode findMenuNode(MenuNode node, String title) {
        for (; node != null; node = node.next) {
            if (node.item != null && title.equals(((MenuItem) node.item).title)) return node;
            MenuNode found = findMenuNode(node.child, title);
            if (found != null) return found;
        }
        return null;
    }

    /** Rows "icon", "title" and "node" (the root's child i of the menu tree, or an empty node) for item_menu. */
    public static ListAdapter buildMenuAdapter(Context context, String[] titles, int[] icons) {
        List rows = new ArrayList();
        MenuNode node = SessionState.networkConfig.getRoot().child;
        for (int i = 0; i < titles.length; i++) {
            Map row = new HashMap();
            row.put("icon", icons[i]);
            row.put("title", titles[i]);
            row.put("node", node != null ? node : new MenuNode());
            rows.add(row);
            if (node != null) node = node.next;
        }
        return new SimpleMenuAdapter(context, rows, new String[] {"icon", "title"},
                new int[] {R.id.ImageView01, R.id.TextView01});
    }

    // ---- views ----

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Hides the system keyboard of field. */
    public static void hideKeyboard(Context context, EditText field) {
        if (field == null) return;
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    /** Gives field the app's input popup instead of the system keyboard; shows it once field is on screen. */
    public static void showKeyboard(Context context, EditText field) {
        hideKeyboard(context, field);
        InputPopup.getInstance().setEditText(field);
        if (field.getWindowToken() != null) InputPopup.getInstance().show(context, field.getRootView(), field);
    }

    /** Page dots: count dots, the current one white. */
    public static void drawCircles(Context context, int current, int count, LinearLayout frame) {
        frame.removeAllViews();
        for (int i = 0; i < count; i++) {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(i == current ? 0xFFFFFFFF : 0xFF808080);
            dot.setIntrinsicWidth(10);
            dot.setIntrinsicHeight(10);
            ImageView view = new ImageView(context);
            view.setImageDrawable(dot);
            view.setPadding(5, 0, 5, 0);
            frame.addView(view);
        }
    }

    /** A centred white title of the given height in pixels; width 0 fills the parent. */
    public static TextView createTitleView(Context context, String text, int height, float width) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(scaleSize(22f / SessionState.fontScale));
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? (int) width : ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    /** A text size scaled by the font-size setting 16: "0" as is, "1" smaller, others larger. */
    public static float scaleSize(float size) {
        String setting = SessionState.getPreferences().getSetting(16);
        return "0".equals(setting) ? size : "1".equals(setting) ? size * 0.9f : size * 1.1f;
    }

    /** Sets the text size that the font-size setting 16 picks: "0" medium, "1" min, others max. */
    public static void setTextSizes(TextView view, float max, float medium, float min) {
        String setting = SessionState.getPreferences().getSetting(16);
        view.setTextSize("0".equals(setting) ? medium : "1".equals(setting) ? min : max);
    }

    /** The height in pixels of one line of 18 px text. */
    public static int getLineHeight() {
        Paint paint = new Paint();
        paint.setTextSize(scaleSize(18f));
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        return m.bottom - m.top;
    }

    /** The width a wheel needs for its widest item at textSize, with 20 px padding each side. */
    public static int measureWidth(Context context, List items, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        float max = 0;
        for (Object item : items) max = Math.max(max, paint.measureText(String.valueOf(item)));
        return (int) max + 40;
    }

    private static int textWidth(Object view) {
        TextView text = (TextView) view;
        return (int) text.getPaint().measureText(text.getText().toString()) + text.getPaddingLeft()
                + text.getPaddingRight() + 10;
    }

    /**
     * Gives every column (a list of TextViews each in cells, and its header in headers) the width
     * of its widest text; returns the width of column 0.
     */
    public static int maxColumnWidth(ArrayList cells, ArrayList headers) {
        int first = 0;
        for (int c = 0; c < headers.size(); c++) {
            List column = new ArrayList((List) headers.get(c));
            if (c < cells.size()) column.addAll((List) cells.get(c));
            int width = 0;
            for (Object view : column) width = Math.max(width, textWidth(view));
            for (Object view : column) ((TextView) view).setWidth(width);
            if (c == 0) first = width;
        }
        return first;
    }

    /**
     * Gives every column (a list of TextViews) the width of its widest text; when these add up to
     * less than tableWidth, every column gets an equal share of it instead.
     */
    public static void adjustColumnWidths(ArrayList columns, float tableWidth) {
        int[] widths = new int[columns.size()];
        int sum = 0;
        for (int c = 0; c < widths.length; c++) {
            for (Object view : (List) columns.get(c)) widths[c] = Math.max(widths[c], textWidth(view));
            sum += widths[c];
        }
        for (int c = 0; c < widths.length; c++) {
            int width = sum < tableWidth ? (int) (tableWidth / widths.length) : widths[c];
            for (Object view : (List) columns.get(c)) ((TextView) view).setWidth(width);
        }
    }

    // ---- network and device ----

    /** -1 no network, 0 mobile through a WAP gateway, 1 mobile, 2 WiFi. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return -1;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 2;
        String apn = info.getExtraInfo();
        return apn != null && apn.toLowerCase().contains("wap") ? 0 : 1;
    }

    /** The SIM's carrier: 1 China Mobile, 2 China Unicom, 4 China Telecom, 0 other or none. */
    public static int getApnType(Context context) {
        String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (op == null) return 0;
        if (op.equals("46000") || op.equals("46002") || op.equals("46007")) return 1;
        if (op.equals("46001") || op.equals("46006")) return 2;
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) return 4;
        return 0;
    }

    /** The parameters that follow netaddr in every request: "&nettype=" and the network type. */
    public static String getExtraParams(Context context) {
        return "&nettype=" + getNetworkType(context);
    }

    public static String getDeviceInfo(Context context) {
        return Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    // ---- dynamic code seeds ----

    /** True when this device holds a dynamic-code seed for account. */
    public static boolean isLocalAccount(String account) {
        Cursor cursor = SessionState.getPreferences().getAccSeedFactor(account);
        if (cursor == null) return false;
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Triple-DES (ECB, PKCS5) encryption of data with a 24-byte key; transform undoes it. */
    public static byte[] encrypt(byte[] key, byte[] data) {
        return des(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] transform(byte[] key, byte[] data) {
        return des(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] des(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
