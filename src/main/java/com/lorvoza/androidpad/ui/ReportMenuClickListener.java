/*
 * Forwards clicks on the report panel's system button to showMenu, which opens or closes the menu
 * popup.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class ReportMenuClickListener
        implements android.view.View.OnClickListener {

    final ReportPanel owner;

    ReportMenuClickListener(ReportPanel reportPanel)
    {
        owner = reportPanel;
    }

    @Override
    public final void onClick(View view)
    {
        owner.showMenu();
    }
}
