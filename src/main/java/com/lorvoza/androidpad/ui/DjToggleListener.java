/*
 * Keeps the needDJ parameter inside PreferencePage.sysText in step with a switch, then saves the
 * whole string as setting 20.
 */
package com.lorvoza.androidpad.ui;

import android.widget.CompoundButton;

import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.data.SessionState;

final class DjToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final PreferencePage owner;

  DjToggleListener(PreferencePage paramPreferencePage)
  {
    this.owner = paramPreferencePage;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    PreferencePage localPreferencePage = this.owner;
    // A missing or empty string is seeded with "&needDJ=false" so setParam has a parameter string
    // to work on.
    if ((localPreferencePage.sysText == null) || (localPreferencePage.sysText.equals("")))
      localPreferencePage.sysText = "&needDJ=false";
    if (paramBoolean)
      localPreferencePage.sysText = ResponseParser.setParam(localPreferencePage.sysText, "needDJ", "true");
    else
      localPreferencePage.sysText = ResponseParser.setParam(localPreferencePage.sysText, "needDJ", "false");
    // The full parameter string is saved, not just the flag, so any other parameters already in
    // sysText are stored again with it.
    SessionState.getPreferences().setSetting(20, localPreferencePage.sysText);
  }
}
