/*
 * Holds the main menu as a singleton one-column grid window, along with the page controller the
 * menu last created. show toggles the window over an anchor and arms an 8-second auto-dismiss
 * through MainMenuDismisser. onItemClick records the chosen row in SessionState.tradeStatus,
 * closes other popups and replaces the controller with a page built from the row's MenuItem. The
 * remaining methods forward page events to the controller, choosing the cast by tradeStatus, so
 * they rely on the controller matching the status set by the last click.
 */
package com.lorvoza.androidpad.component.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.ViewFactory;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.pages.BasePage;
import com.lorvoza.androidpad.pages.FinancialPage;
import com.lorvoza.androidpad.pages.NewStockPage;
import com.lorvoza.androidpad.pages.QuotePage;
import com.lorvoza.androidpad.pages.SettingsPage;
import com.lorvoza.androidpad.pages.SplitPage;
import com.lorvoza.androidpad.pages.TradingPage;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.menu.MenuNode;
import com.base.model.menu.MenuItem;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class MainMenuPopup implements AdapterView.OnItemClickListener {
	PopupWindow popup = null;

	private Context context;

	private View anchor;

	/**
	 * The page built by the last menu click; it is destroyed before any replacement is built.
	 */
	public BasePage controller;

	private static MainMenuPopup instance = null;

	/**
	 * One icon per menu row, passed alongside menu_texts to buildMenuAdapter.
	 */
	private int[] iconIds = new int[] { R.drawable.icon1, R.drawable.icon2,
			R.drawable.icon3, R.drawable.icon4, R.drawable.icon5,
			R.drawable.icon6, R.drawable.icon7 };

	private final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	private final Runnable dismissTask = new MainMenuDismisser(this);

	private ScheduledFuture dismissFuture;

	private MainMenuPopup() {
	}

	/**
	 * singleton
	 * 
	 * @return
	 */
	public static MainMenuPopup getInstance() {
		if (instance == null) {
			instance = new MainMenuPopup();
		}

		return instance;
	}

	/**
	 * select sub item
	 * 
	 * @param pos
	 */
	public final void selectItem(final int pos) {
		// Status 4 expects a TradingPage controller and status 5 a FinancialPage; any other status
		// does nothing.
		if (SessionState.tradeStatus == 4) {
			((TradingPage) controller).refreshOrders(pos);
		} else if (SessionState.tradeStatus == 5) {
			((FinancialPage) controller).refreshTrade(pos);
		}
	}

	/**
	 * 主菜单弹出
	 * 
	 * @param ctx
	 * @param anchor
	 */
	public final void show(final Context ctx, final View anchor) {
		// A different context drops the old window, so a new one is built for that context.
		if (popup != null && this.context != ctx) {
			popup.dismiss();
			popup = null;
		}
		this.context = ctx;
		this.anchor = anchor;

		// Built once for each screen; width 85 and the anchor's height at the first show stay fixed.
		if (popup == null) {
			GridView menuGrid = new GridView(context);
			menuGrid.setBackgroundResource(R.drawable.mainbackground);
			menuGrid.setGravity(Gravity.CENTER);
			menuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			menuGrid.setNumColumns(1);
			menuGrid.setAdapter(StringUtils.buildMenuAdapter(context, context
					.getResources().getStringArray(R.array.menu_texts),
					iconIds));
			menuGrid.setSelector(R.drawable.btnclick);
			menuGrid.setOnItemClickListener(this);
			menuGrid.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);

			popup = new PopupWindow(menuGrid, 85,
					this.anchor.getHeight());
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setAnimationStyle(R.style.popupwinanim);
			popup.setFocusable(true);
			popup.update();
		}

		// Closing by hand cancels the pending auto-dismiss.
		if (popup.isShowing()) {
			if (dismissFuture != null) {
				dismissFuture.cancel(true);
			}

			popup.dismiss();
		} else {
			if (dismissFuture != null) {
				dismissFuture.cancel(true);
			}
			// Opening restarts the timer: opening at 0 s closes the menu at 8 s unless it is
			// toggled first.
			dismissFuture = scheduler.schedule(dismissTask, 8,
					TimeUnit.SECONDS);

			// If the window cannot be shown over the anchor, dismiss is called instead of letting
			// the exception escape.
			try {
				popup.showAtLocation(anchor,
						Gravity.LEFT | Gravity.BOTTOM, 0, 0);
			} catch (Exception e) {
				dismiss();
			}
		}
	}

	/**
	 * hide the pop-up
	 */
	public final void dismiss() {
		if (popup != null) {
			popup.dismiss();
		}
	}

	/**
	 * refresh controller
	 */
	public final void refreshController() {
		// Clears and redraws the current page for status 4 or 5; with status 5, only a
		// FinancialPage or NewStockPage is handled.
		if (controller != null) {
			if (SessionState.tradeStatus == 4) {
				((TradingPage) controller).clearViews();
				controller.show(1);
			} else if (SessionState.tradeStatus == 5) {
				if (controller instanceof FinancialPage) {
					((FinancialPage) controller).clearViews();
					((FinancialPage) controller).showByCode();
				} else if (controller instanceof NewStockPage) {
					((NewStockPage) controller).clearViews();
					((NewStockPage) controller).showFirst();
				}
			}
		}
	}

	/**
	 * show the split page again
	 */
	public final void onTabSwitched() {
		// Status 3 is set when row 3 is clicked, which builds a SplitPage.
		if ((controller != null)
				&& (SessionState.tradeStatus == 3)) {
			((SplitPage) controller).show(0);
		}
	}

	/**
	 * on base refresh
	 */
	public final void onPageRefresh() {
		// onPageRefresh, onPageStop and onPageReload each act for one status only and do nothing
		// otherwise.
		if (SessionState.tradeStatus == 5) {
			((FinancialPage) controller).refreshTrade(1);
		}
	}

	public final void onPageStop() {
		if (SessionState.tradeStatus == 4) {
			((TradingPage) controller).scheduleRefresh();
		}
	}

	public final void onPageReload() {
		if (SessionState.tradeStatus == 5) {
			((FinancialPage) controller).refreshFinance();
		}
	}

	/**
	 * show the account icon on the main frame
	 */
	public final void openMain() {
		((MainFrame) context).setAccountIcon(true);
	}

	public final Context getContext() {
		return context;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// positions 4 and 5 keep the current menu title
		if ((position != 4) && (position != 5)) {
			((MainFrame) context).setMenuTitle(position);
			// Example: clicking row 2 sets tradeStatus to 2 here, while clicking row 4 leaves it
			// unchanged and sets it below only if funds exist.
			SessionState.tradeStatus = position;
		}

		// Opening a page closes the menu and any center or input popup first.
		this.dismiss();

		MainFrame.noop();
		CenterPopup.getInstance().dismiss();
		InputPopup.getInstance().onDismiss();

		// Each row is a map whose "node" entry holds a MenuNode carrying a MenuItem.
		HashMap<String, Object> map = (HashMap<String, Object>) parent
				.getItemAtPosition(position);

		MenuNode combo = (MenuNode) map.get("node");

		MenuItem father = (MenuItem) combo.item;

		// Rows 2, 3 and 6, and row 4 when funds exist, replace the controller with a new page
		// built from the row's MenuItem and attached to the anchor.
		switch (position) {
		case 2:
			if (controller != null) {
				controller.destroy();
				controller = null;
			}

			PageIntent bean = ViewFactory.createBean(father.action, combo.id,
					father.title, father.params);

			controller = new QuotePage((ViewGroup) anchor, context, bean)
					.buildLayout(2);
			break;
		case 3:
			if (controller != null) {
				controller.destroy();
				controller = null;
			}

			bean = ViewFactory.createBean(father.action, combo.id, father.title,
					father.params);

			controller = new SplitPage((ViewGroup) anchor, context, bean)
					.show(1);

			// Called after each new SplitPage, TradingPage or SettingsPage, but not after a
			// QuotePage.
			SessionState.refreshScheduler.trimListeners();
			break;
		case 4:
			// Without funds, the buy/sell screen is started and the current page, title and
			// tradeStatus stay as they were.
			if (!SessionState.hasFunds()) {
				BasicActivity.startBuySell(context, -2, "");
			} else {
				SessionState.tradeStatus = position;

				if (controller != null) {
					controller.destroy();
					controller = null;
				}

				((MainFrame) context).setMenuTitle(position);

				bean = ViewFactory.createBean(father.action, combo.id, father.title,
						father.params);

				controller = new TradingPage((ViewGroup) anchor, context, bean)
						.show(1);

				SessionState.refreshScheduler.trimListeners();
			}
			break;
		// Row 5 builds no page here; the bean goes to MainFrame.startRequest, and controller and
		// tradeStatus are untouched.
		case 5:
			bean = ViewFactory.createBean(father.action, combo.id, father.title,
					father.params);

			((MainFrame) context).startRequest(bean);
			break;
		case 6:
			if (controller != null) {
				controller.destroy();
				controller = null;
			}

			bean = ViewFactory.createBean(father.action, combo.id, father.title,
					father.params);

			controller = new SettingsPage((ViewGroup) anchor, context, bean)
					.show(1);

			SessionState.refreshScheduler.trimListeners();
			break;
		case 0:
		case 1:
			// Row 1 also resets the menu text to the default header.
			if (position == 1) {
				((MainFrame) context).setMenuText(context.getResources().getString(
						R.string.default_header));
			}

			// An existing QuotePage is kept and refreshed with the row index; any other controller
			// is replaced by a new QuotePage with no bean.
			if ((controller != null) && (controller instanceof QuotePage)) {
				controller.onRefresh(position);
			} else {
				if (controller != null) {
					controller.destroy();
					controller = null;
				}

				controller = new QuotePage((ViewGroup) anchor, context, null)
						.buildLayout(position);
			}
			break;
		default:
			break;
		}
	}
}
