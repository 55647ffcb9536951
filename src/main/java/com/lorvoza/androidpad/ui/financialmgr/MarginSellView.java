/*
 * Margin trade form on MarginTradeBase that sets its title, available-amount label and red confirm
 * button in customizeForm and picks order-method arrays by market. After the confirm screen for
 * request 18 returns result 1, it calls refresh and puts the user back on the stock code entry,
 * with the input popup and main menu item 1.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;

import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.model.PageIntent;

public final class MarginSellView extends MarginTradeBase
{

    public MarginSellView(Context context1, PageIntent pageintent)
    {
        super(context1, pageintent);
    }

    @Override
    public final boolean handleActivityResult(int i, int j, Intent intent)
    {
        // canSubmit is reset for every request code and result before the switch, so the form can
        // submit again even when the confirm screen did not return 1.
        canSubmit = true;
        switch(i)
        {
        case 18:
            if(j == 1)
            {
                refresh();
                stockCodeEdit.requestFocus();
                InputPopup.getInstance().setEditText(stockCodeEdit);
                MainMenuPopup.getInstance().selectItem(1);
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    protected final void customizeForm()
    {
        availableLabelRes = com.lorvoza.androidpad.R.string.available_buy_number_1;
        headerText.setText(context.getString(com.lorvoza.androidpad.R.string.margin_buy));
        confirmBtn.setBackgroundResource(com.lorvoza.androidpad.R.drawable.red_zdf_btn);
    }

    @Override
    protected final void loadBuyMethods()
    {
        // Same market mapping as the buy form: "0" or "2" gives sz, "1" or "3" gives sh, anything
        // else other; unlike MarginBuyView, no input popup callback is registered here.
        if(!"0".equals(market) && !"2".equals(market))
        {
            if("1".equals(market) || "3".equals(market))
            {
                buyMethodValues = context.getResources().getStringArray(com.lorvoza.androidpad.R.array.sh_market_buy_methods_val);
                buyMethodLabels = context.getResources().getStringArray(com.lorvoza.androidpad.R.array.sh_market_bs_methods);
            } else
            {
                buyMethodValues = context.getResources().getStringArray(com.lorvoza.androidpad.R.array.other_market_buy_methods_val);
                buyMethodLabels = context.getResources().getStringArray(com.lorvoza.androidpad.R.array.other_market_bs_methods);
            }
        } else
        {
            buyMethodValues = context.getResources().getStringArray(com.lorvoza.androidpad.R.array.sz_market_buy_methods_val);
            buyMethodLabels = context.getResources().getStringArray(com.lorvoza.androidpad.R.array.sz_market_bs_methods);
        }
    }
}
