/*
 * Shows one push message in detail: its header, body, sender line, related stock links, an
 * optional more-content link, a star checkbox and a delete button. loadMessage fetches the records
 * for an id and passes them to bindMessage, which fills the views. Star toggles go through
 * onCheckedChanged. Deletes go through onClick and the dialogs built in onCreateDialog. Both
 * report to the PushMessageCallback given to setCallback. The ignoreCheckChange flag, shared with
 * StarTouchListener, separates user taps on the star from the check that binding sets.
 * onResponseData shows a returned title and text in a centred popup.
 */
package com.lorvoza.androidpad.ui.pushmessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.TouchDismissPopupWindow;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.base.protocol.ResponseData;

import java.util.List;
import java.util.Map;

/**
 * 信息详情
 *  用于显示信息内容的全部信息和相关的代码一览和删除操作。<br>
 */
public final class PushMessageDetailView extends CommunicationView implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
    /**
     * Set only by onResponseData, so it stays null until the first detail popup is shown.
     */
    PopupWindow popupWindow;
    /**
     * String id read from the first record's msgid key. Star-box updates use it, while deletes and
     * stared-flag updates use the numeric msgId.
     */
    private String currentMsgId;

    /**
     * When true, the delete button is hidden and the star state comes from getStaredMessageIds()
     * instead of the record's stared_flg.
     */
    private boolean fromStarBox = false;
    /**
     * True means the next star change comes from the user and is stored. False means the next
     * change is skipped once, and the flag flips back to true. bindMessage clears it before
     * setting the check, and StarTouchListener sets it on every touch.
     */
    boolean ignoreCheckChange = true;
    /**
     * Numeric id parsed by loadMessage; it stays 0 until loadMessage runs.
     */
    int msgId;
    /**
     * Must be set through setCallback before a delete is confirmed or a star change is stored,
     * since both call it directly.
     */
    PushMessageCallback callback4;

    /**
     * Field initialisers run only after the superclass constructor returns, so every findView here
     * runs after super(ctx, R.layout.msgbox_content, null).
     */
    private LinearLayout relatedStockFrame = (LinearLayout) findView(R.id.RelatedStkFrame);
    private LinearLayout contentFrame = (LinearLayout) findView(R.id.ContentFrame);
    private TextView headerText = (TextView) findView(R.id.HeaderText);
    private TextView contentText = (TextView) findView(R.id.TextView01);
    private TextView senderText = (TextView) findView(R.id.TextView03);
    private TextView infoText = (TextView) findView(R.id.TextView04);
    private TextView moreLinkText = (TextView) findView(R.id.TextView05);
    CheckBox starCheckBox = (CheckBox) findView(R.id.Star);
    private ImageView closeButton = (ImageView) findView(R.id.Close);
    private ImageView deleteButton = (ImageView) findView(R.id.Del);

    /**
     * Built in the constructor and read by ContentTouchListener for touches on the content frame.
     */
    GestureDetector gestureDetector;

    /**
     * コンストラクタ
     */
    public PushMessageDetailView(Context ctx) {
        super(ctx, R.layout.msgbox_content, null);       
        
        contentFrame.setGravity(Gravity.RIGHT);
		
		// The touch listener fires before the checkbox toggles itself, so ignoreCheckChange is
		// already true when the resulting change arrives and the change is stored.
		starCheckBox.setOnTouchListener(new StarTouchListener(this));
		starCheckBox.setOnCheckedChangeListener(this);
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		// The view itself handles delete clicks by showing dialog 0.
		deleteButton.setOnClickListener(this);
		// Sizes are divided by the session font scale, so with a fontScale of 2 the header's 24
		// becomes 12.
		headerText.setTextSize(24f/SessionState.fontScale);
	    contentText.setTextSize(22f/SessionState.fontScale);
	    moreLinkText.setTextSize(22f/SessionState.fontScale);
	    senderText.setTextSize(20f/SessionState.fontScale);
	    infoText.setTextSize(20f/SessionState.fontScale);
		
        gestureDetector = new GestureDetector(ctx,
            new DetailGestureListener(this));
        
        contentFrame.setOnTouchListener(new ContentTouchListener(this));
    }

    /**
     * 関連銘柄を表示させる。<br>
     * @param stkCode 関連銘柄コード
     * @param stkName 関連銘柄名
     */
    private void fillRelatedStocks(String stkCode, String stkName) {
        // Cleared first so that labels from a previously bound message do not pile up.
        relatedStockFrame.removeAllViews();
        // A null or empty name list gives one black placeholder label with no click handler.
        if (stkName == null || stkName.equals("")) {
            TextView stockName = new TextView(context);
            stockName.setTextSize(22f/SessionState.fontScale);
            stockName.setTextColor(Color.BLACK);
            stockName.setPadding(5, 0, 5, 0);
            stockName.setText("无");
            relatedStockFrame.addView(stockName);
        }
        if (stkName != null && !stkName.equals("")) {
            // Codes and names are comma lists paired by position. Codes "C1,C2" with names "N1,N2"
            // give two blue labels, and tapping N1 opens the popup for C1. The loop runs over the
            // names, so the code list needs at least as many entries.
            String[] stocks1 = stkCode.split(",");
            String[] stocksName1 = stkName.split(",");
            for (int i = 0; i<stocksName1.length; i++) {
            	String stockCode = stocks1[i];
                TextView stockName = new TextView(context);
                stockName.setTextSize(22f/SessionState.fontScale);
                stockName.setTextColor(Color.rgb(0, 0, 255));
                stockName.setPadding(5, 0, 5, 0);
                stockName.setText(stocksName1[i]);
                stockName.setOnClickListener(
                    new StockLinkClickListener(this, stockCode));
                relatedStockFrame.addView(stockName);
            }
        }
    }

    /**
     * method override to show the detail more information
     */
    @Override
    protected final void onResponseData(ResponseData data, boolean showWarnFlg) {
        // Reads from the first row: column 0 holds the title and column 1 the body.
        if (data.getRowCount() > 0) {
            data.moveTo(0);
        }
        String title = data.getString(0);
        String content = data.getString(1);
        
        // A new layout and popup are built for each response, and popupWindow is replaced.
        // PopupDismissListener reads the field at click time, so it acts on the latest popup.
        View msgView = LayoutInflater.from(context).inflate(R.layout.msgbox_detail_content, null);
        
        TextView amsgTitle = (TextView)msgView.findViewById(R.id.TextView01);// detail Title
        TextView msgContent = (TextView)msgView.findViewById(R.id.TextView02);//detail content
        amsgTitle.setTextSize(20f/SessionState.fontScale);
        msgContent.setTextSize(20f/SessionState.fontScale);
        
        //close pop window
        ImageView closeImg = (ImageView)msgView.findViewById(R.id.Close);
        closeImg.setOnClickListener(new PopupDismissListener(this));
       
        amsgTitle.setText(title);
        msgContent.setText(content);
        msgView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // screenWidth*3/4 uses integer arithmetic, so 1001 gives 750.
        popupWindow = new TouchDismissPopupWindow(context,
				msgView, SessionState.screenWidth*3/4, SessionState.screenHeight);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwinanim1);
        popupWindow.setFocusable(true);
        popupWindow.update();

        // Shows the popup centred over rootView unless it is already showing, in which case it
        // dismisses it instead.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(rootView, Gravity.CENTER,
	                0, 0);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * コールバックを設定する。<br>
     * @param callback コールバック
     */
    public final void setCallback(PushMessageCallback callback) {
        // Keeps one callback only; a later call replaces the earlier one.
        this.callback4 = callback;
    }

    /**
     * プッシュ情報の内容を表示する。<br>
     * @param record 内容
     */
    public final void bindMessage(List<?> record) {
        // A null or empty record list leaves every view as the last binding left it.
        if (record != null && record.size() > 0) {
            // Any failure below is logged and stops the rest of the binding, leaving the views
            // partly updated. Causes include a missing key, a wrong type, a send_time under 19
            // characters, or a week outside the dates array.
            try {
                currentMsgId = (String) ((Map<?, ?>) record.get(0)).get("msgid");
                // Messages opened from the star box get no delete button.
                if (fromStarBox) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
                contentText.setText((CharSequence) ((Map<?, ?>) record.get(0)).get("content"));
                headerText.setText((CharSequence) ((Map<?, ?>) record.get(0)).get("summary"));
                // Cleared so the check set below counts as programmatic. If it changes the box,
                // onCheckedChanged skips it and sets the flag back to true.
                ignoreCheckChange = false;
                // Outside the star box, the record's stared_flg decides, and "1" checks the box.
                // Inside it, the box is checked when currentMsgId is among the stored starred ids.
                if (!fromStarBox)
                    starCheckBox.setChecked(((String) ((Map<?, ?>) record.get(0)).get("stared_flg")).equals("1"));
                else if (SessionState.getPreferences().getStaredMessageIds().contains(currentMsgId))
                	starCheckBox.setChecked(true);
                else
                	starCheckBox.setChecked(false);
                
                String[] weeks = context.getResources().getStringArray(R.array.dates);
                // week indexes the dates string array, so "0" picks its first entry.
                int week = Integer.parseInt((String) ((Map<?, ?>) record.get(0)).get("week"));
                String sender = (String) ((Map<?, ?>) record.get(0)).get("sender_name");
                // Keeps only the first 19 characters of send_time; a shorter value throws and is
                // caught below.
                String sendTime = ((String) ((Map<?, ?>) record.get(0)).get("send_time")).substring(0, 19);
                String weekday = weeks[week];
                senderText.setText("[" + sender + " " + sendTime + " " + weekday + "]");
                fillRelatedStocks((String) ((Map<?, ?>) record.get(0)).get("stk_code"), (String) ((Map<?, ?>) record.get(0))
                    .get("stk_name"));
                // msg_type chooses the more-content link. A value starting with "2" gives a
                // browser link, one starting with "1" gives a request through this view, and
                // anything else hides the link.
                if (((String) ((Map<?, ?>) record.get(0)).get("msg_type")).startsWith("2")) {
                    String url = (String) ((Map<?, ?>) record.get(0)).get("url");
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    moreLinkText.setVisibility(View.VISIBLE);
                    // Removes a MoreLinkClickListener left by an earlier type-1 binding, since the
                    // same text view is reused.
                    moreLinkText.setOnClickListener(null);
                    moreLinkText.setText(Html.fromHtml("<a href=" + url + ">"
                        + context.getResources().getString(R.string.more_content_link) + "</a> "));
                    // LinkMovementMethod makes the anchor in the HTML text tappable.
                    moreLinkText.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (((String) ((Map<?, ?>) record.get(0)).get("msg_type")).startsWith("1")) {
                    // For type-1 messages the url field is stored in requestQuery rather than opened as
                    // a link.
                    requestQuery = (String) ((Map<?, ?>) record.get(0)).get("url");
                    moreLinkText.setVisibility(View.VISIBLE);
                    moreLinkText.setText(context.getResources().getString(R.string.more_content_link));
                    moreLinkText.setTextColor(Color.rgb(0, 0, 255));
                    // The click calls startLoading on this view after requestQuery has been set
                    // above.
                    moreLinkText.setOnClickListener(new MoreLinkClickListener(this));
                } else {
                    moreLinkText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.i("exception", "exception in setMsgContent");
            }
        }
    }

    /**
     * スターをつけるbox内のpushか否かを設定する。<br>
     * @param fromStarFolder スターをつけるbox内のpush
     */
    public final void setFromStarBox(boolean fromStarFolder) {
        // Must be called before bindMessage, which reads the flag for the delete button and the
        // star source.
        this.fromStarBox = fromStarFolder;
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // The ids match the showErrorDialog calls: 0 from onClick for delete confirmation, and 1
        // from onCheckedChanged when the star limit is reached. Any other id gives null.
        switch (id) {
            case 0 :
                return new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.error))
                .setMessage(context.getResources().getString(R.string.del_msg))
                .setPositiveButton(R.string.btn_Confirm,
                    new DeleteConfirmListener2(this))
                .setNegativeButton(R.string.btn_Cancel,
                    new DeleteCancelListener2(this))
                 .create();
            // Has only a confirm button, and its listener unchecks the star again.
            case 1 :
                return new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.error))
                .setMessage(context.getResources().getString(R.string.stared_box_full))
                .setPositiveButton(R.string.btn_Confirm,
                    new StarFullConfirmListener(this))
                 .create();
            default :
                return null;
        }
    }

    //---------------------------------------------------------------------
    /**
     * 詳細情報をバインドします。<br>
     *  押下されたリスト項目に対応する詳細情報をバインドします。<br>
     * @param acctId リスト項目に対応した詳細情報のID
     */
    public final void loadMessage(String acctId) {
        // Parses the same string as an int here and as a Long below. A non-numeric id throws
        // NumberFormatException, which is not caught.
        msgId = Integer.parseInt(acctId);
        
        bindMessage(SessionState.getPreferences().getRecordsByAccount(Long.valueOf(acctId)));
    }

    /* (非 Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user-made changes are stored; a programmatic change just resets the flag in the
        // else branch.
        if (ignoreCheckChange) {
            // 收藏上限，未设置时为30
            String starLimit = LocalDb.getSetting(45);
            // A non-numeric setting throws NumberFormatException here.
            int limit = starLimit != null && !starLimit.equals("") ? Integer.parseInt(starLimit) : 30;
            // With a limit of 30 and 30 starred messages, checking opens dialog 1. Unchecking
            // never hits the limit because isChecked is false.
            if (isChecked && (SessionState.getPreferences().countStaredMessages() >= limit)) {
                   ((BasicActivity)context).setDialogProvider(this);
                // The box stays checked until the dialog's confirm button unchecks it.
                showErrorDialog(1);
            } else {
                // In the star box, checking passes the id to the callback. Unchecking clears the
                // message flags through preferences and does not notify the callback.
                if (fromStarBox) {
                    if (isChecked) {
                        callback4.onMessageStarred(currentMsgId);
                        callback4.onDataChanged();
                    } else {
                        SessionState.getPreferences().updateMessageFlags("0", currentMsgId);
                    }
                } else {
                    // Stores the checkbox's current state against the numeric msgId, then notifies
                    // the callback.
                    SessionState.getPreferences().updateStaredFlag(starCheckBox.isChecked() ? "1" : "0", msgId);
                    callback4.onDataChanged();
                }
            }
        } else {
            ignoreCheckChange = true;
        }
    }
    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        ((BasicActivity)context).setDialogProvider(this);
        // Registers this view with the activity as the dialog provider before showing dialog 0,
        // whose content onCreateDialog defines.
        showErrorDialog(0);
    }
   
}
