/*
 * An expandable list that, in edit mode, handles taps on a child row's delete icon and confirm
 * button itself before normal list handling sees the touch. A tap on the icon toggles that row's
 * confirm button. The adapter's selected child and callback holder record which single row is
 * showing its confirm button. A tap on a visible confirm button reports the row's group and child
 * positions to the OnDeleteListener. setEditMode and setDeleteListener must be called first, or
 * taps fall through to ordinary list behaviour.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.utils.AnimationCache;

public class CustExpandableListView extends ExpandableListView{
	/**
	 * Time of the last icon toggle, used as a 500 ms debounce so the toggle animations are not
	 * restarted by rapid repeat taps.
	 */
	private long lastActionTime = 0;
	private OnDeleteListener deleteListener;
	private boolean editMode = false;
	public CustExpandableListView(Context context) {
		super(context);
	}

	public CustExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public final void setDeleteListener(OnDeleteListener listener) {
		this.deleteListener = listener;
	}
	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Within 500 ms of a toggle, for example a tap 300 ms later, every event goes straight to
		// the default handling.
		if (System.currentTimeMillis()-this.lastActionTime < 500) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int itemPosition = pointToPosition(x, y);
			
			// pointToPosition gives an adapter position, but getChildAt takes an index among
			// visible children, so the first visible position is subtracted; positions with no
			// view give null, which the check below covers.
			ViewGroup item = (ViewGroup) this.getChildAt(itemPosition-getFirstVisiblePosition());
			Object tag = null;
			if (item != null) {
				tag = item.getTag();
			}
			
			// Only child rows tagged with a ChildViewHolder qualify, so group headers and untagged
			// views fall through.
			if (tag != null && tag instanceof ChildViewHolder) {
				ChildViewHolder holder = (ChildViewHolder) tag;
				if (this.editMode) {
					View deleteView = holder.deleteIcon;
					View confirmView = holder.deleteButton;
					
					// The tap counts as an icon hit only when the touch x lies within the icon's
					// left and right edges; y was already used to pick the row.
					if (deleteView != null && confirmView != null && x >= deleteView.getLeft() && x <= deleteView.getRight()) {
						//点击的是删除按钮
						
						MessageListAdapter adapter = (MessageListAdapter)this.getExpandableListAdapter();
						// The adapter must be a MessageListAdapter or this cast throws. A selected
						// child that differs from this row means its confirm button is hidden, so
						// this tap opens it.
						if (adapter.getSelectedChild() != holder.childPosition) {
							//显示删除确认按钮
							//恢复其他item状态
							ChildViewHolder otherHolder = adapter.getCallback();
							// The previous row's holder is reset first, so no more than one row
							// shows an active icon and confirm button.
							if (otherHolder != null) {
								otherHolder.deleteIcon.setBackgroundResource(R.drawable.remove);
								otherHolder.deleteButton.setVisibility(View.GONE);
							}
							
							deleteView.startAnimation(AnimationCache.getRotateIn());
							deleteView.setBackgroundResource(R.drawable.remove_actived);
							
							// The timestamp is set on both branches, so opening and closing both
							// start the debounce window.
							this.lastActionTime = System.currentTimeMillis();
							adapter.setSelectedChild(holder.childPosition);
							adapter.setCallback(holder);
							

							confirmView.startAnimation(AnimationCache.getScaleIn());
							confirmView.setVisibility(View.VISIBLE);
						}else{
							//隐藏删除确认按钮
							deleteView.startAnimation(AnimationCache.getRotateOut());
							deleteView.setBackgroundResource(R.drawable.remove);
							this.lastActionTime = System.currentTimeMillis();
							// -1 and a null callback mark that no row has its confirm button open.
							adapter.setSelectedChild(-1);
							adapter.setCallback(null);
							confirmView.startAnimation(AnimationCache.getScaleOut());
							confirmView.setVisibility(View.GONE);
						}
						
						
						// Returning false leaves the event with the child views instead of letting
						// the list intercept it.
						return false;
					}else{
						//判断是否点击的是确认按钮
						if (confirmView != null && confirmView.getVisibility() == View.VISIBLE && x >= confirmView.getLeft() && x <= confirmView.getRight()) {
							// Without a listener the confirm tap is still consumed, but nothing is
							// hidden or deleted.
							if (deleteListener != null) {
								//恢复删除按钮显示
								deleteView.setTag(Boolean.valueOf(false));
								confirmView.setVisibility(View.GONE);
								
								// The holder's stored positions are reported, not the touch
								// position, so the listener gets the row the button belongs to.
								deleteListener.onDelete(holder.groupPosition, holder.childPosition);
							}
							
							return false;
						}
					}
				}
			}

			
		}

		// Any other touch, or any touch outside edit mode, gets the standard expandable list
		// behaviour.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
