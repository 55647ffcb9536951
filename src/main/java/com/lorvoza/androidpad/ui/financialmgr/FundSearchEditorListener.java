/*
 * Search-key handler for the fund query panel's search box: it runs a fund-name search and clears
 * the box.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvoza.androidpad.utils.StringUtils;
import com.common.crypto.ParamEncoder;
import com.base.protocol.ResponseParser;

final class FundSearchEditorListener
  implements TextView.OnEditorActionListener
{
  final FundQueryPanel queryPanel;
  private final Context context;

  FundSearchEditorListener(FundQueryPanel queryPanel, Context context)
  {
    this.queryPanel = queryPanel;
    this.context = context;
  }

  @Override
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    boolean res = false;
    // 3 is EditorInfo.IME_ACTION_SEARCH; other actions return false so default handling goes on.
    if (actionId == 3) {
      this.queryPanel.requestQuery = "tc_mfuncno=3504&tc_sfuncno=4&tacode=&style=&status=&ofname=&ofcode=";
      // The query is reset to its template, then ofname is filled with the encoded bytes of the
      // typed text; the box is cleared only after loading starts.
      this.queryPanel.requestQuery = ResponseParser.setParam(this.queryPanel.requestQuery, "ofname", ParamEncoder.encode(ResponseParser.toBytes(this.queryPanel.searchInput.getText().toString())));
      this.queryPanel.resetPaging();
      this.queryPanel.startLoading();
      this.queryPanel.searchInput.setText("");
      StringUtils.hideKeyboard(this.context, this.queryPanel.searchInput);
    	res = true;
    }
    return res;
  }
}
