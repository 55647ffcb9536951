/*
 * Shows the open status and reminder for the tacode and ofcode in requestQuery and lets the user
 * submit a change. sendRequest queries the status as request id 1, and the id 1 result stores
 * open_status, shows the reminder and relabels the button. A button tap goes through
 * OpenProcessClickListener2, which sets submitPending and calls submitOpenStatus to send request
 * id 2. The id 2 result shows dialog 10 with the server's msg, and its OK button reloads the
 * status through startLoading.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

public final class OpenProcessPage extends CommunicationView
{
  private Button confirmButton;
  /**
   * Server msg from the last submit, read by onCreateDialog when dialog 10 is built.
   */
  private String message;
  /**
   * Null until the first status response. submitOpenStatus only clears submitPending while it is
   * null.
   */
  String openStatus;
  private TextView remindText;
  /**
   * Blocks repeat submits from the button, from the tap until a network response arrives.
   */
  boolean submitPending;

  public OpenProcessPage(Context paramContext, PageIntent paramPageIntent)
  {
    super(paramContext, R.layout.open_process_view, paramPageIntent);
    this.active = true;
    this.submitPending = false;
    TextView localTextView = (TextView)findView(R.id.HeaderText);
    localTextView.setText(paramPageIntent.group);
    localTextView.setTextSize(24.0F / SessionState.fontScale);
    this.remindText = ((TextView)findView(R.id.infoText));
    this.remindText.setTextSize(22.0F / SessionState.fontScale);
    this.confirmButton = ((Button)findView(R.id.confirmButton));
    this.confirmButton.setBackgroundResource(R.drawable.blue_btn);
    this.confirmButton.setOnClickListener(new OpenProcessClickListener2(this));
  }

  static void markSubmitting(OpenProcessPage paramOpenProcessPage)
  {
    paramOpenProcessPage.submitPending = true;
  }

  static void submitOpenStatus(OpenProcessPage paramOpenProcessPage)
  {
    // A tap before any status has loaded sends nothing and re-enables the button.
    if (paramOpenProcessPage.openStatus == null)
    {
      paramOpenProcessPage.submitPending = false;
      return;
    }
    // tacode and ofcode come from requestQuery and cashonhand is fixed at 0. An openStatus of "0"
    // sends actkind=0, and any other value sends actkind=1.
    String str = SessionState.buildRequestQuery(820) + "&tacode=" + ResponseParser.getParam(paramOpenProcessPage.requestQuery, "tacode") + "&ofcode=" + ResponseParser.getParam(paramOpenProcessPage.requestQuery, "ofcode") + "&cashonhand=0" + "&actkind=" + (paramOpenProcessPage.openStatus.equals("0") ? "0" : "1");
    SessionState.newDataAccess().enqueueRequest(str, (byte)36, paramOpenProcessPage, 2, false, false);
    // Message 5 goes to responseHandler once the request is queued.
    paramOpenProcessPage.responseHandler.sendEmptyMessage(5);
  }

  @Override
  protected final void handleMessageResult(int paramInt, Object paramObject)
  {
    ResponseData localResponseData = (ResponseData)paramObject;
    // Ids 1 and 2 match the ids passed by sendRequest and submitOpenStatus; a null response is
    // ignored.
    if (localResponseData != null)
      if (paramInt == 1)
      {
        localResponseData.moveTo(0);
        this.openStatus = localResponseData.getString("open_status");
        String str = localResponseData.getString("remind");
        this.remindText.setText(str);
        // A status other than "1" or "0" keeps the previous label and background.
        if (this.openStatus.equals("1"))
        {
          this.confirmButton.setText("取消参与");
          this.confirmButton.setBackgroundResource(R.drawable.red_zdf_btn);
        }
        else if (this.openStatus.equals("0"))
        {
          this.confirmButton.setText("申请参与");
          this.confirmButton.setBackgroundResource(R.drawable.blue_btn);
        }
      }
      else if (paramInt == 2)
      {
        // Held true while the dialog is up. The reload started from the dialog clears it in
        // onNetworkResponse.
        this.submitPending = true;
        localResponseData.moveTo(0);
        this.message = localResponseData.getString("msg");
        ((BasicActivity)this.context).removeDialog(10);
        ((BasicActivity)this.context).setDialogProvider(this);
        ((BasicActivity)this.context).showDialog(10);
      }
  }

  @Override
  protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean)
  {
  }

  @Override
  public final Dialog onCreateDialog(int paramInt)
  {
    Dialog localObject;
    switch (paramInt)
    {
    case 10:
      // The positive button is handled by OpenProcessDialogListener, and other dialog ids fall
      // back to the base class.
      localObject = new AlertDialog.Builder(this.context).setTitle("提示").setMessage(this.message).setPositiveButton(R.string.btn_Confirm, new OpenProcessDialogListener(this)).create();
      break;
    default:
      localObject = super.onCreateDialog(paramInt);
      break;
    }
    return localObject;
  }

  @Override
  public final void onNetworkResponse(byte[] paramArrayOfByte, boolean paramBoolean, int paramInt)
  {
    // Cleared before anything else, so the button works again after a failed response as well as a
    // good one.
    this.submitPending = false;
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
        // what is the request id plus 100, so the status query arrives as 101 and a submit as 102.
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
    // Example: "path/opt?a=1" sends "a=1&" followed by the session fund query string.
    String str = StringUtils.substringAfter(this.requestQuery, "opt?") + "&" + SessionState.buildFundQueryString();
    SessionState.newDataAccess().enqueueRequest(str, (byte)36, this, 1, false, false);
  }
}
