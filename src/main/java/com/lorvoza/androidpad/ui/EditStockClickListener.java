/*
 * Overlay click handler for the default list view: it calls stopAutoRefresh on the panel before
 * openStockEditor launches the edit-stock activity.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class EditStockClickListener  implements android.view.View.OnClickListener {

	    
	     final StockSelectPanel panel;

	    
	    EditStockClickListener(StockSelectPanel panel)
	    {
	        super();
	        this.panel = panel;
	    }

	    @Override
	    public final void onClick(View view)
	    {
	        panel.stopAutoRefresh();
	        panel.openStockEditor();
	    }
	}
