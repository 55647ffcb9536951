/*
 * Runs a risk-tolerance questionnaire. onStart queues the question set, and onPostResult fills the
 * shared questions list that QuestionAdapter shows, then opens a non-cancelable intro dialog and
 * reveals the submit footer button. A reply handled under tag 1 is read as the test result, where
 * "1" sets result code 1 for the caller. onNetworkResponse turns transport or server errors into
 * error pages and forwards good replies to uiHandler, and canStart is set back to true after every
 * error and after any result other than "1".
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.base.protocol.ResponseParser;
import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.adapters.QuestionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XJZLRiskAbilityTest extends BasicActivity {
	private TextView titleText;
	ListView questionListView;
	private Button submitButton;
	private Button cancelButton;
	private QuestionAdapter questionAdapter;
	/**
	 * Each entry is a map with "question" (numbered text), "answers" (a list of txt/val maps) and
	 * "selection" (the chosen val, 0 meaning none). The same list object is handed to
	 * QuestionAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	List questions;

	boolean canStart;	

	@Override
	protected final void onPostResult(int tag, Object data) {
		ResponseData[] rds = (ResponseData[])data;
		if(rds != null) {
			if(tag == 0) {
				rds[0].moveTo(0);
				titleText.setText(rds[0].getString("title"));
				// The title is set before showDialog(10) because onCreateDialog copies titleText
				// into the message; Activity builds a managed dialog once and reuses it, so later
				// title changes would not reach it.
				showDialog(10);
				
				// Clearing first means a repeated reply replaces the questions instead of
				// appending to them.
				questions.clear();
				int questionCount = rds[1].getRowCount();
				for(int i = 0; i < questionCount; ++i) {
					rds[1].moveTo(i);
					Map map = new HashMap();
					// Questions are numbered from 1: row 0 becomes "1、" followed by the question
					// text.
					map.put("question", new StringBuilder(String.valueOf(i + 1)).append("、").append(rds[1].getString("question")).toString());
					String[] answers = ResponseParser.split(rds[1].getString("answer_option"), "|");
					List list = new ArrayList();
					{
						Map item = new HashMap();
						item.put("txt", "请选择");
						item.put("val", new Integer(0));
						list.add(item);
					}
					int aLen = answers.length;
					for(int j = 0; j < aLen; ++j) {
						Map item = new HashMap();
						item.put("txt", answers[j]);
						item.put("val", new Integer(j + 1));
						list.add(item);
					}
					map.put("answers", list);
					map.put("selection", new Integer(0));
					questions.add(map);
				}
				questionAdapter.notifyDataSetChanged();
				submitButton.setVisibility(View.VISIBLE);
			}
			else if(tag == 1) {
				rds[0].moveTo(0);
				PageParams errpp = new PageParams();
				errpp.reset();
				// Only a result of "1" sets result code 1, the code
				// XJZLOpenProcess.onActivityResult acts on; any other result sets canStart back to
				// true.
				if(rds[0].getString("result").equals("1")) {
					setResult(1);
					errpp.setTotal(-1);
				}
				else {
					errpp.setTotal(0);
					canStart = true;
				}
				errpp.setIndex(0);
				errpp.setPage(R.string.server_feedback);
				errpp.setKeyword(rds[0].getString("message"));
				errpp.setEnabled(false);
				sendPageParams(errpp);
			}
		}
	}

	@Override
	public final void onNetworkResponse(byte[] data, boolean isCompressed,
			int tag) {
		// Compressed payloads and rds[0] errors both become error pages and reset canStart to
		// true; good replies go to uiHandler with what = tag + 100.
		if(isCompressed) {
			PageParams errpp = new PageParams();
			errpp.reset();
			errpp.setTotal(0);
			errpp.setIndex(0);
			errpp.setPage(R.string.error);
			errpp.setKeyword(ResponseParser.toText(data));
			errpp.setEnabled(false);
			sendPageParams(errpp);
			canStart = true;
		}
		else {
			ResponseData[] rds = ResponseData.parse(data);
			if (rds[0].hasError()) {
				PageParams errpp = new PageParams();
				errpp.reset();
				errpp.setTotal(0);
				errpp.setIndex(0);
				errpp.setPage(R.string.error);
				errpp.setKeyword(rds[0].getErrorMessage());
				errpp.setEnabled(false);
	
				sendPageParams(errpp);
				canStart = true;
			} else {
				Message msg = new Message();
				msg.what = tag + 100;
				msg.obj = rds;
				uiHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public final void onResponseText(byte[] data, boolean isCompressed,
			String txt) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.riskabilitytest);
		titleText = (TextView)findViewById(R.id.riskTitle);
		questionListView = (ListView) findViewById(R.id.questionList);
		submitButton = new Button(this);
		submitButton.setText("提交测评");
		submitButton.setTextSize(20);
		submitButton.setTextColor(0xFFFFFFFF);
		submitButton.setBackgroundResource(R.drawable.blue_btn);
		submitButton.setOnClickListener(new RiskTestSubmitListener(this));
		cancelButton = (Button)findViewById(R.id.CancelButton);
		cancelButton.setOnClickListener(new RiskTestCancelListener(this));
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set; it stays hidden until the questions arrive.
		questionListView.addFooterView(submitButton);
		submitButton.setVisibility(View.GONE);
		questions = new ArrayList();
		questionAdapter = new QuestionAdapter(this, questions);
		questionListView.setAdapter(questionAdapter);
		canStart = true;
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch(id) {
			case 10:
				// The dialog cannot be cancelled, so the user must press one of its two buttons,
				// handled by RiskTestDismissListener and RiskTestExitListener.
				dialog = new AlertDialog
				.Builder(this)
				.setTitle("温馨提示")
				.setMessage(titleText.getText())
				.setCancelable(false)				
				.setPositiveButton("开始测评", new RiskTestDismissListener(this))
				.setNegativeButton("返回", new RiskTestExitListener(this))
				.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}
	
	@Override
	protected void onStart() {
		if(needsLoad) {
			// The first start queues the question request for alias xjzl_fxcp with 0 as the tag
			// argument, matching onPostResult's tag 0 branch, then posts message 5. Clearing
			// needsLoad stops later onStart calls from requesting again.
			SessionState.newDataAccess().enqueueRequest("tc_mfuncno=3501&tc_sfuncno=1&alias=xjzl_fxcp", (byte)0, this, 0, true, true);
			uiHandler.sendEmptyMessage(5);
			needsLoad = false;			
		}
		
		super.onStart();
	}
}
