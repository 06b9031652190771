/*
 * Drives the start-up screens with Robolectric against the server at Utils.serverIP: the advert
 * splash, the three-page first-run guide, the start page's version check with its update dialog,
 * the stored-login start, and the update download. Screens are built with
 * buildActivity(...).setup(), and the screen each one opens is read from the shadow's next started
 * activity, or from waitStarted when the start follows network work. Inside a test later starts
 * depend on what earlier ones stored (the last advert date, the first-start flag, the skipped
 * version, the queue of started activities), so the order of steps matters. waitDialog polls for a
 * showing alert dialog.
 */
package com.gardeto.hangyuntong.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.gardeto.hangyuntong.TestSupport.swipeLeft;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.map.advert.WebAdvertActivity;
import com.gardeto.hangyuntong.utils.Constant;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.w3c.dom.Document;

/** The splash and the first-run guide, the start page's version check and auto login, the update download. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends PagesTestBase {

	@Test
	public void splashShowsNewAdvertsThenTheGuideOnTheFirstStartOnly() throws Exception {
		// The expected count comes from the same advinfo.xml the splash reads, so the pager must
		// hold that many pages and the file's ud value must be stored as the last advert date.
		Document advinfo = Utils.loadXMLURL("http://" + Utils.serverIP + "/PhonePage/Advertisement/advinfo.xml");
		final int count = Utils.getNodesValue(advinfo, "/advinfo/advs/adv").size();
		final WebAdvertActivity splash = Robolectric.buildActivity(WebAdvertActivity.class).setup().get();
		final ViewPager adverts = (ViewPager) splash.findViewById(R.id.advert_view_pager);
		assertTrue(settle(() -> adverts.getAdapter() != null && adverts.getAdapter().getCount() == count, 10000));
		assertEquals(Utils.getNodeValue(advinfo, "/advinfo/ud"), Utils.GetLastAdvDate(app));
		// Swipes at most count + 1 times and stops as soon as any activity is started; paging past
		// the last advert must open the guide and finish the splash.
		for (int i = 0; i < count + 1 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			swipeLeft(adverts);		// past the last advert
		}
		assertEquals(GuideActivity.class.getName(), started(shadowOf(splash).getNextStartedActivity()));
		assertTrue(splash.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// On the third page the third indicator must show the focused drawable and the first the
		// unfocused one.
		assertEquals(R.drawable.indicator_focused, shadowOf(((ImageView) guide.findViewById(R.id.iv3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.indicator_unfocused, shadowOf(((ImageView) guide.findViewById(R.id.iv1)).getDrawable()).getCreatedFromResId());
		guide.findViewById(R.id.button).performClick();
		assertEquals(TitlePageActivity.class.getName(), started(shadowOf(guide).getNextStartedActivity()));
		// The getter defaults to true, so false shows the guide's button wrote the first-start
		// flag.
		assertFalse(MyUtils.getSharePreferenceBoolDefValueTrue(app, Constant.ISFIRSTSTART));

		// the next start: the same adverts are not new, and the guide has been seen
		WebAdvertActivity again = Robolectric.buildActivity(WebAdvertActivity.class).setup().get();
		// Because ud now equals the stored date, the splash sets no pager adapter and goes
		// straight to the start page; the guide is skipped because the flag is false.
		assertEquals(TitlePageActivity.class.getName(), started(waitStarted(again, 10000)));
		assertEquals(null, ((ViewPager) again.findViewById(R.id.advert_view_pager)).getAdapter());
	}

	@Test
	public void startPageLogsTheStoredUserInAndOpensTheMap() throws Exception {
		// Installing the server's own version means no update dialog, so the start page logs in
		// with the stored name and password and opens the map.
		setInstalledVersion(Integer.parseInt(serverVersion().get("version")));
		storeLogin("chuan01", "123456");
		TitlePageActivity start = Robolectric.buildActivity(TitlePageActivity.class).setup().get();
		assertEquals(MapActivity.class.getName(), started(waitStarted(start, 10000)));
		assertTrue(Utils.isUserLogin);
		assertEquals("chuan01", LoginActivity.userName);
		assertEquals(2, LoginActivity.myShipsMMSIAr.size());
		// myShipsMMSI must be the two ship entries joined by a comma in list order.
		assertEquals(LoginActivity.myShipsMMSIAr.get(0) + "," + LoginActivity.myShipsMMSIAr.get(1), LoginActivity.myShipsMMSI);
		assertNotNull(Utils.appCookie);
	}

	@Test
	public void updateDialogLaterGoesOnAndSkipIsRemembered() throws Exception {
		HashMap<String, String> version = serverVersion();
		int published = Integer.parseInt(version.get("version"));
		// The installed version published - 1 must lie above focusupdate for the plain dialog to
		// appear; for example published 10 and focusupdate 5 give 5 < 9.
		assertTrue("the server's version file allows a plain update", Integer.parseInt(version.get("focusupdate")) < published - 1);
		setInstalledVersion(published - 1);

		TitlePageActivity start = Robolectric.buildActivity(TitlePageActivity.class).setup().get();
		AlertDialog dialog = waitDialog(10000);
		assertEquals(app.getString(R.string.soft_update_info), shadowOf(dialog).getMessage().toString());
		// Later lets start-up go on to the login screen and sets Utils.updateLater; clearing the
		// queue afterwards keeps the next waitStarted from seeing this start again.
		press(dialog, DialogInterface.BUTTON_NEUTRAL);		// later
		assertEquals(LoginActivity.class.getName(), started(waitStarted(start, 10000)));
		assertTrue(Utils.updateLater);
		shadowOf(app).clearNextStartedActivities();

		ShadowAlertDialog.reset();
		TitlePageActivity second = Robolectric.buildActivity(TitlePageActivity.class).setup().get();
		// Skip must store the published version as the no-prompt version, so the third start below
		// shows no dialog.
		press(waitDialog(10000), DialogInterface.BUTTON_NEGATIVE);	// skip this version
		assertEquals(LoginActivity.class.getName(), started(waitStarted(second, 10000)));
		assertEquals(published, Utils.getNoPromptVersion(app));

		shadowOf(app).clearNextStartedActivities();
		ShadowAlertDialog.reset();
		TitlePageActivity third = Robolectric.buildActivity(TitlePageActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), started(waitStarted(third, 10000)));
		// This holds only because of the reset just before the third start.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateDownloadsThePackageAndAsksToInstallIt() throws Exception {
		HashMap<String, String> version = serverVersion();
		setInstalledVersion(Integer.parseInt(version.get("version")) - 1);
		File apk = new File(Utils.DOWNLOAD_PATH, version.get("name"));
		// The old package is deleted so the length check below proves a fresh download.
		apk.delete();

		TitlePageActivity start = Robolectric.buildActivity(TitlePageActivity.class).setup().get();
		press(waitDialog(10000), DialogInterface.BUTTON_POSITIVE);		// update
		// Update downloads the package first and only then starts an ACTION_VIEW for the file with
		// the package-archive MIME type, hence the longer 20 s wait.
		Intent install = waitStarted(start, 20000);
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	/**
	 * Waits up to ms for the latest alert dialog to be showing; it returns the latest dialog even
	 * after a timeout, so the result can be null or a dialog that never showed.
	 */
	static AlertDialog waitDialog(long ms) {
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), ms);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
