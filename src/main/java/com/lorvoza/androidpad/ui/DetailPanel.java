/*
 * Read-only text panel that shows a title, a source and date line, and a scrollable body built
 * from response rows. setCallback or onItemIntent store the request query and title. When the
 * response arrives, onResponseData joins one column of every row with blank lines and fills the
 * views. The body's ScrollView has a touch listener that turns a two-finger pinch into text zoom
 * between the min and max sizes and passes other touches on for scrolling. The host can hide the
 * header, expand button or source line, resize the header and switch to a black background.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;

/**
 * 非用户输入的文本页面
 */
public final class DetailPanel extends CommunicationView implements
		View.OnClickListener, View.OnTouchListener, NewsItemListener {

	/**
	 * 来源和日期
	 */
	private String source;
	private String date;

	/**
	 * 标题
	 */
	protected String title;

	/**
	 * 内容
	 */
	protected String content = "";

	/**
	 * 文字大小
	 */
	private float maxTextSize;
	private float mediumTextSize;
	private float minTextSize;
	/**
	 * Text size in sp captured when the second finger touches down; each pinch move scales from
	 * this value.
	 */
	private float startTextSize;

	/**
	 * True only when the intent extra "bg" is "1"; it picks the dark background for the body.
	 */
	private boolean darkMode = false;

	private LinearLayout titleFrame = (LinearLayout) findView(R.id.TitleFrame);

	private LinearLayout contentFrame = (LinearLayout) findView(R.id.ContentFrame);

	protected TextView contentText;

	protected TextView headerText = (TextView) findView(R.id.HeaderText);

	private TextView titleText = (TextView) findView(R.id.TextView01);

	private TextView sourceDateText = (TextView) findView(R.id.TextView02);

	private ImageView expandButton = (ImageView) findView(R.id.ExpandButton);

	private ImageView collapseButton = (ImageView) findView(R.id.CollapseButton);

	private RelativeLayout headerFrame = (RelativeLayout) findView(R.id.HeaderFame);

	private Button returnButton = (Button) findView(R.id.ReturnButton);

	private ScrollView scrollView;

	/**
	 * 文字上分隔线
	 */
	private ImageView separator;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public DetailPanel(final Context context, final PageIntent callback) {
		super(context, R.layout.newslist, callback);

		returnButton.setOnClickListener(this);

		expandButton.setVisibility(View.VISIBLE);

		// Every size is divided by SessionState.fontScale. With fontScale 2, for example, the zoom
		// range is 8 to 10 sp and the title is 11 sp.
		maxTextSize = 20f / SessionState.fontScale;
		mediumTextSize = 18f / SessionState.fontScale;
		minTextSize = 16f / SessionState.fontScale;
		headerText.setTextSize(minTextSize);

		titleText.setTextColor(Color.YELLOW);
		titleText.setTextSize(22f / SessionState.fontScale);

		// A missing intent, missing extras, or a "bg" value other than "1" keeps the light
		// background.
		if (callback != null && callback.extras != null) {
			String bg = callback.extras.getString("bg");
			if (bg != null && bg.equals("1")) {
				darkMode = true;
			}
		}

		separator = new ImageView(context);
		separator.setBackgroundResource(R.drawable.rowseperator);
		contentFrame.addView(separator);
		LinearLayout.LayoutParams fillAllParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		scrollView = new ScrollView(context);

		if (darkMode) {
			contentFrame.setBackgroundResource(R.drawable.rect_black1);
		} else {
			contentFrame.setBackgroundResource(R.drawable.newstextbg);
		}
		// mutate gives this frame its own drawable, so later changes to it do not affect other
		// views that use the same resource.
		contentFrame.getBackground().mutate();

		contentText = new TextView(context);
		contentText.setPadding(0, 0, 5, 0);
		contentText.setTextColor(Color.LTGRAY);
		contentText.setTextSize(minTextSize);
		// This second setPadding replaces the first one, leaving 20 px left and right and 10 px at
		// the top.
		contentText.setPadding(20, 10, 20, 0);

		StringUtils.setTextSizes(contentText, maxTextSize, mediumTextSize,
				minTextSize);
		scrollView.addView(contentText);
		scrollView.setLayoutParams(fillAllParams);
		// A pinch on the text zooms it (onTouch); other touches scroll as before.
		scrollView.setOnTouchListener(this);
		contentFrame.addView(scrollView);
	}

	/**
	 * 隐藏标题栏
	 */
	public final void hideHeader() {
		headerFrame.setVisibility(View.GONE);
	}

	/**
	 * 获取展开按钮
	 */
	public final ImageView getExpandButton() {
		return expandButton;
	}

	/**
	 * 获取收缩按钮
	 */
	public final ImageView getCollapseButton() {
		return collapseButton;
	}

	/**
	 * 设置标题条的大小, 字体大小和颜色
	 */
	public final void setHeaderSize(final int height, final float fontSize) {
		LinearLayout.LayoutParams fillAllParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// height is in pixels and replaces the fill-parent height; fontSize is in sp.
		fillAllParams.height = height;
		headerFrame.setLayoutParams(fillAllParams);
		headerText.setTextSize(fontSize);
		headerText.setTextColor(Color.WHITE);
	}

	@Override
	protected final void onResponseData(final ResponseData responseData,
			final boolean burst) {
		// Content is rebuilt on every response. With exactly two columns the second is shown,
		// otherwise the first; rows "A" and "B" give "A\n\nB\n\n".
		content = "";
		if (responseData != null) {
			int index = 0;
			if (responseData.getColumnCount() == 2) {
				index = 1;
			}
			responseData.moveToFirst();
			while (!responseData.isAfterLast()) {
				String message = responseData.getString(index);
				content += message + "\n\n";
				responseData.next();
			}
		}
		// A null response, or one with no rows, leaves content empty, so the no_message string is
		// shown instead.
		if (content.equals("")) {
			content = context.getString(R.string.no_message);
		}
		contentText.setText(content);

		titleText.setText(title);

		// The source line changes only when both values are set; otherwise it keeps its previous
		// text.
		if (date != null && source != null) {
			sourceDateText.setText(source + " " + date);
		}

	}

	/**
	 * ci must not be null; label becomes requestQuery and group the title. When extras is null, date and
	 * source keep their earlier values.
	 */
	@Override
	public final void setCallback(final PageIntent ci) {
		this.callback = ci;

		this.requestQuery = ci.label;
		this.title = ci.group;
		if (ci.extras != null) {
			this.date = ci.extras.getString("date");
			this.source = ci.extras.getString("src");
		}
	}

	/**
	 * A news list item opens here: its intent replaces the current one and is loaded.
	 */
	@Override
	public final void onItemIntent(final PageIntent pi) {
		setCallback(pi);
		startLoading();
	}

	/**
	 * INVISIBLE rather than GONE keeps the line's space, so hiding it does not shift the layout.
	 */
	public final void setSourceVisible(boolean visible) {
		if (visible) {
			sourceDateText.setVisibility(View.VISIBLE);
		} else {
			sourceDateText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示标题文字
	 * 
	 * @param tag
	 *            标题文字
	 */
	public final void setRequestTag(final String tag) {
		headerText.setText(tag);
		headerText.setVisibility(View.VISIBLE);
	}

	/**
	 * 实现按钮点击监听器
	 */
	@Override
	public final void onClick(final View view) {
		// The return button closes the panel only when the host is a PopupActivity; in any other
		// host the click does nothing.
		if (context instanceof PopupActivity) {
			((PopupActivity) context).finish();
		}
	}

	/**
	 * Finger distance at pointer-down. Zero means no pinch is in progress, which lets ACTION_MOVE
	 * fall through to scrolling.
	 */
	private float startDistance;

	/**
	 * Straight-line distance between pointers 0 and 1. Callers must make sure at least two
	 * pointers are down.
	 */
	private static float pinchDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Masked, so a second finger's down (its pointer index in the high bits) is a pointer down.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture clears the pinch state, so single-finger moves scroll.
			startDistance = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 多点操作
			startDistance = pinchDistance(event);
			// getTextSize returns pixels; dividing by scaledDensity converts the value back to sp,
			// the unit setTextSize uses.
			startTextSize = contentText.getTextSize()
					/ contentText.getResources().getDisplayMetrics().scaledDensity;
			break;
		case MotionEvent.ACTION_MOVE:
			// A start distance of 2 px or less counts as no pinch. Each 10 px of extra spread adds
			// 1 sp: starting at 16 sp and spreading 60 px gives 22, which is clamped to
			// maxTextSize (20 at fontScale 1).
			if (startDistance > 2.0f && event.getPointerCount() > 1) {
				float distance = pinchDistance(event);
				float newSize = startTextSize
						+ (distance - startDistance) / 10f;
				if (newSize < minTextSize) {
					newSize = minTextSize;
				} else if (newSize > maxTextSize) {
					newSize = maxTextSize;
				}
				contentText.setTextSize(newSize);
				// A pinch move is consumed here and not passed on, so the text does not scroll
				// while zooming.
				return true;
			}
		// A move without an active pinch falls through here and reaches normal scrolling.
		default:
			break;
		}
		// Returning true stops default dispatch, so the event is handed to the view's own
		// onTouchEvent to keep scrolling working.
		view.onTouchEvent(event);
		return true;
	}

	/**
	 * 切换为黑色背景
	 */
	public final void useBlackBackground() {
		// Acts only when the scroll view already has a background drawable; otherwise the call
		// changes nothing.
		if (scrollView != null && scrollView.getBackground() != null) {
			scrollView.getBackground().mutate();
			scrollView.setBackgroundResource(R.drawable.rect_black1);
		}
	}

	/**
	 * 隐藏展开按钮
	 */
	public final void hideExpandButton() {
		expandButton.setVisibility(View.GONE);
	}

	public final void showCancelButton() {
		// The button is only relabelled; its click still goes to onClick, which finishes a
		// PopupActivity host.
		returnButton.setText("取消");
		returnButton.setVisibility(View.VISIBLE);
	}

}
