/*
 * Copies SubscribeRedeemView's secuId, the value also shown as the maximum, into its quantity
 * field; a null secuId leaves it unchanged.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class EftAllClickListener implements View.OnClickListener {

	final SubscribeRedeemView eftview;

	EftAllClickListener(SubscribeRedeemView view) {
		eftview = view;
	}

	@Override
	public final void onClick(View view) {
		if (eftview.secuId != null)
			eftview.numberInput.setText(eftview.secuId);
	}
}
