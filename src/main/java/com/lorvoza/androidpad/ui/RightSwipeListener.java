/*
 * Edge listener attached to Button01. Only a selection of the right edge does anything: it shows
 * the shared DropDownPopup using the panel's stored context. Every other edge is ignored.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.component.EdgeListener;
import com.lorvoza.androidpad.component.PanelEdge;
import com.lorvoza.androidpad.component.popup.DropDownPopup;

final class RightSwipeListener implements EdgeListener {

	    
	   final StockSelectPanel panel;

	    
	    RightSwipeListener(StockSelectPanel panel)
	    {
	        super();
	        this.panel = panel;
	    }

	    @Override
	    public final void onEdgeSelected(PanelEdge edge)
	    {
	        if(edge == PanelEdge.RIGHT)
	            DropDownPopup.getInstance().show(panel.context2);
	    }
	}
