/*
 * On click, shows the process screen's contractRemind text on a page titled by the server_feedback
 * string, with total and index 0 and the page disabled. The text is read when the click happens.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.view.View;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.dialog.PageParams;

final class SignFeedbackListener implements android.view.View.OnClickListener {
	final XJZLOpenProcess process;
	
	SignFeedbackListener(XJZLOpenProcess process) {
		this.process = process;
	}

	public final void onClick(View v) {		
		PageParams para = new PageParams();
		para.reset();
		para.setTotal(0);
		para.setIndex(0);
		para.setPage(R.string.server_feedback);
		para.setKeyword(process.contractRemind);
		para.setEnabled(false);
		process.sendPageParams(para);
	}
}
