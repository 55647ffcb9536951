/*
 * Shows a news navigation list that is either a menu tree read from SessionState.networkConfig or
 * a list of articles loaded from the server, under a header title with a return button.
 * openCategory starts a tree at level 1. Each row tapped in onItemSelected(int) either goes one
 * level down, into a local submenu or a remote list, or hands the item's intent to itemListener or
 * parentView. level and levelIds form a stack of visited node ids of equal size, which onClick
 * pops to go back, and onResponseData turns each server row into a title item carrying an article
 * intent.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.util.AppHelper;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.ListMenuAdapter;
import com.lorvoza.androidpad.utils.adapters.WrappedTextAdapter;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NewsListPanel extends CommunicationView implements View.OnClickListener, ItemSelectListener
{

    private LinearLayout contentFrame;
    private Button returnButton;
    private TextView headerText;
    private RelativeLayout headerFrame;
    private LinearLayout titleFrame;
    private ListView listView;
    /**
     * Rows of the current adapter: server items after a response, config maps in menus;
     * openCategory and drill-down replace the list object.
     */
    private List items;
    /**
     * Maps of the category opened last; the return button refills it with the parent menu.
     */
    private List itemMaps;
    /**
     * Menu depth, equal to the size of levelIds once openCategory has run.
     */
    private int level;
    /**
     * True while a remote list opened from a menu is shown, so onResponseData keeps the group name
     * in the header.
     */
    private boolean showingDetail;
    /**
     * compact and withReport are set together by addReportHeader. They widen the label and stop
     * auto-opening the first item.
     */
    private boolean compact;
    private boolean withReport;
    private List levelIds;
    /**
     * Put into each news item's "width" key, so a change takes effect on the next response.
     */
    private int itemWidth;
    private NewsItemListener itemListener;
    private ResponseData response;

    public NewsListPanel(Context context, PageIntent pageintent)
    {
        super(context, R.layout.newslist, pageintent);
        items = new ArrayList();
        itemMaps = new ArrayList();
        showingDetail = false;
        compact = false;
        withReport = false;
        levelIds = new ArrayList();
        contentFrame = (LinearLayout)findView(R.id.ContentFrame);
        returnButton = (Button)findView(R.id.ReturnButton);
        headerText = (TextView)findView(R.id.HeaderText);
        headerFrame = (RelativeLayout)findView(R.id.HeaderFame);
        titleFrame = (LinearLayout)findView(R.id.TitleFrame);
        // The title row stays hidden, and the return button stays hidden until a drill-down; level
        // is 0 until openCategory.
        titleFrame.setVisibility(View.GONE);
        headerText.setTextColor(-1);
        headerText.setTextSize(StringUtils.scaleSize(22F / SessionState.fontScale));
        listView = new ListView(context);
        contentFrame.addView(listView);
        returnButton.setVisibility(View.GONE);
        returnButton.setOnClickListener(this);
        listView.setCacheColorHint(0);
        listView.setBackgroundResource(R.drawable.graybg);
        listView.getBackground().setAlpha(200);
        listView.setLayoutAnimation(AppHelper.createLayoutAnimation(1));
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        level = 0;
    }

    public final void setItemWidth(int i)
    {
        itemWidth = i;
    }

    public final void resizeHeader(int i, float f)
    {
        // -1 is MATCH_PARENT, so the header spans the full width and only its height comes from i,
        // in pixels.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -1);
        layoutparams.height = i;
        headerFrame.setLayoutParams(layoutparams);
        headerText.setTextSize(f);
    }


    @Override
    protected final void onResponseData(ResponseData responsedata, boolean flag)
    {
        // items is emptied and refilled from the response cursor where it stands, so the response
        // must be at its first row.
        items.clear();
        response = responsedata;
        // Each row gets an intent that opens the article. Its request takes tc_mfuncno from
        // requestQuery, tc_sfuncno from cont_sfunc and newsid from key 0, e.g. 7, 3 and 99 give
        // "tc_mfuncno=7&tc_sfuncno=3&newsid=99".
        for(; !response.isAfterLast(); response.next())
        {
            HashMap hashmap = new HashMap();
            hashmap.put("title", response.getString(1));
            String authCode = "tc_mfuncno=" + ResponseParser.getParam(requestQuery, "tc_mfuncno");
            authCode = authCode + "&tc_sfuncno=" + ResponseParser.getParam(requestQuery, "cont_sfunc");
            authCode = authCode + "&newsid=" + response.getString(0);
            PageIntent pageintent = new PageIntent("newscontent", 0, response.getString(1), authCode);
            // Source and original time travel with the intent as the "src" and "date" extras.
            pageintent.putExtra("src", response.getString("source"));
            pageintent.putExtra("date", response.getString("originaltime"));
            hashmap.put("intent", pageintent);
            hashmap.put("width", itemWidth);
            hashmap.put("text1", response.getString(1));
            hashmap.put("text2", response.getString("originaltime"));
            // The id is read as an int from the newsid column.
            hashmap.put("id", response.getInt("newsid"));
            items.add(hashmap);
        }

        // Label width scales with SessionState.screenWidth: 1040 gives 220, 453 with report, 154 when
        // compact. withReport wins because addReportHeader sets both.
        int labelWidth = (int)(0.2884615384615384D * (double)SessionState.screenWidth - 80D);
        if(withReport)
            labelWidth = (int)(0.5128205128205128D * (double)SessionState.screenWidth - 80D);
        else
        if(compact)
            labelWidth = (int)(0.2564102564102564D * (double)SessionState.screenWidth - 112D);
        WrappedTextAdapter wrappedtextadapter = new WrappedTextAdapter(context, items, labelWidth);
        listView.setAdapter(wrappedtextadapter);
        // showingDetail keeps the group title set on drill-down; otherwise the header shows
        // requestTag.
        if(!showingDetail)
            headerText.setText(requestTag);
        // Unless compact, the first row is opened at once, which for an article goes to
        // itemListener or parentView.
        if(!compact)
            onItemSelected(0);
    }

    /**
     * Loads the list that the intent names, under its group as the header.
     */
    @Override
    public final void onItemSelected(PageIntent pageintent)
    {
        // The callback is set first and loading starts last, so the request carries the new tag
        // and query.
        setCallback(pageintent);
        setRequestTag(pageintent.group);
        setRequestQuery(pageintent.label);
        startLoading();
    }

    public final void setItemListener(NewsItemListener newsitemlistener)
    {
        itemListener = newsitemlistener;
    }

    /**
     * Starts a new menu tree at config node i: the stack is reset to just i at level 1, and the
     * node's child maps fill both items and itemMaps.
     */
    public final void openCategory(int i)
    {
        level = 1;
        levelIds.clear();
        levelIds.add(Integer.valueOf(i));
        items.clear();
        itemMaps.clear();
        items = StringUtils.toMapList(SessionState.networkConfig.findNode(i));
        for(int j = 0; j < items.size(); j++)
        {
            Map<String, Object> map = (Map)items.get(j);
            itemMaps.add(map);
        }

        ListMenuAdapter listmenuadapter = new ListMenuAdapter(context, items, "title");
        headerText.setText(requestTag);
        listView.setAdapter(listmenuadapter);
    }

    /**
     * Handles a tap at list position i, header rows included. The highlight goes to i minus the
     * header count in the unwrapped adapter, since a ListView with headers wraps its adapter in
     * HeaderViewListAdapter. The intent behind the row then decides the action by its key.
     */
    public final void onItemSelected(int i)
    {
        ListAdapter adapter = listView.getAdapter();
        if(adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter)adapter).getWrappedAdapter();
        int adapterPos = i - listView.getHeaderViewsCount();
        if(adapterPos >= 0 && adapter instanceof ListMenuAdapter)
            ((ListMenuAdapter)adapter).setSelectedPosition(adapterPos);
        else if(adapterPos >= 0 && adapter instanceof WrappedTextAdapter)
            ((WrappedTextAdapter)adapter).setSelectedPosition(adapterPos);
        // A header row has no map behind it, so nothing more happens.
        Object obj = (Map)listView.getItemAtPosition(i);
        if(obj != null)
        {
            obj = (PageIntent)((Map) (obj)).get("intent");
            if(obj != null && ((PageIntent) (obj)).key != null)
                if(((PageIntent) (obj)).key.equals("newslist") || ((PageIntent) (obj)).key.equals("collist"))
                {
                    // A label means a remote list: it becomes the query, the header takes the
                    // group name, and showingDetail keeps the response from overwriting that name.
                    if(((PageIntent) (obj)).label != null && !((PageIntent) (obj)).label.equals(""))
                    {
                        requestQuery = ((PageIntent) (obj)).label;
                        setRequestQuery(requestQuery);
                        showingDetail = true;
                        level++;
                        levelIds.add(Integer.valueOf(((PageIntent) (obj)).kind));
                        startLoading();
                        headerText.setText(((PageIntent) (obj)).group);
                        returnButton.setVisibility(View.VISIBLE);
                    } else
                    {
                        // No label means a local submenu read from the config node named by kind.
                        int j = ((PageIntent) (obj)).kind;
                        level++;
                        levelIds.add(Integer.valueOf(j));
                        java.lang.String s = "";
                        // Builds a log trace of the stack, e.g. ids 5 and 12 give "5,12,".
                        for(Iterator iterator = levelIds.iterator(); iterator.hasNext();)
                        {
                            Integer integer = (Integer)iterator.next();
                            s = (new StringBuilder()).append(s).append(String.valueOf(integer)).toString();
                            s = (new StringBuilder()).append(s).append(",").toString();
                        }

                        Log.i("message", (new StringBuilder()).append("Level: ").append(level).append(" uList: ").append(s).toString());
                        items = StringUtils.toMapList(SessionState.networkConfig.findNode(j));
                        ListMenuAdapter listmenuadapter = new ListMenuAdapter(context, items, "title");
                        headerText.setText(requestTag);
                        listView.setAdapter(listmenuadapter);
                        returnButton.setVisibility(View.VISIBLE);
                    }
                } else
                if(itemListener != null)
                    itemListener.onItemIntent(((PageIntent) (obj)));
                else
                if(parentView != null)
                {
                    // Without an itemListener, the parent view is shown and loads the intent
                    // itself, and showingDetail is cleared.
                    parentView.getRootView().setVisibility(View.VISIBLE);
                    parentView.setCallback(((PageIntent) (obj)));
                    showingDetail = false;
                    parentView.startLoading();
                }
        }
    }

    @Override
    public final void onClick(View view)
    {
        // Pops one level and rebuilds the menu of the node now on top. Because level equals the
        // size of levelIds, get(level - 1) is that top, e.g. stack 5, 12 at level 2 becomes 5 at
        // level 1 and node 5 is shown again. An empty node leaves the current list in place.
        level--;
        levelIds.remove(levelIds.size() - 1);
        itemMaps = StringUtils.toMapList(SessionState.networkConfig.findNode(((Integer)levelIds.get(level - 1)).intValue()));
        if(itemMaps.size() > 0)
        {
            ListMenuAdapter listmenuadapter = new ListMenuAdapter(context, itemMaps, "title");
            headerText.setText(requestTag);
            listView.setAdapter(listmenuadapter);
        }
        // At level 1 or below only the root is left, so the button is hidden.
        if(level <= 1)
            returnButton.setVisibility(View.GONE);
    }

    /**
     * Adds a title row above the list and sets both flags; the row takes position 0, which
     * onItemSelected(int) subtracts.
     */
    public final void addReportHeader()
    {
        compact = true;
        withReport = true;
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.addView(StringUtils.createTitleView(context, "\u7814\u7A76\u62A5\u544A", 40, 0.0F));
        listView.addHeaderView(linearlayout);
    }

    public final void hideHeader()
    {
        headerFrame.setVisibility(View.GONE);
    }

    public final void hideReturnButton()
    {
        returnButton.setVisibility(View.GONE);
    }
}
