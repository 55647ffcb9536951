/*
 * Base for the app's page views: it holds the Context, a PageIntent callback and a view tree in
 * which a shared basicview frame hosts the page's own content view inside
 * CommunicationViewContainer. Each constructor stores the callback and context, then calls the
 * subclass's init(). So init() runs before any subclass field initializers, and in the layout
 * constructor it also runs before any view is inflated. Content comes either from a layout id at
 * construction or later through setContentView.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.model.PageIntent;

public abstract class BaseView
{
	public Context context;
	protected boolean active;
	public View rootView;
	protected View contentView;
	protected FrameLayout container;
	protected PageIntent callback;

	/**
	 * Leaves rootView and contentView null, so setContentView must run before findView or
	 * getRootView can return views.
	 */
	public BaseView(Context c, PageIntent pi1)
	{
		active = false;
		callback = pi1;
		context = c;
		init();
	}

	public BaseView(Context c, int res, PageIntent pi1)
	{
		active = false;
		callback = pi1;
		context = c;
		init();
		LayoutInflater inflater = LayoutInflater.from(c);
		rootView = inflater.inflate(R.layout.basicview, null);
		container = (FrameLayout) rootView.findViewById(R.id.CommunicationViewContainer);
		contentView = inflater.inflate(res, null);
		// Width and height -1 are MATCH_PARENT, so the page fills the container.
		container.addView(contentView, new android.widget.FrameLayout.LayoutParams(-1, -1));
	}

	public void setContentView(View v)
	{
		rootView = LayoutInflater.from(context).inflate(R.layout.basicview, null);
		container = (FrameLayout) rootView.findViewById(R.id.CommunicationViewContainer);
		contentView = v;
		contentView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, -1));
		container.addView(contentView);
	}

	public void setCallback(PageIntent intent)
	{
		callback = intent;
	}
	
	public void handleResult(String requestId, String userId)
	{
		
	}

	protected abstract void init();

	protected final View findView(int resid)
	{
		return contentView.findViewById(resid);
	}

	public View getRootView()
	{
		return rootView;
	}

	public void onText2(String s)
	{
	}

	public void refresh()
	{
	}

	public final boolean isActive()
	{
		return active;
	}

	protected final View getContentView()
	{
		return contentView;
	}
}
