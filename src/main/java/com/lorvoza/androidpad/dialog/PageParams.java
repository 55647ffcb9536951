/*
 * Holds paging state for a dialog (page, page size, total, index, keyword, an enabled flag and an
 * extras Bundle) behind plain accessors. reset() restores every field except extras to its
 * starting value, so the same Bundle and its contents survive a reset.
 */
package com.lorvoza.androidpad.dialog;

import android.os.Bundle;

/**
 * @描述: 分页参数
 */
public final class PageParams {

	/**
	 * These fields are package-private, so classes in this package can change them without the
	 * setters.
	 */
	int page = 0;
	int pageSize = 0;
	int total = 0;
	int index = 0;
	String keyword = null;
	Bundle extras = new Bundle();
	boolean enabled = true;
	
	public final int getPage() { return page; }
	public final void setPage(int _page) { page = _page; }
	public final void setKeyword(String _keyword) { this.keyword = _keyword; } 
	public final void setEnabled(boolean enabled) { this.enabled = enabled; }
	public final int getPageSize() { return pageSize; }
	public final void setPageSize(int pageSize) { this.pageSize = pageSize; }
	public final int getTotal() { return total; }
	public final void setTotal(int total) { this.total = total; }
	public final String getKeyword() { return keyword; }
	public final void setIndex(int index) { this.index = index; }
	public final boolean isEnabled() { return enabled; }
	public final int getIndex() { return index; }
	public final Bundle getExtras() { return extras; }
	
	public final void reset() {
		page = 0;
		pageSize = 0;
		total = 0;
		index = 0;
		keyword = null;
		enabled = true;
	}
}
