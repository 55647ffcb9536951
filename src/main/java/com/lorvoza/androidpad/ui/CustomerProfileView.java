/*
 * Shows the customer's service profile (account manager, linked fund account, hotline and sales
 * centre) with buttons to link, change or unlink the fund account. requestProfile queues request 0
 * and the delete button queues request 1 on a new data access object. onNetworkResponse parses the
 * reply and turns a transport failure or a first-table error into an error page. Otherwise it
 * posts the tables to the handler with the request id plus 100, and handleMessageResult fills the
 * sections or applies the unlink answer. The manager, hotline and sales-centre sections start
 * hidden and appear once a row of their kind arrives.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.CustomerServicePopup;
import com.lorvoza.androidpad.component.popup.MainMenuPopup;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;

public final class CustomerProfileView extends CommunicationView
  implements View.OnClickListener
{
  /**
   * Row kinds found in column 0 of a profile row; handleMessageResult compares column 0 against
   * these same literals to choose the section a row fills.
   */
  private final String brokerKey = "broker_id";
  private final String fundKey = "fundid";
  private final String custservKey = "custserv_id";
  private final String orgKey = "org_id";
  /**
   * Button tags read back in onClick; "l" and "m" lead to the same linking action and "d" to the
   * unlink request.
   */
  private final String linkTag = "l";
  private final String modTag = "m";
  private final String delTag = "d";
  private LinearLayout managerLayout;
  private LinearLayout hotlineLayout;
  private LinearLayout salesCenterLayout;
  private LinearLayout districtCenterLayout;
  private Button sendSmsButton;
  private Button linkButton;
  private Button modButton;
  private Button delButton;
  private TextView fundNameView;
  private TextView fundTelView;
  private TextView managerNameView;
  /**
   * Package-visible because ManagerMessageListener reads the manager's number from this view when
   * the send-message button is tapped.
   */
  TextView managerTelView;
  private TextView hotlineInfoView;
  private TextView salesCenterInfoView;
  private TextView districtCenterInfoView;
  private LinearLayout openAccountLayout;

  public CustomerProfileView(Context paramContext, PageIntent paramPageIntent)
  {
    super(paramContext, R.layout.custprofile, paramPageIntent);
    // Label for the registered number, filled below from the stored setting with a fixed prefix.
    TextView localTextView = (TextView)findView(R.id.TextView02);
    this.managerLayout = ((LinearLayout)findView(R.id.ItemManager));
    this.hotlineLayout = ((LinearLayout)findView(R.id.ItemHotline));
    this.salesCenterLayout = ((LinearLayout)findView(R.id.ItemSalesCenter));
    this.districtCenterLayout = ((LinearLayout)findView(R.id.ItemDistrictCenter));
    this.sendSmsButton = ((Button)findView(R.id.SendSMS));
    this.linkButton = ((Button)findView(R.id.LinkButton));
    this.modButton = ((Button)findView(R.id.ModButton));
    this.delButton = ((Button)findView(R.id.DelButton));
    // The tags set here are what onClick reads to tell the three fund buttons apart, since all
    // three share this view as listener.
    this.linkButton.setTag("l");
    this.modButton.setTag("m");
    this.delButton.setTag("d");
    this.linkButton.setOnClickListener(this);
    this.modButton.setOnClickListener(this);
    this.delButton.setOnClickListener(this);
    // Hidden until handleMessageResult sees a matching row, so sections with no data never show
    // empty.
    this.managerLayout.setVisibility(View.GONE);
    this.hotlineLayout.setVisibility(View.GONE);
    this.salesCenterLayout.setVisibility(View.GONE);
    this.districtCenterLayout.setVisibility(View.GONE);
    this.fundNameView = ((TextView)findView(R.id.TextView08));
    this.fundTelView = ((TextView)findView(R.id.TextView09));
    this.managerNameView = ((TextView)findView(R.id.ManagerName));
    this.managerTelView = ((TextView)findView(R.id.ManagerTel));
    this.hotlineInfoView = ((TextView)findView(R.id.HotlineInfo));
    this.salesCenterInfoView = ((TextView)findView(R.id.SalesCenterInfo));
    this.districtCenterInfoView = ((TextView)findView(R.id.DistrictCenterInfo));
    this.openAccountLayout = ((LinearLayout)findView(R.id.LinearLayout00));
    StringBuilder localStringBuilder = new StringBuilder("您的注册手机号码：");
    // Setting 18 holds the registered mobile number. The same value is sent as the mobile
    // parameter in requestProfile.
    String str = LocalDb.getSetting(18);
    localTextView.setText(localStringBuilder.append(str).toString());
    // Must run after all text views are found, because it sets sizes on the fields assigned above.
    applyTextSizes();
    this.sendSmsButton.setOnClickListener(new ManagerMessageListener(this, paramContext));
    this.openAccountLayout.setOnClickListener(new OpenAccountListener(this));
  }

  /**
   * Static so OpenAccountListener can start OpenAccountBooking through this view's context.
   */
  static void openAccountBooking(CustomerProfileView paramCustomerProfileView)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(paramCustomerProfileView.context, OpenAccountBooking.class);
    paramCustomerProfileView.context.startActivity(localIntent);
  }

  /**
   * false means no fund is linked: the name becomes "无" and only the link button shows. true shows
   * modify and delete and leaves the name as the caller set it.
   */
  private void updateFundState(boolean paramBoolean)
  {
    if (!paramBoolean)
    {
      this.fundNameView.setText("无");
      this.linkButton.setVisibility(View.VISIBLE);
      this.modButton.setVisibility(View.GONE);
      this.delButton.setVisibility(View.GONE);
      return;
    }
    this.linkButton.setVisibility(View.GONE);
    this.modButton.setVisibility(View.VISIBLE);
    this.delButton.setVisibility(View.VISIBLE);
  }

  private void applyTextSizes()
  {
    this.managerNameView.setTextSize(titleTextSize);
    this.managerTelView.setTextSize(titleTextSize);
    this.hotlineInfoView.setTextSize(titleTextSize);
    this.salesCenterInfoView.setTextSize(titleTextSize);
    this.districtCenterInfoView.setTextSize(titleTextSize);
    // Applies the size to the first 8 ids of ColumnConfig.textViewIds, so that array needs at
    // least 8 entries or the index throws.
    for (int i = 0; i < 8; i++)
    {
      TextView localTextView = (TextView)findView(ColumnConfig.textViewIds[i]);
      localTextView.setTextSize(titleTextSize);
    }
  }

  // result 0 carries the profile rows, result 1 the answer to unlinking the fund account
  @Override
  protected final void handleMessageResult(int paramInt, Object paramObject)
  {
    // Both result kinds arrive as the ResponseData array that onNetworkResponse posted.
    ResponseData[] arrayOfResponseData = (ResponseData[])paramObject;
    if (paramInt == 0)
    {
      // A null table is only logged; rows whose column 0 matches no known kind are skipped.
      for (int i = 0; i < arrayOfResponseData.length; i++)
      {
        ResponseData localResponseData = arrayOfResponseData[i];
        if (localResponseData != null)
        {
          localResponseData.moveToFirst();
          while (!localResponseData.isAfterLast())
          {
            String str1 = localResponseData.getString(0);
            String str2 = localResponseData.getString("name");
            String str3 = localResponseData.getString("telno");
            String str4 = localResponseData.getString("addr");
            // A later row of the same kind overwrites the text set by an earlier one.
            if (str1.equals("broker_id"))
            {
              this.managerNameView.setText(str2);
              this.managerTelView.setText(str3);
              this.managerLayout.setVisibility(View.VISIBLE);
            }
            else if (str1.equals("fundid"))
            {
              // An empty or missing fund name means no account is linked: the phone is still shown
              // and the link button is offered instead of modify and delete.
              if ((str2 == null) || (str2.equals("")))
              {
                this.fundTelView.setText(str3);
                updateFundState(false);
              }
              else
              {
                this.fundNameView.setText(str2);
                this.fundTelView.setText(str3);
                updateFundState(true);
              }
            }
            else if (str1.equals("custserv_id"))
            {
              // Name and phone are joined by two spaces; for example, name A and phone 123 show as
              // "A  123".
              this.hotlineInfoView.setText(new StringBuilder(String.valueOf(str2)).append("  ").append(str3).toString());
              this.hotlineLayout.setVisibility(View.VISIBLE);
            }
            else if (str1.equals("org_id"))
            {
              // Same as the hotline, but the address follows on a second line.
              this.salesCenterInfoView.setText(new StringBuilder(String.valueOf(str2)).append("  ").append(str3).append("\n").append(str4).toString());
              this.salesCenterLayout.setVisibility(View.VISIBLE);
            }
            localResponseData.next();
          }
        }
        else
        {
          SessionState.debugLog("空结果集");
        }
      }
      return;
    }
    if (paramInt == 1)
    {
      // Only the first table is read, positioned on its first row when it has any.
      ResponseData localResponseData = arrayOfResponseData[0];
      if (localResponseData.getRowCount() > 0)
        localResponseData.moveTo(0);
      // Any result other than "1" shows the server's message as a long toast and leaves the fund
      // section unchanged.
      if (!localResponseData.getString("result").equals("1"))
      {
        Toast.makeText(this.context, localResponseData.getString("message"), 1).show();
      }
      else
      {
        // On success the fund section returns to the unlinked state, and the watch list, customer
        // service popup and search components are told to refresh. The main menu popup is notified
        // too when SessionState.tradeStatus is 3.
        Toast.makeText(this.context, this.context.getString(R.string.del_suc), 1).show();
        updateFundState(false);
        WatchList.getInstance(this.context).setLoaded(false);
        CustomerServicePopup.getInstance().scheduleRefresh();
        ((MainFrame)this.context).updateSearchComponents();
        if (SessionState.tradeStatus == 3)
          MainMenuPopup.getInstance().onTabSwitched();
      }
    }
  }

  /**
   * Left empty; this view applies its replies in handleMessageResult.
   */
  @Override
  protected final void onResponseData(ResponseData paramResponseData, boolean paramBoolean)
  {
  }

  /**
   * Synchronized so replies are parsed and posted one at a time. When the flag is set, the bytes
   * are shown as text on an error page instead of being parsed.
   */
  @Override
  public final synchronized void onNetworkResponse(byte[] paramArrayOfByte, boolean paramBoolean, int paramInt)
  {
    if (paramBoolean)
    {
      // Error page: total and index 0, title R.string.error, the message as keyword, disabled,
      // handed to the hosting BasicActivity.
      PageParams localPageParams4 = new PageParams();
      localPageParams4.reset();
      localPageParams4.setTotal(0);
      localPageParams4.setIndex(0);
      localPageParams4.setPage(R.string.error);
      localPageParams4.setKeyword(ResponseParser.toText(paramArrayOfByte));
      localPageParams4.setEnabled(false);
      ((BasicActivity)this.context).sendPageParams(localPageParams4);
      return;
    }
    ResponseData[] arrayOfResponseData = ResponseData.parse(paramArrayOfByte);
    // Only the first table's error flag is checked, and an error there drops the whole reply.
    if (arrayOfResponseData[0].hasError())
    {
      PageParams localPageParams3 = new PageParams();
      localPageParams3.reset();
      localPageParams3.setTotal(0);
      localPageParams3.setIndex(0);
      localPageParams3.setPage(R.string.error);
      localPageParams3.setKeyword(arrayOfResponseData[0].getErrorMessage());
      localPageParams3.setEnabled(false);
      ((BasicActivity)this.context).sendPageParams(localPageParams3);
      return;
    }
    // request ids are offset by 100 to form the handler's message code
    Message localMessage = new Message();
    localMessage.what = (paramInt + 100);
    localMessage.obj = arrayOfResponseData;
    // Going through the handler makes handleMessageResult run on the handler's thread rather than
    // inside this network callback.
    this.responseHandler.sendMessage(localMessage);
  }

  @Override
  public final void onClick(View paramView)
  {
    // The tag is cast to String; every view given this listener in the constructor carries one of
    // "l", "m" or "d".
    String str = (String)paramView.getTag();
    // Link and modify both hide the popup's buttons and then start the same customer-service
    // action for linking a fund account.
    if ((str.equals("l")) || (str.equals("m")))
    {
      CustomerServicePopup.getInstance().setButtonsVisible(false);
      CustomerServicePopup.getInstance().onAction("关联资金帐号", "dyn_sqsjlp", "1");
      return;
    }
    if (str.equals("d"))
      SessionState.newDataAccess().enqueueRequest("tc_mfuncno=3750&tc_sfuncno=3", (byte)0, this, 1, false, false);
  }

  /**
   * Queues request id 0 for main function 3750, subfunction 1 with the stored mobile number
   * appended as the mobile parameter; the reply fills the sections through result 0.
   */
  public final void requestProfile()
  {
    String str1 = "&mobile=" + LocalDb.getSetting(18);
    String str2 = new StringBuilder(String.valueOf("tc_mfuncno=3750&tc_sfuncno=1")).append(str1).toString();
    SessionState.newDataAccess().enqueueRequest(str2, (byte)0, this, 0, false, false);
  }
}
