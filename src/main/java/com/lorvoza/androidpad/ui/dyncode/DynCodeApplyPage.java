/*
 * Form page that runs a two-phase request over organization, account type, account number,
 * password and, in extras mode, a login key. While step is 0, startLoading sends requestParams,
 * and the reply fills the organization drop-down and moves step to 2. After that, each submit
 * builds a query from requestQuery plus the form fields in getRequestData, and onResponseData
 * handles the reply for the current mode. With extras it reports a link result; without extras it
 * stores one encrypted seed per customer and opens DynamicTimer under request code 33, whose
 * result shows dialog 1. Request code 6 brings back an account picked in AccountList to prefill
 * the form.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.ActivityResultListener;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.popup.CustomerServicePopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.AccountList;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.OpenAccountBooking;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DynCodeApplyPage extends DynCodeBaseView {
	EditText accountEdit;
	/**
	 * Indexed by the account-type drop-down's selected position, so its order must match
	 * R.array.account_types. "Z" marks the type whose number is padded and prefixed with the
	 * organization code.
	 */
	private String[] accountTypeCodes = {"Z", "0", "1", "2", "3"};
	private ImageView accountImage;
	private Button cancelButton;
	private ImageView cellImage;
	private FrameLayout imageFrame;
	private String inputId = "";
	private EditText loginKeyEdit;
	private LinearLayout loginKeyLayout;
	private DropDownTextView orgDropDown;
	/**
	 * orgList holds name/code maps and orgNames the matching display names, both in response
	 * order, so a drop-down index addresses the same entry in orgList.
	 */
	private List orgList = new ArrayList();
	private List orgNames = new ArrayList();
	private DropDownTextView accountTypeDropDown;
	EditText passwordEdit;
	private String requestParams;
	/**
	 * True when the PageIntent had extras at construction. It selects the link mode: the login-key
	 * row is shown, the 3750 prefix is used and auth fields are added.
	 */
	boolean hasExtras = false;
	private CheckBox importCheckBox;
	private LinearLayout keyLayout;
	/**
	 * 0 until the first response arrives, then 2. getRequestData, startLoading and onResponseData
	 * all branch on it.
	 */
	private int step;
	private Button submitButton;

	public DynCodeApplyPage(Context context, PageIntent intent) {
		super(context, R.layout.applydyncode, intent);
		setSecure(true);
		step = 0;
		// hasExtras is taken here, before putExtra("t", "t") further down, so that added extra
		// does not change the mode.
		if (intent.extras != null)
			hasExtras = true;
		((BasicActivity) context).setDialogProvider(this);
		accountEdit = (EditText) getContentView().findViewById(R.id.Account);
		passwordEdit = (EditText) getContentView().findViewById(R.id.Pwd);
		loginKeyEdit = (EditText) getContentView().findViewById(R.id.LoginKey);
		orgDropDown = (DropDownTextView) findView(R.id.DropDownText01);
		accountTypeDropDown = (DropDownTextView) findView(R.id.DropDownText02);
		submitButton = (Button) getContentView().findViewById(R.id.button1);
		cancelButton = (Button) getContentView().findViewById(R.id.button2);
		importCheckBox = (CheckBox) getContentView().findViewById(R.id.CheckBox01);
		loginKeyLayout = (LinearLayout) getContentView().findViewById(R.id.LinearLayout04);
		accountImage = (ImageView) getContentView().findViewById(R.id.AccountImg);
		cellImage = (ImageView) getContentView().findViewById(R.id.CellView);
		imageFrame = (FrameLayout) getContentView().findViewById(R.id.ImgFrame);
		keyLayout = (LinearLayout) getContentView().findViewById(R.id.LineaLayout00);
		orgDropDown.enableFocusAnchor();
		accountTypeDropDown.enableFocusAnchor();
		accountEdit.setImeOptions(268435456);
		passwordEdit.setImeOptions(268435456);
		intent.putExtra("t", "t");
		accountTypeDropDown.setOptions(StringUtils.toList(context.getResources()
				.getStringArray(R.array.account_types)));
		// The login key row, cell image and key row are shown only in extras mode.
		if (hasExtras) {
			loginKeyLayout.setVisibility(View.VISIBLE);
			cellImage.setVisibility(View.VISIBLE);
			keyLayout.setVisibility(View.VISIBLE);
		} else {
			loginKeyLayout.setVisibility(View.GONE);
			cellImage.setVisibility(View.GONE);
			keyLayout.setVisibility(View.GONE);
		}
		cellImage.setOnClickListener(new CellImageClickListener(this));
		accountImage.setOnClickListener(new DynCodeRefreshClickListener(this));
		imageFrame.setOnClickListener(new DynCodeRetryClickListener(this));
		submitButton.setOnClickListener(new DynCodeReloadClickListener(this));
		cancelButton.setOnClickListener(new DynCodeTokenClickListener(this));
		accountEdit.addTextChangedListener(new DynCodeAccountTextWatcher(this));
		passwordEdit.setOnFocusChangeListener(new DynCodeAccountFocusListener(this));
		passwordEdit.addTextChangedListener(new DynCodeCodeTextWatcher(this));
		keyLayout.setOnClickListener(new DynCodeSmsClickListener(this));
		applyTextSizes();
		// requestQuery holds the function prefix for the submit request.
		requestParams = "tc_mfuncno=501&tc_sfuncno=17";
		if (hasExtras)
			requestQuery = "tc_mfuncno=3750&tc_sfuncno=2";
		else
			requestQuery = "tc_mfuncno=3500&tc_sfuncno=10";
	}

	// Opens the saved account list; the result comes back with request code 6.
	static void openAccountList(DynCodeApplyPage page) {
		Intent intent = new Intent();
		intent.setClass(page.context, AccountList.class);
		// Other context types start nothing. The page is set as the activity's page listener
		// before the picker starts, so the result has a receiver.
		if (page.context instanceof BasicActivity) {
			((BasicActivity) page.context).setPageListener((ActivityResultListener) page);
			((BasicActivity) page.context).startActivityForResult(intent, 6);
		}
	}

	/**
	 * Hides the soft keyboard using the password field's window token.
	 */
	static void hidePasswordKeyboard(DynCodeApplyPage page) {
		((InputMethodManager) page.context.getSystemService("input_method"))
				.hideSoftInputFromWindow(page.passwordEdit.getWindowToken(), 0);
	}

	static void openAccountBooking(DynCodeApplyPage page) {
		Intent intent = new Intent();
		intent.setClass(page.context, OpenAccountBooking.class);
		page.context.startActivity(intent);
	}

	private void applyTextSizes() {
		int i;
		headerTextSize = 18.0f / SessionState.fontScale;
		// Applies the header size to the first seven ids in ColumnConfig.textViewIds, so that
		// array needs at least seven entries that exist in this layout.
		for (i = 0; i < 7; i++) {
			((TextView) getContentView().findViewById(ColumnConfig.textViewIds[i])).setTextSize(headerTextSize);
		}
		orgDropDown.setTextSize(headerTextSize);
		accountTypeDropDown.setTextSize(headerTextSize);
		submitButton.setTextSize(16.0f / SessionState.fontScale);
		cancelButton.setTextSize(16.0f / SessionState.fontScale);
		accountEdit.setTextSize(headerTextSize);
		passwordEdit.setTextSize(headerTextSize);
		loginKeyEdit.setTextSize(headerTextSize);
	}

	@Override
	public final Object getRequestData() {
		// Step 0 sends the organization query. Later calls read orgList at the drop-down index, so
		// they need the organization reply to have filled orgList.
		if (step == 0) {
			return requestParams;
		} else {
			String org_code = (String) ((Map) orgList.get(orgDropDown.getSelectedIndex()))
					.get("code");
			String accTypeCode = accountTypeCodes[accountTypeDropDown.getSelectedIndex()];
			if (hasExtras) {
				String loginKey = "";
				if (loginKeyEdit.getText() != null)
					loginKey = loginKeyEdit.getText().toString();
				String acc = accountEdit.getText().toString();
				// For type "Z", an id shorter than 8 characters gets leading zeros up to 8, and an
				// id shorter than 12 gets the organization code in front. For example, "12345"
				// with code "01" becomes "00012345" and then "0100012345".
				if (accTypeCode.equals("Z")) {
					String newAcc = ("00000000" + acc);
					if (acc.length() < 8)
						acc = newAcc.substring(newAcc.length() - 8);
					if (acc.length() < 12)
						acc = (org_code + acc);
				}
				String authStr = null;
				// A locally stored account authenticates with its saved seed (authtype 5): the
				// cursor's first row supplies the factor string, blob and length that
				// SessionState.decodeResponse turns into the auth data. Otherwise a typed login
				// key gives authtype 2, and no key gives authtype 0 with empty data.
				if (StringUtils.isLocalAccount(acc)) {
					Cursor cursor = SessionState.getPreferences().getAccSeedFactor(acc);
		            cursor.moveToFirst();
		            String accSeedFactor = cursor.getString(0);
		            byte[] accSeed = cursor.getBlob(1);
		            int factorLen = cursor.getInt(2);
		            String seedCode = SessionState.decodeResponse(accSeedFactor, accSeed, factorLen, true);
		            authStr = "&operway=i&authtype=5&authdata=" + seedCode;
					if (cursor != null) {
						cursor.close();
					}
				} else {
					if (loginKey.length() > 0) {
						authStr = "&operway=i&authtype=2&authdata=" + loginKey;
					} else {
						authStr = "&operway=i&authtype=0&authdata=";
					}
				}
				// The link query is the prefix, type, organization, account, password and auth
				// fields, then isimportccg as 1 or 0 from the check box.
				return new StringBuilder(String
						.valueOf(requestQuery)).append("&inputtype=")
						.append(accTypeCode).append("&custorgid=").append(org_code)
						.append("&inputid=").append(acc).append("&trdpwd=")
						.append(passwordEdit.getText()).append(authStr).append("&isimportccg=")
						.append(importCheckBox.isChecked() ? 1 : 0).toString();
			} else {
				// Kept in a field because onResponseData later stores this normalized value as
				// setting 34.
				inputId = accountEdit.getText().toString();
				// Normalization by type: "Z" pads with '0' to 8 and adds the organization code
				// while still under 12 characters, and "0" and "2" pad with '0' to 10. Types "1"
				// and "3" change only 9-character ids, passing them to padLeft with a letter and
				// width 10. For "1" the letter depends on the first two characters (88 gives B, 89
				// gives D, anything else A); for "3" it is C.
				if (accTypeCode.equals("Z")) {
					inputId = StringUtils.padLeft('0', 8, inputId);
					if (inputId.length() < 12) {
						inputId = (org_code + inputId);
					}
				} else if (accTypeCode.equals("0") || accTypeCode.equals("2")) {
					inputId = StringUtils.padLeft('0', 10, inputId);
				} else if (accTypeCode.equals("1")) {
					if (inputId.length() == 9) {
						String prefix = inputId.substring(0, 2);
						if ("88".equals(prefix)) {
							inputId = StringUtils.padLeft('B', 10, inputId);
						} else if ("89".equals(prefix)) {
							inputId = StringUtils.padLeft('D', 10, inputId);
						} else {
							inputId = StringUtils.padLeft('A', 10, inputId);
						}
					}
				} else if (accTypeCode.equals("3")) {
					if (inputId.length() == 9) {
						inputId = StringUtils.padLeft('C', 10, inputId);
					}
				}
				// This query also sends setting 18 as mobileno and adds no auth fields.
				return new StringBuilder(String
						.valueOf(requestQuery)).append("&inputtype=")
						.append(accTypeCode).append("&inputid=").append(inputId).append("&trdpwd=")
						.append(passwordEdit.getText()).append("&mobileno=")
						.append(SessionState.getPreferences().getSetting(18)).append("&custorgid=")
						.append(org_code).toString();
			}
		}
	}

	@Override
	protected final void onResponseData(ResponseData resp, boolean haserr) {
		// Only submit replies reach this branch, because the first reply set step to 2.
		if (step > 1) {
			if (hasExtras) {
				int count = resp.getRowCount();
				// Row 0 is selected only if a row exists; "result" is then read from it, and "1"
				// means success.
				if (count > 0)
					resp.moveTo(0);
				String ret = resp.getString("result");
				if (ret.equals("1")) {
					Toast.makeText(context, context.getText(R.string.link_suc), Toast.LENGTH_LONG).show();
					// On success the customer service popup is switched to "profile" with its
					// buttons shown, the watch list is marked not loaded, and the main frame
					// updates its search components. When tradeStatus is 3, the main menu popup
					// also gets onTabSwitched.
					CustomerServicePopup.getInstance().onAction(serviceTitle, "profile", "");
					CustomerServicePopup.getInstance().setButtonsVisible(true);
					WatchList.getInstance(context).setLoaded(false);
					((MainFrame) context).updateSearchComponents();
					if (SessionState.tradeStatus == 3)
						MainMenuPopup.getInstance().onTabSwitched();
					CustomerServicePopup.getInstance().scheduleRefresh();
				} else {
					// On failure, the reply's message is sent to the activity as the keyword of an
					// error PageParams.
					String errMsg = resp.getString("message");
					PageParams pageParams = new PageParams();
					pageParams.reset();
					pageParams.setTotal(0);
					pageParams.setIndex(0);
					pageParams.setPage(R.string.error);
					pageParams.setKeyword(errMsg);
					pageParams.setEnabled(false);
					((BasicActivity) context).sendPageParams(pageParams);
				}
			} else {
				if (!resp.isEmpty()) {
					resp.moveToFirst();
					// Each row replaces any stored record for its custid. It then stores the seed,
					// encrypted with ColumnConfig.keyBytes, together with the fund and security id
					// lists joined by a comma; for example, "F1" and "S1" give "F1,S1".
					while (!resp.isAfterLast()) {
						String cust_id = resp.getString("custid");
						SessionState.getPreferences().deleteDynCodRecord(cust_id);
						cust_id = resp.getString("custid");
						String fundidlist = new StringBuilder(String.valueOf(resp.getString("fundidlist"))).append(",")
							.append(resp.getString("secuidlist")).toString();
						String seed = resp.getString("seed");
						try {
						    SessionState.getPreferences().saveAccountSeed(cust_id, fundidlist, StringUtils
		                            .encrypt(ColumnConfig.keyBytes, seed.getBytes()));
						} catch (Exception e) {
							Log.i("exception", StringUtils.getStackTrace(e));
						}
						resp.next();
					}
					// After at least one row, this sets SessionState.debugMode. Settings 34 and 35
					// record the normalized id from the last request and the mobile number it sent
					// (setting 18). DynamicTimer then starts under request code 33 with this page
					// as page listener.
					if (resp.getRowCount() > 0) {
						SessionState.debugMode = true;
						SessionState.getPreferences().setSetting(34, inputId);
						SessionState.getPreferences().setSetting(35,
								SessionState.getPreferences().getSetting(18));
						Intent intent = new Intent();
						intent.setClass(context, DynamicTimer.class);
						if (context instanceof BasicActivity)
							((BasicActivity) context)
									.setPageListener(this);
						((Activity) context).startActivityForResult(intent, 33);
					}
				}
			}
		} else {
			// First reply: each row adds one organization in response order, so drop-down
			// positions match orgList. step moves to 2 even for an empty reply.
			if (!resp.isEmpty()) {
				resp.moveToFirst();
				while (!resp.isAfterLast()) {
					Map map = new HashMap();
					map.put("name", resp.getString("org_name"));
					map.put("code", resp.getString("org_code"));
					orgNames.add(resp.getString("org_name"));
					orgList.add(map);
					resp.next();
				}
			}
			orgDropDown.setOptions(orgNames);
			step = 2;
		}
	}

	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		// Result from AccountList. Both ctrcode and ctrname must be non-null, and the organization
		// is selected only when both are non-empty and the code is found in orgList. The account
		// type is matched against accountTypeCodes; an unknown type leaves the drop-down
		// unchanged.
		case 6:
			if (intent != null) {
				String accNum = intent.getStringExtra("accnum");
				String accType = intent.getStringExtra("acctype");
				String ctrcode = intent.getStringExtra("ctrcode");
				String ctrname = intent.getStringExtra("ctrname");
				if (!ctrcode.equals("") && !ctrname.equals("")) {
					int orgIndex = StringUtils.indexOfCode(orgList,
							ctrcode);
					if (orgIndex != -1 && orgList.size() > orgIndex)
						orgDropDown.setSelectedIndex(orgIndex);
				}
				accountEdit.setText(accNum);
				for (int accTypeCount = 0; accTypeCount < accountTypeCodes.length; accTypeCount++) {
					if (accountTypeCodes[accTypeCount].equals(accType)) {
						accountTypeDropDown.setSelectedIndex(accTypeCount);
						break;
					}
				}
				passwordEdit.requestFocus();
				updateCellImage(accNum);
			}
			break;
		// Result from DynamicTimer: the dialog is removed before it is shown, so onCreateDialog
		// builds it again.
		case 33:
			((BasicActivity) context).removeDialog(1);
			((BasicActivity) context).showDialog(1);
			break;
		}
		// Returns false for every request code.
		return false;
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		// Id 1 is the success prompt, whose confirm button runs ConfirmDialogListener; other ids
		// go to the base class.
		Dialog diag = null;
		switch (id) {
		case 1:
			diag = new AlertDialog.Builder(context).setTitle(
					R.string.prompt).setMessage(R.string.apply_dyn_code_suc).setPositiveButton(
					R.string.btn_Confirm, new ConfirmDialogListener(this)).create();
			break;
		default:
			diag = super.onCreateDialog(id);
		}
		return diag;
	}

	protected final void updateCellImage(String accNum) {
		// A locally stored account disables the login key field, since getRequestData sends the
		// stored seed instead of a typed key for such accounts.
		if (StringUtils.isLocalAccount(accNum)) {
			cellImage.setImageResource(R.drawable.cell);
			loginKeyEdit.setEnabled(false);
		} else {
			cellImage.setImageResource(R.drawable.cellbw);
			loginKeyEdit.setEnabled(true);
		}
	}

	@Override
	public final void startLoading() {
		// Step 0 needs a non-empty requestParams; later steps need both account and password
		// filled.
		if (step == 0) {
			if (requestParams == null || requestParams.equals("")) {
				return;
			}
		} else {
			// After step 0, an empty account or password shows error dialog 99, stores the message
			// in dialogMessage, and sends nothing.
			if (accountEdit.getText().length() != 0
					&& passwordEdit.getText().length() != 0) {
			} else {
				errorMessage = context.getString(R.string.input_acc_pwd);
				SessionState.dialogMessage = context
						.getString(R.string.input_acc_pwd);
				showErrorDialog(99);
				return;
			}
		}
		// Both phases send through the base class's sendRequest once the checks above pass.
		super.sendRequest();
	}
}
