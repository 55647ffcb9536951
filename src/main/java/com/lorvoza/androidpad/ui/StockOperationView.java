/*
 * Stock list page whose row clicks open an operation menu. onClick copies the clicked row's stock
 * fields into the instance fields and shows dialog 1. onCreateDialog builds that menu, and
 * OperationClickListener passes the chosen item to handleMenuAction, which reads those fields. So
 * a row click must fill the fields before any menu action runs. A result from the cost-editing
 * screen restarts loading.
 */
package com.lorvoza.androidpad.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.ActivityResultListener;
import com.lorvoza.androidpad.component.DialogCallback;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;

public final class StockOperationView extends SingleQueryPage
        implements View.OnClickListener, ActivityResultListener, DialogCallback {
    protected final int type = 1;
    protected String stockCode2;
    protected String stockName;
    protected String marketId;
    protected String secuId;
    protected String costPrice;

    public StockOperationView(Context context, PageIntent pageIntent) {
        super(context, pageIntent);

        listView.setItemClickListener(this);

        // Registering as dialog provider lets the host activity ask this page to build dialog 1.
        if (context instanceof BasicActivity) {
            ((BasicActivity) context).setDialogProvider(this);
        }

        initialize();
    }

    /**
     * The index follows the item order of the my_stock_oper array. 0 opens the stock news page, 1
     * and 2 open the trading page with direction 0 or 1, 3 appends the code to a local stock file,
     * and 4 opens cost editing.
     */
    protected void handleMenuAction(int which) {
        switch (which) {
            case 0:
                SessionState.startActivity("ggzx",
                        MenuListPanel.findFuncIndex("个股资讯"),
                        "个股资讯(" + stockName + ")",
                        "isform=1&stockcode=" + stockCode2 + "&stockname=" + stockName
                                + "&market=1&type=1&tc_mfuncno=504&tc_sfuncno=11", context);
                break;
            case 1:
                BasicActivity.startBuySell(context, 0, stockCode2);
                break;
            case 2:
                BasicActivity.startBuySell(context, 1, stockCode2);
                break;
            case 3:
                SessionState.addToStockFile(stockCode2, context, "stocklist.txt");
                break;
            case 4:
                Bundle extras = new Bundle();
                extras.putString("stkinfo", stockName + "(" + stockCode2 + ")");
                extras.putString("stkcode", stockCode2);
                extras.putString("cost", costPrice);
                extras.putString("marketid", marketId);
                extras.putString("secuid", secuId);
                var intent = SessionState.buildIntent("costmodify", -1, "修改成本",
                        "tc_mfuncno=31000&tc_sfuncno=1&code=" + stockCode2, context);
                intent.putExtra(ColumnConfig.extrasKey, extras);
                // Registering as page listener routes the cost screen's result back to
                // handleActivityResult; the request code is 0.
                if (context instanceof BasicActivity) {
                    ((BasicActivity) context).setPageListener(this);
                }
                ((Activity) context).startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent resultData) {
        startLoading();
        return true;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new AlertDialog.Builder(context)
                        .setTitle(R.string.choose_oper)
                        .setItems(R.array.my_stock_oper, new OperationClickListener(this))
                        .create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag must be the Integer row position on its page of 20.
        Object tag = v.getTag();
        var data = listView.getDataSet();
        if (data != null) {
            // The position is the selected page times 20 plus the tag, so page 2 with tag 5 reads
            // row 45. An empty row leaves the fields holding the previous selection.
            data.moveTo(selectedRow * 20 + (Integer) tag);
            if (!data.isEmpty()) {
                stockCode2 = data.getString("stkcode");
                stockName = data.getString("stkname");
                costPrice = data.getString("profitprice");
                marketId = data.getString("market");
                secuId = data.getString("secuid");
            }
        }

        ((BasicActivity) context).setDialogProvider(this);
        // Dialog 1 is the operation menu built in onCreateDialog.
        showErrorDialog(1);
    }
}
