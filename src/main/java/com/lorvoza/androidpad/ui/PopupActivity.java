/*
 * Shows one of several panels inside a popup whose size is taken from SessionState's screen
 * dimensions. onCreate rebuilds a PageIntent from the launching intent's extras, picks a
 * CommunicationView by the PageIntent's key, and adds that view's root view to the content layout.
 * Focus changes move the shared InputPopup onto the current component's edit text. setStockCode is
 * forwarded only when the subscription panel is showing. A result code of 1 from a child activity
 * is passed back to this popup's own caller, and the popup then closes.
 */
package com.lorvoza.androidpad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.financialmgr.CollateralTransferConfirmPage;
import com.lorvoza.androidpad.ui.financialmgr.FundOpenAccountForm;
import com.lorvoza.androidpad.ui.financialmgr.MarginBuyView;
import com.lorvoza.androidpad.ui.financialmgr.MarginRepayTrade;
import com.lorvoza.androidpad.ui.financialmgr.StockPaymentPage;
import com.lorvoza.androidpad.ui.financialmgr.SubscribeNewStockPanel;
import com.lorvoza.androidpad.utils.StringUtils;

/**
 * 弹出式Activity
 */

public class PopupActivity extends BasicActivity{

	/**
	 * Built once in onCreate and handed to whichever component is created; its key decides that
	 * component.
	 */
	private PageIntent params;
	private LinearLayout contentLayout;
	/**
	 * Assigned by the key branches in onCreate; read by onWindowFocusChanged and setStockCode.
	 */
	private CommunicationView currentComponent;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Because the popup reports 1 and closes, a result of 1 travels up through each popup in a
		// chain of these activities.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	public final void setStockCode(String stockCode)
	{
		// Any other component ignores the code.
		if (currentComponent instanceof SubscribeNewStockPanel) {
			((SubscribeNewStockPanel)currentComponent).showAmount(stockCode);
		}
	}

	/**
	 * Left empty, so any reply delivered to the activity itself is dropped.
	 */
	@Override
	public final void onResponseText(byte[] response, boolean error, String message)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		LayoutInflater factory = LayoutInflater.from(this);
		final View rootView = factory.inflate(R.layout.empy_activity, null);
		// This is cleared before initWithContent runs, so the base setup already sees it as false.
		needsLoad = false;
		super.initWithContent(savedInstanceState, rootView);
		contentFrame.setBackgroundDrawable(null);

		Bundle bundle = getIntent().getExtras();

		String requestName = null, tipDesc = null, uniqKey = null;
		int tjsIndex = 0;

		if (bundle != null) {
			requestName = bundle.getString("a");
			tjsIndex = bundle.getInt("u");
			tipDesc = bundle.getString("r");
			uniqKey = bundle.getString("w");
			// The four-argument PageIntent is used only when the name, description and key strings
			// are all present, or a default one is used instead. tjsIndex comes back as 0 when "u"
			// is missing. The nested extras bundle is attached in both cases.
			if (requestName == null || tipDesc == null || uniqKey == null)
				params = new PageIntent();
			else
				params = new PageIntent(requestName, tjsIndex, uniqKey, tipDesc);

			Bundle bundle1 = bundle.getBundle(BasicActivity.keyPrefix);
			if (bundle1 != null) {
				params.extras = bundle1;
			}
		}
		else
			params = new PageIntent();

		// requestName is reused as a temporary. The "s", "stkName" and "stks" extras are copied
		// even when the extras bundle was null.
		requestName = getIntent().getStringExtra("s");
		if (requestName != null) {
			params.putExtra("s", requestName);
		}

		requestName = getIntent().getStringExtra("stkName");
		if (requestName != null) {
			params.putExtra("stkName", requestName);
		}

