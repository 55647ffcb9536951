/*
 * Events from the chart control: scroll to an x position, a code change, a cleared selection, a
 * zoom step and an info request for a bar index.
 */
package com.lorvoza.androidpad.ui.views;

public abstract interface KXChartControlListener
{
  public abstract void onScrollTo(int paramInt);

  public abstract void onCodeChanged(String paramString);

  public abstract void onSelectionCleared();

  public abstract void onZoom(int paramInt);

  public abstract void onInfoRequested(int paramInt);
}
