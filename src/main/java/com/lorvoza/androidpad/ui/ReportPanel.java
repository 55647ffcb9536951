/*
 * A quote report panel: a table with a floating menu button over it, loaded from queries taken
 * from a config menu. initMenu reads the menu for callback.kind and starts a list-mode load of its
 * first entry. Later picks from the wheel popup go through onConfirm, which sets the mode and
 * query and reloads. getRequestData and onResponseData both branch on mode, and list-mode rows
 * feed the chosen stock code to SessionState and to the parent chart view.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.ConfirmListener;
import com.lorvoza.androidpad.component.WheelDialog;
import com.lorvoza.androidpad.component.popup.TouchDismissPopupWindow;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.model.StockQuote;
import com.lorvoza.androidpad.utils.ColumnConfig;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.parser.QuoteRows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ReportPanel extends CommunicationView implements
		ConfirmListener {
    /**
     * In mode 1 the request is the query plus a field list and the reply is parsed as quote rows.
     * In mode 2 the query is sent alone and the reply's own column titles become the labels.
     */
    private static int MODE_CUSTOM = 2;
    static int MODE_LIST = 1;
    /**
     * Current mode, set by initMenu and onConfirm and read both when building the request and when
     * parsing the reply.
     */
    int mode;
    /**
     * The row last tapped, stored by ReportRowClickListener and highlighted again after later
     * replies.
     */
    int selectedIndex;

    private PopupWindow popup;
    QueryRecordTable table;
	private FrameLayout frame;
	private ImageView systemButton;
	/**
	 * Menu entries from the config; each is a map with a "title" string and an "intent"
	 * PageIntent.
	 */
	private List menuList;
    /**
     * Holds exactly one list of titles, so the wheel dialog shows a single column.
     */
    private List menuTitles;
    
    /**
     * Rows of the latest reply, indexed by table row when ReportRowClickListener reads a stock
     * code.
     */
    ArrayList quoteRows;
    private int loadCount;

	public ReportPanel(Context context, PageIntent pageIntent) {
		super(context, R.layout.global_index, pageIntent);
        quoteRows = new ArrayList();

        menuTitles = new ArrayList();
        loadCount = 0;
        
       	table = new QueryRecordTable(context);

       	// Row taps go to ReportRowClickListener, which reads each row's tag as its index.
       	table.setOnItemClickListener(new ReportRowClickListener(this));

        frame = (FrameLayout) getContentView().findViewById(
					R.id.GlobalIndexFrame);
      
        systemButton = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,	ViewGroup.LayoutParams.WRAP_CONTENT);
		systemButton.setBackgroundResource(R.drawable.system_selector);
		// An alpha of 150 out of 255 lets the table show through the button background.
		systemButton.getBackground().setAlpha(150);

		systemButton.setOnClickListener(new ReportMenuClickListener(this));
       
        // The table is added first, so the button added next is drawn above it in the frame.
        frame.addView(table.getRootView());
		frame.addView(systemButton, params);
        
        // initMenu runs after the views exist, because it starts the first load whose reply fills
        // table.
        initMenu();
	}
	
    /**
     * Precondition: the config list for callback.kind has at least one entry. An empty list,
     * including when kind is 0, makes get(0) throw IndexOutOfBoundsException.
     */
    private void initMenu()
    {
        menuList = new ArrayList();
        List menuListEntry = new ArrayList();
        if(callback.kind != 0)
            menuList = StringUtils.toMapList(SessionState.networkConfig.findNode(callback.kind));

        for(int i = 0; i < menuList.size(); i++)
            menuListEntry.add(((Map)menuList.get(i)).get("title").toString());

        menuTitles.add(menuListEntry);
        PageIntent intent = (PageIntent)((Map)menuList.get(0)).get("intent");
        mode = MODE_LIST;
        // requestQuery is the label minus its first character, so "X123" gives "123". An empty label
        // makes substring throw.
        requestQuery = intent.label.substring(1, intent.label.length());
        // The first load always runs in list mode, for the first menu entry.
        startLoading();
    }

	@Override
	public final Object getRequestData() {
        // List mode appends the field list, custom mode sends requestQuery alone, and any other mode
        // sends an empty string.
        String s = "";
        if(mode == MODE_LIST)
            s = (new StringBuilder(String.valueOf(requestQuery))).append("&field=3|4|11|13|14|15|16|17|18|21|50|70|1|7|6|27|30|26|22|20").toString();
        else
        if(mode == MODE_CUSTOM)
            s = requestQuery;
        return s;
	}

	@Override
	protected final void onResponseData(ResponseData responsedata, boolean data) {
        int size = responsedata.getColumnCount();
        // Custom mode takes its labels from the reply's column titles; list mode uses the fixed
        // ColumnConfig labels.
        if (mode != MODE_LIST) {
            String signalArray[] = new String[size];
            for (int counter = 0; counter < responsedata.getColumnCount(); counter++)
                signalArray[counter] = responsedata.getFieldTitle(counter);

            quoteRows = QuoteRows.buildDetailMaps(responsedata);
            table.fillTable(quoteRows, ColumnConfig.columnKeys, signalArray);
        }else{
            quoteRows = QuoteRows.buildQuoteMaps(responsedata);
            table.fillTable(quoteRows,
                    ColumnConfig.columnKeys, ColumnConfig.detailLabels);
        }        
        // Only while loadCount is 0 and the mode is list does the first row's fcode become the
        // default stock; it is then sent to the parent chart and row 0 is highlighted, and an
        // empty reply makes get(0) throw. In every other case selectedIndex is highlighted.
        if (loadCount == 0 && mode == MODE_LIST) {
            SessionState.defaultStockCode = ((StockQuote) ((Map) quoteRows.get(0)).get("fcode")).value;
            onStockSelected(SessionState.defaultStockCode);
            table.highlightColumn(0);
        }else{
            table.highlightColumn(selectedIndex);
        }
	}

	@Override
	public final void onConfirm(List list) {
        // The first element is the position chosen in the single wheel column, and it indexes
        // menuList directly.
        int i = ((Integer)list.get(0)).intValue();
        PageIntent intent = (PageIntent)((Map)menuList.get(i)).get("intent");
        
        // Position 2 switches to custom mode and any other position to list mode. For example,
        // picking the third entry sends its label minus the first character, with no field list.
        if(i == 2)
            mode = MODE_CUSTOM;
        else
            mode = MODE_LIST;
        
        // With a null intent the mode still changes, but no load starts.
        if(intent != null)
        {
            requestQuery = intent.label.substring(1, intent.label.length());
            startLoading();
        }
        // Closes the menu popup after a pick, if one was created by showMenu.
        if(popup != null)
            popup.dismiss();
	}

	public final void onStockSelected(String s) {
		// parentView must be a StockChartInfoView or the cast throws; with no parent the code is
		// ignored.
		if (parentView != null)
			((StockChartInfoView) parentView).loadStock(s);
	}
	

    protected final void showMenu()
    {
        // Each call builds a new wheel dialog from menuTitles, with this panel as its confirm
        // listener. The popup width comes from measuring the dialog with unspecified specs, and
        // the height is fixed at 400.
        popup = null;
        WheelDialog wheelDialog = new WheelDialog(context);
        wheelDialog.setHeader(context.getString(R.string.index_header));
        wheelDialog.setData(menuTitles);
        wheelDialog.setConfirmListener(this);
        // The text size is 22 divided by the font scale, so a scale of 1.1 gives 20.
        wheelDialog.buildWheels(120, 22f / SessionState.fontScale);
        wheelDialog.getRootView().measure(0, 0);
        popup = new TouchDismissPopupWindow(context, wheelDialog.getRootView(), wheelDialog.getRootView().getMeasuredWidth(), 400);
        
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.popupwinanim1);
        popup.setFocusable(true);
        popup.update();
        if(!popup.isShowing())
        {
            // The popup shows below systemButton with no offset when it is not showing; otherwise
            // it is dismissed.
            popup.showAsDropDown(systemButton, 0, 0);
            return;
        }
        else
        {
            popup.dismiss();
            return;
        }
    }
}
