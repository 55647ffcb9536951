/*
 * Shows a single 400 by 420 window whose content frame swaps among a profile view, a sales-center
 * query view and a token view, each produced by ViewFactory through buildContent. show inflates
 * the layout, wires the three buttons to listener classes that read and change this object's
 * package-private views, and loads the profile content first. Dynamic-code views get this object
 * as their listener, so their onAction calls replace the frame's content and title. A one-thread
 * scheduler runs a task that dismisses the window: scheduleRefresh arms it and hide cancels it.
 */
package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.ViewFactory;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.CustomerProfileView;
import com.lorvoza.androidpad.ui.dyncode.DynCodeActionListener;
import com.lorvoza.androidpad.ui.dyncode.DynCodeBaseView;
import com.lorvoza.androidpad.ui.dyncode.DynCodeTipsView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * customer service popup: profile / token / sales center
 * 
 */
public final class CustomerServicePopup implements DynCodeActionListener {
	Context context;

	/**
	 * Replaced on each show and cleared by hide; ServicePopupDismisser reads it from the scheduler
	 * thread.
	 */
	PopupWindow popup = null;
	private static CustomerServicePopup instance = null;

	TextView titleView;
	Button profileButton, tokenButton, backButton;
	LinearLayout contentFrame;

	/**
	 * One thread serves every scheduled dismissal; the latest future is kept in refreshFuture so a
	 * newer request can cancel an older one.
	 */
	private final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);
	private final Runnable refreshTask = new ServicePopupDismisser(this);
	private ScheduledFuture refreshFuture;

	private CustomerServicePopup() {
	}

	/**
	 * singleton
	 * 
	 * @return
	 */
	public static CustomerServicePopup getInstance() {
		if (instance == null) {
			instance = new CustomerServicePopup();
		}

		return instance;
	}

	/**
	 * Builds a view for the func code and returns its root. Non-empty args go into the page intent
	 * as extra "p"; null or empty args add nothing. Communication views start fetching at once:
	 * the customer profile view through requestProfile, and every other one except the tips view
	 * through startLoading. Dynamic-code views report their actions back to onAction.
	 */
	final View buildContent(final String title, final String func,
			final String args) {
		PageIntent bean = ViewFactory.createBean(func, 0, title, "");

		if ((args != null) && !args.equals("")) {
			bean.putExtra("p", args);
		}

		BaseView v = ViewFactory.createView(bean, context);

		if (v instanceof CommunicationView) {
			if (!(v instanceof DynCodeTipsView)) {
				if (v instanceof CustomerProfileView) {
					((CustomerProfileView) v).requestProfile();
				} else {
					((CommunicationView) v).startLoading();
				}
			}

			if (((CommunicationView) v) instanceof DynCodeBaseView) {
				((DynCodeBaseView) v).setListener(this);
			}
		}

		return v.getRootView();
	}

	/**
	 * show the pop-up
	 * 
	 * @param ctx
	 * @param anchor
	 */
	public final void show(final Context ctx, final View anchor) {
		// Kept because buildContent and the sales click listener read it after show returns.
		context = ctx;

		LayoutInflater inflater = LayoutInflater.from(context);

		// contain profile button & token button
		View v = inflater.inflate(R.layout.customer_service, null);

		contentFrame = (LinearLayout) v.findViewById(R.id.ContentFrame);
		profileButton = (Button) v.findViewById(R.id.button1);
		tokenButton = (Button) v.findViewById(R.id.button2);
		backButton = (Button) v.findViewById(R.id.ButtonBack);
		profileButton.setTextSize(16 / SessionState.fontScale);
		tokenButton.setTextSize(16 / SessionState.fontScale);
		backButton.setTextSize(16 / SessionState.fontScale);
		titleView = (TextView) v.findViewById(R.id.Title);
		// The back button stays hidden until a sub-view replaces the profile.
		backButton.setVisibility(View.GONE);
		titleView.setTextSize(24 / SessionState.fontScale);
		backButton.setOnClickListener(new ServiceProfileClickListener(this));
		tokenButton.setOnClickListener(new ServiceTokenClickListener(this));

		// show profile
		contentFrame.addView(buildContent("我的资料", "profile", ""));

		// The profile button opens the sales-center content; the back button is what restores the
		// profile.
		profileButton.setOnClickListener(new ServiceSaleClickListener(this));

		popup = new TouchDismissPopupWindow(context, v, 400, 420);

		popup.setAnimationStyle(R.style.popupwinanim);
		// A non-null background lets the focusable window close on outside touches and the back
		// key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.update();

		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			popup.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 8, 45);
		}
	}

	/**
	 * on action
	 */
	public final void onAction(final String title, final String func,
			final String args) {
		// Old content is removed before the new view is added, so the frame holds one view at a
		// time.
		contentFrame.removeAllViews();
		contentFrame.addView(buildContent(title, func, args));
		titleView.setText(title);
	}

	/**
	 * set buttons' visibility
	 */
	public final void setButtonsVisible(final boolean b) {
		// Hiding also hides the back button, but showing brings back only the profile and token
		// buttons.
		if (b) {
			profileButton.setVisibility(View.VISIBLE);
			tokenButton.setVisibility(View.VISIBLE);
		} else {
			profileButton.setVisibility(View.GONE);
			tokenButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		}
	}

	/**
	 * show back button
	 */
	public final void showBackButton() {
		backButton.setVisibility(View.VISIBLE);
		profileButton.setVisibility(View.GONE);
		tokenButton.setVisibility(View.GONE);
	}

	/**
	 * hide
	 */
	public final void hide() {
		if (popup != null) {
			popup.dismiss();

			popup = null;

			// The pending dismissal is cancelled only inside this branch, when a window was open.
			if (refreshFuture != null) {
				refreshFuture.cancel(true);
			}
		}
	}

	/**
	 * schedule hiding
	 */
	public final void scheduleRefresh() {
		// Each call restarts the 2-second countdown: a call at 0 s and another at 1.5 s close the
		// window at 3.5 s.
		if (refreshFuture != null) {
			refreshFuture.cancel(true);
		}

		refreshFuture = scheduler.schedule(refreshTask, 2, TimeUnit.SECONDS);
	}
}
