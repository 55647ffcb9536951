/*
 * Drives a paged history query limited to a date range, which defaults to the thirty days before
 * today. The date button opens a picker, and the chosen dates come back through
 * handleActivityResult, which resets paging and reloads. Each request rebuilds its query string
 * from the shared requestQuery, the current page key, the dates, the session's common parameters
 * and the fund id from the session's fund records.
 */
package com.lorvoza.androidpad.component.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateRangeQuery extends QueryPanel implements View.OnClickListener {

	private Context context;
	
    private String endDate;
    private String startDate;
	
	public DateRangeQuery(Context context, PageIntent intent) {
		super(context, intent);
		this.rightBtn.setVisibility(View.VISIBLE);
		this.rightBtn.setText("日期");
		this.rightBtn.setOnClickListener(this);
		this.rightBtn.setOnClickListener(new DatePickerClickListener(this, context));
		((BasicActivity)context).setDialogProvider(this);
		Calendar time = Calendar.getInstance();
        time.setTime(new Date());
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern("yyyyMMdd");
        endDate = formatter.format(time.getTime());
        // Subtracting 30 from the day of the month can go below one, for example day 5 gives -25,
        // and the lenient Calendar carries that back into the previous month.
        time.set(Calendar.DAY_OF_MONTH, time.get(Calendar.DAY_OF_MONTH) - 30);
        startDate = formatter.format(time.getTime());
        stopAutoRefresh();
	}

	@Override
	public Object getRequestData() {
		ResponseData record = SessionState.getFundRecords();
		
    	String request = requestQuery;
    	// This removes the first seven characters, the length of "hisqry?", so it only strips that
    	// prefix when the query starts with it.
    	if(request.contains("hisqry?"))
    		request = request.substring(7, request.length());
    	if(request.contains("&poststr")){
    		// Swaps the existing poststr value for the cached key at pageIndex + pageStep. On the
    		// first call there is no such parameter yet, so an empty one is added.
    		request = ResponseParser.setParam(request, "poststr", (String) pageKeys.get(pageIndex + pageStep));
    	} else {
    		request += "&poststr=";
    	}
    	// the base url keeps the paging key for the next request
    	requestQuery = request;
        // These parameters are added only to the returned copy, so they are never stored in
        // requestQuery and never pile up across calls.
        request += ("&count=" + count + "&&strdate=" + startDate + "&enddate=" + endDate + SessionState.commonParams + "&fundid=" + record.getString("fundid"));
        return request;
	}
	
	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 8 matches the one DatePickerClickListener uses to start the picker.
		case 8:
			if (data != null) {
				Bundle bd = data.getExtras();
				String strDate = bd.getString("startDate");
				String endDate2 = bd.getString("endDate");
				this.startDate = strDate;
				this.endDate = endDate2;
				// Paging is reset before loading because page keys from the old range don't apply
				// to the new one.
				resetPaging();
				startLoading();
			}
			break;
		default:
			break;
		}
		// Always returns false, whatever the request code.
		return false;
	}
	
	@Override
    public void onClick(View view) {
    	if (!StringUtils.isValidDate(startDate)) {
    		errorMessage = "开始日期格式不正确";
    		SessionState.dialogMessage = errorMessage;
    		((BasicActivity)context).setDialogProvider(this);
			this.showErrorDialog(99);
			return;
    	}
    	if (!StringUtils.isValidDate(endDate)) {
    		errorMessage = "结束日期格式不正确";
    		SessionState.dialogMessage = errorMessage;
    		((BasicActivity)context).setDialogProvider(this);
			this.showErrorDialog(99);
			return;
    	}
    	// Comparing the fixed-width yyyyMMdd strings as text gives the same order as comparing the
    	// dates they hold.
    	if (endDate.compareTo(startDate) < 0) {
    		errorMessage = "结束日期格式不能小于开始日期";
    		SessionState.dialogMessage = errorMessage;
    		((BasicActivity)context).setDialogProvider(this);
			this.showErrorDialog(99);
			return;
    	}
		startLoading();
    }
}
