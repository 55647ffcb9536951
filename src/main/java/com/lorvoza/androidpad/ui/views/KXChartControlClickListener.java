/*
 * Routes a click on the chart control to its listener, using the touch point and state that the
 * control stored before the click. In crosshair mode, a click in the bottom strip inside the hit
 * area reports the chosen bar's date as a code. A click below the chart area asks to scroll to the
 * touch x, and a click on a zoom button zooms. Any other click toggles crosshair mode, sets the
 * group's paging to match and signals a cleared selection. When no click was recorded, it only
 * redraws.
 */
package com.lorvoza.androidpad.ui.views;

import android.view.View;

final class KXChartControlClickListener implements View.OnClickListener {
	final KXChartControlView controlView;

	KXChartControlClickListener(KXChartControlView chartControl) {
		this.controlView = chartControl;
	}

	@Override
	public final void onClick(View v) {
		if (this.controlView.clicked) {
			// The bottom strip is the last 100 pixels of the view height; the x test is strict, so
			// a touch exactly on the hit area's left or right edge falls through to the later
			// branches.
			if ((controlView.crosshairMode)
					&& (controlView.touchY > controlView.getHeight() - 100)
					&& (controlView.hitArea != null)
					&& (controlView.touchX > controlView.hitArea.left)
					&& (controlView.touchX < controlView.hitArea.right)) {
				if (this.controlView.listener != null) {
					// The list must be non-empty here: the last bar is the default, and an
					// in-range selected index replaces it.
					int dataIndex = this.controlView.dataList.size() - 1;
					if ((this.controlView.crosshairMode)
							&& (this.controlView.selectedIndex >= 0)
							&& (this.controlView.selectedIndex <= dataIndex))
						dataIndex = this.controlView.selectedIndex;
					KLineItem dataItem = (KLineItem) this.controlView.dataList
							.get(dataIndex);
					String code = "" + dataItem.getDate();
					KXChartControlListener codeListener = this.controlView.listener;
					int touchX = this.controlView.touchX;
					int touchY = this.controlView.touchY;
					codeListener.onCodeChanged(code);
					this.controlView.invalidate();
				}
			} else if (this.controlView.touchY > this.controlView.chartHeight) {
				if (this.controlView.listener != null) {
					KXChartControlListener scrollListener = this.controlView.listener;
					String title = this.controlView.title;
					scrollListener.onScrollTo(this.controlView.touchX);
				}
			} else {
				if ((this.controlView.leftButtonRect != null)
						&& (this.controlView.rightButtonRect != null)) {
					// The right button zooms with -1 and the left with 1; each returns at once, so
					// that click does not also toggle crosshair mode.
					if (this.controlView.rightButtonRect.contains(
							this.controlView.touchX, this.controlView.touchY)) {
						if (this.controlView.listener != null)
							this.controlView.listener.onZoom(-1);
						return;
					}
					if (this.controlView.leftButtonRect.contains(
							this.controlView.touchX, this.controlView.touchY)) {
						if (this.controlView.listener != null)
							this.controlView.listener.onZoom(1);
						return;
					}
				}

				// Crosshair mode toggles only when there are bars; with none it is forced off.
				if ((this.controlView.dataList != null)
						&& (this.controlView.dataList.size() > 0))
					this.controlView.crosshairMode = !this.controlView.crosshairMode;
				else {
					this.controlView.crosshairMode = false;
				}

				this.controlView.invalidate();

				if (this.controlView.groupView != null) {
					this.controlView.groupView
							.setViewPagerEnabled(this.controlView.crosshairMode);
				}

				if (this.controlView.listener != null) {
					KXChartControlListener selectionListener = this.controlView.listener;
					boolean checked = this.controlView.crosshairMode;
					selectionListener.onSelectionCleared();
				}
			}

		} else
			this.controlView.invalidate();
	}
}
