/*
 * Settings screen that reads stored preferences into check boxes, seek bars and labels, and wires
 * each control to a listener that saves its setting. It registers itself as the host's dialog
 * provider and builds three dialogs by id: 0 text size, 1 refresh interval and 2 clear
 * registration. requestMessageSwitch sends the message on/off request, and onResponseData only
 * logs the reply. The lock check box shows or hides the lock interval controls through
 * setLockEnabled, which also saves setting 39.
 */
package com.lorvoza.androidpad.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.DialogCallback;
import com.lorvoza.androidpad.component.RefreshScheduler;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;

/**
 * 软件设置页面
 */
public final class PreferencePage extends CommunicationView implements
		DialogCallback {

	TextView intervalText = null;

	/**
	 * 文字大小
	 */
	int textSizeIndex;

	/**
	 * 自动刷新间隔
	 */
	String refreshInterval;

	String sysText;

	private FrameLayout lockFrame;
	private RelativeLayout intervalLine;
	TextView lockIntervalText;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public PreferencePage(final Context context, final PageIntent callback) {
		super(context, R.layout.syspreference, callback);

		// Only a BasicActivity host gets this page as dialog provider.
		if (context instanceof BasicActivity) {
			((BasicActivity) context).setDialogProvider(this);
		}

		// Setting 16 holds the checked row of the text-size dialog as written by
		// TextSizeChoiceListener; a non-numeric or null value throws NumberFormatException.
		textSizeIndex = Integer.valueOf(SessionState.getPreferences()
				.getSetting(16));

		// Read once, to prefill dialog 1; later changes show up only when the page is created
		// again.
		refreshInterval = SessionState.getPreferences().getSetting(
				11);

		// Setting 20 is parsed by ResponseParser for the needDJ flag; the other switches count as
		// on only for the exact string "1".
		boolean djEnabled = ResponseParser.getBoolean(SessionState
				.getPreferences().getSetting(20), "needDJ");

		String setting = SessionState.getPreferences().getSetting(
				25);
		boolean compressEnabled = "1".equals(setting);

		setting = SessionState.getPreferences().getSetting(
				10);
		boolean realtime = "1".equals(setting);

		setting = SessionState.getPreferences().getSetting(
				33);
		boolean push = "1".equals(setting);

		// 按钮
		Button clearButton = (Button) findView(R.id.ClearRegInfoBtn);
		Button fontButton = (Button) findView(R.id.FontsSettingBtn);
		clearButton.setOnClickListener(new ClearRegInfoClick(this));
		fontButton.setOnClickListener(new FontsSettingClickListener(this,
				context));

		CheckBox compressCheckBox = (CheckBox) findView(R.id.CompressCB);
		CheckBox djCheckBox = (CheckBox) findView(R.id.OverlayCB);
		CheckBox serviceCheckBox = (CheckBox) findView(R.id.RefreshCB);
		CheckBox pushCheckBox = (CheckBox) findView(R.id.MessageCB);
		SeekBar intervalSeekBar = (SeekBar) findView(R.id.IntervalSeek);
		intervalText = (TextView) findView(R.id.IntervalText);

		djCheckBox.setChecked(djEnabled);
		compressCheckBox.setChecked(compressEnabled);
		serviceCheckBox.setChecked(realtime);
		pushCheckBox.setChecked(push);
		// The seek bar starts at 5, so progress is the interval minus 5; an interval of 30 puts
		// the thumb at 25.
		intervalSeekBar.setProgress(Integer.parseInt(SessionState
				.getPreferences().getSetting(11))
				- 5);
		intervalText.setText(SessionState.getPreferences().getSetting(
				11));

		compressCheckBox.setOnCheckedChangeListener(new SettingToggleListener(
				this));
		djCheckBox.setOnCheckedChangeListener(new DjToggleListener(this));
		serviceCheckBox
				.setOnCheckedChangeListener(new ServiceToggleListener(this));
		pushCheckBox.setOnCheckedChangeListener(new PushToggleListener(this,
				context));
		intervalSeekBar.setOnSeekBarChangeListener(new LabelSeekListener(this));

		TextView serverAddress = (TextView) findView(R.id.ServerAdd);
		serverAddress.setText(R.string.server_name);

		CheckBox lockCheckBox = (CheckBox) findView(R.id.lockCheck);
		SeekBar lockSeekBar = (SeekBar) findView(R.id.LockSeek);
		lockFrame = (FrameLayout) findView(R.id.FrameLayout11);
		lockIntervalText = (TextView) findView(R.id.LockIntervalText);
		intervalLine = (RelativeLayout) findView(R.id.IntervalLine);

		// Setting 39 must not be null here, or equals throws.
		boolean enabled = SessionState.getPreferences().getSetting(
				39).equals("1");
		lockCheckBox.setChecked(enabled);
		// Runs before the listener is attached, so restoring the box does not fire
		// CheckForwardListener; setLockEnabled also writes the same value back.
		setLockEnabled(enabled);

		// The lock value maps to progress with no offset, unlike the refresh interval.
		lockSeekBar.setProgress(Integer.parseInt(SessionState
				.getPreferences().getSetting(38)));

		lockIntervalText.setText(SessionState.getPreferences().getSetting(
				38));

		// 事件处理
		lockCheckBox.setOnCheckedChangeListener(new CheckForwardListener(this));
		lockSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
	}

	/**
	 * 发送开关请求
	 */
	void requestMessageSwitch(final boolean enabled) {
		// Overwrites requestQuery, so sendRequest carries only this switch; operation_type is "1"
		// to enable and "0" to disable.
		requestQuery = "tc_mfuncno=3780&tc_sfuncno=15&operation_type="
				+ (enabled ? "1" : "0");
		sendRequest();
	}

	@Override
	public final void onDialogPrepared(int dialogId, Dialog dialog) {

	}

	/**
	 * 暂无
	 */
	@Override
	protected final void init() {
	}

	/**
	 * 解析通知事件
	 */
	@Override
	protected final void onResponseData(final ResponseData response,
			final boolean burst) {
		// Logs the first column of the acknowledgement; a null response would throw here.
		Log.i("message", "msgOpenClose ack: " + response.getString(0));
	}

	/**
	 * Saves the refresh interval in seconds under setting 11 and restarts the refresh scheduler,
	 * as the interval dialog does.
	 */
	static void applyRefreshInterval(String interval) {
		SessionState.getPreferences().setSetting(11, interval);
		RefreshScheduler.getInstance().start();
	}

	/**
	 * Both the frame and the interval line follow the flag, and every call saves the flag under
	 * setting 39 as "1" or "0".
	 */
	void setLockEnabled(boolean enabled) {
		if (enabled) {
			lockFrame.setVisibility(View.VISIBLE);
			intervalLine.setVisibility(View.VISIBLE);
			SessionState.getPreferences().setSetting(
					39, "1");
		} else {
			lockFrame.setVisibility(View.GONE);
			intervalLine.setVisibility(View.GONE);
			SessionState.getPreferences().setSetting(
					39, "0");
		}
	}

	@Override
	public final Dialog onCreateDialog(final int id) {
		// Any id other than 0, 1 or 2 returns null.
		Dialog dialog = null;
		switch (id) {
		case 0: // 文字大小选择对话框
			// textSizeIndex preselects the stored row; it was read in the constructor and is not
			// updated by the choice listener.
			dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.pref_txt_size_title)
					.setSingleChoiceItems(R.array.pref_txt_size_list,
							textSizeIndex, new TextSizeChoiceListener(this))
					.create();
			break;
		case 1: // 刷新时间间隔
			// The inflated view goes to the confirm listener so it can read the typed value from
			// inputVal.
			final View dialogView = LayoutInflater.from(context).inflate(
					R.layout.numericinput, null);
			EditText box = (EditText) dialogView.findViewById(R.id.inputVal);
			box.setText(refreshInterval);
			dialog = new AlertDialog.Builder(context)
					.setTitle(R.string.pref_net_refresh_interval_title)
					.setView(dialogView)
					.setPositiveButton(R.string.btn_Confirm,
							new RefreshIntervalConfirmListener(this, dialogView))
					.setNegativeButton(R.string.btn_Cancel,
							new RefreshIntervalCancelListener(this)).create();
			break;
		case 2: // 清理注册信息
			// ClearRegInfoClick removes this dialog before showing it, so it is built afresh on
			// each request.
			dialog = new android.app.AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage(
							context.getResources().getString(
									R.string.clear_reg_message))
					.setPositiveButton(R.string.btn_Confirm,
							new ClearRegConfirmListener(this))
					.setNegativeButton(R.string.btn_Cancel,
							new ClearRegCancelListener(this)).create();
			break;
		default:
			break;
		}
		return dialog;
	}

}
