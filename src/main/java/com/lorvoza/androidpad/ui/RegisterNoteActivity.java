/*
 * Shows the registration notes in a box sized from the screen, with a checkbox and confirm and
 * cancel buttons. onCreate sets the "reg_tips" request and calls loadData. onResponseText keeps
 * the first string of the reply and posts message 6 to uiHandler. refreshView then copies that
 * text into notesText. Error replies become an error page sent through sendPageParams.
 */
package com.lorvoza.androidpad.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;

public class RegisterNoteActivity extends BasicActivity {

	Intent intent;	
	private String notesContent;
	CheckBox agreeCheck;
	private Button confirmButton, cancelButton;
	private TextView notesText, moreLink;
	private RelativeLayout rootLayout;
	
	@Override
	public final void onResponseText(byte[] response, boolean error, String message) 
	{
		// The reply is wrapped before the error check, even when it is about to be ignored.
		ResponseData responseData = new ResponseData(response);
		if(error)
		{
			PageParams dialogInfo = new PageParams();
			dialogInfo.reset();
			dialogInfo.setTotal(0);
			dialogInfo.setIndex(0);
			dialogInfo.setPage(R.string.error);
			dialogInfo.setKeyword(message);
			dialogInfo.setEnabled(false);
			sendPageParams(dialogInfo);
			removeDialog(-3);
			return;
		}
		// A reply without rows leaves the notes text unchanged.
		if(responseData.getRowCount() != 0)
		{
			// Only the first string of the reply is used as the notes text.
			notesContent = responseData.getString(0);
			uiHandler.sendEmptyMessage(6);
		}	
	}
	
	@Override
	protected final void refreshView()
	{
		notesText.setText(notesContent);		
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.initLayout(savedInstanceState, R.layout.register_note);
		
		confirmButton = (Button) findViewById(R.id.BtnConfirm);		
		cancelButton = (Button) findViewById(R.id.BtnCancel);		
		agreeCheck = (CheckBox) findViewById(R.id.ChkBox);
		notesText = (TextView) findViewById(R.id.TextView02);
		moreLink = (TextView) findViewById(R.id.TextView03);
		rootLayout = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		intent = new Intent();
		
		// Half of screenWidth wide and three quarters of screenHeight tall; for example, 1600 and 1200
		// give 800 by 900.
		int width = (int)(SessionState.screenWidth * 0.5);
		int height = (int) (SessionState.screenHeight * 0.75);
		RelativeLayout.LayoutParams linearParams01 = new RelativeLayout.LayoutParams(width, height);
		rootLayout.setLayoutParams(linearParams01);
		
		confirmButton.setOnClickListener(new AgreeClickListener(this));
		cancelButton.setOnClickListener(new DeclineClickListener(this));
		agreeCheck.setOnCheckedChangeListener(new NoopCheckedListener(this));
		moreLink.setOnClickListener(new CheckToggleListener(this));
		
		// requestData must be set before loadData, which sends it.
		requestData = "tc_mfuncno=3501&tc_sfuncno=7&alias=reg_tips";
		loadData();
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id)
		{
		// Dialog 0 asks the user to read the notes, and its confirm button uses
		// DismissDialogListener.
		case 0:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.prompt)
			.setMessage(getString(R.string.read_notes))
			.setPositiveButton(R.string.btn_Confirm, new DismissDialogListener(this));
			return builder.create();
		}
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

}
