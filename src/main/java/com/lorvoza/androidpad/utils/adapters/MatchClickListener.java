package com.lorvoza.androidpad.utils.adapters;

/**
 * Receives the code of the row whose icon was tapped.
 */
public interface MatchClickListener {

	/**
	 * 点击事件
	 * 
	 * @param itemCode 代码
	 */
	public void onMatchSelected(String itemCode);
}
