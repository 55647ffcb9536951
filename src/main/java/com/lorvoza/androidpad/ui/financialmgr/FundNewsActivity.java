/*
 * Shows one of two detail panels for the fund code passed in the extras, and the option button
 * swaps between them. showTab clears the container and builds a fresh DetailPanel, with its own
 * query and header text, for the chosen tab. reloadNews flips tabIndex and calls showTab.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.DetailPanel;

/**
 * 功能：基金公告相关新闻 
 */
public class FundNewsActivity extends BasicActivity {
	
	private String fundCode;
	/**
	 * Used only for the button label, indexed by tabIndex. At tabIndex 0 the button reads
	 * tabNames[0] while showTab(0) shows the other heading, so the label names the tab that a tap
	 * switches to.
	 */
	final String[] tabNames = new String[] { "基金经理", "基金概况" };
	int tabIndex = 0;

	@Override
	public final void onResponseText(byte[] data, boolean isFromLocal,
			String text) {
	}
	private LinearLayout newsContainer;  
	private Button cancelButton;
	Button optionButton;
	private TextView headerText6;
	
	private void showTab(int index) {
		// Removing the old panel first keeps a single panel in the container, and each switch
		// reloads from scratch.
		newsContainer.removeAllViews();
		DetailPanel newsDetail;
		PageIntent pageInfo;
		// Index 0 queries with tc_sfuncno=27 and id 1107; any other index uses 30 and 1108.
		if(index == 0) {
			String m = "tc_mfuncno=504&tc_sfuncno=27&ofcode="+ fundCode; 
			pageInfo = new PageIntent("newscontent", 1107, "基金概况", m);
			newsDetail = new DetailPanel(this, pageInfo);
			headerText6.setText("基金概况");	
		}
		else {
			String m = "tc_mfuncno=504&tc_sfuncno=30&ofcode="+fundCode; 
			pageInfo = new PageIntent("newscontent", 1108, "基金经理", m);
			newsDetail = new DetailPanel(this, pageInfo);
			headerText6.setText("基金经理");	
		}	
		 //LayoutParams 
		LinearLayout.LayoutParams newsLayout = 
	          new LinearLayout.LayoutParams((int)(SessionState.screenWidth * 0.4), ViewGroup.LayoutParams.WRAP_CONTENT);   
        // The width is 40% of the screen, the same share as the outer frame, and the height
        // follows the content.
        newsDetail.getRootView().setLayoutParams(newsLayout);
         
        newsDetail.setCallback(pageInfo);
        newsDetail.hideExpandButton();
        newsDetail.hideHeader();
        newsDetail.useBlackBackground();
        // Loading starts before the panel is added to the container.
        newsDetail.startLoading();
        
        newsContainer.addView(newsDetail.getRootView()); 
	}

	// 在两个页签之间切换
	static void reloadNews(FundNewsActivity activity) {
		if (activity.tabIndex == 0) {
			activity.tabIndex = 1;
		} else {
			activity.tabIndex = 0;
		}
		activity.optionButton.setText(activity.tabNames[activity.tabIndex]);
		activity.showTab(activity.tabIndex);
	}
	 
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.fund_news);
		// fundCode must be set before showTab(0) below, because both tab queries append it.
		fundCode = this.getIntent().getExtras().getString(BasicActivity.keyPrefix);
		// 框架
		newsContainer = (LinearLayout) findViewById(R.id.NewsContent);	
		// 头部
		cancelButton = (Button) findViewById(R.id.CancelBtn);	 
		optionButton = (Button) findViewById(R.id.OptionBtn);
		headerText6 = (TextView) findViewById(R.id.HeaderText);
		LinearLayout totalFrame = (LinearLayout) findViewById(R.id.LinearLayout01);
		double windowWidth = SessionState.screenWidth * 0.4;
		double windowHeight = SessionState.screenHeight * 0.8;
		totalFrame.setLayoutParams(new FrameLayout.LayoutParams((int)windowWidth, (int)windowHeight));
		headerText6.setTextSize((float)24/SessionState.fontScale);
		
		// Called only after newsContainer and headerText6 are looked up, since showTab uses both.
		showTab(0); 		 
        cancelButton.setOnClickListener(new CloseNewsClickListener(this));
		optionButton.setText(tabNames[tabIndex]);
		optionButton.setOnClickListener(new NewsReloadClickListener(this));
	}
}
