/*
 * Routes touches on an edit field to a shared InputPopup instead of the system keyboard, unless
 * disableKeyboard() was called. Gaining focus, or being touched while focused, registers this
 * field as the popup's target, and lifting the finger shows the popup next to the anchor view set
 * by setAnchorView.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.popup.InputPopup;

public class CustEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener {
	private Context context;
	private View anchorView;
	private Boolean keyboardDisabled = false;

	public CustEditText(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		setBackgroundResource(R.drawable.editbox_normal);
		this.setOnTouchListener(this);
		this.setOnFocusChangeListener(this);
		
		setHintTextColor(Color.LTGRAY);
	}
	
	public CustEditText(Context context) {
		super(context);
		this.context = context;
		setBackgroundResource(R.drawable.editbox_normal);
		this.setOnTouchListener(this);
		this.setOnFocusChangeListener(this);
		setHintTextColor(Color.LTGRAY);
	}
	
	/**
	 * use the default touch handling instead of the input popup
	 */
	public final void disableKeyboard() {
		keyboardDisabled = true;
	}
	
	public final void setAnchorView(View view) {
		anchorView = view;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			InputPopup.getInstance().setEditText(this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (keyboardDisabled) {
			return super.onTouchEvent(event);
		}
		
		int inputType = getInputType();
		// The input type is TYPE_NULL only while the default touch handling runs, so the tap can
		// move focus without raising the soft keyboard; the original type is then restored.
		setInputType(InputType.TYPE_NULL);
		onTouchEvent(event);
		setInputType(inputType);
				
		if (hasFocus()) {
			InputPopup.getInstance().setEditText(this);
		}
		
		// The cursor always goes to the end of the text, overriding wherever the tap placed it.
		setSelection(getText().length());
				
		switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
			InputPopup.getInstance().show(context, anchorView, this);
        }
		
		return true;
	}
}
