/*
 * Margin buy form built on MarginTradeBase. The constructor applies an optional title,
 * requestQuery and stock code from the page intent, then focuses numberEdit and opens the
 * keyboard. getRequestData adds a fixed bsflag to the base request, and loadBuyMethods fills the
 * order-method label and value arrays by market and registers this view as the input popup
 * callback.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;

import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;

public final class MarginBuyView extends MarginTradeBase
{

    public MarginBuyView(Context context, PageIntent pageintent)
    {
        super(context, pageintent);
        // Without extras, the title, requestQuery and prefilled code keep their defaults. Extra "s"
        // prefills the stock code when present.
        if(pageintent.extras != null)
        {
            String s = pageintent.extras.getString("s");
            headerText.setText(pageintent.group);
            requestQuery = pageintent.label;
            if(s != null)
                stockCodeEdit.setText(s);
        }
        numberEdit.requestFocus();
        // 0x10000000 is EditorInfo.IME_FLAG_NO_EXTRACT_UI, which keeps the keyboard from replacing
        // the screen with a full-screen editor.
        numberEdit.setImeOptions(0x10000000);
        numberEdit.setAnchorView(rootView);
        StringUtils.showKeyboard(context, numberEdit);
    }

    @Override
    public final Object getRequestData()
    {
        return (new StringBuilder(String.valueOf(super.getRequestData()))).append("&bsflag=").append("0B").toString();
    }

    @Override
    protected final void customizeForm()
    {
        availableLabelRes = com.lorvoza.androidpad.R.string.available_buy_number_1;
        cancelBtn.setVisibility(0);
    }

    @Override
    protected final void loadBuyMethods()
    {
        // Market "0" or "2" uses the sz arrays, "1" or "3" the sh arrays, and any other value,
        // null included, the other-market arrays; labels and values are always set together in the
        // same branch.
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
        InputPopup.getInstance().setCallback(this);
    }
}
