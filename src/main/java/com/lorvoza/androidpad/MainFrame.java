/*
 * Drives the main screen. It builds the header buttons, the stock search box with its result
 * dropdown and keyboard popup, the index strip, and the push message list and detail panel, then
 * shows a quote page as the first page. The page filling rootFrame is held in the controller field
 * of the shared MainMenuPopup instance. Each method here that switches pages destroys and nulls
 * the old controller before building the next one. Search selections, child activity results and
 * several small listener classes in this package call back into these methods and fields to swap
 * or refresh that page.
 */
package com.lorvoza.androidpad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.menu.MenuTree;
import com.base.model.menu.MenuItem;
import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.CustomerServicePopup;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.component.popup.TouchDismissPopupWindow;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.pages.FinancialPage;
import com.lorvoza.androidpad.pages.NewStockPage;
import com.lorvoza.androidpad.pages.QuotePage;
import com.lorvoza.androidpad.pages.TradingPage;
import com.lorvoza.androidpad.services.PushService;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.IndexInfoView;
import com.lorvoza.androidpad.ui.InputContentView;
import com.lorvoza.androidpad.ui.InputDismissListener;
import com.lorvoza.androidpad.ui.InputSelectListener;
import com.lorvoza.androidpad.ui.SearchResultPage;
import com.lorvoza.androidpad.ui.StockSelectPanel;
import com.lorvoza.androidpad.ui.dyncode.DynCodeBaseView;
import com.lorvoza.androidpad.ui.pushmessage.PushMessageDetailView;
import com.lorvoza.androidpad.ui.pushmessage.PushMessageView;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Main screen activity. It hosts one page controller at a time in mainMenu.controller.
 * Every switch destroys the old controller before building the new one, so only one page is live.
 */
public class MainFrame extends BasicActivity implements PopupWindow.OnDismissListener, InputSelectListener, InputDismissListener {

    protected int pageIndex = 0;
    /**
     * Index strip added to indexInfoFrame in onCreate and registered as a listener of
     * SessionState.refreshScheduler.
     */
    private IndexInfoView menuView;
    /**
     * Keyboard content for the search box. togglePopups creates it on first use and wraps it in
     * keyboardPopup.
     */
    private InputContentView searchPopup;
    /**
     * Result dropdown anchored under stockCodeInput. It stays null until togglePopups first runs,
     * so the other methods that use it check for null.
     */
    private TouchDismissPopupWindow dropdownPopup = null;
    /**
     * Bottom popup holding searchPopup's view. Like the dropdown, it is null until the first
     * togglePopups call.
     */
    private TouchDismissPopupWindow keyboardPopup = null;
    /**
     * Shared menu popup whose controller field holds the single live page.
     */
    private com.lorvoza.androidpad.component.popup.MainMenuPopup mainMenu;
    /**
     * Result list shown inside dropdownPopup. It is package-visible so SearchTextWatcher can
     * reload its history, and it is null until togglePopups runs.
     */
    SearchResultPage searchList = null;
    /**
     * Right-side detail view for push messages. It stays GONE until showPushList or showMsgPopup
     * makes it visible.
     */
    private PushMessageDetailView msgPopup;
    /**
     * Push message list whose left panel shows the unread count stored in preferences.
     */
    private PushMessageView pushView;
    /**
     * Registered in onCreate for the SMS_RECEIVED action and unregistered in onDestroy. Each
     * broadcast calls refreshMessages.
     */
    private BroadcastReceiver smsReceiver = new SmsReceiver(this);