		requestName = getIntent().getStringExtra("stks");
		if (requestName != null) {
			params.putExtra("stks", requestName);
		}
		contentLayout = (LinearLayout)findViewById(R.id.ContentLayout);
		LinearLayout emptylayout = (LinearLayout)this.findViewById(R.id.EmptyFrame);
		// The content gets 6/11 of SessionState.screenHeight in height and the empty frame below it
		// the other 5/11. For example, 1100 gives heights of 600 and 500, and a screenWidth of 1800
		// gives a width of 1000.
		int width = (int) (SessionState.screenWidth / 1.8);
		int height = (int) (SessionState.screenHeight * 0.5454545454545454);
		LinearLayout.LayoutParams   linearParams01 =new LinearLayout.LayoutParams(width, height);
		linearParams01.gravity = Gravity.TOP;
		contentLayout.setLayoutParams(linearParams01);
		height = (int) (SessionState.screenHeight * 0.45454545454545453);
		LinearLayout.LayoutParams   emptylayoutParams =new LinearLayout.LayoutParams(width, height);
		emptylayout.setLayoutParams(emptylayoutParams);

		// Only the "applynewstk" and "newscontent" branches replace the default 6/11 sizing.
		if (params.key.equals("buytorepay"))
		{
			currentComponent = new MarginBuyView(this, params);
		}
		else if (params.key.equals("stocktorepay"))
		{
			currentComponent = new MarginRepayTrade(this, params);
		}
		else if (params.key.equals("stockpayment"))
		{
			currentComponent = new StockPaymentPage(this, params);
			((StockPaymentPage)currentComponent).applyTextSizes();
		}
		else if (params.key.equals("openaccount"))
		{
			currentComponent = new FundOpenAccountForm(this, params);
			// The form is registered as the InputPopup callback before it starts loading. The
			// collateral branch below clears that callback instead.
			InputPopup.getInstance().setCallback((FundOpenAccountForm) currentComponent);
			((FundOpenAccountForm) currentComponent).startLoading();
		}
		else if (params.key.equals("collateraltransfer"))
		{
			InputPopup.getInstance().releaseCallback();
			currentComponent = null;
			currentComponent = new CollateralTransferConfirmPage(this, params);
		}
		else if (params.key.equals("applynewstk"))
		{
			currentComponent = new SubscribeNewStockPanel(this, params);

			// Larger box for subscriptions: a screenWidth of 1500 and a screenHeight of 1000 give 1000
			// by 600.
			width = (int) (SessionState.screenWidth / 1.5);
			height = (int) (SessionState.screenHeight * 0.6);
			linearParams01 = new LinearLayout.LayoutParams(width, height);
			// The default layout above only sets top gravity; here the margins are also zeroed.
			linearParams01.setMargins(0, 0, 0, 0);
			contentLayout.setLayoutParams(linearParams01);
		}
		else if(params.key.equals("newscontent"))
		{
			// The news box is taller, at 9/11 of screenHeight with a 50 pixel top margin. For
			// example, 1100 gives a height of 900.
			width = (int) (SessionState.screenWidth/1.8);
			height = (int) (SessionState.screenHeight * 0.8181818181818181);
			linearParams01 =new LinearLayout.LayoutParams(width, height);
			linearParams01.setMargins(0, 50, 0, 0);
			contentLayout.setLayoutParams(linearParams01);
			// The panel receives params as its callback, hides its expand button and shows its
			// cancel button. It starts loading before it is stored as the current component.
			DetailPanel panel = new DetailPanel(this, params);
			panel.setCallback(params);
			panel.hideExpandButton();
			panel.showCancelButton();
			panel.startLoading();
			currentComponent = panel;
		}
		contentLayout.addView(currentComponent.getRootView());

		// The system keyboard starts hidden; onWindowFocusChanged shows the InputPopup in its
		// place.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The InputPopup is hidden on every focus change. It reappears only when focus is gained
		// and the component has an edit text, and the system keyboard is hidden for that field
		// first.
		InputPopup.getInstance().hide();

		if (currentComponent.getEditText() != null)
		{
			StringUtils.hideKeyboard(this, currentComponent.getEditText());
			if (hasFocus)
				InputPopup.getInstance().show(this, currentComponent.getRootView(), currentComponent.getEditText());
		}
	}
}
