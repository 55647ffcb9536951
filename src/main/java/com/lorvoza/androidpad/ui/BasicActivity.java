/*
 * Base screen for this app's activities that load one server response and report results through
 * dialogs and toasts. A subclass calls initLayout or initWithContent from its onCreate. onStart
 * then calls loadData while needsLoad is set, and loadData hands this object to
 * SessionState.sendRequest as both request source and listener. onNetworkResponse turns failures
 * into dialogs and passes success data to the subclass's onResponseText. Messages travel as
 * PageParams, either straight to the -2 dialog or as Messages on uiHandler. The static starters
 * route buy and sell requests to the trade, login or finance screens.
 */
package com.lorvoza.androidpad.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseParser;
import com.client.request.RequestSource;
import com.client.request.ResponseListener;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.ActivityResultListener;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.DialogCallback;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.Timer;

/**
 * Both SessionState.sendRequest roles live here: RequestSource supplies the request, and
 * ResponseListener receives onNetworkResponse.
 */
public abstract class BasicActivity extends Activity implements
		RequestSource, ResponseListener {

	/**
	 * Same as startBuySellWithQuote with no quote.
	 */
	public final static void startBuySell(final Context context, int tradetype,
			String code) {
		startBuySellWithQuote(context, tradetype, code, null);
	}

	/**
	 * Opens a trade for a code. Tradetype 0 labels the screen "买入" with function id 286, and any
	 * other value uses "卖出" and 287. With funds in the session, any type but -3 opens the trade
	 * screen through SessionState. Otherwise a login screen opens, or for -3 the finance screen,
	 * and the trade parameters go with it as intent extras.
	 */
	public final static void startBuySellWithQuote(final Context context,
			int tradetype, String code, String quote) {
		// Only the part before the first dot counts: "12345.X" gives "12345", and a code with no
		// dot is used whole.
		int p = code.indexOf('.');
		String div;
		if (p == -1) {
			div = code;
		} else {
			div = code.substring(0, p);
		}
		// A five-character code gets a toast and nothing opens. Context must be a BasicActivity,
		// or this cast, and the later ones, throw ClassCastException.
		if (div.length() == 5) {
			((BasicActivity) context).showToast("不支持港股交易！");
		} else {
			String btnName = tradetype == 0 ? "买入" : "卖出";
			int funcId = tradetype == 0 ? 286 : 287;
			if (SessionState.hasFunds() && tradetype != -3) {

				Bundle bag = new Bundle();
				bag.putString("c", div);
				if (quote != null) {
					bag.putString("q", quote);
				}
				// Type -5 uses the typed starter with an extra "1", matching the "tp" extra set on
				// the login path.
				if (tradetype == -5) {
					SessionState.startActivityWithTypeParams("buysale", funcId,
							btnName, "MMLB=" + tradetype + "&code=" + div,
							context, div, quote, "1");
				} else {

					SessionState.startActivityWithParams("buysale", funcId,
							btnName, "MMLB=" + tradetype + "&code=" + div,
							context, div, quote);
				}
			} else {
				Intent i;
				if (tradetype == -3) {
					i = SessionState.buildIntent("finmgr", 1079,
							"理财专区", "", context);
				} else {
					i = SessionState.buildIntent("tradelogin",
							0, "交易登录", "", context);
				}
				// "p" carries the stripped code, while "c" keeps the full code with its suffix.
				i.putExtra("p", "MMLB=" + tradetype + "&code=" + div);
				i.putExtra("c", code);
				if (quote != null) {
					i.putExtra("q", quote);
				}
				if (tradetype == -5) {
					i.putExtra("tp", "1");
				}
				i.putExtra("t", tradetype);
				// Request code 12 marks the finance path and 11 the login path. onActivityResult's
				// switch has no case for either, so only pageListener reacts to them.
				if (tradetype == -3) {
					((BasicActivity) context).startActivityForResult(i, 12);
				} else {
					((BasicActivity) context).startActivityForResult(i, 11);
				}
			}
		}
	}

	/**
	 * Gets the first chance at every activity result; returning true skips the built-in handling.
	 */
	protected ActivityResultListener pageListener;
	/**
	 * Asked first for every dialog, but ids -2 and 99 are always replaced by the dialogs built
	 * here.
	 */
	protected DialogCallback dialogProvider;

	protected boolean isReady = true;

	public FrameLayout rootFrame;

	/**
	 * Title and message feed dialog -2; message also feeds dialog 99. onSaveInstanceState keeps
	 * both across recreation.
	 */
	public String message;
	protected String title;
	// act of the message shown in dialog -2; -1 closes this screen on confirm
	int dialogAction;

	protected boolean isLoading = false;

	/**
	 * A single Bundle, cleared and refilled before each Message that handleMessageParams or
	 * sendPageParams posts.
	 */
	private Bundle messageData = new Bundle();

	protected boolean needsLoad = true;
	protected boolean forceReload = false;

	private Timer refreshTimer = null;

	public boolean isNetworkReady = false;

	/**
	 * Passed to sendRequest; disableProgress turns it off for later loads.
	 */
	private boolean showProgress = true;

	/**
	 * Read from intent extra "u" (default 0); mode starts equal to it.
	 */
	protected int initialMode;
	protected int mode;

	public static String keyPrefix = "e";

	/**
	 * Chooses the page type loadData sends: 36 when set, 0 otherwise.
	 */
	protected boolean secureMode;

	protected FrameLayout contentFrame;

	/**
	 * Taken from intent extra "r"; when it is null or empty, loadData sends nothing.
	 */
	public String requestData = null;

	protected static boolean isTestMode = false;

	protected String custIdParam = "&custid=";

	protected String extraParams = "";

	Instrumentation instrumentation = new Instrumentation();

	protected LinearLayout indexInfoFrame;

	/**
	 * Intercepts local key events
	 * 
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Every key event restarts the session lock schedule, as touch events and onResume also
		// do.
		SessionState.scheduleLock(this);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Intercepts local touch events
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		SessionState.scheduleLock(this);
		boolean result = false;
		// An exception thrown during dispatch is dropped, and the touch is then reported as not
		// consumed.
		try {
			result = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return result;
	}

	protected boolean isResumed = false;

	/**
	 * Static, so it holds the input of whichever screen last built a custom title.
	 */
	public static AutoCompleteTextView stockCodeInput;
	ProgressBar progressBar;
	public ImageView tradingIcon;

	protected TextView headerText;

	protected ImageView custServIcon;

	protected ImageView refreshIcon;

	protected boolean useCustomTitle = false;

	@Override
	public Object getRequestData() {

		return requestData;
	}

	protected void refreshView() {

	}

	protected final void showToastRes(int resourceId) {
		Resources res = this.getResources();
		showToast(res.getString(resourceId));
	}

	/**
	 * Messages under 15 characters use the short duration: a 10-character text shows briefly, a
	 * 20-character one long.
	 */
	public final void showToast(String msg) {
		int duration = msg.length() < 15 ? Toast.LENGTH_SHORT
				: Toast.LENGTH_LONG;
		Toast t = Toast.makeText(this, msg, duration);
		t.show();
	}

	protected FinishBroadCast finishReceiver = new FinishBroadCast(this);

	/**
	 * When enabled, shows a toast from resource getPageSize(). Otherwise it posts what -2 to
	 * uiHandler with the text, act (total), reqCode (index) and postData (extras).
	 */
	protected final void handleMessageParams(PageParams params) {

		if (params.isEnabled()) {

			showToastRes(params.getPageSize());
		} else {

			messageData.clear();
			String msg = params.getKeyword();

			// A nonzero resource id replaces the keyword text.
			if (params.getPageSize() != 0) {

				msg = getString(params.getPageSize());
			}

			messageData.putString("msgVal", msg);
			messageData.putInt("act", params.getTotal());
			messageData.putInt("reqCode", params.getIndex());
			messageData.putBundle("postData", params.getExtras());
			Message messageObj = new Message();
			messageObj.what = -2;
			messageObj.setData(messageData);

			uiHandler.sendMessage(messageObj);
		}

	}

	/**
	 * Called from onStart; needsLoad is cleared once a response arrives, so a return to the screen
	 * does not fetch again.
	 */
	protected void loadIfNeeded() {
		if (this.needsLoad) {
			this.loadData();
		}
	}

	/**
	 * Inflates the layout with no parent, then goes through initWithContent.
	 */
	protected final void initLayout(Bundle savedInstanceState, int rlayout) {

		View mainSection = LayoutInflater.from(this).inflate(rlayout, null);

		initWithContent(savedInstanceState, mainSection);
	}

	/**
	 * Calls super.onCreate itself, so a subclass's onCreate calls this instead of super.onCreate.
	 */
	protected final void initWithContent(Bundle savedInstanceState,
			View mainSection) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen density kept in SessionState; DateRangePicker divides its text sizes by it.
		SessionState.fontScale = dm.density;

		if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title");
			this.message = savedInstanceState.getString("message");
		}

		// Must come before setContentView, because Android refuses window features once content is
		// set.
		if (this.useCustomTitle) {
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		setContentView(R.layout.maincell);
		contentFrame = (FrameLayout) findViewById(R.id.MainContentView);

		contentFrame.addView(mainSection);

		// The custom title is set after content. Its views are looked up only here, so without a
		// custom title progressBar, headerText and the icons stay null.
		if (this.useCustomTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_1);

			progressBar = (ProgressBar) findViewById(R.id.titleProgress);

			stockCodeInput = (AutoCompleteTextView) findViewById(R.id.StockCode);

			headerText = (TextView) findViewById(R.id.HeaderTxt);

			tradingIcon = (ImageView) findViewById(R.id.TradingIcon);

			this.custServIcon = (ImageView) findViewById(R.id.CustServIcon);

			this.indexInfoFrame = (LinearLayout) findViewById(R.id.IndexInfoFrame);
		}

		Intent srcIntent = this.getIntent();
		this.requestData = srcIntent.getStringExtra("r");

		this.initialMode = srcIntent.getIntExtra("u", 0);
		this.mode = this.initialMode;
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public final void setDialogProvider(DialogCallback dp) {
		dialogProvider = dp;
	}

	public final void setPageListener(ActivityResultListener listener) {

		this.pageListener = listener;
	}

	protected final void showMessageRes(int titleId, int msgId) {

		Resources res = this.getResources();
		String msg = res.getString(msgId);

		this.showMessage(titleId, msg);
	}

	/**
	 * Dialog -2 opens only while the screen is resumed. Otherwise the text is only stored, and
	 * onPrepareDialog shows it the next time the dialog opens.
	 */
	protected final void showMessage(int titleId, String msg) {
		Resources res = this.getResources();
		// Title 0 (the PageParams default) shows the dialog without a title.
		this.title = titleId == 0 ? null : res.getString(titleId);
		this.message = msg;
		if (isResumed == true) {
			this.showDialog(-2);
		}
	}

	/**
	 * When enabled, shows dialog -2 at once with title getPage(). Otherwise it posts a Message for
	 * uiHandler that carries titId, msgVal, msgId, act, reqCode and postData.
	 */
	public final void sendPageParams(PageParams params) {

		if (params.isEnabled()) {
			if (params.getKeyword() != null) {
				// the message text is given directly
				showMessage(params.getPage(), params.getKeyword());
			} else {
				showMessageRes(params.getPage(), params.getPageSize());
			}
		} else {

			messageData.clear();
			messageData.putInt("titId", params.getPage());
			messageData.putString("msgVal", params.getKeyword());
			messageData.putInt("msgId", params.getPageSize());
			messageData.putInt("act", params.getTotal());
			messageData.putInt("reqCode", params.getIndex());
			messageData.putBundle("postData", params.getExtras());
			Message messageObj = new Message();
			// what 2 means the text is in msgVal, and what 1 means it is resource msgId.
			if (params.getKeyword() != null) {
				messageObj.what = 2;
			} else {
				messageObj.what = 1;
			}
			messageObj.setData(messageData);

			uiHandler.sendMessage(messageObj);
		}
	}

	public final boolean isActive() {
		return isResumed;
	}

	public final void disableProgress() {
		showProgress = false;
	}

	/**
	 * Sends requestData through SessionState, with this activity as source and listener; the
	 * answer comes back in onNetworkResponse.
	 */
	public void loadData() {
		final String rStr = this.requestData;

		if (rStr == null || rStr.equals("") == true) {
			return;
		}

		byte pageType = secureMode ? (byte) 36 : (byte) 0;

		SessionState.sendRequest(this, this, pageType, showProgress);

		// Posts message 5, then sets loadCount to 1 and refreshCount to 0. onNetworkResponse later
		// moves loadCount to 2.
		uiHandler.sendEmptyMessage(5);
		SessionState.loadCount = 1;
		SessionState.refreshCount = 0;
	}

	/**
	 * Works only when this activity is a MainFrame; any other subclass throws ClassCastException
	 * here.
	 */
	protected final void returnToMain() {

		MainFrame ctx = (MainFrame) this;
		ctx.refreshComponents();
	}

	/**
	 * Posts the registration note through handleMessageParams as what -2, with act 3 and reqCode
	 * 20.
	 */
	protected final void showRegNote() {
		PageParams pgp = new PageParams();
		pgp.reset();
		pgp.setTotal(3);
		pgp.setIndex(20);
		pgp.setPageSize(R.string.reg_note_message);
		pgp.setEnabled(false);
		this.handleMessageParams(pgp);
	}

	/**
	 * Handles every network answer. A pending ColumnConfig.loaded flag swallows exactly one
	 * response. An error becomes an error-titled dialog whose text is decoded from rawData by
	 * ResponseParser. Success goes to onResponseText only while resumed, and is dropped otherwise.
	 */
	@Override
	public void onNetworkResponse(byte[] rawData, boolean isError, int errCode) {

		if (ColumnConfig.loaded) {
			ColumnConfig.loaded = false;
			return;
		}

		uiHandler.sendEmptyMessage(4);

		// Clearing needsLoad here stops onStart from loading again.
		SessionState.loadCount = 2;
		needsLoad = false;

		if (isError) {
			PageParams pgp = new PageParams();
			pgp.reset();
			pgp.setTotal(0);
			pgp.setIndex(0);
			pgp.setPage(R.string.error);
			String msg = ResponseParser.toText(rawData);
			pgp.setKeyword(msg);
			pgp.setEnabled(false);

			this.sendPageParams(pgp);
			return;
		}

		// Passes extraParams as the third argument.
		if (isResumed) {
			onResponseText(rawData, isError, extraParams);
		}
	}

	public abstract void onResponseText(byte[] rawData, boolean isError,
			String errorMessage);

	/**
	 * Both handlers keep a reference to this activity.
	 */
	final Handler timeoutHandler = new ResultHandler(this);

	/**
	 * Receives the messages posted here and by subclasses: -2, 1 and 2 for dialogs, 5 after a
	 * request, 4 on a response, and 6 from ContentView.
	 */
	public Handler uiHandler = new ActivityHandler(this);

	protected void onPostResult(int requestCode, Object extras) {

	}

	protected void onAfterResult() {

	}

	/**
	 * Request codes 1, 2 and 3 close the screen. Code 20 with result 20 stores the "result" extra
	 * as setting 31: "0" logs out and closes, "1" calls onAfterResult, and any other or missing
	 * value does nothing. Code 20 with any other result logs out and closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		boolean handled = false;

		if (pageListener != null) {

			handled = pageListener.handleActivityResult(requestCode,
					resultCode, data);

		}

		if (handled) {
			return;
		}

		switch (requestCode) {
		case 1:
		case 2:
			finish();
			break;
		case 3:
			finish();
			break;
		case 20:

			if (resultCode == 20) {
				Bundle extras;
				// With result 20 but no data Intent, nothing happens.
				if (data != null) {
					extras = data.getExtras();
					String result = extras.getString("result");
					if (result == null) {
						return;
					}
					if (result.equals("0")) {

						LocalDb pref = SessionState.getPreferences();
						pref.setSetting(31, "0");
						SessionState.logout();
						finish();
					} else if (result.equals("1")) {

						LocalDb pref = SessionState.getPreferences();
						pref.setSetting(31, "1");
						onAfterResult();
					}
				}
			} else {
				SessionState.logout();
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Calls dialogProvider first, then replaces ids -2 and 99. -2 confirms through
	 * ExitDialogClick, and 99 shows message under the error title and confirms through
	 * DismissClick.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		if (dialogProvider != null) {
			dialog = dialogProvider.onCreateDialog(id);
		}

		switch (id) {
		case -2:
			dialog = new AlertDialog.Builder(this)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(R.string.btn_Confirm, new ExitDialogClick(this))
					.create();
			break;
		case 99:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.error)
					.setMessage(message)
					.setPositiveButton(R.string.btn_Confirm, new DismissClick(this))
					.create();
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		// The finish receiver that onStart registered goes with the screen; one that never
		// started has none to release.
		try {
			unregisterReceiver(finishReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	protected void onPageReady() {

	};

	/**
	 * Runs before every show of a dialog. Reused dialogs therefore get fresh text here, and a
	 * CommunicationView provider gets the current message first.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (dialogProvider != null) {
			if (dialogProvider instanceof CommunicationView) {
				((CommunicationView) dialogProvider).errorMessage = this.message;
			}

			dialogProvider.onDialogPrepared(id, dialog);
		}
		switch (id) {
		// -1 is built by no case in onCreateDialog, so dialogProvider must supply it as an
		// AlertDialog.
		case -1:
			((AlertDialog) dialog).setTitle(R.string.Title_Quit);
			((AlertDialog) dialog)
					.setMessage(this.getString(R.string.Msg_Quit_confirm));
			break;
		case -2:

			((AlertDialog) dialog).setTitle(title);
			((AlertDialog) dialog).setMessage(message);
			break;
		}
	}

	/**
	 * Sets isResumed, which showMessage and onNetworkResponse check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;

		SessionState.scheduleLock(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle icicle) {
		icicle.putString("title", title);
		icicle.putString("message", message);
		super.onSaveInstanceState(icicle);
	}

	/**
	 * Any exception from loading or from registering the finish receiver is logged, and the screen
	 * closes.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		try {
			this.loadIfNeeded();
			if (finishReceiver != null) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter
						.addAction("com.lorvoza.broadcast.finish");
				registerReceiver(finishReceiver, intentFilter);
			}
		} catch (Exception e) {

			Log.i("exception", StringUtils.getStackTrace(e));
			this.finish();
		}
	}

	/**
	 * Every started screen registers one, so a "com.lorvoza.broadcast.finish" broadcast closes all
	 * of them.
	 */
	public static class FinishBroadCast extends BroadcastReceiver {

		/**
		 * The screen this receiver closes; each BasicActivity builds its own receiver.
		 */
		final BasicActivity activity;

		public FinishBroadCast(BasicActivity a) {
			activity = a;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

}
