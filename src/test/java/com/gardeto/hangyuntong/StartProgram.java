package com.gardeto.hangyuntong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gardeto.hangyuntong.map.advert.WebAdvertActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
		settle(() -> shadowOf(from).peekNextStartedActivity() != null, ms);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened no other screen");
		}
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** Lets the app's threads and the main looper run, its clock moving on, until cond holds. */
	private static boolean settle(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		return true;
	}

	private static void swipeLeft(View view) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		for (int x = 230; x >= 50; x -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 100, 0));
		settle(() -> false, 300);
	}

	@Test
	public void start() throws Exception {
		final Activity splash = show(WebAdvertActivity.class);
		final ViewPager adverts = (ViewPager) splash.findViewById(R.id.advert_view_pager);
		// the adverts, when the server has new ones: the user swipes past the last one
		settle(() -> adverts.getAdapter() != null || shadowOf(splash).peekNextStartedActivity() != null, 15000);
		if (adverts.getAdapter() != null) {
			settle(() -> false, 2000);			// the other images arrive
			System.out.println("  adverts: " + adverts.getAdapter().getCount());
			for (int i = 0; i < adverts.getAdapter().getCount() + 1 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
				swipeLeft(adverts);
			}
		}
		Activity screen = show(next(splash, 15000));	// the guide on the first start: three pages
		ViewPager guide = (ViewPager) screen.findViewById(R.id.viewpager);
		swipeLeft(guide);
		swipeLeft(guide);
		System.out.println("  guide page: " + (guide.getCurrentItem() + 1));
		screen.findViewById(R.id.button).performClick();
		screen = show(next(screen, 5000));			// the start page: version check, auto login
		screen = show(next(screen, 15000));			// no stored user: the login page
		((EditText) screen.findViewById(R.id.user_name_input)).setText("chuan01");
		((EditText) screen.findViewById(R.id.pwd_input)).setText("123456");
		screen.findViewById(R.id.pwd_input).requestFocus();
		screen.findViewById(R.id.btn_login).performClick();
		show(next(screen, 15000));					// the map
		settle(() -> false, 3000);
	}
}
