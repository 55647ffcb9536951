/*
 * Confirm handler for the clear-registration dialog. It resets several guosensetting entries to
 * empty or default values, deletes stored accounts and dynamic codes, and empties two local text
 * files. It also drops the cached bank list, hides the customer-service popup and clears the watch
 * list. Finally it logs out and finishes the main activity.
 */
package com.lorvoza.androidpad.ui;

import android.content.DialogInterface;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.component.popup.CustomerServicePopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;

final class ClearRegConfirmListener implements
		DialogInterface.OnClickListener {
	private final PreferencePage page;

	ClearRegConfirmListener(PreferencePage preferencePage) {
		page = preferencePage;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// 重置设置
		SessionState.getPreferences().updateSettingValue(
				"guosensetting", 18, "");
		SessionState.getPreferences().updateSettingValue(
				"guosensetting", 19, "");
		SessionState.getPreferences().updateSettingValue(
				"guosensetting", 9, "");
		// Setting 8 is reset to "Z", and settings 31 and 24 to "0", rather than to an empty string
		// like the others.
		SessionState.getPreferences().updateSettingValue(
				"guosensetting", 8, "Z");
		SessionState.getPreferences().updateSettingValue(
				"guosensetting", 31, "0");

		SessionState.getPreferences().updateSettingValue(
				"guosensetting", 14, "");
		SessionState.getPreferences().updateSettingValue(
				"guosensetting", 24, "0");

		// 清理本地文件
		SessionState.getPreferences().deleteAllAccounts();
		SessionState.getPreferences().deleteAllDynamicCodes();
		// An empty string is written to each file, so the stock list and the query record keep
		// their names but lose their contents.
		SessionState.writeFile("", page.context,
				"stocklist.txt");
		SessionState.writeFile("", page.context,
				"queryrecord.txt");

		SessionState.bankListReply = null;

		CustomerServicePopup.getInstance().hide();
		WatchList.getInstance(page.context)
				.clearCodes();

		// Logout comes after all local cleanup. The cast that follows requires page.context to be
		// a MainFrame; any other type throws ClassCastException.
		SessionState.logout();

		((MainFrame) page.context).finish();
	}
}
