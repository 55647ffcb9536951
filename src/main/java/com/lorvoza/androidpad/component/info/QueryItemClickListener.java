package com.lorvoza.androidpad.component.info;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tapped list position unchanged to the owner's setDateOptionMode, so position 0
 * selects the first date option.
 */
final class QueryItemClickListener implements AdapterView.OnItemClickListener {
	final QueryPanel owner;
	
	QueryItemClickListener(QueryPanel owner) {
		this.owner = owner;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.setDateOptionMode(position);
	}
}
