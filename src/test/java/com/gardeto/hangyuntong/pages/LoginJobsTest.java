/*
 * Checks the login page. A good login starts the map, sets the static login state and saves the
 * name and password in shared preferences, and the next visit reads the name back. The
 * lost-password and register buttons open WebActivity on their pages and raise their flags. The
 * clear button empties the password input, and the back key asks before closing the page. type is
 * the shared helper other tests use to fill the two inputs.
 */
package com.gardeto.hangyuntong.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login page. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends PagesTestBase {

	static void type(LoginActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.user_name_input)).setText(name);
		EditText pwdInput = (EditText) login.findViewById(R.id.pwd_input);
		pwdInput.setText(pwd);
		// Focus is left on the password input, the field that the clear button is then shown to
		// empty in lostPasswordRegisterAndClearField.
		pwdInput.requestFocus();
	}

	@Test
	public void logInOpensTheMapAndRemembersTheUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "chuan01", "123456");
		login.findViewById(R.id.btn_login).performClick();
		// waitStarted returns the intent, leaving it queued, once the login's reply has started
		// the map.
		assertEquals(MapActivity.class.getName(), started(waitStarted(login, 10000)));
		assertTrue(Utils.isUserLogin);
		// The phone number comes from the server's login reply for this account.
		assertEquals("13300000001", LoginActivity.phoneNum);
		assertEquals("chuan01", MyUtils.getSharePreferenceValue(app, "cookieName"));
		assertEquals("123456", MyUtils.getSharePreferenceValue(app, "cookiePassword"));

		// the next visit fills in the remembered user
		Utils.isUserLogin = false;
		// isUserLogin was cleared first, so the page stays open and shows the stored name instead
		// of going straight on.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("chuan01", ((EditText) next.findViewById(R.id.user_name_input)).getText().toString());
	}

	@Test
	public void lostPasswordRegisterAndClearField() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_lost_pwd).performClick();
		assertEquals(WebActivity.class.getName(), started(shadowOf(login).getNextStartedActivity()));
		// currentPageURL is static, so it is read right after the click without building the
		// WebActivity.
		assertEquals("http://" + Utils.serverIP + "/webapp/user/LostPwd.aspx", WebActivity.currentPageURL);
		assertTrue(LoginActivity.isLostPwd);

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		assertEquals(WebActivity.class.getName(), started(shadowOf(login).getNextStartedActivity()));
		// Only the prefix is checked; the value after PNum= is not.
		assertTrue(WebActivity.currentPageURL.startsWith("http://" + Utils.serverIP + "/webapp/user/UserRegist.aspx?PNum="));
		assertTrue(LoginActivity.isRegister);

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "chuan01", "123456");
		login.findViewById(R.id.clear_user_name).performClick();
		assertEquals("", ((EditText) login.findViewById(R.id.pwd_input)).getText().toString());
	}

	@Test
	public void backAsksToExit() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// onKeyDown returns true, so the back key is consumed and a dialog shows instead of the
		// page finishing.
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.login_page_dialog_msg), shadowOf(dialog).getMessage().toString());
		// The negative button keeps the page open; a second back press followed by the positive
		// button finishes it.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}
}
