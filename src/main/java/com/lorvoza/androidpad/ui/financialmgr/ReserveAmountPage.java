/*
 * Shows a product's reserved amount and sends a change of it for confirmation, loading in the same
 * two steps as ParticipateAmountPage. sendRequest enqueues an 821 query under request code 0. Its
 * reply puts cashonhand in the amount field and unlocks it, then requestQuery runs as request 1 to
 * fill the product name, code and tips. validateAndConfirm checks the code and amount, builds an
 * 820 request with actkind A and opens XJZLCommonConfirm with request code 21. A result code of 1
 * only clears the amount.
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

public final class ReserveAmountPage extends CommunicationView implements InputCallback {
    private TextView tipsView;
    private TextView productionCodeView;
    private TextView commissionLabel;
    private TextView productionNameView;
    private TextView headerView;
    private Button confirmButton;
    /**
     * Amount field, kept locked by the constructor until the reply to request 0 unlocks it.
     */
    private CustEditText commissionEdit;

    public ReserveAmountPage(Context context, PageIntent intent) {
        super(context, R.layout.xjzl_info_setting, intent);
        active = true;
        productionNameView = (TextView) findView(R.id.ProductionName);
        productionCodeView = (TextView) findView(R.id.ProductionCode);
        commissionLabel = (TextView) findView(R.id.CommissionText);
        commissionEdit = (CustEditText) findView(R.id.Commission);
        tipsView = (TextView) findView(R.id.Tips);
        headerView = (TextView) findView(R.id.HeaderText);
        confirmButton = (Button) findView(R.id.ConfirmBtn);

        // requestQuery holds the label text after opt?. It is sent as request 1 and also supplies
        // tacode for the confirm request.
        requestQuery = StringUtils.substringAfter(intent.label, "opt?");
        headerView.setText(intent.group);

        // Extract UI is turned off so the input method does not switch to its full-screen editor
        // for this field.
        commissionEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        commissionEdit.setAnchorView(rootView);
        commissionLabel.setText("预留金额：");
        commissionEdit.setCursorVisible(false);
        commissionEdit.setFocusable(false);
        commissionEdit.setFocusableInTouchMode(false);

        confirmButton.setBackgroundResource(R.drawable.orange_btn);
        // The button, onStart and onConfirm all end in validateAndConfirm.
        confirmButton.setOnClickListener(new ReserveClickListener(this));

        TextView textView = (TextView) findView(R.id.TextView01);
        TextView textView2 = (TextView) findView(R.id.TextView02);
        textView.setTextSize(titleTextSize);
        textView2.setTextSize(titleTextSize);
        productionNameView.setTextSize(titleTextSize);
        productionCodeView.setTextSize(titleTextSize);
        commissionLabel.setTextSize(titleTextSize);
        commissionEdit.setTextSize(titleTextSize);
        // Tips use the title size on this page. The header and button shrink with the font scale:
        // fontScale 2 gives 12 and 10.
        tipsView.setTextSize(titleTextSize);
        headerView.setTextSize(24.0F / SessionState.fontScale);
        confirmButton.setTextSize(20.0F / SessionState.fontScale);

        startLoading();
    }

    @Override
    protected final void onResponseData(ResponseData records, boolean succ) {
    }

    @Override
    protected final void handleMessageResult(int what, Object obj) {
        ResponseData records = (ResponseData) obj;
        if (records == null)
            return;
        // Request 0 fills cashonhand if a row came back and unlocks the field regardless. It then
        // chains request 1 with requestQuery as its query.
        if (what == 0) {
            if (!records.isAfterLast())
                commissionEdit.setText(records.getString("cashonhand"));
            commissionEdit.setCursorVisible(true);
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
        // tacode, ofcode and qryflag are fixed here rather than read from requestQuery.
        StringBuffer sb = new StringBuffer(SessionState.buildRequestQuery(821));
        sb.append("&tacode=8&ofcode=");
        sb.append("931204&qryflag=0");
        SessionState.newDataAccess().enqueueRequest(sb.toString(), (byte) 36, this, 0, true, true);
    }

    @Override
    public final synchronized void onNetworkResponse(byte[] data, boolean succ, int requestCode) {
        // UI message 2 is sent before the reply is examined, whatever its outcome.
        uiHandler.sendEmptyMessage(2);
        // A true succ shows the bytes as text on a disabled error page. Otherwise the bytes are
        // parsed, and a reply carrying an error is shown the same way with its message.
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
            ResponseData records = new ResponseData(data);
            if (records.hasError()) {
                PageParams params = new PageParams();
                params.reset();
                params.setTotal(0);
                params.setIndex(0);
                params.setPage(R.string.error);
                params.setKeyword(records.getErrorMessage());
                params.setEnabled(false);
                ((BasicActivity) context).sendPageParams(params);
            } else {
                Message msg = new Message();
                // Posted as 100 plus the request code given to enqueueRequest, 0 or 1 on this page.
                msg.what = (100 + requestCode);
                msg.obj = records;
                responseHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Result code 1 clears the amount without reloading it, and false is returned in every
        // case.
        if (resultCode == 1)
            commissionEdit.setText("");
        return false;
    }

    @Override
    public final void onStart() {
        validateAndConfirm();
    }

    protected final void validateAndConfirm() {
        // get text

        String ofcode = productionCodeView.getText().toString();
        // An empty code means the request 1 reply has not been shown yet, so nothing is confirmed.
        if (ofcode.length() <= 0) {
            showToast("请重新进入此页面获得产品信息");
            return;
        }
        // The amount must be non-empty and pass StringUtils.isNumeric; either failure shows a
        // toast and returns focus to the field.
        String cashonhand = commissionEdit.getText().toString();
        if (cashonhand.length() <= 0) {
            showToast("请输入预留金额");
            commissionEdit.requestFocus();
            return;
        } else if (!StringUtils.isNumeric(cashonhand)) {
            showToast("预留金额输入有误");
            commissionEdit.requestFocus();
            return;
        }

        // The summary for the confirm screen starts with the page group and lists name, code and
        // reserved amount on indented lines.
        String msg = "委托：" + callback.group;
        msg = msg + "\n      产品名称："
                + productionNameView.getText().toString();
        msg = msg + "\n      产品代码：" + ofcode;
        msg = msg + "\n      预留金额：" + cashonhand;

        // for request
        String request = SessionState.buildRequestQuery(820);
        // tacode is read from the requestQuery string, not the fixed value used for loading.
        request += ("&tacode=" + ResponseParser.getParam(requestQuery, "tacode"));
        // The amount is sent as typed, and actkind is always A.
        request += "&ofcode=" + ofcode;
        request += "&cashonhand=" + cashonhand;
        request += "&actkind=A";

        // to popup
        Intent intent = new Intent();
        // The confirm screen receives the summary as show_text, the request as r and its title as
        // w. This page is registered as the page listener before the launch.
        intent.putExtra("show_text", msg);
        intent.putExtra("r", request);
        intent.putExtra("w", "保留额度确认");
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
