/*
 * Keeps the sign button of XJZLAutoCYTC in step with a check box. Checking the box gives the
 * button a blue background and enables it. Unchecking gives it a gray background and disables it,
 * so signing is possible only while the box is checked.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.widget.CompoundButton;

import com.lorvoza.androidpad.R;

final class AutoCytcCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final XJZLAutoCYTC host;

  AutoCytcCheckListener(XJZLAutoCYTC paramXJZLAutoCYTC)
  {
    this.host = paramXJZLAutoCYTC;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.host.signButton.setBackgroundResource(R.drawable.blue_btn);
      this.host.signButton.setEnabled(true);
    }
    else
    {
      this.host.signButton.setBackgroundResource(R.drawable.gray_zdf_btn);
      this.host.signButton.setEnabled(false);
    }
  }
}
