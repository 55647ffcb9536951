/*
 * Handles WatchList's parsed responses on the thread whose Looper it was built on, reading the
 * request handle from msg.what minus 100.
 */
package com.lorvoza.androidpad.data;

import android.os.Handler;
import android.os.Message;

import com.base.protocol.ResponseData;
import com.lorvoza.androidpad.component.RefreshScheduler;
import com.lorvoza.androidpad.utils.ColumnConfig;

final class WatchListHandler extends Handler {
	final WatchList owner;

	WatchListHandler(WatchList watchList) {
		super();
		this.owner = watchList;
	}

	@Override
	public final void handleMessage(Message msg) {
		// While ColumnConfig.loaded is true, each message is dropped before the base handler runs.
		if (ColumnConfig.loaded) {
			return;
		}
		if (msg.what >= 100) {
			int i = msg.what - 100;
			ResponseData[] response = (ResponseData[]) msg.obj;
			// Handle 1 with result "1" clears the loaded flag, and RefreshScheduler.refreshAll
			// runs only when tradeStatus is 0.
			if (i == 1) {
				ResponseData res = response[0];
				res.moveTo(0);
				String result = res.getString("result");
				if (result.equals("1")) {
					WatchList.getInstance(this.owner.context).setLoaded(false);
					if (SessionState.tradeStatus == 0) {
						RefreshScheduler.getInstance();
						RefreshScheduler.refreshAll();
					}
				}
			}
		}
		super.handleMessage(msg);
	}
}
