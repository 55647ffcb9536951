/*
 * Submit page for a fund order: once the fund has been queried it registers itself as the input
 * popup callback, so confirming there calls submitOrder. submitOrder checks that code and amount
 * are filled, builds a request query from function 35 plus code, ta code, amount and fund name,
 * and opens one of two confirm activities with request code 21.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;

import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;

/**
 * 基金交易提交面板
 */
public final class FundOpenSubmitPanel extends FundTradePage implements
		InputCallback {

	public FundOpenSubmitPanel(Context context, PageIntent pageIntent) {
		super(context, pageIntent);
	}

	@Override
	public final void onConfirm() {
		submitOrder();
	}

	@Override
	public final void onFundQueried() {
		InputPopup.getInstance().setCallback(this);
	}

	/**
	 * An empty code or amount only shows a toast. The inherited openAccountMode picks
	 * FundOpenAccoutConfirm; otherwise FundOperationConfirm gets the query together with xjzlMode.
	 */
	@Override
	public final void submitOrder() {
		if ("".equals(fundCodeText.getText().toString())) {
			StringUtils.showToast(this.context, "请输入基金代码");
		} else if ("".equals(this.sumText.getText().toString())) {
			StringUtils.showToast(this.context, "请输入金额");
		} else {
			String query;

			query = SessionState.buildRequestQuery(35);
			query = query + "&ofcode=" + this.fundCodeText.getText();
			query = query + "&tacode=" + this.taCode;
			query = query + "&orderamt=" + this.sumText.getText();
			query = query + "&fundname=" + this.fundNameText.getText();

			if(openAccountMode){
				Intent intent = new Intent();
				intent.putExtra("r", query);
				intent.putExtra(BasicActivity.keyPrefix, true);
				intent.putExtra("act", 2);
				intent.setClass(this.context, FundOpenAccoutConfirm.class);
				((BasicActivity) this.context).setPageListener(this);
				((BasicActivity) this.context).startActivityForResult(
						intent, 21);
			}else{
				Intent intent = new Intent();
				intent.putExtra("act", 2);
				intent.putExtra("r", query);
				intent.putExtra("xjzl", xjzlMode);
				intent.setClass(this.context, FundOperationConfirm.class);
				((BasicActivity) this.context).setPageListener(this);
				((BasicActivity) this.context).startActivityForResult(
						intent, 21);
			}	
			
		}
	}
}
