/*
 * Runs the login sequence before the app's main screens. onCreate records the screen size, starts
 * the session and reconciles the stored version setting. loadIfNeeded either offers to install a
 * newer package or reads the stored credentials, and loadData then sends the login request.
 * getRequestData builds the query for the current step, and onResponseText reads each reply. From
 * that reply it moves to an update prompt, to registration, to a config download scheduled through
 * DelayTimer and onRefreshSignal, or to the logged-in result. The static latestVersion and
 * autoLoginAllowed are shared with the static saveConfigs, which stores downloaded configs.
 */
package com.lorvoza.androidpad.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.util.AppHelper;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.services.DownFileService;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.common.crypto.KeyCipher;
import com.common.crypto.ParamEncoder;
import com.client.net.http.RequestBuilder;
import com.base.task.timer.DelayTimerListener;
import com.base.task.timer.DelayTimer;
import com.base.protocol.ResponseParser;
import com.base.protocol.ResponseData;

/**
 * loginStep drives the flow. 0 is idle, 1 is the login request, 2 waits for onRefreshSignal, 3 is
 * the config request, 4 is logged in, 5 is sent to registration and -1 is a fatal error.
 */
public class LorvozaLogon extends BasicActivity implements DelayTimerListener {

	/**
	 * regInfo and helpInfo are filled from the login reply and handed to AutoRegister as extras.
	 */
	private String regInfo = "";
	private String helpInfo = "";
	private String updateInfo = "";
	private int loginStep;

	private String loginId;
	private String loginPassword;

	/**
	 * True only when both the stored login id and the stored password are non-empty. It decides
	 * the loginType sent in the login request.
	 */
	private boolean hasCredentials;
	boolean updatePrompted = false;
	/**
	 * Set from the login reply as hasCredentials and isok equal to 1. goToLogin sends the user to
	 * registration when it is false.
	 */
	private boolean autoLoginReady;

	private String storedKey;
	/**
	 * Server version taken from the login reply. It is read by saveConfigs, by the step 3 query
	 * and by startDownloadService, so it must be set before any of them run.
	 */
	public static String latestVersion;
	private PageParams pageParams;

	private Uri carrierUri = Uri.parse("content://telephony/carriers");
	String apkPath;

	public static boolean autoLoginAllowed = true;

	private final int stateIdle = 0;
	private final int stateBusy = 1;

	private int updateResult;
	private Handler uiHandler2;

	public LorvozaLogon() {
		uiHandler2 = new LogonHandler(this);
	}

	/**
	 * Stores each reply entry under a type chosen by its function name: sys.menu becomes 1,
	 * sys.conf becomes 3 and any other name becomes 2. An entry with an error makes the result
	 * false, but the entries after it are still stored.
	 */
	public static boolean saveConfigs(byte[] recBody) {
		boolean downloadOk = true;
		ResponseData[] configs = ResponseData.parse(recBody);
		for (int i = 0; i < configs.length; i++) {
			if (!configs[i].hasError()) {
				byte[] data = configs[i].getData();
				int configType = configs[i].getFunctionName().equals("sys.menu") ? 1
						: configs[i].getFunctionName().equals("sys.conf") ? 3 : 2;
				SessionState.getPreferences().saveOrUpdateConfig(configType, data);
			} else {
				downloadOk = false;
			}
		}
		if (downloadOk && autoLoginAllowed) {
			// keep the stored version but take characters 6-9 from the latest server version
			String savedVersion = LocalDb.getSetting(12);
			String version = latestVersion;
			// Both strings need at least ten characters or substring throws. For example, saved
			// "AAAAAA1111BB" and latest "xxxxxx2222yy" merge to "AAAAAA2222BB".
			String merged = savedVersion.substring(0, 6) + version.substring(6, 10)
					+ savedVersion.substring(10, savedVersion.length());
			SessionState.getPreferences().setSetting(12, merged);
		}
		return downloadOk;
	}

