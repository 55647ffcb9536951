/*
 * Passes a tap on the profile's open-account row to CustomerProfileView.openAccountBooking, which
 * starts OpenAccountBooking.
 */
package com.lorvoza.androidpad.ui;

import android.view.View;

final class OpenAccountListener
  implements View.OnClickListener
{
  final CustomerProfileView owner;

  OpenAccountListener(CustomerProfileView paramCustomerProfileView)
  {
    this.owner = paramCustomerProfileView;
  }

  @Override
  public final void onClick(View paramView)
  {
    CustomerProfileView.openAccountBooking(this.owner);
  }
}
