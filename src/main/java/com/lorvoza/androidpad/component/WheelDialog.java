/*
 * Picker built from one WheelView per data column. Callers set the column lists with setData, then
 * call buildWheels, which measures each column's width and adds a wheel to the frame. Only the
 * first wheel gets listeners, and they forward its selection to scrollListener. Pressing either
 * confirm button collects each wheel's current index and passes the list to confirmListener.
 */
package com.lorvoza.androidpad.component;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.WheelPaddingAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.WheelView;

public final class WheelDialog extends BaseView implements android.view.View.OnClickListener
{

	private LinearLayout wheelFrame;

	/**
	 * One WheelView per column list, in the same order as wheelData.
	 */
	private List wheelViews;

	private List wheelData;

	private List selectedValues;

	private ConfirmListener confirmListener;

	private TextView headerText;

	private Button confirmButton;

	private Button secondConfirmButton;

	ScrollListener scrollListener;

	/**
	 * True while the first wheel is being dragged: WheelScrollListener skips change events during
	 * the drag, and WheelStateListener reports once when it ends.
	 */
	boolean scrolling;

	/**
	 * Hides the first button (GONE) and shows the second (VISIBLE); both buttons lead to onClick.
	 */
	public final void showSecondConfirm()
	{
		confirmButton.setVisibility(8);
		secondConfirmButton.setVisibility(0);
		secondConfirmButton.setOnClickListener(this);
		secondConfirmButton.setTextSize(20F / SessionState.fontScale);
	}

	public final void refreshWheel(float fontscale)
	{
		// Gives the second wheel a new adapter over wheelData.get(1), passing 21 where buildWheels
		// passes its i, and resets it to the first item. Nothing happens with fewer than two
		// wheels.
		if (wheelViews.size() > 1)
		{
			WheelView wheelview = (WheelView) wheelViews.get(1);
			if (wheelview != null)
				wheelview.setViewAdapter(new WheelPaddingAdapter(context, (List) wheelData.get(1), 21,
						fontscale));
			wheelview.setCurrentItem(0);
		}
	}

	public WheelDialog(Context context)
	{
		// No PageIntent is passed, so the callback is null and init has nothing to read.
		super(context, R.layout.wheel_view, null);
		scrolling = false;
		wheelFrame = (LinearLayout) getContentView().findViewById(R.id.WheelFrame);
		headerText = (TextView) getContentView().findViewById(R.id.HeaderText);
		headerText.setTextSize(20F / SessionState.fontScale);
		confirmButton = (Button) getContentView().findViewById(R.id.ConfirmBtn);
		secondConfirmButton = (Button) getContentView().findViewById(R.id.ConfirmBtn1);
		confirmButton.setOnClickListener(this);
		confirmButton.setTextSize(16F / SessionState.fontScale);
		wheelData = new ArrayList();
		wheelViews = new ArrayList();
		selectedValues = new ArrayList();
	}

	/**
	 * Empty because BaseView's constructor calls it before this class's fields are set.
	 */
	@Override
	protected final void init()
	{
	}

	public final void buildWheels(int i, float fontscale)
	{
		// Each call appends new wheels to the frame and to wheelViews, so it belongs after setData
		// and should run once. With no data, no wheels are built and no listeners are added.
		for (Iterator iterator = wheelData.iterator(); iterator.hasNext();)
		{
			List data = (List) iterator.next();
			int j = StringUtils.measureWidth(context, data, fontscale);
			WheelView wheelview = new WheelView(context, j);
			wheelview.setViewAdapter(new WheelPaddingAdapter(context, data, i, fontscale));
			wheelFrame.addView(wheelview);
			wheelViews.add(wheelview);
		}

		if (wheelViews.size() > 0)
		{
			WheelView wheelview1 = (WheelView) wheelViews.get(0);
			wheelview1.addChangingListener(new com.lorvoza.androidpad.component.WheelScrollListener(this));
			wheelview1.addScrollingListener(new com.lorvoza.androidpad.component.WheelStateListener(this));
		}
	}

	public final void setConfirmListener(ConfirmListener confirmListener)
	{
		this.confirmListener = confirmListener;
	}

	public final void setScrollListener(ScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	/**
	 * Each element must be a List holding one column's items, because buildWheels casts each one.
	 */
	public final void setData(List list)
	{
		wheelData = list;
	}

	public final void setHeader(String header)
	{
		headerText.setText(header);
	}

	@Override
	public final void onClick(View v)
	{
		// The same list object is cleared and refilled on each click, so two wheels on items 3 and
		// 0 give [3, 0]; a listener that keeps the list sees it change on the next click.
		// confirmListener must be set before any click.
		selectedValues.clear();
		Iterator iterator = wheelViews.iterator();
		do
		{
			if (!iterator.hasNext())
				break;
			WheelView wheelview = (WheelView) iterator.next();
			selectedValues.add(Integer.valueOf(wheelview.getCurrentItem()));
		} while (true);
		confirmListener.onConfirm(selectedValues);
	}
}