	/**
	 * Step 5 marks the hand-off. The activity finishes, so it is not left behind the registration
	 * screen.
	 */
	private void goToRegister() {
		loginStep = 5;
		showToastRes(R.string.not_registered);
		Intent registerIntent = new Intent(this, AutoRegister.class);
		registerIntent.putExtra("notRegInfo", regInfo);
		registerIntent.putExtra("helpInfo", helpInfo);
		this.startActivity(registerIntent);
		finish();
	}

	final void goToLogin() {
		if (!autoLoginReady) {
			goToRegister();
		} else {
			loginStep = 2;
			autoLoginAllowed = true;
			// Step 2 becomes step 3 in onRefreshSignal, which sends the config request.
			DelayTimer.schedule(this, 1000L);
		}
	}

	final void startDownloadService() {
		Intent intent = new Intent(this, DownFileService.class);
		intent.putExtra("version", latestVersion);
		// updateResult is the status from DownFileService.checkUpdateStatus in onResponseText and
		// is passed unchanged to the service.
		intent.putExtra("status", updateResult);

		intent.setAction("com.lorvoza.androidpad.START");
		startService(intent);
	}

	@Override
	public final Object getRequestData() {
		String mrs = "";
		// Step 1 sends the session key encrypted with KeyCipher. If the cipher is not ready, only
		// the function prefix is sent.
		if (loginStep == 1) {
			mrs = "tc_mfuncno=100&tc_sfuncno=1&";
			String commKey = SessionState.getRandomKey();
			KeyCipher rsa = new KeyCipher();
			if (rsa.isReady()) {
				byte[] handshakingKey = rsa.encrypt(commKey.getBytes());
				mrs += "userKey="
						+ ParamEncoder.encode(handshakingKey);
				SessionState.newDataAccess();
				// commonParams is fixed before the login fields are appended, so later requests
				// carry the key part but not the login id or password digest.
				RequestBuilder.commonParams = mrs + SessionState.randomKey;
				mrs += "&loginType=" + (hasCredentials ? "1" : "0");
				// The password itself is not sent; only a digest of the login id followed by the
				// password goes out.
				mrs += "&loginID=" + loginId + "&loginPwd="
						+ ResponseParser.digest(loginId + loginPassword);
			}
		} else if (loginStep == 3) {
			mrs = "tc_mfuncno=100&tc_sfuncno=2&";
			String curVer = LocalDb.getSetting(12);
			// With no stored version setting, the installed version is reported as the current
			// one.
			if ("".equals(curVer)) {
				curVer = AppHelper.getSysVersion();
			}
			mrs += "&curver=" + curVer + "&lastver=" + latestVersion;
		}
		
		return mrs;
	}

	@Override
	public final void onRefreshSignal(final int i) {
		// Only acts at step 2, so a timer signal arriving in any other step is ignored.
		if (loginStep == 2) {
			SessionState.loadCount = 1;
			loginStep = 3;
			SessionState.sendRequest(this, this, (byte) 36, true);
		}
	}

