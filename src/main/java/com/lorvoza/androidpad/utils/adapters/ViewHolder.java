/*
 * Keeps the question, answer spinner and arrow views of one QuestionAdapter row. On construction
 * it makes a click on the arrow open the spinner, and it routes the spinner's selections to the
 * owning adapter.
 */
package com.lorvoza.androidpad.utils.adapters;

import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Holder of question list  view
 */
final class ViewHolder {
	final QuestionAdapter owner;
	TextView questionView;
	Spinner answerSpinner;
	ImageView arrowView;
	
	public ViewHolder(final QuestionAdapter owner,
			TextView questionView, Spinner answerSpinner,
			ImageView arrowView) {
		super();
		this.owner = owner;
		this.questionView = questionView;
		this.answerSpinner = answerSpinner;
		this.arrowView = arrowView;
		
		// Both views must be non-null, because they are dereferenced here.
		this.arrowView.setOnClickListener(new SpinnerClickListener(this));
		this.answerSpinner.setOnItemSelectedListener(owner);
	}

}
