/*
 * Builds a three-part screen: a MenuListPanel in LeftFrame, a NewsListPanel in InnerLeftFrame and
 * a DetailPanel in InnerRightFrame. Menu selections go to the news list, and news item selections
 * go to the detail panel. The detail panel's expand and collapse buttons hide and show innerLeft
 * through ExpandListener and CollapseListener.
 */
package com.lorvoza.androidpad.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.MenuListPanel;
import com.lorvoza.androidpad.ui.DetailPanel;
import com.lorvoza.androidpad.ui.NewsListPanel;

public final class SplitPage extends BasePage {
	private LinearLayout leftFrame;
	private LinearLayout rightFrame;
	/**
	 * Package-private; ExpandListener and CollapseListener set its visibility directly.
	 */
	FrameLayout innerLeft;
	private FrameLayout innerRight;

	public SplitPage(ViewGroup paramViewGroup, Context paramContext, PageIntent paramPageIntent) {
		super(paramViewGroup, paramContext, paramPageIntent);
	}

	public final BasePage show(int paramInt) {
		View localView = LayoutInflater.from(this.context).inflate(R.layout.layout2, null);
		this.container.addView(localView, new FrameLayout.LayoutParams(-1, -1));
		this.leftFrame = (LinearLayout) localView.findViewById(R.id.LeftFrame);
		this.rightFrame = (LinearLayout) localView.findViewById(R.id.RightFrame);
		// Alpha 120 of 255 on both frame backgrounds.
		this.leftFrame.getBackground().setAlpha(120);
		this.rightFrame.getBackground().setAlpha(120);
		this.innerLeft = (FrameLayout) localView.findViewById(R.id.InnerLeftFrame);
		this.innerRight = (FrameLayout) localView.findViewById(R.id.InnerRightFrame);
		MenuListPanel localMenuListPanel = new MenuListPanel(this.context, this.intent);
		NewsListPanel localNewsListPanel = new NewsListPanel(this.context, this.intent);
		localMenuListPanel.setSelectionListener(localNewsListPanel);
		localMenuListPanel.setParentView(localNewsListPanel);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -1, 1.5F);
		this.leftFrame.addView(localMenuListPanel.getRootView(), localLayoutParams1);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, -1, 1.0F);
		this.innerLeft.addView(localNewsListPanel.getRootView(), localLayoutParams2);
		// measure(0, 0) passes an UNSPECIFIED spec, so the list reports its natural width before
		// any layout pass; that width becomes the item width.
		localNewsListPanel.getRootView().measure(0, 0);
		localNewsListPanel.setItemWidth(localNewsListPanel.getRootView().getMeasuredWidth());
		// The query is set before startLoading, so loading starts with it in place.
		localMenuListPanel.setRequestQuery("tc_mfuncno=3504&tc_sfuncno=6");
		localMenuListPanel.startLoading();
		DetailPanel localNewsDetailView = new DetailPanel(this.context, this.intent);
		localNewsListPanel.setItemListener(localNewsDetailView);
		// Each listener holds this page and the detail panel, so one click can flip both buttons
		// and innerLeft.
		localNewsDetailView.getExpandButton().setOnClickListener(new ExpandListener(this, localNewsDetailView));
		localNewsDetailView.getCollapseButton().setOnClickListener(new CollapseListener(this, localNewsDetailView));
		FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(-1, -1);
		this.innerRight.addView(localNewsDetailView.getRootView(), localLayoutParams3);
		return this;
	}
}
