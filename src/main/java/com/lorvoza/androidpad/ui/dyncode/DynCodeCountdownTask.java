/*
 * Counts down once a second: it parses the number shown in countdownText, shows one less, and
 * reposts tickTask after 1000 ms. When the count reaches 0 it removes pending posts and calls
 * finish. For example, "1" becomes "0" and then finishes.
 */
package com.lorvoza.androidpad.ui.dyncode;

final class DynCodeCountdownTask implements Runnable {
	final DynamicTimer timer;

    DynCodeCountdownTask (DynamicTimer timer) {
		this.timer = timer;
	}

	@Override
    public final void run() {
		int val = Integer.parseInt(timer.countdownText.getText().toString());
		val--;
		timer.countdownText.setText(String.valueOf(val));
		if (val > 0) {
			timer.handler.postDelayed(timer.tickTask, 1000L);
		} else {
			timer.handler.removeCallbacks(timer.tickTask);
			timer.finish();
		}
    }
}
