/*
 * Runs a three-page signing form in which each pager page is an EContractAgreeView for one
 * document. The sign button is enabled only when all three are agreed to. onStart loads page 1 of
 * the first document, and static helpers called from the package's listener classes request
 * further pages, the other documents, a confirmation text and so on. onNetworkResponse shows
 * errors and sets needsReload, or posts successful replies as 100 + tag. onPostResult fills the
 * view for tags 0 to 2, records each total_page, sets a bit in loadedMask, and turns a tag-4 reply
 * into the result and feedback page.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.SliderPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.ui.views.EContractAgreeView;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class XJZLEContractContent extends BasicActivity
{
	/**
	 * Receives the message 1000 that onPostResult posts one second after the first popup opens.
	 */
	Handler delayHandler;
	
	private Button cancelButton;
	SliderPopup firstPopup;
	SliderPopup secondPopup;
	SliderPopup thirdPopup;
	Button signButton;
	CirclePageIndicator pageIndicator;
	EContractAgreeView firstAgreeView;
	EContractAgreeView secondAgreeView;
	EContractAgreeView thirdAgreeView;
	
	private ViewPagerAdapter pagerAdapter;
	
	/**
	 * Each total starts at 1 and is replaced by total_page from that document's reply.
	 */
	int firstTotalPages;
	int secondTotalPages;
	int thirdTotalPages;
	/**
	 * Bit 1, 2 or 4 is set once the first, second or third document has loaded. For example, the
	 * first and third loaded give 5.
	 */
	int loadedMask;
	
	/**
	 * Set by onCreate, by both error paths and by a non-"1" sign result. It is cleared only
	 * through clearNeedsReload.
	 */
	boolean needsReload;
	List views;
	private MyViewPager viewPager;
	
	public XJZLEContractContent()
	{
		this.delayHandler = new ContractContentHandler(this);
	}
	
	/**
	 * Requests one page of the first document as tag 0. For example, paramInt 3 ends the query
	 * with page_no=3.
	 */
	private void requestPage(int paramInt)
	{
		String str = "tc_mfuncno=501&tc_sfuncno=31&alias=xjzl_fxjss&page_size=1000&page_no=" + paramInt;
		SessionState.newDataAccess().enqueueRequest(str, (byte) 0, this, 0, true, true);
		uiHandler.sendEmptyMessage(5);
	}
	
	/**
	 * Static wrapper, so code outside the instance can reach the private requestPage.
	 */
	static void requestFirstPage(XJZLEContractContent content, int page)
	{
		content.requestPage(page);
	}
	
	/**
	 * Same query shape for the second document, sent as tag 1.
	 */
	static void requestSecondPage(XJZLEContractContent content, int page)
	{
		String str = "tc_mfuncno=501&tc_sfuncno=31&alias=xjzl_ht&page_size=1000&page_no=" + page;
		SessionState.newDataAccess().enqueueRequest(str, (byte) 0, content, 1, true, true);
		content.uiHandler.sendEmptyMessage(5);
	}
	
	/**
	 * Same query shape for the third document, sent as tag 2.
	 */
	static void requestThirdPage(XJZLEContractContent content, int page)
	{
		String str = "tc_mfuncno=501&tc_sfuncno=31&alias=xjzl_jhsms&page_size=1000&page_no=" + page;
		SessionState.newDataAccess().enqueueRequest(str, (byte) 0, content, 2, true, true);
		content.uiHandler.sendEmptyMessage(5);
	}
	
	// The sign button is enabled only while all three documents are agreed to
	static void updateSignButton(XJZLEContractContent content)
	{
		if (content.firstAgreeView.isAgreed() && content.secondAgreeView.isAgreed() && content.thirdAgreeView.isAgreed()) {
			content.signButton.setBackgroundResource(R.drawable.blue_btn);
			content.signButton.setEnabled(true);
		}
		else {
			content.signButton.setBackgroundResource(R.drawable.gray_zdf_btn);
			content.signButton.setEnabled(false);
		}
	}
	
	/**
	 * Fetches the confirmation text as tag 3, using the same query that XJZLAutoCYTC sends.
	 */
	static void requestConfirmation(XJZLEContractContent content)
	{
		SessionState.newDataAccess().enqueueRequest("tc_mfuncno=501&tc_sfuncno=31&alias=xjzl_qrs&page_size=2000&page_no=1", (byte) 0, content, 3, true, true);
		content.uiHandler.sendEmptyMessage(5);
	}
	
	static void clearNeedsReload(XJZLEContractContent content)
	{
		content.needsReload = false;
	}
	
	protected final void onPostResult(int requestType, Object data)
	{
		ResponseData localResponseData = (ResponseData) data;
		
		if (localResponseData != null) {
			// Every branch reads row 0 of the reply.
			localResponseData.moveTo(0);
			if (requestType == 0) {

				firstAgreeView.setTitle(localResponseData.getString("title"));
				firstAgreeView.setLoadingText(localResponseData.getString("content"));
				int num = localResponseData.getInt("total_page");
				firstTotalPages = num;
				
				// The slider popup is built on the first tag-0 reply only, so later page loads
				// reuse it. Its item count is total_page + 1, so total_page 4 gives 5. Its height
				// is 100 × fontScale, so 1.5 gives 150.
				if (firstPopup == null) {
					SliderPopup sPopup = new SliderPopup(this, new RiskDisclosureListener(this), firstTotalPages + 1, firstAgreeView.getScrollView().getWidth(), (int)(100.0F * SessionState.fontScale));
					firstPopup = sPopup;
					firstPopup.toggle(firstAgreeView.getScrollView());
					
					// Posts message 1000 to delayHandler after 1000 ms.
					delayHandler.sendEmptyMessageDelayed(1000, 1000L);
					firstAgreeView.setListener(new ContractViewClickListener(this));
				}
				
				firstAgreeView.hideImage();
				// The bit is set on every tag-0 reply, whichever page was loaded.
				loadedMask |= 1;
			}
			else if (requestType == 1) {

				secondAgreeView.setTitle(localResponseData.getString("title"));
				secondAgreeView.setLoadingText(localResponseData.getString("content"));
				secondTotalPages = localResponseData.getInt("total_page");

				if (secondPopup == null) {
					secondAgreeView.setListener(new ContractPageMenuListener(this));
				}
				secondAgreeView.hideImage();
				loadedMask |= 2;
			}
			else if (requestType == 2) {

				thirdAgreeView.setTitle(localResponseData.getString("title"));
				thirdAgreeView.setLoadingText(localResponseData.getString("content"));
				thirdTotalPages = localResponseData.getInt("total_page");
				
				if (thirdPopup == null) {
					thirdAgreeView.setListener(new ContractTermsMenuListener(this));
				}
				
				thirdAgreeView.hideImage();
				loadedMask |= 4;
			}
			else if (requestType == 4) {		
				localResponseData.moveTo(0);
				PageParams localPageParams = new PageParams();
				localPageParams.reset();
				
				// Only result "1" counts as success: it sets result 1 and page total -1. Any other
				// value shows total 0 and marks the form for reload.
				if (localResponseData.getString("result").equals("1")) {
					setResult(1);
					localPageParams.setTotal(-1);
				}
				else {
					localPageParams.setTotal(0);
					needsReload = true;
				}
				
				localPageParams.setIndex(0);
				localPageParams.setPage(R.string.server_feedback);
				localPageParams.setKeyword(localResponseData.getString("message"));
				localPageParams.setEnabled(false);
				
				sendPageParams(localPageParams);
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
			// Any failed or error reply marks the form for reload, whatever its tag.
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
				// For example, the tag-4 sign reply is posted with what = 104.
				localMessage.what = 100 + arg3;
				localMessage.obj = localResponseData;
				this.uiHandler.sendMessage(localMessage);
			}
		}
	}

	public final void onResponseText(byte[] arg1, boolean arg2, String arg3)
	{
		
	}
	
	protected void onCreate(Bundle paramBundle)
	{
		super.initLayout(paramBundle, R.layout.check_sign_form);
		
		// Page totals start at 1, no document is marked loaded, and a reload is pending until a
		// listener calls clearNeedsReload.
		this.firstTotalPages = 1;
		this.secondTotalPages = 1;
		this.thirdTotalPages = 1;
		this.loadedMask = 0;
		this.needsReload = true;
		
		// Insertion order sets the pager order: index 0 is the first document, 1 the second and 2
		// the third.
		views = new ArrayList();
		firstAgreeView = new EContractAgreeView(this);
		firstAgreeView.setAgreeText("我已阅读并同意上述文件（必选）");
		firstAgreeView.setOnAgreeCheckedListener(new ContractOption1CheckListener(this));
		views.add(firstAgreeView);
		
		secondAgreeView = new EContractAgreeView(this);
		secondAgreeView.setAgreeText("我已阅读并同意上述文件（必选）");
		secondAgreeView.setOnAgreeCheckedListener(new ContractOption2CheckListener(this));
		views.add(secondAgreeView);
		
		thirdAgreeView = new EContractAgreeView(this);
		thirdAgreeView.setAgreeText("我已阅读并同意上述文件（必选）");
		thirdAgreeView.setOnAgreeCheckedListener(new ContractOption3CheckListener(this));
		views.add(thirdAgreeView);
		
		pagerAdapter = new ViewPagerAdapter(views);
		viewPager = ((MyViewPager)findViewById(R.id.ViewPager));
		viewPager.setAdapter(pagerAdapter);
		
		pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);
		// -16777216 is 0xFF000000, which is opaque black, used for both fill and stroke.
		pageIndicator.setFillColor(-16777216);
		pageIndicator.setStrokeColor(-16777216);
		pageIndicator.setOnPageChangeListener(new ContractPageChangeListener2(this));
		
		signButton = ((Button)findViewById(R.id.signBtn));
		signButton.setBackgroundResource(R.drawable.gray_zdf_btn);
		// Stays disabled until updateSignButton sees all three agreement boxes checked.
		signButton.setEnabled(false);
		signButton.setOnClickListener(new ContractSubmitListener(this));
		
		cancelButton = ((Button)findViewById(R.id.CancelButton));
		cancelButton.setOnClickListener(new ContractCancelListener(this));
	}
	
	protected void onStart()
	{
		boolean bool = this.needsLoad;
		if (bool)
		{
			// Only page 1 of the first document loads here. The other documents are requested
			// through the static helpers.
			requestPage(1);
			this.needsLoad = false;
		}
		
		super.onStart();
	}
}
