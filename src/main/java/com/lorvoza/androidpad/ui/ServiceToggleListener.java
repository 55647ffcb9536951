/*
 * Turns a switch into "1" or "0", copies it into SessionState.lastStock, saves it as setting 10,
 * then starts or stops the RefreshScheduler singleton to match.
 */
package com.lorvoza.androidpad.ui;

import android.widget.CompoundButton;

import com.lorvoza.androidpad.component.RefreshScheduler;
import com.lorvoza.androidpad.data.SessionState;

final class ServiceToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final PreferencePage owner;

  ServiceToggleListener(PreferencePage paramPreferencePage)
  {
    this.owner = paramPreferencePage;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    String str;
    if (paramBoolean)
      str = "1";
    else
      str = "0";
    // Both the session field and the stored setting are updated before the scheduler changes
    // state.
    SessionState.lastStock = str;
    SessionState.getPreferences().setSetting(10, str);
    if (paramBoolean)
      RefreshScheduler.getInstance().start();
    else
      RefreshScheduler.getInstance().stop();
  }
}
