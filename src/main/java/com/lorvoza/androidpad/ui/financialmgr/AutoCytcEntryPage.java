/*
 * Asks the server for an actkind value and, depending on it, either shows a status line with a
 * button or launches the XJZLAutoCYTC activity. sendRequest enqueues request id 0 with this page
 * as callback. onNetworkResponse shows failures on an error page through sendPageParams and posts
 * good data to responseHandler. handleMessageResult then acts on the data. The activity's result
 * comes back through handleActivityResult, which either shows trade page 6 or reloads.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

public final class AutoCytcEntryPage extends CommunicationView
{
  /**
   * Last actkind received. handleMessageResult acts only on "0" and "1", and any other value
   * leaves the page unchanged.
   */
  private String actKind;
  private Button actButton;
  private TextView actStatusText;

  public AutoCytcEntryPage(Context paramContext, PageIntent paramPageIntent)
  {
    super(paramContext, R.layout.empy_activity, paramPageIntent);
  }

  @Override
  protected final void handleMessageResult(int paramInt, Object paramObject)
  {
    ResponseData localResponseData = (ResponseData)paramObject;
    // Only results for request id 0, the id sendRequest passes, are handled; a null response is
    // ignored.
    if ((localResponseData != null) && (paramInt == 0))
    {
      // An empty response counts as actkind "1", so the form opens straight away.
      if (!localResponseData.isEmpty())
        this.actKind = localResponseData.getString("actkind");
      else
        this.actKind = "1";
      // Neither view is bound from the layout of this page
      if (this.actKind.equals("0"))
      {
        if ((this.actStatusText != null) && (this.actButton != null))
        {
          this.actStatusText.setText(this.context.getString(R.string.auto_cytc));
          this.actStatusText.setVisibility(0);
          this.actButton.setVisibility(0);
        }
      }
      else if (this.actKind.equals("1"))
      {
        if ((this.actStatusText != null) && (this.actButton != null))
        {
          this.actStatusText.setVisibility(8);
          this.actButton.setVisibility(8);
        }
        openAutoInvestForm();
      }
    }
  }

  @Override
  public final boolean handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Result 0 is what the cancel handler of XJZLAutoCYTC sets, so cancelling shows trade page 6
    // with empty text. Result 1 reloads this page's data.
    if (paramInt2 == 0)
      SessionState.tradeState.showPageWithText(6, "");
    else if (paramInt2 == 1)
      startLoading();
    return false;
  }

  public final void openAutoInvestForm()
  {
    Intent localIntent = new Intent();
    // The form gets this page's requestQuery under ColumnConfig.extrasKey. The page registers
    // itself as page listener before starting with request code 0, so the result can come back to
    // handleActivityResult.
    localIntent.putExtra(ColumnConfig.extrasKey, this.requestQuery);
    localIntent.setClass(this.context, XJZLAutoCYTC.class);
    ((BasicActivity)this.context).setPageListener(this);
    ((BasicActivity)this.context).startActivityForResult(localIntent, 0);
  }

  /**
   * Left empty, because data reaches this page through responseHandler and handleMessageResult.
   */
  @Override
  protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean)
  {
  }

  @Override
  public final void onNetworkResponse(byte[] paramArrayOfByte, boolean paramBoolean, int paramInt)
  {
    this.uiHandler.sendEmptyMessage(2);
    Object localObject;
    // When the flag is set, the raw bytes are turned into text and shown as the message of an
    // error page with zero total and index.
    if (paramBoolean)
    {
      PageParams localPageParams = new PageParams();
      localPageParams.reset();
      localPageParams.setTotal(0);
      localPageParams.setIndex(0);
      localPageParams.setPage(R.string.error);
      localPageParams.setKeyword(ResponseParser.toText(paramArrayOfByte));
      localPageParams.setEnabled(false);
      ((BasicActivity)this.context).sendPageParams(localPageParams);
    }
    else
    {
      ResponseData localResponseData = new ResponseData(paramArrayOfByte);
      if (localResponseData.hasError())
      {
        localObject = new PageParams();
        ((PageParams)localObject).reset();
        ((PageParams)localObject).setTotal(0);
        ((PageParams)localObject).setIndex(0);
        ((PageParams)localObject).setPage(R.string.error);
        ((PageParams)localObject).setKeyword(localResponseData.getErrorMessage());
        ((PageParams)localObject).setEnabled(false);
        ((BasicActivity)this.context).sendPageParams((PageParams)localObject);
      }
      else
      {
        // what is the request id plus 100, so request 0 is posted as 100.
        localObject = new Message();
        ((Message)localObject).what = (paramInt + 100);
        ((Message)localObject).obj = localResponseData;
        this.responseHandler.sendMessage((Message)localObject);
      }
    }
  }

  @Override
  public final void sendRequest()
  {
    // Example: a requestQuery of "path/opt?a=1" sends "a=1" followed directly by the session fund
    // query string.
    String str = StringUtils.substringAfter(this.requestQuery, "opt?") + SessionState.buildFundQueryString();
    SessionState.newDataAccess().enqueueRequest(str, (byte)36, this, 0, true, true);
  }
}
