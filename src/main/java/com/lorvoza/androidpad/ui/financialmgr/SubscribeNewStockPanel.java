/*
 * Dialog for subscribing to several new stocks at once, one SingleStockPanel page per code. The
 * constructor splits the comma-separated "stks" extra into pages, sizes the dialog from the screen
 * and sets up a dropdown of subscription policies. Choosing a policy calls onScrolled, which
 * updates policyIndex and its label, relabels every page and clears their amounts. Either the
 * confirm button or the shared InputPopup's onConfirm calls submitApplication. That method checks
 * and joins the entered amounts, then opens SGBSubscribeNewStockConfirm with the request string
 * and the first page's available funds.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.DropDownTextView;
import com.lorvoza.androidpad.component.ScrollListener2;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter2;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubscribeNewStockPanel extends CommunicationView implements ViewPager.OnPageChangeListener, InputCallback, ScrollListener2{
	
	private final Button confirmButton;
	private final Button cancelButton;
	private final ViewPager stocksPager;
	private final TextView policyText;
	private final TextView amountText;
	private final DropDownTextView policyDropDown;
	/**
	 * Indexed by policyIndex; the chosen name is sent to the confirmation screen as the "policy"
	 * extra.
	 */
	private final String[] policyNames = {"自定义", "等资金", "自定义比例", "自定义资金"};
	private final LinearLayout circlesFrame;
	
	/**
	 * Holds the pages' root views for the pager adapter, in the same order as stockPanels.
	 */
	private List pageViewList;
	private List stockPanels;
	/**
	 * Current policy, starting at 0; it is sent as policyid and decides how submitApplication
	 * builds params.
	 */
	private int policyIndex;
	/**
	 * Stays null when the intent has no extras.
	 */
	private String stockCodes;
	
	private LinearLayout mainLayout;
	
	private String[] methodNames;
	
	public SubscribeNewStockPanel(Context context, PageIntent pi){
		super(context, R.layout.subscribe_new_stk, pi);
		confirmButton = (Button) findView(R.id.ButtonConfirm);
		cancelButton = (Button) findView(R.id.ButtonCancel);
		stocksPager = (ViewPager) findView(R.id.StocksViewPager);
		policyText = (TextView) findView(R.id.TextView04);
		amountText = (TextView) findView(R.id.TextView03);
		circlesFrame = (LinearLayout) findView(R.id.CirclesFrame);
		
		policyDropDown = (DropDownTextView) findView(R.id.DropDownText01);
		
		policyDropDown.setOptions(StringUtils.toList(policyNames));
		
		policyDropDown.setTextSize(18 / SessionState.fontScale);
		
		policyDropDown.setBackgroundResource(R.drawable.select);
		
		policyDropDown.setSelectionListener(this);
		
		confirmButton.setOnClickListener(new SubscribeSubmitListener(this));
		cancelButton.setOnClickListener(new PopupCloseListener2(this, context));
		
		// methodNames is indexed in step with the dropdown options, so onScrolled can show the
		// entry matching the chosen index.
		methodNames = context.getResources().getStringArray(R.array.apply_newstock_methods);
		
		policyText.setTextSize(22 / SessionState.fontScale);
		policyText.setText(methodNames[0]);
		
		if (pi.extras != null){
			stockCodes = pi.extras.getString("stks");
		}
		
		mainLayout = (LinearLayout) findView(R.id.MainLayout);
		
		// Derived sizes. For example, with screenWidth 1280 and screenHeight 720 the dialog is 800 by
		// 600.
		int dialogWidth = (int)(SessionState.screenWidth / 1.6);
		int dialogHeight = (int)(SessionState.screenHeight / 1.2);
		
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, dialogHeight));
		
		confirmButton.setTextSize(16 / SessionState.fontScale);
		cancelButton.setTextSize(16 / SessionState.fontScale);
		
		TextView tv = new TextView(context);
		// Only the first 3 shared text view ids are scaled in this layout.
		for (int i = 0; i < 3; i++){
			tv = (TextView) findView(ColumnConfig.textViewIds[i]);
			
			tv.setTextSize(18 / SessionState.fontScale);
		}
		
		// Set before the pages are built; loadStockPanels also starts each page with the labels
		// for policy 0.
		policyIndex = 0;
		
		loadStockPanels();
		
		// Replaces whatever callback the shared InputPopup held before, so finishing input here
		// ends up in onConfirm.
		InputPopup.getInstance().setCallback(this);
		
		((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
	}
	
	private void loadStockPanels(){
		pageViewList = new ArrayList();
		stockPanels = new ArrayList();
		// For example, "600000,000001" yields two pages, in that order.
		String[] codes = ResponseParser.split(stockCodes, ",");
		PageIntent intent;
		SingleStockPanel panel;
		for (int i = 0; i < codes.length; i++){
			intent = new PageIntent();
			intent.putExtra("s", codes[i]);
			panel = new SingleStockPanel(context, intent);
			panel.updateLabels(0);
			pageViewList.add(panel.getRootView());
			
			stockPanels.add(panel);
		}
		
		// With a single code no indicator is drawn here; onPageSelected draws one when a page is
		// selected.
		if (codes.length > 1){
			StringUtils.drawCircles(context, 0, codes.length, circlesFrame);
		}
		
		ViewPagerAdapter2 adapter = new ViewPagerAdapter2(pageViewList);
		stocksPager.setAdapter(adapter);
		
		stocksPager.setOnPageChangeListener(this);
	}

	@Override
	protected final void onResponseData(ResponseData resp, boolean hasExtra) {

	}

	/**
	 * Amounts are cleared because their meaning changes with the policy, such as shares versus a
	 * percentage.
	 */
	public final void onScrolled(int index) {
		policyIndex = index;
		
		policyText.setText(methodNames[index]);
		
		SingleStockPanel panel;
		for (Iterator it = stockPanels.iterator(); it.hasNext(); ){
			panel = (SingleStockPanel) it.next();
			panel.updateLabels(policyIndex);
			panel.clearAmount();
		}

	}

	/**
	 * Called when the shared InputPopup finishes input, so it follows the same path as the confirm
	 * button.
	 */
	public final void onConfirm() {
		submitApplication();

	}
	
	/**
	 * Appends the money unit to the amount.
	 */
	public final void showAmount(String amount){
		amountText.setText(amount + "元");
	}

	/**
	 * Returns only the first page's input, or null when there are no pages.
	 */
	public final CustEditText getEditText() {
		if (stockPanels != null && stockPanels.size() > 0){
			return ((SingleStockPanel)stockPanels.get(0)).getEditText();
		}
		return null;
	}

	public final void onPageScrollStateChanged(int arg0) {

	}

	public final void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public final void onPageSelected(int index) {
		StringUtils.drawCircles(context, index, stockPanels.size(), circlesFrame);
	}

	/**
	 * Builds the application request from the entered amounts and opens the
	 * confirmation screen.
	 */
	public final void submitApplication() {
		String params;
		
		boolean valid;
		// Policies 1 and 4 send empty params and always pass; all other policies require an amount
		// on each page.
		if (policyIndex == 1 || policyIndex == 4){
			params = "";
			valid = true;
		} else {
			
			params = "";
			valid = true;
			
			SingleStockPanel panel;
			for (int j = 0; j < stockPanels.size(); j++){
				panel = (SingleStockPanel) stockPanels.get(j);
				
				// For example, inputs "100" and "200" give ",100,200", which becomes "100,200"
				// after the leading comma is dropped. An empty input leaves an empty slot and
				// fails the check.
				params += "," + panel.getInput();
				if (panel.getInput().toString().equals("")){
					valid = false;
				}
			}
			
			// params is non-empty whenever at least one page exists, since each page adds a comma.
			if (!"".equals(params)){
				params = params.substring(1);
			}
		}
		
		// When validation fails, the error dialog 99 is shown and no confirmation screen opens.
		if (!valid){
			errorMessage = context.getString(R.string.invalid_param);
			SessionState.dialogMessage = errorMessage;
			
			this.showErrorDialog(99);
		} else {
			String fundsAvailable;
			// Funds come from the first page only and are null if its reply has not arrived. They
			// are "" when there are no pages.
			if (stockPanels.size() > 0){
				fundsAvailable = ((SingleStockPanel)stockPanels.get(0)).getFundsAvailable();
			} else {
				fundsAvailable = "";
			}
			
			// For example, policy 0, codes "600000,000001" and params "100,200" give
			// "...policyid=0&codes=600000,000001&<common params>&params=100,200".
			String r = "tc_mfuncno=3500&tc_sfuncno=15&markets=&policyid=" + policyIndex + "&codes=" + stockCodes + "&" + 
			SessionState.commonParams + "&params=" + params;
			
			Intent intent = new Intent();
			intent.putExtra("a", "subscribeconfirm");
			intent.putExtra("u", -1);
			intent.putExtra("r", r);
			intent.putExtra("w", "申购确认");
			intent.putExtra("money", fundsAvailable);
			intent.putExtra("policy", policyNames[policyIndex]);
			intent.setClass(context, SGBSubscribeNewStockConfirm.class);

			context.startActivity(intent);
		}
		
	}

}
