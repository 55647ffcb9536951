/*
 * Single-method callback that reports a selected item as an integer and a string.
 */
package com.lorvoza.androidpad.ui.views;

public abstract interface IntStringCallback
{
  public abstract void onItemSelected(int paramInt, String paramString);
}
