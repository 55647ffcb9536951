package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;

/**
 * Sliding drawer. Its children are the content (R.id.panelContent) and then the handle
 * (R.id.panelHandle, a TextView that shows the unread count), so the content sits on the left edge,
 * or the top one when the layout is vertical. Dragging, flinging or tapping the handle slides the
 * content in or out: PanelTouchListener and PanelGestureListener track the finger, PanelSlider
 * animates and PanelAnimationListener ends the slide.
 */
public class Panel extends LinearLayout
{
	PanelState state = PanelState.READY;

	/** True while the slide closes the content, that is, when it was visible as the slide began. */
	boolean reverse;

	float velocity;

	/** Edge the content slides from: 0 top, 1 bottom, 2 left, 3 right. */
	int direction;

	/** 1 slides along the y axis, 0 along the x axis. */
	int orientation;

	float offsetX;

	float offsetY;

	/** Content width and height, measured at each layout. */
	int sizeX;

	int sizeY;

	boolean linear;

	/** Milliseconds of a full-length slide. */
	int speed = 750;

	Interpolator interpolator;

	View handle;

	View contentView;

	final Runnable animationRunnable = new PanelSlider(this);

	final Animation.AnimationListener animationListener = new PanelAnimationListener(this);

	final PositionListener positionListener;

	final GestureDetector gestureDetector;

	private final PanelHandler handler = new PanelHandler(this);

	private PanelListener panelListener;

	public Panel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		PanelGestureListener gestureListener = new PanelGestureListener(this);
		positionListener = gestureListener;
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		orientation = getOrientation();
		direction = orientation == 1 ? 0 : 2;
		handle = findViewById(R.id.panelHandle);
		contentView = findViewById(R.id.panelContent);
		// The touch listener returns false, so the handle must take the gesture itself to get
		// the events after ACTION_DOWN.
		handle.setClickable(true);
		handle.setOnTouchListener(new PanelTouchListener(this));
		contentView.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		sizeX = contentView.getWidth();
		sizeY = contentView.getHeight();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Content just made visible for an opening slide is drawn outside its edge until the
		// animation starts, so it does not flash in place.
		if (state == PanelState.ABOUT_TO_ANIMATE && !reverse)
		{
			if (orientation == 1)
				canvas.translate(0, direction == 0 ? -sizeY : sizeY);
			else
				canvas.translate(direction == 2 ? -sizeX : sizeX, 0);
		}
		if (state == PanelState.TRACKING || state == PanelState.FLYING)
			canvas.translate(offsetX, offsetY);
		super.dispatchDraw(canvas);
	}

	static float clamp(float value, float min, float max)
	{
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Called when a slide has ended: tells the listener whether the content is now open or closed.
	 */
	static void finishSlide(Panel panel)
	{
		if (panel.panelListener == null)
			return;
		if (panel.reverse)
			panel.panelListener.onPanelClosed();
		else
			panel.panelListener.onPanelOpened(panel);
	}

	public final void setPanelListener(PanelListener listener)
	{
		panelListener = listener;
	}

	/**
	 * Slides the content out, if it is open and no slide is running.
	 */
	public final void close()
	{
		if (state == PanelState.READY && contentView.getVisibility() == View.VISIBLE)
		{
			reverse = true;
			state = PanelState.ABOUT_TO_ANIMATE;
			post(animationRunnable);
		}
	}

	public final void setCountText(String text)
	{
		((TextView) handle).setText(text);
	}

	/**
	 * Starts the unread hint: the handle blinks while the panel is closed and the count is not 0.
	 * Any thread may call it.
	 */
	public final void refresh()
	{
		handler.sendEmptyMessage(0);
	}

	/**
	 * Stops the unread hint. Any thread may call it.
	 */
	public final void reset()
	{
		handler.sendEmptyMessage(1);
	}

	final void prepareAnimation()
	{
		String count = ((TextView) handle).getText().toString();
		if (contentView.getVisibility() != View.VISIBLE && count.length() > 0 && !"0".equals(count))
		{
			AlphaAnimation blink = new AlphaAnimation(1F, 0.3F);
			blink.setDuration(600);
			blink.setRepeatMode(Animation.REVERSE);
			blink.setRepeatCount(Animation.INFINITE);
			handle.startAnimation(blink);
		}
	}

	final void finishAnimation()
	{
		handle.clearAnimation();
	}
}
