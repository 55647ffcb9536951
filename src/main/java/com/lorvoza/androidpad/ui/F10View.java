/*
 * Lays out a two-pane stock information screen. The left pane is a menu list. The right pane is a
 * frame that stacks a detail panel, a news list panel and a bullet button. All three panels are
 * built from one PageIntent whose query carries the encoded stock code. onItemSelected sends
 * research-report menu items to the news list and every other item to the detail panel, and
 * onItemIntent opens an entry picked in the news list in the detail panel. setStockCode rebuilds
 * the query and selects the menu item again for a new stock.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;

public class F10View extends LinearLayout implements ItemSelectListener, NewsItemListener {
	
	private Context context;
	private String stockCode;
	private DetailPanel detailView;
	private MenuListPanel quoteView;
	ImageView bulletButton;
	NewsListPanel newsView;

	public F10View(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		initViews();
	}

	public F10View(Context c, String stockCode) {
		super(c);
		context = c;
		this.stockCode = stockCode;
		initViews();		
	}
	
	private void initViews() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Both widths are FILL_PARENT, so LinearLayout shares out a negative leftover by weight.
		// On a width W each pane starts at W and the overflow is -W. The left pane loses 2/3 W and
		// the right loses 1/3 W, so the left pane ends up one third wide and the right pane two
		// thirds.
		LayoutParams leftparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); 
		LayoutParams rightparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		leftparams.weight = 2;
		rightparams.weight = 1;

		FrameLayout rightPanel = new FrameLayout(context);
		// The AttributeSet constructor leaves stockCode null, so that path builds a query with an
		// empty stockcode value.
		String sCode = "";
		if (stockCode != null) {
			sCode = StringUtils.encodeStockCode(stockCode);
		}
		String query = "isform=1&stockcode=" + sCode + "&market=1|2&type=3&tc_mfuncno=504&tc_sfuncno=11";
		// The menu, detail and news panels all receive this one intent, so they start from the
		// same group and query.
		PageIntent intent = new PageIntent("ggzx", 
				MenuListPanel.findFuncIndex("个股资讯"),  
				"个股资讯",
				query);
		quoteView = new MenuListPanel(context, intent);
		detailView = new DetailPanel(context, intent); 
		detailView.hideHeader();
		detailView.hideExpandButton();
		newsView = new NewsListPanel(context, intent);
		newsView.hideHeader();
		newsView.addReportHeader();
		// The news list starts hidden and is shown only by the research-report branch of
		// onItemSelected.
		newsView.getRootView().setVisibility(View.GONE);
		newsView.hideReturnButton();
		// Items picked in the news list come back to onItemIntent.
		newsView.setItemListener(this);
		bulletButton = new ImageView(context);
		bulletButton.setVisibility(View.GONE);		
		bulletButton.setPadding(2, 2, 0, 0);
		bulletButton.setBackgroundResource(R.drawable.listbullets);
		bulletButton.setOnClickListener(new BulletClickListener(this));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		quoteView.setParentView(detailView);
		quoteView.setSelectionListener(this);
		// FrameLayout draws later children on top, so the news list covers the detail panel while
		// it is visible, and the bullet button sits above both at the top-left.
		rightPanel.addView(detailView.getRootView());
		rightPanel.addView(newsView.getRootView());
		rightPanel.addView(bulletButton, params);
		this.addView(quoteView.getRootView(), leftparams);
		this.addView(rightPanel, rightparams);
	}

	@Override
	public final void onItemSelected(PageIntent intent) {
		// Every selection hides the bullet button. Only onItemIntent makes it visible again.
		bulletButton.setVisibility(View.GONE);
		// Only the news-content key of the research report group opens the news list. The list is
		// loaded with the group as request tag and the label as query. The detail panel's source
		// line is switched on for reports opened later from that list.
		if (intent.group.equals("研究报告") && intent.key.equals("newscontent")) {
			newsView.getRootView().setVisibility(View.VISIBLE);
			newsView.onItemSelected(intent);
			newsView.setRequestTag(intent.group);
			newsView.setRequestQuery(intent.label);
			newsView.refresh();
			detailView.setSourceVisible(true);
		}
		else {	//其他资讯隐藏来源显示，显示资讯
			newsView.getRootView().setVisibility(View.GONE);
			detailView.onItemIntent(intent);
			detailView.setRequestTag(intent.group);
			detailView.setRequestQuery(intent.label);
			detailView.refresh();
			detailView.setSourceVisible(false);
		}
	}
	
	/**
	 * Rebuilds the query for the new code and reloads the menu. It then selects the item index
	 * returned by getSelectedIndex, and the source line stays hidden until a research report item
	 * is chosen.
	 */
	public final void setStockCode(String stockCode) {
		this.stockCode = stockCode;
		quoteView.setParentView(detailView);
		// Same query layout as in initViews. Here only the menu panel is given the new query, and
		// the menu is then reloaded from it.
		String query = "isform=1&stockcode=" + StringUtils.encodeStockCode(stockCode) + "&market=1|2&type=3&tc_mfuncno=504&tc_sfuncno=11";
		quoteView.setRequestQuery(query);
		quoteView.reloadMenu(MenuListPanel.findFuncIndex("个股资讯"));
		detailView.setSourceVisible(false);
		
		quoteView.selectItem(quoteView.getSelectedIndex());
	}	
	
	@Override	
    public final void onItemIntent(PageIntent intent) {
		// Source visibility is left unchanged here, so a report opened from the research list
		// keeps the source line that onItemSelected switched on.
		newsView.getRootView().setVisibility(View.GONE);
		bulletButton.setVisibility(View.VISIBLE);
		detailView.onItemIntent(intent);
		detailView.setRequestTag(intent.group);
		detailView.setRequestQuery(intent.label);
		detailView.refresh();		
	}
}
