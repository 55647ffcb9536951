/*
 * Turns the checked rows of a NewStockView list into a stock subscription request. On click, the
 * tags of all toggled checkboxes are gathered into the panel's selectedCodes. If none are checked,
 * error dialog 99 is shown with the panel as dialog provider. Otherwise a PopupActivity is started
 * that carries the selected codes in the "stks" extra, the same key SubscribeNewStockPanel reads
 * its codes from.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.DialogCallback;
import com.lorvoza.androidpad.component.DrawableTextView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.PopupActivity;

import java.util.ArrayList;
import java.util.Iterator;

final class ApplyNewStockListener implements View.OnClickListener{
	final NewStockView panel;
	private final Context context;
	 
	
	ApplyNewStockListener(NewStockView panel, Context context){
		this.panel = panel;
		this.context = context;
	}
	
	public final void onClick(View v){
		DrawableTextView tv;
		
		ArrayList textViews = panel.getListView().getCheckBoxes();
		// Cleared before refilling so codes checked on an earlier click don't pile up.
		panel.selectedCodes.clear();
		// A null checkbox list leaves selectedCodes empty, so it ends in the error dialog below.
		if (textViews != null ){
			for (Iterator it = textViews.iterator(); it.hasNext(); ){
				tv = (DrawableTextView) it.next();
				if (tv.isToggled()){
					// Each checkbox tag must be a String stock code, or this cast throws.
					panel.selectedCodes.add((String) tv.getTag());
				}
			}
		}
		
		if (panel.selectedCodes.size() == 0){
			panel.errorMessage = context.getString(R.string.sgb_error_msg);
            // The message is stored both on the panel and in the shared session field before
            // dialog 99 is requested.
            SessionState.dialogMessage = panel.errorMessage;
            ((BasicActivity) context).setDialogProvider((DialogCallback) panel);
            panel.showErrorDialog(99);
		} else {
				Intent i = new Intent();
				i.putExtra("a", "applynewstk");
				i.putExtra("u", -1);
				i.putExtra("r", "");
				i.putExtra("w", "申购新股");
				// Only this extra carries data; "r" is sent empty and "u" as -1.
				i.putExtra("stks", panel.getSelectedCodesText());
				i.setClass(context, PopupActivity.class);
				context.startActivity(i);
		}
		
		
	}

}
