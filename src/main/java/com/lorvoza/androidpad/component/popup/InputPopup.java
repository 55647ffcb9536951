/*
 * Shows an on-screen input view as a singleton window along the bottom of the screen, bound to an
 * EditText. The view reports selection and dismissal back to this object. A selection is forwarded
 * to the registered InputCallback, and a dismissal closes the window but keeps it for reuse. hide
 * instead drops the window, so the next show builds a new view.
 */
package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.InputContentView;
import com.lorvoza.androidpad.ui.InputDismissListener;
import com.lorvoza.androidpad.ui.InputSelectListener;

/**
 * 键盘输入弹出
 * 
 */
public final class InputPopup implements InputSelectListener,
		InputDismissListener {
	private Context context;

	private EditText editText;

	private PopupWindow popup = null;

	private InputContentView content;

	private InputCallback callback;

	private static InputPopup instance = null;

	private InputPopup() {
	}

	public static InputPopup getInstance() {
		if (instance == null) {
			instance = new InputPopup();
		}

		return instance;
	}

	/**
	 * 显示弹出窗口
	 * 
	 * 选择到edittext
	 * 
	 * @param ctx
	 * @param anchor
	 * @param editText
	 */
	public void show(Context ctx, View anchor, EditText editText) {
		this.context = ctx;
		this.editText = editText;

		if (popup == null) {
			// The view is built with the EditText of this call. Later shows store their argument
			// but leave the view's field unchanged, so setEditText is needed to retarget it.
			content = new InputContentView(context, this.editText);
			content.setSelectListener(this);
			content.setDismissListener(this);

			content.getRootView().measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
			int h = content.getRootView().getMeasuredHeight();

			// Width is taken from SessionState.screenWidth; height is the measured content height.
			popup = new TouchDismissPopupWindow(context, content.getRootView(),
					SessionState.screenWidth, h);
			popup.setAnimationStyle(R.style.popupwinanim);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.update();
		}

		// A call while the window is open does nothing; show never closes it.
		if (!popup.isShowing()) {
			popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}

	public final void setEditText(final EditText e) {
		if (content != null) {
			content.setInputField(e);
		}
	}

	/**
	 * Only one callback is held: a new one replaces the old, and releaseCallback clears it.
	 */
	public final void setCallback(final InputCallback c) {
		callback = c;
	}

	/**
	 * 清除数值
	 */
	public final void clearInput() {
		if (content != null) {
			content.clearInput();
		}
	}

	public final void hide() {
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}

	@Override
	public void onSelect() {
		if (callback != null) {
			callback.onConfirm();
		}
	}

	/**
	 * 解除callback
	 */
	public final void releaseCallback() {
		callback = null;
	}

	/**
	 * Unlike hide, popup is kept, so the next show reuses the same view and window.
	 */
	@Override
	public void onDismiss() {
		if (popup != null) {
			popup.dismiss();
		}
	}
}
