/*
 * Draws its own text string at a horizontal offset that grows by half a pixel per frame, giving a
 * marquee that a click starts or stops. onDraw both paints and advances the offset, then calls
 * invalidate() to request the next frame, so the animation runs only while scrolling stays true.
 * The offset wraps from scrollEnd back to scrollStart, and a positive maxLoops caps the number of
 * wraps. The offset and the running flag are carried through SavedState when the view's state is
 * saved and restored.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AutoScrollTextView extends TextView implements View.OnClickListener {
	
	public static final String TAG = AutoScrollTextView.class.getSimpleName();
	/**
	 * Static, so every instance of this view adds to and checks the same wrap count.
	 */
	private static int scrollLoops = 0;
	
	private float scrollStart = 0;
	private float textOffset = 0;
	private float scrollOffset = 0;
	private int maxLoops;	/***< 0 loops indefinitely */
	private float baseY = 0;
	private float baseX = 0;
	private float scrollEnd = 0;
	public boolean scrolling = false;
	private Paint paint = getPaint();
	private String text = "";
	
	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Flipping the flag and invalidating is enough to restart the draw loop, because onDraw
		// keeps invalidating only while scrolling is true.
		if (scrolling) 	{
			scrolling = false;
			invalidate();
		} else {
			scrolling = true;
			invalidate();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawText(text, baseX - scrollOffset, baseY, paint);
		
		// With maxLoops 2 the counter goes 0, 1, 2 across wraps, and scrolling stops when the
		// third wrap makes it 3; with maxLoops 0 the counter never moves, so 0 <= 0 keeps
		// scrolling.
		if (scrolling && (scrollLoops <= maxLoops )) {
			scrollOffset += 0.5;
			if (scrollOffset > scrollEnd) {
				scrollOffset = scrollStart;
				if (maxLoops > 0) {
					scrollLoops++;
						if (scrollLoops > maxLoops) {
							scrolling = false;
						}
					}
				}
			invalidate();
		}
		
	}
	
	/**
	 * Save scrollOffset and scrolling as they are important instance states
	 */
    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        ss.scrollOffset = scrollOffset;
        ss.scrolling = scrolling;
        return ss;
    }
    
    /**
     * Restore scrollOffset and state of scrolling.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            scrollOffset = ss.scrollOffset;
            scrolling = ss.scrolling;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Saved instance state.
     */
    public static class SavedState extends BaseSavedState {
    	public boolean scrolling = false;
    	public float scrollOffset = 0;
    	
		SavedState(Parcelable superState) {
			super(superState);
		}

		
		SavedState(Parcel in) {
			super(in);
			boolean[] scrollingBool = new boolean[1];
			// Values must be read in the order writeToParcel wrote them: the flag as a one-element
			// boolean array, then the offset.
			in.readBooleanArray(scrollingBool);
			scrolling = scrollingBool[0];
			scrollOffset = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			boolean[] scrollingBool = {scrolling};
			dest.writeBooleanArray(scrollingBool);
			dest.writeFloat(scrollOffset);
		}

        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    }
}
