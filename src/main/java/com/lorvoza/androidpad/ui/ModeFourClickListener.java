/*
 * Sort button click handler: it switches the panel to mode 4, whose request uses the stored class
 * and type codes, and swaps in the alternate full-list view.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class ModeFourClickListener implements android.view.View.OnClickListener {

	    
	    final StockSelectPanel panel;

	    
	     ModeFourClickListener(StockSelectPanel panel)
	    {
	        super();
	        this.panel = panel;
	    }

	    @Override
	    public final void onClick(View view)
	    {
	        panel.mode = 4;
	        panel.showAlternateView(panel.mode, panel.weightParams);
	    }
	}
