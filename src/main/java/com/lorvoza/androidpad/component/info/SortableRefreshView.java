/*
 * Builds a quote-style table: a title row whose first column stays fixed while the other titles
 * scroll sideways, above a RefreshListView that carries a hidden pull-down header and pull-up
 * footer. A horizontal drag is taken over in onInterceptTouchEvent once it passes 30 pixels.
 * onTouchEvent then moves the title container and every row view the QuoteTableAdapter reports as
 * scrolled by the same offset, and clampScroll keeps the stored scrollX inside the column extent
 * on release. updateSortIndicator keeps at most one column's sort state and arrow. The package
 * fields refreshState and pendingDirection pick what updateHeaderViews draws, and ScrollListener
 * keeps the visible-item fields current.
 */
package com.lorvoza.androidpad.component.info;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

import java.util.List;

public final class SortableRefreshView extends RelativeLayout {
    // 排序状态数组
    int[] sortStates;
    
    // 表头标题文字
    private String[] titles;
    
    // 标题视图数组
    private TextView[] titleViews;
    
    // 标题布局参数数组
    private LinearLayout.LayoutParams[] columnParams;
    
    // 排序回调
    TabSelectListener sortCallback;
    
    // 列表视图
    private ListView listView;
    
    // 滚动开始X坐标
    private float touchDownX = 0.0F;
    
    // 滚动X坐标
    private int scrollX = 0;
    
    // 布局宽度
    private int viewWidth;
    
    // 布局高度
    private int viewHeight;
    
    // 列的宽度
    private int columnWidth;
    
    // 第一列是否可排序
    private boolean firstColumnSortable = false;
    
    /**
     * Optional Integer width for each column, with index 0 the fixed column; when set it needs one
     * entry per title passed to initColumns, and it only shapes columns built after it is set.
     */
    private List columnWidthList;
    
    private LinearLayout firstColumnContainer;
    
    private LinearLayout scrollColumnContainer;
    
    private Context context;
    
    /**
     * When non-null, onTouchEvent skips horizontal scrolling; the constructor sets it to null.
     */
    private Marker interceptor;
    
    /**
     * Time lines for header and footer; updateHeaderViews rereads these, so new values from
     * setLastUpdateTexts appear on the next state change.
     */
    private String lastUpdateTextTop;
    
    private String lastUpdateTextBottom;
    
    /**
     * Pull-down row added to the list; a top padding of minus headerHeight hides it, and padding 0
     * shows it while data loads.
     */
    LinearLayout headerView;
    
    private ImageView headerArrow;
    
    private ProgressBar headerProgress;
    
    private TextView headerStatusText;
    
    private TextView headerTimeText;
    
    /**
     * Measured once in the constructor and reused as the negative padding that hides headerView
     * when idle.
     */
    int headerHeight;
    
    /**
     * Pull-up row, hidden and shown the same way as headerView but with footerHeight.
     */
    LinearLayout footerView;
    
    private ImageView footerArrow;
    
    private ProgressBar footerProgress;
    
    private TextView footerTimeText;
    
    private TextView footerStatusText;
    
    int footerHeight;
    
    /**
     * When true, the next refreshState 1 update plays flipDownAnimation on the pending side's
     * arrow and clears the flag.
     */
    boolean arrowFlipped;
    
    private RotateAnimation flipUpAnimation;
    
    private RotateAnimation flipDownAnimation;
    
    /**
     * Phase drawn by updateHeaderViews: 0 shows the release prompt with the arrow flipped up, 1
     * returns to the pull prompt, 2 shows the progress bar with the row fully visible, 3 hides the
     * row and resets it. Starts at 3.
     */
    int refreshState;
    
    /**
     * Side that updateHeaderViews draws: -1 the header, 1 the footer, 0 neither; every state-3
     * update puts it back to 0.
     */
    int pendingDirection;
    
    /**
     * Both enable flags start false and change here only through setHeaderEnabled and
     * setFooterEnabled.
     */
    boolean headerEnabled;

    boolean footerEnabled;
    
    int scrollState;
    
    /**
     * Written on every list scroll by ScrollListener.
     */
    int firstVisibleItem;
    
    int lastVisibleItem;
    
    int totalItemCount;
    
    int visibleItemCount;
    
    RefreshListener refreshListener;

