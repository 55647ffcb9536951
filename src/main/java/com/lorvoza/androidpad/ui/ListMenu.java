/*
 * Shows one level of the shared SessionState.networkConfig menu tree as a tappable list and
 * launches the intent stored with each row. buildItems turns the children of a menu node into maps
 * with "title" and "intent" keys, loadItems binds them to the ListView through a SimpleAdapter,
 * and onItemClick reads the intent back from the clicked row. onResponseText merges
 * server-supplied rows into the same tree under the current node and then posts message 6 to
 * uiHandler; refreshView rebuilds the list from the tree. When the menu title is one of two fixed
 * titles, a header bar shows the logged-in account, and onResume keeps it current.
 */
package com.lorvoza.androidpad.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.base.menu.MenuNode;
import com.base.menu.MenuTree;
import com.base.model.menu.MenuItem;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.data.LocalDb;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单列表
 * 
 */
public class ListMenu extends BasicActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Set in onCreate from the node for initialMode, and empty when there is none; it decides
	 * whether the account header bar is added and updated.
	 */
	String menuTitle = ""; // 当前菜单标题
	/**
	 * Row maps with "title" and "intent" keys, used as the backing data of the list adapter.
	 */
	private List items;

	/**
	 * 选中的Intent对象
	 */
	private static Intent selectedIntent = null;
	private ListView listView;

	private TextView userInfoView;

	private Button switchButton;
	/**
	 * True when loadItems produced at least one row; onCreate uses it to decide needsLoad.
	 */
	private boolean hasItems = false;
	/**
	 * Looks only at the direct children of the tree root and returns the id of the first child
	 * whose title equals menuName. Returns -1 when the root is missing or nothing matches.
	 */
	private static int findItemId(String menuName) {
		MenuTree networkConfig = SessionState.networkConfig;
		MenuNode root = networkConfig.getRoot();
		if (root == null)
			return -1;

		MenuNode child = root.child;

		for (; child != null; child = child.next) {
			if (((MenuItem) child.item).title.equals(menuName))
				return child.id;
		}
		return -1;
	}

	/**
	 * Returns a new list for every call, empty when node is null or has no children, so callers
	 * never get null.
	 */
	private List buildItems(MenuNode node) {
		List items = new ArrayList();
		MenuNode child = node == null ? null : node.child;
		if (child == null)
			return items;
		for (; child != null; child = child.next) {
			MenuItem action = (MenuItem) child.item;
			Intent i;
			
			// Both title lookups rescan the root for every child. For the stock news menu, each
			// intent opens "newscontent" with the stock name added to the title and the stock code
			// passed twice, as stockcode and stkcode.
			if (initialMode == ListMenu.findItemId("个股资讯")) {
				String stockname = ResponseParser.getParam(requestData, "stockname");
				String stockcode = ResponseParser.getParam(requestData, "stockcode");
				int isForm = ResponseParser.getIntParam(requestData, "isform",1);
				// Example: title "Quotes", stockname "ABC", stockcode "000001", isform 1 and
				// params "p=1" give the title "Quotes(ABC)" and the params
				// "isform=1&stockcode=000001&p=1&stkcode=000001".
				i = SessionState.buildIntent("newscontent", child.id,
					action.title+ "(" + stockname + ")", "isform=" + isForm +"&stockcode=" + stockcode +"&"+ action.params +"&stkcode=" + stockcode, this);
			} else if (initialMode == ListMenu.findItemId("基金资讯")) {
				String ofcode=ResponseParser.getParam(requestData, "ofcode");
				i = SessionState.buildIntent("newscontent", child.id,
					action.title, action.params+"&ofcode="+ofcode, this);
			} else {
				// Other menus launch the item's own action with its own params, and the parent
				// node is passed along.
				i = SessionState.createLaunchIntent(action.action, child.id, action.title,
					action.params, this, node);
			}
		
	
			
			HashMap<String, Object> item = new HashMap<String, Object>();
			
			// The adapter shows "title" in TextView01, and onItemClick launches "intent".
			item.put("title", ((MenuItem) child.item).title);
			item.put("intent", i);
			items.add(item);
		}
		
		return items;
	}

	/**
	 * Builds rows from the node for mode rather than initialMode and always replaces the adapter.
	 * Returns true only when there is at least one row.
	 */
	private boolean loadItems() {
		MenuTree network = SessionState.networkConfig;
		List items = buildItems(network.findNode(mode));

		if (items != null) {
			this.items = items;
			listView.setAdapter(new SimpleAdapter(this, this.items,
					R.layout.popupmenuitem, new String[] { "title" },
					new int[] { R.id.TextView01 }));

			return items.size() > 0;
		}

		return false;
	}

	/**
	 * Replaces the server-supplied children of the current node with the rows in responseData,
	 * then signals the UI handler even when no node is found.
	 */
	@Override
	public final void onResponseText(byte[] responseData,
			boolean errorinformation, String description) {
		MenuTree network = SessionState.networkConfig;
		MenuNode selected = network.findNode(mode);

		if (selected != null) {
			int selectedId = selected.id;
			int insertPos = -1;
			// Computed from the tree size before any removal, so new ids sit above the existing
			// ones. Example: 10 nodes give base 12, so row id 3 becomes node 15 and parent id 1
			// becomes 13.
			int base = network.size() + 2;

			MenuItem action = (MenuItem) selected.item;

			// The flag is only ORed in here and never cleared, so after calls made both with and
			// without fund accounts, both 0x2000 and 0x1000 can be set.
			if (SessionState.hasFunds())
				action.flags |= 0x2000;
			else
				action.flags |= 0x1000;

			MenuNode child = selected.child;

			// Removes the rows that an earlier response added. The walk moves to child.next before
			// removeAt so that it continues from the next sibling.
			for (; child != null;) {
				MenuItem item = (MenuItem) child.item;

				if ((item.flags & 0x100) == 0x100) {
					int index = network.indexOf(child.id);
					child = child.next;
					network.removeAt(index);
				} else {
					// Keeps the tree index of the first child that survives, where new top-level
					// rows will be inserted.
					insertPos = insertPos < 0 ? network.indexOf(child.id)
							: insertPos;
					child = child.next;
				}
			}
			// If no child survives, the insertion starts at the selected node's own index.
			if (insertPos == -1)
				insertPos = network.indexOf(selectedId);

			ResponseData data = new ResponseData(responseData);

			if (!data.hasError()) {
				if (data.getRowCount() > 0) {
					data.moveToFirst();
					while (!data.isAfterLast()) {
						MenuItem item = new MenuItem();
						int itemId = data.getInt(0);
						int parentId = data.getInt(1);

						item.title = data.getString(2);
						System.out.println(itemId + "  " + parentId + "  "+ data.getString(2));
						String accessPath = data.getString(3);
						// Example: "query?a=1&b=2" gives action "query" and params "a=1&b=2"; a
						// path with no "?" keeps the whole path as the action and gives empty
						// params.
						int delimiterPos = accessPath.indexOf("?");

						item.action = delimiterPos == -1 ? accessPath
								: accessPath.substring(0, delimiterPos);
						item.params = delimiterPos == -1 ? ""
								: accessPath.substring(delimiterPos + 1);
						item.code = data.getString(4);
						// Bit 0x100 marks the row as server-supplied, which is how the next
						// response finds and removes it.
						item.flags = 0x100 | data.getInt(5);

						// A negative parent makes the row a direct child of the selected node at
						// insertPos. Any other parent is an id from this same response, offset by
						// base.
						if (parentId < 0)
							network.addItem(insertPos, base + itemId,
									selectedId, item);
						else
							network.addItem((base + itemId),
									(parentId + base), item);

						// Incremented after every row, including child rows, so the rows keep the
						// order of the response.
						if (insertPos >= 0)
							++insertPos;
						data.next();
					}
				}
			}
			// Runs even when the reply had an error or no rows, after the old server rows have
			// already been removed.
			network.build(null);
		}
		uiHandler.sendEmptyMessage(6);
	}

	@Override
	protected final void refreshView() {
		this.hasItems = loadItems();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton checkedRadioButton = (RadioButton) group
				.findViewById(checkedId);
		CharSequence fundLabel = checkedRadioButton.getText();
		CharSequence[] labels = SessionState.getFundLabels();

		// The last matching label wins; with no match selectedIndex keeps its old value. bankListReply
		// is cleared on every change, matched or not.
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equals(fundLabel)) {
				this.selectedIndex = i;
			}
		}
		SessionState.bankListReply = null;
	}
	
	/**
	 * Index into SessionState.getFundLabels() of the checked radio label; it starts at 0.
	 */
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The field is static, so it is reset here to keep a selection from an earlier instance
		// from lingering.
		selectedIntent = null;
		listView = new ListView(this);

		super.initWithContent(savedInstanceState, listView);

		// When no node is found, menuTitle stays empty and buildItems(null) gives an empty list.
		if (initialMode!=0) {
			MenuNode node= SessionState.networkConfig.findNode(initialMode);
			MenuItem action = null;
			
			if (node!= null)
				action=(MenuItem) node.item;
		
				menuTitle = action == null ? "" : action.title;
				items = buildItems(node);
			
			listView.setAdapter(new SimpleAdapter(this, items,
					R.layout.popupmenuitem, new String[] { "title" },
					new int[] { R.id.TextView01 }));
			listView.setTextFilterEnabled(true);
		}
	
		this.listView.setLayoutAnimation(AppHelper.createLayoutAnimation(1));
		this.listView.setOnItemClickListener(this);

		// Rebuilds from the node for mode and replaces any adapter set above.
		this.hasItems = loadItems();

		if (this.hasItems) {
			this.needsLoad = false;

			// Clearing isEnabled consumes the flag, so only the first menu that sees it sets
			// needsLoad.
			if (SessionState.hasFunds() && SessionState.isEnabled == true) {
				this.needsLoad = true;
				SessionState.isEnabled = false;
			}
		}
		// 顶栏
		if ("理财专区".equals(menuTitle) || "在线交易".equals(menuTitle)) {
			// userInfoView and switchButton are assigned only here, for these two titles; onResume
			// checks the same titles before it touches them.
			LayoutInflater mInflater = this.getLayoutInflater();
			View view = mInflater.inflate(R.layout.userstatusbar, null);
			this.userInfoView = (TextView) view.findViewById(R.id.TextView02);
			this.switchButton = (Button) view.findViewById(R.id.Button01);
			// Above the items, and not an item itself.
			listView.addHeaderView(view, null, false);
			if (SessionState.getFundList().size() <= 0) {
				this.switchButton.setText("登录");
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		// getItemAtPosition on the ListView itself counts the header row, so index lines up with
		// the row maps.
		selectedIntent = (Intent) ((Map) listView.getItemAtPosition(index))
				.get("intent");
		// 当前版本号
		if ("bbxx".equals(selectedIntent.getStringExtra("a"))) {
			// Setting 12 holds the installed version string, which the "update" branch also
			// compares.
			showToast("当前版本号:"
					+ LocalDb.getSetting(12));
			return;
		}else if("mainurl".equals(selectedIntent.getStringExtra("a"))){
			Uri uri = Uri.parse("http://www.broker.example/mstock/index.htm");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			return;
		}	
		if ("update".equals(selectedIntent.getStringExtra("a"))) {
			try {
				String svnVersion = LorvozaLogon.latestVersion;
				String currentVersion = LocalDb.getSetting(12);
				// compareTo returns 0 only for equal strings, so any difference from the stored
				// version, older or newer, opens the update link.
				if (svnVersion.compareTo(currentVersion) == 0) {
					showToast("您已是最新版本！");
					return;
				}
				String updatePath = AppHelper.getUpdatePath();

				// An empty or null update path falls back to the built-in download address.
				if (updatePath == null || updatePath.equals("")) {
					updatePath = "http://www3.broker.example/soft/brokerAndroid.apk";
				}
				Intent it = new Intent(Intent.ACTION_VIEW,
						Uri.parse(updatePath));
				startActivity(it);
				return;
			} catch (Exception e) {
				// After the toast, control falls through to the "l" checks below instead of
				// returning.
				showToast("打开升级网址失败！");
			}
		}





		// An "l" of "-1" logs out by clearing lists, fund records and bankListReply. An "l" of "1" with
		// no fund account opens trade login with request code 11 instead of the target.
		if ("-1".equals(selectedIntent.getExtras().getString("l"))) {
			if (!SessionState.hasFunds()) {
				showToastRes(R.string.trade_not_login);
			} else {
				SessionState.clearAllLists();
				SessionState.setFundRecords(null);
				SessionState.bankListReply = null;

				this.userInfoView.setText("当前没有登录帐号");
				this.switchButton.setText("登录");

				showToastRes(R.string.trade_logout_success);
			}

		} else {
			if ("1".equals(selectedIntent.getExtras().getString("l"))
					&& !SessionState.hasFunds()) {
				startActivityForResult(SessionState.buildIntent("tradelogin", 0,
						"交易登录", "", this), 11);
			} else {
				this.startActivity(selectedIntent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if ("在线交易".equals(menuTitle) || "理财专区".equals(menuTitle)) {
			// The button reads "切换" when fund accounts exist and "登录" otherwise.
			if (SessionState.getFundList().size() > 0) {
				this.switchButton.setText("切换");
			} else {
				this.switchButton.setText("登录");
			}
		
			// Shows the customer name and fund id from the current fund records, or a no-account
			// message when there are none.
			if (SessionState.getFundRecords() != null) {
				
				ResponseData records = SessionState
						.getFundRecords();
				this.userInfoView.setText((CharSequence) (records
						.getString("custname")
						+ " "
						+ records.getString("fundid")));
			} else {
				this.userInfoView.setText("当前没有登录帐号");

			}
		}
	}

}
