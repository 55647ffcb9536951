/*
 * Connects PreferencePage's interval seek bar to its label and stored value: the label follows
 * every move, while the value is applied only when the drag ends.
 */
package com.lorvoza.androidpad.ui;

import android.widget.SeekBar;

final class LabelSeekListener implements SeekBar.OnSeekBarChangeListener
{
  final PreferencePage owner;

  LabelSeekListener(PreferencePage paramPreferencePage)
  {
    this.owner = paramPreferencePage;
  }

  // the bar's progress is shown and stored with an offset of 5
  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    this.owner.intervalText.setText(String.format("%s", new Object[] { Integer.valueOf(paramInt + 5) }));
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    // For example, progress 10 is applied as "15"; the page is reached through a static method
    // that takes the value as a string.
    PreferencePage.applyRefreshInterval(String.valueOf(paramSeekBar.getProgress() + 5));
  }
}
