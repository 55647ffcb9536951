/*
 * Base list page for fund queries, with a visible header and an action button. The constructor
 * shows the header with the page group as its title and wires two paths. The action button goes
 * through OrderConfirmListener to confirmOrder, which either reloads or hands the selected row
 * index to the selection listener. A row click goes to onClick, which builds a stock code from
 * that row and passes it to a parent TradingInfoPage before the base click handling.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.SingleQueryPage;
import com.lorvoza.androidpad.ui.transactions.TradingInfoPage;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;

public class FundPageBase extends SingleQueryPage implements View.OnClickListener{
	
	protected SelectionListener selectionListener;
	protected OrderListener orderListener;
	
	
	
	public FundPageBase(Context context, PageIntent pi){
		super(context, pi);
		headerEnabled = true;
		
		headerFrame.setVisibility(View.VISIBLE);
		
		requestSort();
		requestSortDesc();
		headerText.setText(pi.group);
		
		// Text size shrinks as fontScale grows; for example, fontScale 2 gives 12.
		headerText.setTextSize(24 / SessionState.fontScale);
		
		confirmButton.setOnClickListener(new OrderConfirmListener(this));
		listView.setItemClickListener(this);
	}
	
	public final void confirmOrder(){
		String s = confirmButton.getText().toString();
		
		// The action is chosen by the button's current label. If it matches btn_1 the query
		// reloads; otherwise selectionListener must already be set, since it is null by default.
		if (s.equals(context.getString(R.string.btn_1))){
			startLoading();
		} else {
			this.selectionListener.onSelected(this.getSelectedIndex());
		}
	}
	
	@Override
	protected void onResponseData(ResponseData resp, boolean hasExtra){
		super.onResponseData(resp, hasExtra);
	}
	
	public final void setOrderListener(OrderListener listener){
		this.orderListener = listener;
	}
	
	public final void setSelectionListener(SelectionListener listener){
		this.selectionListener = listener;
	}
	
	@Override
	public final void setTitle(String text){
		headerText.setText(text);
	}
	
	public final void showActionButton(String text){
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText(text);
	}
	
	//重定向交易页面触发类
    public void onClick(View v){
        // The clicked view's tag must be an Integer row position.
        int position = ((Integer) v.getTag()).intValue();
        ResponseData resp = getListView().getDataSet();
        // Out-of-range positions or a missing data set skip the code update, but super.onClick
        // still runs.
        if (resp != null && resp.getRowCount() > position) {
            resp.moveTo(position);

            String stkCode = resp.getString("stkcode");

            String stkMarket = resp.getString("market");

            if (this.parentView != null && this.parentView instanceof TradingInfoPage) {
                TradingInfoPage tip = (TradingInfoPage) this.parentView;
                StringBuilder code = new StringBuilder();
                code.append(stkCode);
                // The code sent is stkcode followed by the suffix StringUtils derives from the
                // row's market.
                code.append(StringUtils.marketSuffix(stkMarket));
                tip.setStockCode(code.toString());
                
            }
        }
    	super.onClick(v);
    }

}
