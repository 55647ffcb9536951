/*
 * Binds PreferencePage's lock interval seek bar: the label shows the raw progress on every move,
 * and the progress is saved as setting 38 only when the drag ends.
 */
package com.lorvoza.androidpad.ui;

import android.widget.SeekBar;

import com.lorvoza.androidpad.data.SessionState;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  final PreferencePage owner;

  SeekBarListener(PreferencePage paramPreferencePage)
  {
    this.owner = paramPreferencePage;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Unlike LabelSeekListener there is no offset, so progress 0 shows and stores 0.
    this.owner.lockIntervalText.setText(String.format("%s", new Object[] { Integer.valueOf(paramInt) }));
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
    SessionState.getPreferences().setSetting(38, String.valueOf(paramSeekBar.getProgress()));
  }
}
