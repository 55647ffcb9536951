/*
 * Runs the trading login screen in two request stages: an org query whose org_name/org_code rows
 * fill the org spinner, then a login request built from account, password, account type and
 * optional dynamic code. The field stage is the shared switch: getRequestData, onResponseText and
 * refreshView all branch on it, and refreshView's last branch sets it to 2 so later replies go
 * down the login path. Response handling only records results and flags (cacheCleared, isSendCode,
 * orgChoiceRequired) and posts message 6 to uiHandler. refreshView reads and clears those flags to
 * show dialogs or redraw the dynamic-code view, or on success persists the login settings and
 * finishes with result 13. orgList and orgNames are kept as parallel lists so a spinner index maps
 * straight to an org map.
 */
package com.lorvoza.androidpad.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.SettingsCipher;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易登录页面，实现登录功能。
 */
public class TradeLogin extends BasicActivity {
	ImageView accountImage;
	Button accountListButton;
	LinearLayout accountPanel;
	EditText accountInput;
	private FrameLayout imageFrame;
	DropDownTextView orgSpinner;
	EditText pwdInput;
	private String savedAccount;
	private String savedAccountType;
	private String savedSaveFlag;
	private ImageView cellImage;
	private Button loginButton;
	private Button openAccountButton;
	private DropDownTextView accountTypeSpinner;
	private String orgQueryRequest;
	/**
	 * Account id as last built by getRequestData (normalised only when dynamicCodeMode is 1);
	 * onResponseText removes its stored seed on token failures and refreshView redraws the
	 * dynamic-code view for it.
	 */
	private String accountNumber;
	/**
	 * 营业部列表，每项包含名称与编码。
	 */
	private List orgList;
	/**
	 * 营业部名称集合。
	 */
	private List orgNames = new ArrayList();
	/**
	 * Set when a token failure removed the stored seed; refreshView then redraws the dynamic-code
	 * view instead of completing the login, and clears the flag.
	 */
	private boolean cacheCleared = false;
	private boolean dynamicCodeRequired = false;
	/**
	 * Set together with orgChoiceMessage when the login reply reports several matching orgs;
	 * refreshView shows dialog 39 and resets it.
	 */
	private boolean orgChoiceRequired = false;
	/**
	 * Set together with tokenInvalidMessage; refreshView shows dialog 34 with that message and
	 * resets the flag.
	 */
	private boolean isSendCode = false;
	/**
	 * When 1, getRequestData pads a Z-type account and sends the selected org code; otherwise
	 * custorgid is sent empty, and while it is 0 loadData rejects a Z account shorter than 12
	 * characters.
	 */
	int dynamicCodeMode = 0;
	private String tokenInvalidMessage = "";
	private String orgChoiceMessage = "";
	/**
	 * 账户类型编码对应的账户类型。
	 */
    private String[] accountTypeCodes = { "Z", "0", "1", "2", "3" };
    private LinearLayout mainPanel;
    /**
     * 0 before the first start, 1 after onStart, 2 once refreshView has shown the org list; values
     * above 1 make onResponseText and refreshView treat replies as login results.
     */
    private int stage;
	/**
	 * 动态口令的输入框。
	 */
	private EditText loginKeyInput;
	/**
	 * 勾选保存登录信息
	 */
	private CheckBox saveAccountCheck;
	/**
	 * 提示文本框
	 */
	private TextView promptText;
	/**
	 * 提示文本框。
	 */
	private TextView dynCodeLabel;
	private TextView dynCodeValue;
	private boolean orgNamesDirty = false;
	/**
	 * 解析机构名称。
	 * 
	 * @param response
	 *            报文对象
	 * @return 机构名称
	 */
	private String resolveOrgName(ResponseData response) {
		if (response.getRowCount() > 0) {
			response.moveTo(0);
		}
		String orgId = response.getString("orgid");
		String orgName = null;
		// Any failure in the lookup, such as an out-of-range position, is swallowed and leaves
		// orgName null, which falls back to the spinner's selected text.
		try {
			int pos = StringUtils.indexOfCode(orgList, orgId);
			Map orgMap = (Map) orgList.get(pos);
			orgName = (String) orgMap.get("name");
		} catch (Exception ex) {
		}
		if (orgName == null) {
			orgName = orgSpinner.getSelectedText();
		}
		return orgName;
	}

