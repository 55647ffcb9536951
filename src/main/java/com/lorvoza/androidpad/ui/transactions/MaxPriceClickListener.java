/*
 * Click handler for the max-price header of TradingInfoPage. On each tap it reads maxPriceText and
 * passes its current text to every registered PriceSelectionListener, in list order.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

import java.util.Iterator;

final class MaxPriceClickListener implements android.view.View.OnClickListener {
	
	final TradingInfoPage owner;
	
	MaxPriceClickListener(TradingInfoPage tradinginfopage) {
        super();
        this.owner = tradinginfopage;
    }

	@Override
	public void onClick(View view) {
		for (Iterator iterator = owner.listeners.iterator(); iterator.hasNext();)
            ((PriceSelectionListener)iterator.next()).onPriceSelected(owner.maxPriceText
                                                                   .getText().toString());

    }
}
