/*
 * Shows a four-step account-opening checklist for one product and keeps it in line with the
 * server. onStart calls refreshSignStatus once, which queues a status query, shows the progress
 * layout and locks every row. onNetworkResponse turns failures into error pages and forwards
 * parsed ResponseData arrays to uiHandler, and onPostResult paints each row from the returned sign
 * rows and unlocks only the next step to take. When any launched activity returns result code 1,
 * onActivityResult queries again so the rows refresh. Once every returned step is signed, the
 * account is flagged as opened and either message 6 is posted or a success page is shown.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.protocol.ResponseParser;
import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionChecker;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;

public class XJZLOpenProcess extends BasicActivity {
	private TextView infoText;
	private LinearLayout progressLayout;
	private Button cancelButton;
	private RelativeLayout openAccountLayout;
	private TextView openAccountNum;
	private TextView openAccountTip;
	private ImageView openAccountImage;
	private RelativeLayout riskAbilityLayout;
	private TextView riskAbilityNum;
	private TextView riskAbilityTip;
	private ImageView riskAbilityImage;
	private RelativeLayout contractLayout;
	private TextView contractNum;
	private TextView contractTip;
	private ImageView contractImage;
	private RelativeLayout eContractLayout;
	private TextView eContractNum;
	private TextView eContractTip;
	private ImageView eContractImage;
	
	/**
	 * Remind text per step, filled from the server's "remind" column only when that step's
	 * sign_value is neither "0" nor "1", and empty otherwise; onCreate sets all four to empty
	 * strings so they are not null before the first reply.
	 */
	String openAccountRemind;
	String riskAbilityRemind;
	String contractRemind;
	String eContractRemind;
	
	boolean needsRefresh = true;

	@Override
	protected final void onPostResult(int tag, Object data) {
		// rds[0] row 0 gives the banner text and rds[1] holds one row per step in display order:
		// account, risk test, convention, contract. Each sign_value is "0" (pending), "1" (done)
		// or anything else (blocked, with remind text). Rows past the returned count are left
		// untouched, so a two-row reply only repaints the first two steps.
		ResponseData[] rds = (ResponseData[])data;
		if(rds != null) {
			if(tag == 0) {
				rds[0].moveTo(0);
				infoText.setText(rds[0].getString("content"));
				int signCount = rds[1].getRowCount();
				// index != 0 while every step so far has been completed
				int index;
				String signValue;
				// With zero rows nothing below runs, so the progress layout stays visible and
				// every row stays locked as refreshSignStatus left it.
				if(signCount > 0) {
					index = 0;
					rds[1].moveTo(index);
					openAccountNum.setText("1");
					signValue = rds[1].getString("sign_value");
					// The first step has no earlier step, so when it is pending it is always
					// clickable and drawn in the darker colour that marks the active step.
					if(signValue.equals("0")) {
						openAccountTip.setText("开通中登深圳帐户");
						openAccountNum.setTextColor(0xFF40484F);
						openAccountTip.setTextColor(0xFF40484F);
						openAccountImage.setImageResource(R.drawable.app_list_item_arrow);
						openAccountLayout.setClickable(true);
						openAccountImage.setEnabled(false);
						openAccountRemind = "";
						index = 0;
					}
					else if(signValue.equals("1")) {
						openAccountTip.setText("已开通中登深圳帐户");
						openAccountNum.setTextColor(0xFFAFAFAF);
						openAccountTip.setTextColor(0xFFAFAFAF);
						// A signed first step sets index to 1, which each later pending step
						// checks before it becomes clickable.
						openAccountImage.setImageResource(R.drawable.green_check);
						openAccountLayout.setClickable(false);
						openAccountImage.setEnabled(false);
						openAccountRemind = "";
						index = 1;
					}
					else {										
						openAccountTip.setText("开通中登深圳帐户");
						openAccountNum.setTextColor(0xFFAFAFAF);
						openAccountTip.setTextColor(0xFFAFAFAF);
						openAccountImage.setImageResource(R.drawable.icon_alert);
						openAccountLayout.setClickable(false);
						openAccountImage.setEnabled(true);
						openAccountRemind = rds[1].getString("remind");
						index = 0;
					}
					
					// Rows 1 to 3 repeat the same three cases, with one difference: a pending step
					// is made clickable only while index is still non-zero.
					if(signCount > 1) {
						rds[1].moveTo(1);
						riskAbilityNum.setText("2");
						signValue = rds[1].getString("sign_value");
						if(signValue.equals("0")) {
							riskAbilityTip.setText("风险承受能力测评");
							// A pending step becomes active only if every earlier step was signed;
							// e.g. values 1,0,0 make step 2 clickable, while step 3 stays grey
							// because step 2 reset index to 0.
							if(index == 0) {
								riskAbilityNum.setTextColor(0xFFAFAFAF);
								riskAbilityTip.setTextColor(0xFFAFAFAF);
								riskAbilityLayout.setClickable(false);
							}
							else {
								riskAbilityNum.setTextColor(0xFF40484F);
								riskAbilityTip.setTextColor(0xFF40484F);
								riskAbilityLayout.setClickable(true);
							}
							riskAbilityImage.setImageResource(R.drawable.app_list_item_arrow);
							riskAbilityImage.setEnabled(false);
							riskAbilityRemind = "";
							index = 0;
						}
						else if(signValue.equals("1")) {
							riskAbilityTip.setText("已进行风险承受能力测评");
							riskAbilityNum.setTextColor(0xFFAFAFAF);
							riskAbilityTip.setTextColor(0xFFAFAFAF);
							riskAbilityImage.setImageResource(R.drawable.green_check);
							riskAbilityLayout.setClickable(false);
							riskAbilityImage.setEnabled(false);
							riskAbilityRemind = "";
							// A signed step keeps index as it was: signed after signed stays 1,
							// but signed after a pending or blocked step stays 0, so the steps
							// after it stay locked.
							index = index == 0 ? 0 : 1;
						}
						else {
							riskAbilityTip.setText("风险承受能力测评");
							riskAbilityNum.setTextColor(0xFFAFAFAF);
							riskAbilityTip.setTextColor(0xFFAFAFAF);
							riskAbilityImage.setImageResource(R.drawable.icon_alert);
							riskAbilityLayout.setClickable(false);
							riskAbilityImage.setEnabled(true);
							riskAbilityRemind = rds[1].getString("remind");
							// A blocked step clears index, so no step after it can become active.
							index = 0;
						}

						if(signCount > 2) {
							rds[1].moveTo(2);
							contractNum.setText("3");
							signValue = rds[1].getString("sign_value");
							if(signValue.equals("0")) {
								contractTip.setText("签署电子签名约定书");
								if(index == 0) {
									contractNum.setTextColor(0xFFAFAFAF);
									contractTip.setTextColor(0xFFAFAFAF);
									contractLayout.setClickable(false);
								}
								else {
									contractNum.setTextColor(0xFF40484F);
									contractTip.setTextColor(0xFF40484F);
									contractLayout.setClickable(true);
								}
								contractImage.setImageResource(R.drawable.app_list_item_arrow);
								contractImage.setEnabled(false);
								contractRemind = "";
								index = 0;
							}
							else if(signValue.equals("1")) {								
								contractTip.setText("已签署电子签名约定书");
								contractNum.setTextColor(0xFFAFAFAF);
								contractTip.setTextColor(0xFFAFAFAF);
								contractImage.setImageResource(R.drawable.green_check);
								contractLayout.setClickable(false);
								contractImage.setEnabled(false);
								contractRemind = "";
								index = index == 0 ? 0 : 1;
							}
							else {
								contractTip.setText("签署电子签名约定书");
								contractNum.setTextColor(0xFFAFAFAF);
								contractTip.setTextColor(0xFFAFAFAF);
								contractImage.setImageResource(R.drawable.icon_alert);
								contractLayout.setClickable(false);
								contractImage.setEnabled(true);
								contractRemind = rds[1].getString("remind");
								index = 0;
							}
							
							if(signCount > 3) {
								rds[1].moveTo(3);
								eContractNum.setText("4");
								signValue = rds[1].getString("sign_value");
								if(signValue.equals("0")) {
									eContractTip.setText("签署电子合同");
									if(index == 0) {
										eContractNum.setTextColor(0xFFAFAFAF);
										eContractTip.setTextColor(0xFFAFAFAF);
										eContractLayout.setClickable(false);
									}
									else {
										eContractNum.setTextColor(0xFF40484F);
										eContractTip.setTextColor(0xFF40484F);
										eContractLayout.setClickable(true);
									}
									eContractImage.setImageResource(R.drawable.app_list_item_arrow);
									eContractImage.setEnabled(false);
									eContractRemind = "";
									index = 0;
								}
								else if(signValue.equals("1")) {
									eContractTip.setText("已签署电子合同");
									eContractNum.setTextColor(0xFFAFAFAF);
									eContractTip.setTextColor(0xFFAFAFAF);							
									eContractImage.setImageResource(R.drawable.green_check);
									eContractLayout.setClickable(false);
									eContractImage.setEnabled(false);
									eContractRemind = "";
									index = index == 0 ? 0 : 1;
								}
								else {
									eContractTip.setText("签署电子合同");
									eContractNum.setTextColor(0xFFAFAFAF);
									eContractTip.setTextColor(0xFFAFAFAF);
									eContractImage.setImageResource(R.drawable.icon_alert);
									eContractLayout.setClickable(false);
									eContractImage.setEnabled(true);
									eContractRemind = rds[1].getString("remind");
									index = 0;
								}
							}
						}
					}
					
					// Progress hides once any rows have been painted; rows that this reply did not
					// make clickable stay locked.
					progressLayout.setVisibility(View.GONE);
					
					// index is non-zero only if every returned row was "1"; e.g. 1,1,1,1 passes,
					// while 1,1,0,1 fails because the third row reset index and the fourth only
					// keeps it. Only returned rows count, so a reply with a single "1" row also
					// passes.
					if(index != 0) {
						SessionChecker.getInstance().setAccountOpened(true);						
						// With the need_buy extra set to "1", message 6 is posted after 500 ms;
						// otherwise result code 1 is set for the calling activity and a success
						// page is shown.
						if("1".equals(getIntent().getStringExtra("need_buy"))) {
							uiHandler.sendEmptyMessageDelayed(6, 500);							
						}
						else {							
							PageParams errpp = new PageParams();
							errpp.reset();
							setResult(1);
							// Total -1 here, against 0 on the error pages, sets this feedback page
							// apart.
							errpp.setTotal(-1);
							errpp.setIndex(0);
							errpp.setPage(R.string.server_feedback);
							errpp.setKeyword("您已成功完成电子签约，可登录申购进行购买现金增利1号产品。");
							errpp.setEnabled(false);
							sendPageParams(errpp);
						}
					}
				}
			}
		}
	}

	@Override
	public final void onNetworkResponse(byte[] data, boolean isCompressed,
			int tag) {
		// A compressed payload is not parsed: ResponseParser.toText turns its bytes into text,
		// which is shown as an error page.
		if(isCompressed) {
			PageParams errpp = new PageParams();
			errpp.reset();
			errpp.setTotal(0);
			errpp.setIndex(0);
			errpp.setPage(R.string.error);
			errpp.setKeyword(ResponseParser.toText(data));
			errpp.setEnabled(false);
			sendPageParams(errpp);
		}
		else {
			// Only rds[0] is checked for an error; on success the whole array goes to uiHandler
			// with what set to tag + 100, e.g. tag 0 becomes 100.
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
			} else {
				Message msg = new Message();
				msg.what = tag + 100;
				msg.obj = rds;
				uiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Plain-text replies are ignored on this screen.
	 */
	@Override
	public final void onResponseText(byte[] data, boolean isCompressed,
			String txt) {
	}

	@Override
	protected final void refreshView() {
		// Opens the fund subscription screen for product code 931204, the same code the status
		// query uses, and finishes this activity so it leaves the back stack.
		SessionState.startActivity("of_jjsg", -1, "基金申购", "tc_mfuncno=500&tc_sfuncno=35&ofcode=931204", this);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		needsRefresh = true;
		// Every returned activity sets needsRefresh, but only result code 1 starts a new status
		// query; other codes leave the rows as they are.
		switch (resultCode) {
			case 1:
				refreshSignStatus();
				break;
			default:
				break;
		}
	}
	
	private void refreshSignStatus() {
		
		// The query is SessionState.buildMyFundQuery(3) with tacode 8 and ofcode 931204 appended;
		// it passes 0 as the tag argument, which matches the tag 0 branch in onPostResult.
		StringBuilder ssb = new StringBuilder(String.valueOf(SessionState.buildMyFundQuery(3)));
		ssb.append("&tacode=8&ofcode=931204");
		SessionState.newDataAccess().enqueueRequest(ssb.toString(), (byte)36, this, 0, true, true);
		
		progressLayout.setVisibility(View.VISIBLE);
		
		// Every row and alert image is locked while the request is pending, so taps do nothing
		// until onPostResult unlocks them again from the reply.
		openAccountLayout.setClickable(false);
		openAccountImage.setEnabled(false);
		riskAbilityLayout.setClickable(false);
		riskAbilityImage.setEnabled(false);
		contractLayout.setClickable(false);
		contractImage.setEnabled(false);
		eContractLayout.setClickable(false);
		eContractImage.setEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.initLayout(savedInstanceState, R.layout.open_process);
		
		ImageView iv = (ImageView)findViewById(R.id.ImageView01);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meeting);
		// If decoding fails, scaling is skipped and the ImageView keeps whatever the layout gave
		// it.
		if(bitmap != null) {
			Matrix matrix = new Matrix();
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			// The bitmap is scaled uniformly so its width equals the smaller of
			// SessionState.screenWidth and SessionState.screenHeight. For example, bw 800 with min 600
			// gives scale 0.75. The float cast avoids integer division.
			int dw = SessionState.screenWidth;
			int dh = SessionState.screenHeight;
			dw = dw > dh ? dh : dw;
			float scale = dw / (float)bw;
			matrix.postScale(scale, scale);
			// The last argument turns on filtering for the scaled copy.
			Bitmap bt = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
			if(bt != null) {				
				iv.setImageBitmap(bt);
			}
		}
		
		infoText = (TextView)findViewById(R.id.infoText);
		cancelButton = (Button)findViewById(R.id.CancelButton);
		openAccountLayout = (RelativeLayout)findViewById(R.id.RelativeLayout01);
		openAccountNum = (TextView)findViewById(R.id.numText1);
		openAccountTip = (TextView)findViewById(R.id.tipText1);
		openAccountImage = (ImageView)findViewById(R.id.tipImage1);
		riskAbilityLayout = (RelativeLayout)findViewById(R.id.RelativeLayout02);
		riskAbilityNum = (TextView)findViewById(R.id.numText2);
		riskAbilityTip = (TextView)findViewById(R.id.tipText2);
		riskAbilityImage = (ImageView)findViewById(R.id.tipImage2);
		contractLayout = (RelativeLayout)findViewById(R.id.RelativeLayout03);
		contractNum = (TextView)findViewById(R.id.numText3);
		contractTip = (TextView)findViewById(R.id.tipText3);
		contractImage = (ImageView)findViewById(R.id.tipImage3);
		eContractLayout = (RelativeLayout)findViewById(R.id.RelativeLayout04);
		eContractNum = (TextView)findViewById(R.id.numText4);
		eContractTip = (TextView)findViewById(R.id.tipText4);
		eContractImage = (ImageView)findViewById(R.id.tipImage4);
		progressLayout = (LinearLayout)findViewById(R.id.topLinearLayout);
		
		// Each row and its alert image get separate listeners, each given this activity;
		// refreshSignStatus disables the images before the first reply, and only onPostResult
		// enables one, for a blocked step.
		openAccountLayout.setOnClickListener(new OpenAccountClickListener(this));
		openAccountImage.setOnClickListener(new OpenAccountFeedbackListener(this));
		riskAbilityLayout.setOnClickListener(new RiskAbilityClickListener(this));
		riskAbilityImage.setOnClickListener(new RiskTestFeedbackListener(this));
		contractLayout.setOnClickListener(new SignConventionClickListener(this));
		contractImage.setOnClickListener(new SignFeedbackListener(this));
		eContractLayout.setOnClickListener(new ContractSignClickListener(this));
		eContractImage.setOnClickListener(new ContractFeedbackListener(this));
		cancelButton.setOnClickListener(new OpenProcessCancelListener(this));
		
		openAccountRemind = "";
		riskAbilityRemind = "";
		contractRemind = "";
		eContractRemind = "";
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.MainFrame);
		// MainFrame is half of screenWidth wide and five sixths of screenHeight high. Multiplying before
		// dividing keeps precision: 800 * 5 / 6 = 666, whereas 800 / 6 * 5 = 665.
		int dw = SessionState.screenWidth;
		int dh = SessionState.screenHeight;
		dw = dw / 2;
		dh = dh * 5 / 6;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dw, dh);
		ll.setLayoutParams(lp);
		
		// An xjzl_buy extra of "1" shows an error page built from R.string.xjzl_buy_error; the
		// status load in onStart still runs afterwards.
		if(getIntent().getStringExtra("xjzl_buy") != null && "1".equals(getIntent().getStringExtra("xjzl_buy"))) {
			PageParams errpp = new PageParams();
			errpp.reset();
			errpp.setTotal(0);
			errpp.setIndex(0);
			errpp.setPage(R.string.error);
			errpp.setKeyword(getString(R.string.xjzl_buy_error));
			errpp.setEnabled(false);
			sendPageParams(errpp);
		}
	}
	
	@Override
	protected void onStart() {
		// needsLoad comes from BasicActivity; clearing it after the first query keeps later
		// onStart calls from querying again unless it is set back to true.
		if(needsLoad) {
			refreshSignStatus();
			needsLoad = false;
		}
		
		super.onStart();
	}
}
