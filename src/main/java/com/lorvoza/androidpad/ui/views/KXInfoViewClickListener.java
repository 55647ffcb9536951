/*
 * On a click, finds the tab under the stored lift position. If it is not the current tab, the
 * listener sets the shared period code for it, asks the group view to refresh and marks it
 * selected. Only when a group view is set. The stored position is reset to -1 in every case.
 */
package com.lorvoza.androidpad.ui.views;

import android.view.View;

final class KXInfoViewClickListener implements View.OnClickListener
{
  final KXInfoView infoView;

  KXInfoViewClickListener(KXInfoView kxInfoView)
  {
    this.infoView = kxInfoView;
  }

  public final void onClick(View v) {
    for (int i = 0; i < 7; i++)   		
      if ((this.infoView.selectedIndex != i) && (this.infoView.groupView != null) && (this.infoView.tabRects[i] != null) && (this.infoView.tabRects[i].contains(this.infoView.downX, this.infoView.downY)))
      {
    		int periodType = KXInfoView.periodType;
    		if (i == 0)
    			periodType = 0x201;	// 日线
		else if (i == 1)
			periodType = 0x301;	// 周线
		else if (i == 2)
			periodType = 0x401;	// 月线
		else if (i == 3)
			periodType = 0x101;	// 5分
		else if (i == 4)
			periodType = 0x103;	// 15分
		else if (i == 5)
			periodType = 0x106;	// 30分
		else if (i == 6)
			periodType = 0x10C;	// 60分
    		
    		// The static code is set before notifyRefresh, so a refresh that reads it sees the new
    		// period.
    		KXInfoView.periodType = periodType;
    		
        this.infoView.groupView.notifyRefresh();
        this.infoView.selectedIndex = i;
        break;
      }

    this.infoView.downX = (this.infoView.downY = -1);
  }
}
