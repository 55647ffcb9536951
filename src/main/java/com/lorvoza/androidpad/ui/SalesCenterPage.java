/*
 * Lets the user pick organisations from a fetched list into a saved list and mark one saved entry
 * as current. getRequestData supplies fixed function parameters, and onResponseData fills orgList
 * with name and code maps shown in the multiple-choice list. The add and delete buttons move
 * entries into or out of selectedList, and each change rewrites the encrypted, comma-joined codes
 * and names. The constructor reloads the saved list and checks the entry matching the current
 * settings; tapping a saved entry stores it as current through sendItem.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.SettingsCipher;
import com.lorvoza.androidpad.model.PageIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 营业部选择
 */
public final class SalesCenterPage extends CommunicationView
		implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Saved organisations as maps with "code" and "name"; this same list object backs
	 * selectedAdapter, so it is changed in place and never replaced.
	 */
	private List selectedList;
	private List orgList;
	private SimpleAdapter selectedAdapter;
	private SimpleAdapter orgAdapter;
	private ListView selectedListView;
	private ListView orgListView;
	private final String funcParams = "tc_mfuncno=501&tc_sfuncno=17";
	private final String addTag = "add";
	private final String delTag = "del";

	/**
	 * 构造函数 生成布局
	 */
	public SalesCenterPage(Context context, PageIntent param) {
		super(context, R.layout.salescenter, param);
		orgListView = (ListView) this.findView(R.id.listView1);
		selectedListView = (ListView) this.findView(R.id.listView2);
		Button addTo = (Button) this.findView(R.id.button1);
		Button delFrom = (Button) this.findView(R.id.button2);
		this.orgList = new ArrayList();
		this.selectedList = loadSavedOrgs();
		this.orgAdapter = new SimpleAdapter(context, this.orgList, android.R.layout.simple_list_item_multiple_choice, new String[] { "name" }, new int[] { android.R.id.text1 });
		this.selectedAdapter = new SimpleAdapter(context, this.selectedList, android.R.layout.simple_list_item_single_choice,
				new String[] { "name" }, new int[] { android.R.id.text1 });
		this.orgListView.setAdapter(this.orgAdapter);
		this.orgListView.setItemsCanFocus(false);
		// Mode 2 is multiple choice for the fetched list; mode 1 below is single choice for the
		// saved list.
		this.orgListView.setChoiceMode(2);
		this.selectedListView.setAdapter(this.selectedAdapter);
		this.selectedListView.setItemsCanFocus(false);
		this.selectedListView.setChoiceMode(1);
		this.selectedListView.setOnItemClickListener(this);

		// Settings 14 and 15 are the indices sendItem writes for the current code and name; the
		// matching saved row is checked.
		String orgCode = SettingsCipher.decrypt(LocalDb.getSetting(14));
		String orgName = SettingsCipher.decrypt(LocalDb.getSetting(15));
		selectMatching(orgCode, orgName, selectedList, selectedListView);

		addTo.setTag("add");
		delFrom.setTag("del");
		addTo.setOnClickListener(this);
		delFrom.setOnClickListener(this);
	}

	/**
	 * 返回功能号
	 */
	@Override
	public final Object getRequestData() {
		return funcParams;
	}

	/**
	 * 业务请求，并处理其返回数据
	 */
	@Override
	protected final void onResponseData(ResponseData resp, boolean showProgress) {
		this.orgList.clear();
		// On error the list stays empty and only the message is logged; either way the adapter is
		// told to redraw.
		if (!resp.hasError()) {
			resp.moveToFirst();
			while (!resp.isAfterLast()) {
				Map qfieldMap = new HashMap();
				qfieldMap.put("name", resp.getString("org_name"));
				qfieldMap.put("code", resp.getString("org_code"));
				this.orgList.add(qfieldMap);

				resp.next();
			}
		} else {
			SessionState.debugLog(resp.getErrorMessage());
		}
		this.orgAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据指定的编号和名称选择选项
	 */
	private static void selectMatching(String code, String name, List list,
			AdapterView target) {
		// Matching uses Map.equals, so an entry matches only when it holds exactly these two keys
		// with equal values; a saved entry missing a key never matches, and only the first match
		// is checked.
		Map qfieldMap = new HashMap();
		qfieldMap.put("code", code);
		qfieldMap.put("name", name);

		for (int i = 0; i < list.size(); ++i) {
			if (qfieldMap.equals(list.get(i))) {
				// A ListView gets the row checked so the single-choice list shows it; other
				// adapter views only move their selection.
				if ((target instanceof ListView)) {
					((ListView) target).setItemChecked(i, true);
				} else {
					target.setSelection(i);
				}
				break;
			}
		}
	}

	/**
	 * 事件处理： 保存已选择的营业部编号和名称，多个以逗号分隔
	 */
	public static void saveSelection(List selectedList) {
		String keysCode = "";
		String keysName = "";

		// Codes and names are joined in the same order; for example, entries A1/X and B2/Y give
		// "A1,B2" and "X,Y", and a comma goes in only once the string is non-empty.
		for (int i = 0; i < selectedList.size(); ++i) {
			Map sId = (Map) selectedList.get(i);
			if (keysCode.length() > 0) {
				keysCode = keysCode + ",";
			}
			keysCode = keysCode + (String) sId.get("code");

			if (keysName.length() > 0) {
				keysName = keysName + ",";
			}
			keysName = keysName + (String) sId.get("name");
		}
		// A failure to store is only logged, so callers cannot tell whether the save worked.
		try {
			SessionState.getPreferences().setSetting(28,
					SettingsCipher.encrypt(keysCode));
			SessionState.getPreferences().setSetting(27,
					SettingsCipher.encrypt(keysName));
		} catch (Exception ee) {
			SessionState.debugLog(ee.getMessage());
		}
	}

	/**
	 * 事件处理：将某营业部的编号和名称放入当前数据区中，用于其他界面查询之用
	 */
	public static void sendItem(Map itemMap) {
		SessionState.getPreferences().setSetting(14, SettingsCipher.encrypt((String) itemMap.get("code")));
		SessionState.getPreferences().setSetting(15, SettingsCipher.encrypt((String) itemMap.get("name")));
	}

	/**
	 * 读取已保存的营业部编号和名称列表
	 */
	public static List loadSavedOrgs() {
		List progressList = new ArrayList();
		String keysCode = SettingsCipher.decrypt(LocalDb.getSetting(28));
		String keysName = SettingsCipher.decrypt(LocalDb.getSetting(27));

		/**
		 * 当未取得编号时
		 */
		if ((keysCode == null) || (keysCode.trim().equals(""))) {
			return progressList;
		}

		String[] arrayCode = ResponseParser.split(keysCode, ",");
		String[] arrayName = ResponseParser.split(keysName, ",");

		// Codes and names are paired by position; an empty part leaves its key out of the map,
		// which affects matching in selectMatching and in contains.
		for (int i = 0; i < arrayCode.length; ++i) {
			Map qfieldMap = new HashMap();
			if (!"".equals(arrayCode[i])) {
				qfieldMap.put("code", arrayCode[i]);
			}
			if (!"".equals(arrayName[i])) {
				qfieldMap.put("name", arrayName[i]);
			}
			progressList.add(qfieldMap);
		}
		return progressList;
	}

	@Override
	public final void onClick(View view) {
		String tag = (String) view.getTag();

		/**
		 * 点击添加按钮后
		 */
		if ("add".equals(tag)) {
			// SimpleAdapter reports each row's position as its id, so the ids index orgList
			// directly.
			long[] selitems = this.orgListView.getCheckItemIds();
			if ((selitems != null) && (selitems.length > 0)) {
				for (long selitem : selitems) {
					Map posItem = (Map) this.orgList.get((int)selitem);
					// contains uses Map equality, so an organisation already saved with the same
					// code and name is not added twice.
					if (!this.selectedList.contains(posItem)) {
						this.selectedList.add(posItem);
					}
				}
				this.selectedAdapter.notifyDataSetChanged();
				saveSelection(this.selectedList);
				// Clearing the checks after saving lets the next add start from an empty choice.
				this.orgListView.clearChoices();
			}
		}

		/**
		 * 点击删除按钮后
		 */
		else if ("del".equals(tag)) {
			// getCheckedItemPosition gives -1 when nothing is checked, which the range test
			// rejects.
			int position = this.selectedListView.getCheckedItemPosition();
			if ((position >= 0) && (position < this.selectedList.size())) {
				this.selectedList.remove(position);
				this.selectedAdapter.notifyDataSetChanged();
				saveSelection(this.selectedList);
			}
		}
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public final void onItemClick(AdapterView adam, View view, int position, long viewId) {
		// The row id from SimpleAdapter equals the position, so it picks the tapped saved entry.
		sendItem((Map) this.selectedList.get((int)viewId));
	}
}
