/*
 * Runs a booking form for a new personal or institutional account. onStart fills the branch
 * spinner from cached records or requests the branch list with tag 0. The tag 0 result loads the
 * branches and chains to requestAccountInfo with tag 1, whose result pre-fills the form.
 * submitBooking checks the fields and sends the booking with tag 2, whose result shows a
 * confirmation page. onNetworkResponse turns transport errors and server errors into error pages
 * and hands good replies to uiHandler. orgItems is shared by all these steps as the spinner data,
 * with a placeholder at position 0.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.common.crypto.ParamEncoder;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.utils.adapters.MapSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新开户预约功能
 */
public class OpenAccountBooking extends BasicActivity {

    /**
     * 当前开户类型
     */
    int accountType;

    /**
     * 个人开户类型标签
     */
    TextView personLabel;

    /**
     * 机构开户类型标签
     */
    TextView groupLabel;
    /**
     * 客户姓名/机构名称标签
     */
    TextView nameLabel;
    /**
     * 身份证/机构代码标签
     */
    TextView idLabel;

    EditText nameEdit;
    EditText  mobileEdit ;
    EditText idEdit;
    EditText promoEdit;
    CheckBox aShareCheck;
    Spinner salesSpinner;
    private Button  cancelButton;
    CheckBox futureCheck;
    InputMethodManager inputMethodManager;

    /**
     * Spinner data of maps with "txt" for display and "val" for the branch code. Position 0 is
     * always the placeholder added in onCreate.
     */
    List orgItems;

    /**
     * Appends every row of records to orgItems without clearing it first; onStart clears it before
     * the call, and the tag 0 branch of onPostResult does not.
     */
    private void loadOrgs(ResponseData records) {
        Map<String, Object> item;
        String orgCode;

        records.moveToFirst();

        for(;!records.isAfterLast(); records.next()){
            item = new HashMap<String, Object>();
            orgCode = records.getString("org_code");
            item.put("txt", records.getString("org_name"));
            item.put("val", orgCode);
            orgItems.add(item);
        }

        ((BaseAdapter) salesSpinner.getAdapter()).notifyDataSetChanged();
    }
    /**
     * 发送查询 客户登录信息
     */
    private void requestAccountInfo() {
        // The tag 1 passed to enqueueRequest selects the msgwhat 1 branch of onPostResult. Without fund
        // records the request still goes out, just without custid.
        String requestParams = "tc_mfuncno=3501&tc_sfuncno=8";
        ResponseData groupRecords = SessionState.getFundRecords();

        if(groupRecords != null){
            // The shared records may already have been read to the end, so they are rewound to let
            // getString read the first row.
            if (groupRecords.isAfterLast())
                groupRecords.moveToFirst();

            requestParams += "&custid=" + groupRecords.getString("custid");
            requestParams += "&" + SessionState.commonParams;
        }

        SessionState.newDataAccess().enqueueRequest(requestParams, (byte) 0, OpenAccountBooking.this, 1, true, true);
        uiHandler.sendEmptyMessage(5);
    }

    /**
     * 切换为机构开户
     */
    final void selectGroupType() {

        accountType = 1;
        // 0xFFFFFF has a zero alpha byte, so the person label becomes transparent while the group
        // label takes the white background.
        personLabel.setBackgroundColor(0xFFFFFF);
        groupLabel.setBackgroundResource(R.drawable.white_bk);
        nameLabel.setText("机构名称");
        idLabel.setText("机构代码");
        nameEdit.setText("");
        idEdit.setText("");
        idEdit.setHint("组织机构代码证号");
        // Institution codes may be up to 200 characters, while resetForm limits personal ids to
        // 18.
        idEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

    }

    /**
     * 重置表单
     */
    final void resetForm() {

        // Also used from onCreate to put the form in person mode.
        accountType = 0;
        personLabel.setBackgroundResource(R.drawable.white_bk);
        groupLabel.setBackgroundColor(0xFFFFFF);
        nameLabel.setText("客户姓名");
        idLabel.setText("身份证");
        nameEdit.setText("");
        idEdit.setText("");
        idEdit.setHint("居民身份证号码");
        idEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

    }

