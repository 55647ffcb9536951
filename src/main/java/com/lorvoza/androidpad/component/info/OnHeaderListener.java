/*
 * Callback that the expand icon's click handler calls on the owning QueryPanel before showing the
 * collapse icon.
 */
package com.lorvoza.androidpad.component.info;

public interface OnHeaderListener {

	public void onHeaderSelect();
	
}
