/*
 * Timer task that, when it fires, opens the LockScreen activity through the stored context, but
 * only while a lock timer exists and fund records are loaded.
 */
package com.lorvoza.androidpad.data;

import android.content.Context;
import android.content.Intent;

import com.lorvoza.androidpad.ui.LockScreen;

import java.util.TimerTask;

final class LockScreenTask extends TimerTask {
   Context context;

   public LockScreenTask(Context context) {
      this.context = context;
   }

   @Override
   public final void run() {
      // These checks repeat those in SessionState.scheduleLock because state may change during the
      // delay; after logout fundRecords is null, so nothing opens.
      if(SessionState.lockTimer != null && SessionState.getFundRecords() != null && SessionState.hasFunds()) {
         if(SessionState.getPreferences().getSetting(39).equals("1") && !SessionState.getPreferences().getSetting(38).equals("0")) {
            Intent intent = new Intent();
            intent.setClass(this.context, LockScreen.class);
            this.context.startActivity(intent);
         }
      }

   }
}
