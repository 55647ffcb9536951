/*
 * Handles the confirm button of the full-star-box dialog by unchecking the star the user just
 * checked.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.content.DialogInterface;

/**
 * スター満杯確認監視者
 */
final class StarFullConfirmListener implements
    DialogInterface.OnClickListener {
    final PushMessageDetailView owner;

    StarFullConfirmListener(PushMessageDetailView view) {
        owner = view;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ignoreCheckChange is normally still true from the touch, so this uncheck runs through
        // onCheckedChanged and stores a cleared star.
        owner.starCheckBox.setChecked(false);
    }
}
