/*
 * List adapter for a quote table whose rows are lists of cell maps, each carrying a text and a
 * colour. Each row view puts the first cell in a fixed container and the other cells in a
 * horizontally scrolled one. notifyDataSetChanged measures the header titles and cell texts to
 * size the columns, writes those widths into the host's title views and into shared per-column
 * layout params, and pulls the horizontal offset back if it is too large. getView reuses the
 * shared params, puts a dot icon on rows whose fcode is in the stock list and colours the selected
 * row. It also scrolls each row's scrolled container to the current offset and records it in a
 * list that getScrolledViews returns and that each data change clears.
 */
package com.lorvoza.androidpad.component.info;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class QuoteTableAdapter extends BaseAdapter
{

    private Context context;
    /**
     * Row data: each element is a List of Maps, one per column, read for the keys text and color,
     * and for fcode in the first cell.
     */
    private List rows;
    /**
     * Maps with code and market keys, matched against a row's fcode in containsStock.
     */
    private List stockList;
    /**
     * Scrolled containers handed out by getView since the last data change; the same container can
     * be added again each time its row is rebound.
     */
    private List scrolledViews;
    /**
     * One params object per column, shared by that column's cell in every row, so a width written
     * in notifyDataSetChanged applies to each row as it is rebound.
     */
    private LinearLayout.LayoutParams layoutParams[];
    private int gravities[];
    private Paint textPaint;
    /**
     * Width floor: a quarter of the smaller constructor size; once columnWidths is set, each
     * sizing loop overwrites it per column and it keeps the last column's value.
     */
    private int minColumnWidth;
    private int selectedPosition;
    private SortableRefreshView host;
    /**
     * Horizontal offset applied to every row's scrolled container, reduced in notifyDataSetChanged
     * when the content gets narrower.
     */
    private int scrollX;
    /**
     * Optional fixed width per column index; when set it must hold at least as many entries as
     * there are columns, because it is read by column index.
     */
    private List columnWidths;
    /**
     * Set only to true in the shown code, so a measured width wins whenever it exceeds the floor.
     */
    private boolean autoWidth;
    /**
     * Once enableHighlight runs, the selected row uses blue2 instead of blue1; nothing in the
     * shown code sets it back.
     */
    private boolean highlighted;

    public QuoteTableAdapter(Context context1, List list, SortableRefreshView sortablerefreshview, int i, int j)
    {
        // Example: sizes 800 and 480 give a floor of 480 >> 2 = 120 pixels.
        if (i > j)
            minColumnWidth = j >> 2;
        else
            minColumnWidth = i >> 2;
        context = context1;
        scrolledViews = new ArrayList();
        layoutParams = null;
        gravities = null;
        host = sortablerefreshview;
        textPaint = new Paint();
        // The size in sp shrinks as fontScale grows; this paint is only used to measure text when
        // sizing columns.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17F / com.lorvoza.androidpad.data.SessionState.fontScale, context1.getResources().getDisplayMetrics()));
        textPaint.setAntiAlias(true);
        rows = list;
        scrollX = 0;
        autoWidth = true;
        highlighted = false;
    }

    // Checks whether "code.market" of any entry in the stock list equals the given key
    private boolean containsStock(String s)
    {
        boolean flag = false;
        // A null or empty stock list means no row gets the dot icon.
        if (stockList == null || stockList.size() <= 0)
            return false;
        for (int i = 0; i < stockList.size(); i++)
        {
            // A null code or market is appended as the text null; for example code 123 and market
            // X give 123.X.
            String s1 = (new StringBuilder()).append(((Map)stockList.get(i)).get("code")).append(".").append(((Map)stockList.get(i)).get("market")).toString();
            if (s1.equals(s))
                return true;
        }

        return flag;
    }

    public final List getScrolledViews()
    {
        return scrolledViews;
    }

    public final void setSelectedPosition(int i)
    {
        selectedPosition = i;
    }

    public final void setStockList(List list)
    {
        stockList = list;
    }

    public final void enableHighlight()
    {
        highlighted = true;
    }

    public final void setScrollX(int i)
    {
        scrollX = i;
    }

    public final void setColumnWidths(List list)
    {
        columnWidths = list;
    }

    public final int getCount()
    {
        return rows == null ? 0 : rows.size();
    }

    public final Object getItem(int i)
    {
        // Returns the boxed position, not the row data.
        return new Integer(i);
    }

    public final long getItemId(int i)
    {
        // Every row reports the id 0.
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        TextView atextview[];
        LinearLayout linearlayout;
        // A new row is built whenever the recycled view is not a LinearLayout, null included; a
        // recycled row keeps the cell count it was built with.
        if (!(view instanceof LinearLayout))
        {
            linearlayout = new LinearLayout(context);
            linearlayout.setOrientation(0);
            LinearLayout linearlayout1 = new LinearLayout(context);
            linearlayout1.setOrientation(0);
            LinearLayout linearlayout2 = new LinearLayout(context);
            linearlayout2.setOrientation(0);
            int j = ((List)rows.get(i)).size();
            atextview = new TextView[j];
            // Allocated once, sized from the column count of the first row that is built, and
            // shared from then on.
            if (layoutParams == null)
                layoutParams = new LinearLayout.LayoutParams[j];
            for (int k = 0; k < j; k++)
            {
                if (columnWidths != null)
                    minColumnWidth = ((Integer)columnWidths.get(k)).intValue();
                // Each cell is first added with its own params; the binding loop below then swaps
                // in the shared per-column params.
                android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(minColumnWidth, -2);
                atextview[k] = new TextView(context);
                atextview[k].setTextSize(17F / com.lorvoza.androidpad.data.SessionState.fontScale);
                if (layoutParams[k] == null)
                    layoutParams[k] = new android.widget.LinearLayout.LayoutParams(minColumnWidth, -2);
                // Columns 1 and 2 get 3px of right padding and later columns 13px; column 0's
                // padding is replaced below.
                if (k <= 2)
                    atextview[k].setPadding(3, 8, 3, 8);
                else
                    atextview[k].setPadding(3, 8, 13, 8);
                atextview[k].getPaint().setAntiAlias(true);
                // The first column stays fixed, the others go into the horizontally scrolled container
                if (k == 0)
                {
                    atextview[k].setGravity(3);
                    atextview[k].setPadding(6, 8, 0, 8);
                    linearlayout1.addView(atextview[k], layoutparams);
                } else
                {
                    atextview[k].setGravity(17);
                    linearlayout2.addView(atextview[k], layoutparams);
                }
                atextview[k].setSingleLine(true);
            }

            // The scrolled container must stay child index 1, because the end of getView fetches
            // it by that index.
            linearlayout.addView(linearlayout1, new android.widget.LinearLayout.LayoutParams(-1, -1));
            linearlayout.addView(linearlayout2, new android.widget.LinearLayout.LayoutParams(-2, -2));
        } else
        {
            // A recycled row relies on the RowHolder already stored in its tag, so no new cells
            // are needed here.
            atextview = null;
            linearlayout = (LinearLayout)view;
        }
        RowHolder rowholder = (RowHolder)linearlayout.getTag();
        // A newly built row has no tag yet, so its holder takes the cells just created.
        if (rowholder == null)
        {
            rowholder = new RowHolder(this, atextview);
            linearlayout.setTag(rowholder);
        }
        int l = rowholder.cells.length;
        // The bounds check skips cells that a recycled view has beyond the current row's column
        // count.
        for (int i1 = 0; i1 < l; i1++)
            if (i < rows.size() && i1 < ((List)rows.get(i)).size())
            {
                if (i1 == 0)
                    if ((((Map)((List)rows.get(i)).get(0)).containsKey("fcode")) && containsStock(((Map)((List)rows.get(i)).get(0)).get("fcode").toString()))
                    {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.radar_dot);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        rowholder.cells[i1].setCompoundDrawables(null, null, drawable, null);
                    } else
                    {
                        rowholder.cells[i1].setCompoundDrawables(null, null, null, null);
                    }
                rowholder.cells[i1].setText(((Map)((List)rows.get(i)).get(i1)).get("text").toString());
                // The color value must be an Integer, or the cast fails.
                rowholder.cells[i1].setTextColor(((Integer)((Map)((List)rows.get(i)).get(i1)).get("color")).intValue());
                rowholder.cells[i1].setLayoutParams(layoutParams[i1]);
                // selectedPosition starts at 0, so row 0 is highlighted until another position is
                // set.
                if (i == selectedPosition)
                {
                    if (highlighted)
                        rowholder.cells[i1].setBackgroundResource(R.color.blue2);
                    else
                        rowholder.cells[i1].setBackgroundResource(R.color.blue1);
                } else
                {
                    rowholder.cells[i1].setBackgroundResource(R.color.rowcolor);
                }
            }

        // Rows bound after a scroll start at the shared offset, so they line up with the rows
        // already on screen.
        android.view.View view2 = linearlayout.getChildAt(1);
        view2.scrollTo(scrollX, 0);
        scrolledViews.add(view2);
        return linearlayout;
    }

    public final void notifyDataSetChanged()
    {
        int i = rows.size();
        // Widths are recomputed only when the first row's column count matches both the host's
        // title views and its column params; otherwise sizing is skipped, but observers are still
        // notified.
        if (i > 0)
        {
            int j = ((List)rows.get(0)).size();
            android.widget.LinearLayout.LayoutParams alayoutparams[] = host.getColumnParams();
            TextView atextview[] = host.getTitleViews();
            if (j == alayoutparams.length && j == atextview.length)
            {
                if (layoutParams == null)
                    layoutParams = new android.widget.LinearLayout.LayoutParams[j];
                if (gravities == null)
                    gravities = new int[j];
                // Holds the widest measured text per column, starting from the title's width.
                int ai[] = new int[j];
                int k = 0;
                for (int l = 0; l < j; l++)
                {
                    ai[l] = (int)textPaint.measureText(atextview[l].getText().toString());
                    if (columnWidths != null)
                        minColumnWidth = ((Integer)columnWidths.get(l)).intValue();
                    if (layoutParams[l] == null)
                        layoutParams[l] = new android.widget.LinearLayout.LayoutParams(minColumnWidth, -2);
                    // Every row must have at least as many cells as the first row, because each
                    // row is read by column index.
                    for (int i1 = 0; i1 < i; i1++)
                    {
                        int l1 = (int)textPaint.measureText(((Map)((List)rows.get(i1)).get(l)).get("text").toString());
                        if (l1 > ai[l])
                            ai[l] = l1;
                    }

                    // Example: a widest text of 90px plus the 30px margin gives 120; a floor of
                    // 150 raises it to 150, while a floor of 100 leaves it at 120.
                    int j1 = ai[l] + 30;
                    if (j1 < minColumnWidth || !autoWidth)
                        j1 = minColumnWidth;
                    // k sums only the scrolled columns, because column 0 sits in the fixed
                    // container.
                    if (l > 0)
                        k += j1;
                    // Title params and row params get the same width, so headers line up with
                    // their cells.
                    alayoutparams[l].width = j1;
                    layoutParams[l].width = j1;
                    atextview[l].setLayoutParams(alayoutparams[l]);
                    // Gravity follows the first row's text: a leading minus sign, a leading digit
                    // or empty text picks 21, and any other text picks 17.
                    String s = ((Map)((List)rows.get(0)).get(l)).get("text").toString();
                    if (s.length() > 0)
                    {
                        char c = s.charAt(0);
                        if (c == '-' || c >= '0' && c <= '9')
                            gravities[l] = 21;
                        else
                            gravities[l] = 17;
                    } else
                    {
                        gravities[l] = 21;
                    }
                }

                // Example: content 900, slider 600 and offset 400 give a limit of 300, so the
                // offset drops to 300; content narrower than the slider gives 0.
                int k1 = host.getSliderViewGroup().getWidth();
                if (k - k1 < scrollX)
                {
                    scrollX = k - k1 < 0 ? 0 : k - k1;
                    host.getSliderViewGroup().scrollTo(scrollX, 0);
                }
            }
        } else
        if (i == 0)
        {
            // With no rows, each title is sized from its own text plus 30 and floored at
            // minColumnWidth, and columnWidths overrides both when set.
            TextView atextview1[] = host.getTitleViews();
            android.widget.LinearLayout.LayoutParams alayoutparams1[] = host.getColumnParams();
            for (int i2 = -1 + atextview1.length; i2 >= 0; i2--)
            {
                int j2 = 30 + (int)textPaint.measureText(atextview1[i2].getText().toString());
                if (j2 < minColumnWidth)
                    j2 = minColumnWidth;
                if (columnWidths != null)
                    j2 = ((Integer)columnWidths.get(i2)).intValue();
                alayoutparams1[i2].width = j2;
                atextview1[i2].setLayoutParams(alayoutparams1[i2]);
            }

        }
        // Containers recorded before the change are dropped; the base call notifies observers, and
        // the views rebound after that refill the list.
        scrolledViews.clear();
        super.notifyDataSetChanged();
    }

    public final void unregisterDataSetObserver(DataSetObserver dataset)
    {
        // A null observer is ignored instead of being passed to the base class.
        if (dataset != null)
            super.unregisterDataSetObserver(dataset);
    }


}
