package com.lorvoza.androidpad.component.info;

/**
 * Callback that the collapse icon's click handler calls on the owning QueryPanel before showing
 * the expand icon.
 */
public interface OnRowSelectListener {

	public void onRowSelect();
	
}
