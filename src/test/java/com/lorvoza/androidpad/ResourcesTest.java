/*
 * Looks up every layout id on R.layout by reflection and inflates each one under the app theme,
 * collecting every failure so a single run reports all broken layouts together.
 */
package com.lorvoza.androidpad;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout of R inflates with the app's theme, its custom views included.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void everyLayoutInflates() throws Exception {
		// The wrapper applies AppTheme, so theme attributes that the layouts reference resolve
		// against it.
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		List<String> broken = new ArrayList<String>();
		for (Field field : R.layout.class.getFields()) {
			try {
				// Each layout gets a fresh parent, so its root's layout params apply and no views
				// build up from one layout to the next.
				inflater.inflate(field.getInt(null), new FrameLayout(context), true);
			} catch (Exception e) {
				// The cause is preferred when there is one, since it names the error beneath the
				// inflation failure.
				broken.add(field.getName() + ": " + (e.getCause() != null ? e.getCause() : e));
			}
		}
		// Comparing with an empty list puts every broken layout's name and error in the failure
		// message.
		assertEquals(new ArrayList<String>(), broken);
	}
}
