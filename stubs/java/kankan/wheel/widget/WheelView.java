// Stand-in for the kankan wheel picker (stubs/; no served package): the wheel itself.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of a fixed width: the current item in the middle of five rows, the others
 * dimmed. Dragging moves the current item by one per row height. Measured, it asks for the width
 * it was made with, or that of its widest row with the row's padding when more (less only when its
 * parent has less), and the height of its rows.
 */
public class WheelView extends LinearLayout {
    private static final int ROWS = 5;
    private ListWheelAdapter adapter;
    private final List<OnWheelChangedListener> changeListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> dragListeners = new ArrayList<OnWheelScrollListener>();
    private int current;
    private float downY;
    private int downItem;

    public WheelView(Context context, int width) {
        super(context);
        setOrientation(VERTICAL);
        setMinimumWidth(width);
        setBackgroundColor(Color.WHITE);
    }

    public void setViewAdapter(ListWheelAdapter adapter) {
        this.adapter = adapter;
        current = Math.max(0, Math.min(current, adapter.getItemsCount() - 1));
        fill();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changeListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        dragListeners.add(listener);
    }

    /** The current item. */
    public int getCurrentItem() {
        return current;
    }

    /** Makes item, held within the list, the current item; 0 goes back to the first item. */
    public void setCurrentItem(int item) {
        item = Math.max(0, Math.min(item, adapter == null ? 0 : adapter.getItemsCount() - 1));
        if (item != current) {
            current = item;
            fill();
            for (OnWheelChangedListener listener : changeListeners) {
                listener.onChanged(item);
            }
        }
    }

    private void fill() {
        removeAllViews();
        for (int i = current - ROWS / 2; i <= current + ROWS / 2; i++) {
            int count = adapter == null ? 0 : adapter.getItemsCount();
            // a row above or below the list is an item row left blank: one row high, as the others
            View row = count > 0 ? adapter.getItem(Math.max(0, Math.min(i, count - 1)), null, this) : new TextView(getContext());
            row.setVisibility(i >= 0 && i < count ? VISIBLE : INVISIBLE);
            row.setAlpha(i == current ? 1f : 0.4f);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMinimumWidth();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(width, widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rowHeight = Math.max(1, getHeight() / ROWS);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downItem = current;
            for (OnWheelScrollListener listener : dragListeners) {
                listener.onScrollingStarted();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setCurrentItem(downItem - Math.round((event.getY() - downY) / rowHeight));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            for (OnWheelScrollListener listener : dragListeners) {
                listener.onScrollingFinished(this);
            }
        }
        return true;
    }
}
