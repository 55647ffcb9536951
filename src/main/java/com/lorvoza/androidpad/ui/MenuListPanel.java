/*
 * Displays one node of the shared menu tree in SessionState.networkConfig as a ListView and opens
 * the entry the user picks. setCallback turns a node's children into title/intent maps held in
 * items. When the node has no children, setCallback instead loads the node's params from the
 * server, and onResponseData adds the returned rows to the tree as new nodes before rebuilding
 * items. A pick flows through selectItem, which may first send the user to trade login and resume
 * in handleActivityResult. It then reaches openSelectedItem, which hands the entry to a listener,
 * to parentView, or to a FrameLayout given through setContainer. The tree is shared and changed in
 * place.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.base.model.menu.MenuItem;
import com.base.protocol.ResponseData;
import com.base.protocol.ResponseParser;
import com.base.menu.MenuNode;
import com.base.menu.MenuTree;
import com.lorvoza.androidpad.component.ActivityResultListener;
import com.lorvoza.androidpad.component.BaseView;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.data.ViewFactory;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.util.AppHelper;
import com.lorvoza.androidpad.utils.adapters.ListMenuAdapter;
import com.lorvoza.androidpad.utils.adapters.MenuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuListPanel extends CommunicationView implements
		AdapterView.OnItemClickListener, ActivityResultListener {
	private ListView listView;

	/**
	 * Position last passed to selectItem; getSelectedIndex returns it.
	 */
	private int selectedIndex;

	/**
	 * Intent of the entry last picked; openSelectedItem acts on it, including after the user
	 * returns from trade login.
	 */
	private PageIntent selectedItem;

	/**
	 * When set, receives picked entries instead of parentView loading them, unless the entry opens
	 * as a category.
	 */
	private ItemSelectListener selectionListener;

	/**
	 * Target for opened pages when there is no parentView; set through setContainer.
	 */
	private FrameLayout frame;

	/**
	 * Rows shown in the list, each a map with 'title' holding the entry's group and 'intent'
	 * holding its PageIntent. They are built by setCallback, and package access lets
	 * ListAnimationListener check their size.
	 */
	List items;

	public MenuListPanel(Context paramContext, PageIntent paramPageIntent) {
		super(paramContext, paramPageIntent);
		this.listView = new ListView(paramContext);
		this.listView.setBackgroundColor(Color.argb(204, 38, 35, 25));
		setContentView(this.listView);
		this.selectedIndex = 0;
		// A null or empty label calls hideProgress at once.
		if ((paramPageIntent.label == null)
				|| ("".equals(paramPageIntent.label)))
			hideProgress();
		MenuNode menuNode;
		// The intent's kind is the id of the menu node to show; a kind of 0 builds no items and
		// sets no adapter.
		this.requestType = paramPageIntent.kind;
		if (this.requestType != 0) {
			menuNode = SessionState.networkConfig.findNode(this.requestType);
			this.items = setCallback(menuNode);
			// The 'ggzx' key picks MenuAdapter and every other key picks ListMenuAdapter.
			// showItems and selectItem repeat this same test when they create or cast the adapter,
			// so the three must stay in step.
			if (paramPageIntent.key.equals("ggzx")) {
				this.listView.setAdapter(new MenuAdapter(paramContext,
						this.items, "title", false));// 个股资讯目录
			} else
				this.listView.setAdapter(new ListMenuAdapter(paramContext,
						this.items, "title"));// 目录结构
			this.listView.setTextFilterEnabled(true);
		}
		this.listView.setCacheColorHint(0);
		// When the layout animation ends, ListAnimationListener selects the first row.
		this.listView.setLayoutAnimation(AppHelper.createLayoutAnimation(0));
		this.listView
				.setLayoutAnimationListener(new ListAnimationListener(this));

		this.listView.setOnItemClickListener(this);

	}

	/**
	 * Builds the list rows for a node from its children, in sibling order. With no children, it
	 * stores the node's params as requestQuery and calls startLoading instead, returning a list
	 * that holds at most the gesture entry; onResponseData later adds children and calls this
	 * again.
	 */
	private List setCallback(MenuNode node) {
		ArrayList item = new ArrayList();
		MenuItem menuItem = (MenuItem) node.item;
		// A node titled '设置帮助' gets an extra gesture-setting entry ahead of its children.
		if ("设置帮助".equals(menuItem.title))
			addItem(item, ViewFactory.createBean("gesturesetting", -1, "手势命令设置",
					""));
		MenuNode child = node.child;
		if (child != null) {
			for (child = node.child; child != null; child = child.next) {
				menuItem = (MenuItem) child.item;
				PageIntent bean;
				// Stock news: the child query carries the stock code from requestQuery, with any leading
				// '?' removed. Example: '?type=1' with stockcode 000001 and isform defaulting to 1
				// gives 'isform=1&stockcode=000001&type=1&stkcode=000001'.
				if (requestType == findFuncIndex("个股资讯")) {
					String code = ResponseParser.getParam(this.requestQuery,
							"stockcode");
					String str = menuItem.params;
					if (menuItem.params.startsWith("?"))
						str = str.substring(1, str.length());
					int i = ResponseParser.getIntParam(this.requestQuery, "isform", 1);
					String param = "isform=" + i + "&" + "stockcode" + "=" + code + "&" + str
							+ "&" + "stkcode" + "=" + code;
					bean = ViewFactory.createBean("newscontent", child.id,
							menuItem.title, param);
				} else if (requestType == findFuncIndex("基金资讯")) {
					String str = ResponseParser.getParam(this.requestQuery,
							"ofcode");
					String param = menuItem.params + "&" + "ofcode" + "=" + str;
					bean = ViewFactory.createBean("newscontent", child.id,
							menuItem.title, param);
				} else {
					// Other children become intents built from their action and params. A child
					// that has children of its own gets its id as string extra '1', which
					// openSelectedItem reads to open it as a category.
					bean = ViewFactory.createBeanFromMenu(menuItem.action,
							child.id, menuItem.title, menuItem.params, node);

					if (child.child != null)
						bean.putExtra("1", String.valueOf(child.id));
				}
				// Entries whose group is '信息快线' are left out of the list.
				if (!bean.group.equals("信息快线"))
					addItem(item, bean);
			}
		} else {
			this.setRequestQuery(menuItem.params);
			startLoading();
		}
		return item;
	}

	/**
	 * The adapters show each row by the 'title' key, which holds the PageIntent's group.
	 */
	private static void addItem(List paramList, PageIntent paramPageIntent) {
		HashMap localHashMap = new HashMap();
		localHashMap.put("title", paramPageIntent.group);
		localHashMap.put("intent", paramPageIntent);
		paramList.add(localHashMap);
	}

	/**
	 * Returns the id of the first top-level child of the tree root whose title equals the argument
	 * exactly. It returns -1 when no child matches or the root is null; deeper levels are not
	 * searched.
	 */
	public static int findFuncIndex(String paramString) {
		MenuTree mMenuTree = SessionState.networkConfig;
		MenuNode rootNode = mMenuTree.getRoot();
		if (rootNode != null) {
			for (MenuNode child = rootNode.child; child != null; child = child.next) {
				MenuItem item = (MenuItem) child.item;
				if (item.title.equals(paramString)) {
					return child.id;
				}
			}
		}
		return -1;
	}

	/**
	 * Opens selectedItem in one of two ways. With a parentView, the intent goes to that parent.
	 * Without one, the contents of frame are replaced by a new view built by ViewFactory. Nothing
	 * happens when no item is selected or when neither target is set.
	 */
	private void openSelectedItem() {
		if (this.selectedItem != null) {
			if (this.parentView != null) {
				// 0 is View.VISIBLE.
				this.parentView.getRootView().setVisibility(0);
				boolean bool = (this.selectedItem.label != null)
						|| (!("".equals(this.selectedItem.label)));
				if (bool) {
					// An entry with extra "1" only opens as a category, and only in a NewsListPanel;
					// the listener and the load path are skipped.
					if ((this.selectedItem.extras != null)
							&& (this.selectedItem.extras.get("1") != null)) {
						Object obj = this.selectedItem.extras.get("1");
						if (obj != null) {
							// The extra holds the child's id as a decimal string, as stored by
							// setCallback.
							int i = Integer
									.parseInt((String) this.selectedItem.extras
											.get("1"));
							if ((this.parentView instanceof NewsListPanel)) {
								((NewsListPanel) this.parentView)
										.setRequestTag(this.selectedItem.group);
								((NewsListPanel) this.parentView)
										.openCategory(i);
							}

						}
					} else if (this.selectionListener != null) {
						this.selectionListener
								.onItemSelected(this.selectedItem);
					} else {
						// The item becomes parentView's callback, its group the request tag, and
						// its label the query of the load that follows.
						this.parentView.setCallback(this.selectedItem);
						this.parentView.setRequestTag(this.selectedItem.group);
						this.parentView.setRequestQuery(this.selectedItem.label);
						this.parentView.startLoading();
					}
					// After any of the three branches above, a NewsListPanel parent hides its
					// return button.
					if ((this.parentView instanceof NewsListPanel))
						((NewsListPanel) this.parentView).hideReturnButton();
				}
			} else if (this.frame != null) {
				// The frame holds one page at a time, and the new view fills it; -1 is
				// MATCH_PARENT.
				this.frame.removeAllViews();
				BaseView localView = ViewFactory.createView(
						this.selectedItem, this.context);
				this.frame.addView(localView.getRootView(),
						new FrameLayout.LayoutParams(-1, -1));
				if (localView instanceof CommunicationView) {
					CommunicationView localCommunicationView = (CommunicationView) localView;
					// Only refreshable pages are started. A page that is already finished starts
					// auto-refresh when SessionState.lastStock is '1', and every other refreshable
					// page starts a normal load. Non-refreshable views are added but not started.
					if (localCommunicationView.isRefreshable()) {
						if ((localCommunicationView.isFinished())
								&& ("1".equals(SessionState.lastStock)))
							localCommunicationView.startAutoRefresh();
						else
							localCommunicationView.startLoading();

					}
				}
			}
		}
	}

	/**
	 * Rebuilds items from the tree and sets a new adapter for them. A value of 0 does nothing.
	 */
	public final void reloadMenu(int paramInt) {
		if (paramInt != 0) {
			// The node is looked up again by requestType because the tree may have changed; a
			// childless node makes setCallback start a new load.
			this.items = setCallback(SessionState.networkConfig
					.findNode(this.requestType));
			showItems();
		}
	}

	/**
	 * Sets a new adapter for items: a MenuAdapter for "ggzx", else a ListMenuAdapter.
	 */
	private void showItems() {
		if (this.callback.key.equals("ggzx"))
			this.listView.setAdapter(new MenuAdapter(this.context,
					this.items, "title", false));
		else
			this.listView.setAdapter(new ListMenuAdapter(this.context,
					this.items, "title"));
	}

	/**
	 * frame is read by openSelectedItem only when parentView is null.
	 */
	public final void setContainer(FrameLayout paramFrameLayout) {
		this.frame = paramFrameLayout;
	}

	/**
	 * Merges a server reply into the menu tree under the node for requestType, then rebuilds the
	 * list. Children flagged 0x100 by an earlier reply are removed first. New rows are then
	 * inserted from where the first remaining child stood, or from the node itself, and the tree
	 * is rebuilt.
	 */
	@Override
	protected final void onResponseData(ResponseData paramResponseData,
			boolean paramBoolean) {
		MenuTree mMenuTree = SessionState.networkConfig;
		MenuNode node = mMenuTree.findNode(this.requestType);
		if (node != null) {
			int id = node.id;
			// Server keys and parent keys are shifted by the tree's size plus 2 to form node ids.
			// With 40 nodes the offset is 42, so key 5 becomes id 47 and parent 3 maps to id 45.
			int offset = mMenuTree.size() + 2;
			int position = -1;
			MenuItem menuItem = (MenuItem) node.item;
			// The node's flags get bit 8192 when SessionState.hasFunds() is true and bit 4096
			// otherwise; the bits are ORed in, not replaced.
			if (SessionState.hasFunds()) {
				menuItem.flags |= 8192;
			} else {
				menuItem.flags |= 4096;
			}

			// entries flagged 0x100 came from an earlier response and are dropped
			node = node.child;
			while (node != null) {
				menuItem = (MenuItem) node.item;
				if ((menuItem.flags & 0x100) == 256) {
					int index = mMenuTree.indexOf(node.id);
					// The next link is taken before removeAt, so the walk does not touch the
					// removed node afterwards.
					node = node.next;
					mMenuTree.removeAt(index);
				} else {
					// position records the tree index of the first child that is kept.
					position = position < 0 ? mMenuTree.indexOf(node.id) : position;
					node = node.next;
				}
			}

			// With no child kept, position falls back to the node's own index.
			if (position == -1) {
				position = mMenuTree.indexOf(id);
			}

			// Rows are read only when the reply has no error and at least one row. Removals still
			// stand, and the tree is rebuilt either way.
			if (!paramResponseData.hasError() && paramResponseData.getRowCount() > 0) {
				paramResponseData.moveToFirst();
				while (!paramResponseData.isAfterLast()) {
					menuItem = new MenuItem();
					int key = paramResponseData.getInt(0);
					int parent = paramResponseData.getInt(1);
					menuItem.title = paramResponseData.getString(2);
					System.out.println(new StringBuilder(String
							.valueOf(key))
							.append("  ")
							.append(parent)
							.append("  ")
							.append(paramResponseData.getString(2))
							.toString());
					String str = paramResponseData.getString(3);
					// Column 3 is split at its first '?', so 'news?id=3' gives action 'news' and
					// params 'id=3'. Without a '?', the whole text is the action and the params
					// are empty.
					int i = str.indexOf("?");
					menuItem.action = ((i == -1) ? str : str.substring(0, i));
					menuItem.params = ((i == -1) ? "" : str
							.substring(i + 1));
					menuItem.code = paramResponseData.getString(4);
					// Bit 256 (0x100) marks the node as added from a reply, so the next reply
					// removes it.
					menuItem.flags = (paramResponseData.getInt(5) | 256);
					int nodeId = key + offset;
					// A negative parent places the row directly under the current node at the
					// running position; any other parent is shifted by offset like the key.
					if (parent < 0) {
						mMenuTree.addItem(position, nodeId, id, menuItem);
					} else {
						mMenuTree.addItem(nodeId, parent + offset, menuItem);
					}
					// position moves on by one after each row, top-level or not, so top-level rows
					// keep their reply order.
					position = position >= 0 ? position + 1 : position;
					paramResponseData.next();
				}
			}
			mMenuTree.build(null);
		}

		MenuNode current = SessionState.networkConfig
				.findNode(this.requestType);
		// Items are replaced only when the node now has children; otherwise the old items and
		// adapter stay. The child check also keeps setCallback from starting another load for a
		// still-childless node.
		List list = ((current != null) && (current.child != null)) ? setCallback(current)
				: null;
		if (list != null) {
			this.items = list;
			showItems();
			this.listView.setCacheColorHint(0);
			list.size();
		}
	}

	public final void setSelectionListener(
			ItemSelectListener paramItemSelectListener) {
		this.selectionListener = paramItemSelectListener;
	}

	/**
	 * Resumes a pick after trade login. For request code 11, the stored selectedItem opens only if
	 * SessionState.hasFunds() now holds; otherwise a short toast is shown. The result code and
	 * intent are ignored, and false is always returned.
	 */
	@Override
	public final boolean handleActivityResult(int paramInt1, int paramInt2,
			Intent paramIntent) {
		switch (paramInt1) {
		default:
			break;
		case 11: // '\013'
			if (SessionState.hasFunds())
				openSelectedItem();
			else
				Toast.makeText(this.context, "登录取消", 0).show();
		}
		return false;
	}

	/**
	 * Marks row paramInt as selected in the adapter, stores its intent, then opens it unless trade
	 * login is needed first. An empty list does nothing.
	 */
	protected final void selectItem(int paramInt) {
		if (this.listView.getCount() <= 0)
			return;
		this.selectedIndex = paramInt;
		// The cast must match the adapter type chosen by the same 'ggzx' test in the constructor
		// and showItems.
		if (this.callback.key.equals("ggzx"))
			((MenuAdapter) this.listView.getAdapter())
					.setSelectedPosition(paramInt);
		else
			((ListMenuAdapter) this.listView.getAdapter())
					.setSelectedPosition(paramInt);
		// paramInt must be a valid index into items, and its map's 'intent' is the PageIntent
		// stored by addItem.
		this.selectedItem = (PageIntent) ((Map) this.items.get(paramInt))
				.get("intent");
		// The entry opens at once unless its extras have 'l' equal to '1' and
		// SessionState.hasFunds() is false.
		if ((SessionState.hasFunds())
				|| (this.selectedItem == null)
				|| (this.selectedItem.extras == null)
				|| (!("1".equals(this.selectedItem.extras.getString("l"))))) {
			openSelectedItem();
			return;
		}
		// Only a BasicActivity context can launch trade login. This panel is registered as page
		// listener first, so handleActivityResult receives request code 11. Any other context
		// leaves the pick unopened.
		if ((this.context instanceof BasicActivity)) {
			Intent intent = SessionState.buildIntent("tradelogin", 0, "交易登录",
					"", this.context);
			if ((this.context instanceof BasicActivity))
				((BasicActivity) this.context).setPageListener(this);
			((BasicActivity) this.context)
					.startActivityForResult(intent, 11);
			return;
		}
	}

	/**
	 * A tap goes through selectItem, the same path as the automatic first-row selection.
	 */
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int index, long id) {
		selectItem(index);
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
}
