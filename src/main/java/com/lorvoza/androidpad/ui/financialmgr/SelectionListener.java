/*
 * Callback that takes a row index; FundPageBase.confirmOrder calls it with the page's selected
 * index.
 */
package com.lorvoza.androidpad.ui.financialmgr;

public interface SelectionListener {
	
	public void onSelected(int index);

}
