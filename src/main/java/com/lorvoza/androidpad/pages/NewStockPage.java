/*
 * Builds a screen with a NewStockView and a DetailPanel in TopFrame, and TransactionQueryTabs in
 * MainLayout. The news lists inside the tabs send their item selections to that DetailPanel. The
 * constructor loads the item list for the intent's kind from SessionState.networkConfig, and show
 * takes the "sgxg" entry from it for the NewStockView.
 */
package com.lorvoza.androidpad.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.DetailPanel;
import com.lorvoza.androidpad.ui.NewsListPanel;
import com.lorvoza.androidpad.ui.financialmgr.NewStockView;
import com.lorvoza.androidpad.ui.financialmgr.FundPageBase;
import com.lorvoza.androidpad.ui.transactions.TransactionQueryTabs;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NewStockPage extends BasePage {

	private List items;

	public NewStockPage(ViewGroup viewGroup, Context context, PageIntent intent) {
		super(viewGroup, context, intent);

		// Kind 0 leaves items empty; any other kind loads that kind's node as a list of maps whose
		// "intent" entry is a PageIntent.
		int i = intent.kind;
		this.items = new ArrayList();

		if (i == 0)
			return;

		this.items = StringUtils.toMapList(SessionState.networkConfig.findNode(i));
	}

	/**
	 * Returns the first item whose intent key equals str. If none matches, it returns the intent
	 * of the last item scanned, and it returns null only when items is empty.
	 */
	private PageIntent findIntent(String str) {
		PageIntent i = null;
		for (int j = 0; j < this.items.size(); ++j) {
			i = (PageIntent) ((Map) items.get(j)).get("intent");
			if (!i.key.equals(str))
				continue;

			return i;
		}
		return i;
	}

	@Override
	public final BasePage show(int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.apply_newstk_layout, null);
		container.addView(view, new FrameLayout.LayoutParams(-1, -1));

		LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.TopFrame);
		LinearLayout linearlayout1 = (LinearLayout) view.findViewById(R.id.MainLayout);
		// Alpha 120 out of 255 makes the background partly transparent.
		linearlayout1.getBackground().setAlpha(120);

		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(-1, -1);
		layoutparams.weight = 1.0F;
		PageIntent pageintent = findIntent("sgxg");
		FundPageBase orderpanel = new NewStockView(context, pageintent);
		orderpanel.startLoading();
		linearlayout.addView(orderpanel.getRootView(), layoutparams);

		DetailPanel newsdetailview = new DetailPanel(context, null);
		// Header height grows with fontScale while its text size shrinks: at fontScale 1.5 the
		// height is (int)(32 × 1.5) = 48 and the text size is 19 / 1.5 ≈ 12.67.
		newsdetailview.setHeaderSize((int) (32F * SessionState.fontScale), 19F / SessionState.fontScale);
		newsdetailview.hideExpandButton();

		LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(-1, -1);
		layoutparams1.weight = 1.5F;
		layoutparams1.setMargins(5, 0, 0, 10);
		linearlayout.addView(newsdetailview.getRootView(), layoutparams1);

		layoutparams = new LinearLayout.LayoutParams(-1, -1);
		layoutparams.weight = 1.2F;

		TransactionQueryTabs transactionquerytabs = new TransactionQueryTabs(context, intent);
		transactionquerytabs.setAssetWeight(1.5F);
		transactionquerytabs.buildTabs(18F / SessionState.fontScale, 3, 0);
		linearlayout1.addView(transactionquerytabs.getRootView(), layoutparams);

		// Each news list panel in the tabs sends its item selections to newsdetailview.
		ArrayList arraylist = transactionquerytabs.getNewsPageViews();
		for (int j = 0; j < arraylist.size(); j++) {
			((NewsListPanel) arraylist.get(j)).setItemListener(newsdetailview);
		}

		// This page builds no TransactionOperation, so the shared field is set to null rather than
		// left pointing at one from another page.
		SessionState.tradeState = null;
		return this;
	}

	public final void clearViews() {
		container.removeAllViews();
	}

	/**
	 * show builds the same layout whatever index it is given.
	 */
	public final BasePage showFirst() {
		return show(0);
	}

}
