package com.gardeto.hangyuntong.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.Manifest;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.gardeto.hangyuntong.pages.MapActivity$GetShipInfo;
import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.map.advert.MapAdvertManager;
import com.gardeto.hangyuntong.map.advert.MapAdvertObj;
import com.gardeto.hangyuntong.pages.CJXXPageActivity;
import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.pages.MapActivity$GetCheckLoginInfo;
import com.gardeto.hangyuntong.pages.WebActivity;
import com.gardeto.hangyuntong.service.MapDownloadService;
import com.gardeto.hangyuntong.utils.AbMenuItem;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The map's jobs, each from the map screen as the app opens it after login. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest extends MapTestBase {

	/** The map opens with the dynamic base layer (TorD 1), checks the map service and shows a loading dialog. */
	@Test
	public void mapOpensAfterLoginWithItsBaseLayer() {
		openMapAfterLogin("chuan01");
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("加载地图", shadowOf(loading).getTitle().toString());
		Object base = layers().get(0);
		assertTrue(base instanceof ArcGISDynamicMapServiceLayer);
		assertEquals("http://" + Utils.HST_CONFIG.getConfigValue("DMU") + "/arcgis/rest/services/hytwebgisservice/MapServer", field(base, "url"));
		assertTrue(settle(() -> ships().size() > 0, 20000));
		assertFalse(loading.isShowing());
		assertEquals(20000, map.mMapView.getScale(), 1);
	}

	/**
	 * The ships that the server reports are drawn with their headings, names and stale marks,
	 * moved on each refresh, and those left far away are removed when the map is moved.
	 */
	@Test
	public void shipsAreDrawnRefreshedAndExpired() throws Exception {
		openMapWithShips("chuan01");
		assertTrue(settle(() -> ships().keySet().containsAll(Arrays.asList("412000001", "412000002", "412000005")), 10000));
		Map<String, Graphic> ships = ships();
		assertEquals(45f, field(symbol(ships.get("412000001")), "angle"));
		assertEquals(225f, field(symbol(ships.get("412000002")), "angle"));
		// the tug's fix is 15 minutes old: it has the stale icon, the others the normal one
		assertSame(field(map.drawGraphic, "shipIconStale"), icon(ships.get("412000005")));
		assertSame(field(map.drawGraphic, "shipIconNormal"), icon(ships.get("412000002")));
		assertEquals(ships.size(), graphics(layer(map.drawGraphic, "nameLayer")).size());

		// the 30 s refresh: the moving ship is drawn where it is now
		Point before = (Point) ships().get("412000001").getGeometry();
		Thread.sleep(2000);
		Thread refresh = new Thread(new MapActivity$GetShipInfo(map));
		refresh.start();
		assertTrue(settle(() -> {
			Graphic moved = ships().get("412000001");	// briefly off the layer while it is redrawn
			return moved != null && ((Point) moved.getGeometry()).getY() != before.getY();
		}, 10000));

		// moving the map 0.06 degrees east refetches around the new centre; the ships left behind go
		for (int i = 0; i < 6; i++)
			drag(250, 200, -210, 0);
		assertTrue(map.mMapView.getCenter().getX() > before.getX() + 0.055);
		assertTrue(settle(() -> {
			Set<String> drawn = ships().keySet();
			return !drawn.contains("412000005") && drawn.containsAll(Arrays.asList("412000004", "412000001", "412000002"));
		}, 15000));
	}

	/** A tap on a ship shows its info and tracks it on later refreshes; a tap on empty map clears that. */
	@Test
	public void tapOnShipShowsItsInfoAndTrack() throws Exception {
		openMapWithShips("chuan01");
		Point at = (Point) ships().get("412000001").getGeometry();
		float[] xy = screen(at.getX(), at.getY());
		tap(xy[0] + 5, xy[1] - 5);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("船舶信息", shadowOf(info).getTitle().toString());
		CharSequence[] rows = shadowOf(info).getItems();
		assertEquals("船舶名称:汉江001", rows[0].toString());
		assertEquals("九 位 码:412000001", rows[1].toString());
		assertEquals("船舶吨位:1200", rows[2].toString());
		assertEquals("船 籍 港:武汉", rows[3].toString());
		assertEquals("所属公司:武汉长江航运有限公司", rows[4].toString());
		assertEquals("船舶速度:12.00公里/小时, 上水", rows[5].toString());
		assertTrue(rows[6].toString().startsWith("船舶位置:"));
		assertTrue(rows[7].toString().startsWith("更新时间:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("航行参考", info.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("退出船队", info.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		info.dismiss();
		assertTrue(settle(() -> "412000001".equals(map.drawGraphic.Selectmmsi), 5000));

		// the ship has moved by the next refresh: a dot where it was and a line to where it is
		GraphicsLayer path = layer(map.drawGraphic, "pathLayer");
		Thread.sleep(2000);
		new Thread(new MapActivity$GetShipInfo(map)).start();
		assertTrue(settle(() -> graphics(path).size() >= 2, 10000));
		Geometry line = graphics(path).values().stream().map(Graphic::getGeometry).filter(g -> g instanceof Polyline).findFirst().get();
		assertNotNull(line);

		// a tap on empty map clears the track and the selection
		tap(20, map.mMapView.getHeight() - 20);
		assertEquals(0, graphics(path).size());
		assertEquals("", map.drawGraphic.Selectmmsi);
	}

	/** A search by name lists the matches; choosing one centres the map on that ship and selects it. */
	@Test
	public void searchShipCentresOnTheChosenOne() {
		openMapWithShips("chuan01");
		searchFor("九江");
		ListView results = (ListView) map.findViewById(R.id.mshiplist);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(1, results.getCount());
		assertEquals("九江号(413000007)", ((AbMenuItem) results.getItemAtPosition(0)).getText());
		shadowOf(results).performItemClick(0);
		assertEquals(View.GONE, results.getVisibility());
		assertEquals("413000007;九江号", MyUtils.getSharePreferenceValue(map, "Searchshipinfo"));
		assertTrue(settle(() -> ships().containsKey("413000007"), 15000));
		Point ship = (Point) ships().get("413000007").getGeometry();
		assertTrue(settle(() -> Math.abs(map.mMapView.getCenter().getX() - ship.getX()) < 0.001, 5000));
		assertEquals(ship.getY(), map.mMapView.getCenter().getY(), 0.001);
		assertEquals("413000007", map.drawGraphic.Selectmmsi);
		assertSame(field(map.drawGraphic, "shipIconSelected"), icon(ships().get("413000007")));
	}

	/**
	 * My fleet. A ship is added from its info dialog (a wrong registration number is refused),
	 * the list (btn3) locates a ship on a tap and removes it after a long press; the ship-danger page
	 * gets the fleet's numbers.
	 */
	@Test
	public void myFleetAddLocateAndDelete() {
		openMapWithShips("chuan02");
		assertTrue(settle(() -> ships().containsKey("412000004"), 10000));
		joinFleet("412000004", "123");
		assertTrue(waitToast("船舶登记号不正确.", 10000));
		joinFleet("412000004", "070120000004");
		assertTrue(waitToast("添加成功.", 10000));

		ListView fleet = (ListView) map.findViewById(R.id.listView1);
		fleet.setVisibility(View.GONE);
		map.findViewById(R.id.btn3).performClick();
		assertEquals(View.VISIBLE, fleet.getVisibility());
		assertEquals(2, fleet.getCount());
		assertEquals("荆州客运5", ((AbMenuItem) fleet.getItemAtPosition(0)).getText());
		assertEquals("鄂武汉货0003", ((AbMenuItem) fleet.getItemAtPosition(1)).getText());
		openDrawerItem(2);
		assertTrue(WebActivity.currentPageURL.contains("cbbh=070120000004;070110000003&"));

		// a tap locates the ship: the map is centred on it
		shadowOf(fleet).performItemClick(0);
		assertEquals(View.GONE, fleet.getVisibility());
		Point ship = (Point) ships().get("412000004").getGeometry();
		assertEquals(ship.getX(), map.mMapView.getCenter().getX(), 0.001);
		assertEquals("412000004", map.drawGraphic.Selectmmsi);

		// a long press asks, then removes it from the fleet on the server and in the list
		map.findViewById(R.id.btn3).performClick();
		fleet.getOnItemLongClickListener().onItemLongClick(fleet, null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您要将”荆州客运5“从我的船队中移除?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitToast("删除成功.", 10000));
		assertEquals("412000003", LoginActivity.myShipsMMSI);
		assertEquals(1, fleet.getCount());
		assertEquals("鄂武汉货0003", ((AbMenuItem) fleet.getItemAtPosition(0)).getText());
		openDrawerItem(2);
		assertTrue(WebActivity.currentPageURL.contains("cbbh=070110000003&"));
	}

	/**
	 * Voyage warning from the ship dialog: the disclaimer, the welcome and the first warning
	 * spoken, the navigation-aid layer drawn, the warning icons (spoken history, back to the ship,
	 * stop).
	 */
	@Test
	public void voyageWarningSpeaksAndDrawsNavigationAids() {
		openMapWithShips("chuan01");
		TextToSpeech tts = engineReady();
		Point at = (Point) ships().get("412000002").getGeometry();
		float[] xy = screen(at.getX(), at.getY());
		tap(xy[0], xy[1]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(() -> true, 0);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("服务提醒", shadowOf(notice).getTitle().toString());
		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(waitToast("开始航行参考.", 5000));
		for (int id : new int[] { R.id.clearthird, R.id.setdefalt, R.id.speakthird })
			assertEquals(View.VISIBLE, map.findViewById(id).getVisibility());

		assertTrue(settle(() -> shadowOf(tts).getSpokenTextList().size() >= 2, 15000));
		assertEquals("欢迎使用航运通语音航行参考.", shadowOf(tts).getSpokenTextList().get(0));
		String warning = shadowOf(tts).getSpokenTextList().get(1);
		assertTrue(warning, warning.contains("汉江口水域船舶交汇频繁,请加强瞭望") || warning.contains("前方武汉长江大桥桥区水域,请减速慢行,注意避让"));

		// the navigation aids around the ship: glyphs on the main layer, their names on the name layer
		assertTrue(settle(() -> graphics(layer(map.drawmaplayers, "nameLayer")).size() > 0, 15000));
		assertTrue(graphics(layer(map.drawmaplayers, "mainLayer")).size() > 0);

		// the spoken history, back to the warned ship after moving away, stop
		map.findViewById(R.id.speakthird).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("  " + warning));
		drag(250, 200, -200, 0);
		map.findViewById(R.id.setdefalt).performClick();
		assertEquals("返回预警船舶.", ShadowToast.getTextOfLatestToast());
		assertEquals(((Point) ships().get("412000002").getGeometry()).getX(), map.mMapView.getCenter().getX(), 0.001);
		map.findViewById(R.id.clearthird).performClick();
		assertEquals("停止航行参考.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, map.findViewById(R.id.speakthird).getVisibility());
		assertTrue(shadowOf(tts).isStopped());
	}

	/** Without a Chinese voice, the map offers the voice engine for download. */
	@Test
	public void noChineseVoiceOffersTheEngine() {
		ShadowTextToSpeech.reset();
		openMapWithShips("chuan01");
		engineReady();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("语音预警提示", shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> true, 0);
		Intent download = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://" + Utils.HST_CONFIG.getConfigValue("server") + "/PhonePage/4.0讯飞发音引擎.apk", download.getData().toString());
	}

	/** The drawer: region jump, the web pages (DZFW, ship danger, user centre) and the tile page. */
	@Test
	public void drawerItemsJumpAndOpenPages() {
		openMapWithShips("chuan01");
		String server = Utils.HST_CONFIG.getConfigValue("server");
		openDrawerItem(1);
		AlertDialog regions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("九江", shadowOf(regions).getItems()[7].toString());
		shadowOf(regions).clickOnItem(7);
		assertEquals(116.00208, map.mMapView.getCenter().getX(), 0.0005);
		assertEquals(29.74476, map.mMapView.getCenter().getY(), 0.0005);
		assertEquals(29000, map.mMapView.getScale(), 1);

		openDrawerItem(0);
		assertEquals(WebActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://" + server + "/WebApp/YHDZ/DZFW.aspx", WebActivity.currentPageURL);
		openDrawerItem(2);
		assertEquals(WebActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://" + server + "/WebUI/WebApp/ShipDangerWork/ShipDangerWork.aspx?tel=13300000001"
				+ "&cbbh=070110000001;070110000002&repuser=chuan01&ut=1", WebActivity.currentPageURL);
		assertEquals("FWZYSB", WebActivity.currentPage);
		openDrawerItem(3);
		assertEquals(CJXXPageActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		openDrawerItem(5);
		assertEquals(WebActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://" + server + "/WebApp/User/UserCenter.aspx?PNum=13300000001", WebActivity.currentPageURL);
		assertEquals("GRZX", WebActivity.currentPage);
	}

	/**
	 * The drawer's location item locates the phone and searches around the fix: the filter,
	 * the adverts around (a result panel with more pages), an advert's info (dial, website), locating
	 * one from the list, closing the panel.
	 */
	@Test
	public void locationSearchesAdvertsAroundTheFix() {
		openMapWithShips("chuan01");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(114.2880);
		fix.setLatitude(30.5650);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		openDrawerItem(4);
		// the locating dialog (a ProgressDialog) has the same title: wait for the filter dialog itself
		assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& "周边搜索".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000));
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
				&& "正在定位...".equals(shadowOf((ProgressDialog) d).getMessage().toString())));
		AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		MapAdvertManager adverts = (MapAdvertManager) field(map, "advertManager");
		// the search point is the fix (WGS-84 again after the Baidu client's GCJ-02)
		assertEquals(114.2880, adverts.lpPointLonLat.getX(), 0.0002);
		assertEquals(30.5650, adverts.lpPointLonLat.getY(), 0.0002);

		filter.findViewById(R.id.checkBoxAll).performClick();
		assertTrue(((CheckBox) filter.findViewById(R.id.checkBoxJYZ)).isChecked());
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		View panel = map.findViewById(R.id.SearchResultPageLayout);
		assertTrue(settle(() -> panel.getVisibility() == View.VISIBLE, 10000));
		ListView list = (ListView) map.findViewById(R.id.searchlistview);
		int first = adverts.alMAOList.size();
		assertTrue(first > 0);
		assertEquals("汉口加油站", ((MapAdvertObj) list.getItemAtPosition(0)).getAdName());
		// the adverts are drawn: icon and name each
		assertEquals(2 * first + 1, graphics(layer(adverts, "advLayer")).size());

		// the next page (the footer's button) has no more
		((Button) field(field(adverts, "searchResult"), "searchMoreButton")).performClick();
		assertTrue(waitToast("未查询到更多数据!", 10000));
		assertEquals(first, adverts.alMAOList.size());

		// an advert's info from its icon on the map: dial its phone
		MapAdvertObj station = (MapAdvertObj) list.getItemAtPosition(0);
		float[] xy = screen(station.getLon(), station.getLat());
		tap(xy[0], xy[1]);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("汉口加油站", shadowOf(info).getTitle().toString());
		assertEquals("联系电话: 02782000001", shadowOf(info).getItems()[2].toString());
		shadowOf(info).clickOnItem(2);
		Intent dial = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02782000001", dial.getData().toString());

		// locate from the list: the map centres a quarter screen below it
		shadowOf(list).performItemClick(0);
		assertTrue(settle(() -> Math.abs(map.mMapView.getCenter().getX() - station.getLon()) < 0.0002, 5000));

		map.findViewById(R.id.SearchResultCloseButton).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertTrue(settle(() -> graphics(layer(adverts, "advLayer")).isEmpty(), 5000));
	}

	/** A long press on the map searches the ships around that point; a long press on one shows its info. */
	@Test
	public void longPressSearchesShipsAround() {
		openMapWithShips("chuan01");
		Point at = (Point) ships().get("412000001").getGeometry();
		float[] xy = screen(at.getX(), at.getY());
		longPress(xy[0], xy[1]);
		AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("周边搜索", shadowOf(filter).getTitle().toString());
		filter.findViewById(R.id.checkBoxShip).performClick();
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		View panel = map.findViewById(R.id.SearchResultPageLayout);
		assertTrue(settle(() -> panel.getVisibility() == View.VISIBLE, 10000));
		ListView list = (ListView) map.findViewById(R.id.searchlistview);
		MapAdvertObj nearest = (MapAdvertObj) list.getItemAtPosition(0);
		assertEquals("汉江001", nearest.getAdName());
		View row = list.getAdapter().getView(0, null, list);
		String line = ((TextView) row.findViewById(R.id.text_speed)).getText().toString();
		assertTrue(line, line.matches("距您\\d+米, 九位码: 412000001"));
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("船舶信息", shadowOf(info).getTitle().toString());
		assertEquals("船舶名称:汉江001", shadowOf(info).getItems()[0].toString());
	}

	/**
	 * The user-centre page's downloadmapapk callback offers the map packages; the chosen one
	 * is downloaded and unpacked by MapDownloadService, and map type 4 then shows it.
	 */
	@Test
	public void mapPackageDownloadThenMapType4() throws Exception {
		openMapAfterLogin("chuan01");
		openDrawerItem(5);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WebView view = (WebView) web.findViewById(R.id.webView);
		shadowOf(view).getWebViewClient().onPageStarted(view, WebActivity.currentPageURL + "&androidjavascriptcallback|downloadmapapk", null);
		assertTrue(settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tblTileMap) != null, 10000));
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		@SuppressWarnings("unchecked")
		List<TextView> names = (List<TextView>) field(web, "pendingList");
		@SuppressWarnings("unchecked")
		List<CheckBox> boxes = (List<CheckBox>) field(web, "historyList");
		for (int i = 0; i < names.size(); i++)
			boxes.get(i).setChecked("武汉".equals(names.get(i).getText().toString()));
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(settle(() -> startedService(MapDownloadService.class) != null, 5000));
		Intent download = startedService(MapDownloadService.class);
		assertEquals("武汉", download.getStringExtra("selectedItems"));
		// the page is done: its load time-out timer would otherwise fire in a later test
		((Timer) field(web, "pollTimer")).cancel();

		Robolectric.buildService(MapDownloadService.class, download).create().startCommand(0, 1);
		File tpk = new File(Utils.LOCALMAP_PATH, "wuhan.tpk");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(settle(() -> shadowOf(nm).getNotification(1) != null
				&& "离线地图更新完毕".equals(shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString()), 20000));
		assertTrue(tpk.length() > 0);
		assertFalse(new File(Utils.LOCALMAP_PATH, "wuhan.gz").exists());
		assertEquals("wuhan", Utils.getNodeValue(Utils.loadXMLFile(Utils.LOCALMAPCFG_PATH), "/update/M[mapname='武汉']/name"));

		map.free();
		setConfig("TorD", "4");
		openMapAfterLogin("chuan01");
		assertTrue(layers().get(0) instanceof ArcGISDynamicMapServiceLayer);
		assertEquals("file://" + tpk.getPath(), field(layers().get(1), "path"));
	}

	/**
	 * Back asks before exiting; the menu logs out to the login page or exits; the watchdog
	 * sends the user to the login page once the account logs in elsewhere.
	 */
	@Test
	public void loginWatchdogMenuAndBack() throws Exception {
		openMapWithShips("chuan01");
		assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(map.getString(R.string.confirm_exit_msg), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(() -> true, 0);
		assertFalse(map.isFinishing());

		shadowOf(map).clickMenuItem(R.id.item2);
		assertEquals(LoginActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertTrue(map.isFinishing());
		assertFalse(Utils.isUserLogin);

		// logged in again, then the same account logs in on another phone
		openMapWithShips("chuan01");
		HttpURLConnection other = (HttpURLConnection) new URL("http://" + Utils.serverIP
				+ "/PhonePage/ValidUserLogin.aspx?u=chuan01&p=123456").openConnection();
		assertEquals(200, other.getResponseCode());
		new Thread(new MapActivity$GetCheckLoginInfo(map)).start();
		assertTrue(waitToast("账号已经在其它地方登录.", 10000));
		assertEquals(LoginActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertTrue(map.isFinishing());

		openMapWithShips("chuan01");
		shadowOf(map).clickMenuItem(R.id.item3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> true, 0);
		assertTrue(map.isFinishing());
		assertTrue(map.isexit);
	}

	/** The status line blinks "船舶查询中......" while a chosen ship is fetched, and goes when it is there. */
	@Test
	public void statusLineWhileSearching() throws Exception {
		openMapWithShips("chuan01");
		searchFor("九江");
		TextView status = (TextView) map.findViewById(R.id.status);
		Set<Integer> alphas = new HashSet<Integer>();
		boolean shown = false;
		// the stand-in server answers at once: the fetch thread waits for the map (its getScale lock)
		// until the line has been seen, so that the search outlasts a blink step as on a real network
		synchronized (map.mMapView) {
			shadowOf((ListView) map.findViewById(R.id.mshiplist)).performItemClick(0);
			// the screen handles its messages one at a time, a little apart
			for (int i = 0; i < 100 && !(shown && alphas.stream().anyMatch(a -> a < 255)); i++) {
				Thread.sleep(120);
				if (!shadowOf(Looper.getMainLooper()).isIdle())
					shadowOf(Looper.getMainLooper()).runOneTask();
				if (status.getVisibility() == View.VISIBLE && "船舶查询中......".equals(status.getText().toString())) {
					shown = true;
					alphas.add(Color.alpha(status.getCurrentTextColor()));
				}
			}
		}
		assertTrue(shown);
		// it fades as it blinks
		assertTrue(alphas.toString(), alphas.stream().anyMatch(a -> a < 255));
		assertTrue(settle(() -> ships().containsKey("413000007"), 15000));
		assertTrue(settle(() -> status.getVisibility() == View.GONE, 5000));
	}

	/** The last start of that service. */
	private Intent startedService(Class<?> service) {
		Intent last = null;
		for (Intent i : shadowOf(app).getAllStartedServices())
			if (service.getName().equals(i.getComponent().getClassName()))
				last = i;
		return last;
	}

	/** Taps the ship, presses "加入船队" in its info dialog and submits the registration number. */
	private void joinFleet(String mmsi, String number) {
		Point at = (Point) ships().get(mmsi).getGeometry();
		float[] xy = screen(at.getX(), at.getY());
		tap(xy[0], xy[1]);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("加入船队", info.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(() -> true, 0);
		AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("加入船队", shadowOf(join).getTitle().toString());
		((EditText) join.findViewById(R.id.addshipcall)).setText(number);
		join.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Opens the drawer and picks an item. */
	private void openDrawerItem(int position) {
		map.findViewById(R.id.menu).performClick();
		ListView menu = (ListView) map.findViewById(R.id.menu_list);
		shadowOf(menu).performItemClick(position);
		settle(() -> true, 0);
	}

	/** Types a keyword into the search field and presses the floating search button. */
	private void searchFor(String keyword) {
		((EditText) map.findViewById(R.id.txtsearch)).setText(keyword);
		map.findViewById(R.id.action).performClick();
		assertEquals("加载数据", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		assertTrue(settle(() -> map.findViewById(R.id.mshiplist).getVisibility() == View.VISIBLE, 10000));
	}

	private static Object symbol(Graphic g) {
		return field(g, "symbol");
	}

	private static Object icon(Graphic g) {
		return ((BitmapDrawable) field(symbol(g), "drawable")).getBitmap();
	}
}
