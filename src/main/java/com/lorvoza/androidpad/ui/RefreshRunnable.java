/*
 * Posted with a delay by the chart view to ask again for the current stock's quote.
 */
package com.lorvoza.androidpad.ui;

/**
 * Refresh runnable.
 */
final class RefreshRunnable implements Runnable {
    final StockChartInfoView owner;

    RefreshRunnable(StockChartInfoView activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        owner.requestQuote();
    }
}
