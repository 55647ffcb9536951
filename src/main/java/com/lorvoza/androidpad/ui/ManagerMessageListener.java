/*
 * Opens SendMessageToManager with the manager's phone as extra "p", read from
 * CustomerProfileView's manager phone field at tap time.
 */
package com.lorvoza.androidpad.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ManagerMessageListener
  implements View.OnClickListener
{
  final CustomerProfileView owner;
  private final Context context;

  ManagerMessageListener(CustomerProfileView paramCustomerProfileView, Context paramContext)
  {
    this.owner = paramCustomerProfileView;
    this.context = paramContext;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    // The number comes from the view's text, so it is whatever handleMessageResult last wrote
    // there.
    localIntent.putExtra("p", this.owner.managerTelView.getText().toString());
    localIntent.setClass(this.context, SendMessageToManager.class);
    this.context.startActivity(localIntent);
  }
}
