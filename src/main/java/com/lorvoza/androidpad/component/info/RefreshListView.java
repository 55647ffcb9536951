/*
 * ListView whose touch handling drives pull-to-refresh at both ends, keeping all gesture state in
 * fields of the owning SortableRefreshView. A press records the y position. A move picks the
 * header (direction -1, when pulling down at the top) or the footer (direction 1, when pulling up
 * at the bottom), moves refreshState between 1, 0 and 3 against a damped threshold and pads the
 * chosen view. A release fires onRefresh in state 0. Every change to refreshState is followed by a
 * call to updateHeaderViews, and nothing here runs when the owner has no refresh listener.
 */
package com.lorvoza.androidpad.component.info;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

final class RefreshListView extends ListView
{
    /**
     * owner.scrollState is used here as the anchor y coordinate that pull distances are measured
     * from.
     */
    final SortableRefreshView owner;

    RefreshListView(SortableRefreshView sortablerefreshview, Context context)
    {
        super(context);
        owner = sortablerefreshview;
    }

    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        if (owner.refreshListener != null)
        {
            int i;
            switch (motionevent.getAction())
            {
            // On a press (ACTION_DOWN) the touch y becomes the anchor.
            case 0:
                owner.scrollState = (int)motionevent.getY();
                return super.onTouchEvent(motionevent);

            // On release, state 1 goes to 3 and state 0 goes to 2 and fires onRefresh with the
            // direction; states 2 and 4 are left as they are. The direction and arrow flag are
            // reset in every case.
            case 1:
                if (owner.refreshState != 2 && owner.refreshState != 4)
                {
                    if (owner.refreshState == 1)
                    {
                        owner.refreshState = 3;
                        owner.updateHeaderViews();
                    }
                    if (owner.refreshState == 0)
                    {
                        owner.refreshState = 2;
                        owner.updateHeaderViews();
                        if (owner.refreshListener != null)
                            owner.refreshListener.onRefresh(owner.pendingDirection);
                    }
                }
                owner.pendingDirection = 0;
                owner.arrowFlipped = false;
                break;

            case 2:
                i = (int)motionevent.getY();
                // No movement, or movement toward a disabled end, falls straight through to normal
                // list handling.
                if (i == owner.scrollState || i > owner.scrollState && !owner.headerEnabled || i < owner.scrollState && !owner.footerEnabled)
                    return super.onTouchEvent(motionevent);
                // Pulling down at the top selects the header, pulling up at the bottom selects the footer
                if (i > owner.scrollState && owner.firstVisibleItem <= 1 && owner.pendingDirection != -1)
                {
                    if (!owner.headerEnabled)
                        return super.onTouchEvent(motionevent);
                    // Switching from the footer to the header first puts the state at 3.
                    if (owner.pendingDirection == 1)
                    {
                        owner.refreshState = 3;
                        owner.updateHeaderViews();
                    }
                    owner.pendingDirection = -1;
                    // This branch runs only when the direction changes, because its test excludes
                    // the current direction; re-anchoring makes the pull start from here.
                    owner.scrollState = i;
                } else
                if (i < owner.scrollState && owner.firstVisibleItem + owner.visibleItemCount >= -1 + owner.totalItemCount && owner.pendingDirection != 1)
                {
                    if (!owner.footerEnabled)
                        return super.onTouchEvent(motionevent);
                    if (owner.pendingDirection == -1)
                    {
                        owner.refreshState = 3;
                        owner.updateHeaderViews();
                    }
                    owner.pendingDirection = 1;
                    owner.scrollState = i;
                }
                // The drag distance is damped by a factor of 3 before it is compared with the view height
                if (owner.refreshState != 2 && owner.refreshState != 4)
                    if (owner.pendingDirection == -1)
                    {
                        if (owner.refreshState == 0)
                        {
                            // Keeps the list pinned to its top while the header is pulled.
                            setSelection(0);
                            // State 0 falls back to 1 once the damped pull drops under the header
                            // height, or to 3 when the pull reaches zero or below.
                            if ((i - owner.scrollState) / 3 < owner.headerHeight && i - owner.scrollState > 0)
                            {
                                owner.refreshState = 1;
                                owner.updateHeaderViews();
                            } else
                            if (i - owner.scrollState <= 0)
                            {
                                owner.refreshState = 3;
                                owner.updateHeaderViews();
                            }
                        }
                        if (owner.refreshState == 1)
                        {
                            setSelection(0);
                            // Example: a headerHeight of 60 needs a raw pull of 180px, since 180 /
                            // 3 = 60, to enter state 0 and flip the arrow.
                            if ((i - owner.scrollState) / 3 >= owner.headerHeight)
                            {
                                owner.refreshState = 0;
                                owner.arrowFlipped = true;
                                owner.updateHeaderViews();
                            } else
                            if (i - owner.scrollState <= 0)
                            {
                                owner.refreshState = 3;
                                owner.updateHeaderViews();
                            }
                        }
                        // From state 3 any positive pull goes back to state 1, so the header can
                        // be drawn out again within the same gesture.
                        if (owner.refreshState == 3 && i - owner.scrollState > 0)
                        {
                            owner.refreshState = 1;
                            owner.updateHeaderViews();
                        }
                        if (owner.refreshState == 1)
                            owner.headerView.setPadding(0, -1 * owner.headerHeight + ((i - owner.scrollState) / 3), 0, 0);
                        if (owner.refreshState == 0)
                            owner.headerView.setPadding(0, (i - owner.scrollState) / 3 - owner.headerHeight, 0, 0);
                    } else
                    if (owner.pendingDirection == 1)
                    {
                        if (owner.refreshState == 0)
                        {
                            setSelection(-1 + owner.totalItemCount);
                            if ((owner.scrollState - i) / 3 < owner.footerHeight && owner.scrollState - i > 0)
                            {
                                owner.refreshState = 1;
                                owner.updateHeaderViews();
                            } else
                            if (owner.scrollState - i <= 0)
                            {
                                owner.refreshState = 3;
                                owner.updateHeaderViews();
                            }
                        }
                        if (owner.refreshState == 1)
                        {
                            setSelection(-1 + owner.totalItemCount);
                            if ((owner.scrollState - i) / 3 >= owner.footerHeight)
                            {
                                owner.refreshState = 0;
                                owner.arrowFlipped = true;
                                owner.updateHeaderViews();
                            } else
                            if (owner.scrollState - i <= 0)
                            {
                                owner.refreshState = 3;
                                owner.updateHeaderViews();
                            }
                        }
                        if (owner.refreshState == 3 && owner.scrollState - i > 0)
                        {
                            owner.refreshState = 1;
                            owner.updateHeaderViews();
                        }
                        if (owner.refreshState == 1)
                            owner.footerView.setPadding(0, -1 * owner.footerHeight + ((owner.scrollState - i) / 3), 0, 0);
                        if (owner.refreshState == 0)
                            owner.footerView.setPadding(0, (owner.scrollState - i) / 3 - owner.footerHeight, 0, 0);
                    }
                break;

            default:
                break;
            }
        }
        // Every path ends in the ListView handler, so normal scrolling goes on alongside the pull
        // handling.
        return super.onTouchEvent(motionevent);
    }
}
