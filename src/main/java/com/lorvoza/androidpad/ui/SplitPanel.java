/*
 * Lays out a two-column page from layout3: a MenuListPanel built from the same intent fills the
 * left frame, and the right frame is handed to that panel through setContainer. init does nothing,
 * so all setup happens in the constructor.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.model.PageIntent;

public final class SplitPanel extends BaseView {

	protected MenuListPanel leftPanel;

	protected FrameLayout leftFrame;

	protected FrameLayout rightFrame;

	public SplitPanel(Context context, PageIntent pageintent) {
		super(context, R.layout.layout3, pageintent);
		leftFrame = (FrameLayout) findView(R.id.LeftFrame);
		rightFrame = (FrameLayout) findView(R.id.RightFrame);
		leftPanel = new MenuListPanel(context, pageintent);
		leftFrame.addView(leftPanel.getRootView(), new LinearLayout.LayoutParams(-1, -1));
		leftPanel.setContainer(rightFrame);
	}

	@Override
	protected final void init() {
	}
}
