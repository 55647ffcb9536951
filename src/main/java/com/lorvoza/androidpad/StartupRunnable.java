/*
 * Posted by loadIfNeeded to show the main menu at startup. It dismisses the menu and shows it
 * again so it opens fresh, unless the launch came from a push.
 */
package com.lorvoza.androidpad;

final class StartupRunnable implements Runnable {
	
	final MainFrame activity;
	
	StartupRunnable(MainFrame mainFrame){
		this.activity = mainFrame;
	}
	
	@Override
	public final void run() {
	    if (!activity.openedFromPush)
        {
            com.lorvoza.androidpad.component.popup.MainMenuPopup.getInstance().dismiss();
            com.lorvoza.androidpad.component.popup.MainMenuPopup.getInstance().show(activity, activity.rootFrame);
        }
    }
}
