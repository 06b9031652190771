/*
 * Drives the app's screens through failure cases against the server named in the settings: blank
 * or wrong login input, a stored password the server rejects, a forced update, a session ended by
 * a login elsewhere, and an account with no report history. Each test starts from the static login
 * state that PagesTestBase.resetState clears and builds its activity with Robolectric. It then
 * reads the outcome from the latest toast, the next started intent or a view's visibility. Static
 * helpers from LoginJobsTest, StartJobsTest, WebJobsTest and HarborJobsTest are reused, so a
 * change to them changes these checks too.
 */
package com.gardeto.hangyuntong.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The error paths that the start, login, web and harbour report jobs check. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest extends PagesTestBase {

	@Test
	public void loginRejectsEmptyFieldsAndAWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The two empty-field checks read the toast right after the click, so they must be decided
		// before any request is made.
		LoginJobsTest.type(login, "", "123456");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		LoginJobsTest.type(login, "chuan01", "");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		LoginJobsTest.type(login, "chuan01", "wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The wrong password needs a server round trip, so this check has to wait for the toast
		// instead of reading it at once.
		assertTrue(waitToast("用户名或密码错误", 10000));
		assertFalse(Utils.isUserLogin);
		// A null next intent means the rejected login never started another screen, so the user
		// stays on the login page.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void startPageSendsAWrongStoredPasswordToTheLoginPageWithTheReason() throws Exception {
		// The installed version is set to the server's published version, so the test runs the
		// stored-login path and not the update dialog tested below.
		setInstalledVersion(Integer.parseInt(serverVersion().get("version")));
		storeLogin("chuan01", "wrong");
		TitlePageActivity start = Robolectric.buildActivity(TitlePageActivity.class).setup().get();
		// The start page tries the stored credentials and hands over to the login page. The reason
		// only shows as a toast once that page is built, and lastError reads empty afterwards.
		assertEquals(LoginActivity.class.getName(), started(waitStarted(start, 10000)));
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", TitlePageActivity.lastError);
	}

	@Test
	public void forcedUpdateCannotBeDismissed() throws Exception {
		HashMap<String, String> version = serverVersion();
		// With the installed version set to the value under the focusupdate key, the dialog cannot
		// be cancelled, its negative and neutral buttons are gone, and no other screen starts.
		setInstalledVersion(Integer.parseInt(version.get("focusupdate")));
		storeLogin("chuan01", "123456");
		TitlePageActivity start = Robolectric.buildActivity(TitlePageActivity.class).setup().get();
		AlertDialog dialog = StartJobsTest.waitDialog(10000);
		assertEquals(app.getString(R.string.soft_exit_info), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void loginElsewhere() throws Exception {
		loginAsChuan01();
		WebActivity web = WebJobsTest.openPage("http://" + Utils.serverIP + "/PhonePage/Main.aspx?pg=HSXX", "HSXX");
		// The page's JavaScript callback with loginbyotheruser shows the login-elsewhere toast and
		// sends the user back to the login page.
		WebJobsTest.callback(web, "loginbyotheruser");
		assertEquals("账号已在其他地方登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(shadowOf(web).getNextStartedActivity()));

		// the session has ended: the history and a report get an empty reply
		Utils.appCookie = null;
		// The cookie was cleared while isUserLogin is still claimed, so the next requests go out
		// with no session. Both the history page and the report form must treat the reply as a
		// login elsewhere: toast, clear isUserLogin, then start the login page.
		Utils.isUserLogin = true;
		HarborReportHistActivity hist = Robolectric.buildActivity(HarborReportHistActivity.class).setup().get();
		assertTrue(waitToast("账号已在其他地方登录", 10000));
		assertEquals(LoginActivity.class.getName(), started(waitStarted(hist, 10000)));
		assertFalse(Utils.isUserLogin);

		// The form opens with external storage mounted, as HarborJobsTest's set-up does. The ship
		// name and phone are set directly, so that filling in the form and sending it can reach
		// the server.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginActivity.zwcm = "川货0001";
		LoginActivity.phoneNum = "13300000001";
		HarborReportActivity form = HarborJobsTest.openForm();
		HarborJobsTest.fillForm(form);
		form.findViewById(R.id.sendButton).performClick();
		// The send failure toast puts the report's failure prefix before the server's reason.
		assertTrue(waitToast("报港失败: 账号已在其他地方登录", 10000));
		assertEquals(LoginActivity.class.getName(), started(waitStarted(form, 10000)));
	}

	@Test
	public void emptyHistoryShowsTheTip() throws Exception {
		// Logs in a second account with the same request LoginThread makes, keeping the cookie.
		// This account's history comes back empty, so the page shows its tip and hides the table.
		Utils.getHTTPRespAndSaveCookie("http://" + Utils.serverIP + "/PhonePage/ValidUserLogin.aspx?u=chuan02&p=123456");
		LoginActivity.userName = "chuan02";
		HarborReportHistActivity hist = Robolectric.buildActivity(HarborReportHistActivity.class).setup().get();
		assertTrue(settle(() -> hist.findViewById(R.id.histTip).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, hist.findViewById(R.id.histTable).getVisibility());
	}
}
