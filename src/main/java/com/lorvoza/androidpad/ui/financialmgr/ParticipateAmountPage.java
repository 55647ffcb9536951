/*
 * Shows one product's participation amount and sends a change of it for confirmation. Loading runs
 * as two chained requests. sendRequest, or a result code of 1, calls loadProductInfo; its reply,
 * under request code 0, fills and unlocks the amount and enqueues requestQuery as request 1, whose
 * reply fills the product name, code and tips. onNetworkResponse turns each reply into either an
 * error page or a message for handleMessageResult. validateAndConfirm is reached from the button,
 * onStart or onConfirm; it checks the code and amount, builds an 829 request and opens
 * XJZLCommonConfirm with request code 21.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.CustEditText;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;

public final class ParticipateAmountPage extends CommunicationView implements InputCallback {
    private TextView tipsView;
    private TextView productionCodeView;
    private TextView commissionLabel;
    private TextView productionNameView;
    private TextView headerView;

    /**
     * Amount field, kept locked by the constructor until the reply to request 0 unlocks it.
     */
    private CustEditText commissionEdit;
    private Button confirmButton;

    public ParticipateAmountPage(Context context, PageIntent intent) {
        super(context, R.layout.xjzl_info_setting, intent);
        active = true;
        productionNameView = (TextView) findView(R.id.ProductionName);
        productionCodeView = (TextView) findView(R.id.ProductionCode);
        commissionLabel = (TextView) findView(R.id.CommissionText);
        commissionEdit = (CustEditText) findView(R.id.Commission);
        tipsView = (TextView) findView(R.id.Tips);
        headerView = (TextView) findView(R.id.HeaderText);
        confirmButton = (Button) findView(R.id.ConfirmBtn);

        // The text after "opt?" in the label is kept as requestQuery. It is later sent as a query of its
        // own and read for tacode.
        requestQuery = StringUtils.substringAfter(intent.label, "opt?");
        headerView.setText(intent.group);
        // Extract UI is turned off so the input method does not switch to its full-screen editor
        // for this field.
        commissionEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        commissionEdit.setAnchorView(rootView);
        commissionLabel.setText("参与金额：");
        commissionEdit.setCursorVisible(false); // 暂时不允许输入
        commissionEdit.setFocusable(false);
        commissionEdit.setFocusableInTouchMode(false);

        // view listeners
        confirmButton.setBackgroundResource(R.drawable.orange_btn);
        // Clicks go through ParticipateClickListener to validateAndConfirm, the same path as
        // onStart and onConfirm.
        confirmButton.setOnClickListener(new ParticipateClickListener(this));

        // update font size
        TextView textView = (TextView) findView(R.id.TextView01);
        TextView textView2 = (TextView) findView(R.id.TextView02);
        textView.setTextSize(titleTextSize);
        textView2.setTextSize(titleTextSize);
        productionNameView.setTextSize(titleTextSize);
        productionCodeView.setTextSize(titleTextSize);
        commissionLabel.setTextSize(titleTextSize);
        commissionEdit.setTextSize(titleTextSize);
        tipsView.setTextSize(headerTextSize);
        // Header and button sizes are fixed values divided by the session font scale; with
        // fontScale 1.25 the header is 19.2 and the button 16.
        headerView.setTextSize(24.0F / SessionState.fontScale);
        confirmButton.setTextSize(20.0F / SessionState.fontScale);

        // The fields stay empty and the amount stays locked until handleMessageResult receives the
        // replies.
        startLoading();
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Result code 1 reloads through request 0, which also refills the amount; false is
        // returned either way.
        if (resultCode == 1)
            loadProductInfo();
        return false;
    }

    @Override
    public final void onStart() {
        validateAndConfirm();
    }


    @Override
    protected final void onResponseData(ResponseData records, boolean succ) {
    }

    @Override
    protected final void handleMessageResult(int what, Object obj) {
        ResponseData records = (ResponseData) obj;
        if (records == null)
            return;
        // Request 0 fills the current amount if a row came back and unlocks the field whatever the
        // row count. It then chains request 1 with requestQuery as its query.
        if (what == 0) {
            if (!records.isAfterLast()) {
                commissionEdit.setText(records.getString("actamt"));
            }
            commissionEdit.setCursorVisible(true); // 再次允许输入
            commissionEdit.setFocusable(true);
            commissionEdit.setFocusableInTouchMode(true);
            commissionEdit.requestFocus();

            SessionState.newDataAccess().enqueueRequest(requestQuery, (byte) 0, this, 1, true, true);
        } else if (what == 1) {
            // Only row 0 of the request 1 reply is read.
            records.moveTo(0);
            productionNameView.setText(records.getString("ofname"));
            productionCodeView.setText(records.getString("ofcode"));
            tipsView.setText(records.getString("content"));
        }
    }

    @Override
    public final void sendRequest() {
        loadProductInfo();
    }

    private void loadProductInfo() {
        // tacode, ofcode and qryflag are fixed here rather than read from requestQuery.
        StringBuffer sb = new StringBuffer(SessionState.buildRequestQuery(821));
        sb.append("&tacode=8&ofcode=");
        sb.append("931204&qryflag=0");
        SessionState.newDataAccess().enqueueRequest(sb.toString(), (byte) 36, this, 0, true, true);
    }

    @Override
    public final synchronized void onNetworkResponse(byte[] data, boolean succ,
            int requestCode) {
        // UI message 2 is sent before the reply is examined, whatever its outcome.
        uiHandler.sendEmptyMessage(2);
        // When succ is true, the bytes are decoded as text and shown on a disabled error page.
        // Otherwise they are parsed as records, and a reply carrying an error is shown the same
        // way with its message.
        if (succ) {
            PageParams params = new PageParams();
            params.reset();
            params.setTotal(0);
            params.setIndex(0);
            params.setPage(R.string.error);
            params.setKeyword(ResponseParser.toText(data));
            params.setEnabled(false);
            ((BasicActivity) context).sendPageParams(params);
        } else {
            ResponseData sessionRecords = new ResponseData(data);
            if (sessionRecords.hasError()) {
                PageParams params = new PageParams();
                params.reset();
                params.setTotal(0);
                params.setIndex(0);
                params.setPage(R.string.error);
                params.setKeyword(sessionRecords.getErrorMessage());
                params.setEnabled(false);
                ((BasicActivity) context).sendPageParams(params);
            } else {
                Message msg = new Message();
                // Posted as 100 plus the request code given to enqueueRequest, 0 or 1 on this page.
                msg.what = (100 + requestCode);
                msg.obj = sessionRecords;
                responseHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Checks stop at the first failure. An empty product code means the request 1 reply has not
     * filled it yet. The amount must then be non-empty and pass StringUtils.isNumeric, and either
     * amount failure returns focus to the field.
     */
    protected final void validateAndConfirm() {
        // get text
        String productCode = productionCodeView.getText().toString();
        if (productCode.length() <= 0) {
            showToast("请重新进入此页面获得产品信息");
            return;
        }
        String productInfo = commissionEdit.getText().toString();
        if (productInfo.length() <= 0) {
            showToast("请输入参与金额");
            commissionEdit.requestFocus();
            return;
        }
        if (!StringUtils.isNumeric(productInfo)) {
            showToast("参与金额输入有误");
            commissionEdit.requestFocus();
            return;
        }

        // The summary for the confirm screen starts with the page group and lists name, code and
        // amount on indented lines.
        String msg = "委托：" + callback.group;
        msg = msg + "\n      产品名称："
                + productionNameView.getText().toString();
        msg = msg + "\n      产品代码：" + productCode;
        msg = msg + "\n      参与金额：" + productInfo;

        // for request
        String request = SessionState.buildRequestQuery(829);
        // Unlike the load request, tacode here is read from the requestQuery string.
        request += ("&tacode=" + ResponseParser.getParam(requestQuery, "tacode"));
        // The product code comes from the view that request 1 filled, and the amount is sent
        // exactly as typed.
        request += "&ofcode=" + productCode;
        request += "&actamt=" + productInfo;

        // to popup
        Intent intent = new Intent();
        // The confirm screen receives the summary as show_text, the request as r and its title as
        // w.
        intent.putExtra("show_text", msg);
        intent.putExtra("r", request);
        intent.putExtra("w", "参与额度确认");
        intent.setClass(context, XJZLCommonConfirm.class);
        ((BasicActivity) context)
                .setPageListener(this);
        ((BasicActivity) context).startActivityForResult(
                intent, 21);
    }

    @Override
    public final void onConfirm() {
        validateAndConfirm();
    }

    @Override
    public final void refresh() {
        // Clears only the amount; the product fields keep their values.
        commissionEdit.setText("");
    }
}