	/**
	 * 隐藏当前焦点输入框的软键盘。
	 */
	static void hideKeyboard(TradeLogin login) {
		// The focused view is cast to EditText, so focus must be on an EditText or on nothing; any
		// other focused view makes the cast throw ClassCastException.
		StringUtils.hideKeyboard(login, (EditText) login.getCurrentFocus());
	}

	/**
	 * True only if a seed row for the normalised account lists that same normalised value in its
	 * comma-separated column 3; e.g. account 1234 of type Z with org code 0101 matches a column
	 * holding "010100001234,010100005678". The cursor is closed both on the early match and at the
	 * normal exit, and a null cursor gives false.
	 */
	private boolean hasStoredCode(String account) {
		boolean found = false;
		Cursor cursor = SessionState
				.getPreferences().getAccSeedFactor(normalizeAccount(account));
		if (cursor != null) {
			while (cursor != null && !cursor.isAfterLast()) {
				String accounts = cursor.getString(3);
				String[] accountArray = accounts.split(",");
				for (int i = 0; i < accountArray.length; i++) {
					if (normalizeAccount(account).equals(accountArray[i])) {
						found = true;// 可以用动态口令登录
						cursor.close();
						return found;
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		return found;
	}

	/**
	 * 格式化账户。
	 * 
	 * @param account
	 * @return
	 */
	private String normalizeAccount(String account) {
		// Needs a non-empty orgList and a valid spinner index, since the org code is read before
		// the type check. Only Z-type accounts change: shorter than 8 they are zero-padded to 8,
		// and if still shorter than 12 the org code is prefixed; e.g. 1234 with code 0101 becomes
		// 00001234, then 010100001234, while a 12-character account is returned as is.
		String orgCode = (String) ((Map) orgList.get(orgSpinner
				.getSelectedIndex())).get("code");
		if (accountTypeCodes[accountTypeSpinner.getSelectedIndex()].equals("Z")) {
			String tmpAccount = "00000000" + account;
			if (account.length() < 8) {
				account = tmpAccount.substring(tmpAccount.length() - 8);
			}
			if (account.length() < 12) {
				account = orgCode + account;
			}
		}
		return account;
	}

	/**
	 * 调节文字大小。
	 */
	private void applyTextSizes() {
		TextView textView;
		// Every size is divided by SessionState.fontScale, so a scale of 2.0 turns the 22 base
		// into 11.
		float textSize = 22.0F / SessionState.fontScale;
		textView = (TextView) findViewById(R.id.HeaderText);
		// Assumes ColumnConfig.textViewIds holds at least ten ids present in this layout; each of
		// those labels gets the 22 base size.
		for (int i = 0; i < 10; i++) {
			((TextView) findViewById(ColumnConfig.textViewIds[i]))
					.setTextSize(22.0F / SessionState.fontScale);
		}
		textView.setTextSize(24.0F / SessionState.fontScale);
		loginButton.setTextSize(24.0F / SessionState.fontScale);
		openAccountButton.setTextSize(16.0F / SessionState.fontScale);
		accountListButton.setTextSize(16.0F / SessionState.fontScale);
		accountInput.setTextSize(textSize);
		pwdInput.setTextSize(textSize);
		loginKeyInput.setTextSize(textSize);
		accountTypeSpinner.setTextSize(textSize);
		orgSpinner.setTextSize(textSize);
	}

	/**
	 * 打开账户列表页面。
	 */
	static void openAccountList(TradeLogin login) {
		Intent intent = new Intent();
		intent.setClass(login, AccountList.class);
		// Request code 6 is the one onActivityResult handles, and AccountSelectListener returns
		// its result under the same number.
		login.startActivityForResult(intent, 6);
	}

	/**
	 * 打开开户预约页面。
	 */
	static void openAccountBooking(TradeLogin login) {
		Intent intent = new Intent();
		intent.setClass(login, OpenAccountBooking.class);
		login.startActivity(intent);
	}

	/**
	 * 设置请求数据。
	 */
	@Override
	public final Object getRequestData() {
		String strRtn = "";
		// Stage 0 sends only the org query; every later stage builds the login request.
		if (stage == 0) {
			strRtn = orgQueryRequest;
		} else {
			String loginKey = "";
			if (loginKeyInput.getText() != null) {
				loginKey = loginKeyInput.getText().toString();
			}
			// The org code is read before the mode check and then blanked unless dynamicCodeMode
			// is 1.
			String custOrgId = (String) ((Map) orgList.get(orgSpinner
					.getSelectedIndex())).get("code");
			String accountType = accountTypeCodes[accountTypeSpinner
					.getSelectedIndex()];
			accountNumber = accountInput.getText().toString();
			if (dynamicCodeMode == 1) {// 根据id查询时强制转换为12位
				// Same padding as normalizeAccount, applied to the value that is sent: 12345678
				// with org code 0101 is already 8 long, so only the prefix is added, giving
				// 010112345678.
				if (accountType.equals("Z")) {
					String tmpAccount = "00000000" + accountNumber;
					if (accountNumber.length() < 8) {
						accountNumber = tmpAccount.substring((tmpAccount
								.length() - 8));
					}
					if (accountNumber.length() < 12) {
						accountNumber = custOrgId + accountNumber;
					}
				}
			} else {
				custOrgId = "";
			}

			// Auth data is chosen in priority order: a seed stored on this device (authtype 5),
			// else a typed login key (authtype 2), else the static password alone (authtype 0 with
			// empty authdata).
			String authType = "&operway=i&authtype=0&authdata=";// 静态密码
			if (hasStoredCode(accountNumber)) {// 此台设备已生成过动态口令
				// Reads columns 0 to 2 of the first seed row, the same columns
				// updateDynamicCodeView uses; decodeResponse gets true as its last argument here.
				Cursor cursor = SessionState.getPreferences() .getAccSeedFactor(
						accountNumber);
				cursor.moveToFirst();
				authType = "&operway=i&authtype=5&authdata="
						+ SessionState.decodeResponse(cursor
								.getString(0), cursor.getBlob(1), cursor
								.getInt(2), true);
				if (cursor != null) {
					cursor.close();
				}
			} else {
				if (loginKey.length() > 0) {
					authType = "&operway=i&authtype=2&authdata=" + loginKey;// 使用手机令牌动态口令
				}
			}
			// requestData holds the login base set in onCreate; after the log call the pieces are
			// appended in the order inputid, trdpwd, then the auth fields.
			String sendData = requestData + "&inputtype="
					+ accountType + "&custorgid=" + custOrgId;
			// 日志中不输出密码与认证数据
			Log.i("DebugInfo", "TradeLogin, strRtn << " + sendData
					+ "&inputid=" + accountNumber);
			sendData += "&inputid=" + accountNumber + "&trdpwd="
					+ pwdInput.getText() + authType;
			strRtn = sendData;
		}
		return strRtn;
	}

	/**
	 * 更新动态码视图。
	 */
	protected final void updateDynamicCodeView(String account) {
		// hasStoredCode picks one of two opposite states: with a seed the code is shown and
		// login-key entry is disabled, without one the code views are hidden and the key input is
		// enabled again.
		dynamicCodeRequired = hasStoredCode(account);
		if (dynamicCodeRequired) {// 可以用动态口令登录
			cellImage.setImageResource(R.drawable.cell);
			promptText.setText(R.string.login_dyncode);
			dynCodeLabel.setVisibility(View.VISIBLE);
			dynCodeValue.setVisibility(View.VISIBLE);
			loginKeyInput.setEnabled(false);
			Cursor cursor;
			// The seed is looked up by the normalised account, as in hasStoredCode; decodeResponse
			// gets false here, while getRequestData passes true for the value it sends.
			cursor = SessionState.getPreferences() .getAccSeedFactor(
					normalizeAccount(account));
			cursor.moveToFirst();
			dynCodeValue.setText(
					// 生成动态码
					SessionState.decodeResponse(cursor
									.getString(0),
							cursor.getBlob(1), cursor.getInt(2), false));
			// 关闭游标
			if (cursor != null) {
				cursor.close();
			}
		} else {
			cellImage.setImageResource(R.drawable.cellbw);
			promptText.setText(R.string.login_promot);
			dynCodeLabel.setVisibility(View.GONE);
			dynCodeValue.setVisibility(View.GONE);
			loginKeyInput.setEnabled(true);
		}
	}

	/**
	 * 设置登录成功与失败后的处理结果。
	 * 
	 * @param responseData
	 *            主站返回的报文字节
	 * @param error
	 *            是否发生异常。
	 */
	@Override
	public final void onResponseText(byte[] responseData, boolean error,
			String respText) {
		// Transport errors show the error page with the message from SessionState.newDataAccess()
		// and skip all parsing.
		if (error) {
			PageParams resultParams = new PageParams();
			resultParams.reset();
			resultParams.setTotal(0);
			resultParams.setIndex(0);
			resultParams.setPage(R.string.error);
			resultParams.setKeyword(SessionState.newDataAccess()
					.getErrorMessage());
			resultParams.setEnabled(false);
			sendPageParams(resultParams);
		} else {
			// A stage above 1 means a login reply made of several responses: index 0 carries the
			// common parameters, 1 the fund records and, when present, 2 the data passed to
			// setCurrentStock.
			if (stage > 1) {
				ResponseData[] tmpData = ResponseData
						.parse(responseData);
				// Fewer than two responses means the login failed, and the last one carries the
				// error message.
				if (tmpData.length < 2) {
					PageParams resultParams = new PageParams();
					resultParams.reset();
					resultParams.setTotal(0);
					resultParams.setIndex(0);
					resultParams.setPage(R.string.error);
					resultParams
							.setKeyword(tmpData[(tmpData.length - 1)]
									.getErrorMessage());
					resultParams.setEnabled(false);
					String msg = tmpData[(tmpData.length - 1)]
							.getErrorMessage();
					// Messages containing none of the four token phrases are ordinary failures:
					// the multi-org message sets orgChoiceRequired and posts message 6, and any
					// other shows the error page. Token failures fall through and drop the stored
					// seed.
					if (!msg.contains("找不到令牌")
							&& !msg.contains("令牌验证失败")
							&& !msg.contains("认证失败，您已经申请了动态口令")
							&& !msg.contains("此认证方式没有申请")) {
						if (msg.contains("用户资料有多个匹配的营业部")) {
							orgChoiceRequired = true;
							orgChoiceMessage = msg + "，请选择营业部方式登录";
							uiHandler.sendEmptyMessage(6);// 启动提醒对话框
							return;
						}
						sendPageParams(resultParams);
						return;
					}
					// 令牌数据失效，删除本地保存的令牌
					SessionState.getPreferences().removeAccSeedFactor(accountNumber);
					cacheCleared = true;
					// After the seed is removed, a message matching only the fourth phrase shows
					// the error page with a re-login note, while the first three set isSendCode
					// for dialog 34; both cases post message 6 with cacheCleared set.
					if (!msg.contains("找不到令牌")
							&& !msg.contains("令牌验证失败")
							&& !msg.contains("认证失败，您已经申请了动态口令")) {
						resultParams.setKeyword(tmpData[(tmpData.length - 1)]
								.getErrorMessage() + "\n此认证方式没有申请,请重新登录");
						sendPageParams(resultParams);
					} else {
						isSendCode = true;
						tokenInvalidMessage = tmpData[(tmpData.length - 1)]
								.getErrorMessage() + "\n手机令牌认证失效，请重新申请";
					}
					uiHandler.sendEmptyMessage(6);
					return;
				}
				ResponseData fundRespData = null;
				if (tmpData.length > 2) {
					fundRespData = tmpData[2];
				}
				// addFund receives the typed password, a local timestamp and the org name resolved
				// from the fund records, with the spinner text as fallback.
				Date now = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dateString = formatter.format(now);
				SessionState.setFundRecords(tmpData[1]);
				SessionState.addFund(tmpData[1], fundRespData,
						pwdInput.getText().toString(), dateString,
						resolveOrgName(tmpData[1]));
				// commonParams is the first response re-encoded as a query string with operway=i
				// appended.
				SessionState.commonParams = tmpData[0]
						.toQueryString() + "&operway=i";
				// The operation log is parallel to the fund list: a fund already listed (logged in
				// again under another account type) adds no entry.
				if (SessionState.getOperationLog().size() < SessionState.getFundList().size())
					SessionState.addOperation(tmpData[0]);
				SessionState.setCurrentStock(fundRespData);
			} else {
				// Stage 0 or 1 means an org-list reply. Both lists are cleared only when it has
				// rows, so an empty reply keeps the orgs loaded in onCreate.
				ResponseData respData = new ResponseData(
						responseData);
				if (respData.getRowCount() > 0) {
					orgList.clear();
					orgNames.clear();
				}
				if (respData.hasError() == false) {
					respData.moveToFirst();
					while (!respData.isAfterLast()) {
						// Each row appends a name to orgNames and a name/code map to orgList in
						// the same order, so spinner index i keeps naming orgList entry i.
						Map orgInfo = new HashMap();
						orgInfo.put("name", respData.getString("org_name"));
						orgInfo.put("code", respData.getString("org_code"));
						orgNames.add(respData.getString("org_name"));
						orgList.add(orgInfo);
						respData.next();
					}
				} else {
					PageParams resultParams = new PageParams();
					resultParams.reset();
					resultParams.setTotal(0);
					resultParams.setIndex(0);
					resultParams.setPage(R.string.error);
					resultParams.setKeyword(respData.getErrorMessage());
					resultParams.setEnabled(false);
					sendPageParams(resultParams);
					return;
				}
			}
			uiHandler.sendEmptyMessage(6);
		}
	}

	/**
	 * 刷新待显示的视图。
	 */
	@Override
	protected final void refreshView() {
		// Checked on its own, so after dialog 34 the flow goes on below; since that case also sets
		// cacheCleared, the dynamic-code view is redrawn as well.
		if (this.isSendCode) {
			this.showDialog(34);
			isSendCode = false;
		}
		// Only one of the following branches runs per call, in this priority: the org-choice
		// dialog, a redraw after a cleared seed, login success, or showing the org list.
		if(this.orgChoiceRequired){
			this.showDialog(39);
			orgChoiceRequired = false;
		} else if (cacheCleared) {
			updateDynamicCodeView(accountNumber);
			cacheCleared = false;
		} else if (stage > 1) // 登录成功
		{
			if (savedSaveFlag == null || savedSaveFlag.equals("")) {// 配置中读取的是否记录密码标识
				savedSaveFlag = "0";
			}
			if (saveAccountCheck.isChecked()) {
				savedSaveFlag = "1";
			} else {
				savedSaveFlag = "0";
			}
			// Settings are written in sequence inside one try, so an exception stops the remaining
			// writes without undoing earlier ones or blocking the success steps below. Settings 9,
			// 14 and 15 hold the encrypted account, org code and org name, 8 the account type and
			// 24 the save flag.
			try {
				SessionState.getPreferences().setSetting(24, savedSaveFlag);
				// 如果保存账户信息
				if (saveAccountCheck.isChecked()) {
					SessionState.getPreferences().setSetting(9, SettingsCipher.encrypt(accountInput.getText().toString()));
					Map orgInfo = (Map) orgList.get(orgSpinner.getSelectedIndex());
					SessionState.getPreferences().setSetting(14,SettingsCipher.encrypt(((String)orgInfo.get("code"))));
					SessionState.getPreferences().setSetting(15, SettingsCipher.encrypt(((String)orgInfo.get("name"))));
				} else {
					SessionState.getPreferences().setSetting(9, "");
					SessionState.getPreferences().setSetting(14,"");
					SessionState.getPreferences().setSetting(15, "");
				}
				SessionState.getPreferences().setSetting(8,SettingsCipher.encrypt(accountTypeCodes[accountTypeSpinner.getSelectedIndex()]));
				Map orgInfo = (Map) orgList.get(orgSpinner.getSelectedIndex());
				SalesCenterPage.sendItem(orgInfo);
				// Seeds the saved org list with the selected org when it is empty.
				if(SalesCenterPage.loadSavedOrgs().size()<=0){
					List ret=new ArrayList();
					ret.add(orgInfo);
					SalesCenterPage.saveSelection(ret);
				}
			} catch (Exception ex) {
			}
			if (pwdInput.getText() != null) {
				SessionState.tradePassword = pwdInput.getText().toString();
			}
			SessionState.bankListReply = null;
			// 显示成功信息
			showToastRes(R.string.trade_login_success);

			// The fund records may have been read to the end, so they are rewound before custname,
			// orgid and fundid are read.
			ResponseData respRecord = SessionState.getFundRecords();
			if(respRecord.isAfterLast()){
				respRecord.moveToFirst();
			}
			// The account type for this record is read back from setting 8, written above in
			// encrypted form.
			if(saveAccountCheck.isChecked()){
				SessionState.getPreferences().addRecordIfNew(
						respRecord.getString("custname"),
						accountInput.getText().toString(),
						resolveOrgName(respRecord),
						respRecord.getString("orgid"),
						SettingsCipher.decrypt(SessionState.getPreferences().getSetting(8)),
						respRecord.getString("fundid"));
			}
			StringUtils.hideKeyboard(this, pwdInput);
			// Result 13 with the original intent hands control back to the screen that opened the
			// login.
			setResult(13, getIntent());
			finish();
		} else {
			// Shows the loaded orgs and restores the saved org only when settings 14 and 15 both
			// decrypt to non-empty text and the code is found within orgList.
			if (orgList.size() > 0) {
				orgSpinner.setOptions(orgNames);
				String orgId = SettingsCipher.decrypt(SessionState.getPreferences()
						.getSetting(14));
				String orgName = SettingsCipher.decrypt(SessionState.getPreferences()
						.getSetting(15));
				if (!orgId.equals("") && !orgName.equals("")) {
					Map cr = new HashMap();
					cr.put(orgId, orgName);
					int curPos = StringUtils.indexOfCode(
							orgList, orgId);
					if (curPos != -1 && orgList.size() > curPos) {
						orgSpinner.setSelectedIndex(curPos);
					}
				}
			}
			// Stage 2 sends the next reply and the next refresh down the login path.
			stage = 2;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when AccountList finished without a selection, so nothing changes then.
		if (data != null) {
			switch (requestCode) {
			case 6:// 账户列表处理
				String account = data.getStringExtra("accnum");
				String accountType = data.getStringExtra("acctype");
				String ctrCode = data.getStringExtra("ctrcode");
				String ctrName = data.getStringExtra("ctrname");
				// Relies on the ctrcode and ctrname extras being present, which
				// AccountSelectListener sets along with the other two; the org is reselected only
				// when its code is found in orgList.
				if (!ctrCode.equals("") && !ctrName.equals("")) {
					int curPos = StringUtils.indexOfCode(orgList,
							ctrCode);
					if (curPos != -1 && orgList.size() > curPos) {
						orgSpinner.setSelectedIndex(curPos);
					}
				}
				accountInput.setText(account);
				// The returned type code is matched against accountTypeCodes to pick the spinner
				// index; an unknown code leaves the current type.
				for (int i = 0; i < accountTypeCodes.length; i++) {
					if (accountTypeCodes[i].equals(accountType)) {
						accountTypeSpinner.setSelectedIndex(i);
						break;
					}
				}
				pwdInput.requestFocus();
				// Runs after org and type are reselected, because normalizeAccount inside it
				// depends on both.
				updateDynamicCodeView(account);
				break;
			}
		}
	}

	/**
	 * 初始化。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.tradelogin);
		secureMode = true;
		disableProgress();
		// Stage 0 with orgQueryRequest makes the first request the org query; requestData is the
		// login base that getRequestData extends.
		stage = 0;
		orgQueryRequest = "tc_mfuncno=3750&tc_sfuncno=5";
		requestData = "tc_mfuncno=3500&tc_sfuncno=6";
		// Setting 9 is only filled when saving was checked on a successful login, while setting 8
		// is written on every successful login.
		savedAccount = SettingsCipher
				.decrypt(SessionState.getPreferences()
						.getSetting(9));
		savedAccountType = SettingsCipher
				.decrypt(SessionState.getPreferences()
						.getSetting(8));
		orgSpinner = (DropDownTextView) findViewById(R.id.DropDownText01);
		accountTypeSpinner = (DropDownTextView) findViewById(R.id.DropDownText02);
		accountInput = (EditText) findViewById(R.id.Account);
		pwdInput = (EditText) findViewById(R.id.Pwd);
		loginKeyInput = (EditText) findViewById(R.id.LoginKey);
		// 调节输入提示语显示颜色
		accountInput.setHintTextColor(Color.LTGRAY);
		pwdInput.setHintTextColor(Color.LTGRAY);
		loginKeyInput.setHintTextColor(Color.LTGRAY);
		// 不可抽取fullscreen的非全屏模式
		accountInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		pwdInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		loginKeyInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		saveAccountCheck = (CheckBox) findViewById(R.id.SaveAccount);
		saveAccountCheck.setChecked(false);// 默认不保存登录信息
		promptText = (TextView) findViewById(R.id.TextView05);
		dynCodeLabel = (TextView) findViewById(R.id.TextView07);
		dynCodeValue = (TextView) findViewById(R.id.TextView08);
		loginButton = (Button) findViewById(R.id.Login);
		openAccountButton = (Button) findViewById(R.id.button2);
		accountListButton = (Button) findViewById(R.id.button1);
		cellImage = (ImageView) findViewById(R.id.CellView);
		accountImage = (ImageView) findViewById(R.id.AccountImg);
		imageFrame = (FrameLayout) findViewById(R.id.ImgFrame);
		accountPanel = (LinearLayout) findViewById(R.id.LinearLayout06);
		mainPanel = (LinearLayout)findViewById(R.id.LineaLayout00);
		RelativeLayout mainFrame = (RelativeLayout)findViewById(R.id.MainFrame);
		// Panel size is 45% of SessionState.screenWidth by 75% of SessionState.screenHeight, truncated;
		// 1280 gives 576.
		int fixedWidth = (int)(SessionState.screenWidth*0.45);
		int fixedHeight = (int)(SessionState.screenHeight*0.75);
		FrameLayout.LayoutParams lpMain = new FrameLayout.LayoutParams(fixedWidth,fixedHeight);
		mainFrame.setLayoutParams(lpMain);
		cellImage.setOnClickListener(new LoginConfirmListener(this));
		pwdInput.setOnFocusChangeListener(new AccountFocusCheckListener(this));
		loginButton.setOnClickListener(new SelectedAccountListener(this));
		openAccountButton.setOnClickListener(new LoginCancelListener(this));
		accountInput.addTextChangedListener(new AccountLengthWatcher(this));
		accountInput.setOnLongClickListener(new LongPressListener(this));

		imageFrame.setOnClickListener(new HiddenToggleClickListener(this));
		TouchDelegate touchDelegate = new TouchDelegate(new Rect(50, 50, 50, 50), accountImage);
		imageFrame.setTouchDelegate(touchDelegate);
		imageFrame.post(new TouchAreaExpander(this));
		accountListButton.setOnClickListener(new SimpleLoginToggleListener(this));
		mainPanel.setOnClickListener(new LoginClickListener(this));
		pwdInput.setOnFocusChangeListener(new AccountFocusListener(this));

		// 初始化
		orgList = SalesCenterPage.loadSavedOrgs();
		// Builds orgNames from the saved orgs in orgList's order, so spinner index i names orgList
		// entry i.
		for (int i = 0; i < orgList.size(); i++) {
			orgNames.add((String) ((Map) orgList.get(i)).get("name"));
		}
		orgSpinner.setOptions(orgNames);
		// The labels from account_types are taken to line up by index with accountTypeCodes; the
		// saved type code selects its index, and an unmatched code leaves the default.
		String[] items = this.getResources().getStringArray(R.array.account_types);
		accountTypeSpinner.setOptions(StringUtils.toList(items));
		for (int i = 0; i < accountTypeCodes.length; i++) {
			if (accountTypeCodes[i].equals(savedAccountType)) {
				accountTypeSpinner.setSelectedIndex(i);
				break;
			}
		}
		accountInput.setText(savedAccount);
		savedSaveFlag = SessionState.getPreferences()
				.getSetting(24);
		// Setting 24 is "1" when the last successful login had saving checked, which restores the
		// checkbox.
		if (savedSaveFlag.equals("1")) {
			saveAccountCheck.setChecked(true);
		}
		this.isReady = false;
		// Must come after orgList and both spinners are set up, because updateDynamicCodeView
		// normalises the account with the selected org and type.
		if (savedAccount != null && savedAccount.length() > 0) {
			updateDynamicCodeView(savedAccount);
			pwdInput.requestFocus();
		} else{
			accountInput.requestFocus();
		}
		applyTextSizes();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	/**
	 * 根据编号创建对话框。
	 * @param id 对话框编号。
	 * @return 创建的对话框对象。
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Both messages are filled by onResponseText before refreshView calls showDialog; other
		// ids go to the base class.
		switch (id) {
		case 34://启动动态口令提示
			dialog = new AlertDialog.Builder(this).setTitle(R.string.prompt)
			.setMessage(tokenInvalidMessage).setPositiveButton(
					R.string.btn_Confirm, new DialogDismissListener2(this))
			.create();
			break;
		case 39://营业部选择提示
			dialog = new AlertDialog.Builder(this).setTitle(R.string.prompt)
			.setMessage(orgChoiceMessage).setPositiveButton(
					R.string.btn_Confirm, new DialogSimpleLoginListener(this))
			.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		if(this.orgNamesDirty){
			if(orgNames!=null && orgNames.size()>0){
				orgSpinner.setOptions(orgNames);
			}
			orgNamesDirty = false;
		}
		// When isTestMode is set, the dynamic-code view is redrawn once for the typed account and
		// the flag is cleared.
		if(this.isTestMode){
			updateDynamicCodeView(accountInput.getText().toString());
			isTestMode = false;
		}
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Only the first start moves stage from 0 to 1; later starts leave it unchanged.
		if (stage == 0) {
			stage = 1;
		}
	}

	/**
	 * 加载主站数据。
	 */
	@Override
	public final void loadData() {
		if (stage == 0) {// 查询营业部列表
			// The org query is sent only when orgQueryRequest is non-empty, and loadCount is then
			// set to 1.
			if (orgQueryRequest != null && !orgQueryRequest.equals("")) {
				SessionState.sendRequest(this, this, (byte) 0,
						false);
				SessionState.loadCount = 1;
			}
		} else if (accountInput.getText().length() == 0
				|| pwdInput.getText().length() == 0) {
			// Outside stage 0 the input is checked before sending, and both account and password
			// must be non-empty.
			showToastRes(R.string.input_acc_pwd);
		} else if (accountTypeSpinner.getSelectedIndex() == 0
				&& accountInput.length() < 12 && dynamicCodeMode == 0) {
			// Spinner index 0 is type Z, and getRequestData pads it only when dynamicCodeMode is
			// 1, so in mode 0 the account must already be 12 characters; e.g. 1234 is rejected
			// here.
			showToastRes(R.string.input_full_acc);
		} else {
			// Only input passing both checks reaches the base class's loadData.
			super.loadData();
		}
	}
}
