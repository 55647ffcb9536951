/*
 * Presents four agreement texts in a swipeable pager and lets the user sign only after agreement
 * is ticked on every page. Each text is fetched by its own loader under a request id: 0
 * enterprise, 1 risk, 2 yds, 3 business; onStart starts only the enterprise one, once.
 * onNetworkResponse turns a good reply into a UI message numbered id + 100 carrying the parsed
 * data. onPostResult fills the matching view and sets a bit in loadedMask, while id 4 instead
 * reports the signing result. updateSignButton enables the sign button only when all four views
 * report agreed.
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

public class JTLEContractContent extends BasicActivity {
    Button signButton;
    CirclePageIndicator pageIndicator;
    private Button cancelButton;
    private ViewPagerAdapter pagerAdapter;
    private MyViewPager viewPager;
    EContractAgreeView enterpriseView;
    EContractAgreeView riskView;
    EContractAgreeView ydsView;
    EContractAgreeView businessView;
    List agreeViews;
    SliderPopup riskPopup;
    SliderPopup businessPopup;
    private int enterprisePages;
    int riskPages;
    int businessPages;
    private int ydsPages;
    /**
     * Bit set of received texts: 1 enterprise, 2 yds, 4 risk, 8 business, so all four give 15.
     * Bits do not follow request ids; risk is id 1 but bit 4.
     */
    int loadedMask;
    /**
     * Starts true and is set true again on each error reply; clearPending sets it false.
     */
    boolean pending;
    /**
     * Receives the delayed message 1000 sent when the risk popup first appears.
     */
    Handler handler = new ContractHandler(this);

    static void loadRiskContract(JTLEContractContent content, int page) {
        // The caller chooses the page. Risk pages come 1000 at a time, business pages 2000, and
        // their replies return to this activity under ids 1 and 3.
        String query = "tc_mfuncno=501&tc_sfuncno=31&alias=jtl_fxjss&page_size=1000&page_no=" + page;
        SessionState.newDataAccess().enqueueRequest(query, (byte) 0, content, 1, true, true);
        content.uiHandler.sendEmptyMessage(5);
    }

    static void loadBusinessContract(JTLEContractContent content, int page) {
        String query = "tc_mfuncno=501&tc_sfuncno=31&alias=jtl_ywxy&page_size=2000&page_no=" + page;
        SessionState.newDataAccess().enqueueRequest(query, (byte) 0, content, 3, true, true);
        content.uiHandler.sendEmptyMessage(5);
    }

    final void loadEnterpriseContract() {
        // Always page 1 under request id 0; onStart calls this once per instance while needsLoad
        // is true.
        SessionState.newDataAccess().enqueueRequest(
                "tc_mfuncno=501&tc_sfuncno=31&alias=jtl_qyxz&page_size=1000&page_no=1", (byte) 0, this, 0, true,
                true);
        uiHandler.sendEmptyMessage(5);
    }

    // The sign button is enabled only once all four agreements are accepted.
    static void updateSignButton(JTLEContractContent content) {
        if (content.enterpriseView.isAgreed() && content.riskView.isAgreed() && content.ydsView.isAgreed()
                && content.businessView.isAgreed()) {
            content.signButton.setBackgroundResource(R.drawable.blue_btn);
            content.signButton.setEnabled(true);
        } else {
            content.signButton.setBackgroundResource(R.drawable.gray_zdf_btn);
            content.signButton.setEnabled(false);
        }
    }

    static void loadYdsContract(JTLEContractContent content) {
        // Fixed to page 1 and request id 2.
        SessionState.newDataAccess().enqueueRequest(
                "tc_mfuncno=501&tc_sfuncno=31&alias=jtl_yds&page_size=1000&page_no=1", (byte) 0, content, 2, true,
                true);
        content.uiHandler.sendEmptyMessage(5);
    }

    static void clearPending(JTLEContractContent content) {
        content.pending = false;
    }

    @Override
    public final void onResponseText(byte[] arg0, boolean arg1, String arg2) {
    }

    @Override
    protected final void onPostResult(int requestId, Object data) {
        ResponseData responseData = (ResponseData) data;

        // A null payload is ignored. Otherwise the cursor is reset to the first row before any
        // field is read.
        if (responseData != null) {
            responseData.moveTo(0);

            if (requestId == 0) {
                enterpriseView.setTitle(responseData.getString("title"));
                enterpriseView.setLoadingText(responseData.getString("content"));
                // total_page is stored per contract; of these counts, only riskPages is passed on,
                // to the risk popup.
                enterprisePages = responseData.getInt("total_page");
                enterpriseView.hideImage();

                loadedMask |= 1;
            } else if (requestId == 1) {
                riskView.setTitle(responseData.getString("title"));
                riskView.setLoadingText(responseData.getString("content"));
                riskPages = responseData.getInt("total_page");

                // The popup is built once, on the first risk reply, using that reply's page count.
                // It is as wide as the scroll view is now and 100 × fontScale high, e.g. 150 at a
                // scale of 1.5.
                if (riskPopup == null) {
                    riskPopup = new SliderPopup(this, new ContractPositionListener(this), riskPages,
                            riskView.getScrollView().getWidth(), (int) (100.0F * SessionState.fontScale));
                    riskPopup.toggle(riskView.getScrollView());
                    // Message 1000 reaches the contract handler two seconds after the popup is
                    // toggled.
                    handler.sendEmptyMessageDelayed(1000, 2000L);
                    riskView.setListener(new ContractAnchorClickListener(this));
                }

                riskView.hideImage();
                loadedMask |= 4;
            } else if (requestId == 2) {
                ydsView.setTitle(responseData.getString("title"));
                ydsView.setLoadingText(responseData.getString("content"));
                ydsPages = responseData.getInt("total_page");
                ydsView.hideImage();

                loadedMask |= 2;
            } else if (requestId == 3) {
                businessView.setTitle(responseData.getString("title"));
                businessView.setLoadingText(responseData.getString("content"));
                businessPages = responseData.getInt("total_page");

                // Only a click listener is attached here; unlike the risk branch, no popup is
                // created.
                if (businessPopup == null) {
                    businessView.setListener(new ContractPopupClickListener(this));
                }

                loadedMask |= 8;
            } else if (requestId == 4) {
                // Id 4 carries the signing reply: result code 1 and a feedback page with the
                // server's msgok text.
                responseData.moveTo(0);
                PageParams params = new PageParams();
                params.reset();
                setResult(1);
                params.setTotal(-1);
                params.setIndex(0);
                params.setPage(R.string.server_feedback);
                params.setKeyword(responseData.getString("msgok"));
                params.setEnabled(false);
                sendPageParams(params);
            }
        }
    }

    @Override
    public final void onNetworkResponse(byte[] buffer, boolean success, int requestId) {
        // With the flag set, the buffer is shown as text on an error page and pending is raised;
        // the same happens for a parsed reply that reports an error.
        if (success) {
            PageParams params = new PageParams();
            params.reset();
            params.setTotal(0);
            params.setIndex(0);
            params.setPage(R.string.error);
            params.setKeyword(ResponseParser.toText(buffer));
            params.setEnabled(false);
            sendPageParams(params);
            pending = true;
        } else {
            ResponseData data = new ResponseData(buffer);
            if (data.hasError()) {
                PageParams params = new PageParams();
                params.reset();
                params.setTotal(0);
                params.setIndex(0);
                params.setPage(R.string.error);
                params.setKeyword(data.getErrorMessage());
                params.setEnabled(false);
                sendPageParams(params);
                pending = true;
            } else {
                Message msg = new Message();
                // Ids 0 to 4 become messages 100 to 104, distinct from codes such as 5 that this
                // class also sends to uiHandler.
                msg.what = requestId + 100;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle payload) {
        super.initLayout(payload, R.layout.check_sign_form);
        // businessPages is not set here and stays at Java's default 0 until its reply arrives.
        enterprisePages = 1;
        riskPages = 1;
        ydsPages = 1;
        loadedMask = 0;
        // loadedMask starts empty and pending raised before any text is requested.
        pending = true;
        needsLoad = true;
        // Views are added in pager order: enterprise, yds, risk, business at positions 0 to 3.
        // Each has its own agree-checked listener.
        agreeViews = new ArrayList();
        enterpriseView = new EContractAgreeView(this);
        enterpriseView.setAgreeText(getResources().getString(R.string.confirm_text));
        enterpriseView.setOnAgreeCheckedListener(new ContractFilterOneListener(this));
        agreeViews.add(enterpriseView);
        ydsView = new EContractAgreeView(this);
        ydsView.setAgreeText(getResources().getString(R.string.confirm_text));
        ydsView.setOnAgreeCheckedListener(new ContractFilterTwoListener(this));
        agreeViews.add(ydsView);
        riskView = new EContractAgreeView(this);
        riskView.setAgreeText(getResources().getString(R.string.confirm_text));
        riskView.setOnAgreeCheckedListener(new ContractFilterThreeListener(this));
        agreeViews.add(riskView);
        businessView = new EContractAgreeView(this);
        businessView.setAgreeText(getResources().getString(R.string.confirm_text));
        businessView.setOnAgreeCheckedListener(new ContractRefreshListener(this));
        agreeViews.add(businessView);
        pagerAdapter = new ViewPagerAdapter(agreeViews);
        viewPager = (MyViewPager) findViewById(R.id.ViewPager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        // -16777216 is 0xFF000000, opaque black in ARGB, used for both fill and stroke.
        pageIndicator.setFillColor(-16777216);
        pageIndicator.setStrokeColor(-16777216);
        pageIndicator.setOnPageChangeListener(new ContractPageChangeListener(this));
        signButton = (Button) findViewById(R.id.signBtn);
        // Starts grey and disabled until updateSignButton finds all four views agreed.
        signButton.setBackgroundResource(R.drawable.gray_zdf_btn);
        signButton.setEnabled(false);
        signButton.setOnClickListener(new SubmitClickListener(this));
        cancelButton = (Button) findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    protected void onStart() {
        // needsLoad is cleared after the first load, so later onStart calls, such as on return
        // from another screen, do not refetch.
        if (needsLoad) {
            loadEnterpriseContract();
            needsLoad = false;
        }
        super.onStart();
    }
}
