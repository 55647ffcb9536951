package com.lorvoza.androidpad.component.info;

import android.content.Context;

import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;

public final class MoneyTypeQuery extends QueryPanel {
	
	public MoneyTypeQuery(Context context, PageIntent intent) {
		super(context, intent);
		// The url ends in an empty moneytype value, so text appended later fills it.
		requestQuery = SessionState.buildRequestQuery(22) + "&moneytype=";
		setSecure(true);
	}
}
