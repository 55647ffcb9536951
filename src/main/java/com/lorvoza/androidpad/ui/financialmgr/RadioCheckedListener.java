/*
 * Fills the quantity field when a percent button is checked, from the button's tag and the
 * available amount in stockNum.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;
import android.widget.RadioButton;

final class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MarginTradeBase outerView;
	
	RadioCheckedListener(MarginTradeBase view, RadioButton button) {
		outerView = view;
		radioButton = button;
	}

	private final RadioButton radioButton;
	
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (isChecked) {
			final String percent = (String) radioButton.getTag();
			
			// calculate quantity by percent
			float max = 0;
			if (outerView.stockNum != null && !outerView.stockNum.equals("")) {
				max = Float.parseFloat(outerView.stockNum);
			}

			int quantity;
			// Both branches round down to a multiple of 100: with stockNum "1250", button3 gives
			// 1250/300=4 and so 400, and a tag of "0.5" gives 625 and so 600. An empty or null
			// stockNum gives 0.
			if (percent.equals("button3")) {
				quantity = ((int) max / 300) * 100;
			} else {
				quantity = ((int) (max * Float.parseFloat(percent)) / 100) * 100;
			}
			outerView.numberEdit.setText(String.valueOf(quantity));
		}
	}
}
