package com.lorvoza.androidpad.ui.pushmessage;

import android.view.View;

/**
 * 更多链接监听器
 */
final class MoreLinkClickListener implements View.OnClickListener {
    final PushMessageDetailView owner;
    

    MoreLinkClickListener(PushMessageDetailView view) {
        this.owner = view;
    }

    @Override
    public final void onClick(View view) {
        // Attached only for messages whose msg_type starts with "1". bindMessage stores their url
        // in requestQuery first.
        owner.startLoading();
    }
}
