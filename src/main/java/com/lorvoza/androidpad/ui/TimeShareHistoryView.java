/*
 * Shows a past day's time-share chart for one code: a title TextView above an FSGroupView, in a
 * vertical layout. requestHistory stores the date and enqueues a query built from requestQuery
 * with the code, the date and fixed options. onNetworkResponse reports transport errors and
 * first-block errors to the BasicActivity as PageParams. Otherwise it sends the parsed blocks to
 * responseHandler in a message. handleMessageResult takes such a block array, feeds up to three
 * blocks to the chart and sets the title. onResponseData does nothing.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.dialog.PageParams;
import com.lorvoza.androidpad.ui.views.FSGroupView;

public final class TimeShareHistoryView extends CommunicationView {
	private TextView priceText;

	private FSGroupView groupView;

	private String date;

	public TimeShareHistoryView(Context context) {
		super(context, null);
		// The query ends in 'code=' with no value; requestHistory sets the code through
		// ResponseParser.setParam before each request.
		this.requestQuery = "tc_mfuncno=31000&tc_sfuncno=1&code=";
		LinearLayout mgroup = new LinearLayout(context);
		// 1 is vertical orientation, so the title sits above the chart.
		mgroup.setOrientation(1);
		mgroup.setBackgroundResource(R.drawable.rect_black);
		priceText = new TextView(context);
		priceText.setBackgroundResource(R.drawable.btnbg);
		priceText.setTextSize(22.0F / SessionState.fontScale);
		priceText.setTextColor(Color.WHITE);
		priceText.setGravity(Gravity.CENTER);
		mgroup.addView(priceText);
		groupView = new FSGroupView(context, (byte) 0);
		mgroup.addView(groupView);
		setContentView(mgroup);

	}

	@Override
	protected final void handleMessageResult(int paramInt, Object paramObject) {
		ResponseData[] arrayOfResponseData = (ResponseData[]) paramObject;
		// Only result 0 with a non-null array is handled; any other result is ignored.
		if (arrayOfResponseData == null || paramInt != 0) {
			return;
		}
		// An error in block 0 shows its message in a long toast and skips the chart.
		if (!arrayOfResponseData[0].hasError()) {
			int i = arrayOfResponseData.length;
			ResponseData fsData = null, fsMin = null, fsMax = null;
			// Blocks 0, 1 and 2 become the data, min and max inputs. A block with an error is set
			// to null and passed as null, and blocks past index 2 are ignored.
			for (int i1 = 0; i1 < i; ++i1) {
				if (arrayOfResponseData[i1].hasError()) {
					arrayOfResponseData[i1] = null;
				} else {
					arrayOfResponseData[i1].isAfterLast();
					if (i1 == 0) {
						fsData = arrayOfResponseData[i1];
					} else {
						if (i1 == 1) {
							fsMin = arrayOfResponseData[i1];
						} else {
							if (i1 == 2) {
								fsMax = arrayOfResponseData[i1];
							}
						}
					}
				}
			}
			
			groupView.updateQuotes(fsData, fsMin, fsMax, null);
			// The time comes from column 9 of block 0 at its current row, followed by the date
			// saved by requestHistory.
			String time = fsData.getString(9);
			String date = this.date;
			priceText.setText("历史分时:" + time + "(" + date + ")");
		} else {
			Toast.makeText(this.context,
					arrayOfResponseData[0].getErrorMessage(), 1).show();
		}

	}

	@Override
	protected final void onResponseData(ResponseData paramResponseData,
			boolean paramBoolean) {

	}

	@Override
	public final synchronized void onNetworkResponse(byte[] paramArrayOfByte,
			boolean paramBoolean, int paramInt2) {
		// When the flag is set, the bytes are treated as error text. They are decoded with
		// ResponseParser.toText and sent to the activity as a disabled PageParams on
		// R.string.error, with total and index 0.
		if (paramBoolean) {
			PageParams pageParams = new PageParams();
			pageParams.reset();
			pageParams.setTotal(0);
			pageParams.setIndex(0);
			pageParams.setPage(R.string.error);
			pageParams.setKeyword(ResponseParser
					.toText(paramArrayOfByte));
			pageParams.setEnabled(false);
			((BasicActivity) this.context).sendPageParams(pageParams);
		} else {

			ResponseData[] arrayOfResponseData = ResponseData
					.parse(paramArrayOfByte);
			// A parsed reply whose first block has an error is reported the same way, using that
			// block's message.
			if (arrayOfResponseData[0].hasError()) {
				PageParams pageParams = new PageParams();
				pageParams.reset();
				pageParams.setTotal(0);
				pageParams.setIndex(0);
				pageParams.setPage(R.string.error);
				pageParams.setKeyword(arrayOfResponseData[0].getErrorMessage());
				pageParams.setEnabled(false);
				((BasicActivity) this.context).sendPageParams(pageParams);
			} else {
				Message mMessage = new Message();
				// what is paramInt2 plus 100, so 0 gives 100.
				mMessage.what = (paramInt2 + 100);
				mMessage.obj = arrayOfResponseData;

				this.responseHandler.sendMessage(mMessage);// 发送消息
			}
		}

	}

	/**
	 * Saves date for the title and enqueues the query, passing this view along with index 0. Code
	 * C and date D give requestQuery with code=C followed by
	 * '&time=0&date=D&freq=2&maxvol=999999999&addup=0'.
	 */
	public final void requestHistory(String code, String date) {
		this.date = date;
		String temp = ResponseParser.setParam(requestQuery, "code", code);
		String temp1 = temp + "&time=0&date=" + date;
		String temp2 = temp1 + "&freq=" + 2;
		String temp3 = temp2 + "&maxvol=" + 999999999;
		String temp4 = temp3 + "&addup=" + 0;
		SessionState.newDataAccess().enqueueRequest(temp4, (byte) 0, this, 0, true, false);
	}
}
