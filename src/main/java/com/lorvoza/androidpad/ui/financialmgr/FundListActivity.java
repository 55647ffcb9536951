/*
 * Shows a fund query list with Cancel and Confirm buttons in a panel three quarters of the screen
 * in each dimension. The extra under ColumnConfig.extrasKey picks which status the query asks for.
 * The static reloadFunds puts the current record's "TradingCode" in a result with code 1 and
 * finishes.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.ColumnConfig;

/**
 * 功能：对打新申购基金的操作－买入可申购基金｜买入可认购基金 
 */
public class FundListActivity extends BasicActivity {
	
	QueryPanel f1;

	// 返回选中基金的交易代码
	static void reloadFunds(FundListActivity activity) {
		Intent intent = new Intent();
		intent.putExtra(ColumnConfig.extrasKey, activity.f1.getRecordValue("TradingCode"));
		activity.setResult(1, intent);
		activity.finish();
	}

	@Override
	public final void onResponseText(byte[] data, boolean isFromLocal, String text) {		
	}

    @Override
    public void onCreate(Bundle icicle) {
        FrameLayout totalFrame = new FrameLayout(this);
        // Integer division truncates, so a 1280 by 800 screen gives 960 by 600.
        int windowWidth = SessionState.screenWidth * 3 / 4;
        int windowHeight = SessionState.screenHeight * 3 / 4;
 
        totalFrame.setLayoutParams(new FrameLayout.LayoutParams(windowWidth, windowHeight));
        String extra = this.getIntent().getExtras().getString(ColumnConfig.extrasKey);
        PageIntent pageInfo = null;
        // Only exactly "1" selects status=1; any other value selects status=2.
        if (extra.equals("1")) { 
        	// 可认购基金
			pageInfo = new PageIntent("fundList", -1, "可认购基金查询","tc_mfuncno=504&tc_sfuncno=24&status=1"); 
        } else {
        	// 可申购基金
        	pageInfo = new PageIntent("fundList", -1, "可申购基金查询","tc_mfuncno=504&tc_sfuncno=24&status=2");        
        }        
        // The panel width is passed to QueryPanel as a string extra named "width".
        pageInfo.putExtra("width", String.valueOf(windowWidth)); 
     
        f1 = new QueryPanel(this, pageInfo);
        // An alpha of 220 out of 255 leaves the dark background slightly see-through.
        f1.getRootView().setBackgroundColor(Color.argb(220, 38, 35, 25));
    
        f1.getLeftButton().setVisibility(View.VISIBLE);
    	f1.getRightButton().setVisibility(View.VISIBLE);
    	f1.getLeftButton().setText(getResources().getString(R.string.btn_Cancel));
    	f1.getRightButton().setText(getResources().getString(R.string.btn_Confirm));
    	f1.getLeftButton().setOnClickListener(new CancelClickListener3(this)); 
		f1.getRightButton().setOnClickListener(new FundListReloadClickListener(this)); 
        // Loading starts before the root view is attached and before initWithContent installs the
        // frame.
        f1.startLoading();
        totalFrame.addView(f1.getRootView());
        super.initWithContent(icicle, totalFrame);
    }
}
