package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.widget.CompoundButton;

import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.services.PushService;

final class PushToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final PreferencePage owner;
  private final Context context;

  PushToggleListener(PreferencePage paramPreferencePage, Context paramContext)
  {
    this.owner = paramPreferencePage;
    this.context = paramContext;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    String str = paramBoolean ? "1" : "0";
    // The server is told to switch messages on or off. The state is saved as setting 33 before
    // the push service is started or stopped.
    this.owner.requestMessageSwitch(paramBoolean);
    SessionState.getPreferences().setSetting(33, str);
    if (paramBoolean)
      PushService.startPushService(this.context);
    else
      PushService.stopPushService(this.context);
  }
}
