/*
 * Closes the message detail popup when its close image is tapped. The owner's context must be a
 * MainFrame activity, because onClick casts it to that type before calling hideMsgPopup.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.view.View;

import com.lorvoza.androidpad.MainFrame;

/**
 * 收缩监听器
 */
final class CloseClickListener implements View.OnClickListener {
    final PushMessageDetailView owner;

    CloseClickListener(PushMessageDetailView view) {
        owner = view;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        ((MainFrame) owner.context).hideMsgPopup();
    }
}
