package com.lorvoza.androidpad.ui.pushmessage;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 詳細ジェスチャー監視者
 */
final class DetailGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Every override defers to SimpleOnGestureListener, whose boolean callbacks return false. This
	 * listener therefore consumes no gesture on the content frame.
	 */
	final PushMessageDetailView owner;

	DetailGestureListener(PushMessageDetailView view) {
		owner = view;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.SimpleOnGestureListener#onDoubleTap(android
	 * .view.MotionEvent)
	 */
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		return super.onDoubleTap(e);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.GestureDetector.SimpleOnGestureListener#onDown(android
	 * .view.MotionEvent)
	 */
	@Override
	public final boolean onDown(MotionEvent e) {
		// Returning false here makes GestureDetector.onTouchEvent return false for the down event.
		// ContentTouchListener then leaves that event unconsumed.
		return super.onDown(e);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view
	 * .MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.SimpleOnGestureListener#onLongPress(android
	 * .view.MotionEvent)
	 */
	@Override
	public final void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.SimpleOnGestureListener#onScroll(android
	 * .view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.view.GestureDetector.SimpleOnGestureListener#onSingleTapUp(android
	 * .view.MotionEvent)
	 */
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
}