    /**
     * columnWidth is a quarter of the smaller of width and height, e.g. 800 by 480 gives 480 >> 2
     * = 120 pixels per default column.
     */
    public SortableRefreshView(Context context, int width, int height) {
        super(context, null);
        this.viewWidth = width;
        this.viewHeight = height;
        // 根据屏幕设置列宽
        if(viewWidth > viewHeight){
        	this.columnWidth = (viewHeight >> 2);
        }else{
        	this.columnWidth = (viewWidth >> 2);
        }
        this.context = context;
        this.interceptor = null;
        this.columnParams = null;
        
        // Root layout is vertical: the title row on top, the list filling the rest.
        LinearLayout.LayoutParams listBkParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        //New LinearLayout
        LinearLayout rootLinearLayout = new LinearLayout(this.context);
        rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        //Add HeadView to rootLinearLayout
        {
	        LinearLayout headRelativeLayout = new LinearLayout(this.context);
        	//First Column Container
    		if(firstColumnContainer == null){
    			firstColumnContainer = new LinearLayout(this.context);
    		}
	        // The fixed first-column title sits left of the scrolled titles in one row.
	        headRelativeLayout.addView(firstColumnContainer);
	        //Scroll Column Container
    		if(scrollColumnContainer == null){
    			scrollColumnContainer = new LinearLayout(this.context);
    		}
    		headRelativeLayout.addView(scrollColumnContainer);
	        //Add to RootLayout
	        rootLinearLayout.addView(headRelativeLayout);
        }
        
        //Add ListView to rootLinearLayout
        {
	        LinearLayout tempLayout = new LinearLayout(this.context);
	        this.listView = new RefreshListView(this, this.context);
	        // A transparent cache colour hint stops the list from painting a solid colour behind
	        // rows while scrolling.
	        listView.setCacheColorHint(0x00000000);
	        tempLayout.addView(listView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	        rootLinearLayout.addView(tempLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        }
        
        addView(rootLinearLayout, listBkParams);
        // Default time lines until setLastUpdateTexts supplies others.
        this.lastUpdateTextTop = "上次更新";
        this.lastUpdateTextBottom = "上次更新";
        
        //-----------head----------------------------------------
        headerView = new LinearLayout(context);
        // The row is as wide as the whole view and takes AbsListView params because it becomes a
        // list row.
        headerView.setLayoutParams(new AbsListView.LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT));
        headerView.setBackgroundColor(Color.WHITE);
        
        RelativeLayout headContentLayout = new RelativeLayout(context);
        headContentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        headerArrow = new ImageView(context);
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Arrow and progress bar both sit left of the text block given id 1 below; the footer
        // reuses id 1 inside its own RelativeLayout, so the rules resolve within each parent.
        arrowLayoutParams.addRule(RelativeLayout.LEFT_OF, 1);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        headerArrow.setLayoutParams(arrowLayoutParams);
        headerArrow.setImageResource( R.drawable.arrow_down);
        headContentLayout.addView(headerArrow);
        
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.LEFT_OF, 1);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        headerProgress.setLayoutParams(progressBarLayoutParams);
        // The progress bar shares the arrow's slot and starts hidden; updateHeaderViews swaps the
        // two when loading starts.
        headerProgress.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.myprogressdrawable));
        headerProgress.setVisibility(View.GONE);
        headContentLayout.addView(headerProgress);
        
        LinearLayout headContentWidgetsLayout = new LinearLayout(context);
        headContentWidgetsLayout.setId(1);
        headContentWidgetsLayout.setPadding(20, 0, 0, 0);
        RelativeLayout.LayoutParams headContentWidgetsLayouParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headContentWidgetsLayouParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        headContentWidgetsLayout.setLayoutParams(headContentWidgetsLayouParams);
        headContentWidgetsLayout.setOrientation(LinearLayout.VERTICAL);
        headContentWidgetsLayout.setGravity(1);

        headerStatusText = new TextView(context);
        headerStatusText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        headerStatusText.setText("下拉显示上一页...");
        headerStatusText.setTextSize(15.0f/SessionState.fontScale);
        headerStatusText.setTextColor(0xFF575757);
        headContentWidgetsLayout.addView(headerStatusText);
        
        headerTimeText = new TextView(context);
        headerTimeText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        headerTimeText.setText(this.lastUpdateTextTop);
        headerTimeText.setTextSize(12.0f/SessionState.fontScale);
        headerTimeText.setTextColor(0xFFA5A5A5);
        headContentWidgetsLayout.addView(headerTimeText);
        
        headContentLayout.addView(headContentWidgetsLayout);
        headerView.addView(headContentLayout);
        
        // Measuring before layout gives the row's natural height, which then pushes it fully above
        // the list top through negative top padding.
        measureView(headerView);
        this.headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0,-1 * this.headerHeight,0,0);
        
        
        //footView-------------------------------------------------------------------
        footerView = new LinearLayout(context);
        footerView.setLayoutParams(new AbsListView.LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT));
        footerView.setBackgroundColor(Color.WHITE);
        
        RelativeLayout footContentLayout = new RelativeLayout(context);
        footContentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        footerArrow = new ImageView(context);
        arrowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.addRule(RelativeLayout.LEFT_OF, 1);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        footerArrow.setLayoutParams(arrowLayoutParams);
        footerArrow.setImageResource( R.drawable.arrow_up);
        footContentLayout.addView(footerArrow);
        
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBarLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.LEFT_OF, 1);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        footerProgress.setLayoutParams(progressBarLayoutParams);
        footerProgress.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.myprogressdrawable));
        footerProgress.setVisibility(View.GONE);
        footContentLayout.addView(footerProgress);
        
        RelativeLayout.LayoutParams contentPoulayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentPoulayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout footContentWidgetsLayout = new LinearLayout(context);
        footContentWidgetsLayout.setId(1);
        footContentWidgetsLayout.setPadding(20,0,0,0);
        footContentWidgetsLayout.setLayoutParams(contentPoulayout);
        footContentWidgetsLayout.setOrientation(LinearLayout.VERTICAL);
        
        footContentWidgetsLayout.setGravity(1);
        
        
        {
        // Unlike the header, the footer puts the time line above the status line.
        footerTimeText = new TextView(context);
        footerTimeText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        footerTimeText.setText(this.lastUpdateTextBottom);
        footerTimeText.setTextSize(12.0f/SessionState.fontScale);
        footerTimeText.setTextColor(0xFFA5A5A5);
        footContentWidgetsLayout.addView(footerTimeText);
        }
        {
        footerStatusText = new TextView(context);
        footerStatusText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        footerStatusText.setText("上拉显示下一页...");
        footerStatusText.setTextSize(15.0f/SessionState.fontScale);
        footerStatusText.setTextColor(0xFF575757);
        footContentWidgetsLayout.addView(footerStatusText);
        }
        
        footContentLayout.addView(footContentWidgetsLayout);
        
        footerView.addView(footContentLayout);
        
        measureView(footerView);
        this.footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0,-1 * this.footerHeight,0,0);
        //footView-------------------------------------------------------------------
        this.listView.addHeaderView(headerView, null, false);
        this.listView.addFooterView(footerView, null, false);
        
        //--------------------------------------------------------
        this.listView.setOnScrollListener(new ScrollListener(this));
        
        // Flip up turns the arrow 180 degrees about its centre in 250 ms; setFillAfter keeps it
        // turned once the animation ends, and flipDownAnimation turns it back in 200 ms.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,  
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        flipUpAnimation.setInterpolator(new LinearInterpolator());  
        flipUpAnimation.setDuration(250);  
        flipUpAnimation.setFillAfter(true);  
        
        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,  
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
        flipDownAnimation.setInterpolator(new LinearInterpolator());  
        flipDownAnimation.setDuration(200);  
        flipDownAnimation.setFillAfter(true);  
        
        // Start idle with the rows hidden and no side pending; pulls stay off until enabled.
        this.refreshState = 3;
        
        this.pendingDirection = 0;
        this.headerEnabled = false;
        this.footerEnabled = false;
    }
    
    /**
     * Measures a view that is not yet attached, so its height can be read inside the constructor.
     */
    private void measureView(View child)
    {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
        {
        	p = new ViewGroup.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        
        // With a zero parent spec, a fixed p.width such as the viewWidth given to header and
        // footer comes back as an EXACTLY spec of that width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0+0, p.width);
        
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is forced; WRAP_CONTENT and FILL_PARENT measure unbounded,
        // so the view reports its natural height.
        if (lpHeight > 0) {
        	childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
        	childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } 
        
        // Pads the child by half the spare width to centre it: parent 480 and child 400 give left
        // padding 40; a child at least as wide as the parent gets none.
        int parentWidth = getWidth();
        int childWidth = p.width;
        int deltaWidth = parentWidth - childWidth;
        if(deltaWidth > 0){
        	child.setPadding((deltaWidth >> 1), 0, 0, 0);
        }
        
        child.measure(childWidthSpec, childHeightSpec);
    }
    
	/**
	 * Draws refreshState on the side named by pendingDirection; with pendingDirection 0, states 0
	 * to 2 change nothing. Callers set both fields before calling.
	 */
	final void updateHeaderViews()
    {
        switch (this.refreshState) {
        case 0:
        	if ((this.pendingDirection == -1))
            {
        		//pull RefreshView realease to refresh;
              this.headerArrow.setVisibility(View.VISIBLE);
              this.headerProgress.setVisibility(View.GONE);
              this.headerStatusText.setVisibility(View.VISIBLE);
              this.headerTimeText.setVisibility(View.VISIBLE);

              // Clearing first makes the flip start from rest even if an earlier flip is still
              // running.
              this.headerArrow.clearAnimation();

              this.headerArrow.startAnimation(this.flipUpAnimation);

              this.headerStatusText.setText("松开立刻刷新...");
              this.headerTimeText.setText(this.lastUpdateTextTop);
            }
            else if (this.pendingDirection == 1) {
            this.footerArrow.setVisibility(View.VISIBLE);
            this.footerProgress.setVisibility(View.GONE);
            this.footerStatusText.setVisibility(View.VISIBLE);
            this.footerTimeText.setVisibility(View.VISIBLE);

            this.footerArrow.clearAnimation();

            // The footer arrow uses the same flip-up rotation as the header arrow.
            this.footerArrow.startAnimation(this.flipUpAnimation);

            this.footerStatusText.setText("松开立刻刷新...");
            this.footerTimeText.setText(this.lastUpdateTextBottom);
          }
          break;
        case 1:
            if ((this.pendingDirection == -1))
            {
              this.headerProgress.setVisibility(View.GONE);
              this.headerStatusText.setVisibility(View.VISIBLE);
              this.headerTimeText.setVisibility(View.VISIBLE);
              
              this.headerArrow.clearAnimation();
              this.headerArrow.setVisibility(View.VISIBLE);

              // Flip back only when the arrow was left turned, so repeated state-1 updates do not
              // replay the animation.
              if (this.arrowFlipped)
              {
            	this.arrowFlipped = false;
                this.headerArrow.clearAnimation();
                this.headerArrow.startAnimation(this.flipDownAnimation);
              }

              this.headerStatusText.setText("下拉显示上一页...");
              this.headerTimeText.setText(this.lastUpdateTextTop);
            }else if (this.pendingDirection == 1){
            	this.footerProgress.setVisibility(View.GONE);
                this.footerStatusText.setVisibility(View.VISIBLE);
                this.footerTimeText.setVisibility(View.VISIBLE);
                
                this.footerArrow.clearAnimation();
                this.footerArrow.setVisibility(View.VISIBLE);

                if (this.arrowFlipped) {
                	this.arrowFlipped = false;
                    this.footerArrow.clearAnimation();
                    this.footerArrow.startAnimation(this.flipDownAnimation);
                  }

                  this.footerStatusText.setText("上拉显示下一页...");
                  this.footerTimeText.setText(this.lastUpdateTextBottom);
            }
          break;
        case 2:
            if ((this.pendingDirection == -1)){
            	// Padding 0 shows the whole header row while data loads.
            	this.headerView.setPadding(0, 0, 0, 0);

            	this.headerProgress.setVisibility(View.VISIBLE);
            	this.headerArrow.clearAnimation();
            	this.headerArrow.setVisibility(View.GONE);

            	this.headerStatusText.setText("正在下载数据...");

            	this.headerTimeText.setVisibility(View.VISIBLE);
            }
        	else if(this.pendingDirection == 1) {
        		this.footerView.setPadding(0, 0, 0, 0);
        		
                this.footerProgress.setVisibility(View.VISIBLE);
                this.footerArrow.clearAnimation();
                this.footerArrow.setVisibility(View.GONE);
                this.footerStatusText.setText("正在下载数据...");
                this.footerTimeText.setVisibility(View.VISIBLE);
            }
          break;
        case 3:
            if ((this.pendingDirection == -1)){
            	// Restoring the negative padding hides the header again, and the downward arrow
            	// image is put back.
            	this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);
            	this.headerProgress.setVisibility(View.GONE);
            	this.headerArrow.clearAnimation();
            	this.headerArrow.setImageResource(R.drawable.arrow_down);
            	this.headerStatusText.setText("下拉显示上一页...");
            	this.headerTimeText.setText(this.lastUpdateTextTop);
            	this.headerTimeText.setVisibility(View.VISIBLE);
            }else if(this.pendingDirection == 1){
                this.footerView.setPadding(0, -1 * this.footerHeight, 0, 0);
                this.footerProgress.setVisibility(View.GONE);
                this.footerArrow.clearAnimation();
                this.footerArrow.setImageResource(R.drawable.arrow_up);
                this.footerStatusText.setText("上拉显示下一页...");
                this.footerTimeText.setText(this.lastUpdateTextBottom);
                this.footerTimeText.setVisibility(View.VISIBLE);
            }

            // Runs on every state-3 update, so the next refresh must set pendingDirection again.
            this.pendingDirection = 0;
    	}
    }
    
    /**
     *  修正滚动条坐标值。
     *
     */
    private void clampScroll() {
        
        // Needs a QuoteTableAdapter set through setSortAdapter, since the adapter's scrolled row
        // views move with the title container.
        QuoteTableAdapter adapter = this.getSortAdapter();
        
        List scrolledViews = adapter.getScrolledViews();
        
        // 确保最左侧对齐
        if (scrollX < 0) {
            
            // 滚动容器最左侧
            scrollColumnContainer.scrollTo(0, 0);
            
            // 滚动视图最左侧
            for (View view : (List<View>) scrolledViews) {
                // An offset below 0, from dragging right past the start, snaps back to 0 on titles
                // and rows alike.
                view.scrollTo(0, 0);
            }
            
            scrollX = 0;
            
            adapter.setScrollX(scrollX);
            
            return;
        }
        
        // clampWidth is the visible width of the scroll container.
        int clampWidth = scrollColumnContainer.getWidth();
        
        // minScrollX collects the total width of columns 1 onward, the right edge of the
        // scrollable content.
        int minScrollX = 0;

        if (columnWidthList != null) {
            for (int i = 1; i < columnWidthList.size(); ++i) {
                minScrollX += ((Integer) columnWidthList.get(i)).intValue();
            }
        } else if (titles != null) {
            // 确定最大滚动X坐标
            minScrollX = columnWidth * (titles.length - 1);
        }
        // Once initColumns has filled columnParams, it overrides both sources: the total of all
        // column widths minus column 0's width.
        if(columnParams != null){
        	int totalWidth = 0;
        	for(int column = 0; column < columnParams.length; column++){
        		totalWidth += columnParams[column].width;
        	}
        	minScrollX  = totalWidth - columnParams[0].width;
        }
        
        // Raising the extent to at least the container width keeps the largest offset, extent
        // minus clampWidth, at 0 or above; columns totalling 200 in a 300-wide container allow no
        // scroll.
        minScrollX = Math.max(minScrollX, clampWidth);
        // 确保最右侧对齐
        if (Math.abs(scrollX) + clampWidth > minScrollX) {
            
            // 滚动容器最右侧
            scrollColumnContainer.scrollTo(minScrollX - clampWidth, 0);
            
            // 滚动视图最右侧
            for (View view : (List<View>) scrolledViews) {
                view.scrollTo(minScrollX - clampWidth, 0);
            }
            
            // Example: extent 480, container 300, scrollX 250; since 250 + 300 > 480, every view
            // scrolls to 180 and scrollX becomes 180.
            scrollX = minScrollX - clampWidth;
            
            adapter.setScrollX(scrollX);
        }
        
    }
    
    /**
     *  获取排序适配器。
     *  
     *  @return
     */
    private QuoteTableAdapter getSortAdapter() {
        
        // The constructor adds a header and a footer, so ListView hands back its
        // HeaderViewListAdapter wrapper and the wrapped adapter is returned instead; any other
        // adapter type fails the cast.
        ListAdapter adapter = listView.getAdapter();
        
        if (adapter instanceof HeaderViewListAdapter) {
            return (QuoteTableAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        
        return (QuoteTableAdapter) adapter;
        
    }
    
    /**
     * Only lets updateSortIndicator toggle column 0.
     */
    public final void setFirstColumnSortable() {
    	this.firstColumnSortable = true;
    }
    
    /**
     *  更新排序指示器。
     *  
     *  @param column
     *                  列
     */
    public final void updateSortIndicator(int column) {

    	// Negative columns are ignored, as are calls made before initColumns has filled the
    	// arrays.
    	if(column < 0){
    		return;
    	}
    	
        if (sortStates == null ||
                titleViews == null ||
                titles == null) {
            return;
        }
        
        // The old state is read before the loop below zeroes it, so a repeat call on the same
        // column can flip direction.
        int colState = sortStates[column];
        
        int columnCount = sortStates.length;
        
        if (column >= columnCount ||
                columnCount != titleViews.length ||
                columnCount != titles.length) {
            // 列数不匹配
            return;
        }
        
        // 标题排序标记清空
        for (int i = 0; i < columnCount; ++i) {
            
            // 清空排序状态
            sortStates[i] = 0;
            
            // 清空文字
            if (titleViews[i] != null) {
                // Every title loses its arrow and only the target column stays selected, even when
                // it cannot be sorted.
                titleViews[i].setText(titles[i]);
                if(i != column){
                	titleViews[i].setSelected(false);
                }else{
                	titleViews[i].setSelected(true);
                }
            }
        }
        
        // Toggle: a column not at 1 (0 or -1) goes to 1 with a down arrow, and a column at 1 goes
        // to -1 with an up arrow. Three calls on column 2 give 1, -1, then 1; a call on another
        // column resets column 2 to 0.
        if(column > 0){
        	if (colState != 1) {
        		sortStates[column] = 1;
        		if (titleViews[column] != null) {
        			titleViews[column].setText(titles[column] + "↓");
        		}
        	} else {
        		
        		sortStates[column] = -1;
        		
        		if (titleViews[column] != null) {
        			titleViews[column].setText(titles[column] + "↑");
        		}
        	}
        }else{
        	// Column 0 follows the same toggle only after setFirstColumnSortable; otherwise it
        	// stays at 0 with plain text but is still selected.
        	if(firstColumnSortable){
        		if (colState != 1) {
        			
        			sortStates[column] = 1;
        			
        			if (titleViews[column] != null) {
        				titleViews[column].setText(titles[column] + "↓");
        			}
        		} else {
        			
        			sortStates[column] = -1;
        			
        			if (titleViews[column] != null) {
        				titleViews[column].setText(titles[column] + "↑");
        			}
        		}
        	}
        }
    }
    
    /**
     * Positions the listener receives count the refresh header row as position 0.
     */
    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener){
    	this.listView.setOnItemClickListener(listener);
    }
    
    public final void setRefreshListener(RefreshListener refreshListener){
    	this.refreshListener = refreshListener;
    }
    
    /**
     * ListView wraps this adapter together with the header and footer rows added in the
     * constructor.
     */
    public final void setSortAdapter(QuoteTableAdapter adapter){
    	this.listView.setAdapter(adapter);
    }
    
    /**
     * Stored only; the header and footer time lines pick them up on their next updateHeaderViews
     * call.
     */
    public final void setLastUpdateTexts(String topUpdateText, String bottomUpdateText){
    	this.lastUpdateTextTop = topUpdateText;
    	this.lastUpdateTextBottom = bottomUpdateText;
    }
    
    /**
     * Call before initColumns; the list is kept by reference and its entries are read as Integer
     * widths by initColumns and clampScroll.
     */
    public final void setColumnWidths(List columnWidths){
    	this.columnWidthList = columnWidths;
    }
    
    public final void setHeaderEnabled(boolean enabeld){
    	this.headerEnabled = enabeld;
    }
    
    
    /**
     * Rebuilds the title row from headTitles: column 0 into the fixed container, the rest into the
     * scroll container, each width taken from columnWidthList or else columnWidth. Titles become
     * clickable, and selectedColumn is marked, only when sortListener is non-null.
     */
    public final void initColumns(String[] headTitles, TabSelectListener sortListener, int selectedColumn) {
        // 表头文字不可为空
    	if (headTitles == null || headTitles.length <= 0 || 
                scrollColumnContainer == null ||
                firstColumnContainer == null) {
            return;
        }
        
        // 表头文字非空
    	this.titles = headTitles;
    	this.sortCallback = sortListener;
        
        // 标题列数
        int columnCount = this.titles.length;
        
        // 初始化表头排序状态
        sortStates = new int[columnCount];
        
        // 初始化标题视图数组
        titleViews = new TextView[columnCount];
        
        // 初始化标题布局参数数组
        columnParams = new LinearLayout.LayoutParams[columnCount];
        
        // 是否可排序 
        boolean sortable = (this.sortCallback != null);
        
        // Clearing both containers lets initColumns run again without doubling the titles.
        firstColumnContainer.removeAllViews();
        
        //Set First Column Title
	        // 设置排序状态
	        sortStates[0] = 0;
	        
	        // 设置标题
	        titleViews[0] = new TextView(context);
	        titleViews[0].setText(this.titles[0]);
	        titleViews[0].setTextSize(17.0f/SessionState.fontScale);
	        
	        // 设置标题布局
	        columnParams[0] = new LinearLayout.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT);
	        // columnParams[0] always uses columnWidth, even with a width list; the addView below
	        // sets the shown width, and clampScroll only subtracts columnParams[0] from a total
	        // that includes it, so the scroll range is unaffected.
	        titleViews[0].setLayoutParams(columnParams[0]);
	        titleViews[0].setPadding(3, 8, 3, 8);
	        titleViews[0].setGravity(Gravity.CENTER);
	        titleViews[0].setTextColor(Color.WHITE);
	        titleViews[0].setBackgroundResource(R.drawable.sortedselector);
	        titleViews[0].setSingleLine();

	        // 可排序样式
	        if (sortable) {
	            
	            titleViews[0].setClickable(true);
	            // Column 0 gets a DefaultTabClickListener and the others a TabClickListener
	            // carrying their index.
	            titleViews[0].setOnClickListener(new DefaultTabClickListener(this));
	            if(selectedColumn == 0){
	            	titleViews[0].setSelected(true);
	            }
	        }
	        
	        // 添加至外层
	        int colWidth;
	        
	        if (columnWidthList == null) {
	            colWidth = columnWidth;
	        } else {
	            colWidth = ((Integer) columnWidthList.get(0)).intValue();
	        }
	        
	        // The params passed here replace the ones set on the view and decide its on-screen
	        // width.
	        firstColumnContainer.addView(titleViews[0], new RelativeLayout.LayoutParams(colWidth, LayoutParams.WRAP_CONTENT));
        
        //remove all views
        scrollColumnContainer.removeAllViews();
        //Add container
	        // 初始化标题视图和布局
	        for (int i = 1; i < columnCount; ++i) {
	            
	            // Column i reads entry i of columnWidthList when one is given.
	            int width = columnWidth;
	            
	            if (columnWidthList != null) {
	                width = (Integer) columnWidthList.get(i);
	            }
	            
	            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
	                    width, LayoutParams.WRAP_CONTENT);
	            
	            // 设置排序状态
	            sortStates[i] = 0;
	            
	            // 设置标题
	            titleViews[i] = new TextView(context);
	            titleViews[i].setText(this.titles[i]);
	            titleViews[i].setTextSize(17.0f/SessionState.fontScale);
	            
	            // 设置标题布局
	            columnParams[i] = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
	            titleViews[i].setLayoutParams(columnParams[i]);
	            // Columns from index 3 on get 13 extra pixels of right padding.
	            if(i <= 2){
	            	titleViews[i].setPadding(3, 8, 3, 8);
	            }else{
	            	titleViews[i].setPadding(3, 8, 13, 8);
	            }
	            titleViews[i].setGravity(Gravity.CENTER);
	            titleViews[i].setTextColor(Color.WHITE);
	            titleViews[i].setBackgroundResource(R.drawable.sortedselector);
	            titleViews[i].setSingleLine();
	            
	            // 可排序样式
	            if (sortable) {
	                
	                titleViews[i].setClickable(true);
	                titleViews[i].setOnClickListener(new TabClickListener(this,i));
	                if(selectedColumn == i){
	                	titleViews[i].setSelected(true);
	                }
	            }
	            
	            // 添加至外层
	            scrollColumnContainer.addView(titleViews[i], param);
	        }
        
    }
    
    /**
     * Clears every sort state, arrow and selection, leaving no column selected, unlike
     * updateSortIndicator, which keeps one. Does nothing before initColumns or when the arrays
     * differ in length.
     */
    public final void resetSortIndicators() {
        
        if (sortStates == null ||
                titleViews == null ||
                titles == null) {
            return;
        }
        
        int columnCount = sortStates.length;
        
        if (columnCount != titleViews.length ||
                columnCount != titles.length) {
            // 列数不匹配
            return;
        }
        
        // 标题排序标记清空
        for (int i = 0; i < columnCount; ++i) {
            
            // 清空排序状态
            sortStates[i] = 0;
            
            // 清空文字
            if (titleViews[i] != null) {
                titleViews[i].setText(titles[i]);
                titleViews[i].setSelected(false);
            }
            
        }
        
    }
    
    public final void setFooterEnabled(boolean enabeld){
    	this.footerEnabled = enabeld;
    }
    
    /**
     * @return 标题布局参数数组
     */
    public final LinearLayout.LayoutParams[] getColumnParams() {
        // Returns the array itself, so width changes made through it reach clampScroll and
        // onSizeChanged; null before initColumns.
        return columnParams;
    }
    
    /**
     * @return the titleViews
     */
    public final TextView[] getTitleViews() {
        // The array itself: index 0 is the fixed title, the rest sit in the scroll container.
        return titleViews;
    }

    /**
     * @return the scrollColumnContainer
     */
    public final LinearLayout getSliderViewGroup() {
        // The container that horizontal drags scroll.
        return scrollColumnContainer;
    }

	public final void scrollToTop() {
		// Position 0 is the refresh header row.
		this.listView.setSelection(0);
	}

	public final void resetState() {
		// pendingDirection is left as it was, so only a side already pending is hidden and reset;
		// with 0 nothing is redrawn.
		this.refreshState = 3;
		this.updateHeaderViews();	
		scrollToTop();
	}

	public final void completeHeaderRefresh() {
		// Hide and reset the header, then jump to the top; updateHeaderViews clears
		// pendingDirection again.
		this.pendingDirection = -1;
		this.refreshState = 3;
		this.updateHeaderViews();
		scrollToTop();
	}

	public final void completeFooterRefresh() {
		// Same steps for the footer, also ending with a jump to the top of the list.
		this.pendingDirection = 1;
		this.refreshState = 3;
		this.updateHeaderViews();
		scrollToTop();
	}
    
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        
        // With no scrollable titles, horizontal dragging is off and events take the default path.
        if (scrollColumnContainer == null ||
                scrollColumnContainer.getChildCount() <= 0) {
            return super.onInterceptTouchEvent(event);
        }
        
        switch (event.getAction()) {
        
        // The down point serves both methods; onTouchEvent measures drag distance from it.
        case MotionEvent.ACTION_DOWN:
            // 移动开始记录X坐标
            touchDownX = event.getX();
            break;
        
        // An UP seen here means the gesture stayed with the children, such as a tap, so only the
        // stored offset is clamped.
        case MotionEvent.ACTION_UP:
            // 移动结束修正坐标
            clampScroll();
            break;
        
        case MotionEvent.ACTION_MOVE:
            // Take over the gesture only after more than 30 pixels of horizontal travel, so taps
            // and vertical list scrolls reach the list: down at 100, a move to 125 keeps it with
            // the list, a move to 140 takes it over.
            return (int) Math.abs(event.getX() - touchDownX) > 30;
        
        }
        
        return super.onInterceptTouchEvent(event);
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        
        switch (event.getAction()) {
        
        // Claiming DOWN keeps the following MOVE and UP events coming here when no child takes the
        // gesture.
        case MotionEvent.ACTION_DOWN:
            return true;

        case MotionEvent.ACTION_UP:
            // 移动结束修正坐标
            scrollX += (int) (touchDownX - event.getX());
            clampScroll();
            break;
        
        case MotionEvent.ACTION_MOVE:
            // While moving, the offset is the stored scrollX plus the distance dragged left,
            // applied live without changing scrollX.
            int moveWidth = (int) (touchDownX - event.getX());
            int scrollTo = scrollX + moveWidth;
            // The 30-pixel test is on the resulting offset, not the drag: at scrollX 0 a 20-pixel
            // move is ignored, while at scrollX 100 any move scrolls.
            if (Math.abs(scrollTo) > 30) {
                // 存在拦截器时不滚动
                if (interceptor != null) {
                    break;
                }
                
                // 滚动容器
                scrollColumnContainer.scrollTo(scrollTo, 0);
                
                // 滚动视图
                QuoteTableAdapter adapter = this.getSortAdapter();

                // Rows and titles move by the same amount so the columns stay aligned.
                for (View view : (List<View>) adapter.getScrolledViews()) {
                    view.scrollTo(scrollTo, 0);
                }
                adapter.setScrollX(scrollTo);
            }
            break;
        }
        return super.onTouchEvent(event);
    }

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Only a wider view can leave the content scrolled past its right edge, so narrowing and
		// an unscrolled table are left alone.
		int changeWidth = w - oldw;
		if(changeWidth > 0){
			if(scrollX > 0){
				// Children are not yet laid out at the new size, so the container's width is
				// estimated as its old width plus the growth.
				int clampWidth = scrollColumnContainer.getWidth() + changeWidth;
				
				// 确定最大滚动X坐标
				int minScrollX = columnWidth * (titles.length - 1);
				if(columnParams != null){
		        	int totalWidth = 0;
		        	for(int column = 0; column < columnParams.length; column++){
		        		totalWidth += columnParams[column].width;
		        	}
		        	minScrollX  = totalWidth - columnParams[0].width;
		        }
		        
		        minScrollX = Math.max(minScrollX, clampWidth);
		        // 确保最右侧对齐
		        if (Math.abs(scrollX) + clampWidth > minScrollX) {
		            
		            // 滚动容器最右侧
		            scrollColumnContainer.scrollTo(minScrollX - clampWidth, 0);
		            QuoteTableAdapter adapter = this.getSortAdapter();
		            // 滚动视图最右侧
		            for (View view : (List<View>) adapter.getScrolledViews()) {
		                view.scrollTo(minScrollX - clampWidth, 0);
		            }
		            
		            // Example: content 480, container 300 growing by 100 to 400, scrollX 180;
		            // since 180 + 400 > 480, the offset drops to 80.
		            scrollX = minScrollX - clampWidth;
		            adapter.setScrollX(scrollX);
		        }
			}
		}
	}
	
}
