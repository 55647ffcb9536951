/*
 * Receives the price text a user picks on TradingInfoPage.
 */
package com.lorvoza.androidpad.ui.transactions;

public interface PriceSelectionListener {
    public abstract void onPriceSelected(String price);
}
