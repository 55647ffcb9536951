/*
 * Header sort listener for the default list.
 */
package com.lorvoza.androidpad.ui;

import com.lorvoza.androidpad.component.info.TabSelectListener;

final class SortChangeListener3 implements TabSelectListener {

	    
	   final StockSelectPanel panel;

	     
	     SortChangeListener3(StockSelectPanel panel)
	    {
	        super();
	        this.panel = panel;
	    }

	    @Override
	    public final void onSelect(int i, int j)
	    {
	        // A new field or direction is stored, paging returns to the first page, and the page
	        // rows are rebuilt before the adapter refreshes. Choosing the same field and direction
	        // again does nothing.
	        if(i != panel.sortField || j != panel.sortDirection)
	        {
	            panel.sortField = i;
	            panel.sortDirection = j;
	            panel.pageIndex = 0;
	            panel.refreshPage();
	            panel.listAdapter.notifyDataSetChanged();
	            // Scrolling to the top happens only when there are rows.
	            if(panel.allStocks.size() > 0)
	                panel.stockListView.scrollToTop();
	        }
	    }
	}
