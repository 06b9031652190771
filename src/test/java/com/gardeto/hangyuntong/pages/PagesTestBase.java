package com.gardeto.hangyuntong.pages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.gardeto.hangyuntong.TestSupport;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the pages job tests: the app's static login state cleared, the stand-in server
 * (stubs/servers.sh) named by hangyuntong.properties, and small readers of what the screens did.
 */
public abstract class PagesTestBase {
	protected Application app;

	@Before
	public void resetState() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TitlePageActivity.appContext = app;
		Utils.InitData();
		Utils.isUserLogin = false;
		Utils.updateLater = false;
		Utils.noticeNumber = 0;
		Utils.appCookie = null;
		TitlePageActivity.lastError = "";
		LoginActivity.userName = "";
		LoginActivity.pwd = "";
		LoginActivity.phoneNum = "";
		LoginActivity.zwcm = "";
		LoginActivity.dxPhone = "";
		LoginActivity.mmsi = null;
		LoginActivity.isLostPwd = false;
		LoginActivity.isRegister = false;
		MainActivity.isGetNewInfo = false;
		MainActivity.wxLoginSuccess = false;
		WebActivity.bIsCJHSJPage = false;
	}

	/** Web pages opened by a test: their load time-out timers are stopped after it. */
	static final List<WebActivity> webPages = new ArrayList<WebActivity>();

	@After
	public void stopPageTimers() {
		for (WebActivity web : webPages) {
			web.stopPendingWork();
		}
		webPages.clear();
	}

	/**
	 * Lets the app's background threads and the main looper run (moving the looper's clock on, so
	 * that layout passes and posted work happen) until cond holds; false on time-out.
	 */
	protected static boolean settle(BooleanSupplier cond, long ms) {
		return TestSupport.waitFor(cond, ms);
	}

	/** Presses a dialog button; the dialog handles it through its looper. */
	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		settle(() -> true, 0);
	}

	/** Logs chuan01 in against the stand-in server, as LoginThread does, keeping its session cookie. */
	protected void loginAsChuan01() throws Exception {
		String reply = Utils.getHTTPRespAndSaveCookie("http://" + Utils.serverIP + "/PhonePage/ValidUserLogin.aspx?u=chuan01&p=123456");
		String[] items = reply.split("\\|", -1);
		LoginActivity.userName = "chuan01";
		LoginActivity.pwd = "123456";
		LoginActivity.phoneNum = items[3];
		Utils.isUserLogin = true;
	}

	protected void storeLogin(String name, String pwd) {
		MyUtils.setSharePreferenceValue(app, "cookieName", name);
		MyUtils.setSharePreferenceValue(app, "cookiePassword", pwd);
	}

	/** The version file that the stand-in server publishes. */
	protected HashMap<String, String> serverVersion() throws Exception {
		return Utils.getAndParseVersionInfo("http://" + Utils.serverIP + "/PhonePage/AndroidPackage/hangyuntongVersion.xml");
	}

	/** The version the device has installed. */
	protected void setInstalledVersion(int versionCode) {
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionCode = versionCode;
		info.versionName = "1." + versionCode;
	}

	/** Waits until the screen starts another screen and returns that intent (left in the queue). */
	protected static Intent waitStarted(final Activity activity, long ms) {
		settle(() -> shadowOf(activity).peekNextStartedActivity() != null, ms);
		return shadowOf(activity).peekNextStartedActivity();
	}

	protected static String started(Intent intent) {
		return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	protected static boolean waitToast(final String text, long ms) {
		return settle(() -> text.equals(ShadowToast.getTextOfLatestToast()), ms);
	}
}
