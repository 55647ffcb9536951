/*
 * Callback for a selected text value and for three value strings, each paired with a colour.
 */
package com.lorvoza.androidpad.ui.views;

public abstract interface InfoUpdateListener
{
  public abstract void onTextSelected(String paramString);

  public abstract void onMaValues(String paramString1, int paramInt1, String paramString2, int paramInt2, String paramString3, int paramInt3);
}
