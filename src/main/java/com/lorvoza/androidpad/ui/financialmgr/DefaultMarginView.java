/*
 * A SingleQueryPage that passes null for both constructor arguments.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import com.lorvoza.androidpad.ui.SingleQueryPage;

public final class DefaultMarginView extends SingleQueryPage {

	protected DefaultMarginView() {
		super(null, null);
	}
}
