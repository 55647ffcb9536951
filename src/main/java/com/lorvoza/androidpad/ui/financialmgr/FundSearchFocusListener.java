/*
 * Focus handler for the fund query panel's search box.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;

import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.utils.StringUtils;

final class FundSearchFocusListener
  implements View.OnFocusChangeListener
{
  final FundQueryPanel queryPanel;
  private final Context context;

  FundSearchFocusListener(FundQueryPanel queryPanel, Context context)
  {
    this.queryPanel = queryPanel;
    this.context = context;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    // Losing focus hides the soft keyboard for the search box, while gaining focus hides the
    // shared InputPopup instead.
    if (!hasFocus)
      StringUtils.hideKeyboard(this.context, this.queryPanel.searchInput);
    else
      InputPopup.getInstance().hide();
  }
}
