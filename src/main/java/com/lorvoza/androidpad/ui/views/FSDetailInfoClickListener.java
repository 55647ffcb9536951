/*
 * Handles clicks on a detail view split into twelve equal rows, using the touch position the view
 * stored before the click. A click in the bottom row switches the view mode by side: the left half
 * goes to mode 0 and the right half to mode 1. Elsewhere, in mode 0 with data present and the view
 * suspended, the click selects one of ten price rows and sends that row's price to the group view.
 * The view redraws at the end whatever branch ran.
 */
package com.lorvoza.androidpad.ui.views;

import android.view.View;
import com.lorvoza.androidpad.utils.StringUtils;

final class FSDetailInfoClickListener implements View.OnClickListener {
	final FSDetailInfoView detailView;

	FSDetailInfoClickListener(FSDetailInfoView detailView) {
		this.detailView = detailView;
	}

	@Override
	public final void onClick(View v) {
		final int rows = 12;
		// Integer division: a height of 600 gives 50-pixel rows, so the bottom row starts at 11 *
		// 50 = 550.
		final int rowHeight = this.detailView.getHeight() / rows;

		if (this.detailView.touchY >= (rows - 1) * rowHeight) {
			// getWidth() >> 1 is half the width; the left half returns to mode 0 only when depth
			// is shown, and the right half moves from mode 0 to mode 1.
			if (this.detailView.touchX < this.detailView.getWidth() >> 1) {
				if ((this.detailView.viewMode != 0) && (this.detailView.showDepth)) {
					this.detailView.viewMode = 0;
					this.detailView.invalidate();
				}
			} else {
				if (this.detailView.viewMode == 0) {
					this.detailView.viewMode = 1;
					this.detailView.invalidate();
				}
			}
		} else if ((this.detailView.viewMode == 0) && (this.detailView.hasData) && (this.detailView.isSuspended)) {
			// The scan takes the first row whose stored bottom is at or below the touch point, so
			// it needs rowBottoms to hold at least ten bottoms that grow with the row number. A
			// touch below row 9's bottom selects nothing.
			int row = 0;
			while (row < 10) {
				if (this.detailView.touchY <= this.detailView.rowBottoms[row]) {
					this.detailView.selectedRow = row;
					this.detailView.invalidate();

					if (this.detailView.groupView != null) {
						// Rows 0 to 4 map to sell levels 5 down to 1 and send event 0; rows 5 to 9
						// map to buy levels 1 to 5 and send event 1. An empty price sends nothing,
						// but the row stays selected.
						if (this.detailView.selectedRow == 0) {
							if (!StringUtils.isEmpty(this.detailView.sellLevel5Price))
								this.detailView.groupView.dispatchEvent(0, this.detailView.sellLevel5Price);
						} else {
							if (this.detailView.selectedRow == 1) {
								if (!StringUtils.isEmpty(this.detailView.sellLevel4Price))
									this.detailView.groupView.dispatchEvent(0, this.detailView.sellLevel4Price);
							} else {
								if (this.detailView.selectedRow == 2) {
									if (!StringUtils.isEmpty(this.detailView.sellLevel3Price))
										this.detailView.groupView.dispatchEvent(0, this.detailView.sellLevel3Price);
								} else {
									if (this.detailView.selectedRow == 3) {
										if (!StringUtils.isEmpty(this.detailView.sellLevel2Price))
											this.detailView.groupView.dispatchEvent(0, this.detailView.sellLevel2Price);
									} else {
										if (this.detailView.selectedRow == 4) {
											if (!StringUtils.isEmpty(this.detailView.sellLevel1Price))
												this.detailView.groupView.dispatchEvent(0, this.detailView.sellLevel1Price);
										} else {
											if (this.detailView.selectedRow == 5) {
												if (!StringUtils.isEmpty(this.detailView.buyLevel1Price))
													this.detailView.groupView.dispatchEvent(1, this.detailView.buyLevel1Price);
											} else {
												if (this.detailView.selectedRow == 6) {
													if (!StringUtils.isEmpty(this.detailView.buyLevel2Price))
														this.detailView.groupView.dispatchEvent(1, this.detailView.buyLevel2Price);
												} else {
													if (this.detailView.selectedRow == 7) {
														if (!StringUtils.isEmpty(this.detailView.buyLevel3Price))
															this.detailView.groupView.dispatchEvent(1, this.detailView.buyLevel3Price);
													} else {
														if (this.detailView.selectedRow == 8) {
															if (!StringUtils.isEmpty(this.detailView.buyLevel4Price))
																this.detailView.groupView.dispatchEvent(1, this.detailView.buyLevel4Price);
														} else {
															if ((this.detailView.selectedRow == 9) && (!StringUtils.isEmpty(this.detailView.buyLevel5Price)))
																this.detailView.groupView.dispatchEvent(1, this.detailView.buyLevel5Price);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Stop at the first match so that a lower row whose bottom is also below the
					// touch is not selected instead.
					break;
				}
				row++;
			}
		}

		// The view redraws after every click, whichever branch was taken.
		this.detailView.invalidate();
	}
}
