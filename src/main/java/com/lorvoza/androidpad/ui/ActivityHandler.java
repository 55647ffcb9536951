package com.lorvoza.androidpad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvoza.androidpad.MainFrame;

/**
 * BasicActivity's uiHandler. Messages 1 and 2 come from sendPageParams (text from the resource
 * msgId, or given in msgVal) and -2 from handleMessageParams: act 1 opens MainFrame and act 3
 * the registration notes, for result reqCode; any other act shows the message dialog -2 titled
 * titId. 4 and 5 hide and show the title progress bar, 6 calls refreshView, 98 onPageReady, and
 * 100 plus n hands msg.obj to onPostResult(n, obj).
 */
final class ActivityHandler extends Handler {
	final BasicActivity activity;

	ActivityHandler(BasicActivity basicActivity) {
		activity = basicActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case -2:
		case 1:
		case 2:
			int act = data.getInt("act");
			String text = msg.what == 1 ? activity.getString(data.getInt("msgId")) : data.getString("msgVal");
			if (act == 1 || act == 3) {
				activity.showToast(text);
				Intent intent = new Intent(activity, act == 1 ? MainFrame.class : RegisterNoteActivity.class);
				activity.startActivityForResult(intent, data.getInt("reqCode"));
			} else {
				activity.dialogAction = act;
				activity.showMessage(data.getInt("titId"), text);
			}
			break;
		case 4:
		case 5:
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(msg.what == 5 ? View.VISIBLE : View.INVISIBLE);
			}
			break;
		case 6:
			activity.refreshView();
			break;
		case 98:
			activity.onPageReady();
			break;
		default:
			if (msg.what >= 100) {
				activity.onPostResult(msg.what - 100, msg.obj);
			}
			break;
		}
	}
}
