package com.gardeto.hangyuntong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.gardeto.hangyuntong.map.advert.WebAdvertActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program as a user does on a new phone, under Robolectric, against the stand-in servers
 * (stubs/servers.sh): the launcher, the adverts, the first-run guide, the start page, the login
 * page (chuan01 / 123456), then the map. Prints each screen that it goes through.
 *
 *     stubs/servers.sh run mvn -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	private static Activity show(Class<? extends Activity> screen) {
		System.out.println("screen: " + screen.getSimpleName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup().visible();
		return controller.get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> next(Activity from, long ms) throws Exception {
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, ms);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened no other screen");
		}
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	@Test
	public void start() throws Exception {
		final Activity splash = show(WebAdvertActivity.class);
		final ViewPager adverts = (ViewPager) splash.findViewById(R.id.advert_view_pager);
		// the adverts, when the server has new ones: the user swipes past the last one
		TestSupport.waitFor(() -> adverts.getAdapter() != null || shadowOf(splash).peekNextStartedActivity() != null, 15000);
		if (adverts.getAdapter() != null) {
			TestSupport.waitFor(() -> false, 2000);			// the other images arrive
			System.out.println("  adverts: " + adverts.getAdapter().getCount());
			for (int i = 0; i < adverts.getAdapter().getCount() + 1 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
				TestSupport.swipeLeft(adverts);
			}
		}
		Activity screen = show(next(splash, 15000));	// the guide on the first start: three pages
		ViewPager guide = (ViewPager) screen.findViewById(R.id.viewpager);
		TestSupport.swipeLeft(guide);
		TestSupport.swipeLeft(guide);
		System.out.println("  guide page: " + (guide.getCurrentItem() + 1));
		screen.findViewById(R.id.button).performClick();
		screen = show(next(screen, 5000));			// the start page: version check, auto login
		screen = show(next(screen, 15000));			// no stored user: the login page
		((EditText) screen.findViewById(R.id.user_name_input)).setText("chuan01");
		((EditText) screen.findViewById(R.id.pwd_input)).setText("123456");
		screen.findViewById(R.id.pwd_input).requestFocus();
		screen.findViewById(R.id.btn_login).performClick();
		show(next(screen, 15000));					// the map
		TestSupport.waitFor(() -> false, 3000);
	}
}
