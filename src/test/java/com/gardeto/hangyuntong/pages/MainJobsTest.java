/*
 * Checks the icon grid: each icon's target, the new-information mark and the unread count, and the
 * menu's relogin and logout. Each case builds a fresh MainActivity through open, so the
 * started-intent queue holds only the intent from that click. The tests log in with loginAsChuan01
 * rather than through the login page, so no map has loaded the user's ship.
 */
package com.gardeto.hangyuntong.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The icon grid. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends PagesTestBase {

	private MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void eachIconOpensItsPage() throws Exception {
		loginAsChuan01();
		// mmsi is set by hand because it feeds the MMSI value in the user page URL checked below,
		// where ZWCM and DJH stay empty.
		LoginActivity.mmsi = "413000001";
		LoginActivity.dxPhone = "1";

		MainActivity main = open();
		main.findViewById(R.id.button_map).performClick();
		assertEquals(MapActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));

		main = open();
		main.findViewById(R.id.button_warning).performClick();
		assertEquals(WebActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
		assertEquals("http://" + Utils.serverIP + "/PhonePage/Main.aspx?pg=HSXX", WebActivity.currentPageURL);
		assertEquals("HSXX", WebActivity.currentPage);

		main = open();
		main.findViewById(R.id.imageViewUserIcon).performClick();
		assertEquals("http://" + Utils.serverIP + "/PhonePage/Main.aspx?pg=GRZX&MMSI=413000001&PNum=13300000001&ZWCM=&DJH=", WebActivity.currentPageURL);

		main = open();
		main.findViewById(R.id.button_reporting).performClick();	// no ship yet: the map has not loaded it
		assertEquals("请在个人设置中绑定手机号和船舶后再进行报港", ShadowToast.getTextOfLatestToast());

		main = open();
		main.findViewById(R.id.messageImage).performClick();
		// Until the static wxLoginSuccess flag is set, the message icon only shows a toast; once
		// it is set, the same click starts HYWXMainActivity.
		assertTrue(waitToast("正在连接服务器, 请稍后再试", 1000));
		MainActivity.wxLoginSuccess = true;
		main.findViewById(R.id.messageImage).performClick();
		assertEquals(HYWXMainActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
	}

	@Test
	public void newInfoMarkAndUnreadCount() throws Exception {
		loginAsChuan01();
		// The expected mark is read from the server first, and haveNewInfo is set to its opposite.
		// The wait below can then pass only after the grid has made its own check.
		boolean newInfo = "1".equals(Utils.getHTTPResp("http://" + Utils.serverIP + "/PhonePage/Utils/CheckNewInfo.aspx"));
		MainActivity.haveNewInfo = !newInfo;
		MainActivity main = open();
		assertTrue(settle(() -> MainActivity.haveNewInfo == newInfo, 10000));
		assertEquals(newInfo ? R.drawable.new_msg_btn : R.drawable.msg_btn,
				shadowOf(((ImageView) main.findViewById(R.id.btn_message)).getDrawable()).getCreatedFromResId());

		int unread = MainActivity.newMsgCount;
		// onReceiveNewMessage adds one to the static newMsgCount and shows the new total in
		// newMsgCountText.
		main.onReceiveNewMessage();
		assertEquals(String.valueOf(unread + 1), ((TextView) main.findViewById(R.id.newMsgCountText)).getText().toString());
	}

	@Test
	public void menuReloginAndExit() throws Exception {
		loginAsChuan01();
		MainActivity main = open();
		// Relogin starts the login page and clears isUserLogin. Logout asks first, and its
		// positive button finishes the grid and drops the session cookie.
		shadowOf(main).clickMenuItem(R.id.cmdLogin);
		assertEquals(LoginActivity.class.getName(), started(shadowOf(main).getNextStartedActivity()));
		assertFalse(Utils.isUserLogin);

		loginAsChuan01();
		main = open();
		shadowOf(main).clickMenuItem(R.id.cmdLogout);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertFalse(Utils.isUserLogin);
		assertEquals(null, Utils.appCookie);
	}
}