    /**
     * 校验表单并提交预约
     */
    final void submitBooking() {

        // Fields are checked in order. The first field that fails shows a toast, takes focus and
        // stops the submit.
        String name = nameEdit.getText().toString();

        if (name.length() <= 0) {
            if (accountType == 0)
                showToast("请输入姓名");
            else
                showToast("请输入机构名称");
            nameEdit.requestFocus();
            return;
        }

        String mobile = mobileEdit.getText().toString();

        // Checks only for exactly 11 characters, not for digits.
        if (mobile.length() != 11) {
            showToast("请输入11位手机号码");
            mobileEdit.requestFocus();
            return;
        }

        boolean aShareChecked = aShareCheck.isChecked();
        boolean futureChecked = futureCheck.isChecked();

        if (!aShareChecked && !futureChecked) {
            showToast("请选择帐户类型");
            aShareCheck.requestFocus();
            return;
        }

        String accountCode = idEdit.getText().toString();

        // The id is optional; the 18-character rule applies only to persons, when an id is
        // entered.
        if (accountCode.length() > 0 && accountCode.length() != 18 && accountType == 0) {
            showToast("请输入18位身份证号码");
            idEdit.requestFocus();
            return;
        }

        String brokerMobile = promoEdit.getText().toString();

        if (brokerMobile.length() > 0 && brokerMobile.length() != 11) {
            showToast("请输入11位推荐人手机号码");
            promoEdit.requestFocus();
            return;
        }

        // Example: A-share only, no id and the placeholder branch give
        // "tc_mfuncno=3501&tc_sfuncno=35&account_type=0&name=<encoded>&booking_mobile=<mobile>&market_type=0".
        String requestParams = "tc_mfuncno=3501&tc_sfuncno=35&account_type=" + accountType
                + "&name=" + ParamEncoder.encode(ResponseParser.toBytes(name))
                + "&booking_mobile=" + mobile;

        if (accountCode.length() > 0)
            requestParams += "&account_code=" + ParamEncoder.encode(ResponseParser.toBytes(accountCode));

        if (aShareChecked && futureChecked)
            requestParams += "&market_type=0,1";
        else if (aShareChecked)
            requestParams += "&market_type=0";
        else
            requestParams += "&market_type=1";

        int selectedItemPosition = salesSpinner.getSelectedItemPosition();

        // Position 0 is the placeholder, so org_code is sent only for a real branch.
        if (selectedItemPosition > 0)
            requestParams += "&org_code=" + (String) ((Map) orgItems.get(selectedItemPosition)).get("val");

        if (brokerMobile.length() > 0)
            requestParams += "&broker_mobile=" + brokerMobile;

        // Tag 2 selects the confirmation branch of onPostResult.
        SessionState.newDataAccess().enqueueRequest(requestParams, (byte) 0, OpenAccountBooking.this, 2, false, false);
        uiHandler.sendEmptyMessage(5);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostResult(int msgwhat, Object msgobj) {

        // A null result does nothing for any tag.
        ResponseData records = (ResponseData) msgobj;

        if(records != null)
            if (msgwhat == 0) {
                if (records.getRowCount() > 0) {
                    loadOrgs(records);

                    // Caches the branch list so that a later onStart can reload it without a
                    // request.
                    SessionState.setPendingRecords(records);
                }

                // Runs even when the branch list is empty, so the form is still pre-filled.
                requestAccountInfo();
            }
            else if(msgwhat == 1){
                records.moveTo(0);
                nameEdit.setText(records.getString("name"));
                mobileEdit.setText(records.getString("um_user_name"));
                idEdit.setText(records.getString("account_code"));
                promoEdit.setText(records.getString("broker_mobile"));

                String orgCode = records.getString("org_code");
                // If the saved branch code is not in orgItems, the spinner goes back to the
                // placeholder at position 0.
                int[] index = {0};
                int len = orgItems.size();

                if(len > 0){
                    boolean isfound = false;
                    int i;

                    for(i = 0; i < len; i++){
                        if(orgCode.equals(((Map) orgItems.get(i)).get("val"))){
                            isfound = true;
                            break;
                        }
                    }
                    if(isfound)
                        index[0] = i;
                    salesSpinner.setSelection(index[0]);
                }
            }
            else if(msgwhat == 2){
            PageParams pageParams = new PageParams();

            pageParams.reset();
            pageParams.setTotal(-1);
            pageParams.setIndex(0);
            pageParams.setPage(R.string.server_feedback);
            pageParams.setKeyword("您的预约已提交,请等候服务专员与您联系。");
            pageParams.setEnabled(false);

            sendPageParams(pageParams);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onNetworkResponse(byte[] data, boolean errorinformation, int msgwhat) {

        // With errorinformation set, data holds error text, and it is shown on an error page
        // instead of being parsed.
        if (errorinformation) {
            PageParams params = new PageParams();

            params.reset();
            params.setTotal(0);
            params.setIndex(0);
            params.setPage(R.string.error);
            params.setKeyword(ResponseParser.toText(data));
            params.setEnabled(false);

            sendPageParams(params);
        }
        else {
            ResponseData records = new ResponseData(data);

            if (records.hasError()) {
                PageParams pageParams = new PageParams();

                pageParams.reset();
                pageParams.setTotal(0);
                pageParams.setIndex(0);
                pageParams.setPage(R.string.error);
                pageParams.setKeyword(records.getErrorMessage());
                pageParams.setEnabled(false);

                sendPageParams(pageParams);
            } else {
                // A good reply goes to uiHandler with what set to the request tag plus 100,
                // carrying the parsed records.
                Message msg = new Message();
                msg.what = msgwhat+100;
                msg.obj = records;
                uiHandler.sendMessage(msg);
            }
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResponseText(byte[] responseData, boolean errorinformation, String description){}

    /**
     * 初始化一些变量 加载布局的时候
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.initLayout(savedInstanceState, R.layout.open_account_booking);

        personLabel= (TextView) findViewById(R.id.TextViewPerson);
        groupLabel= (TextView) findViewById(R.id.TextViewGroup);
        nameLabel= (TextView) findViewById(R.id.TextViewName);
        idLabel= (TextView) findViewById(R.id.TextViewID);

        nameEdit= (EditText) findViewById(R.id.EditTextName);
        mobileEdit= (EditText) findViewById(R.id.EditTextMobile);
        idEdit = (EditText) findViewById(R.id.EditTextID);
        promoEdit= (EditText) findViewById(R.id.EditTextPromot);
        aShareCheck= (CheckBox) findViewById(R.id.CheckBoxAShare);
        futureCheck= (CheckBox) findViewById(R.id.CheckBoxFuture);
        salesSpinner= (Spinner) findViewById(R.id.SpinnerSalesCtr);
        cancelButton= (Button) findViewById(R.id.CancelButton);
        orgItems = new ArrayList();

        // The placeholder reads "请选择网点" and has val "0"; submitBooking skips position 0, and
        // onStart keeps it when clearing.
        Map<String, Object> item = new HashMap<String, Object>();

        item.put("txt", "请选择网点");
        item.put("val", "0");
        orgItems.add(item);

        MapSpinnerAdapter adapter = new MapSpinnerAdapter(OpenAccountBooking.this, orgItems, "txt");

        salesSpinner.setAdapter(adapter);

        resetForm();

        personLabel.setOnClickListener(new BookingPrimaryClick(OpenAccountBooking.this));
        groupLabel.setOnClickListener(new BookingStepClick(OpenAccountBooking.this));

        ((ImageView) findViewById(R.id.ImageViewSalesCtr)).setOnClickListener(new BookingProxyClick(OpenAccountBooking.this));
        ((Button) findViewById(R.id.subimtBtn)).setOnClickListener(new BookingSubmitClick(OpenAccountBooking.this));

        inputMethodManager = (InputMethodManager) OpenAccountBooking.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        cancelButton.setOnClickListener(new BookingCloseClick(OpenAccountBooking.this));

    }

    @Override
    protected void onStart() {

        // Cached records skip the branch request, and the account info is requested only when
        // needsLoad is set. Without a cache, tag 0 is sent, and its result requests the account
        // info itself.
        ResponseData groupRecords = SessionState.getPendingRecords();

        if (groupRecords != null) {
            // Removes every branch after the placeholder, so reloading does not duplicate entries.
            orgItems.subList(1, orgItems.size()).clear();
            loadOrgs(groupRecords);

            if (needsLoad)
                requestAccountInfo();
        }
        else {
            SessionState.newDataAccess().enqueueRequest("tc_mfuncno=3750&tc_sfuncno=5", (byte) 0, OpenAccountBooking.this, 0, true, true);
            uiHandler.sendEmptyMessage(5);
        }

        // Cleared on every start, so later restarts reload only the cached branches and do not
        // request the account info again.
        needsLoad = false;
        super.onStart();
    }
}