    /**
     * Rebuilds SessionState.networkConfig from the stored system menu bytes, then copies the
     * maxmsg value from the stored system config into setting 45. Any failure outside the menu
     * parse is swallowed by the outer catch.
     */
    private void loadSystemMessages() {
        try {
            byte[] data = com.lorvoza.androidpad.data.SessionState.getPreferences().getSysMenu();
            try {
                ResponseData r = new ResponseData(data);
                MenuTree cfg = new MenuTree();
                com.lorvoza.androidpad.data.SessionState.networkConfig = cfg;
                cfg.getRoot().id = -1;

                // Reads one menu row per record: column 0 is the type, 1 the function, 2 the
                // title, 3 the URL, 4 the code and 5 the flags. Each item is added under its type
                // and function.
                while (!r.isAfterLast()) {
                    int type = r.getInt(0);
                    int function = r.getInt(1);
                    MenuItem item = new MenuItem();
                    item.title = r.getString(2);
                    String url = r.getString(3);
                    // Splits the URL at the first '?'. For "page?x=1&y=2", action becomes "page"
                    // and params "x=1&y=2". With no '?', the whole URL is the action and params is
                    // empty.
                    int pos = url.indexOf("?");
                    item.action = (pos == -1) ? url: url.substring(0, pos);
                    item.params = (pos == -1) ? "": url.substring(pos + 1);
                    item.code = r.getString(4);
                    item.flags = r.getInt(5);
                    cfg.addItem(type, function, item);
                    r.next();
                }
                // The tree is built only after every row has been added. A parse error skips the
                // build and goes to the catch below.
                cfg.build(null);
            }
            catch (Exception e) {
                // A menu parse failure is reported as an error page with zero total and index, the
                // exception message as keyword, and the page disabled. The system config below is
                // still read afterwards.
                com.lorvoza.androidpad.dialog.PageParams p = new com.lorvoza.androidpad.dialog.PageParams();
                p.reset();
                p.setTotal(0);
                p.setIndex(0);
                p.setPage(R.string.error);
                p.setKeyword("Parser exception: " + e.getMessage());
                p.setEnabled(false);
                sendPageParams(p);
            }

            // read the maxmsg setting from the system config
            byte[] data1 = com.lorvoza.androidpad.data.SessionState.getPreferences().getSysConf();
            ResponseData r = new ResponseData(data1);
            Log.i("msg", "SystemMenu: " + r.getFunctionName());
            while (!r.isAfterLast()) {
                String key = r.getString(0);
                if ("maxmsg".equals(key)) {
                    // Drops the first two characters before storing the value, so "ab25" is stored
                    // as "25". A value shorter than two characters throws, and the outer catch
                    // discards the error.
                    String val = r.getString(1).substring(2);
                    com.lorvoza.androidpad.data.SessionState.getPreferences().setSetting(45, val);
                    // Stops at the first maxmsg row, so any later duplicate is ignored.
                    break;
                }
                r.next();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Uses only the first record. It appends "name(fcode)", e.g. "ABC(600000)", to queryrecord.txt
     * and then opens that code's chart. Both callers in onSelect check that the list is non-empty
     * first.
     */
    private void queryRecord(LinkedList records) {
        String name = (String) ((HashMap) records.get(0)).get("name");
        String t = name + "(";
        t += (String) ((HashMap) records.get(0)).get("fcode");
        t += ")";
        com.lorvoza.androidpad.data.SessionState.addToStockFile(t, this, "queryrecord.txt");
        String code = (String) ((HashMap) records.get(0)).get("fcode");
        showStockChart(code);
    }

    public static void noop() {
        // do nothing here
    }

    /**
     * Returns the static stockCodeInput, which is shared by every instance rather than owned by
     * one.
     */
    public static AutoCompleteTextView getSearchInput() {
        return stockCodeInput;
    }

    /**
     * Only hides the CustomerServicePopup singleton; no quote data is requested here.
     */
    public static void refreshQuotes() {
        CustomerServicePopup.getInstance().hide();
    }

    /**
     * Picks the header text from menu_texts by index and scales the size by fontScale: with
     * fontScale 1.25 the size is 25 / 1.25 = 20. An index past the end of the array throws.
     */
    public final void setMenuTitle(int i) {
        String[] s = this.getResources().getStringArray(R.array.menu_texts);
        float d = 25.0F / SessionState.fontScale;
        headerText.setTextSize(d);
        headerText.setText(s[i]);
    }

    /**
     * Launches with request code 12. onActivityResult matches that code and rebuilds the page from
     * the returned extras.
     */
    public final void startRequest(final PageIntent pageIntent) {
        Intent i = SessionState.buildIntent(pageIntent.key, pageIntent.kind, pageIntent.group, pageIntent.label, this);
        startActivityForResult(i, 12);
    }

    /**
     * Requires searchList to be non-null, which holds only after togglePopups has run once.
     */
    protected final void sendSearch(final String keText) {
        searchList.search(keText);
    }

    /**
     * Binds a list of messages and shows the detail view marked as coming from the starred box. It
     * does nothing until onCreate has created msgPopup.
     */
    public final void showPushList(final List msgs) {
        if (msgPopup != null) {
            msgPopup.setFromStarBox(true);
            msgPopup.bindMessage(msgs);
            msgPopup.getRootView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the logged-out or logged-in icon. onCreate starts with the logged-out one, and
     * result code 13 in onActivityResult switches to the logged-in one.
     */
    public final void setAccountIcon(final boolean login) {
        if(login == false){
            tradingIcon.setBackgroundResource(R.drawable.accountmgrone);
        }else{
            tradingIcon.setBackgroundResource(R.drawable.accountmanager);
        }
    }

    /**
     * Only logs the maxmsg, ispushok and pushprompt fields of the reply; nothing is stored. A
     * parse failure shows the same disabled error page as loadSystemMessages.
     */
    @Override
	public final void onResponseText(final byte[] data, final boolean repeatable, final String txMode) {
		try {
			ResponseData r = new ResponseData(data);
			final String s = r.getString("maxmsg");
			Log.i("msg", "maxmsg:" + s);
            Log.i("msg", "ispushok:" + r.getString("ispushok"));
            Log.i("msg", "pushprompt:" + r.getString("pushprompt"));
		}
		catch (Exception e) {
			com.lorvoza.androidpad.dialog.PageParams p = new com.lorvoza.androidpad.dialog.PageParams();
            p.reset();
            p.setTotal(0);
            p.setIndex(0);
            p.setPage(R.string.error);
            p.setKeyword("Parser exception: " + e.getMessage());
            p.setEnabled(false);
            sendPageParams(p);
		}
	}

    /**
     * Called by SmsReceiver. It asks the push list to refresh and posts the unread count update to
     * uiHandler, so the update runs later on that handler rather than inside this call.
     */
    public final void refreshMessages() {
        if (pushView != null) {
            pushView.requestRefresh();
            uiHandler.post(new UnreadCountRunnable(this));
        }
    }

    /**
     * If a QuotePage is already showing, only its stock code changes. Otherwise the current page
     * is replaced. Every exception is logged and dropped, including a null mainMenu.
     */
    public final void showStockChart(final String fcode) {

        // An existing QuotePage is kept and only its stock code changes, so its views are not
        // rebuilt.
        try {
            if (mainMenu.controller != null && mainMenu.controller instanceof QuotePage) {
                ((QuotePage)mainMenu.controller).getToolbar().setStockCode(fcode);
                com.lorvoza.androidpad.data.SessionState.defaultStockCode = fcode;
            } else {
                if (mainMenu.controller != null) {
                    mainMenu.controller.destroy();
                    mainMenu.controller = null;
                }
                // The chart request carries function 31000, sub-function 1 and the code; fcode
                // 600000 ends the string with "&code=600000".
                PageIntent pageIntent = new PageIntent("fschart", -1, "分时图",
                        "tc_mfuncno=31000&tc_sfuncno=1&code=" + fcode);
                com.lorvoza.androidpad.data.SessionState.defaultStockCode = fcode;
                mainMenu.controller = new QuotePage(rootFrame, this, pageIntent).buildLayout(0);

                // disable auto select for default view
                CommunicationView v = ((QuotePage)mainMenu.controller).getContent();
                if (v instanceof StockSelectPanel) {
                    ((StockSelectPanel)v).disableAutoSelect();
                }
                ((QuotePage)mainMenu.controller).getToolbar().setStockCode(fcode);
            }
            // Runs on both paths: it closes the search dropdown and clears the box so the next
            // search starts empty.
            if (dropdownPopup != null) {
                dropdownPopup.dismiss();
            }
            stockCodeInput.setText("");
        }
        catch (Exception e) {
            Log.i("exception", "stock chart is null");
        }
    }

    /**
     * Assumes pushView exists. UnreadCountRunnable wraps this call in a try, so a failure there is
     * only logged.
     */
    public final void updateUnreadCount() {
        pushView.getLeftPanel().setCountText(com.lorvoza.androidpad.data.SessionState.getPreferences().getMsgCount() + "");
    }

    /**
     * Loads one message from its data string and shows it as not coming from the starred box, the
     * counterpart of showPushList.
     */
    public final void showMsgPopup(final String data) {
        if (msgPopup != null) {
            msgPopup.setFromStarBox(false);
            msgPopup.loadMessage(data);
            msgPopup.getRootView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the startup menu display to rootFrame so it runs later on the UI thread, then flags
     * the session as running.
     */
    @Override
    public final void loadIfNeeded() {
        rootFrame.post(new StartupRunnable(this));
        com.lorvoza.androidpad.data.SessionState.isRunning = true;
    }

    /**
     * Uses the same font sizing as setMenuTitle but takes free text. onActivityResult uses it
     * after opening a page from a result.
     */
    public final void setMenuText(String text){
        float d = 25.0F / SessionState.fontScale;
        headerText.setTextSize(d);
        headerText.setText(text);
    }
    
    /**
     * Called on each touch-down in the search box. On first use it creates the result dropdown and
     * the keyboard popup. After that it flips each one: a showing popup is dismissed and a hidden
     * one is shown.
     */
    protected final void togglePopups() {
        if (searchList == null) {
            searchList = new SearchResultPage(this);
            dropdownPopup = new TouchDismissPopupWindow(this, searchList.getRootView(), 360, 270);
            dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
            dropdownPopup.setAnimationStyle(R.style.popupwinanim4);
            dropdownPopup.setFocusable(true);
            dropdownPopup.update();
        }

        // The keyboard state is read before the dropdown is toggled, and the keyboard decision
        // below uses this saved value.
        final boolean keyboardShowing = keyboardPopup != null && keyboardPopup.isShowing();
        if (!dropdownPopup.isShowing()) {
            dropdownPopup.showAsDropDown(stockCodeInput, 0, 0);
            // Setting this as the dismiss listener means closing either popup runs onDismiss,
            // which closes both and clears the box.
            dropdownPopup.setOnDismissListener(this);
        }
        else { dropdownPopup.dismiss(); }

        if (searchPopup == null) {
            searchPopup = new InputContentView(this, stockCodeInput);
            searchPopup.setSelectListener(this);
            searchPopup.setDismissListener(this);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the view's natural
            // height. That height sizes the full-width keyboard popup.
            searchPopup.getRootView().measure(0, 0);
            keyboardPopup = new TouchDismissPopupWindow(this, searchPopup.getRootView(), SessionState.screenWidth, searchPopup.getRootView().getMeasuredHeight());
            keyboardPopup.setAnimationStyle(R.style.popupwinanim);
            keyboardPopup.setBackgroundDrawable(new BitmapDrawable());
            keyboardPopup.update();
        }

        if (keyboardShowing) {
            keyboardPopup.dismiss();
        }
        else {
            keyboardPopup.showAtLocation(rootFrame, Gravity.BOTTOM, 0, 0);
            keyboardPopup.setOnDismissListener(this);
        }
    }

    /**
     * Closes the dropdown and InputPopup but leaves keyboardPopup and the search text as they are.
     */
    public final void dismissPopups() {
        if (dropdownPopup != null) { dropdownPopup.dismiss(); }
        InputPopup.getInstance().hide();
    }

    /**
     * InputDismissListener callback from searchPopup. It routes to onDismiss, so both popups close
     * and the text is cleared.
     */
    public final void onPopupDismiss() {
        onDismiss();
    }

    /**
     * InputSelectListener callback from the keyboard. Text that fails the alphanumeric check only
     * shows a toast. Otherwise, when searchList exists, a loaded list with an empty box or, in
     * search mode, a non-empty list opens its first entry. Any other case sends the text as a
     * search.
     */
    @Override
    public final void onSelect() {
        final String text = stockCodeInput.getText().toString();
        if (StringUtils.isAlphanumeric(text)) {
            if (searchList != null) {
                LinkedList l = searchList.getActiveList();
                // With an empty box and a loaded list, this opens the first entry and returns
                // before the clear below.
                if (l != null && text.length() == 0 && l.size() > 0) {
                    refreshComponents();
                    queryRecord(l);
                    return;
                } else if (l != null && searchList.getMode().equals("search")){
                    
                    if (l.size() > 0){
                        refreshComponents();
                        queryRecord(l);  
                    } else {
                        sendSearch(text);
                    } 
                } else {
                    sendSearch(text);
                }
            }
            // The box is cleared only after the search or selection above has read its text.
            stockCodeInput.setText("");
        }
        else {
            Toast.makeText(this, "请输入字母或数字！", Toast.LENGTH_LONG).show();
        }
    }

    
    /**
     * Returns to the default quote page with trade status 0 and the first menu title.
     */
    public final void resetToMarket() {
        com.lorvoza.androidpad.data.SessionState.tradeStatus = 0;
        setMenuTitle(0);
        // Looked up lazily, so this can be called before mainMenu is set.
        if(mainMenu == null){
        	mainMenu = MainMenuPopup.getInstance();
        }
        if (mainMenu.controller != null) {
            mainMenu.controller.destroy();
            mainMenu.controller = null;
        }
        mainMenu.controller = new QuotePage(rootFrame, this, null).buildLayout(0);
    }

    /**
     * Redraws the push list and resyncs its count label from preferences. It is skipped until
     * onCreate creates pushView.
     */
    public final void refreshPushView() {
        if (pushView != null) {
            pushView.onDataChanged();
            pushView.getLeftPanel().setCountText(SessionState.getPreferences().getMsgCount() + "");
        }
    }

    public final PushMessageDetailView getMsgPopup() {
        return msgPopup;
    }

    /**
     * Runs when either popup closes. It closes the other popup as well and clears the search box.
     */
    @Override
    public final void onDismiss() {
        if (keyboardPopup != null) { keyboardPopup.dismiss(); }
        if (dropdownPopup != null) { dropdownPopup.dismiss(); }
        stockCodeInput.setText("");
    }

    /**
     * Only clears the starred-box flag; the view stays visible, unlike with hideMsgPopup.
     */
    public final void closeMsgPopup() {
        if (msgPopup != null) {
            msgPopup.setFromStarBox(false);
        }
    }

    public final void hideMsgPopup() {
        if (msgPopup != null) {
            msgPopup.getRootView().setVisibility(View.GONE);
        }
    }

    /**
     * Set in onCreate when the launch intent carries MSGID. When it is set, StartupRunnable skips
     * showing the main menu.
     */
    boolean openedFromPush;

    /**
     * The order matters. initLayout runs before any view lookup. rootFrame and mainMenu
     * are set before resetToMarket builds the first page, and the menu data is loaded before that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses a 32-bit window format and adds dithering for the window.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        
        useCustomTitle = true;
        openedFromPush = false;

        super.initLayout(savedInstanceState, R.layout.main);
        loadSystemMessages();
        isResumed = true;
        rootFrame = (FrameLayout) findViewById(R.id.MainView);
        custServIcon.setOnClickListener(new HeaderButtonClickListener(this));
        // Starts with the logged-out icon. LoginCheckClickListener decides on each tap whether to
        // open buy/sell or the info popup.
        tradingIcon.setBackgroundResource(R.drawable.accountmgrone);
        tradingIcon.setOnClickListener(new LoginCheckClickListener(this));
        
        LinearLayout menuBtn = (LinearLayout) this.findViewById(R.id.NaviBtn);
        menuBtn.setOnClickListener(new NaviButtonClickListener(this));
            // Wraps the nav icon in a frame so that both the frame and the icon open the main
            // menu.
            FrameLayout frameL = new FrameLayout(MainFrame.this);
            refreshIcon = new ImageView(this);
            refreshIcon.setBackgroundResource(R.drawable.shownav);
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            l.gravity = Gravity.CENTER_VERTICAL;
            // The same params object is used for the icon inside the frame and for the frame
            // inside contentFrame.
            l.setMargins(0, 20, 20, 20);
            refreshIcon.setLayoutParams(l);
            frameL.addView(refreshIcon);
            contentFrame.addView(frameL, l);
            frameL.setOnClickListener(new NaviLayoutClickListener(this));
            refreshIcon.setOnClickListener(new NaviImageClickListener(this));

        mainMenu = MainMenuPopup.getInstance();
        menuView = new IndexInfoView(this);
        indexInfoFrame.addView(menuView.getRootView());
        // The index strip is added as a listener before the scheduler starts, so it is registered
        // from the first run.
        com.lorvoza.androidpad.data.SessionState.refreshScheduler.addListener(menuView);
        com.lorvoza.androidpad.data.SessionState.refreshScheduler.start();

        resetToMarket();

        // A second keyboard view, docked at the bottom of rootFrame and kept hidden. togglePopups
        // shows its own InputContentView in a popup instead.
        final InputContentView bottomKeyboard = new InputContentView(this, stockCodeInput);
        FrameLayout.LayoutParams bl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bl.gravity = Gravity.BOTTOM;
        rootFrame.addView(bottomKeyboard.getRootView(), bl);
        bottomKeyboard.getRootView().setVisibility(View.GONE);

        stockCodeInput.setHintTextColor(Color.LTGRAY);
        // The touch listener consumes every touch in the box. It keeps the soft keyboard closed
        // and toggles the popups on touch-down.
        stockCodeInput.setOnTouchListener(new SearchInputTouchListener(this));

        // The watcher searches once the caret reaches position 6 and otherwise reloads history.
        stockCodeInput.addTextChangedListener(new SearchTextWatcher(this));

        // Each broadcast with this action makes smsReceiver refresh the push messages.
        IntentFilter filter = new IntentFilter("com.lorvoza.androidpad.SMS_RECEIVED");
        this.registerReceiver(smsReceiver, filter);

        // 启动推送服务
        PushService.startPushService(this);

        // initialize push popup window
        final RelativeLayout pl = new RelativeLayout(this);
        pl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        // 55% of SessionState.screenWidth; for 1280 that gives 704.
        int width = (int)(SessionState.screenWidth * 0.55);
        // The panel uses the full screen height and is aligned to the right edge of the wrapper.
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(width, SessionState.screenHeight);
        msgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        msgPopup = new PushMessageDetailView(this);
        msgPopup.getRootView().setVisibility(View.GONE);
        msgPopup.getRootView().setLayoutParams(msgParams);

        // add to content and show
        pl.addView(msgPopup.getRootView());
        contentFrame.addView(pl);

        pushView = new PushMessageView(this);

        // The count is shown and the refresh timer started only when stored unread messages exist.
        if (com.lorvoza.androidpad.data.SessionState.getPreferences().getMsgCount() > 0) {
            updateUnreadCount();
            pushView.restartRefreshTimer();
        }

        contentFrame.addView(pushView.getRootView());

        // A launch carrying a MSGID extra marks the start as coming from a push and closes the
        // list's left panel.
        Bundle bundle = getIntent().getExtras();
        String msgId = null;
        if (bundle != null) {
            msgId = bundle.getString("MSGID");
        }
        if (msgId != null && pushView != null) {
            openedFromPush = true;
            pushView.closeLeftPanel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result 66 opens the customer service popup on the dyn_sjlp action with a back button,
        // whatever the request code.
        if(resultCode == 66){
        	CustomerServicePopup.getInstance().show(this, this.rootFrame);
            CustomerServicePopup.getInstance().onAction(DynCodeBaseView.tokenTitle, "dyn_sjlp", "");
            CustomerServicePopup.getInstance().showBackButton();
        }
        else if (resultCode == 13){
        	if(requestCode == 11){
        		if(intent != null){
        			final String contract = intent.getExtras().getString("q");
        			final String code = intent.getExtras().getString("c");
        			final String date = intent.getExtras().getString("p");
        			final String btype = intent.getExtras().getString("tp");
        			final int type = intent.getExtras().getInt("t");
        			String typeCHN = "买入";
        			int menuID = 286;
        			// Type 0 gets menu 286. Every other type gets 287 and the second label, so -5
        			// and -2 get 287 too.
        			if(type == 0){
        				menuID = 286;
        				typeCHN = "买入";
        			}
        			else{
        				menuID = 287;
        				typeCHN = "卖出";
        			}

                    // Types 0 and 1 open the buy/sell screen and -5 opens it with btype. Type -2
                    // replaces the page with the trading page under trade status 4. Any other type
                    // opens nothing.
                    if(type == 0 || type == 1){
                    	SessionState.startActivityWithParams("buysale", menuID, typeCHN, date, this, code, contract);
        			} else if(type == -5){ //买入卖出
        				SessionState.startActivityWithTypeParams("buysale", menuID, typeCHN, date, this, code, contract, btype);
        			} else if(type == -2){  //在线交易页面
                        SessionState.tradeStatus = 4;
                        setMenuTitle(4);
                        if (mainMenu.controller != null) {
                            mainMenu.controller.destroy();
                            mainMenu.controller = null;
                        }
                        // Stale refresh listeners are trimmed after the old page is destroyed.
                        SessionState.refreshScheduler.trimListeners();
                        final PageIntent pageIntent = new PageIntent("在线交易", 912, "在线交易", "MMLB=1&code=" + "");
                        mainMenu.controller = new TradingPage(rootFrame, this, pageIntent).show(1);
        			}
        		}
        	}
        	else if(requestCode == 12){
        		// Request 12 comes from startRequest. Key "sgb" builds a NewStockPage and any
        		// other key builds a FinancialPage. After that, the header shows the menu text and
        		// trade status becomes 5.
        		if(intent != null){
        			String pageType = intent.getExtras().getString("p");
        			int funcId = intent.getExtras().getInt("u");
        			String menuText = intent.getExtras().getString("w");
        			String title = intent.getExtras().getString("r");
        			
        	        if (mainMenu.controller != null) {
        	            mainMenu.controller.destroy();
        	            mainMenu.controller = null;
        	        }
        	        SessionState.refreshScheduler.trimListeners();
        	        PageIntent pageIntent = new PageIntent(pageType, funcId, menuText, title);
                    if (pageIntent.key.equals("sgb")) {
                        mainMenu.controller = new NewStockPage(rootFrame, this, pageIntent).showFirst();
                    } else {
                        mainMenu.controller = new FinancialPage(rootFrame, this, pageIntent).showByCode();
                    }
                    setMenuText(menuText);
                    SessionState.tradeStatus = 5;
        		}
        	}
        	tradingIcon.setBackgroundResource(R.drawable.accountmanager);
        }
    }

    /**
     * Dialog id -1, shown from the back key, is the quit confirmation. Other ids go to the base
     * class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog d;
        switch (id) {
            case -1: // exit confirmation
                d = new AlertDialog.Builder(this).setTitle(R.string.Title_Quit)
                        .setMessage(R.string.Msg_Quit_confirm)
                        .setPositiveButton(R.string.btn_Confirm, new QuitConfirmListener(this))
                        .setNegativeButton(R.string.btn_Cancel, new CancelDialogListener(this)).create();
                break;

            default:
                d = super.onCreateDialog(id);
        }
        return d;
    }

    /**
     * Requests a page built from the starred message ids through MsgIdsParamProvider, with this
     * activity as the callback. Any failure is dropped, so the receiver is still unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            Log.i("msg", "stared message ids: " + com.lorvoza.androidpad.data.SessionState.getPreferences().getStaredMessageIds());
            com.lorvoza.androidpad.data.SessionState.newDataAccess().loadPage(new MsgIdsParamProvider(this), this, (byte) 0, true);
        } catch (Exception e) {
            
        }
        
        this.unregisterReceiver(smsReceiver);

    }

    /**
     * Back always asks for quit confirmation and reports the key as handled. Menu shows the main
     * menu and then also goes to the base handler.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        Log.i("DebugInfo", "Keycode:" + keyCode);

        boolean b = true;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                showDialog(-1);
                break;

            case KeyEvent.KEYCODE_MENU:
                com.lorvoza.androidpad.component.popup.MainMenuPopup.getInstance().show(this, rootFrame);
                // falls through to the default handling

            default:
                b = super.onKeyDown(keyCode, event);
                break;
        }

        return b;
    }

    /**
     * Closes the main menu popup when the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainMenuPopup.getInstance().dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads each data view of the current page. Stock panels re-request by their mode and other
     * CommunicationViews restart loading. Requires mainMenu.controller to be set.
     */
    public final void refreshComponents() {
        LinkedList<BaseView> views = mainMenu.controller.getViews();
        for (BaseView b : views) {
            if (b != null && b instanceof CommunicationView) {
                if (b instanceof StockSelectPanel) {
                    ((StockSelectPanel)b).requestByMode();
                } else {
                    ((CommunicationView)b).startLoading();
                }
            }
        }
    }

    /**
     * Only stock select panels reload their stock list; other views are left alone.
     */
    public final void updateSearchComponents() {
        LinkedList<BaseView> views = mainMenu.controller.getViews();
        for (BaseView b : views) {
            if (b != null && b instanceof CommunicationView) {
                if (b instanceof StockSelectPanel) {
                    ((StockSelectPanel)b).loadStocks();
                }
            }
        }
    }
    
    /**
     * Schedules a stock panel refresh only while trade status is 0, the value that resetToMarket
     * sets.
     */
    public final void updateMarketPage(){
        LinkedList<BaseView> views = mainMenu.controller.getViews();
        for (BaseView b : views) {
            if (b != null && b instanceof CommunicationView) {
                if (b instanceof StockSelectPanel) {
                    if (SessionState.tradeStatus == 0){
                        ((StockSelectPanel)b).scheduleRefresh();
                    }
                }
            }
        }
    }
}
