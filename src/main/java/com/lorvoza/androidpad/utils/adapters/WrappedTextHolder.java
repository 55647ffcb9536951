/*
 * Holds the three TextViews of one WrappedTextAdapter row, so getView can rebind a recycled row
 * without searching its children.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.widget.TextView;

/**
 * ClassName: WrappedTextHolder <br/>
 * Description: 用于列表项文本显示 <br/>
 */
final class WrappedTextHolder {

	TextView firstLine;
	TextView secondLine;
	TextView detailText;

	final WrappedTextAdapter adapter;


	public WrappedTextHolder(WrappedTextAdapter adpater, TextView firstLine, TextView secondLine, TextView detailText) {
		this.adapter = adpater;
		this.firstLine = firstLine;
		this.secondLine = secondLine;
		this.detailText = detailText;
	}

}
