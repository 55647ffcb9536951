/*
 * Base for pages that fill a shared container ViewGroup: a subclass builds its views in show(int)
 * and returns itself, and may react to onRefresh(int). destroy ends the page by cancelling every
 * Timer in timers and emptying the container.
 */
package com.lorvoza.androidpad.pages;

import android.content.Context;
import android.view.ViewGroup;

import com.lorvoza.androidpad.model.PageIntent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;

public abstract class BasePage {
	protected Context context;
	protected ViewGroup container;
	protected PageIntent intent;
	/**
	 * destroy cancels each timer placed here and skips null entries.
	 */
	protected LinkedList<Timer> timers = new LinkedList();
	protected LinkedList views = new LinkedList();

	public BasePage(ViewGroup paramViewGroup, Context paramContext, PageIntent paramPageIntent) {
		container = paramViewGroup;
		context = paramContext;
		intent = paramPageIntent;
	}

	/**
	 * Returns the live list, not a copy; subclasses add to it.
	 */
	public final LinkedList getViews() {
		return this.views;
	}

	public abstract BasePage show(int paramInt);

	public void onRefresh(int paramInt) {
	}

	public void destroy() {
		Iterator iterator = timers.iterator();
		while (iterator.hasNext()) {
			Timer localTimer = (Timer) iterator.next();
			if (localTimer != null)
				localTimer.cancel();
		}
		// Every field is nulled here, so destroy must be the last call on the page; a later show
		// or destroy would hit a null field.
		timers = null;
		container.removeAllViews();
		container = null;
		context = null;
		intent = null;
	}
}
