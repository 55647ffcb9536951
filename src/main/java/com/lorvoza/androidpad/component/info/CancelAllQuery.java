/*
 * Shows a table of order records and lets the user cancel them all, or open one record for
 * confirmation. The cancel-all button sets cancelPending and calls showCancelAllDialog, which
 * shows the confirmation dialog (id 1) or a no-records dialog (id 2). Confirming sends a request
 * whose reply arrives through onNetworkResponse and then handleMessageResult. The listener classes
 * share cancelPending, which is cleared when the dialog is dismissed or cancelled, on any network
 * reply, and when the table is empty; while it is set, row taps are ignored. A successful cancel,
 * or result code 1 from TradeConfirm, reloads the first page.
 */
package com.lorvoza.androidpad.component.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.transactions.TradeConfirm;

public final class CancelAllQuery extends QueryPanel implements AdapterView.OnItemClickListener{
	/**
	 * Set from the tap on cancel-all until the dialog closes or a reply arrives; it stops a second
	 * dialog from opening and blocks row taps.
	 */
	boolean cancelPending = false;
	public CancelAllQuery(Context context, PageIntent pi) {
		super(context, pi);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("全部撤单");
		rightBtn.setOnClickListener(new CancelAllClickListener(this));
		pager.setBackgroundColor(0xff000000);
		// Replaces the row handler that QueryPanel installed, so a row tap reaches onItemClick
		// here.
		pager.setOnItemClickListener(this);
		stopAutoRefresh();
	}

	/**
	 * resetPaging clears the page keys before startLoading, so the reload fetches the first page;
	 * the main menu popup then moves to item 1.
	 */
	private void refreshAfterCancel(){
		resetPaging();
		startLoading();
		com.lorvoza.androidpad.component.popup.MainMenuPopup.getInstance().onPageStop();
		com.lorvoza.androidpad.component.popup.MainMenuPopup.getInstance().selectItem(1);
	}
	
	public final void showCancelAllDialog(){
		((BasicActivity)context).setDialogProvider(this);
		// Confirmation is offered only when there are rows to cancel. removeDialog comes first so
		// that showDialog builds a new dialog instead of reusing a cached one.
		if(records != null && records.getRowCount() > 0){
			((BasicActivity)context).removeDialog(1);
			((BasicActivity)context).showDialog(1);
		}else{
			// No confirmation follows on this path, so the flag must be cleared here or the button
			// would stay dead.
			cancelPending = false;
			((BasicActivity)context).removeDialog(2);
			((BasicActivity)context).showDialog(2);
		}
	}
	
	@Override
	protected final void handleMessageResult(int what, Object result){
		com.base.protocol.ResponseData[] responses = (com.base.protocol.ResponseData[])result;
		if(responses[0].hasError()){
			PageParams params = new PageParams();
			params.reset();
			params.setTotal(0);
			params.setIndex(0);
			params.setPage(R.string.error);
			params.setKeyword(responses[0].getErrorMessage());
			params.setEnabled(false);
			((BasicActivity)context).sendPageParams(params);
		}else if(what == 9) {
			PageParams params = new PageParams();
			params.reset();
			params.setTotal(0);
			params.setIndex(0);
			params.setPage(R.string.server_feedback);
			params.setKeyword("撤单请求已提交!");
			params.setEnabled(false);
			refreshAfterCancel();
			((BasicActivity)context).sendPageParams(params);
		}else{
			hideProgress();
			super.onResponseData(responses[0], false);
		}
	}
	
	@Override
	public final synchronized void onNetworkResponse(byte[] data, boolean isTimeout, int messageId){
		// Cleared on every reply, timeouts included, so a new cancel-all can start.
		cancelPending = false;
		if(isTimeout){
			PageParams params = new PageParams();
			params.reset();
			params.setTotal(0);
			params.setIndex(0);
			params.setPage(R.string.error);
			params.setKeyword(context.getString(R.string.net_error));
			params.setEnabled(false);
			refreshAfterCancel();
			((BasicActivity)context).sendPageParams(params);
		}else{
			com.base.protocol.ResponseData[] responses = com.base.protocol.ResponseData.parse(data);
			if(responses[0].hasError()){
				PageParams params = new PageParams();
				params.reset();
				params.setTotal(0);
				params.setIndex(0);
				params.setPage(R.string.error);
				params.setKeyword(responses[0].getErrorMessage());
				params.setEnabled(false);
				((BasicActivity)context).sendPageParams(params);
			}else{
				// Parsed results go to responseHandler with what set to 100 plus the request id,
				// so handleMessageResult runs through the handler and not inside this callback.
				Message msg = new Message();
				msg.what = 100 + messageId;
				msg.obj = responses;
				responseHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent intent){
		boolean handled = true;
		// TradeConfirm was started with request code 0. Only result code 1 triggers a reload; any
		// other result is reported as not handled.
		if(resultCode == 1){
			refreshAfterCancel();
		}else
			handled = false;
		
		return handled;
	}
	
	@Override
	public final Dialog onCreateDialog(int id){
		Dialog rtn = null;
		switch(id){
		case 1:
			rtn = new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.cancel_all_confirm))
			.setPositiveButton(context.getString(R.string.btn_Confirm), new ConfirmCancelAllListener(this))
			.setNegativeButton(context.getString(R.string.btn_Cancel), new CancelAllDismissListener(this))
			.setOnCancelListener(new DialogInterface.OnCancelListener(){
				// Back or a touch outside the dialog closes it without any button, so the flag is
				// cleared here as well.
				public void onCancel(DialogInterface dialog){
					cancelPending = false;
				}
			})
			.create();
			break;
		case 2:
			rtn = new AlertDialog.Builder(context)
			.setTitle(context.getString(R.string.error))
			.setMessage(context.getString(R.string.no_records))
			.setPositiveButton(context.getString(R.string.btn_Confirm), new EmptyDialogListener(this))
			.create();
			break;
		default:
			rtn = super.onCreateDialog(id);
		}
		
		return rtn;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id){
		setDateOptionMode(position);
		if(records != null && !cancelPending){
			// List positions run one ahead of record rows, so position - 1 is this row's record.
			records.moveTo(position - 1);
			if(!records.isEmpty()){
				Intent intent = new Intent();
				intent.putExtra(TradeConfirm.KEY_CODE, records.getString("stkcode"));
				intent.putExtra(TradeConfirm.KEY_NAME, records.getString("stkname"));
				intent.putExtra(TradeConfirm.KEY_TYPE, 3);
				intent.putExtra(TradeConfirm.KEY_PRICE, records.getString("orderprice"));
				intent.putExtra(TradeConfirm.KEY_NUMBER, "" + records.getString("orderqty"));
				intent.putExtra(TradeConfirm.KEY_SERIAL, "" + records.getString("ordersno"));
				intent.putExtra(TradeConfirm.KEY_SECUID, "market=" + 
						records.getString("market") + "&secuid=" + records.getString("secuid"));
				intent.setClass(context, TradeConfirm.class);
				if(context instanceof BasicActivity)
					((BasicActivity)context).setPageListener(this);
				((Activity)context).startActivityForResult(intent, 0);
			}
		}
	}
	
}
