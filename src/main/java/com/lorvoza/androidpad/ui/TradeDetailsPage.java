/*
 * Shows a stock's trade details in two side-by-side lists and pages through the server data using
 * pageSize and pageOffset. setStockCode resets the offset and signals uiHandler. getRequestData
 * builds the query from the code, size and offset, and onResponseData splits the returned rows
 * between the left and right lists. When scrolling stops, a list showing its top row moves one
 * page back, and a list whose last visible row is the end of a half-page moves one page forward;
 * both reload through startLoading.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.ListView;

import com.base.protocol.ResponseData;
import com.base.number.DecimalValue;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.model.StockQuote;
import com.lorvoza.androidpad.utils.adapters.TradeDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TradeDetailsPage extends CommunicationView implements
        AbsListView.OnScrollListener
{

    /**
     * Set from the first response part when classid is 2 or 3; left unchanged when that part
     * reports an error.
     */
    protected boolean isOption;
    protected String stockCode;
    private int leftColumnIds[] =
    {
        R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04
    };
    /**
     * These are the same keys that onResponseData puts into each row map.
     */
    private String leftColumnKeys[] =
    {
        "t", "p", "n", "a"
    };
    /**
     * The adapters are built on leftRows and rightRows, so these lists are cleared and refilled
     * rather than replaced.
     */
    private List leftRows;
    private List rightRows;
    private ListView leftListView;
    private ListView rightListView;
    private TradeDetailAdapter leftAdapter;
    private TradeDetailAdapter rightAdapter;
    /**
     * Both values are kept as strings and parsed with Integer.valueOf when paging; pageSize is
     * only set in the constructor.
     */
    private String pageSize;
    /**
     * Row offset of the current page: a multiple of pageSize and never negative.
     */
    private String pageOffset;

    @Override
    public final Object getRequestData()
    {
        // Example request: "...code=000001&direct=1&count=40&offset=80". The prefix is also left
        // in the inherited requestQuery field.
        requestQuery = "tc_mfuncno=31000&tc_sfuncno=9&code=";
        return (new StringBuilder(String.valueOf(requestQuery))).append(stockCode)
                .append("&direct=1&count=").append(pageSize)
                .append("&offset=").append(pageOffset).toString();
    }

    /**
     * Parses the inherited responseData field, not the argument: part 0 supplies zrsp and classid,
     * part 1 the trade rows.
     */
    @Override
    protected final void onResponseData(ResponseData response, boolean flag)
    {
    	DecimalValue decimalvalue;
        
    	ResponseData[] aresponseparser = ResponseData.parse(responseData);
        int j;
        
        if (!aresponseparser[0].hasError())
        {
            aresponseparser[0].moveTo(0);
            decimalvalue = aresponseparser[0].getDecimal("zrsp");
            isOption = aresponseparser[0].getInt("classid") == 2 || aresponseparser[0].getInt("classid") == 3;
        } else
        {
            // On error a new DecimalValue is used for each price entry, and isOption keeps its
            // previous value.
            decimalvalue = new DecimalValue();
        }
        // The argument is reused to hold part 1, so the parsed array must have at least two parts.
        response = aresponseparser[1];
        if (!response.hasError())
        {
            // Rows are cleared only when part 1 has no error, so an error reply keeps the previous
            // page on screen.
            leftRows.clear();
            rightRows.clear();
            
            j = response.getRowCount();
            
            for (int i = 0; i < j; i++)
            {
                String s;
                String time;
            	HashMap map;
            	
            	response.moveTo(i);
                map = new HashMap();
                
                // Column 0 gives the side: 0 shows "-", 1 shows "B" and any other value shows "S".
                if (response.getInt(0) == 0)
                {
                	s = "-";
                } else
                if (response.getInt(0) == 1)
                {
                	s = "B";
                } else
                {
                	s = "S";
                }
                
                // Column 1 is a time integer; for example 930 becomes "0930" and then "09:30",
                // while 1415 becomes "14:15".
                time = (new StringBuilder(String.valueOf(response.getInt(1)))).toString();
                
                if (time.length() == 3)
                {
                	time = (new StringBuilder("0")).append(time).toString();
                }
                
                time = (new StringBuilder(time.substring(0, 2))).append(":")
                		.append(time.substring(2)).toString();
                
                map.put("t", new StockQuote(time, Color.GRAY));
                map.put("p", new StockQuote(response.getDecimal(2).toString(), decimalvalue.toString()));
                map.put("n", new StockQuote(response.getString(3), Color.YELLOW));
                // Only "B" is red; both "S" and "-" are green.
                map.put("a", new StockQuote(s, "B".equals(s) ? Color.RED : Color.GREEN));
                
                // The first j / 2 rows go left; for example 40 rows split 20 and 20, and 41 rows
                // split 20 left and 21 right.
                if (i < j / 2)
                {
                	leftRows.add(map);
                } else
                {
                	rightRows.add(map);
                }
            }
            
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
            return;
        }
        
    }

    @Override
    protected final void init()
    {
    }
    
    /**
     * Switching stocks restarts paging at offset 0 and sends empty message 5 to the inherited
     * uiHandler.
     */
    public final void setStockCode(String s)
    {
        stockCode = s;
        pageOffset = "0";
        uiHandler.sendEmptyMessage(5);
    }

    @Override
    public final void onPostResult()
    {
        // Each post-result call starts a fresh load with the current code, size and offset.
        startLoading();
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int j, int k)
    {
    }

    /**
     * Only SCROLL_STATE_IDLE is handled, so paging is decided when scrolling stops.
     */
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int state)
    {
    	boolean dataChanged;
    	dataChanged = false;        
    	int offset;
    	
    	switch (state)
        {
        default:
            return;

        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		
        	offset = Integer.valueOf(pageOffset).intValue();
		    int size = Integer.valueOf(pageSize).intValue();
		
		    // A first visible position of 0 pages back; for example offset 80 becomes 40, while
		    // offset 0 stays 0 after clamping but still reloads.
		    if (absListView.getFirstVisiblePosition() == 0)
		    {
		        dataChanged = true;
		        offset -= size;
		
		        if (offset < 0)
		        {
		            offset = 0;
		        }
		    } else
		    if (absListView.getLastVisiblePosition() == size / 2 - 1)
		    {
		        // A last visible position of size / 2 - 1, which is 19 for size 40, is the last
		        // row of either half of a full page and pages forward.
		        dataChanged = true;
		        offset += size;
		    }
		
		    boolean flag1 = dataChanged;
		
		    if (flag1)
		    {
		        // The new offset is stored before startLoading so that getRequestData sends it.
		        pageOffset = String.valueOf(offset);
		        startLoading();
		    }
        }
    }

    public TradeDetailsPage(Context context)
    {
        super(context, R.layout.tradedetails, null);
        // Size and offset must be set before any load, because getRequestData and
        // onScrollStateChanged parse them.
        pageSize = "40";
        pageOffset = "0";
        leftRows = new ArrayList();
        rightRows = new ArrayList();
        leftListView = (ListView) getContentView()
                .findViewById(R.id.TradeListLeft);
        leftListView.setCacheColorHint(0);
        rightListView = (ListView) getContentView().findViewById(
                R.id.TradeListRight);
        rightListView.setCacheColorHint(0);
        // Both lists share this listener, so scrolling either one changes the page for both.
        leftListView.setOnScrollListener(this);
        rightListView.setOnScrollListener(this);
        leftAdapter = new TradeDetailAdapter(context, leftRows);
        rightAdapter = new TradeDetailAdapter(context, rightRows);
        leftListView.setAdapter(leftAdapter);
        rightListView.setAdapter(rightAdapter);
    }
}
