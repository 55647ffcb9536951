/*
 * Shows list rows whose title wraps onto a second line when wider than a given pixel width, with a
 * gray detail string on the right below it. Rows are RelativeLayouts built in code, with their
 * three TextViews cached in a WrappedTextHolder tag. Titles are split by measuring with a
 * TextPaint taken from a TextView set up in the constructor. Rows whose "id" is in
 * SessionState.selectedStocks get gray titles; setSelectedPosition adds the row's id to that
 * shared set and redraws, so a row once selected stays gray after another is selected.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.SessionState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: WrappedTextAdapter <br/>
 * Description: 用于标题可折行显示的列表 <br/>
 */
public final class WrappedTextAdapter extends BaseAdapter {

	private Context context;
	private List items;
	/**
	 * Measures at 19 / fontScale, the size set on the temporary TextView in the constructor.
	 */
	private TextPaint paint;
	private int maxWidth;
	/**
	 * Starts at 0 by Java's field default, so the first row is highlighted until another is
	 * selected.
	 */
	private int selectedPosition;


	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param items 数据列表
	 * @param width 文本宽度
	 */
	public WrappedTextAdapter(Context context, List items, int width) {
		this.context = context;
		this.items = items;

		// Like ListMenuAdapter, this pads the caller's list to 11 rows; the blank maps carry no
		// "id", so selecting one records null in selectedStocks.
		if (this.items.size() < 10) { // 不足10个要填充空行
			for (int n = 10 - this.items.size(); n >= 0; n--) {
				Map item = new HashMap();
				item.put("text1", " ");
				item.put("text2", " ");
				this.items.add(item);
			}
		}

		TextView tv = new TextView(context);
		tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		tv.setTextSize(19f / SessionState.fontScale);
		this.paint = tv.getPaint();
		this.maxWidth = width;
	}


	/**
	 * 设置选中项
	 * 
	 * @param position
	 */
	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
		// The item must hold an Integer under "id", or this cast fails.
		Map item = (Map) items.get(position);
		Integer id = (Integer) item.get("id");
		// The contains check keeps each id in the shared list only once.
		if (!SessionState.selectedStocks.contains(id)) {
			SessionState.selectedStocks.add(id);
		}

		notifyDataSetChanged();
	}


	@Override
	public final int getCount() {
		return (items != null) ? items.size() : 0;
	}


	@Override
	public final Object getItem(int position) {
		return ((items != null) && (items.size() > 0)) ? items.get(position) : null;
	}


	@Override
	public final long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView firstLine = null;
		TextView secondLine = null;
		TextView detailText = null;

		RelativeLayout layout = null;
		// Any view that is not a RelativeLayout is rebuilt from scratch; a RelativeLayout is
		// reused with the holder from its tag.
		if (!(convertView instanceof RelativeLayout)) {
			layout = new RelativeLayout(context);
			layout.setPadding(10, 10, 10, 10);

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, turning the rule on.
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

			firstLine = new TextView(context);
			firstLine.setTextSize(20f / SessionState.fontScale);
			firstLine.setSingleLine(true);
			// Ids derive from the position the row was built for, e.g. position 2 gives 201 and
			// 203; the rules below anchor to them.
			firstLine.setId(position * 100 + 1);
			layout.addView(firstLine, rl);

			rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			// The detail text sits under the first line on the right.
			rl.addRule(RelativeLayout.BELOW, position * 100 + 1);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

			detailText = new TextView(context);
			detailText.setTextSize(16f / SessionState.fontScale);
			detailText.setPadding(10, 0, 0, 0);
			detailText.setSingleLine(true);
			detailText.setId(position * 100 + 3);
			layout.addView(detailText, rl);

			rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			rl.addRule(RelativeLayout.BELOW, position * 100 + 1);
			// The second line fills the space left of the detail text and is ellipsized at its
			// end.
			rl.addRule(RelativeLayout.LEFT_OF, position * 100 + 3);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

			secondLine = new TextView(context);
			secondLine.setTextSize(20f / SessionState.fontScale);
			secondLine.setSingleLine(true);
			secondLine.setEllipsize(TextUtils.TruncateAt.END);
			layout.addView(secondLine, rl);
		}
		else {
			layout = (RelativeLayout) convertView;
		}

		WrappedTextHolder holder = (WrappedTextHolder) layout.getTag();
		if (holder == null) {
			holder = new WrappedTextHolder(this, firstLine, secondLine, detailText);
			layout.setTag(holder);
		}

		if (this.selectedPosition == position) {
			layout.setBackgroundResource(R.drawable.rowselectedbg);
		}
		else {
			layout.setBackgroundColor(Color.BLACK);
		}

		// 如果该项已经被选中过，则标题颜色变灰
		int color = Color.WHITE;
		Map item = (Map) items.get(position);
		Integer id = (Integer) item.get("id");
		// Gray marks rows whose id was selected earlier through setSelectedPosition.
		if (SessionState.selectedStocks.contains(id)) {
			color = Color.GRAY;
		}

		String text1 = ((Map) items.get(position)).get("text1").toString();
		String first = text1;
		String second = "";

		// 得到 text1 的宽度，超出一行宽度时拆成两行
		int width = (int) this.paint.measureText(text1);
		if (width > this.maxWidth) {
			// n is the number of lines the text would need, rounded up; e.g. width 500 and
			// maxWidth 200 give 2 with remainder 100, so n becomes 3.
			int n = width / this.maxWidth;
			if ((width % this.maxWidth) != 0) {
				n++;
			}

			int len = text1.length();
			// Starting guess in characters: a 30-character title over 3 lines gives 10.
			n = len / n;

			// Grows n while the prefix still fits; since the whole text was measured wider than
			// maxWidth, the loop stops by the time n reaches the full length.
			for (int pos = (int) this.paint.measureText(text1.substring(0, n)); pos <= this.maxWidth; pos = (int) this.paint.measureText(text1.substring(0, n))) {
				n++;
			}

			// Steps back from the first prefix that overflowed to the last count tried before it.
			n--;
			if (n > len) {
				n = len;
			}

			if (n == len) {
				first = text1;
				second = "";
			}
			else {
				first = text1.substring(0, n);
				// The rest goes to the second line, which is single-line and ellipsized, so text
				// beyond two lines is cut with an ellipsis.
				second = text1.substring(n);
			}
		}

		holder.firstLine.setText(first);
		holder.firstLine.setTextColor(color);
		holder.secondLine.setText(second);
		holder.secondLine.setTextColor(color);
		// Each map must hold a non-null "text2", since toString is called on it.
		holder.detailText.setText(((Map) items.get(position)).get("text2").toString());
		holder.detailText.setTextColor(Color.GRAY);

		return layout;
	}

}
