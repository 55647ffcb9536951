/*
 * A view that shows only a large centred text: the page key followed by a fixed message, or empty
 * text when the page intent is null.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.model.PageIntent;

public final class PlaceholderView extends BaseView {

    public PlaceholderView(Context context, PageIntent pageIntent) {
    	super(context, pageIntent);
        TextView textview = new TextView(context);
        textview.setTextSize(25F);
        textview.setText(pageIntent == null ? "" : pageIntent.key + ": 此功能尚未开放");
        // -1 is opaque white and 17 is Gravity.CENTER.
        textview.setTextColor(-1);
        textview.setGravity(17);
        rootView = textview;
    }

	@Override
	protected final void init() {
	}

	@Override
	public final View getRootView() {
        return rootView;
	}
}
