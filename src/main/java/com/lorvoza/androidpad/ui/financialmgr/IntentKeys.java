package com.lorvoza.androidpad.ui.financialmgr;

/**
 * Extras handed to the fund pages' option screens.
 */
public final class IntentKeys {
	/**
	 * The menu id whose children FundQuerySelections offers (its "u" extra), as FundQueryPanel
	 * passes its own page kind.
	 */
	public static int querySelections;
}
