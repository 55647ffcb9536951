/*
 * Fund list query panel whose requestQuery is replaced from a page config chosen in a dropdown of
 * titles, from text typed in the search box, or from a selection screen returned with request code
 * 19. Each replacement resets paging and starts loading. The left dropdown acts on the selected
 * row, reading its TradingCode to open a trade page, add a favorite or show news.
 */
package com.lorvoza.androidpad.ui.financialmgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.ConfirmListener;
import com.lorvoza.androidpad.component.info.QueryPanel;
import com.lorvoza.androidpad.component.popup.DropdownPopup;
import com.lorvoza.androidpad.component.popup.InputCallback;
import com.lorvoza.androidpad.component.popup.InputPopup;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.ui.BasicActivity;
import com.lorvoza.androidpad.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基金查询面板
 */
public final class FundQueryPanel extends QueryPanel implements
		AdapterView.OnItemClickListener, ConfirmListener,
		InputCallback {
	Button allButton;
	EditText searchInput;
	private List pageConfigs;
	private LinearLayout searchFrame2;
	/**
	 * Titles of every page config except the last, listed in the query-method dropdown; index i
	 * matches pageConfigs index i.
	 */
	List titles;

	/**
	 * requestQuery starts from the first page config's label, marked with curqry?, and the first load
	 * runs at once.
	 */
	public FundQueryPanel(Context context, PageIntent pageIntent) {
		super(context, pageIntent);
		this.searchFrame2 = ((LinearLayout) this.headerView
				.findViewById(R.id.SearchFrame));
		this.allButton = ((Button) this.headerView.findViewById(R.id.AllBtn));
		this.searchInput = ((EditText) this.headerView
				.findViewById(R.id.SearchStock));
		this.searchFrame2.setVisibility(0);
		this.allButton.setText(context
				.getString(R.string.btn_search_opt));
		this.allButton.setOnClickListener(new FundQueryAllClickListener(this));
		this.leftDropDown.setVisibility(0);
		this.leftDropDown.setText(context
				.getString(R.string.btn_choice));
		this.leftDropDown.setItemsArray(R.array.fund_options);
		this.leftDropDown.getListView().setOnItemClickListener(this);
		// 1 is InputType.TYPE_CLASS_TEXT and 3 is EditorInfo.IME_ACTION_SEARCH, the action id
		// FundSearchEditorListener waits for.
		this.searchInput.setInputType(1);
		this.searchInput.setImeOptions(3);
		this.searchInput.setOnEditorActionListener(new FundSearchEditorListener(
				this, context));
		this.searchInput.setOnFocusChangeListener(new FundSearchFocusListener(
				this, context));
		this.pageConfigs = StringUtils
				.toMapList(SessionState.networkConfig
						.findNode(pageIntent.kind));
		this.titles = new ArrayList();
		// The loop stops one short of the size, so with four configs only three titles appear.
		for (int i = 0; i < this.pageConfigs.size() - 1; ++i) {
			String str = (String) ((Map) this.pageConfigs.get(i))
					.get("title");
			this.titles.add(str);
		}
		resetPaging();
		this.requestQuery = ((PageIntent) ((Map) this.pageConfigs.get(0))
				.get("intent")).label;
		this.requestQuery = StringUtils.substringAfter(this.requestQuery,
				"curqry?");
		startLoading();
	}

	@Override
	public final boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Result 1 from FundQuerySelections carries the new query under p; any other result leaves
		// the list as it is.
		switch (requestCode) {
		case 19:
			if ((resultCode == 1) && (data != null)) {
				this.requestQuery = data.getExtras().getString("p");
				resetPaging();
				startLoading();
			}
			break;
		}
		return false;
	}

	@Override
	public final void onConfirm(List items) {
		DropdownPopup.getInstance().dismiss();
		int i = ((Integer) items.get(0)).intValue();
		if (i == 0) {
			resetPaging();
			this.requestQuery = ((PageIntent) ((Map) this.pageConfigs.get(0))
					.get("intent")).label;
			this.requestQuery = StringUtils.substringAfter(
					this.requestQuery, "curqry?");
			startLoading();
		} else {
			Intent intent = new Intent();
			intent.putExtra("u", this.callback.kind);
			intent.putExtra(BasicActivity.keyPrefix, i);
			intent.setClass(this.context, FundQuerySelections.class);
			((MainFrame) this.context).setPageListener(this);
			((MainFrame) this.context).startActivityForResult(intent, 19);
		}
	}

	@Override
	public final void onConfirm() {
		this.requestQuery = "tc_mfuncno=3504&tc_sfuncno=4&tacode="
				+ this.searchInput.getText().toString() + "&style=&status=&ofname=&ofcode=";
		resetPaging();
		startLoading();
		InputPopup.getInstance().hide();
	}

	@Override
	public final void onItemClick(AdapterView parent,
			View view, int position, long id) {
		this.leftDropDown.dismissPopup();
		String str = "";
		if ((this.records != null)
				&& (this.records.getRowCount() > this.selectedRow)) {
			this.records.moveTo(this.selectedRow);
			str = this.records.getString("TradingCode");
		}

		switch (position) {
		case 0:
			if (SessionState.tradeState != null) {
				int row = this.selectedRow;
				SessionState.tradeState.showPageWithText(0, str);
			}
			break;
		case 1:
			if (SessionState.tradeState != null) {
				int row = this.selectedRow;
				SessionState.tradeState.showPageWithText(1, str);
			}
			break;
		case 2:
			if (!str.equals("")) {
				SessionState.addFavoriteFund(this.context, str);
				SessionState.getMainView().startLoading();
			}
			break;
		case 3:
			if (!str.equals("")) {
				Intent intent = new Intent();
				intent.putExtra(BasicActivity.keyPrefix, str);
				intent.setClass(this.context, FundNewsActivity.class);
				this.context.startActivity(intent);
			}
		}
	}

}
