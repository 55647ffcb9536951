/*
 * On click, restarts the FundOpenPanel through onStart only while its refreshing flag is set,
 * clearing the flag first.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener{
	
	final FundOpenPanel panel;
	
	RefreshClickListener(FundOpenPanel panel){
		this.panel = panel;
	}
	
	public final void onClick(View v){
		if (panel.refreshing){
            panel.refreshing = false;
            panel.onStart();
        }
	}

}
