package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;
import android.widget.Button;

final class ConfirmButtonListener implements View.OnClickListener{
	
	final SGBSubscribeNewStockConfirm panel;
	private final Button button;
	
	ConfirmButtonListener(SGBSubscribeNewStockConfirm panel, Button button){
		this.panel = panel;
		this.button = button;
	}
	
	public final void onClick(View v){
		// Acts only when the shared state is 1. The state moves to 2 (the submission, which loadData
		// checks) before submitting, and the submitted flag blocks a second submission.
		if (SGBSubscribeNewStockConfirm.state == 1){
			SGBSubscribeNewStockConfirm.state = 2;
			if (!panel.submitted){
				panel.submitted = true;
				// Disabled straight after submitting, so repeated taps cannot send twice.
				button.setEnabled(false);
				panel.loadData();
			}
		}
	}

}
