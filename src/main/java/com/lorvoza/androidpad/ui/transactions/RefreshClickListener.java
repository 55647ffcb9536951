/*
 * Makes the AssetsInfoPage send its request again through sendRequest each time the bound view is
 * clicked.
 */
package com.lorvoza.androidpad.ui.transactions;

import android.view.View;

final class RefreshClickListener
  implements View.OnClickListener
{
  final AssetsInfoPage page;

  RefreshClickListener(AssetsInfoPage paramAssetsInfoPage)
  {
    this.page = paramAssetsInfoPage;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.page.sendRequest();
  }
}
