/*
 * Process-wide auto refresh for registered CommunicationViews. Views join a static list only after
 * initListeners has created it. start either refreshes all views once or schedules RefreshTask on
 * a single-thread executor; that task posts message 0, which RefreshHandler turns into refreshAll
 * on the handler's thread. refreshAll picks a refresh method by view type, and stop cancels both
 * the shared schedule and each view's own auto refresh.
 */
package com.lorvoza.androidpad.component;

import android.os.Handler;
import android.util.Log;

import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.ui.BasicInfoPage;
import com.lorvoza.androidpad.ui.StockChartInfoView;
import com.lorvoza.androidpad.ui.StockSelectPanel;
import com.lorvoza.androidpad.ui.transactions.TradingInfoPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class RefreshScheduler
{

	private static RefreshScheduler instance = null;

	private static List listeners;

	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

	protected Handler handler;

	private ScheduledFuture refreshFuture;

	private final Runnable refreshTask = new RefreshTask(this);

	private RefreshScheduler()
	{
		// The Handler is bound to the Looper of the thread that first calls getInstance, and
		// refreshAll runs there.
		handler = new RefreshHandler(this);
	}

	public static RefreshScheduler getInstance()
	{
		if (instance == null)
			instance = new RefreshScheduler();
		return instance;
	}

	public static void addListener(CommunicationView csv)
	{
		// Registrations are dropped silently until initListeners has run, and a view already in
		// the list is not added twice.
		if (listeners == null)
			return;
		if (!listeners.contains(csv))
		{
			listeners.add(csv);
		}
	}

	public static void initListeners()
	{
		if (listeners == null)
			listeners = new ArrayList();
	}

	public static void removeListener(CommunicationView csv)
	{
		if (listeners == null)
			return;
		if (listeners.contains(csv))
		{
			listeners.remove(csv);
		}
	}

	public static void clearListeners()
	{
		// Expects initListeners to have run, since listeners is null before that.
		listeners.clear();
	}

	public static void trimListeners()
	{
		// Keeps only the first view because the loop stops before index 0: a list of 3 is cut to
		// 1, and a list of 0 or 1 is unchanged.
		for (int i = listeners.size() - 1; i > 0; i--)
		{
			listeners.remove(i);
		}
	}

	public static void refreshAll()
	{
		for (Object object : listeners)
		{
			CommunicationView view = (CommunicationView) object;
			if (view instanceof StockChartInfoView)
			{
				((StockChartInfoView) view).refreshIfShown();
			}
			else if (view instanceof TradingInfoPage)
			{
				((TradingInfoPage) view).restartRequest();
			}
			else if (view instanceof BasicInfoPage)
			{
				String cd = ((BasicInfoPage) view).getStockCode();
				if (cd != null)
				{
					((BasicInfoPage) view).showStock(cd);
				}
			}
			else if (view instanceof StockSelectPanel)
			{
				((StockSelectPanel) view).loadStocks();
			}
			else
			{
				// Views of no listed type get startLoading, which shows the spinner and sends a
				// new request; a BasicInfoPage is reloaded only when it has a stock code.
				view.startLoading();
			}
		}
	}

	public final void stop()
	{
		for (Object object : listeners)
		{
			CommunicationView view = (CommunicationView) object;
			view.stopAutoRefresh();
		}
		// The executor is not shut down, so start can schedule again later.
		if (refreshFuture != null)
			refreshFuture.cancel(true);
	}

	public final void start()
	{
		if (SessionState.getPreferences() != null)
		{
			// setting 10 switches auto refresh on ("1"), setting 11 is the interval in seconds
			String autoRefresh = LocalDb.getSetting(10);
			if ("1".equals(SessionState.lastStock) && "1".equals(autoRefresh))
			{
				Log.i("Refreshwait", "Refreshwait:"
						+ LocalDb.getSetting(11));
				int refresh = Integer.parseInt(LocalDb
						.getSetting(11));
				if (refreshFuture != null)
					refreshFuture.cancel(true);

				// Unlike CommunicationView.startAutoRefresh, the first run comes with no delay.
				refreshFuture = executor.scheduleAtFixedRate(refreshTask, 0, refresh,
						TimeUnit.SECONDS);
			}
			else
			{
				// With auto refresh off, every view is refreshed once, right away.
				refreshAll();
			}
		}
	}
}
