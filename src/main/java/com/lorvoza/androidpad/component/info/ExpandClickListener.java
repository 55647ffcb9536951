package com.lorvoza.androidpad.component.info;

import android.view.View;

final class ExpandClickListener implements View.OnClickListener {
	final QueryPanel owner;
	
	ExpandClickListener(QueryPanel owner) {
		this.owner = owner;
	}
	
	/**
	 * Notify the optional header listener first, then swap icons so only the collapse icon shows.
	 */
	public final void onClick(View view) {
		if(owner.headerListener != null){
			owner.headerListener.onHeaderSelect();
		}
		
    	owner.collapseIcon.setVisibility(View.VISIBLE);
    	owner.expandIcon.setVisibility(View.GONE);
    }
}
