/*
 * Adds network request and response handling to BaseView pages. sendRequest hands the view to
 * SessionState as both request source and response listener. onNetworkResponse stores the bytes
 * and posts messages to uiHandler, whose ViewHandler calls loadData on the handler's thread.
 * loadData parses the bytes and routes them either to onResponseData or to error dialog 99.
 * Optional auto refresh reruns sendRequest from a private scheduled executor, and nextView chains
 * further views into each request.
 */
package com.lorvoza.androidpad.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;
import com.client.request.RequestSource;
import com.client.request.ResponseListener;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class CommunicationView extends BaseView implements RequestSource, ResponseListener,
		ActivityResultListener, DialogCallback
{

	protected byte[] responseData;

	public String errorMessage;

	protected int requestType;

	/**
	 * Next view in a request chain: sendRequest on this view also calls sendRequest on it, and so
	 * on down the chain.
	 */
	protected CommunicationView nextView;

	protected String requestTag;

	private ProgressBar loadingBar;

	private ScheduledFuture refreshFuture;

	private boolean secure;

	public CommunicationView parentView;

	public String requestQuery;

	/**
	 * Passed to SessionState.sendRequest with every request; disableAutoRequest sets it to false.
	 */
	private boolean shouldRequest;

	private boolean refreshable;

	private boolean finished;

	/**
	 * Set from ifHasLML in onNetworkResponse and passed back into handleResponse by loadData.
	 */
	protected boolean hasResponse;

	/**
	 * Replaced with a new single-thread pool when startAutoRefresh finds that stopAutoRefresh has
	 * shut it down.
	 */
	private ScheduledExecutorService refreshExecutor = Executors
			.newScheduledThreadPool(1);

	/**
	 * Created in the constructor, so it is bound to the Looper of the constructing thread;
	 * ViewHandler maps its message codes.
	 */
	public Handler uiHandler;

	public Handler responseHandler;

	private final Runnable refreshTask = new RefreshRunnable(this);

	protected float titleTextSize;

	protected float headerTextSize;

	public CommunicationView(Context c, int layoutResId, PageIntent pi)
	{
		super(c, layoutResId, pi);
		shouldRequest = true;
		refreshable = true;
		finished = false;
		hasResponse = false;
		uiHandler = new ViewHandler(this);
		responseHandler = new ResponseHandler(this);
		initProgressBar();
		// The sizes shrink as fontScale grows; for example, a fontScale of 1.1 gives a title size
		// of 20F.
		titleTextSize = 22F / SessionState.fontScale;
		headerTextSize = 20F / SessionState.fontScale;
	}

	public CommunicationView(Context c, PageIntent pi)
	{
		super(c, pi);
		shouldRequest = true;
		refreshable = true;
		finished = false;
		hasResponse = false;
		uiHandler = new ViewHandler(this);
		responseHandler = new ResponseHandler(this);
		titleTextSize = 22F / SessionState.fontScale;
		headerTextSize = 20F / SessionState.fontScale;
	}

	private void initProgressBar()
	{
		// Adds a small spinner centred in the container (gravity 17, WRAP_CONTENT) and hides it as
		// INVISIBLE (4). It needs rootView, so it runs only after a layout has been inflated.
		loadingBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmallTitle);
		loadingBar.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-2,
				-2, 17));
		FrameLayout fl = (FrameLayout) rootView.findViewById(R.id.CommunicationViewContainer);
		fl.addView(loadingBar);
		loadingBar.setVisibility(4);
	}

	@Override
	public Object getRequestData()
	{
		return requestQuery;
	}

	/**
	 * Dialog 99 can be reused, so its title and message are reset from dialogMessage each time it
	 * is shown.
	 */
	@Override
	public void onDialogPrepared(int id, Dialog dialog)
	{
		switch (id)
		{
		case 99:
			((AlertDialog) dialog).setTitle(R.string.error);
			((AlertDialog) dialog).setMessage(SessionState.dialogMessage);
			break;

		default:
			break;
		}
	}

	protected void handleMessageResult(int msgWhat, Object msgObj)
	{
	}

	@Override
	public final void setContentView(View v)
	{
		super.setContentView(v);
		// The progress bar is added again because super.setContentView builds a new rootView and
		// container.
		initProgressBar();
	}

	protected abstract void onResponseData(ResponseData responsedata,
			boolean ifHasLML);

	public void setParentView(CommunicationView parent)
	{
		parentView = parent;
	}

	public final void setSecure(boolean flag)
	{
		secure = flag;
	}

	protected void handleResponse(byte abyte0[], boolean ifHasLML)
	{
		// When ifHasLML is set, the bytes' text is shown in dialog 99 first and the same bytes are
		// still parsed. An error response then runs onBeforeResponse and replaces the dialog
		// message with the error text.
		if (ifHasLML)
		{
			SessionState.dialogMessage = ResponseParser.toText(abyte0);
			showErrorDialog(99);
		}
		ResponseData responsedata = new ResponseData(abyte0);
		if (responsedata.hasError())
		{
			onBeforeResponse();
			errorMessage = responsedata.getErrorMessage();
			// showErrorDialog reads dialogMessage, so it must be assigned before the call.
			SessionState.dialogMessage = errorMessage;
			showErrorDialog(99);
		}
		else
		{
			onResponseData(responsedata, ifHasLML);
		}
	}

	@Override
	public synchronized void onNetworkResponse(byte responseData[],
			boolean ifHasLML, int responseId)
	{
		// Synchronized with loadData so the bytes and the flag are stored and read as a pair. Each
		// response overwrites them, so only the last stored bytes are handled when the UI message
		// arrives.
		this.responseData = responseData;
		hasResponse = ifHasLML;
		if (ifHasLML)
		{
			// Message 2 hides the progress bar, and message 0 runs loadData on the handler's
			// thread.
			uiHandler.sendEmptyMessage(2);
		}
		uiHandler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleActivityResult(int requestCode,
			int resultCode, Intent data)
	{
		return false;
	}

	protected final void showToast(String s)
	{
		// Messages of 15 characters or more use LENGTH_LONG (1); "Saved", with 5 characters, uses
		// LENGTH_SHORT (0).
		int i = s.length() >= 15 ? 1 : 0;
		Toast.makeText(context, s, i).show();
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		Object obj = null;
		// Only id 99 builds a dialog, an error alert whose confirm button only dismisses it; any
		// other id returns null.
		switch (id)
		{
		case 99:
			obj = (new android.app.AlertDialog.Builder(context))
					.setTitle(R.string.error)
					.setMessage(SessionState.dialogMessage)
					.setPositiveButton(R.string.btn_Confirm,
							new DismissListener(this)).create();
			break;

		default:
			break;
		}
		return ((Dialog) (obj));
	}

	public final void setRequestQuery(String label)
	{
		requestQuery = label;
	}

	public final void showErrorDialog(int dialog)
	{
		((BasicActivity) context).message = SessionState.dialogMessage;
		((BasicActivity) context).showDialog(dialog);
	}

	public void setRequestTag(String tag)
	{
		requestTag = tag;
	}

	/**
	 * Called from the BaseView constructor. requestQuery and requestType keep these values only because
	 * they have no field initializers.
	 */
	@Override
	protected void init()
	{
		if (callback != null)
		{
			requestQuery = callback.label;
			requestType = callback.kind;
		}
	}

	public void onStart()
	{
	}

	protected void onBeforeResponse()
	{
	}

	protected void onPostResult()
	{
	}

	public CustEditText getEditText()
	{
		return null;
	}

	protected synchronized void loadData()
	{
		// With no stored response, this only hides the progress bar. Exceptions from parsing or
		// from the subclass's onResponseData are logged, not rethrown.
		hideProgress();
		if (responseData != null)
			try
			{
				handleResponse(responseData, hasResponse);
			}
			catch (Exception e)
			{
				Log.i("exception", (new StringBuilder(String.valueOf(toString())))
						.append(" exception: ").append(StringUtils.getStackTrace(e))
						.toString());
				hideProgress();
			}
	}

	public void startLoading()
	{
		// Shows the spinner before requesting; restartRequest sends without showing it.
		showProgress();
		sendRequest();
	}

	public final void restartRequest()
	{
		sendRequest();
	}

	public void sendRequest()
	{

		try
		{
			// setSecure(true) makes the request carry flag value 36 instead of 0.
			byte flag = secure ? (byte) 36 : (byte) 0;
			SessionState.sendRequest(this, this, flag, shouldRequest);
		}
		catch (Exception e)
		{
			// On failure, message 2 only hides the progress bar and the exception is logged, not
			// rethrown. nextView is still requested.
			uiHandler.sendEmptyMessage(2);
			Log.i("message", (new StringBuilder(String.valueOf(toString())))
					.append("has exception startRequest").append(e.getMessage())
					.toString());
		}
		if (nextView != null)
			nextView.sendRequest();
	}

	protected final void showProgress()
	{
		loadingBar.setVisibility(0);
	}

	protected final void hideProgress()
	{
		try
		{
			loadingBar.setVisibility(4);
		}
		catch (Exception e)
		{
		}
	}

	public final void disableAutoRequest()
	{
		shouldRequest = false;
	}

	public final void startAutoRefresh()
	{
		if (SessionState.getPreferences() != null)
		{
			// setting 10 switches auto refresh on ("1"), setting 11 is the interval in seconds
			String autoRefresh = LocalDb
					.getSetting(10);
			Log.i("Refreshwait", "Refreshwait:"
					+ LocalDb.getSetting(11));
			// Runs only when SessionState.lastStock and setting 10 are both "1".
			if ("1".equals(SessionState.lastStock) && "1".equals(autoRefresh))
			{
				// Setting 11 must parse as an integer, or parseInt throws NumberFormatException.
				// The first run comes 1 second after scheduling and then repeats every interval;
				// "5" gives runs at 1, 6, 11 seconds.
				int refresh = Integer.parseInt(LocalDb
						.getSetting(11));
				// Cancelling any earlier schedule first keeps at most one refresh schedule running
				// for this view.
				if (refreshFuture != null)
					refreshFuture.cancel(true);
				if (refreshExecutor.isShutdown())
					refreshExecutor = Executors.newScheduledThreadPool(1);

				refreshFuture = refreshExecutor.scheduleAtFixedRate(refreshTask, 1,
						refresh, TimeUnit.SECONDS);
			}
		}
	}

	public final void stopAutoRefresh()
	{
		if (refreshFuture != null)
		{
			refreshFuture.cancel(true);
			refreshFuture = null;
		}
		// Shuts the executor down; a later startAutoRefresh replaces it with a new pool.
		refreshExecutor.shutdownNow();
	}

	public final boolean isRefreshable()
	{
		return refreshable;
	}

	/**
	 * refreshable and finished change from their start values (true, false) only through
	 * disableRefresh and markFinished; nothing here resets them.
	 */
	public final void disableRefresh()
	{
		refreshable = false;
	}

	public final boolean isFinished()
	{
		return finished;
	}

	public final void markFinished()
	{
		finished = true;
	}
}
