/*
 * Tests WebActivity: loading a page with the session cookie, the JavaScript object registered as
 * "client", and the callbacks a page triggers by navigating to a URL holding
 * androidjavascriptcallback followed by "|"-separated names and arguments. The static helpers
 * openPage, webView, client and callback are also used by SettingsJobsTest. openPage sets
 * WebActivity's static page fields before building the activity, and callback calls the
 * WebViewClient's onPageStarted directly instead of loading anything. Outcomes are read from
 * preferences, LoginActivity statics, toasts, dialogs, started activities and services, broadcasts
 * and notifications.
 */
package com.gardeto.hangyuntong.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.service.MapDownloadService;
import com.gardeto.hangyuntong.service.PersonalService;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.UpdateManager;
import com.gardeto.hangyuntong.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Web pages, their JavaScript bridge and the page callbacks. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest extends PagesTestBase {

	/**
	 * The static URL and page name must be set before buildActivity, as the check on the last
	 * loaded URL shows; being static, they stay set for later steps. Each activity is added to
	 * webPages.
	 */
	static WebActivity openPage(String url, String page) {
		WebActivity.currentPageURL = url;
		WebActivity.currentPage = page;
		WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
		webPages.add(web);
		return web;
	}

	static WebView webView(WebActivity web) {
		return (WebView) web.findViewById(R.id.webView);
	}

	static WebViewClient client(WebActivity web) {
		return shadowOf(webView(web)).getWebViewClient();
	}

	/** What a page does when it calls back into the app: it navigates to a URL that names the callback. */
	static void callback(WebActivity web, String what) {
		// Arguments follow the callback name after further "|" separators, as in
		// "changepwd|654321".
		client(web).onPageStarted(webView(web), "http://" + Utils.serverIP + "/WebApp/User/UserCenter.aspx?androidjavascriptcallback|" + what, null);
	}

	@Test
	public void pageLoadsWithTheSessionAndTheBridgeAnswers() throws Exception {
		loginAsChuan01();
		String url = "http://" + Utils.serverIP + "/PhonePage/Main.aspx?pg=HSXX";
		WebActivity web = openPage(url, "HSXX");
		assertEquals(url, shadowOf(webView(web)).getLastLoadedUrl());
		// The login's session cookie must have been copied into CookieManager for the page URL as
		// name=value.
		assertTrue(CookieManager.getInstance().getCookie(url).contains(Utils.appCookie.getName() + "=" + Utils.appCookie.getValue()));

		// The bridge is fetched under the name "client" that the page calls it by.
		WebActivity$JavaScriptInterface bridge = (WebActivity$JavaScriptInterface) shadowOf(webView(web)).getJavascriptInterface("client");
		int count = Integer.parseInt(PersonalService.GetAllInformationCount("chuan01"));
		assertTrue("the stand-in server has unread notices for chuan01", count > 0);
		// With the last count at 0, Notice() treats every unread notice as new: it must set both
		// counts, post notification 1558 and broadcast that count as the badge.
		PersonalService.SetLastCount(0);
		bridge.Notice();
		assertEquals(count, Utils.noticeNumber);
		assertEquals(count, PersonalService.GetLastCount());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1558));
		Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(count, badge.getIntExtra("badge_count", -1));

		bridge.goMain();
		assertEquals(MainActivity.class.getName(), started(shadowOf(web).getNextStartedActivity()));
	}

	@Test
	public void pageCallbacks() throws Exception {
		loginAsChuan01();
		String center = "http://" + Utils.serverIP + "/WebApp/User/UserCenter.aspx?PNum=13300000001";
		WebActivity web = openPage(center, "GRZX");

		callback(web, "changepwd|654321");
		// changepwd stores the new password as cookiePassword; bindphone sets
		// LoginActivity.phoneNum.
		assertEquals("654321", MyUtils.getSharePreferenceValue(app, "cookiePassword"));
		callback(web, "bindphone|13300000009");
		assertEquals("13300000009", LoginActivity.phoneNum);

		callback(web, "cache");
		AlertDialog cache = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = cache.getListView();
		assertEquals(2, items.getCount());
		// Violation info is written first so the cache has something to clear when item 0 is
		// chosen and confirmed.
		Utils.putViolationInfo(app, "x");
		shadowOf(items).performItemClick(0);
		press(cache, DialogInterface.BUTTON_POSITIVE);
		assertEquals("缓存清除成功!!", ShadowToast.getTextOfLatestToast());

		// The map download needs mounted external storage; its dialog is awaited until it holds
		// the tile-map table.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		callback(web, "downloadmapapk");
		assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tblTileMap) != null, 10000));
		AlertDialog maps = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(web.historyList.size() > 0);
		((CheckBox) maps.findViewById(R.id.chkSelectAll)).setChecked(true);
		// Select-all must check the history items, tested on the last one.
		assertTrue(web.historyList.get(web.historyList.size() - 1).isChecked());
		press(maps, DialogInterface.BUTTON_POSITIVE);
		settle(() -> shadowOf(app).peekNextStartedService() != null, 5000);
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(MapDownloadService.class.getName(), download.getComponent().getClassName());
		// The service gets the chosen names as one comma-separated selectedItems string, whose
		// first entry must match the first pending item, and the server's LocalMap.xml path.
		assertEquals(web.pendingList.get(0).getText().toString(), download.getStringExtra("selectedItems").split(",")[0]);
		assertEquals("http://" + Utils.serverIP + "/PhonePage/ArcGisMapPackage/LocalMap.xml", download.getStringExtra("serverCfgPath"));

		callback(web, "exit");
		assertEquals(app.getString(R.string.text_quit_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		callback(web, "lostPwd");
		assertEquals("新密码已经发送到您的手机上. 请注意查收.", ShadowToast.getTextOfLatestToast());
		// lostPwd shows its toast and moves to the login screen; a fresh page is opened for each
		// of the next two callbacks.
		assertEquals(LoginActivity.class.getName(), started(shadowOf(web).getNextStartedActivity()));

		web = openPage(center, "GRZX");
		callback(web, "userRegist|chuan09|999999");
		// userRegist stores the new user name in LoginActivity.userName before opening the login
		// screen.
		assertEquals("chuan09", LoginActivity.userName);
		assertEquals(LoginActivity.class.getName(), started(shadowOf(web).getNextStartedActivity()));

		web = openPage(center, "GRZX");
		MyUtils.setSharePreferenceValue(app, "workdata", "1");
		callback(web, "logout");
		// logout must empty the stored workdata value.
		assertEquals("", MyUtils.getSharePreferenceValue(app, "workdata"));
		assertEquals(LoginActivity.class.getName(), started(shadowOf(web).getNextStartedActivity()));
	}

	@Test
	public void checkForUpdateFromThePage() throws Exception {
		loginAsChuan01();
		// With the server's own version installed, checkforupdate must answer with the
		// already-latest toast.
		setInstalledVersion(Integer.parseInt(serverVersion().get("version")));
		WebActivity web = openPage("http://" + Utils.serverIP + "/WebApp/User/About.aspx", "GRZX");
		callback(web, "checkforupdate");
		assertTrue(waitToast("已经是最新版本.", 10000));

		// a package that can't be fetched closes the download dialog and says so
		UpdateManager update = new UpdateManager(web);
		update.mHashMap = serverVersion();
		update.mHashMap.put("url", "http://" + Utils.serverIP + "/PhonePage/AndroidPackage/missing.zip");
		update.showDownloadDialog();
		assertTrue(waitToast("下载失败", 10000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void filesBackKeyTimeOutErrorAndMenu() throws Exception {
		loginAsChuan01();
		WebActivity web = openPage("http://" + Utils.serverIP + "/PhonePage/Main.aspx?pg=CYXX", "CYXX");
		String pdf = "http://" + Utils.serverIP + "/PhonePage/files/notice.pdf";
		// A PDF link is not loaded in the WebView: the client returns true and hands the URL to an
		// ACTION_VIEW intent.
		assertTrue(client(web).shouldOverrideUrlLoading(webView(web), pdf));
		Intent view = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(pdf, view.getDataString());

		// Back is consumed and leads to the map screen.
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MapActivity.class.getName(), started(shadowOf(web).getNextStartedActivity()));

		web = openPage("http://" + Utils.serverIP + "/PhonePage/Main.aspx?pg=QXXX", "QXXX");
		web.timeoutMillis = 300;	// the page's own timer thread fires
		// Starting the page's own URL starts its timer, so after 300 ms the timeout toast must
		// appear and the login screen open.
		client(web).onPageStarted(webView(web), WebActivity.currentPageURL, null);
		assertTrue(waitToast("页面加载超时.", 5000));
		assertEquals(LoginActivity.class.getName(), started(shadowOf(web).getNextStartedActivity()));

		web = openPage("http://" + Utils.serverIP + "/PhonePage/Main.aspx?pg=QXXX", "QXXX");
		// Error code -2 for a page under the server must show the network toast and return to the
		// login screen.
		client(web).onReceivedError(webView(web), -2, "host lookup", "http://" + Utils.serverIP + "/x.aspx");
		assertEquals("网络不稳定页面加载出错", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(shadowOf(web).getNextStartedActivity()));

		loginAsChuan01();
		web = openPage("http://" + Utils.serverIP + "/PhonePage/Main.aspx?pg=QXXX", "QXXX");
		// The relogin menu item must clear the stored cookieName and open the login screen.
		shadowOf(web).clickMenuItem(R.id.action_relogin);
		assertEquals(LoginActivity.class.getName(), started(shadowOf(web).getNextStartedActivity()));
		assertEquals("", MyUtils.getSharePreferenceValue(app, "cookieName"));
	}
}
