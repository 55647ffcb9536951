/*
 * Click listener that holds a SliderPageNav and takes no action when clicked.
 */
package com.lorvoza.androidpad.component;

import android.view.View;

final class NavClickListener implements android.view.View.OnClickListener
{

	final SliderPageNav navgition;

	NavClickListener(SliderPageNav pagenavgation)
	{
		navgition = pagenavgation;
	}

	@Override
	public final void onClick(View v)
	{
	}
}
