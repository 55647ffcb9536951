/*
 * Form that requests an amount against one product. It first loads the product name, code and tips
 * with request id 0. It then checks the entered amount and passes a summary and a prepared
 * buildRequestQuery(823) order to XJZLCommonConfirm. The constructor binds the views, derives
 * requestQuery from the intent label and calls startLoading. sendRequest posts requestQuery,
 * onNetworkResponse sends failures to an error page and data to responseHandler, and
 * handleMessageResult fills the fields. When the confirmation screen returns result 1 for request
 * code 17, the amount is cleared.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

public final class CommissionApplyPage extends CommunicationView
  implements InputCallback
{
  private Button confirmButton;
  private CustEditText commissionInput;
  private TextView commissionLabel;
  private TextView headerView;
  /**
   * Filled from ofcode in the first response row. Its text is also the product code sent with the
   * order, so it must be non-empty before confirmation can proceed.
   */
  private TextView productionCodeView;
  private TextView productionNameView;
  private TextView tipsView;

  public CommissionApplyPage(Context paramContext, PageIntent paramPageIntent)
  {
    super(paramContext, R.layout.xjzl_info_setting, paramPageIntent);
    setSecure(true);
    this.productionNameView = ((TextView)findView(R.id.ProductionName));
    this.productionCodeView = ((TextView)findView(R.id.ProductionCode));
    this.commissionLabel = ((TextView)findView(R.id.CommissionText));
    this.commissionInput = ((CustEditText)findView(R.id.Commission));
    this.tipsView = ((TextView)findView(R.id.Tips));
    this.headerView = ((TextView)findView(R.id.HeaderText));
    this.confirmButton = ((Button)findView(R.id.ConfirmBtn));
    // The header shows the intent's group, and the same intent's label supplies requestQuery
    // below.
    this.headerView.setText(paramPageIntent.group);
    this.commissionInput.setImeOptions(268435456);
    this.commissionInput.setAnchorView(this.rootView);
    this.commissionLabel.setText("申请金额：");
    // requestQuery holds the query built from the intent label. sendRequest sends it,
    // and validateAndConfirm reads tacode from it.
    this.requestQuery = StringUtils.substringAfter(paramPageIntent.label, "opt?");
    startLoading();
    ((TextView)findView(R.id.TextView01)).setTextSize(this.titleTextSize);
    ((TextView)findView(R.id.TextView02)).setTextSize(this.titleTextSize);
    this.productionNameView.setTextSize(this.titleTextSize);
    this.productionCodeView.setTextSize(this.titleTextSize);
    this.commissionLabel.setTextSize(this.titleTextSize);
    this.commissionInput.setTextSize(this.titleTextSize);
    this.tipsView.setTextSize(this.titleTextSize);
    // Header and button sizes are divided by SessionState.fontScale, so 24 at scale 1.5 gives 16.
    this.headerView.setTextSize(24.0F / SessionState.fontScale);
    this.confirmButton.setTextSize(20.0F / SessionState.fontScale);
    this.confirmButton.setBackgroundResource(R.drawable.orange_btn);
    this.confirmButton.setOnClickListener(new CommissionApplyClickListener(this));
  }

  @Override
  protected final void handleMessageResult(int paramInt, Object paramObject)
  {
    ResponseData localResponseData = (ResponseData)paramObject;
    // Only request id 0, the id sendRequest uses, fills the page; other ids and null responses are
    // ignored.
    if ((localResponseData != null) && (paramInt == 0))
    {
      // Row 0 is selected first, so only the first product in the response is shown.
      localResponseData.moveTo(0);
      this.productionNameView.setText(localResponseData.getString("ofname"));
      this.productionCodeView.setText(localResponseData.getString("ofcode"));
      this.tipsView.setText(localResponseData.getString("content"));
    }
  }

  /**
   * Validates the input and opens the confirmation screen. It runs on show,
   * on start and on every confirm click. An empty product code means the product query has not
   * filled the page yet.
   */
  protected final void validateAndConfirm()
  {
    String str1 = this.productionCodeView.getText().toString();
    if (str1.length() <= 0)
    {
      showToast("请重新进入此页面获得产品信息");
    }
    else
    {
      String str2 = this.commissionInput.getText().toString();
      if (str2.length() <= 0)
      {
        showToast("请输入申请金额");
        this.commissionInput.requestFocus();
      }
      else if (!StringUtils.isNumeric(str2))
      {
        showToast("申请金额输入有误");
        this.commissionInput.requestFocus();
      }
      else
      {
        // str3 is the summary passed under "show_text". It begins with this.callback.group and
        // lists product name, code and amount on separate lines.
        String str3 = "委托：" + this.callback.group + "\n" + "\t\t产品名称：" + this.productionNameView.getText().toString() + "\n" + "      产品代码：" + str1 + "\n" + "      申请金额：" + str2;
        // Example: code "000001" and amount "5000" add "&ofcode=000001&orderamt=5000&appflag=1" to
        // the query, with tacode copied from this page's requestQuery.
        String str4 = SessionState.buildRequestQuery(823) + "&tacode=" + ResponseParser.getParam(this.requestQuery, "tacode") + "&ofcode=" + str1 + "&orderamt=" + str2 + "&appflag=1";
        Intent localIntent = new Intent();
        localIntent.putExtra("show_text", str3);
        localIntent.putExtra("r", str4);
        localIntent.putExtra("w", "预约取款确认");
        // The confirmation activity gets the summary, the prepared request under "r" and a fixed
        // heading under "w".
        localIntent.setClass(this.context, XJZLCommonConfirm.class);
        if ((this.context instanceof BasicActivity))
          ((BasicActivity)this.context).setPageListener(this);
        ((BasicActivity)this.context).startActivityForResult(localIntent, 17);
      }
    }
  }

  @Override
  public final boolean handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Only request code 17, the confirmation started by validateAndConfirm, is handled. Result 1
    // empties the amount field, and any other result keeps the typed amount.
    switch (paramInt1)
    {
    case 17:
      if (paramInt2 == 1)
        this.commissionInput.setText("");
      break;
    default:
      break;
    }
    return false;
  }

  @Override
  protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean)
  {
  }

  @Override
  public final void onConfirm()
  {
    validateAndConfirm();
  }

  @Override
  public final void onStart()
  {
    validateAndConfirm();
  }

  @Override
  public final synchronized void onNetworkResponse(byte[] paramArrayOfByte, boolean paramBoolean, int paramInt)
  {
    this.uiHandler.sendEmptyMessage(2);
    Object localObject;
    // When the flag is set, the raw bytes become the text of an error page. Otherwise the parsed
    // data is checked for an error message first.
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
        // what is the request id plus 100, so the product query (id 0) arrives as 100.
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
    // Sends the stored query as request id 0, the id handleMessageResult checks for.
    SessionState.newDataAccess().enqueueRequest(this.requestQuery, (byte)0, this, 0, true, true);
  }
}
