/*
 * Displays the selected trade account and drives the log-out, log-out-all and switch dialogs.
 * Button listeners call the show*Dialog methods, which register this view as the activity's dialog
 * provider and request dialog id 32, 2 or 1. onCreateDialog builds each dialog with a listener
 * class that calls back into applySelectedAccount, logOutAccounts or startTradeLogin. A new login
 * returns through handleActivityResult under request code 23, where the new account is found by
 * fundid and selected.
 */
package com.lorvoza.androidpad.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.InfoPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.SessionState;

import java.util.Map;

/**
 * Shows the selected trade account and offers log-out, log-out-all and switching. selectedIndex
 * indexes the parallel SessionState lists (fund list, operation log, tradePasswords, fundExtras,
 * fundMaps), so those lists must stay aligned.
 */
public final class LoginInfoView extends CommunicationView implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Read without bounds checks by applySelectedAccount, so every writer must keep it below the
	 * fund list size. refreshAccountInfo is the only reader here that checks it.
	 */
	int selectedIndex;
	private TextView accountIdView;
	private TextView nameView;
	private RadioGroup accountGroup;
	private TextView secondaryIdView;
	private TextView statusView;
	private TextView timeView;

	public LoginInfoView(Context context) {
		// Looks up the views of layout login_info, fills them for selection 0, and wires the three
		// buttons to their listener classes.
		super(context, R.layout.login_info, null);
		this.selectedIndex = 0;
		accountIdView = (TextView) getContentView().findViewById(
				R.id.TextView02);
		secondaryIdView = (TextView) getContentView().findViewById(
				R.id.TextView03);
		nameView = (TextView) getContentView().findViewById(R.id.TextView04);
		statusView = (TextView) getContentView().findViewById(R.id.TextView05);
		timeView = (TextView) getContentView().findViewById(R.id.TextView06);
		Button LogOutBtn = (Button) getContentView().findViewById(
				R.id.LogOutBtn);
		Button NewActBtn = (Button) getContentView().findViewById(
				R.id.NewActBtn);
		Button SwitchBtn = (Button) getContentView().findViewById(
				R.id.SwitchButton);
		refreshAccountInfo();
		final LoginInfoView localLoginInfoView = this;
		LogOutBtn
				.setOnClickListener(new LogOutClickListener(localLoginInfoView));
		// NewActBtn gets its log-out text here, and its listener opens the log-out-all dialog.
		NewActBtn.setText("注销");
		NewActBtn.setOnClickListener(new NewActClickListener(
				localLoginInfoView));
		SwitchBtn.setOnClickListener(new SwitchClickListener(
				localLoginInfoView));
	}

	/**
	 * Switches the session to the account at selectedIndex. Cached query, bank and record data
	 * from the previous account are dropped first. The fund record, common params, trade password
	 * and current stock are then taken from the same index of each parallel list. The menu
	 * controller is refreshed only while tradeStatus is 4 or 5.
	 */
	final void applySelectedAccount() {
		SessionState.setQueryRecords(null);
		SessionState.bankListReply = null;
		SessionState.sessionRecords = null;
		SessionState.clearRecords();
		SessionState.setFundRecords((ResponseData) SessionState.getFundList()
				.get(selectedIndex));
		SessionState.commonParams = (String) SessionState.getOperationLog().get(
				selectedIndex);
		SessionState.tradePassword = (String) SessionState.tradePasswords.get(selectedIndex);
		SessionState.setCurrentStock((ResponseData) SessionState.fundExtras
				.get(selectedIndex));
		refreshAccountInfo();
		if ((SessionState.tradeStatus == 4)
				|| (SessionState.tradeStatus == 5)) {
			MainMenuPopup.getInstance().refreshController();
		}
	}

	/**
	 * Clears the account session state, turns the main frame's account icon off and dismisses the
	 * info popup. While tradeStatus is 4 or 5, the main frame also resets to the market view.
	 * context must be a MainFrame here, or the cast throws ClassCastException.
	 */
	final void logOutAccounts() {
		SessionState.setFundRecords(null);
		SessionState.setQueryRecords(null);
		SessionState.clearRecords();
		SessionState.clearOperationLog();
		SessionState.bankListReply = null;
		((MainFrame) context).setAccountIcon(false);
		InfoPopup.getInstance().dismiss();
		if ((SessionState.tradeStatus == 4)
				|| (SessionState.tradeStatus == 5)) {
			((MainFrame) context).resetToMarket();
		}
	}

	/**
	 * Rebuilds the radio buttons from the fund labels. The loop runs from the last label down and
	 * inserts each button at position 0, so the final order matches the label order and child
	 * index i equals fund index i. Example: labels A, B, C are inserted as C, then B, then A,
	 * giving A, B, C. A null label array leaves the group empty.
	 */
	private View buildAccountGroup() {
		accountGroup.removeAllViews();
		CharSequence[] fundLabels = SessionState.getFundLabels();
		if (fundLabels != null) {
			int i = fundLabels.length - 1;
			while (i >= 0) {
				RadioButton RB = new RadioButton(context);
				RB.setText(fundLabels[i]);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				accountGroup.addView(RB, 0, lp);
				i -= 1;
			}
		}
		return accountGroup;
	}

	/**
	 * When the hosting BasicActivity is active, it shows dialog 32 there. Otherwise it falls back
	 * to the MainFrame that owns the main menu popup. If neither applies, nothing is shown.
	 */
	final void showLogOutDialog() {
		if (((BasicActivity) context).isActive()) {
			((BasicActivity) context).setDialogProvider(this);
			((BasicActivity) context).showDialog(32);
		} else if (MainMenuPopup.getInstance().getContext() instanceof MainFrame) {
			Context menuContext = MainMenuPopup.getInstance().getContext();
			((MainFrame) menuContext).setDialogProvider(this);
			((MainFrame) menuContext).showDialog(32);
		}
	}

	/**
	 * removeDialog(2) before showDialog(2) makes the activity call onCreateDialog again, so the
	 * dialog is built fresh each time. The info popup is then dismissed.
	 */
	final void showLogOutAllDialog() {
		if (((BasicActivity) context).isActive()) {
			((BasicActivity) context).setDialogProvider(this);
			((BasicActivity) context).removeDialog(2);
			((BasicActivity) context).showDialog(2);
			InfoPopup.getInstance().dismiss();
		} else if (MainMenuPopup.getInstance().getContext() instanceof MainFrame) {
			Context menuContext = MainMenuPopup.getInstance().getContext();
			((MainFrame) menuContext).setDialogProvider(this);
			((MainFrame) menuContext).removeDialog(2);
			((MainFrame) menuContext).showDialog(2);
			InfoPopup.getInstance().dismiss();
		}
	}

	/**
	 * Dialog 1 is removed first so that buildAccountGroup re-reads the current fund labels on
	 * every show.
	 */
	final void showSwitchDialog() {
		if (((BasicActivity) context).isActive()) {
			((BasicActivity) context).setDialogProvider(this);
			((BasicActivity) context).removeDialog(1);
			((BasicActivity) context).showDialog(1);
			InfoPopup.getInstance().dismiss();
		} else if (MainMenuPopup.getInstance().getContext() instanceof MainFrame) {
			Context menuContext = MainMenuPopup.getInstance().getContext();
			((MainFrame) menuContext).setDialogProvider(this);
			((MainFrame) menuContext).removeDialog(1);
			((MainFrame) menuContext).showDialog(1);
			InfoPopup.getInstance().dismiss();
		}
	}

	/**
	 * Starts the trade login screen under request code 23, which handleActivityResult processes.
	 * The page listener is registered only for a BasicActivity context, but the final cast assumes
	 * one in every case.
	 */
	final void startTradeLogin() {
		Intent intent = SessionState.buildIntent("tradelogin", 0,
				"交易登录", "", context);
		if (context instanceof BasicActivity) {
			((BasicActivity) context)
					.setPageListener(this);
		}
		((BasicActivity) context).startActivityForResult(intent, 23);
	}

	/**
	 * Replaces the context used by every later dialog, cast and intent in this view.
	 */
	public final void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected final void onResponseData(ResponseData paramResponseData,
			boolean paramBoolean) {
	}

	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Never reassigned, so this method returns false even after it handles request 23.
		boolean retCode = false;
		switch (requestCode) {
		case 23:
			// Only result code 13 is handled. The fundid of the new fund record is compared with
			// each fundMaps entry, and the last match becomes the selection before the view and
			// the session are refreshed.
			if (resultCode == 13) {
				CharSequence[] fundLabels = SessionState.getFundLabels();
				if (fundLabels != null) {
					String id = SessionState.getFundRecords().getString("fundid");
					for (int i = 0; i < SessionState.fundMaps.size(); i++) {
						if (id.equals(((Map) SessionState.fundMaps.get(i)).get("fundid"))) {
							selectedIndex = i;
						}
					}
				}
				refreshAccountInfo();
				applySelectedAccount();
			}
			break;

		}
		return retCode;
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 32, 1 and 2 are built here with listeners bound to this view, and any other id goes
		// to the superclass.
		switch (id) {
		case 32:
			dialog = new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.log_out_confirm))
					.setPositiveButton(context.getString(R.string.btn_Confirm),
							new LogOutConfirmListener(LoginInfoView.this))
					.setNegativeButton(context.getString(R.string.btn_Cancel),
							new CancelLogOutListener(LoginInfoView.this))
					.create();
			break;
		// 切换
		case 1:
			// A new RadioGroup is created on each build because buildAccountGroup fills
			// accountGroup and saveSelection later reads it.
			accountGroup = new RadioGroup(context);
			dialog = new AlertDialog.Builder(context)
		        .setTitle("请选择帐号")
		        .setView(buildAccountGroup())
		    	.setPositiveButton("确定", new ConfirmAccountListener(LoginInfoView.this))
		    	.setNeutralButton("新登录", new NewLoginListener(LoginInfoView.this))
		        .create();
			break;
		// 注销全部
		case 2:
			dialog = new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.log_out_all))
			.setPositiveButton(context.getString(R.string.btn_Confirm),
					new LogOutAllListener(LoginInfoView.this))
			.setNegativeButton(context.getString(R.string.btn_Cancel),
					new CancelLogOutAllListener(LoginInfoView.this))
			.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button's id back to its child position, which equals the fund index
		// because of the order buildAccountGroup uses.
		selectedIndex = group
				.indexOfChild((RadioButton) group.findViewById(checkedId));
	}

	public final void resetSelection() {
		selectedIndex = 0;
	}

	/**
	 * Fills the info fields from the fund label and fundMaps entry at selectedIndex. Nothing
	 * changes when there are no labels or the index is past their end. Each label is split on
	 * spaces into the two id fields, so it needs at least one space. Example: "1234 5678" shows
	 * 1234 and 5678.
	 */
	public final void refreshAccountInfo() {
		CharSequence[] fundLabels = SessionState.getFundLabels();
		if ((fundLabels != null) && (fundLabels.length > selectedIndex)) {
			if (fundLabels.length > 0) {
				String[] tokens = fundLabels[selectedIndex].toString().split(
						" ");
				accountIdView.setText(tokens[0]);
				secondaryIdView.setText(tokens[1]);
				statusView.setText("已登录");
			}
			nameView.setText((CharSequence) ((Map) SessionState.fundMaps.get(
					selectedIndex)).get("name"));
			timeView.setText((CharSequence) ((Map) SessionState.fundMaps
					.get(selectedIndex)).get("time"));
		}
	}

	/**
	 * Reads the checked button from the most recently built account group. With no button checked,
	 * selectedIndex is kept.
	 */
	public final void saveSelection() {
		RadioButton button = (RadioButton) accountGroup
				.findViewById(accountGroup.getCheckedRadioButtonId());
		if (button != null) {
			selectedIndex = accountGroup.indexOfChild(button);
		}
	}
}
