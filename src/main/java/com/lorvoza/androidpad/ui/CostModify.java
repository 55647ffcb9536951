/*
 * Form that changes the recorded cost price of one holding. onCreate reads the holding's
 * identifiers and display text from the bundle under ColumnConfig.extrasKey, and turns off the
 * automatic load. submitCost sends the form once through loadData, with secureMode selecting page
 * type 36. onResponseText sets result 0 on failure or 1 on success, and shows the outcome in a
 * dialog.
 */
package com.lorvoza.androidpad.ui;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

public class CostModify extends BasicActivity {

	EditText costInput;
	Button cancelButton;
	Button confirmButton;
	private Bundle paramsBundle;
	/**
	 * Set before the request goes out and again on the response, so the form cannot be sent twice.
	 */
	boolean requestSent;

	// sends the modification once and locks both buttons
	void submitCost() {
		if (!this.requestSent) {
			this.requestSent = true;
			this.confirmButton.setEnabled(false);
			this.cancelButton.setEnabled(false);
			this.loadData();
		}
	}

	void closeView() {
		StringUtils.hideKeyboard(this, costInput);
		this.finish();
	}

	/**
	 * Builds the request from the form each time it is asked for, instead of using the intent's
	 * "r" string.
	 */
	@Override
	public final Object getRequestData() {
		return this.genRequest();

	}

	/**
	 * With secuid "A1", marketid "1", stkcode "600000" and input "10.5", this ends
	 * "&secuid=A1&market=1&stkcode=600000&costprice=10.5", after the function numbers and
	 * SessionState.commonParams.
	 */
	private String genRequest() {

		String requestStr = "tc_mfuncno=500&tc_sfuncno=82&"
				+ SessionState.commonParams + "&secuid="
				+ paramsBundle.getString("secuid") + "&market="
				+ paramsBundle.getString("marketid") + "&stkcode="
				+ paramsBundle.getString("stkcode") + "&costprice="
				+ costInput.getText();
		return requestStr;

	}

	@Override
	public final void onResponseText(byte[] rawData, boolean isError,String comm) {

		this.requestSent = true;
		if (isError) {
			this.setResult(0);

			PageParams pgp = new PageParams();
			pgp.reset();
			// Each result dialog here is sent with act -1.
			pgp.setTotal(-1);
			pgp.setIndex(0);
			pgp.setPage(R.string.error);
			pgp.setKeyword(comm);
			pgp.setEnabled(false);

			this.sendPageParams(pgp);
		} else {
			ResponseData responseObj = new ResponseData(rawData);

			if (responseObj.hasError()) {
				this.setResult(0);

				PageParams pgp = new PageParams();
				pgp.reset();
				pgp.setTotal(-1);
				pgp.setIndex(0);
				pgp.setPage(R.string.error);
				pgp.setKeyword(responseObj.getErrorMessage());
				pgp.setEnabled(false);

				this.sendPageParams(pgp);
			} else {
				responseObj.moveToFirst();

				// A successful reply with no rows shows no dialog and sets no result.
				if (!responseObj.isAfterLast()) {
					String message = responseObj.getString("msgok");

					StringUtils.hideKeyboard(this,costInput);

					this.setResult(1);

					PageParams pgp = new PageParams();
					pgp.reset();
					pgp.setTotal(-1);
					pgp.setIndex(0);
					pgp.setPage(R.string.server_feedback);
					pgp.setKeyword(message);
					pgp.setEnabled(false);

					this.sendPageParams(pgp);
				}

			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.initLayout(savedInstanceState, R.layout.modifycost);

		requestSent = false;

		TextView stockInfoView = (TextView) this.findViewById(
				R.id.TextView05);

		TextView costView = (TextView) this.findViewById(R.id.TextView06);

		costInput = (EditText) findViewById(R.id.EditText01);

		// The intent must carry this bundle; it supplies stkinfo and cost for display, and secuid,
		// marketid and stkcode for the request.
		Bundle extrasBundle = getIntent().getBundleExtra(
				ColumnConfig.extrasKey);

		this.paramsBundle = extrasBundle;

		costInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		stockInfoView.setText(extrasBundle.getString("stkinfo"));

		costView.setText(extrasBundle.getString("cost"));

		// Stops onStart from sending; the request goes only through submitCost.
		needsLoad = false;

		secureMode = true;

		this.confirmButton = (Button) findViewById(R.id.button1);

		this.cancelButton = (Button) findViewById(R.id.button2);

		confirmButton.setOnClickListener(new CostModifySaveListener(this));

		cancelButton.setOnClickListener(new CostModifyCancelListener(this));

	}
}
