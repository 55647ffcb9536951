/*
 * Parcelable creator that rebuilds AutoScrollTextView.SavedState from a Parcel and allocates typed
 * arrays of it when Android restores state.
 */
package com.lorvoza.androidpad.component;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator
{

	@Override
	public final Object createFromParcel(Parcel in)
	{
		return new com.lorvoza.androidpad.component.AutoScrollTextView.SavedState(in);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new com.lorvoza.androidpad.component.AutoScrollTextView.SavedState[size];
	}
}
