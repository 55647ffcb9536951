/*
 * Click handler for the min-price footer of TradingInfoPage. On each tap it reads minPriceText and
 * passes its current text to every registered PriceSelectionListener, in list order.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

import java.util.Iterator;

final class MinPriceClickListener implements android.view.View.OnClickListener {
	
	final TradingInfoPage owner;
	
	MinPriceClickListener(TradingInfoPage tradinginfopage) {
        super();
        this.owner = tradinginfopage;
    }

	@Override
	public void onClick(View view) {
		for (Iterator iterator = owner.listeners.iterator(); iterator.hasNext();)
            ((PriceSelectionListener)iterator.next()).onPriceSelected(owner.minPriceText
                                                                   .getText().toString());

    }
}
