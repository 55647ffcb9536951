package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.OptionsPopup;

final class FundQueryAllClickListener
  implements View.OnClickListener
{
  final FundQueryPanel queryPanel;

  FundQueryAllClickListener(FundQueryPanel queryPanel)
  {
    this.queryPanel = queryPanel;
  }

  @Override
  public final void onClick(View view)
  {
    // The popup is a shared singleton, so its items, title, width and callback are set again on
    // every click before this panel uses it.
    OptionsPopup.getInstance().setSourceItems(this.queryPanel.titles);
    OptionsPopup.getInstance().setTitle(this.queryPanel.context.getString(R.string.query_method));
    OptionsPopup.getInstance().pin();
    OptionsPopup.getInstance().setWidth(150);
    OptionsPopup.getInstance().toggle(this.queryPanel.context, this.queryPanel.allButton);
    OptionsPopup.getInstance().getContent().setCallback(this.queryPanel);
  }
}
