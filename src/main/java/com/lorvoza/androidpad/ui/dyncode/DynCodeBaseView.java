/*
 * Base class for the dynamic-code pages. It holds the page titles that the click listeners pass to
 * onAction, and the DynCodeActionListener that carries those requests outward. The default
 * onResponseData ignores replies; DynCodeMainView overrides it.
 */
package com.lorvoza.androidpad.ui.dyncode;

import android.content.Context;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.model.PageIntent;

/**
 * 功能：动态口令各页面的基类
 */
public class DynCodeBaseView extends CommunicationView {     
	public static String usageTitle = "使用说明";
	public static String applyTokenTitle = "申请手机令牌";
	public static String tokenTitle = "手机令牌";
	public static String applyReminderTitle = "申请提示";
	public static String serviceTitle = "客户服务";
	
    /**
     * Null until setListener is called, yet the listeners call onAction on it directly, so it must
     * be set before any button is tapped.
     */
    protected DynCodeActionListener listener;
    
    public DynCodeBaseView(Context context, int layoutId, PageIntent pageInfo) {
        super(context, layoutId, pageInfo);
    }
	
	@Override
	protected void onResponseData(ResponseData response, boolean fromCache) {
	}
    
    // 添加监听器
    public final void setListener(DynCodeActionListener listener) {
        this.listener = listener;
    }
}
