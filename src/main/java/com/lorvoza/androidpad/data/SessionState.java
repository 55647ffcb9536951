/*
 * Keeps the app's session in static fields shared across activities: the current fund account
 * rows, parallel lists of added fund accounts, the LocalDb settings store, caches, and screen and
 * status values. init(context) has to run first, because most methods dereference appContext or
 * preferences. logout nulls preferences, dataCache, fundRecords and queryRecords again, so those
 * methods fail until the next init. The request builders turn fundRecords' current row plus
 * commonParams into query strings, and the intent helpers map action names to activity classes.
 * scheduleLock and LockScreenTask read the same settings 38 and 39, while settings 21, 22 and 26
 * hold a counter, a login timestamp and a comma-separated code list.
 */
package com.lorvoza.androidpad.data;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.base.codec.ByteCompressor;
import com.client.net.http.PageCache;
import com.base.data.model.DataCache;
import com.base.data.model.PriceCalculator;
import com.base.menu.MenuNode;
import com.base.menu.MenuTree;
import com.base.model.menu.MenuItem;
import com.base.number.DecimalValue;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.client.request.RequestSource;
import com.client.request.ResponseListener;
import com.decoder.StringDecoder;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.RefreshScheduler;
import com.lorvoza.androidpad.component.popup.InfoPopup;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.ContentView;
import com.lorvoza.androidpad.ui.CostModify;
import com.lorvoza.androidpad.ui.EditSelectedStockActivity;
import com.lorvoza.androidpad.ui.ListMenu;
import com.lorvoza.androidpad.ui.TradeLogin;
import com.lorvoza.androidpad.ui.financialmgr.FinancialManagement;
import com.lorvoza.androidpad.ui.financialmgr.FundOperationConfirm;
import com.lorvoza.androidpad.ui.transactions.StockTradingActivity;
import com.lorvoza.androidpad.ui.transactions.TransactionOperation;
import com.lorvoza.androidpad.util.AppHelper;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public final class SessionState {
    public static String dialogMessage;
    public static String accountName;
    public static Context appContext;
    public static byte[] bankListReply;
    public static Hashtable cacheMap;
    public static final Object lock;
    public static final Object cacheLock;
    public static RefreshScheduler refreshScheduler;
    private static PriceCalculator priceCalc;
    private static DataCache dataCache;
    public static MenuTree networkConfig;
    public static String tradePassword;
    /**
     * Current fund account rows; the query builders read fundid and custid at its cursor, and
     * hasFunds tests its row count.
     */
    private static ResponseData fundRecords;
    public static String sessionKey;
    private static ResponseData queryRecords;
    public static String commonParams;
    public static TransactionOperation tradeState;
    /**
     * Created by init and set to null by logout; every method that calls preferences or
     * getPreferences() throws NullPointerException outside that window, except addToCounter, which
     * checks for null.
     */
    private static LocalDb preferences;
    public static ResponseData sessionRecords;
    private static ResponseData fundDetail;
    private static ResponseData accountRecord;
    private static ResponseData auxRecordOne;
    private static ResponseData auxRecordTwo;
    private static ResponseData bondRecord;
    private static ResponseData orderRecord;
    private static ResponseData pendingRecords;
    private static ResponseData currentStock;
    public static CommunicationView mainView;
    public static List selectedStocks;
    private static List fundList;
    public static List fundExtras;
    /**
     * Holds query strings added by addOperation, at most one per inputid value.
     */
    private static List operationLog;
    public static List tradePasswords;
    public static List fundMaps;
    public static String statusText;
    public static String sessionInfo;
    public static String lastQuery;
    public static String lastStock;
    public static String lastMessage;
    public static int loadCount;
    public static int refreshCount;
    public static byte[] cipherKey;
    public static int screenHeight;
    public static String appName;
    public static int screenWidth;
    public static AppHelper localStore;
    public static String errorMessage;
    public static int tradeStatus;
    public static int selectedIndex;
    public static String defaultStockCode;
    public static float fontScale;
    /**
     * Filled lazily by getRandomKey and then reused for the rest of the process.
     */
    public static String randomKey;
    public static String deviceInfo;
    public static String osVersion;
    public static boolean debugMode;
    public static boolean hasLocalAuth;
    public static boolean isPaused;
    public static boolean isEnabled;
    public static int[] retryCounts;
    public static int maxFavoriteFunds;
    public static int pageIndex;
    public static boolean isRunning;
    public static boolean isBackground;
    public static int tradeMode;
    public static String clientInfo;
    /**
     * Replaced on every scheduleLock call that has locking enabled; LockScreenTask does nothing
     * while this is null.
     */
    public static Timer lockTimer;

    static {
        // Fields not assigned here keep Java defaults (null, 0 or false) until init or callers set
        // them.
        lock = new Object();
        cacheLock = new Object();
        priceCalc = new PriceCalculator();
        preferences = null;
        sessionRecords = null;
        fundDetail = null;
        accountRecord = null;
        auxRecordOne = null;
        auxRecordTwo = null;
        bondRecord = null;
        orderRecord = null;
        pendingRecords = null;
        currentStock = null;
        selectedStocks = new ArrayList();
        fundList = new ArrayList();
        fundExtras = new ArrayList();
        operationLog = new ArrayList();
        tradePasswords = new ArrayList();
        fundMaps = new ArrayList();
        statusText = "";
        queryRecords = null;
        cipherKey = null;
        appName = "AndroidPad";
        errorMessage = null;
        debugMode = false;
        hasLocalAuth = false;
        isPaused = false;
        retryCounts = new int[4];
        maxFavoriteFunds = 30;
        pageIndex = 0;
        isRunning = false;
        isBackground = false;
        tradeMode = 1;
        lastQuery = "";
        lastStock = "";
        lastMessage = "";
        refreshCount = 0;
        lockTimer = null;
        screenHeight = 0;
        screenWidth = 0;
        tradeStatus = 0;
        selectedIndex = 0;
        defaultStockCode = "000001.2";
        fontScale = 1.0f;
        deviceInfo = "";
        osVersion = "";
        isEnabled = true;
    }

    // Red when the value rose against the base, green when it fell, white otherwise.
    public static int priceColor(DecimalValue current, DecimalValue base) {
        // -1, -65536 and -16711936 are the ARGB ints 0xFFFFFFFF, 0xFFFF0000 and 0xFF00FF00; -1 is
        // kept when an argument is null or the comparison throws.
        int color = -1;
        if (base != null && current != null && !"--".equals(base) && !"".equals(current)) {
            try {
                int result = DecimalValue.compare(base, current);
                if (result > 0) {
                    color = -65536;
                } else if (result < 0) {
                    color = -16711936;
                }
            } catch (Exception e) {
            }
        }

        return color;
    }

    /**
     * Puts the arguments under the short extra keys a, u, r and w, and chooses the activity by
     * exact action match; any other action, including null, goes to ListMenu.
     */
    public static Intent buildIntent(String action, int menuId, String title, String params, Context context) {
        Intent intent = new Intent();
        intent.putExtra("a", action);
        intent.putExtra("u", menuId);
        intent.putExtra("r", params);
        intent.putExtra("w", title);
        if ("tradelogin".equals(action)) {
            intent.setClass(context, TradeLogin.class);
        } else if ("buysale".equals(action)) {
            intent.setClass(context, StockTradingActivity.class);
        } else if ("costmodify".equals(action)) {
            intent.setClass(context, CostModify.class);
        } else if ("newscontent".equals(action)) {
            intent.setClass(context, ContentView.class);
        } else if ("editstock".equals(action)) {
            intent.setClass(context, EditSelectedStockActivity.class);
        } else if ("lczq".equals(action)) {
            intent.setClass(context, FinancialManagement.class);
        } else if ("fundconfirm".equals(action)) {
            intent.setClass(context, FundOperationConfirm.class);
        } else {
            intent.setClass(context, ListMenu.class);
        }

        // Set last so createLaunchIntent can overwrite it with "1" or "-1".
        intent.putExtra("l", "0");
        return intent;
    }

    /**
     * node must be non-null because node.item is read unconditionally, and a non-null item must be
     * a MenuItem or the cast throws ClassCastException.
     */
    public static Intent createLaunchIntent(String action, int menuId, String title, String params, Context context, MenuNode node) {
        Intent intent = buildIntent(action, menuId, title, params, context);
        MenuItem item = (MenuItem) node.item;
        if (item != null) {
            if ("openfund".equals(item.action)) {
                intent.putExtra("l", "1");
            } else if ("trademenu".equals(item.action)) {
                intent.putExtra("l", "1");
            } else if ("sgb".equals(item.action)) {
                intent.putExtra("l", "1");
            }
        }

        // Checked after the menu-item cases so it wins: action tradeexit with item action openfund
        // ends with l = "-1".
        if ("tradeexit".equals(action)) {
            intent.putExtra("l", "-1");
        }

        return intent;
    }

    public static void startActivity(String action, int menuId, String title, String params, Context context) {
        Intent intent = buildIntent(action, menuId, title, params, context);
        // Stores the key with a null value, so the receiving activity finds the key present but
        // without a Bundle.
        intent.putExtra(ColumnConfig.extrasKey, (Bundle) null);
        context.startActivity(intent);
    }

    public static void startActivityWithParams(String action, int menuId, String title, String params, Context context, String code, String query) {
        Intent intent = buildIntent(action, menuId, title, params, context);
        intent.putExtra("c", code);
        intent.putExtra("q", query);
        context.startActivity(intent);
    }

    public static void startActivityWithTypeParams(String action, int menuId, String title, String params, Context context, String code, String query, String type) {
        Intent intent = buildIntent(action, menuId, title, params, context);
        intent.putExtra("c", code);
        intent.putExtra("q", query);
        intent.putExtra("tp", type);
        context.startActivity(intent);
    }

    /**
     * Requires fundRecords to be non-null; a cursor past the end is rewound first so getString has
     * a row. Example: functionNo 20 gives
     * tc_mfuncno=500&tc_sfuncno=20&<commonParams>&fundid=<fundid>, while 10 gives the same string
     * without the fundid part.
     */
    public static String buildRequestQuery(int functionNo) {
        ResponseData records = fundRecords;
        if (records.isAfterLast()) {
            records.moveToFirst();
        }

        String fundParam = "";
        if (functionNo != 4 && functionNo != 20 && functionNo != 21 && functionNo != 22 && functionNo != 44 && functionNo != 56 && functionNo != 58 && functionNo != 67 && functionNo != 82 && functionNo != 83 && functionNo != 84 && functionNo != 24 && functionNo != 39 && functionNo != 86 && functionNo != 87 && functionNo != 1801 && functionNo != 1802 && functionNo != 1803 && functionNo != 4015 && functionNo != 823 && functionNo != 820 && functionNo != 821 && functionNo != 912 && functionNo != 9015 && functionNo != 829) {
            // fundParam is still empty on this branch, so no fundid is sent.
            return "tc_mfuncno=500&tc_sfuncno=" + functionNo + "&" + commonParams + fundParam;
        } else {
            fundParam = "&fundid=" + records.getString("fundid");
            return "tc_mfuncno=500&tc_sfuncno=" + functionNo + "&" + commonParams + fundParam;
        }
    }

    /**
     * Same fundid rule as buildRequestQuery, but without the function-number prefix.
     */
    public static String buildFundQueryString() {
        ResponseData records = fundRecords;
        if (records.isAfterLast()) {
            records.moveToFirst();
        }

        String fundParam = "&fundid=" + records.getString("fundid");
        return commonParams + fundParam;
    }

    /**
     * Uses fixed sub-function 827 and sends custid rather than fundid.
     */
    public static String buildCustomerQuery() {
        ResponseData records = fundRecords;
        if (records.isAfterLast()) {
            records.moveToFirst();
        }

        String query = "tc_mfuncno=500&tc_sfuncno=827&" + commonParams;
        query = query + "&custid=";
        query = query + records.getString("custid");
        return query;
    }

    /**
     * Uses main function 3500; fundid is appended only for sub-functions 2, 3, 4, 5, 7, 8, 9 and
     * 21.
     */
    public static String buildMyFundQuery(int functionNo) {
        ResponseData records = fundRecords;
        if (records.isAfterLast()) {
            records.moveToFirst();
        }

        String fundParam = "";
        if (functionNo == 7 || functionNo == 8 || functionNo == 9 || functionNo == 2 || functionNo == 3 || functionNo == 4 || functionNo == 5 || functionNo == 21) {
            fundParam = "&fundid=" + records.getString("fundid");
        }

        return "tc_mfuncno=3500&tc_sfuncno=" + functionNo + "&" + commonParams + fundParam;
    }

    /**
     * Runs data through StringUtils.transform with ColumnConfig.keyBytes, builds text from it with
     * the platform default charset, and has StringDecoder decode it at index. When store is true,
     * index + 1 is saved for key, which needs preferences to be set.
     */
    public static String decodeResponse(String key, byte[] data, int index, boolean store) {
        byte[] plain = StringUtils.transform(ColumnConfig.keyBytes, data);
        StringDecoder decoder = new StringDecoder();
        String result = decoder.decode(new String(plain), index);
        if (store) {
            preferences.updateAccountFactor(key, index + 1);
        }

        return result;
    }

    /**
     * Joins the items, which must be Strings, into setting 26, the same setting addFavoriteFund
     * reads. Example: [a, b] stores "a,b", and an empty list stores "". Write failures are
     * swallowed.
     */
    public static void saveList(List items) {
        String joined = "";

        for (int index = 0; index < items.size(); ++index) {
            // A comma is added only once text exists, so a leading empty item leaves no separator:
            // ["", "x"] stores "x".
            if (joined.length() > 0) {
                joined = joined + ",";
            }

            joined = joined + (String) items.get(index);
        }

        try {
            preferences.setSetting(26, joined);
        } catch (Exception e) {
        }

    }

    public static int calcValue(int value) {
        // Recreated lazily because logout sets priceCalc to null.
        if (priceCalc == null) {
            priceCalc = new PriceCalculator();
        }

        return priceCalc.calculate(value);
    }

    // Red for a positive change, green for a negative one, white otherwise.
    public static int changeColor(String change) {
        int color = -1;

        try {
            // Null or non-numeric input throws and keeps -1; "0" and "-0" also stay -1 because
            // neither is above or below 0.
            float value = Float.valueOf(change).floatValue();
            if (value > 0.0F) {
                color = -65536;
            } else if (value < 0.0F) {
                color = -16711936;
            }
        } catch (Exception e) {
        }

        return color;
    }

    /**
     * Only ASCII 0-9 pass, so signs, spaces and dots fail; the empty string returns true and null
     * throws.
     */
    public static boolean isDigits(String text) {
        for (int index = 0; index < text.length(); ++index) {
            if ("0123456789".indexOf(text.charAt(index)) == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Accepts digits with at most one dot: "", ".", "5." and ".5" pass, while "1.2.3" and "-1"
     * fail.
     */
    public static boolean isDecimal(String text) {
        int dotCount = 0;

        for (int index = 0; index < text.length(); ++index) {
            if (".0123456789".indexOf(text.charAt(index)) == -1) {
                return false;
            }

            if (text.charAt(index) == '.') {
                ++dotCount;
            }
        }

        if (dotCount <= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null context is ignored and leaves all state unchanged. This method only ever sets
     * hasLocalAuth to true, never back to false.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context;
            preferences = new LocalDb(appContext);
            localStore = new AppHelper(appContext);
            String authFlag = LocalDb.getSetting(16);
            if ("1".equals(authFlag)) {
                hasLocalAuth = true;
            }

            dataCache = new DataCache();
            cacheMap = new Hashtable();
            deviceInfo = StringUtils.getDeviceInfo(context);
            osVersion = Build.VERSION.RELEASE;
            refreshScheduler = RefreshScheduler.getInstance();
            RefreshScheduler.initListeners();
            WatchList.getInstance(context).setLoaded(false);
        }

    }

    /**
     * Each request goes through a new PageCache bound to appContext, so no page state carries over
     * between calls.
     */
    public static void sendRequest(RequestSource source, ResponseListener listener, byte type, boolean showProgress) {
        newDataAccess().loadPage(source, listener, type, showProgress);
    }

    public static void debugLog(String message) {
        if (message != null) {
            Log.i("DebugInfo", message);
        }
    }

    /**
     * Prepends zeros and keeps the last two characters: 7 gives "007", then "07"; 12 gives "0012",
     * then "12".
     */
    private static String padTwoDigits(int value) {
        String padded = "00" + value;
        return padded.substring(padded.length() - 2, padded.length());
    }

    /**
     * Resets the counter in setting 21 to "0" and stores local time in setting 22 as year-MM-dd
     * HH:mm. It shares the class lock with addToCounter so a reset and an increment cannot
     * interleave. Any exception, including a null preferences, returns false.
     */
    public static synchronized boolean recordLoginTime() {
        boolean success = true;

        try {
            preferences.setSetting(21, "0");
            LocalDb db = preferences;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(1);
            int hour = calendar.get(11);
            int minute = calendar.get(12);
            // Calendar months start at 0, hence the +1; fields 1, 11, 12 and 5 are YEAR,
            // HOUR_OF_DAY, MINUTE and DAY_OF_MONTH.
            int month = calendar.get(2) + 1;
            int day = calendar.get(5);
            String timestamp = String.valueOf(year) + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute);
            db.setSetting(22, timestamp);
        } catch (Exception e) {
            return false;
        }

        return success;
    }

    /**
     * Scans from the cursor's current position without rewinding first, so rows before it are
     * skipped and a cursor already past the end returns "". The first row whose market equals the
     * argument supplies secuid, and the cursor is always rewound afterward.
     */
    public static String findSecuId(String market) {
        ResponseData records = fundRecords;

        String secuId;
        for (secuId = ""; !records.isAfterLast(); records.next()) {
            if (records.getString("market").equals(market)) {
                secuId = records.getString("secuid");
                break;
            }
        }

        records.moveToFirst();
        return secuId;
    }

    /**
     * Adds amount to the integer in setting 21; a value that does not parse leaves the setting
     * unchanged.
     */
    public static synchronized void addToCounter(int amount) {
        if (preferences != null) {
            String current = LocalDb.getSetting(21);

            try {
                int total = Integer.parseInt(current) + amount;
                preferences.setSetting(21, String.valueOf(total));
            } catch (Exception e) {
                return;
            }
        }

    }

    public static final ResponseData getFundDetail() {
        return fundDetail;
    }

    public static final void setFundDetail(ResponseData records) {
        fundDetail = records;
    }

    public static final ResponseData getAccountRecord() {
        return accountRecord;
    }

    public static final ResponseData getBondRecord() {
        return bondRecord;
    }

    public static final void setBondRecord(ResponseData records) {
        bondRecord = records;
    }

    public static final ResponseData getOrderRecord() {
        return orderRecord;
    }

    public static final void setOrderRecord(ResponseData records) {
        orderRecord = records;
    }

    /**
     * fundRecords, queryRecords, pendingRecords, currentStock and sessionRecords are not touched
     * here.
     */
    public static void clearRecords() {
        fundDetail = null;
        auxRecordOne = null;
        accountRecord = null;
        auxRecordTwo = null;
        bondRecord = null;
        orderRecord = null;
    }

    /**
     * Needs appContext from init; a null ID from the telephony service becomes "".
     */
    public static final String getDeviceId2() {
        String deviceId = ((TelephonyManager) appContext.getSystemService("phone")).getDeviceId();
        return deviceId == null ? "" : deviceId;
    }

    public static void setFundRecords(ResponseData records) {
        fundRecords = records;
    }

    /**
     * fundList, tradePasswords, fundExtras and fundMaps are parallel lists, appended together so that
     * one index refers to the same fund in each. A fund whose fundid is already listed is ignored.
     * When fund's cursor is past the end, the duplicate check is skipped.
     */
    public static void addFund(ResponseData fund, ResponseData extra, String password, String time, String displayName) {
        for (int index = 0; index < fundList.size(); ++index) {
            ResponseData existing = (ResponseData) fundList.get(index);
            if (!fund.isAfterLast() && fund.getString("fundid").equals(existing.getString("fundid"))) {
                return;
            }
        }

        fundList.add(fund);
        tradePasswords.add(password);
        fundExtras.add(extra);
        // Each map holds the caller's time and display name plus the fund's fundid, at the same
        // index as the fund.
        HashMap map = new HashMap();
        map.put("time", time);
        map.put("name", displayName);
        map.put("fundid", fund.getString("fundid"));
        fundMaps.add(map);
    }

    public static ResponseData getFundRecords() {
        return fundRecords;
    }

    public static ResponseData getPendingRecords() {
        return pendingRecords;
    }

    public static void setPendingRecords(ResponseData records) {
        pendingRecords = records;
    }

    public static ResponseData getCurrentStock() {
        return currentStock;
    }

    public static void setCurrentStock(ResponseData records) {
        currentStock = records;
    }

    public static ResponseData getQueryRecords() {
        return queryRecords;
    }

    public static void setQueryRecords(ResponseData records) {
        queryRecords = records;
    }

    public static DataCache getDataCache() {
        return dataCache;
    }

    public static void setMainView(CommunicationView view) {
        mainView = view;
    }

    public static CommunicationView getMainView() {
        return mainView;
    }

    /**
     * Returns a new PageCache on every call rather than a shared instance.
     */
    public static PageCache newDataAccess() {
        return new PageCache(appContext);
    }

    // Records an operation unless one with the same inputid is already logged.
    public static void addOperation(ResponseData records) {
        // The suffix is added before comparing, so inputid is parsed from the same form the log
        // stores.
        String operation = records.toQueryString() + "&operway=i";

        for (String logged : (List<String>) operationLog) {
            if (ResponseParser.getParam(logged, "inputid").equals(ResponseParser.getParam(operation, "inputid"))) {
                return;
            }
        }

        // Reached only when no logged entry has the same inputid value.
        if (!operationLog.contains(operation)) {
            operationLog.add(operation);
        }

    }

    public static List getOperationLog() {
        return operationLog;
    }

    public static List getFundList() {
        return fundList;
    }

    public static void clearOperationLog() {
        operationLog.clear();
    }

    /**
     * Removes index from fundList, tradePasswords, operationLog, fundMaps and fundExtras in that
     * order; each call throws IndexOutOfBoundsException when its list is too short.
     */
    public static void removeFund(int index) {
        fundList.remove(index);
        tradePasswords.remove(index);
        operationLog.remove(index);
        fundMaps.remove(index);
        fundExtras.remove(index);
    }

    public static void clearAllLists() {
        fundList.clear();
        tradePasswords.clear();
        operationLog.clear();
        fundMaps.clear();
        fundExtras.clear();
    }

    /**
     * Leaves lockTimer running, but LockScreenTask then does nothing because fundRecords is null.
     * priceCalc comes back through calcValue, while preferences and dataCache return only after
     * init.
     */
    public static void logout() {
        ColumnConfig.loaded = true;
        priceCalc = null;
        preferences = null;
        dataCache = null;
        fundRecords = null;
        queryRecords = null;
        RefreshScheduler.clearListeners();
        sessionInfo = "";
        selectedStocks.clear();
        clearAllLists();
        InfoPopup.getInstance().refresh();
    }

    /**
     * Gate used by scheduleLock and LockScreenTask; false for null records or zero rows.
     */
    public static boolean hasFunds() {
        return fundRecords != null && fundRecords.getRowCount() > 0 ? true : false;
    }

    /**
     * Generated once from 16 SecureRandom ints, each reduced to a byte by ByteCompressor.toByte
     * and rendered by ResponseParser.toText; later calls return the same string.
     */
    public static String getRandomKey() {
        if (randomKey == null) {
            byte[] bytes = new byte[16];
            Random random = new SecureRandom();

            for (int index = 0; index < bytes.length; ++index) {
                bytes[index] = ByteCompressor.toByte(random.nextInt());
            }

            randomKey = ResponseParser.toText(bytes);
        }

        return randomKey;
    }

    /**
     * Returns null rather than an empty array when no funds are listed. Each label is custname, a
     * space, then fundid, read at each fund's current cursor row.
     */
    public static CharSequence[] getFundLabels() {
        CharSequence[] labels = null;
        if (fundList.size() > 0) {
            labels = new CharSequence[fundList.size()];

            for (int index = 0; index < fundList.size(); ++index) {
                ResponseData fund = (ResponseData) fundList.get(index);
                labels[index] = fund.getString("custname") + " " + fund.getString("fundid");
            }
        }

        return labels;
    }

    // Schedules the lock screen after the configured idle minutes, clamped to 1..120.
    public static void scheduleLock(Context context) {
        // 120 is kept when the setting is above 120. Examples: "30" gives 30, "200" gives 120,
        // "-3" gives 1, and "abc" fails to parse and gives 5. "0" never gets here because it turns
        // locking off.
        int minutes = 120;
        // When locking is off, an existing timer is left running rather than cancelled.
        if (hasFunds()) {
            if (getPreferences().getSetting(39).equals("1") && !getPreferences().getSetting(38).equals("0")) {
                int configured = 5;

                try {
                    Integer value = Integer.valueOf(getPreferences().getSetting(38));
                    configured = value.intValue();
                } catch (Exception e) {
                }

                if (configured <= 0) {
                    minutes = 1;
                } else if (configured <= 120) {
                    minutes = configured;
                }

                // Cancelling the old Timer drops its pending task, so each call restarts the
                // countdown and only the latest schedule fires.
                if (lockTimer != null) {
                    lockTimer.cancel();
                    lockTimer = null;
                }

                if (lockTimer == null) {
                    lockTimer = new Timer();
                }

                // Delay in milliseconds: 5 minutes gives 300000, and the largest, 120, gives
                // 7200000, well within int range.
                lockTimer.schedule(new LockScreenTask(context), (long) (minutes * 60 * 1000));
            }
        }
    }

    /**
     * context must be a BasicActivity, because each toast path casts it; a null or empty code does
     * nothing.
     */
    public static void addFavoriteFund(Context context, String code) {
        if (code != null && !"".equals(code)) {
            LocalDb db = getPreferences();
            String saved = db.getSetting(26);
            String[] codes = ResponseParser.split(saved, ",");
            boolean exists = false;

            for (int index = 0; index < codes.length; ++index) {
                if (codes[index].equals(code)) {
                    exists = true;
                    break;
                }
            }

            if (exists) {
                ((BasicActivity) context).showToast("自选基金已存在！");
                return;
            }

            // Checked before adding, so a 30th code is accepted and, with 30 already saved, the
            // next one is refused.
            if (codes.length >= 30) {
                ((BasicActivity) context).showToast("我的基金中添加基金数目不能超过30个！");
                return;
            }

            // The first code is stored without a leading comma.
            if (saved.length() > 0) {
                saved = saved + ",";
            }

            String updated = saved + code;
            boolean added = false;

            try {
                preferences.setSetting(26, updated);
                added = true;
            } catch (Exception e) {
            }

            // The toast reflects only whether setSetting threw.
            if (added) {
                ((BasicActivity) context).showToast("添加成功!");
            } else {
                ((BasicActivity) context).showToast("添加失败!");
            }
        }

    }

    public static LocalDb getPreferences() {
        return preferences;
    }

    public static boolean isTradeStatusOpen() {
        return tradeStatus == 0 || tradeStatus == 2 || tradeStatus == 1;
    }

    /**
     * Reads the whole private file as UTF-8, one char at a time. Any failure, including a missing
     * file, returns the literal "empty", which addToStockFile treats the same as no content.
     */
    public static String readFile(Context context, String fileName) {
        String content;
        try {
            FileInputStream stream = context.openFileInput(fileName);
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            StringBuffer buffer = new StringBuffer();

            while (true) {
                int read = reader.read();
                if (read == -1) {
                    reader.close();
                    stream.close();
                    content = buffer.toString();
                    break;
                }

                buffer.append((char) read);
            }
        } catch (Exception e) {
            Log.i("exception", StringUtils.getStackTrace(e));
            content = "empty";
        }

        return content;
    }

    public static void writeFile(String content, Context context, String fileName) {
        try {
            // Mode 0 is Context.MODE_PRIVATE, so existing content is replaced, not appended;
            // failures are logged and dropped.
            FileOutputStream stream = context.openFileOutput(fileName, 0);
            OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8");
            writer.write(content);
            writer.close();
            stream.close();
        } catch (Exception e) {
            Log.i("exception", e.getMessage());
            return;
        }

    }

    /**
     * Presence is tested with String.contains on the whole file text. Toasts appear only for
     * "stocklist.txt", and other files change silently.
     */
    public static void addToStockFile(String code, Context context, String fileName) {
        String content = readFile(context, fileName);
        if (code == null) {
            if (fileName.equals("stocklist.txt")) {
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(context, R.string.stock_add_fail, 1).show();
            }
        } else if (content.contains(code)) {
            if (fileName.equals("stocklist.txt")) {
                Toast.makeText(context, R.string.exist_stock_code, 1).show();
            }
        } else {
            // Both a failed read ("empty") and an empty file start a new list with just this code.
            if (content.equals("empty") || content.equals("")) {
                content = code;
            } else {
                content = content + "," + code;
            }

            writeFile(content, context, fileName);
            if (fileName.equals("stocklist.txt")) {
                Toast.makeText(context, R.string.stock_add_success, 1).show();
            }
        }

    }

}
