/*
 * Changes the trade password. submitPasswordChange reads the three fields and validates them, then
 * either shows an error dialog or starts loading with the button disabled. getRequestData appends
 * the old and new passwords to a query built from method_id. onResponseData stores the returned
 * authid and the new password in SessionState, clears the fields and reports success in a dialog.
 * loadData enables the button again each time it runs.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

public final class ChangePwdView extends CommunicationView {

	private CustEditText old_password;
	private CustEditText new_password;
	private CustEditText reEnter_password;
	private Button btnChange;

	private int method_id;
	/**
	 * Snapshots taken by submitPasswordChange; getRequestData sends password and newPassword,
	 * while reEnterNew is used only for the match check.
	 */
	private String password;
	private String newPassword;
	private String reEnterNew;
	/**
	 * Prefix of the success message. A null value from getParam is turned into an empty string
	 * when the message is built.
	 */
	private String optionName;
	private TextView titleView;

	public ChangePwdView(Context context, PageIntent pageIntent) {
		super(context, R.layout.changepwd, pageIntent);
		// Refresh and auto request are turned off, so loading starts from submitPasswordChange.
		disableRefresh();
		setSecure(true);
		disableAutoRequest();
		old_password = (CustEditText) findView(R.id.Pwd);
		new_password = (CustEditText) findView(R.id.NewPwd);
		reEnter_password = (CustEditText) findView(R.id.ConfirmNewPwd);
		titleView = (TextView) findView(R.id.HeaderText);
		titleView.setText(pageIntent.group);
		old_password.setImeOptions(268435456);
		new_password.setImeOptions(268435456);
		reEnter_password.setImeOptions(268435456);
		old_password.setAnchorView(rootView);
		new_password.setAnchorView(rootView);
		reEnter_password.setAnchorView(rootView);
		btnChange = (Button) findView(R.id.ConfirmBtn);
		btnChange.setOnClickListener(new ChangePwdClickListener(this));

		this.optionName = "";

		this.optionName = ResponseParser.getParam(this.requestQuery, "name");
		// The function number comes from tc_sfuncno in requestQuery and defaults to 12 when absent.
		method_id = ResponseParser.getIntParam(this.requestQuery, "tc_sfuncno", 12);

		for (int i = 0; i < 4; i++) {
			TextView tvTitle = (TextView) findView(ColumnConfig.textViewIds[i]);
			tvTitle.setTextSize(titleTextSize);
		}
		old_password.setTextSize(headerTextSize);
		new_password.setTextSize(headerTextSize);
		reEnter_password.setTextSize(headerTextSize);
		this.btnChange
				.setTextSize(22.0F / SessionState.fontScale);
		this.titleView
				.setTextSize(24.0F / SessionState.fontScale);
	}

	@Override
	protected final void onResponseData(ResponseData data,
			boolean flag) {
		// Copies the returned authid into commonParams so later requests carry it. The new
		// password becomes tradePassword before the fields are cleared.
		data.moveTo(0);
		String str = ResponseParser.setParam(SessionState.commonParams,
				"authid", data.getString("authid"));
		SessionState.commonParams = str;
		SessionState.tradePassword = newPassword;
		refresh();
		// With a null or empty optionName, the message is just the fixed success suffix.
		this.errorMessage = (new StringBuilder(
				String.valueOf(this.optionName == null ? "" : this.optionName)))
				.append("修改成功!").toString();
		SessionState.dialogMessage = errorMessage;
		((BasicActivity) context).setDialogProvider(this);
		showErrorDialog(99);
	}

	@Override
	public final Object getRequestData() {
		// Example: old password abc and new password abcdef append "&oldpwd=abc&newpwd=abcdef" to
		// the base query.
		String str = SessionState
				.buildRequestQuery(this.method_id);
		str = (new StringBuilder(String.valueOf(str))).append("&oldpwd=")
				.append(this.password).append("&newpwd=")
				.append(this.newPassword).toString();
		return str;
	}

	@Override
	public final void refresh() {
		old_password.setText("");
		new_password.setText("");
		reEnter_password.setText("");
	}

	@Override
	public final void onStart() {
		// Starting the page runs the same validation path as a click.
		submitPasswordChange();
	}

	@Override
	protected final void loadData() {
		// Enabling here makes the button usable again after submitPasswordChange disabled it.
		btnChange.setEnabled(true);
		super.loadData();
	}

	protected final void submitPasswordChange() {
		errorMessage = null;
		password = old_password.getText().toString();
		newPassword = new_password.getText().toString();
		reEnterNew = reEnter_password.getText().toString();
		// Only the first failure is reported, in this order: empty old password, a new password
		// under 6 characters ("12345" fails), then a confirmation that differs.
		if (password.length() == 0)
			errorMessage = "请输入原密码！";
		else if (newPassword.length() < 6)
			errorMessage = "新密码不能为空或少于6位！";
		else if (!newPassword.equals(reEnterNew))
			errorMessage = "确认密码与新密码不符！";
		if (errorMessage != null) {
			SessionState.dialogMessage = errorMessage;
			((BasicActivity) context).setDialogProvider(this);
			showErrorDialog(99);
		} else {
			SessionState.loadCount = 1;
			startLoading();
			btnChange.setEnabled(false);
		}
	}
}