	@Override
	public final void onResponseText(byte[] sText, boolean hasError,
			String errMsg) {
		// onCreate clears ColumnConfig.loaded, so replies are handled only while it stays false.
		if (!ColumnConfig.loaded) {
			SessionState.loadCount = 2;
			if (hasError) {
				pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(0);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.login_failed);
				pageParams.setKeyword(errMsg);
				pageParams.setEnabled(false);

				this.sendPageParams(pageParams);
			} else if (loginStep == 1) {
				ResponseData msgBody = new ResponseData(sText);
				if (!msgBody.hasError() && !msgBody.isEmpty()) {
					int isOk = msgBody.getInt("isok");
					SessionState.sessionKey = msgBody.getString("session");
					RequestBuilder.sessionId = msgBody.getString("session");
					// An empty session value stops the flow at step -1 with a session error page.
					if ("".equals(SessionState.sessionKey)) {
						loginStep = -1;
						pageParams = new PageParams();
						pageParams.reset();
						pageParams.setTotal(0);
						pageParams.setIndex(0);
						pageParams.setPage(R.string.error);
						pageParams.setPageSize(R.string.session_failed);
						pageParams.setEnabled(false);

						this.sendPageParams(pageParams);
					} else {
						latestVersion = msgBody.getString("prd_soft_versn");
						this.regInfo = msgBody
								.getString("reginfo");
						this.helpInfo = msgBody.getString("help");
						SessionState.lastMessage = msgBody.getString("popmsg");
						SessionState.lastStock = msgBody.getString("refresh");
						final String serverUrl = msgBody.getString("servurl");
						if (serverUrl != null && !serverUrl.equals("")) {
							SessionState.newDataAccess().reportHostFailure(
									serverUrl);
						}
						String currentVersion = LocalDb
								.getSetting(12);
						autoLoginReady = hasCredentials
								&& (isOk == 1);
						if ("".equals(currentVersion)) {
							currentVersion = AppHelper.getSysVersion();
						}
						// The version comparison goes through StringUtils.compareVersion with the
						// given index list. A positive result means the server version is newer
						// and takes the update path.
						int newer = StringUtils.compareVersion(
								latestVersion, currentVersion, ".", new int[] {
										0, 1, 2, 5 });
						if (newer > 0) { // need update
							updateInfo = msgBody
									.getString("prd_updateinfo");
							// With no update text, the flow goes straight to goToLogin. With
							// update text, it is stored in setting 32, which dialog 1 shows as its
							// message.
							if (updateInfo.length() > 0) {
								SessionState
										.getPreferences()
										.setSetting(
												32,
												updateInfo);
								updateResult = DownFileService
										.checkUpdateStatus(this,
												latestVersion);
								// Statuses 11 and 13 stop here and post message 1 to LogonHandler.
								// Status 12 starts the download and carries on to login, 14
								// carries on, and any other status stops.
								if ((updateResult == 11)
										|| (updateResult == 13)) {
									uiHandler2.sendEmptyMessage(1);
									return;
								} else if (updateResult == 12) {
									startDownloadService();
								} else if (updateResult != 14) {
									return;
								}
							}
							goToLogin();
						} else if (autoLoginReady) {
							// A cached system menu plus a server version whose characters 6 to 8
							// are not greater than the current one skips the config download and
							// goes straight to step 4. Otherwise step 2 fetches the configs.
							if (SessionState.getPreferences()
									.getSysMenu() != null
									&& (latestVersion.substring(6, 9).compareTo(
											currentVersion.substring(6, 9)) <= 0)) {
								loginStep = 4;
								// Setting 31 equal to "1" goes to the logged-in result, and any
								// other value shows the registration note first.
								if (LocalDb.getSetting(31).equals(
										"1")) {
									onAfterResult();
								} else {
									showRegNote();
								}
							} else {
								loginStep = 2;
								autoLoginAllowed = true;
								DelayTimer.schedule(this, 1000L);
							}
						} else {
							goToRegister();
						}
					}
				} else {
					pageParams = new PageParams();
					pageParams.reset();
					pageParams.setTotal(0);
					pageParams.setIndex(0);
					pageParams.setPage(R.string.error);
					pageParams.setKeyword(msgBody.getErrorMessage());
					pageParams.setEnabled(false);

					this.sendPageParams(pageParams);
					SessionState.debugLog("msg : " + msgBody.getErrorMessage());
				}
			} else if (loginStep == 3) {
				// Config reply for step 3: success leads to step 4 and a failure stops at step -1
				// with a wrong-config page.
				boolean parseSuccess = saveConfigs(sText);
				if (parseSuccess) {
					loginStep = 4;	
					if (LocalDb.getSetting(31).equals(
							"1")) {
						onAfterResult();
					} else {
						showRegNote();
					}
				} else {
					loginStep = -1;
					pageParams = new PageParams();
					pageParams.reset();
					pageParams.setTotal(0);
					pageParams.setIndex(0);
					pageParams.setPage(R.string.error);
					pageParams.setPageSize(R.string.wrong_config);
					pageParams.setEnabled(false);

					this.sendPageParams(pageParams);
				}
			}
		}
	}

	@Override
	public final void loadIfNeeded() {
		// A newer downloaded package that has not been prompted for shows install dialog 0, and
		// the login is not started.
		if (DownFileService.isNewerApkAvailable(this) && !updatePrompted) {
			showDialog(0);
		} else {
			// Resetting to step 0 lets loadData send the login request again.
			loginStep = 0;
			isLoading = true;
			loginId = LocalDb.getSetting(18);
			loginPassword = LocalDb
					.getSetting(19);
			if (loginId == null || loginId.equals("") || loginPassword == null
					|| loginPassword.equals("")) {
				hasCredentials = false;
			} else {
				hasCredentials = true;
			}
			
			// Setting 3 equal to "0" adds the first-logon prompt before loading continues.
			if (LocalDb.getSetting(3).compareTo("0")== 0) {
				pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(0);
				pageParams.setIndex(0);
				pageParams.setPageSize(R.string.first_logon_promot);
				pageParams.setEnabled(true);

				// a toast: this runs in onStart, before the screen can show a dialog
				this.handleMessageParams(pageParams);
			}
			super.loadIfNeeded();
		}
	}

	
	@Override
	protected void onCreate(Bundle bundle) {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen height goes into screenHeight and the width into screenWidth. HintText sizes its
		// box from these.
		SessionState.screenHeight = metrics.heightPixels;
		SessionState.screenWidth = metrics.widthPixels;
		// Cleared so that onResponseText handles the login and config replies of this activity.
		ColumnConfig.loaded = false;
		
		apkPath = Environment.getExternalStorageDirectory()
				+ "/gsAndroidPad.apk";		
		SessionState.init(this);
		
		if (LocalDb.getSetting(43) == null) 
			SessionState.getPreferences().setSetting(43, "0");

		super.initLayout(bundle, R.layout.logon);
		storedKey = LocalDb.getSetting(12);
		if (storedKey != null) {
			// A null stored version is left as it is. An empty or mismatched version is replaced
			// by the installed one.
			if (!storedKey.equals("")) {
				// the stored version stays when it matches the installed one in prefix and last character
				String curVer = AppHelper.getSysVersion();
				String lastVer = storedKey;
				boolean isSame = curVer.substring(0, 3)
						.equals(lastVer.substring(0, 3))
						&& curVer.substring(curVer.length() - 1).equals(
								lastVer.substring(lastVer.length() - 1));
				if (isSame)
					return;
			}
			
			storedKey = AppHelper.getSysVersion();
			SessionState.getPreferences().setSetting(12, AppHelper.getSysVersion());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog 0 offers to install the new package, dialog 1 offers the download using the text
		// in setting 32, and -4 offers network settings. Any other id is left to the parent class.
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.prompt)
					.setMessage("您是否安装新版本？")
					.setNegativeButton(R.string.btn_Cancel,
							new CancelUpdateListener(this))
					.setPositiveButton(R.string.btn_Confirm,
							new ConfirmUpdateListener(this));

			dialog = builder.create();
			break;
		case 1:
			builder = new AlertDialog.Builder(this)
					.setTitle("您是否下载最新安装包？");
			
			
			dialog = builder
					.setMessage(LocalDb.getSetting(32))
					.setNegativeButton(R.string.btn_Cancel,
							new LogonCancelListener(this))
					.setPositiveButton(R.string.btn_Confirm,
							new LogonConfirmListener(this)).create();

			break;
		case -4:
			dialog = new AlertDialog.Builder(this)
					.setTitle("没有网络连接")
					.setMessage("没检测到可用网络连接，是否转到网络设置界面？")
					.setNegativeButton(R.string.btn_Cancel,
							new CancelNetworkListener(this))
					.setPositiveButton(R.string.btn_Confirm,
							new ConfirmNetworkListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public final void loadData() {
		// Only sends from step 0, so a repeated call during a running login sends nothing.
		if (loginStep == 0) {
			SessionState.loadCount = 1;
			loginStep = 1;
			SessionState.sendRequest(this, this, (byte) 0, true);
		}
	}

	@Override
	public final void onAfterResult() {
		super.onAfterResult();
		PageParams pageParams = new PageParams();
		pageParams.reset();
		pageParams.setTotal(1);
		pageParams.setIndex(1);
		pageParams.setPageSize(R.string.login_success);
		pageParams.setEnabled(false);
		
		super.sendPageParams(pageParams);
	}
}
