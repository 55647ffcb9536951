/*
 * Purchase form built on the shared fund trade page. Once a fund has been queried, the page
 * registers itself with the input popup, so both the popup's confirm and the confirm button lead
 * to submitOrder. submitOrder checks the code and amount, builds the order query and opens a
 * confirm screen. The base page handles that screen's result under request code 21.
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

public final class FundPurchasePage extends FundTradePage implements InputCallback {
	public FundPurchasePage(Context context, PageIntent pageInfo) {
		super(context, pageInfo);
	}

	@Override
	public final void onConfirm() {
		submitOrder();
	}

	@Override
	public final void onFundQueried() {
		// Registration waits until a fund query has finished, so the popup's confirm reaches this
		// page only after a fund is on screen.
		InputPopup.getInstance().setCallback(this);
	}

	@Override
	public final void submitOrder() {
        String request;
		// An empty code or an empty amount shows a toast and sends nothing.
		if ("".equals(fundCodeText.getText().toString()))
            StringUtils.showToast(context, "请输入基金代码");
        else if ("".equals(sumText.getText().toString()))
            StringUtils.showToast(context, "请输入金额");
        else {
            request = SessionState.buildRequestQuery(34);
            // Code, TA code and amount are appended in that order; taCode comes from the last
            // successful fund query.
            request = new StringBuilder(String.valueOf(request)).append("&ofcode=").append(fundCodeText.getText()).append("&tacode=").append(taCode).append("&orderamt=").append(sumText.getText()).toString();
            request = new StringBuilder(String.valueOf(request)).append("&fundname=").append(fundNameText.getText()).toString();
            // Open-account mode goes to the account-opening confirm screen; otherwise the normal
            // confirm screen also gets the XJZL flag.
            if (openAccountMode) {
                Intent intent = new Intent();
                intent.putExtra("r", request);
                intent.putExtra(BasicActivity.keyPrefix, true);
                intent.putExtra("act", 1);
                intent.setClass(context, FundOpenAccoutConfirm.class);
                ((BasicActivity) context).setPageListener(this);
                ((BasicActivity) context).startActivityForResult(intent, 21);
            } else {
            	Intent intent = new Intent();
                intent.putExtra("act", 1);
                intent.putExtra("r", request);
                intent.putExtra("xjzl", xjzlMode);
                intent.setClass(context, FundOperationConfirm.class);
                ((BasicActivity) context).setPageListener(this);
                ((BasicActivity) context).startActivityForResult(intent, 21);
            }
        }
	}
}
