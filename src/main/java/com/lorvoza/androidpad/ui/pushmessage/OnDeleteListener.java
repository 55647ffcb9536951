/*
 * Callback for confirmed row deletions, receiving group and child positions.
 */
package com.lorvoza.androidpad.ui.pushmessage;

public interface OnDeleteListener {
	//在CustExpandableListView中使用，点击了确认删除后调用此方法，参数分别是group和child的位置
	void onDelete(int groupPosition, int childPosition);
}
