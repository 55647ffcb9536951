/*
 * Builds the settings screen by inflating settingslayout into the container. Unless the intent
 * kind is 0, it then stacks VersionUpdatePage, TrafficPanel and PreferencePage into SettingsFrame
 * in that order.
 */
package com.lorvoza.androidpad.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.PreferencePage;
import com.lorvoza.androidpad.ui.TrafficPanel;
import com.lorvoza.androidpad.ui.VersionUpdatePage;

public final class SettingsPage extends BasePage {
	private LinearLayout settingsFrame;
	
	public SettingsPage(ViewGroup paramViewGroup, Context paramContext, PageIntent paramPageIntent) {
		super(paramViewGroup, paramContext, paramPageIntent);
	}

	public final BasePage show(int paramInt) {
		View localView = LayoutInflater.from(this.context).inflate(R.layout.settingslayout, null);
		this.container.addView(localView, new FrameLayout.LayoutParams(-1, -1));
		this.settingsFrame = ((LinearLayout) localView.findViewById(R.id.SettingsFrame));
		int i = this.intent.kind;
		// Kind 0 returns with SettingsFrame still empty.
		if (i == 0)
			return this;
		SessionState.networkConfig.findNode(i);
		// Each panel is created with a null PageIntent and added without explicit layout
		// parameters.
		BaseView localVersionUpdatePage = new VersionUpdatePage(this
				.context, null);
		this.settingsFrame.addView(localVersionUpdatePage.getRootView());
		BaseView localTrafficPanel = new TrafficPanel(this.context,
				null);
		this.settingsFrame.addView(localTrafficPanel.getRootView());
		BaseView localPreferencePage = new PreferencePage(this.context, null);
		this.settingsFrame.addView(localPreferencePage.getRootView());

		return this;
	}

}
