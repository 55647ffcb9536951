/*
 * ListView that sets listview_bg as its selector on each touch-down landing on a row; touches
 * between or below rows leave the selector as it was, and interception is still decided by the
 * default ListView logic.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvoza.androidpad.R;

public class CustListView extends ListView {

	public CustListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		switch (event.getAction() ) {
        case MotionEvent.ACTION_DOWN:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int itemNum = pointToPosition(x, y);
			if (itemNum != AdapterView.INVALID_POSITION) {
				setSelector(R.drawable.listview_bg);
			}
        }
		return super.onInterceptTouchEvent(event);
	}
}
