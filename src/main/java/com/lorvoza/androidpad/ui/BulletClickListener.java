/*
 * Swaps the bullet button for the news content: the button is removed from layout and the root
 * view of the owner's news view is made visible.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class BulletClickListener
        implements android.view.View.OnClickListener {

    final F10View owner;

    BulletClickListener(F10View f10View)
    {
        owner = f10View;
    }

    @Override
    public final void onClick(View view)
    {
        owner.bulletButton.setVisibility(View.GONE);
        owner.newsView.getRootView().setVisibility(View.VISIBLE);
    }
}
