/*
 * Arranges an information strip two line heights tall above a chart view in a vertical layout and
 * routes calls between them and the host. Both children receive this group as a back-reference.
 * Item lists go to the chart and average-line text to the info strip, while refresh notices and
 * pager locking go to the listener and pager the host sets.
 */
package com.lorvoza.androidpad.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.MyViewPager;

import java.util.List;

public class KXGroupView extends LinearLayout {
	private Context context;
	private KXInfoView infoView;
	private KXChartView chartView;
	private MyViewPager viewPager;
	ChartSelectionListener listener;
	
	public KXGroupView(Context context) {
		super(context);
		init(context);
	}
	
	public KXGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		this.infoView = new KXInfoView(this.context);
		this.chartView = new KXChartView(this.context);
		this.chartView.setListener(new KXGroupInfoListener(this));
		setOrientation(LinearLayout.VERTICAL);

		int unit = StringUtils.getLineHeight();
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, unit*2);
		addView(infoView, infoParams);
		addView(chartView);

		this.infoView.setGroupView(this);
		this.chartView.setGroupView(this);
	}
	
	/**
	 * Forwarded as onDismiss; does nothing while no listener is set.
	 */
	public final void notifyRefresh(){
		if(listener != null){
			listener.onDismiss();
		}
	}

	public final void setListener(ChartSelectionListener listener){
		this.listener = listener;
	}
	
	public final void setViewPager(MyViewPager viewPager){
		this.viewPager = viewPager;
	}
	
	public final void setInfo(String first, int high_risk1, String second, int high_risk2, String third, int high_risk3){
		if(this.infoView != null){
			this.infoView.setMaValues(first, high_risk1, second, high_risk2, third, high_risk3);
		}
	}
	
	public final void setItems(List items){
		this.chartView.setItems(items);
	}
	
	/**
	 * The flag is passed unchanged to both lock setters, so true locks touch and page switching;
	 * it has no effect until setViewPager has been called.
	 */
	public final void setViewPagerEnabled(boolean enabled){
		if(this.viewPager != null){
			this.viewPager.setTouchLocked(enabled);
			this.viewPager.setSwitchLocked(enabled);
		}
	}

}
