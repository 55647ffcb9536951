/*
 * Builds, in code, a card-like panel with a centered title, a shadow strip and a scrollable column
 * holding a loading message and an optional image, with an agree checkbox pinned to the bottom.
 * Callers fill in the texts through the setters, show or hide the image, and read or watch the
 * checkbox state. A callback passed to setListener is kept in a package-visible field.
 */
package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

public class EContractAgreeView extends RelativeLayout {
	/**
	 * Package-visible, and null until setListener is called.
	 */
	ViewClickCallback listener;
	private TextView titleView;
	ScrollView scrollView;
	private TextView loadingView;
	private ImageView imageView;
	private CheckBox agreeBox;
	
	public EContractAgreeView(Context context) {
		super(context);
		initView(context);
	}
	
	public EContractAgreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		setBackgroundResource(R.drawable.cell_bg);
		
		// Padding scales with the session font scale and is truncated to an int, so a scale of 1.5
		// gives 9 pixels.
		int padding = (int)(6*SessionState.fontScale);

		RelativeLayout.LayoutParams titleParms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleParms.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		titleView = new TextView(context);
		titleView.setTextSize(22);
		titleView.setTextColor(0xFF323232);
		titleView.setPadding(padding, padding, padding, padding);
		// The fixed ids 101 to 104 are what the RelativeLayout rules below refer to, so they must
		// stay distinct within this view.
		titleView.setId(101);
		addView(titleView, titleParms);

		RelativeLayout.LayoutParams shadowPows = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		shadowPows.addRule(RelativeLayout.BELOW, 101);
		ImageView shadowView = new ImageView(context);
		shadowView.setImageResource(R.drawable.shadow);
		shadowView.setId(102);
		addView(shadowView, shadowPows);

		RelativeLayout.LayoutParams scrollParms = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		scrollParms.addRule(RelativeLayout.BELOW, 102);
		// Refers to the checkbox id 104 even though the checkbox is added later, because
		// RelativeLayout resolves rules by id at layout time. This keeps the scroll area between
		// the shadow and the checkbox.
		scrollParms.addRule(RelativeLayout.ABOVE, 104);
		scrollView = new ScrollView(context);
		// Fill viewport stretches the inner column to at least the scroll view's height when the
		// content is short.
		scrollView.setFillViewport(true);
		scrollView.setId(103);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		loadingView = new TextView(context);
		loadingView.setText("\r\n\r\n    正在加载中...");
		loadingView.setTextSize(18);
		loadingView.setTextColor(0xFF686868);
		loadingView.setPadding(padding, padding, padding, padding);
		// Each clickable child gets its own listener object, each constructed with this view.
		loadingView.setOnClickListener(new EContractAgreeClickListener(this));
		layout.addView(loadingView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		imageView = new ImageView(context);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setOnClickListener(new EContractAgreeAltClickListener(this));
		// With GONE the image takes no space until showImage makes it visible.
		imageView.setVisibility(View.GONE);
		
		layout.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		scrollView.addView(layout, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scrollView, scrollParms);
		
		RelativeLayout.LayoutParams checkPows = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkPows.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		checkPows.setMargins(padding, 0, 0, 0);
		agreeBox = new CheckBox(context);
		
		agreeBox.setButtonDrawable(R.drawable.cb_selector);
		// The left padding is four times the base, so 24 pixels at scale 1, which leaves room for
		// the custom button drawable before the label.
		agreeBox.setPadding(padding*4, padding, padding, padding);
		agreeBox.setId(104);
		agreeBox.setTextSize(18);
		agreeBox.setTextColor(0xFFAE2500);
		
		addView(agreeBox, checkPows);
	}
	
	public final ScrollView getScrollView() {
		return scrollView;
	}
	
	public final void setAgreeText(String text) {
		agreeBox.setText(text);
	}
	
	public final void setLoadingText(String text) {
		loadingView.setText(text);
	}
	
	public final void setTitle(String title) {
		titleView.setText(title);
	}
	
	/**
	 * Shows the given drawable resource below the loading text and scrolls back to the top so the
	 * content is read from its start.
	 */
	public final void showImage( int resid) {
		imageView.setImageResource(resid);
		imageView.setVisibility(View.VISIBLE);
		scrollView.scrollTo(0, 0);
	}
	
	/**
	 * Removes the image from the layout and resets the scroll to the top, since the remaining
	 * content may be shorter than the old offset.
	 */
	public final void hideImage() {
		imageView.setVisibility(View.GONE);
		scrollView.scrollTo(0, 0);
	}
	
	public final void setListener(ViewClickCallback listener) {
		this.listener = listener;
	}

	/**
	 * Passing null removes any earlier checked-change listener, as CompoundButton defines.
	 */
	public final void setOnAgreeCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
		agreeBox.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Reports the checkbox's current state, whether it was set by the user or in code.
	 */
	public final boolean isAgreed() {
		return agreeBox.isChecked();
	}
}
