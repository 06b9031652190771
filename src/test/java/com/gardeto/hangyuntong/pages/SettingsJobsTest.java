/*
 * Exercises, under Robolectric, the two settings dialogs that the user-center web page opens
 * through its callbacks, and the PersonalService that counts new notices. Each test logs in as
 * chuan01 first, then either opens WebActivity on the user-center URL and fires a callback through
 * WebJobsTest.callback, or builds and starts PersonalService directly. Dialogs are looked up
 * through ShadowAlertDialog's record of the latest dialog, so the service-dialog test resets that
 * record before firing the same callback a second time. Results are read back from checkboxes and
 * switches, shared preferences, toasts, started or stopped services, broadcasts and the
 * notification with id 1558.
 */
package com.gardeto.hangyuntong.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.service.PersonalService;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal service dialog with the notice count, and the system settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends PagesTestBase {

	/**
	 * Waits up to ms for a latest dialog that already holds the select-all checkbox, so a dialog
	 * still being filled in is not taken too early; the return ignores whether the wait succeeded,
	 * so on a timeout the caller gets null or another dialog and fails on its next lookup.
	 */
	private static AlertDialog waitServiceDialog(long ms) {
		settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.service_all_cb) != null, ms);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void personalServicesAreLoadedAndSaved() throws Exception {
		loginAsChuan01();
		WebActivity web = WebJobsTest.openPage("http://" + Utils.serverIP + "/WebApp/User/UserCenter.aspx?PNum=13300000001", "GRZX");
		WebJobsTest.callback(web, "personalserviceapk");
		AlertDialog dialog = waitServiceDialog(10000);
		CheckBox all = (CheckBox) dialog.findViewById(R.id.service_all_cb);
		// Unchecking first makes the following click turn select-all on whatever the loaded
		// settings were, since performClick toggles the box.
		all.setChecked(false);
		all.performClick();			// select all
		// The item checkboxes carry the plain ids 9 to 12 rather than resource ids, and all four
		// must follow the select-all click.
		for (int id = 9; id <= 12; id++) {
			assertTrue(((CheckBox) dialog.findViewById(id)).isChecked());
		}
		((CheckBox) dialog.findViewById(10)).setChecked(false);
		// Clearing one item, here id 10, must clear the select-all box as well.
		assertFalse(all.isChecked());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Saving is confirmed only by a toast appearing within 10 s; its text is not checked.
		assertTrue(settle(() -> ShadowToast.getTextOfLatestToast() != null, 10000));

		// The reset keeps waitServiceDialog from returning the first, already saved dialog; the
		// reopened one must show 9 and 12 checked and 10 unchecked, which proves the choice was
		// stored.
		ShadowAlertDialog.reset();
		WebJobsTest.callback(web, "personalserviceapk");
		dialog = waitServiceDialog(10000);
		assertTrue(((CheckBox) dialog.findViewById(9)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(10)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(12)).isChecked());
	}

	@Test
	public void personalServiceCountsNewNotices() throws Exception {
		loginAsChuan01();
		// The expected count is asked from the server for the same user, so the test follows
		// whatever count the server holds.
		int count = Integer.parseInt(PersonalService.GetAllInformationCount("chuan01"));
		// With the last count at 0 every current notice counts as new, so the service must raise
		// the last count to count and post the notification.
		PersonalService.SetLastCount(0);
		Intent start = new Intent(app, PersonalService.class).putExtra("loginname", "chuan01");
		// startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand; onDestroy is called
		// at the end to close the service's lifecycle.
		PersonalService service = Robolectric.buildService(PersonalService.class, start).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both the service's stored last count and the shared Utils.noticeNumber must reach count
		// within 10 s.
		assertTrue(settle(() -> PersonalService.GetLastCount() == count && Utils.noticeNumber == count, 10000));
		assertNotNull(shadowOf(nm).getNotification(1558));
		service.onDestroy();
	}

	@Test
	public void systemSettingsAreSavedAndSwitchTheNoticeService() throws Exception {
		loginAsChuan01();
		WebActivity web = WebJobsTest.openPage("http://" + Utils.serverIP + "/WebApp/User/UserCenter.aspx?PNum=13300000001", "GRZX");
		WebJobsTest.callback(web, "systemsetapk");
		// No wait is used: this dialog must exist as soon as the callback returns.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CompoundButton notice = (CompoundButton) dialog.findViewById(R.id.news_notice_switch);
		CompoundButton voice = (CompoundButton) dialog.findViewById(R.id.news_voice_switch);
		assertTrue(notice.isChecked());
		notice.setChecked(false);
		// Turning notices off must disable the voice switch.
		assertFalse(voice.isEnabled());
		((CompoundButton) dialog.findViewById(R.id.news_number_switch)).setChecked(false);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(MyUtils.getSharePreferenceBoolDefValueTrue(app, "newsnoticeset"));
		assertFalse(MyUtils.getSharePreferenceBoolDefValueTrue(app, "newsnumberset"));
		// The voice setting keeps its stored true value because only its enabled state changed,
		// while the two switches turned off are saved as false.
		assertTrue(MyUtils.getSharePreferenceBoolDefValueTrue(app, "newsvoiceset"));
		// Switching notices off must stop PersonalService, remove notification 1558 and broadcast
		// a badge count of 0; the last broadcast is taken as the badge intent.
		assertEquals(PersonalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(1558));
		Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(0, badge.getIntExtra("badge_count", -1));

		WebJobsTest.callback(web, "systemsetapk");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CompoundButton) dialog.findViewById(R.id.news_notice_switch)).setChecked(true);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// Switching notices back on must start PersonalService again with the logged-in name in
		// the loginname extra.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PersonalService.class.getName(), started.getComponent().getClassName());
		assertEquals("chuan01", started.getStringExtra("loginname"));
	}
}
