/*
 * Button01 click handler that returns the panel to mode 1, the paged watch list. It removes the
 * current frame, rebuilds the default frame with paging and sort reset, and puts it back at child
 * index 1. It then requests the data again.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class PanelResetClickListener implements android.view.View.OnClickListener {

	    
	   final StockSelectPanel panel;

	    
	    PanelResetClickListener(StockSelectPanel panel)
	    {
	        super();
	        this.panel = panel;
	    }

	    @Override
	    public final void onClick(View view)
	    {
	        panel.mode = 1;
	        panel.stockListFrame.removeViewAt(panel.findFrameIndex());
	        panel.buildDefaultView();
	        panel.stockListFrame.addView(panel.defaultFrame, panel.mode, panel.weightParams);
	        panel.loadCount = 0;
	        panel.requestByMode();
	    }
	}
