/*
 * Runs a two-page signing form in which each pager page is an EContractAgreeView for one document.
 * The sign button is enabled only when both are agreed to. onStart loads the first document as tag
 * 0 once, and requestSecondDocument, called from outside the instance, loads the second as tag 1.
 * onNetworkResponse shows an error page and sets needsReload, or posts the parsed reply as 100 +
 * tag. onPostResult fills the matching view and sets a loadedMask bit. A tag-2 reply sets result 1
 * and shows the returned signature number.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.views.EContractAgreeView;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class XJZLESignConvention extends BasicActivity
{
	/**
	 * Built in the constructor as a SignConventionHandler bound to this activity. The shown code
	 * sends it nothing.
	 */
	Handler delayHandler;
	private Button cancelButton;
	Button signButton;
	
	CirclePageIndicator pageIndicator;
	
	EContractAgreeView firstAgreeView;
	EContractAgreeView secondAgreeView;
	private ViewPagerAdapter pagerAdapter;
	
	/**
	 * Bit 1 is the first document and bit 2 the second, so 3 means both have loaded.
	 */
	int loadedMask;
	/**
	 * True from onCreate and after any failed or error reply. It is cleared only through
	 * clearNeedsReload.
	 */
	boolean needsReload;
	List views;
	private MyViewPager viewPager;
	
	public XJZLESignConvention()
	{
		this.delayHandler = new SignConventionHandler(this);
	}
	
	/**
	 * Loads the whole first document in one page as tag 0, then sends message 5 to uiHandler.
	 */
	final void requestConventions()
	{
		String str = "tc_mfuncno=501&tc_sfuncno=31&alias=xjzl_tzzjy&page_size=2000&page_no=1";
		SessionState.newDataAccess().enqueueRequest(str, (byte) 0, this, 0, true, true);
		uiHandler.sendEmptyMessage(5);
	}
	
	// The sign button is enabled only while both documents are agreed to
	static void updateSignButton(XJZLESignConvention convention)
	{
		if (convention.firstAgreeView.isAgreed() && convention.secondAgreeView.isAgreed()) {
			convention.signButton.setBackgroundResource(R.drawable.blue_btn);
			convention.signButton.setEnabled(true);
		}
		else {
			convention.signButton.setBackgroundResource(R.drawable.gray_zdf_btn);
			convention.signButton.setEnabled(false);
		}
	}
	
	/**
	 * Loads the second document the same way as tag 1. It is static so listener code can call it
	 * with the activity.
	 */
	static void requestSecondDocument(XJZLESignConvention convention)
	{
		SessionState.newDataAccess().enqueueRequest("tc_mfuncno=501&tc_sfuncno=31&alias=xjzl_yds&page_size=2000&page_no=1", (byte) 0, convention, 1, true, true);
		convention.uiHandler.sendEmptyMessage(5);
	}
	
	/**
	 * Static package-level accessor that only resets the reload flag.
	 */
	static void clearNeedsReload(XJZLESignConvention convention)
	{
		convention.needsReload = false;
	}
	
	protected final void onPostResult(int requestType, Object data)
	{
		ResponseData localResponseData = (ResponseData) data;
		
		if (localResponseData != null) {
			// All branches read row 0 of the reply before taking fields.
			localResponseData.moveTo(0);
			if (requestType == 0) {				
				firstAgreeView.setTitle(localResponseData.getString("title"));
				firstAgreeView.setLoadingText(localResponseData.getString("content"));
				
				this.loadedMask |= 1;
			}
			else if (requestType == 1) {

				secondAgreeView.setTitle(localResponseData.getString("title"));
				secondAgreeView.setLoadingText(localResponseData.getString("content"));
				loadedMask |= 2;
			}
			else {
				// Any tag other than 0, 1 or 2 falls through with no effect.
				if (requestType == 2) {
					localResponseData.moveTo(0);
					PageParams localPageParams = new PageParams();
					localPageParams.reset();
					// Any tag-2 reply that reaches here is treated as success. Server errors are
					// already filtered out in onNetworkResponse.
					setResult(1);
					localPageParams.setTotal(-1);
					localPageParams.setIndex(0);
					localPageParams.setPage(R.string.server_feedback);
					String content = "签署序号：";
					String signNum = localResponseData.getString("signatureno");
					// The feedback text is the fixed prefix followed by the returned signatureno,
					// so a signatureno of 42 gives the prefix then "42".
					String message = content + signNum;
					localPageParams.setKeyword(message);
					localPageParams.setEnabled(false);
					sendPageParams(localPageParams);
				}
			}
		}
	}

	public final void onNetworkResponse(byte[] arg1, boolean arg2, int arg3)
	{
		if (arg2)
		{
			PageParams localPageParams = new PageParams();
			localPageParams.reset();
			localPageParams.setTotal(0);
			localPageParams.setIndex(0);
			localPageParams.setPage(R.string.error);
			localPageParams.setKeyword(ResponseParser.toText(arg1));
			localPageParams.setEnabled(false);
			this.sendPageParams(localPageParams);
			// A transport failure on any tag shows the error page and marks the form for reload.
			this.needsReload = true;
		}
		else
		{
			ResponseData localResponseData = new ResponseData(arg1);
			if (localResponseData.hasError())
			{
				PageParams localPageParams = new PageParams();
				localPageParams.reset();
				localPageParams.setTotal(0);
				localPageParams.setIndex(0);
				localPageParams.setPage(R.string.error);
				localPageParams.setKeyword(localResponseData.getErrorMessage());
				localPageParams.setEnabled(false);
				this.sendPageParams(localPageParams);
				this.needsReload = true;
			}
			else
			{
				Message localMessage = new Message();
				// For example, the tag-2 sign reply is posted with what = 102.
				localMessage.what = 100 + arg3;
				localMessage.obj = localResponseData;
				this.uiHandler.sendMessage(localMessage);
			}
		}
	}

	@Override
	public final void onResponseText(byte[] arg1, boolean arg2, String arg3) {

	}
	
	protected void onCreate(Bundle paramBundle)
	{
		super.initLayout(paramBundle, R.layout.check_sign_form);

		// No document is marked loaded and a reload is pending until a listener clears it.
		this.loadedMask = 0;
		this.needsReload = true;

		// Insertion order sets the pager order: index 0 is the first document and index 1 the
		// second.
		this.views = new ArrayList();
		this.firstAgreeView = new EContractAgreeView(this);
		this.firstAgreeView.setAgreeText("我已阅读并同意上述文件（必选）");
		this.firstAgreeView.setOnAgreeCheckedListener(new SignAgreeCheckListener(this));
		this.views.add(this.firstAgreeView);
		
		this.secondAgreeView = new EContractAgreeView(this);
		this.secondAgreeView.setAgreeText("我已阅读并同意上述文件（必选）");
		this.secondAgreeView.setOnAgreeCheckedListener(new SignCheckListener(this));
		this.views.add(this.secondAgreeView);
		
		this.pagerAdapter = new ViewPagerAdapter(views);
		this.viewPager = ((MyViewPager)findViewById(R.id.ViewPager));
		this.viewPager.setAdapter(pagerAdapter);
		
		this.pageIndicator = ((CirclePageIndicator)findViewById(R.id.indicator));
		this.pageIndicator.setViewPager(viewPager);
		// -16777216 is 0xFF000000, which is opaque black.
		this.pageIndicator.setFillColor(-16777216);
		this.pageIndicator.setStrokeColor(-16777216);
		this.pageIndicator.setOnPageChangeListener(new SignPageChangeListener(this));
		
		this.signButton = ((Button)findViewById(R.id.signBtn));
		this.signButton.setBackgroundResource(R.drawable.gray_zdf_btn);
		// Stays disabled until updateSignButton sees both agreement boxes checked.
		this.signButton.setEnabled(false);
		this.signButton.setOnClickListener(new SignSubmitListener(this));
		
		this.cancelButton = ((Button)findViewById(R.id.CancelButton));
		this.cancelButton.setOnClickListener(new SignCancelListener(this));
	}
	
	protected void onStart()
	{
		// needsLoad comes from BasicActivity. Clearing it after the request means the first
		// document is fetched only on the first start.
		boolean bool = this.needsLoad;
		if (bool)
		{
			this.requestConventions();
			this.needsLoad = false;
		}
		
		super.onStart();
	}
}
