/*
 * Builds a questionnaire list in which each row shows a question and a spinner of answers, and
 * writes the answer a user picks back into that row's map under selection. Each map must hold
 * question, an answers list of maps with a txt entry, and selection as an Integer. getView builds
 * the row layout in code the first time, attaches a ViewHolder as the row's tag, and on every call
 * sets a fresh SimpleAdapter and the stored selection on the spinner. It also tags the spinner
 * with its row position, which onItemSelected uses to find the map to update.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvoza.androidpad.R;

import java.util.List;
import java.util.Map;

/**
 * Data adapter for questions
 */
public final class QuestionAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {

	private Context context;
	private List items;

	public QuestionAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
	}
	
	public final int getCount() {
		int cnt = 0;
		if (this.items!= null) {
			cnt =  this.items.size();  
		} 
		return cnt;
	}
	
	public final Object getItem(int position) {
		// Returns the position as an Integer instead of the row map.
		return new Integer(position);
	}
	
	public final long getItemId(int position) {
		// All rows share id 0.
		return 0;
	}
	
	public final View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout toReturn = null;
		TextView questionView = null;
		Spinner answerSpinner = null;
		ImageView imageView = null;
		// A recycled RelativeLayout keeps its child views and holder, so only the data below is
		// rebound.
		if (convertView instanceof RelativeLayout) {
			toReturn = (RelativeLayout) convertView;
		} else {
			int vertMargin = 10;
			int horzMargin = 20;
			
			toReturn = new RelativeLayout(this.context);
			toReturn.setPadding(vertMargin, vertMargin, vertMargin, vertMargin);
			toReturn.setBackgroundResource(R.drawable.cell_bg);
			
			RelativeLayout.LayoutParams prm;
			
			// question view
			{
				prm = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT , 
						ViewGroup.LayoutParams.WRAP_CONTENT);
				prm.addRule(RelativeLayout.ALIGN_PARENT_LEFT  , RelativeLayout.TRUE);
				
				questionView = new TextView(this.context);
				questionView.setTextSize(17);
				questionView.setTextColor(0xFF686868);
				questionView.setPadding(20, 10, 10, 10);
				// Child ids are position*100 plus 1 to 4; for example, row 2 gives 201 for the
				// question, 202 for the divider, 203 for the spinner and 204 for the arrow. The
				// RelativeLayout rules below refer to these ids, so they must stay distinct within
				// a row.
				questionView.setId(position * 100 + 1);
				toReturn.addView(questionView, prm);
			}
			
			// divider line
			{
				// A one-pixel-high line placed under the question.
				prm = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT , 1);
				prm.addRule(RelativeLayout.BELOW , position * 100 + 1);
				
				FrameLayout divider = new FrameLayout(this.context);
				divider.setBackgroundColor(0x99636363);
				divider.setId(position * 100 + 2);
				toReturn.addView(divider, prm);
			}
			
			// imageView
			{
				prm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
				// The arrow sits at the right edge, below the divider.
				prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
				prm.addRule(RelativeLayout.BELOW , position * 100 + 2);
				prm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
				
				imageView = new ImageView(this.context);
				imageView.setImageResource(R.drawable.spinner_arrow);
				imageView.setPadding(vertMargin, vertMargin, horzMargin, vertMargin);
				imageView.setId(position * 100 + 4);
				toReturn.addView(imageView, prm);
			}
			
			// spinner
			{
				prm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
				prm.addRule(RelativeLayout.ALIGN_PARENT_LEFT  , RelativeLayout.TRUE);
				prm.addRule(RelativeLayout.BELOW       , position * 100 + 2);
				// LEFT_OF the arrow keeps the spinner from running under the arrow image.
				prm.addRule(RelativeLayout.LEFT_OF     , position * 100 + 4);
				prm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

				answerSpinner = new Spinner(this.context);
				// With no background, the separate arrow image is the visible drop-down cue.
				answerSpinner.setBackgroundDrawable(null);
				answerSpinner.setPadding(20, 10, 10, 10);

				answerSpinner.setId(position * 100 + 3);

				toReturn.addView(answerSpinner, prm);
			}
		}

		// bind data
		ViewHolder holder = (ViewHolder) toReturn.getTag();
		// Only a newly built row has no tag; on the recycled path the local view variables are
		// null, but the row already carries its holder.
		if (holder == null) {
			// The ViewHolder constructor wires the arrow click and the item-selected listener to
			// this adapter.
			holder = new ViewHolder(this, questionView, answerSpinner, imageView);
			toReturn.setTag(holder);
		}
		
		holder.questionView.setText(((Map) this.items.get(position)).get("question").toString());
		
		List answers = (List) ((Map) this.items.get(position)).get("answers");
		
		// A new adapter is built on each bind so that a recycled spinner shows this row's answers.
		SimpleAdapter sa = new SimpleAdapter(this.context , answers, 
                R.layout.simple_spinner_item_mutiline, new String[] {"txt"},  
                new int[] {android.R.id.text1} );
		sa.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_mutiline);
		holder.answerSpinner.setAdapter(sa);
		// The stored selection must be a valid index into answers.
		holder.answerSpinner.setSelection(((Integer) ((Map) this.items.get(position)).get("selection")).intValue());
		// The Integer tag tells onItemSelected which row this spinner belongs to.
		holder.answerSpinner.setTag(Integer.valueOf(position));
		
		return toReturn;
	}

	public final void onItemSelected(final AdapterView parent, final View view, final int position,
			final long id) {
		// Spinners without an Integer tag are ignored.
		if(parent.getTag() instanceof Integer){
			int parentPos = ((Integer) parent.getTag()).intValue();
			// Rebinding sets the spinner to the stored value, so a callback carrying that same
			// value stops here without writing or notifying.
			if (position != ((Integer)((Map) this.items.get(parentPos)).get("selection")).intValue()) {
				// 新选择不等于原来选择值的时候才更新
				((Map) this.items.get(parentPos)).put("selection", new Integer(position));
				
				// Redraws the list so the rows reflect the changed map.
				this.notifyDataSetChanged();
			}
		}
		
	}
	/**
	 * Nothing changes when the spinner has no selection.
	 */
	public final void onNothingSelected(final AdapterView parent) {
		
	}
	
}
