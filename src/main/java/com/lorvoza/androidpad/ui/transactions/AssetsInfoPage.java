/*
 * Shows the reply of an asset query as one swipeable page per currency, each page holding a pie
 * chart image and a legend. getRequestData sends requestQuery plus the session's common
 * parameters. onResponseData hides the columns named by the query, keeps only rows whose fundseq
 * is "0", groups them by the ~moneytype column into groupedRecords and records the first-seen
 * currency order in groupKeys, then calls buildCurrencyPages on both branches. That method
 * rebuilds the ViewPager from scratch, and onPageSelected reads groupKeys by page index, so the
 * page order must match the groupKeys order.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.PieChartLegendView;
import com.lorvoza.androidpad.component.PieChartView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.CellValue;
import com.lorvoza.androidpad.utils.StringUtils;
import com.lorvoza.androidpad.utils.adapters.ViewPagerAdapter2;
import com.base.protocol.ResponseParser;
import com.base.protocol.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AssetsInfoPage extends CommunicationView implements ViewPager.OnPageChangeListener {
	/**
	 * Number of pages made by the last buildCurrencyPages; the page indicator is sized by it and
	 * is drawn only when it exceeds one.
	 */
	private int pageCount;
	// 资产类型和资产列表的键值对应关系，key：资产类型；value：[该类型资产的信息]
	private HashMap groupedRecords = new HashMap();
	// 每个币种一页的视图
	private List pages = new ArrayList();
	// 币种名称，按出现顺序排列
	private ArrayList groupKeys = new ArrayList();
	/**
	 * Receives the indicator circles drawn by StringUtils.drawCircles.
	 */
	private LinearLayout circlesFrame;
	/**
	 * Emptied and refilled with a new ViewPager on every rebuild.
	 */
	private FrameLayout pagerFrame;

	private TextView headerText;
	private Button confirmButton;
	/**
	 * Column names of the visible columns in reply order; keys[j] and titles[j] describe the same
	 * column, and both have as many entries as there are shown columns.
	 */
	private String[] keys;
	/**
	 * Display titles parallel to keys, handed to each legend.
	 */
	private String[] titles;
	
	public AssetsInfoPage(final Context context, PageIntent intent) {
		super(context, R.layout.assets_info, intent);
		setSecure(true);

		disableAutoRequest();
		headerText = (TextView)getContentView().findViewById(R.id.HeaderText);
		circlesFrame = (LinearLayout)getContentView().findViewById(R.id.CirclesFrame);
		pagerFrame = (FrameLayout)getContentView().findViewById(R.id.PagerFrame);
		confirmButton = (Button)getContentView().findViewById(R.id.ConfirmBtn);
		confirmButton.setOnClickListener(new RefreshClickListener(this));
		
		// Sizes are divided by SessionState.fontScale, e.g. a scale of 1.5 turns 12 into 8 and 24
		// into 16.
		confirmButton.setTextSize(12.0F / SessionState.fontScale);
		headerText.setTextSize(24.0F / SessionState.fontScale);
	}
	
	/**
	 * 设置标题文本
	 * @param text
	 */
	private void setHeaderText(String text) {
		headerText.setText(text);
	}
	
	/**
	 * 按币种生成资产饼图页面
	 */
	private void buildCurrencyPages() {
		// Both are cleared so that a second response does not stack new pages on the old ones.
		pagerFrame.removeAllViews();
		pages.clear();
		for (int i = 0; i < groupedRecords.size(); i++) {
            LinearLayout pagePane = new LinearLayout(context);
            pagePane.setOrientation(LinearLayout.VERTICAL);
            pagePane.setGravity(Gravity.CENTER_HORIZONTAL);
            List values = new ArrayList(0);
            // groupKeys.get(i) relies on groupKeys and groupedRecords holding the same currencies,
            // which onResponseData keeps by adding a key exactly when it creates that key's group.
            ArrayList infos = (ArrayList)groupedRecords.get(groupKeys.get(i));
            
            // Every record of the group is flattened into one list, with titles.length values per
            // record in key order, so with 5 visible columns the second record starts at index 5.
            List params = new ArrayList();
            for (Iterator iterator = infos.iterator(); iterator.hasNext(); ) {
            	HashMap map = (HashMap)iterator.next();
            	for (int j = 0; j < titles.length; j++){
            		params.add((String)map.get(keys[j]));
            	}
            }
            
            // Each group holds at least one record, so this is false only when no column is
            // visible.
            if(params.size() > 0) {
            	// 产生第一币种的标题
                if (i == 0) {
                	// The first page's header comes from the first visible cell of the group's
                	// first record, while onPageSelected uses the currency key instead.
                	setHeaderText((String)params.get(0) + "资产");
            	}
                CellValue value0 = new CellValue();
                CellValue value1 = new CellValue();
                // The two slices come from the third and fourth visible cells of the first record
                // only, so at least four visible columns are needed; Float.parseFloat throws
                // NumberFormatException if either cell holds the "-" placeholder.
                value0.weight = Float.parseFloat((String)params.get(2));
                value0.label = "Value1";
                value0.count = 0xffff0000;
                values.add(value0);
                value1.weight = Float.parseFloat((String)params.get(3));
                value1.label = "value2";
                value1.count = 0xffffff00;
                values.add(value1);
                // Sum of both weights, e.g. 30 and 10 give 40, passed to setData together with the
                // values.
                float sumVal = value0.weight + value1.weight;
                // The chart is drawn off screen onto a 140 by 105 RGB_565 bitmap, and only that
                // bitmap is shown through an ImageView; the PieChartView itself is not added to
                // the page.
                Bitmap image = Bitmap.createBitmap(140, 105, android.graphics.Bitmap.Config.RGB_565);
                PieChartView chart = new PieChartView(context);
                chart.setLayoutParams(new android.view.ViewGroup.LayoutParams(140, 140));
                chart.setDefaultLayout();
                chart.setData(values, sumVal);
                Canvas canvas = new Canvas(image);
                chart.draw(canvas);
                chart.invalidate();
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setBackgroundColor(0xffa1a1a1);
                imageView.setImageBitmap(image);
                pagePane.addView(imageView);
                PieChartLegendView legend = new PieChartLegendView(context);
                legend.setDefaultOrigin();
                // The legend receives the whole flattened list for every record of the group,
                // along with the titles.
                legend.setLegendData(params, titles);
                legend.invalidate();
                android.widget.LinearLayout.LayoutParams paramLayout =
                    new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                // 1 is Gravity.CENTER_HORIZONTAL, which centres the legend in the vertical page.
                paramLayout.gravity = 1;
                legend.setLayoutParams(paramLayout);
                pagePane.addView(legend);
                pages.add(pagePane);
            }
        }
		pages = pages;
		pageCount = pages.size();
		// With a single page, no indicator is drawn.
		if (pageCount > 1)
			StringUtils.drawCircles(context, 0, pageCount, circlesFrame);
		// A new ViewPager and adapter are made on each rebuild; this page listens to it so that
		// swipes update the indicator and the header.
		ViewPager viewPager = new ViewPager(context);
		ViewPagerAdapter2 adapter12 = new ViewPagerAdapter2(pages);
		viewPager.setAdapter(adapter12);
		viewPager.setOnPageChangeListener(this);
		adapter12.notifyDataSetChanged();
		pagerFrame.addView(viewPager);
    }

	@Override
	public Object getRequestData() {
		// substring(7) drops exactly the seven characters of "curqry?", so that prefix is expected
		// at the start; e.g. "curqry?a=1" becomes "a=1", which is then followed by "&" and
		// SessionState.commonParams.
		String params = requestQuery;
		if (params.contains("curqry?"))
            params = params.substring(7, params.length());
		return params + "&" + SessionState.commonParams;
	}

	@Override
    protected void onResponseData(ResponseData data, boolean fromCache) {
        if (data.hasError()) {
        } else {
        	// groupedRecords and groupKeys are emptied here. On an error reply nothing is cleared,
        	// and the pages are rebuilt from what is already held.
        	groupedRecords.clear();
        	groupKeys.clear();
        	String query = requestQuery;
    		// The query's sign, unlist and position parameters decide which columns are tracked or
    		// hidden; without a position parameter, the column named poststr is hidden.
    		String sign = ResponseParser.getParam(query, "sign");
    		String unlist = ResponseParser.getParam(query, "unlist");
    		String branchNohas = ResponseParser.getParam(query, "position");
    		if(branchNohas == null || "".equals(branchNohas))
    			branchNohas = "poststr";
        	int count = data.getColumnCount();
        	 int signIndex = -1;
             int branchIndex = -1;
             // 标记不显示的列，并统计显示的列数
             boolean remove[] = new boolean[count];
             int shownCount = 0;
             // A column is hidden if it is the first one whose name equals the position value, or
             // if unlist contains its name between bars; e.g. unlist "|a|b|" hides a and b but not
             // ab.
             for(int i = 0; i < count; i++) {
            	 String s = data.getColumnName(i);
            	 boolean flag = false;
                 if(signIndex == -1 && sign != null && sign.equals(s))
                     signIndex = i;
                 // Once branchIndex is set, a later column with the same name goes through the
                 // unlist check instead.
                 if(branchIndex == -1 && branchNohas != null && branchNohas.equals(s)) {
                     branchIndex = i;
                     flag = true;
                 } else{
                	 if(unlist != null && unlist.indexOf(new StringBuilder("|").append(s).append("|").toString()) != -1)
                         flag = true;
                 }
                 remove[i] = flag;
                 if (!flag)
                     shownCount++;
             }
            // titles and keys keep the visible columns in reply order and are replaced on each
            // successful reply.
            int c = 0;
            // 标题
            titles = new String[shownCount];
            keys = new String[shownCount];
            for (int i = 0; i < count; i++) {
            	if (!remove[i]) {
            		titles[c] = data.getFieldTitle(i);
                    keys[c++] = data.getColumnName(i);
                }
            }
             while(!data.isAfterLast()){
            	 int i1 = 0;
            	 if (signIndex >= 0) {
                     data.getString(signIndex);
                 }
            	 // Skips the leading hidden columns so that the copy loop starts at the first
            	 // visible one.
            	 for(; remove[i1]; i1++) { }
                 HashMap map = new HashMap();
                 int j = 0;
                 // Null or empty cells are stored as "-"; hidden columns are read but not stored,
                 // and j advances only for visible ones, so the map keys line up with keys.
                 for(int k = i1; k < count; k++){
                	 String s1 = data.getString(k);
                   if(s1 == null || s1.equals(""))
                       s1 = "-";
                   if(!remove[k]){
                       map.put(keys[j], s1);
                       j++;
                   }
                 }
            	 // 按币种分组，只取 fundseq 为 0 的记录
            	 String moneyType = data.getString("~moneytype");
            	 String fundseq = data.getString("fundseq");
            	  if (fundseq.equals("0")) {
                    if (!groupedRecords.containsKey(moneyType)) {
                    	groupKeys.add(moneyType);
                        List pageInfos = new ArrayList();
                        groupedRecords.put(moneyType, pageInfos);
                    }
                    ArrayList pageInfos = (ArrayList)groupedRecords.get(moneyType);
                    pageInfos.add(map);
                  }
            	  // Advances the cursor; the loop ends once isAfterLast is true.
            	  data.next();
			}
        }
        buildCurrencyPages();
    }

	@Override
    public void onPageScrollStateChanged(int i) {
    }

	@Override
	public void onPageScrolled(int i, float f, int j) {
    }

	@Override
	public void onPageSelected(int i) {
        // Redraws the indicator for the selected index and shows that page's currency key in the
        // header, e.g. key X gives "X资产".
        StringUtils.drawCircles(context, i, pageCount, circlesFrame);
        setHeaderText((String)groupKeys.get(i) + "资产");
    }
}
