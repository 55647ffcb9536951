package com.lorvoza.androidpad.ui.transactions;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The buy/sell panel shown as a popup.
 */
public class StockTradingActivity extends BasicActivity implements OnCheckedChangeListener {
	
	/**
	 * The view pager.
	 */
	private MyViewPager viewPager;	
	/**
	 * The buy trading panel.
	 */
	StockTradePanel buyPanel;
	/**
	 * The sell trading panel.
	 */
	StockTradePanel sellPanel;
	/**
	 * The page adapter.
	 */
	private ViewPagerAdapter pagerAdapter;
	
	/**
	 * The close button.
	 */
	private Button cancelButton;
	/**
	 * The header textview, hidden when both panels are offered as tabs.
	 */
	private TextView headerText9;
	/**
	 * The panel radio group.
	 */
	private RadioGroup tabRadioGroup;
	/**
	 * The first radio button.
	 */
	RadioButton firstRadioButton;
	/**
	 * The second radio button.
	 */
	RadioButton secondRadioButton;
	/**
	 * The indicator frame.
	 */
	private RelativeLayout indicatorFrame;
	/**
	 * Whether it's a buy or sell stock trade {when tradeMode = 1 it's a sell stock trade}.
	 */	
	private int tradeMode;
	
	/**
	 * The page indicator.
	 */
	private CirclePageIndicator pageIndicator;

	/**
	 * The stock code here.
	 */
	String stockCode;
	/**
	 * The quantity passed to the panels.
	 */
	private String quantity;
	
	/**
	 * Hides the soft keyboard of the given activity.
	 */
	static void hideSoftKeyboard(StockTradingActivity activity) {
		// "input_method" is the input method service; flags 1 and 2 are SHOW_IMPLICIT and
		// HIDE_NOT_ALWAYS.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
		if (imm.isActive()) {
			imm.toggleSoftInput(1, 2);
		}
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService("input_method"))
					.hideSoftInputFromWindow(focus.getWindowToken(), 2);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.stock_trading_activity);
		needsLoad = false;
		/* 委托交易面板 */
		viewPager = (MyViewPager) findViewById(R.id.ViewPager);
		cancelButton = (Button) findViewById(R.id.ButtonCancel);
		headerText9 = (TextView) findViewById(R.id.MainHeader);
		tabRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
		firstRadioButton = (RadioButton) findViewById(R.id.radio_button0);
		secondRadioButton = (RadioButton) findViewById(R.id.radio_button1);
		
		//Transactions panel size.
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.MainFrame);
		// The panel is 45% of SessionState.screenWidth wide and 75% of SessionState.screenHeight high;
		// 1280 gives 576 pixels.
		int width = (int)(SessionState.screenWidth * 0.45);
		int height = (int)(SessionState.screenHeight * 0.75);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		layout.setLayoutParams(params);
		
		indicatorFrame = (RelativeLayout) findViewById(R.id.indicatorFrame);
		indicatorFrame.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4F4F4F")));
		
		// Sizes are divided by fontScale, so a fontScale of 2.0 turns 20 into 10.
		firstRadioButton.setTextSize(20.0F / SessionState.fontScale);
		secondRadioButton.setTextSize(20.0F / SessionState.fontScale);
		headerText9.setTextSize(26.0F / SessionState.fontScale);
		
		/* The buy trading panel. */
		PageIntent pageIntentBuy = new PageIntent("buy", -1, "买入", "opt??");
		// Both panels are built with act "1"; only the name, id and title differ.
		pageIntentBuy.putExtra("act", "1");
		buyPanel = new StockTradePanel(this, pageIntentBuy);
		
		/* The sell trading panel. */
		PageIntent pageIntentSell = new PageIntent("sell", -2, "卖出", "opt??");
		pageIntentSell.putExtra("act", "1");
		sellPanel = new StockTradePanel(this, pageIntentSell);
		
		/* The page adapter. */
		List<View> views = new ArrayList<View>();
		// The buy view is page 0 and the sell view page 1; the 0 and 1 values used below follow
		// this order.
		views.add(buyPanel.getRootView());
		views.add(sellPanel.getRootView());
		pagerAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		
		/* The page indicator. */
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setFillColor(Color.WHITE);
		pageIndicator.setStrokeColor(Color.WHITE);
		pageIndicator.setPadding(0, 6, 0, 0);
		pageIndicator.setOnPageChangeListener(new TradingPageChangeListener(this));
		
		/* The page to show first. */
		Bundle bd = getIntent().getExtras();			
		// Without extras, stockCode and quantity stay null and are passed on as null.
		if (bd != null) {
			stockCode = bd.getString("c"); //Stock code.
			quantity = bd.getString("q");
		}
		// Without a "tp" extra only one side is offered. MMLB from "r" picks it: 1 means sell, any
		// other value or a missing one means buy. Swiping stays locked.
		if (bd == null || bd.getString("tp") == null) {
			
			tradeMode = ResponseParser.getIntParam(getIntent().getStringExtra("r"), "MMLB", 0);
			if(tradeMode==1){
				pageIndicator.setCurrentItem(1);
				sellPanel.setStockAndPrice(stockCode, quantity);
				headerText9.setText(getString(R.string.sell_header));
			}else{
				pageIndicator.setCurrentItem(0);
				buyPanel.setStockAndPrice(stockCode, quantity);
				headerText9.setText(getString(R.string.buy_header));
			}	
			viewPager.setTouchLocked(true);
		}else{
			// With "tp" both sides are offered as tabs, so swiping is allowed and the header gives
			// way to the radio group.
			viewPager.setTouchLocked(false);
			headerText9.setVisibility(View.GONE);
			tabRadioGroup.setVisibility(View.VISIBLE);
			// Checked before the listeners are attached, so this does not trigger
			// onCheckedChanged.
			firstRadioButton.setChecked(true);
			firstRadioButton.setOnCheckedChangeListener(this);
			secondRadioButton.setOnCheckedChangeListener(this);
			pageIndicator.setCurrentItem(0); //Default page is buy panel.			
			// In tab mode only the buy panel gets the stock code and quantity.
			buyPanel.setStockAndPrice(stockCode, quantity);
		}
		cancelButton.setOnClickListener(new TradingCloseClickListener(this));
	}

	@Override
	public final void onResponseText(byte[] data, boolean isMatcher, String rid) {
		//Place holder.
	}
		
	@Override
    public void onCheckedChanged(CompoundButton cb, boolean ischecked){
        if(ischecked){
        	// Each button's tag must be a String. "0" selects page 0 and any other value page 1.
        	if(((String) cb.getTag()).equals("0")){
        		pageIndicator.setCurrentItem(0);
        	}else{
        		pageIndicator.setCurrentItem(1);
        	}
        }
    }
		
}
