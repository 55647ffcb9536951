/*
 * Single-method callback that receives a view when a click is reported for it.
 */
package com.lorvoza.androidpad.ui.views;

import android.view.View;

public abstract interface ViewClickCallback
{
  public abstract void onViewClick(View paramView);
}
