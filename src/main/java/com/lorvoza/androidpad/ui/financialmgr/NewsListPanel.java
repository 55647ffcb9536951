/*
 * Shows a set of news lists in a ViewPager with a dot indicator. setNewsItems must be called
 * before buildPages, which iterates the items. buildPages creates one news page per item from the
 * PageIntent stored under "intent", loads only the first page, and registers this panel for page
 * changes. onPageSelected then loads each page when it is shown. This panel displays no response
 * data of its own.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter2;
import com.base.protocol.ResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NewsListPanel extends CommunicationView implements ViewPager.OnPageChangeListener{
	
	private ViewPager newsPager;
	
	private LinearLayout circlesFrame;
	
	/**
	 * Each element is a Map whose "intent" key holds a PageIntent.
	 */
	private List newsItems;
	
	/**
	 * Indexed in step with the pager pages, so onPageSelected can find the page for a selected
	 * index.
	 */
	private ArrayList pageViews;
	

	public NewsListPanel(Context context) {
		super(context, R.layout.sgb_newslist, null);
		
		newsPager = (ViewPager) findView(R.id.NewsListPager);
		
		circlesFrame = (LinearLayout) findView(R.id.CirclesFrame);
	}

	/**
	 * Intentionally empty: the child pages handle their own responses.
	 */
	@Override
	protected final void onResponseData(ResponseData resp, boolean hasExtra) {

	}
	
	public final void setNewsItems(List items){
		newsItems = items;
	}
	
	public final void onPageScrollStateChanged(int state){
		
	}
	
	public final void onPageScrolled(int arg0, float arg1, int arg2){
		
	}
	
	public final void onPageSelected(int index){
		// Each selected page loads again, because buildPages only loads the first page
		// eagerly. The indicator always gets a count of 2, whatever the number of pages.
		StringUtils.drawCircles(context, index, 2, circlesFrame);
		((com.lorvoza.androidpad.ui.NewsListPanel)pageViews.get(index)).startLoading();
	}
	
	public final void buildPages(){
		List pageList = new ArrayList();
		
		PageIntent pi;
		com.lorvoza.androidpad.ui.NewsListPanel page;
		pageViews = new ArrayList();;
		
		for (int i = 0; i < newsItems.size(); i++ ){
			// A missing "intent" entry or a non-Map item makes this line throw.
			pi = (PageIntent) ((Map)newsItems.get(i)).get("intent");
			page = new com.lorvoza.androidpad.ui.NewsListPanel(context, pi);
			// The request query comes from the item's label, using "newslist?" as the marker
			// passed to substringAfter.
			page.setRequestQuery(StringUtils.substringAfter(pi.label, "newslist?"));
			page.setRequestTag(pi.group);
			// For example, fontScale 1.5 gives a 48-pixel header and text size 16.
			page.resizeHeader((int)(32 * SessionState.fontScale), 24 / SessionState.fontScale);
			if (i == 0){
				page.startLoading();
			}
			// pageList and pageViews are filled in the same order, so pager index i matches
			// pageViews.get(i).
			pageList.add(page.getRootView());
			pageViews.add(page);
		}
		
		ViewPagerAdapter2 adapter = new ViewPagerAdapter2(pageList);
		newsPager.setAdapter(adapter);
		newsPager.setOnPageChangeListener(this);
		
		// The indicator starts on page 0.
		StringUtils.drawCircles(context, 0, 2, circlesFrame);
	}
	
	/**
	 * Null until buildPages has run.
	 */
	public final ArrayList getPageViews(){
		return pageViews;
	}
	
}
