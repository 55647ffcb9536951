package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The home page button of VersionUpdatePage: opens the broker's home page in a viewer, the address
 * that the "mainurl" menu item of ListMenu opens.
 */
final class MainPageClickListener implements View.OnClickListener {
	final VersionUpdatePage page;
	private final Context context;

	MainPageClickListener(VersionUpdatePage page, Context context) {
		this.page = page;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("http://www.broker.example/mstock/index.htm");
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
