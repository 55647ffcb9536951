package com.lorvoza.androidpad.ui.pushmessage;

import android.view.View;

/**
 * ポップアップを閉じる兼用監視者
 */
final class PopupDismissListener implements View.OnClickListener {
    final PushMessageDetailView owner;

    PopupDismissListener(PushMessageDetailView view) {
        owner = view;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // popupWindow is null until onResponseData has run, so this click may come before any
        // popup exists.
        if (owner.popupWindow != null) {
            owner.popupWindow.dismiss();
        }
    }
}
