/*
 * Intercepts every touch on the search box. It forwards the event with the input type set to none,
 * so the caret moves without the soft keyboard opening. It then restores the type, moves the caret
 * to the end, and on touch-down hides InputPopup and toggles the search popups.
 */
package com.lorvoza.androidpad;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.lorvoza.androidpad.component.popup.InputPopup;

final class SearchInputTouchListener implements View.OnTouchListener {
	final MainFrame activity;

	SearchInputTouchListener(MainFrame mainFrame) {
		this.activity = mainFrame;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// disable input, previous to action
		int inputType = MainFrame.stockCodeInput.getInputType();
		MainFrame.stockCodeInput.setInputType(InputType.TYPE_NULL);
		MainFrame.stockCodeInput.onTouchEvent(event);
		MainFrame.stockCodeInput.setInputType(inputType);
		MainFrame.stockCodeInput.setSelection(MainFrame.stockCodeInput.getText().length());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			InputPopup.getInstance().hide();
			activity.togglePopups();
			break;
		}

		return true;
	}
}
