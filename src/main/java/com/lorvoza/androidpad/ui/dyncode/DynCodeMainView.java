/*
 * Builds the main dynamic-code page. When the stored account passes StringUtils.isLocalAccount,
 * the page shows that account and its phone; otherwise it shows a no-account notice. Its four
 * buttons share two listeners: one opens the DynCodeUsage activity and the other requests the
 * apply reminder. The page then starts a query whose reply rows fill the static ColumnConfig texts
 * dynCodeDirection, dynCodeRiskInfo and dynCodePromotion. DynCodeTipsView reads those texts later,
 * when it is constructed.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;

public final class DynCodeMainView extends DynCodeBaseView {  
    private Button primaryButton,
			       secondaryButton,  // 用户使用说明
			       tokenButton,
			       reminderButton;   // 申请提示
    
    private TextView accountText, noAccountText, phoneText;
    
    private LinearLayout accountFrame;
    
    public DynCodeMainView(Context context, PageIntent pageInfo) {
        super(context, R.layout.dynmaniccode, pageInfo);
    	primaryButton = (Button) getContentView().findViewById(R.id.Button01);
		secondaryButton = (Button) getContentView().findViewById(R.id.Button02);
		tokenButton = (Button) getContentView().findViewById(R.id.button1);
		reminderButton = (Button) getContentView().findViewById(R.id.button3); //申请提示
		accountText = (TextView) getContentView().findViewById(R.id.TextView04);
		phoneText = (TextView) getContentView().findViewById(R.id.TextView05);
		noAccountText = (TextView) getContentView().findViewById(R.id.TextView01);
		accountFrame = (LinearLayout) getContentView().findViewById(R.id.LinearLayout01);
    
		// The token and reminder buttons start hidden, and nothing in this class shows them again.
		// The account frame also stays hidden until the stored account is checked below.
		accountFrame.setVisibility(View.GONE);
		tokenButton.setVisibility(View.GONE);
		reminderButton.setVisibility(View.GONE);
		DynCodeUsageOpenClickListener usageListener = new DynCodeUsageOpenClickListener(this, context);
		secondaryButton.setOnClickListener(usageListener);
		tokenButton.setOnClickListener(usageListener);
		DynCodeApplyClickListener applyListener = new DynCodeApplyClickListener(this);
		primaryButton.setOnClickListener(applyListener);
		reminderButton.setOnClickListener(applyListener);

	    // A null or empty setting and an account rejected by isLocalAccount both end in the same
	    // state: the frame is hidden and the no-account text is visible.
	    String account = LocalDb.getSetting(34);
		if (account == null || account.equals("")) {
			accountFrame.setVisibility(View.GONE);
	    	noAccountText.setVisibility(View.VISIBLE);
	    } else {
	    	if (StringUtils.isLocalAccount(account)) {
	    		accountFrame.setVisibility(View.VISIBLE);
	        	noAccountText.setVisibility(View.GONE);
	        	accountText.setText("帐号: "+ account);
				String phone = LocalDb.getSetting(35);
	        	// Without a stored phone, the phone line keeps the text from its layout.
	        	if (phone != null) {
	        		phoneText.setText("手机号码: "+phone);
	        	}	        	
			} else {
				accountFrame.setVisibility(View.GONE);
	        	noAccountText.setVisibility(View.VISIBLE);
			}
	    }	
        applyTextSizes();
		// The query string is assigned before startLoading begins the load.
		requestQuery = "tc_mfuncno=3501&tc_sfuncno=4";
        startLoading();
    }
 
    private void applyTextSizes() {
    	// Only the first six ids in ColumnConfig.textViewIds get titleTextSize. Both buttons get
    	// 18 divided by fontScale, so a fontScale of 1.5 gives 12.
    	for (int i = 0; i < 6; i++) {
            ((TextView) getContentView().findViewById(ColumnConfig.textViewIds[i]))
                .setTextSize(titleTextSize);
        }
    	primaryButton.setTextSize(18f/SessionState.fontScale);
    	secondaryButton.setTextSize(18f/SessionState.fontScale);
    }
	
	@Override
	protected final void onResponseData(ResponseData response, boolean fromCache) {
	    // An empty reply leaves the earlier static values unchanged. With several rows, each row
	    // overwrites the previous one, so the last row's values remain.
	    if (!response.isEmpty()) {
	        for (response.moveToFirst(); !response.isAfterLast(); response.next()) {
	            ColumnConfig.dynCodeDirection = response.getString("direction");
	            ColumnConfig.dynCodeRiskInfo = response.getString("riskinfo");
	            ColumnConfig.dynCodePromotion = response.getString("promotion");
	        }
	    }
	}
}
