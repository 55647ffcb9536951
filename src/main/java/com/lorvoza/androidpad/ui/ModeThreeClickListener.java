/*
 * Button03 click handler: it sets mode 3, which requests class 3 with type 31, and refreshes the
 * adapter with its current rows.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class ModeThreeClickListener  implements android.view.View.OnClickListener {

	    
	    final StockSelectPanel panel;

	    
	     ModeThreeClickListener(StockSelectPanel panel)
	    {
	        super();
	        this.panel = panel;
	    }

	    @Override
	    public final void onClick(View view)
	    {
	        panel.mode = 3;
	        panel.listAdapter.notifyDataSetChanged();
	        // Swapping in the alternate view also issues the mode 3 request.
	        panel.showAlternateView(panel.mode, panel.weightParams);
	    }
	}
