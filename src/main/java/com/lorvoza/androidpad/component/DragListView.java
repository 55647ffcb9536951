/*
 * List whose rows, through the DragListHolder stored as each row's tag, support a toggled delete
 * button and drag-to-reorder. onInterceptTouchEvent handles each touch-down: a tap on the delete
 * image opens or closes that row's delete button, and a tap on a visible delete button reports the
 * row to removeListener. A tap at or right of the row's itemImage starts a drag by placing a
 * bitmap snapshot of the row in a separate overlay window. While that overlay exists, onTouchEvent
 * moves it with the finger, scrolls the list near the edges and, on release, reports the start and
 * drop positions to moveListener. For 500 ms after a delete toggle, touch-downs get only default
 * handling.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.utils.AnimationCache;
import com.lorvoza.androidpad.utils.adapters.DragListAdapter;
import com.lorvoza.androidpad.utils.adapters.DragListHolder;

public class DragListView extends ListView {

	ItemClickListener eventListener;

    private ImageView dragView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int touchSlop;
    private int currentPosition;
    private int originPosition;
    /**
     * Distance from the touched point to the top of the row, kept so the overlay stays under the
     * finger at the same grip.
     */
    private int touchOffsetY;
    /**
     * Auto-scroll thresholds in list coordinates, set when a drag starts; moving above upperBound
     * or below lowerBound scrolls the list.
     */
    private int upperBound;
    private int lowerBound;
    /**
     * Difference between screen y and list y at touch-down, used to turn list y into the overlay
     * window's y.
     */
    private int rawOffsetY;
    private ItemSelectListener removeListener;
    private PositionListener moveListener;
    private long lastActionTime = 0;
    private int relativePosition = 1;
    private Context context;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        removeListener = null;
        moveListener = null;
    }

    public DragListView(Context context) {
        super(context);
        
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        removeListener = null;
        moveListener = null;
    }

    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }
    
    public final void setRemoveListener(ItemSelectListener listener) {
        removeListener = listener;
    }
    
    public final void setMoveListener(PositionListener listener) {
        moveListener = listener;
    }

    public final void setEventListener(ItemClickListener listener) {
    	eventListener = listener;
    }
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
    	if (System.currentTimeMillis() - lastActionTime < 500) {
    		return super.onInterceptTouchEvent(event);
    	}

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            int x = (int) event.getX();
            int y = (int) event.getY();
            currentPosition = pointToPosition(x, y);
            originPosition = currentPosition;
 			if (currentPosition == AdapterView.INVALID_POSITION) {
 				return super.onInterceptTouchEvent(event);
			}

            // getChildAt indexes visible children only: position 12 with first visible position 10
            // is child 2.
            int childIndex = currentPosition - getFirstVisiblePosition();
            ViewGroup item = (ViewGroup) getChildAt(childIndex);
            touchOffsetY = y - item.getTop();
            rawOffsetY = (int) (event.getRawY() - y);
            
            DragListHolder holder = (DragListHolder)item.getTag();
            if (holder != null) {
            	View titleImage = holder.deleteImage;
            	View titleButton = holder.deleteButton;
            	
            	if (titleImage != null && titleButton != null
            		&& x >= titleImage.getLeft() && x <= titleImage.getRight()) {
            		
		    		DragListAdapter adapter = (DragListAdapter) getAdapter();
	            	// The adapter stores the open row as a visible child index, so it is compared
	            	// with childIndex, not with the adapter position.
	            	if (adapter.getSelectedPosition() != childIndex) {	//item is removable
	            		// Closes the delete button left open on another row, so opening one row
	            		// closes the previously opened one.
	            		DragListHolder onDelete = adapter.getOnDeleteListener();
	            		if (onDelete != null) {
	            			onDelete.deleteImage.setBackgroundResource(R.drawable.remove);
	            			onDelete.deleteButton.setVisibility(View.GONE);
	            		}
	            		titleImage.startAnimation(AnimationCache.getRotateIn());
	            		titleImage.setBackgroundResource(R.drawable.remove_actived);
	            		lastActionTime = System.currentTimeMillis();
	            		adapter.setSelectedPosition(childIndex);
	            		adapter.setOnDeleteListener(holder);
	            		titleButton.startAnimation(AnimationCache.getScaleIn());
	            		titleButton.setVisibility(View.VISIBLE);
	            	} else {	//restore normal state
	            		// The same row was tapped again: close its delete button and clear the
	            		// adapter's record of it.
	            		titleImage.startAnimation(AnimationCache.getRotateOut());
	            		titleImage.setBackgroundResource(R.drawable.remove);
	            		lastActionTime = System.currentTimeMillis();
	            		adapter.setSelectedPosition(AdapterView.INVALID_POSITION);
	            		adapter.setOnDeleteListener(null);
	            		titleButton.startAnimation(AnimationCache.getScaleOut());
	            		titleButton.setVisibility(View.GONE);
	            	}
	            	// Returning false leaves the touch-down with the row's children rather than
	            	// claiming it for the list.
	            	return false;
				}
            	
            	//delete item
            	if (titleButton != null
            		&& titleButton.getVisibility() == View.VISIBLE 
            		&& x >= titleButton.getLeft() 
            		&& x <= titleButton.getRight()) {
            		
	            	if (removeListener != null) {
	            		titleImage.setTag(false);
	            		titleButton.setVisibility(View.GONE);
	            		
	            		removeListener.onItemSelected(originPosition);
					}
	            	return false;
            	}
            }
            
            if (holder != null) {
	        	View by = holder.itemImage;
	            // The drag handle area is everything from 10 px left of itemImage's left edge
	            // rightwards.
	            if (by != null && x > by.getLeft() - 10) {
	            	// With height 600, touchSlop 8 and y 100, upperBound is min(92, 200) = 92 and
	            	// lowerBound is max(108, 400) = 400, so a drag does not auto-scroll until the
	            	// finger passes either value.
	            	upperBound = Math.min(y - touchSlop, getHeight() / 3);
	            	lowerBound = Math.max(y + touchSlop, getHeight() * 2 / 3);

	            	// The near-opaque white background is applied only while the snapshot is
	            	// taken; afterwards the cache is disabled and the row is set to plain white.
	            	item.setDrawingCacheEnabled(true);
	            	item.setBackgroundColor(0xeeffffff);
	
	                Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
	                // Drops any overlay left from an earlier drag before adding the new one.
	                removeDragView();
	                
	            	Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	            	vibrator.vibrate(40);
	            	
	                windowParams = new WindowManager.LayoutParams();
	                windowParams.gravity = Gravity.TOP;
	                windowParams.x = 0;
	                // Places the overlay's top at the row's top in screen terms: list y minus the
	                // grip offset, plus the screen offset.
	                windowParams.y = y - touchOffsetY + rawOffsetY;
	
	                windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
	                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	                // The overlay can't take focus or touches, so the rest of the gesture keeps
	                // reaching this list.
	                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	                windowParams.format = PixelFormat.TRANSLUCENT;
	                windowParams.windowAnimations = 0;
	
	                ImageView img = new ImageView(getContext());
	                img.setImageBitmap(bitmap);
	                windowManager = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
	                windowManager.addView(img, windowParams);
	                dragView = img;
	                
	                Rect rect = new Rect();
	                dragView.getDrawingRect(rect);
	
	                item.setDrawingCacheEnabled(false);
	                item.setBackgroundColor(Color.WHITE);
	            }
	            
	            View ky = holder.topImage;
	            
	            // Rebound on every touch-down over a row with a holder, carrying that touch's
	            // adapter position.
	            ky.setOnClickListener(new DragClickListener(this, originPosition));
        	}

            return false;
        default:
            return super.onInterceptTouchEvent(event);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drag handling applies only while an overlay exists and the touch-down hit a row;
        // otherwise the list behaves normally.
        if (dragView != null && currentPosition != INVALID_POSITION) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                	int x = (int) event.getX();
                    int y = (int) event.getY();

                    if (dragView != null) {
                    	windowParams.alpha = 0.8f;
                        windowParams.x = 0;
                        windowParams.y = y - touchOffsetY + rawOffsetY;
                        windowManager.updateViewLayout(dragView, windowParams);
                    }

                    // Only the vertical position matters because x is fixed at 0, and positions
                    // between rows keep the last valid target.
                    int newPosition = pointToPosition(0, y);
                    if (newPosition != INVALID_POSITION) {
                        currentPosition = newPosition;
                    }

                    //滑动方向
                    int offset = 0;
                    // Shifts 32 px per move event: above upperBound the target row is pushed down,
                    // revealing earlier rows; below lowerBound it is pulled up.
                    if (y < upperBound) {
                    	offset = 32;
                    } else if (y > lowerBound) {
                    	offset = -32;
                    }
                    
                    int firstPosition = getFirstVisiblePosition();
                    relativePosition = currentPosition - firstPosition;
                    if (offset != 0) {
                    	View view = getChildAt(currentPosition - firstPosition);
                    	setSelectionFromTop(currentPosition, view.getTop() + offset);
                    }
                    
                    return true;

                case MotionEvent.ACTION_UP:
                	int top = (int) event.getY();
                    removeDragView();
                    
                    int different = pointToPosition(0, top);
                    if (different != INVALID_POSITION) {
                        currentPosition = different;
                    }
                    
                    // A drop above the first visible child goes to position 0, and a drop below
                    // the last visible child goes to the last adapter item.
                    if (top < getChildAt(0).getTop()) {
                    	currentPosition = 0;
                    } else if (top > getChildAt(getChildCount() - 1).getBottom()) {
                    	currentPosition = getAdapter().getCount() - 1;
                    }
                    
                    // For example, a row dragged from position 3 and released over position 5
                    // yields onPositionChanged(3, 5); releasing on its own row reports nothing.
                    if (currentPosition >= 0
                    		&& currentPosition < getAdapter().getCount()
                    		&& originPosition != currentPosition
                    		&& moveListener != null) {
                    	
                    	moveListener.onPositionChanged(originPosition, currentPosition);
                    }
                    
                    break;

                case MotionEvent.ACTION_CANCEL:
                    removeDragView();
                    break;
            }
            // Every event is consumed while dragging, including ones other than move, up and
            // cancel.
            return true;
        }
        
        return super.onTouchEvent(event);
    }
}
