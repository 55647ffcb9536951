/*
 * Reacts to slides on one action-column cell of a RecordTable, and only a leftward slide does
 * anything. If the row was not cancellable it shows a short error toast. Otherwise it flips the
 * cell's toggle and redraws its checked or unchecked icon to match.
 */
package com.lorvoza.androidpad.component;

import android.widget.Toast;

import com.lorvoza.androidpad.R;

final class DrawableTextClickListener implements DirectionListener {
	final RecordTable table;
	private final boolean checked;
	private final DrawableTextView drawableView;

	DrawableTextClickListener(RecordTable table, DrawableTextView view,
			boolean checked) {
		this.table = table;
		this.drawableView = view;
		this.checked = checked;
	}
	@Override
	public final void onDirectionChanged(SlideDirection direction) {
		switch (direction) {
		case TOP:
			break;
		case BOTTOM:
			break;
		case LEFT:
			if (!checked) {
				Toast.makeText(
						table.context,
						table.context.getResources().getString(
								R.string.apply_error_msg), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			drawableView.toggle();
			table.setCheckIcon(drawableView, drawableView.isToggled());
			break;
		case RIGHT:
			break;
		}
	}
}
