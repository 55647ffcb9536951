/*
 * Shows one of two tip texts from ColumnConfig, chosen by the numeric mode passed in the page
 * extras under "p". Its package-level fields are read by three listeners in this package, and each
 * listener branches on the same mode. Mode 2 adds a consent check box that must be ticked before
 * the action button is enabled.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.ColumnConfig;

/**
 * 功能：动态口令提示页面
 */
public final class DynCodeTipsView extends DynCodeBaseView {
    /**
     * Stays 0 when pageInfo.extras is null. In mode 0 no text is set and both buttons do nothing.
     */
    int mode;
    private TextView usageText, riskText;
    CheckBox checkBox;
    Button actionButton;
    private Button secondButton;
    private LinearLayout checkBoxFrame;

	public DynCodeTipsView(Context context, PageIntent pageInfo) {
        super(context, R.layout.dyncode_tips, pageInfo);
        if (pageInfo.extras != null) {
            // Non-numeric text here makes parseInt throw NumberFormatException.
            mode = Integer.parseInt(pageInfo.extras.get("p").toString());
        }
        // 两段文字
        usageText = (TextView) getContentView().findViewById(R.id.Usage);
        riskText = (TextView) getContentView().findViewById(R.id.TextView02);
        
        actionButton = (Button) getContentView().findViewById(R.id.button1);
        secondButton = (Button) getContentView().findViewById(R.id.button2);
        checkBoxFrame = (LinearLayout) getContentView().findViewById(R.id.CheckBoxFrame);
        checkBox = (CheckBox) getContentView().findViewById(R.id.ChkBox);
        
        // Both texts use the inherited headerTextSize; both buttons use 18 divided by fontScale.
        usageText.setTextSize(headerTextSize);
        riskText.setTextSize(headerTextSize);
        actionButton.setTextSize(18f/SessionState.fontScale);
        secondButton.setTextSize(18f/SessionState.fontScale);
        	
        if (mode == 1) {
            usageText.setText(ColumnConfig.dynCodeRiskInfo);	
        } else if (mode == 2) {
    		checkBoxFrame.setVisibility(View.VISIBLE); //checkbox
            usageText.setText(ColumnConfig.dynCodeDirection);
            // Stays disabled until DynCodeTipsCheckListener sees the box checked. Ticking the box
            // enables the button and unticking disables it again.
            actionButton.setEnabled(false);
        }

        checkBox.setOnCheckedChangeListener(new DynCodeTipsCheckListener(this));
        actionButton.setOnClickListener(new DynCodeTipsConfirmClickListener(this));
        secondButton.setOnClickListener(new DynCodeTipsAppealClickListener(this));
    }
}
