/*
 * Reacts to each edit of the search box. When the caret ends at position 6, as after typing a
 * six-character code, it searches the full text. Otherwise it reloads the search history if the
 * result list exists.
 */
package com.lorvoza.androidpad;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	
	final MainFrame activity;
	
	SearchTextWatcher(MainFrame mainFrame){
		this.activity = mainFrame;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {
		if (MainFrame.stockCodeInput.getSelectionEnd() == 6)
			activity.sendSearch(MainFrame.stockCodeInput.getText().toString());
		else if (activity.searchList != null) {
			activity.searchList.loadHistory();
		}
	}
}
