/*
 * Shows a three-wheel picker of sector groups, sectors and ranking order, and passes the confirmed
 * choice to a SectorQueryListener. Group tabs come from the network configuration node named by
 * the page intent, and a global-index entry is appended after the group titles. setUpWheels must
 * run first to build dataGroups. Choosing a group either fills the sector wheel locally or
 * restarts the request, and the reply in onResponseData refills the sector lists. onConfirm reads
 * the three wheel positions, calls the listener with query type 3, 4 or 5, and sets the frame's
 * menu title.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;

import com.base.menu.MenuNode;
import com.lorvoza.androidpad.MainFrame;
import com.lorvoza.androidpad.R;
import com.lorvoza.androidpad.component.ConfirmListener;
import com.lorvoza.androidpad.component.CommunicationView;
import com.lorvoza.androidpad.component.ScrollListener;
import com.lorvoza.androidpad.component.WheelDialog;
import com.lorvoza.androidpad.data.SessionState;
import com.lorvoza.androidpad.model.PageIntent;
import com.lorvoza.androidpad.utils.StringUtils;
import com.base.protocol.ResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 板块行情类
 */
public final class MarketSectorPage extends CommunicationView implements
		ConfirmListener, ScrollListener {
	private List tabs; // 分组信息
	private List titles; // 显示分组信息
	private List sectorLabels; // 显示板块名称
	private List dataGroups; // 滚轮数据
	private List rankNames; // 显示排序方式
	/**
	 * Code of the first group tab, queried by onConfirm when no sectors have been loaded.
	 */
	private String sectorParam;
	/**
	 * onConfirm calls this without a null check, so setCallback has to run before the first
	 * confirm.
	 */
	private SectorQueryListener callback2;
	private WheelDialog spinnerView;
	private int selectedTab; // 选择分组信息
	private List indexItems; // 全球指数信息

	/**
	 * 板块代码组 板块名称组
	 */
	private List sectorCodes = new ArrayList();
	private List sectorNames = new ArrayList();

	/**
	 * 构造器
	 */
	public MarketSectorPage(Context context, PageIntent intent) {
		super(context, intent);
		initTabs(intent.kind);

		this.spinnerView = new WheelDialog(context);
		// The dialog's root view becomes this page's content, so the page is the wheel picker
		// itself.
		this.setContentView(this.spinnerView.getRootView());

		this.stopAutoRefresh();
	}

	/**
	 * 初始化选项卡
	 */
	private void initTabs(int groupId) {
		tabs = new ArrayList();
		titles = new ArrayList();
		sectorLabels = new ArrayList();
		rankNames = new ArrayList();

		// A groupId of 0 leaves tabs empty; otherwise each map in the list carries a "title" and
		// an "intent" entry.
		if (groupId != 0) {
			this.tabs = StringUtils.toMapList(SessionState.networkConfig.findNode(groupId));
		}
		for (int i = 0; i < this.tabs.size(); ++i) {
			String title = (String) ((Map) this.tabs.get(i)).get("title");
			this.titles.add(title);
		}
		// The global index title goes after all group titles, so its wheel position equals the
		// number of groups.
		this.titles.add(this.context.getString(R.string.global_index));
		this.sectorLabels.add(this.context.getString(R.string.default_sector));
		this.rankNames = StringUtils.toList(this.context.getResources()
				.getStringArray(R.array.sector_rank_oper));

		// sectorParam drops the first character of the first tab's intent label; for example, a
		// label "Xabc" gives "abc".
		PageIntent defaultParam = (PageIntent) ((Map) this.tabs.get(0))
				.get("intent");
		this.sectorParam = defaultParam.label
				.substring(1, defaultParam.label.length());
	}

	/**
	 * 返回当前选择的
	 */
	@Override
	public final Object getRequestData() {
		// Returns the selected tab's label without its first character, derived the same way as
		// sectorParam, or null when there are no tabs.
		int position = this.selectedTab;
		String sectorCode = null;
		if ((this.tabs != null) && (this.tabs.size() > 0)) {
			PageIntent pageParam = (PageIntent) ((Map) this.tabs.get(position))
					.get("intent");
			sectorCode = pageParam.label.substring(1, pageParam.label.length());
		}
		return sectorCode;
	}

	/**
	 * 选择指数
	 */
	@Override
	public final void onSelected(int position) {
		// dataGroups is built in setUpWheels, which must run before this is called.
		this.selectedTab = position;

		/**
		 * 默认选择
		 */
		if (this.selectedTab == 0) {
			// Position 0 resets the sector wheel to the single default placeholder and empties the
			// code and name lists, so onConfirm falls back to sectorParam.
			this.sectorLabels.clear();
			this.sectorCodes.clear();
			this.sectorNames.clear();
			this.sectorLabels.add(this.context
					.getString(R.string.default_sector));
			// Slot 1 of dataGroups is the sector wheel; replacing it in place keeps the group and
			// rank wheels at slots 0 and 2.
			this.dataGroups.remove(1);
			this.dataGroups.add(1, this.sectorLabels);
			// Text size is 22 divided by the font scale; a scale of 1.1 gives 20.
			this.spinnerView.refreshWheel(22.0F / SessionState.fontScale);
		}

		/**
		 * 选择指数
		 */
		else if (this.selectedTab == 4) {
			// Position 4 fills the sector wheel from the global index menu entries instead of
			// making a request; indexItems keeps their maps so onConfirm can read each entry's
			// intent at the same position.
			this.sectorLabels.clear();
			MenuNode menuNode = StringUtils.findMenuNode(this.context
					.getString(R.string.global_index));
			if (menuNode != null) {
				this.indexItems = StringUtils.toMapList(menuNode);
			}
			for (int i = 0; i < this.indexItems.size(); ++i) {
				Object label = ((Map) this.indexItems.get(i)).get("title");
				this.sectorLabels.add(label.toString());
			}
			this.dataGroups.remove(1);
			this.dataGroups.add(1, this.sectorLabels);
			this.spinnerView.refreshWheel(22.0F / SessionState.fontScale);
		} else {
			// Any other group makes a new request; getRequestData supplies that group's code, and
			// the reply arrives in onResponseData.
			restartRequest();
		}
	}

	/**
	 * 业务请求，并处理其返回数据
	 */
	@Override
	protected final void onResponseData(ResponseData response, boolean isRefresh) {
		// All lists are rebuilt from scratch, so sectors from a previous group never mix with the
		// new ones.
		this.dataGroups.clear();
		this.sectorLabels.clear();
		this.sectorNames.clear();
		this.sectorCodes.clear();

		if (response != null) {
			response.moveToFirst();
			while (!response.isAfterLast()) {
				// Column 0 is the sector code, column 1 its name and column 2 the text shown on
				// the wheel; the three lists stay parallel by index.
				String sectorCode = response.getString(0);
				String sectorName = response.getString(1);
				String fieldValue = response.getString(2);

				this.sectorCodes.add(sectorCode);
				this.sectorNames.add(sectorName);
				this.sectorLabels.add(fieldValue);

				response.next();
			}
		}
		// An empty or null reply still leaves one placeholder row, so the wheel is never empty;
		// sectorCodes stays empty in that case, which sends onConfirm down its default branch.
		if (this.sectorLabels.size() == 0) {
			this.sectorLabels.add(this.context
					.getString(R.string.default_sector));
		}
		// Wheel order is groups, sectors, ranking, matching setUpWheels.
		this.dataGroups.add(this.titles);
		this.dataGroups.add(this.sectorLabels);
		this.dataGroups.add(this.rankNames);

		this.spinnerView.refreshWheel(22.0F / SessionState.fontScale);
	}

	public final void setCallback(SectorQueryListener sectorQueryListener) {
		this.callback2 = sectorQueryListener;
	}

	/**
	 * 确认选择后，按所选项发起查询并更新菜单标题
	 */
	@Override
	public final void onConfirm(List positionArgs) {
		if (positionArgs.size() > 0) {
			// Positions are group, sector and rank; rank position 1 gives direction -1 and any
			// other gives 1.
			int direction = ((Integer) positionArgs.get(2)).intValue() == 1 ? -1
					: 1;
			// In the global index group, entry 2 is queried with type 4 and its bare code, and
			// every other entry with type 3 and a fixed field list appended; for example,
			// positions [4, 0, 1] use indexItems entry 0, direction -1 and type 3.
			if (((Integer) positionArgs.get(0)).intValue() == 4) {
				PageIntent pageParam = (PageIntent) ((Map) this.indexItems
						.get(((Integer) positionArgs.get(1)).intValue()))
						.get("intent");
				String fieldOrder = pageParam.label.substring(1,
						pageParam.label.length());
				if (((Integer) positionArgs.get(1)).intValue() == 2) {
					this.callback2.query(fieldOrder, "", "", direction, 4);
				} else {
					fieldOrder = fieldOrder
							+ "&field=3|4|11|13|14|15|16|17|18|21|50|70|1|7|6|27|30|26|22|20|1|2";
					this.callback2.query(fieldOrder, "", "", direction, 3);
				}
				((MainFrame) this.context)
						.setMenuText(this.context.getResources().getString(
								R.string.global_index)
								+ "-"
								+ (String) this.sectorLabels.get(((Integer) positionArgs
										.get(1)).intValue()));
			} else {
				int splitSector = ((Integer) positionArgs.get(1)).intValue();
				// No loaded sectors means the wheel holds only the placeholder, so the first
				// group's code in sectorParam is queried and the default sector name goes in the
				// title.
				if ((this.sectorCodes.size() == 0)
						&& (this.sectorNames.size() == 0)) {
					this.callback2.query(this.sectorParam, "", "", direction, 5);
					((MainFrame) this.context).setMenuText(this.context
							.getResources().getString(R.string.market_sector)
							+ "-"
							+ this.context.getResources().getString(
									R.string.default_sector));
				} else {
					// Otherwise the sector at the chosen position is passed by code and name, with
					// an empty parameter string.
					this.callback2.query("", (String) this.sectorCodes
							.get(splitSector), (String) this.sectorNames
							.get(splitSector), direction, 5);
					((MainFrame) this.context).setMenuText(this.context
							.getResources().getString(R.string.market_sector)
							+ "-"
							+ (String) this.sectorLabels.get(splitSector));
				}
			}
		}
	}

	/**
	 * 初始化界面
	 */
	public final void setUpWheels() {
		// Must run before onSelected or onResponseData, which both write to dataGroups.
		this.dataGroups = new ArrayList();

		// Builds the three wheels from the lists as they stand after initTabs: group titles, the
		// default sector placeholder and the ranking names.
		this.dataGroups.add(this.titles);
		this.dataGroups.add(this.sectorLabels);
		this.dataGroups.add(this.rankNames);

		this.spinnerView.setHeader(this.context
				.getString(R.string.sector_header));
		this.spinnerView.setData(this.dataGroups);
		this.spinnerView.setConfirmListener(this);
		this.spinnerView.setScrollListener(this);
		this.spinnerView.buildWheels(21, 22.0F / SessionState.fontScale);

		// Measuring with zero specs, which are UNSPECIFIED in both dimensions, lets the root view
		// work out its natural size.
		this.spinnerView.getRootView().measure(0, 0);
	}
}
