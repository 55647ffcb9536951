/*
 * Lets the user type a message, with the manager code taken from the "p" extra. The button1 view
 * gets SendMessageClickListener and button2 gets FinishClickListener. A reply's "result" field
 * sets sendSuccess, then message 6 is posted to uiHandler. refreshView shows dialog 2 on success
 * or dialog 3 on failure. Error replies instead show an error page through sendPageParams.
 */
package com.lorvoza.androidpad.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;

public class SendMessageToManager extends BasicActivity {

	String managerCode;
	private boolean sendSuccess;
	EditText messageInput;
	private Button sendButton,backButton;
	
	@Override
	public final void onResponseText(byte[] response, boolean error, String message) 
	{
		if(error)
		{
			PageParams dialogInfo = new PageParams();
			dialogInfo.reset();
			dialogInfo.setTotal(0);
			dialogInfo.setIndex(0);
			dialogInfo.setPage(R.string.error);
			// The text comes from SessionState.newDataAccess() rather than from the message
			// argument.
			dialogInfo.setKeyword(SessionState.newDataAccess().getErrorMessage());
			dialogInfo.setEnabled(false);
			sendPageParams(dialogInfo);
			return;
		}
        ResponseData responseData = new ResponseData(response);
        int result = responseData.getInt("result");
		// Only a result field of 1 counts as sent; any other code shows the failure dialog.
		if(result == 1)
		{			
			sendSuccess = true;						
		}
		else
		{
			sendSuccess = false;
		}
		// Posted after both outcomes so that refreshView can pick the dialog.
		uiHandler.sendEmptyMessage(6);
	}
	
	@Override
	protected final void refreshView()
	{
		if (sendSuccess){
			showDialog(2);
		}else{
			showDialog(3);
		}
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.initLayout(savedInstanceState, R.layout.send_message);
		
		// sendSuccess starts as true until a reply sets it.
		sendSuccess = true;
		Bundle bundle = getIntent().getExtras();
		// Without extras, managerCode stays null.
		if (bundle != null){
			managerCode = bundle.getString("p");
		}
		messageInput = (EditText) findViewById(R.id.EditMessage);
		backButton = (Button) findViewById(R.id.button1);
		backButton.setOnClickListener(new SendMessageClickListener(this));
		sendButton = (Button) findViewById(R.id.button2);
		sendButton.setOnClickListener(new FinishClickListener(this));
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id)
		{
		// Dialog 1 is the input prompt, and its confirm button uses ManagerDismissListener. Dialog
		// 2 reports success and uses DismissAndFinishListener. Dialog 3 reports failure and uses
		// ManagerDismissOnlyListener.
		case 1:
		{
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.prompt)
			.setMessage(getString(R.string.input_message_tip))
			.setPositiveButton(R.string.btn_Confirm, new ManagerDismissListener(this))
			.create();
		}
		break;
		
		case 2:
		{
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.prompt)
			.setMessage(getString(R.string.input_message_suc))
			.setPositiveButton(R.string.btn_Confirm, new DismissAndFinishListener(this))
			.create();
		}
		break;
		case 3:
		{
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.prompt)
			.setMessage(getString(R.string.input_message_fail))
			.setPositiveButton(R.string.btn_Confirm, new ManagerDismissOnlyListener(this))
			.create();
		}	
		break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
