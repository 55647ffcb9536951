/*
 * Stock search page whose single list shows either saved query history or the latest search
 * results, with the header and the mode field ("hist" or "search") switched together. search
 * builds one of three query strings and enqueues request 1, and a tapped match enqueues request 0
 * to add its code to the watch list. onNetworkResponse sends errors to the hosting activity as an
 * error page and otherwise posts the parsed data to responseHandler. handleMessageResult handles
 * request codes 0 and 1. Tapping a row stores it in queryrecord.txt as "name(fcode)", and
 * loadHistory parses that form back into the history list.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.popup.CenterPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.WatchList;
import com.lorvoza.androidpad.utils.adapters.MatchAdapter;
import com.lorvoza.androidpad.utils.adapters.MatchClickListener;
import com.lorvoza.androidpad.utils.parser.QuoteRows;

import java.util.HashMap;
import java.util.LinkedList;

public final class SearchResultPage extends CommunicationView implements
        View.OnClickListener, AdapterView.OnItemClickListener, MatchClickListener
{

    private ListView resultListView;
    private com.lorvoza.androidpad.utils.adapters.MatchAdapter resultAdapter;
    /**
     * Rows of the last successful search, each a HashMap with code, fcode, name, classid and
     * exchid; the whole list is replaced on each success.
     */
    private LinkedList resultList;
    /**
     * Rows read from queryrecord.txt, holding only name and fcode.
     */
    private LinkedList historyList;
    /**
     * The code from the last onMatchSelected; it is added to the watch list only after request 0
     * succeeds.
     */
    private String queryCode;
    private Button clearButton;
    /**
     * getActiveList picks historyList or resultList by this value, so positions in onItemClick
     * match the list on screen.
     */
    private String mode;
    private TextView headerText;
    private QuoteRows dataStore;

    /**
     * result is cast to a ResponseData array; requestCode 0 is the watch-list add and 1 is the
     * search, and any other code has no effect.
     */
    @Override
    protected final void handleMessageResult(final int requestCode, final Object result)
    {
    	int i;
        ResponseData[] aresponseparser;
        
        aresponseparser = (ResponseData[]) result;

        if (requestCode == 0)  // 添加到自选股
        {
            // Only the first row is read; any result other than "1" shows the server's message as
            // a short toast.
            aresponseparser[0].moveTo(0);
            if (!aresponseparser[0].getString("result").equals("1"))
            {
                Toast.makeText(context, aresponseparser[0].getString("message"), 0).show();
            } else
            {
                Toast.makeText(context, context.getString(R.string.add_success), 0)
                        .show();
                // The code is stored locally only after the server confirms; then the main frame
                // refreshes its components and market page, and the adapter redraws its rows.
                WatchList.getInstance(context).addCode(queryCode);
                ((MainFrame) context).refreshComponents();
                ((MainFrame) context).updateMarketPage();
                resultAdapter.notifyDataSetChanged();
            }
        }

        if (requestCode == 1)  // 搜索
        {
        	ResponseData responseparser = aresponseparser[0];
            if (!responseparser.hasError())
            {
            	// 逐行解析搜索结果
            	QuoteRows quoteRows = dataStore;
                LinkedList linkedlist = new LinkedList();
                // Each response row becomes one map; for example code 600000 with exchid 1 gives
                // fcode "600000.1".
                for (i = 0; i < responseparser.getRowCount(); i++)
                {
                    responseparser.moveTo(i);
                    HashMap hashMap = new HashMap();
                    hashMap.put("code", responseparser.getString("code"));
                    hashMap.put("fcode", (new StringBuilder(String.valueOf(responseparser.getString("code"))))
                            .append(".").append(responseparser.getInt("exchid")).toString());
                    hashMap.put("name", responseparser.getString("name"));
                    hashMap.put("classid", responseparser.getString("classid"));
                    hashMap.put("exchid", responseparser.getString("exchid"));
                    linkedlist.add(hashMap);
                }
                resultList = linkedlist;
                // A new adapter is built for every search, so the history adapter stays off screen
                // until loadHistory runs again.
                resultAdapter = new com.lorvoza.androidpad.utils.adapters.MatchAdapter(context, resultList);
                
                resultAdapter.setListener(this);
                resultListView.setAdapter(resultAdapter);
                
                // Header and mode change together, so getActiveList and onItemClick index into
                // resultList from now on.
                headerText.setText(R.string.search_result);
                mode = "search";
            } else
            {
                // An error reply leaves the previous list, adapter and mode as they were.
                Toast.makeText(context, responseparser.getErrorMessage(), 0).show();
            }
        }
    }

    @Override
    protected final void onResponseData(ResponseData result, boolean pagable){}

    /**
     * Synchronized, so replies to this page are handled one at a time; flag true is treated as
     * failure, and the raw bytes are turned into text with ResponseParser.toText.
     */
    @Override
    public final synchronized void onNetworkResponse(byte[] response, boolean flag, int requestCode)
    {
    	ResponseData[] parsedResult;
        
    	if (flag)  // 发生异常
        {
            // Both failure paths build the same PageParams: an error page with total and index 0,
            // the message as keyword and setEnabled(false), sent to the hosting activity, which
            // must be a BasicActivity.
            com.lorvoza.androidpad.dialog.PageParams dialogPageParams = 
            		new com.lorvoza.androidpad.dialog.PageParams();
            dialogPageParams.reset();
            dialogPageParams.setTotal(0);
            dialogPageParams.setIndex(0);
            dialogPageParams.setPage(R.string.error);
            dialogPageParams.setKeyword(ResponseParser.toText(response));
            dialogPageParams.setEnabled(false);
            
            ((BasicActivity) context).sendPageParams(dialogPageParams);
            return;
        }
    	
    	parsedResult = ResponseData.parse(response);
        
    	// Only the first parsed part's error flag decides between the error page and the handler.
    	if (parsedResult[0].hasError())
        {
           com.lorvoza.androidpad.dialog.PageParams dialogPageParams = 
        		   new com.lorvoza.androidpad.dialog.PageParams();
            
            dialogPageParams.reset();
            dialogPageParams.setTotal(0);
            dialogPageParams.setIndex(0);
            dialogPageParams.setPage(R.string.error);
            dialogPageParams.setKeyword(parsedResult[0].getErrorMessage());
            dialogPageParams.setEnabled(false);
            
            ((BasicActivity) context).sendPageParams(dialogPageParams);
            return;
        } else
        {
            Message message = new Message();
            
            // With the 100 offset, request 0 is posted as what 100 and request 1 as what 101.
            message.what = requestCode + 100;
            message.obj = parsedResult;
            
            // The parsed array travels in message.obj; handleMessageResult expects its result to
            // be such a ResponseData array.
            responseHandler.sendMessage(message);
            return;
        }
    }
    /**
     * The page starts in history mode because loadHistory loads the saved queries before any
     * search.
     */
    public SearchResultPage(Context context)
    {
        super(context, R.layout.search_result, null);
        resultListView = (ListView) getContentView().findViewById(
                R.id.ResultList);
        // A zero cache colour hint keeps the list background from being drawn as a solid colour
        // while scrolling.
        resultListView.setCacheColorHint(0);
        resultListView.setOnItemClickListener(this);
        headerText = (TextView) getContentView().findViewById(R.id.HeaderText);
        // Text size is divided by SessionState.fontScale; for example a scale of 2 turns 20 into
        // 10.
        headerText.setTextSize(20.0F / SessionState.fontScale);
        dataStore = new QuoteRows();
        clearButton = (Button) getContentView().findViewById(R.id.ClearBtn);
        clearButton.setTextSize(15.0F / SessionState.fontScale);
        clearButton.setOnClickListener(this);
        // This must come after resultListView and headerText are found, because loadHistory sets
        // both.
        loadHistory();
    }
    
    /**
     * Builds one of three query strings and enqueues it as request 1. For example "600000" becomes
     * a code query, and non-alphanumeric text becomes a type=2 pattern query. The user's text is
     * appended without encoding.
     */
    public final void search(String s)
    {
    	String query;
    	
        synchronized (s)
        {
        	String pattern;
        	query = s;
        	
            // pattern is the text before the first dot and is used only for the six-character
            // test; for example "600000.1" gives "600000".
            if (query.contains("."))
            {
                pattern = query.substring(0, query.indexOf("."));
            } else
            {
                pattern = query;
            }
            
            // The alphanumeric check runs on the whole text, dot included, before the length test.
            if (!com.lorvoza.androidpad.utils.StringUtils.isAlphanumeric(query))
            {
            	// 中文查询
                query = (new StringBuilder(
                        "tc_mfuncno=31000&tc_sfuncno=10&type=2&pattern="))
                        .append(query).toString();
            } else
            {
                // Alphanumeric input whose part before the dot is not six characters is sent as a
                // type=1 pattern search. Exactly six characters is sent as a code query with
                // count=30. That query is built in the inherited requestQuery field, which still holds
                // it after this call.
                if (pattern.length() != 6)
                {
                // 拼音查询
                query = (new StringBuilder(
                        "tc_mfuncno=31000&tc_sfuncno=10&type=1&pattern="))
                        .append(query).toString();
                } else
                {
                	// 代码查询
                    requestQuery = ((new StringBuilder(
                            "tc_mfuncno=31000&tc_sfuncno=2&code=")).append(query)).toString();
                    requestQuery = ((new StringBuilder(String.valueOf(requestQuery)))
                            .append("&date=0&")).toString();
                    requestQuery = ((new StringBuilder(String.valueOf(requestQuery)))
                            .append("type=0x201&")).toString();
                    requestQuery = ((new StringBuilder(String.valueOf(requestQuery)))
                            .append("direct=1&")).toString();
                    requestQuery = ((new StringBuilder(String.valueOf(requestQuery)))
                            .append("count=30&")).toString();
                    // The code query ends with an empty techname= parameter.
                    query = ((new StringBuilder(String.valueOf(requestQuery)))
                            .append("techname=")).toString();
                }
            }
        }
        
        // All three branches are sent as request code 1, so handleMessageResult turns every answer
        // into search result rows.
        SessionState.newDataAccess().enqueueRequest(query, (byte) 0, this, 1, false, false);
    }
    
    /**
     * Called by the adapter through MatchClickListener; remembers the code and sends request 0,
     * whose success adds that code to the watch list.
     */
    @Override
    public final void onMatchSelected(String s)
    {
        queryCode = s;
        SessionState.newDataAccess().enqueueRequest((new StringBuilder(
                "tc_mfuncno=3710&tc_sfuncno=3&code=")).append(s).toString(),
                (byte) 0, this, 0, false, false);
    }

    @Override
    public final void onClick(View view)
    {
        // Clear button: the history file is overwritten with an empty string, which
        // loadHistory reads as no history.
        SessionState.writeFile("", context, "queryrecord.txt");
        // Clearing the list and giving the view a fresh adapter empties the screen at once.
        historyList.clear();
        // Toast length 1 is LENGTH_LONG.
        Toast.makeText(context, R.string.clear_his_success, 1).show();
        resultListView.setAdapter(new com.lorvoza.androidpad.utils.adapters.MatchAdapter(
                context, historyList));
    }

    /**
     * Records the tapped row in the history file, then opens it: the stock chart if
     * SessionState.isTradeStatusOpen is true, otherwise the centre popup after other popups are
     * dismissed.
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long l)
    {
        
    	// pos indexes the list that matches the current mode; both search rows and history rows
    	// carry name and fcode.
    	LinkedList list = getActiveList();
        String name = (String) ((HashMap) list.get(pos)).get("name");
        String fcode = (String) ((HashMap) list.get(pos)).get("fcode");
        
        // For example, name X with fcode 600000.1 becomes "X(600000.1)".
        name = (new StringBuilder(String.valueOf(name))).append("(")
                .toString();
        name = new StringBuilder(String.valueOf(name)).append(fcode).toString();
        name = new StringBuilder(String.valueOf(name)).append(")").toString();
        
        // The "name(fcode)" form is what loadHistory later splits apart at "(" and ")".
        SessionState.addToStockFile(name, context, "queryrecord.txt");
        
        // The code that is opened comes from the row view's MatchHolder tag, not from the list
        // map.
        com.lorvoza.androidpad.utils.adapters.MatchHolder matchHolder = 
        		(com.lorvoza.androidpad.utils.adapters.MatchHolder) view.getTag();
                                
        if (SessionState.isTradeStatusOpen())
        {
            ((MainFrame) context).showStockChart(matchHolder.code);            
        } else
        {            
            ((MainFrame) context).dismissPopups();            
            CenterPopup.getInstance().show(context, rootView, matchHolder.code);            
        }
    }
    
    /**
     * Reads queryrecord.txt, a comma-separated list of "name(fcode)" entries, and shows them in
     * reverse file order as the history list.
     */
    public final void loadHistory()
    {
    	  	
    	String stockFile = SessionState.readFile(context, "queryrecord.txt");        
        LinkedList linkedList = new LinkedList();
        
        // Empty text or the literal "empty" both mean no history; the screen still switches to an
        // empty history list and hist mode.
        if (stockFile.equals("") || stockFile.equals("empty"))
        {
        	historyList = linkedList;
            resultAdapter = new MatchAdapter(context, historyList);
            resultAdapter.setListener(this);
            resultListView.setAdapter(resultAdapter);
            headerText.setText(R.string.search_his);
            mode = "hist";
            return;
        }

        String[] stocks = stockFile.split(",");
        // Walking from the last entry to the first reverses the order; for example "A(1.0),B(2.0)"
        // yields B, then A.
        for (int i = stocks.length - 1; i >= 0; i--)
        {        	
        	HashMap hashMap  = new HashMap();
        	linkedList.add(hashMap);
                    	
        	// Each entry must contain "(" followed later by ")"; name is the text before "(" and
        	// fcode the text between them.
        	hashMap.put("name", stocks[i].substring(0, stocks[i]
                    .indexOf("(")));
        	hashMap.put("fcode", stocks[i].substring(
                    stocks[i].indexOf("(") + 1, stocks[i].indexOf(")")));
        }
        
        // Same adapter setup as in the empty case, so history and search lists both use
        // MatchAdapter with this page as listener.
        historyList = linkedList;
        resultAdapter = new MatchAdapter(context, historyList);
        resultAdapter.setListener(this);
        resultListView.setAdapter(resultAdapter);
        
        headerText.setText(R.string.search_his);
        mode = "hist";
    }
    
    /**
     * Returns historyList in "hist" mode and resultList for any other mode. mode must already be
     * set, and the constructor does this through loadHistory.
     */
    public final LinkedList getActiveList()
    {
        if (mode.equals("hist"))
        {
            return historyList;
        } else
        {
            return resultList;
        }
    }

    /**
     * Returns "hist" or "search", the only values this page assigns.
     */
    public final String getMode()
    {
        return mode;
    }
}
