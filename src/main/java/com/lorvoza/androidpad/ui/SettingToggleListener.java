/*
 * Saves a PreferencePage switch as setting 25, "1" when checked and "0" when not; nothing else
 * changes here.
 */
package com.lorvoza.androidpad.ui;

import android.widget.CompoundButton;

import com.lorvoza.androidpad.data.SessionState;

final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener
{
  final PreferencePage owner;

  SettingToggleListener(PreferencePage paramPreferencePage)
  {
    this.owner = paramPreferencePage;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    String str = paramBoolean ? "1" : "0";
    SessionState.getPreferences().setSetting(25, str);
  }
}
