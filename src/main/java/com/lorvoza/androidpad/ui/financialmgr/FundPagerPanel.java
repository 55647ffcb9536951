/*
 * Panel holding a swipeable pager of fund pages. A caller passes a list of maps through
 * setPageData and then calls buildPages, which creates one view per map's intent, fills the pager
 * and attaches FundPagerPageListener to load pages as they are selected.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.ViewFactory;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter2;
import com.base.protocol.ResponseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FundPagerPanel extends CommunicationView {
	private List pageData;
	/**
	 * Panels in the same order as the pager views, read by FundPagerPageListener by position; null
	 * until buildPages runs.
	 */
	List pageViews;
	private MyViewPager viewPager;
	LinearLayout circlesFrame;

	public FundPagerPanel(Context context, PageIntent pageIntent) {
		super(context, R.layout.fund_selected_pager, pageIntent);
		this.viewPager = ((MyViewPager) findView(R.id.CustViewPager));
		this.circlesFrame = ((LinearLayout) findView(R.id.CirclesFrame));
	}

	@Override
	protected final void onResponseData(ResponseData record, boolean success) {
	}

	public final void setPageData(List pageData) {
		this.pageData = pageData;
	}

	public final List getPageViews() {
		return this.pageViews;
	}

	/**
	 * setPageData must come first, since pageData is iterated directly. A SelectedFundPage starts
	 * loading at once, while other CommunicationView pages load when selected; the indicator
	 * starts on the first page.
	 */
	public final void buildPages() {
		ArrayList views = new ArrayList();
		this.pageViews = new ArrayList();
		Iterator iterator = this.pageData.iterator();
		while (iterator.hasNext()) {
			Map map = (Map) iterator.next();
			BaseView panel = ViewFactory.createView(
					(PageIntent) map.get("intent"), this.context);
			if ((panel instanceof SelectedFundPage))
				((SelectedFundPage) panel).startLoading();
			views.add(panel.getRootView());
			this.pageViews.add(panel);
		}
		ViewPagerAdapter2 adapter = new ViewPagerAdapter2(
				views);
		this.viewPager.setAdapter(adapter);
		this.viewPager.setOnPageChangeListener(new FundPagerPageListener(this));
		StringUtils.drawCircles(this.context, 0, 2, this.circlesFrame);
	}
}
