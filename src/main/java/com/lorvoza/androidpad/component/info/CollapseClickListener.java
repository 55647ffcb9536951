/*
 * Handles a tap on the collapse icon by telling the owning QueryPanel's row listener, if one is
 * set, and then swapping the collapse icon for the expand icon.
 */
package com.lorvoza.androidpad.component.info;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
	final QueryPanel owner;
	
	CollapseClickListener(QueryPanel owner) {
		this.owner = owner;
	}
	
	public final void onClick(View view) {
		if(owner.rowListener != null) {
			owner.rowListener.onRowSelect();
		}
		
    	// Mirrors ExpandClickListener, so exactly one of the two icons stays visible.
    	owner.collapseIcon.setVisibility(View.GONE);
    	owner.expandIcon.setVisibility(View.VISIBLE);
    }
}
