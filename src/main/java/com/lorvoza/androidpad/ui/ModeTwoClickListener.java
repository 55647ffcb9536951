/*
 * Button02 click handler: it sets mode 2, which requests class 3 with type 21, then shows the
 * alternate full-list view, and that view issues the request.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class ModeTwoClickListener implements android.view.View.OnClickListener {

	    
	    final StockSelectPanel panel;

	    
	     ModeTwoClickListener(StockSelectPanel panel)
	    {
	        super();
	        this.panel = panel;
	    }

	    @Override
	    public final void onClick(View view)
	    {
	        panel.mode = 2;
	        panel.showAlternateView(panel.mode, panel.weightParams);
	    }
	}
