/*
 * Click handler on the operation confirm screen that opens HintText, titled 提示 under t and with
 * the confirm activity's detailHint as content under c.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.view.View;

import com.lorvoza.androidpad.ui.HintText;

final class HintClickListener implements View.OnClickListener
{
  final FundOperationConfirm confirm;

  HintClickListener(FundOperationConfirm confirm)
  {
    this.confirm = confirm;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent();
    intent.putExtra("t", "提示");
    intent.putExtra("c", this.confirm.detailHint);
    intent.setClass(this.confirm, HintText.class);
    this.confirm.startActivity(intent);
  }
}
