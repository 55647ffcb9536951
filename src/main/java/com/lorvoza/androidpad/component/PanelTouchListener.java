/*
 * Shifts touch coordinates for a Panel whose content is hidden. On ACTION_DOWN over GONE content,
 * it picks a one-step offset from orientation and direction. The next event scales that offset by
 * the panel size and reports it through positionListener, and later events are shifted by the
 * opposite amount. Every event then goes to the gesture detector, and an unconsumed ACTION_UP
 * posts the panel's animation.
 */
package com.lorvoza.androidpad.component;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener
{
	int offsetX;

	int offsetY;

	boolean dragging;

	final Panel panel;

	PanelTouchListener(Panel panel1)
	{
		panel = panel1;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		int action = event.getAction();
		if (action == 0)
		{
			offsetX = 0;
			offsetY = 0;
			if (panel.contentView.getVisibility() == 8)
			{
				if (panel.orientation == 1)
				{
					// With orientation 1 and direction 0, offsetY is -1, so a sizeY of 200 reports
					// -200 and later events shift by +200.
					offsetY = panel.direction != 0 ? 1 : -1;
				}
				else
				{
					offsetX = panel.direction != 2 ? 1 : -1;
				}
			}
			dragging = true;
		}
		else
		{
			if (dragging)
			{
				offsetX = offsetX * panel.sizeX;
				offsetY = offsetY * panel.sizeY;
				panel.positionListener.onPositionChanged(offsetX, offsetY);
				dragging = false;
				offsetX = -offsetX;
				offsetY = -offsetY;
			}
			event.offsetLocation(offsetX, offsetY);
		}
		if (!panel.gestureDetector.onTouchEvent(event) && action == 1)
			panel.post(panel.animationRunnable);
		// Returning false leaves the touch for other handlers.
		return false;
	}
}
