/*
 * Builds three activities that no other screen starts, runs each through setup and makes it
 * visible, and checks that the content frame holds exactly one child, that is, that each activity
 * set its layout.
 */
package com.gardeto.hangyuntong.pages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens that nothing opens are in the manifest and show their layouts. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

	@Test
	public void theyOpenWithTheirLayouts() {
		// The simple name is the assertion message, so a failure names the activity.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(UpdateActivity.class, UserInputActivity.class, SelectMapPKGActivity.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().visible().get();
			assertEquals(screen.getSimpleName(), 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		}
	}
}
