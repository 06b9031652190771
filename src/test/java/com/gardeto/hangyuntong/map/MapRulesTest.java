package com.gardeto.hangyuntong.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.SparseArray;

import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.gardeto.hangyuntong.gpsdata.GPSShipData;
import com.gardeto.hangyuntong.gpsdata.GPSShipDataParser;
import com.gardeto.hangyuntong.gpsdata.MapLayerData;
import com.gardeto.hangyuntong.gpsdata.MapLayerDataParser;
import com.gardeto.hangyuntong.gpsdata.PointXY;
import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules that the map's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest extends MapTestBase {

	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** A ship record as the ship services send it (little-endian floats, length-prefixed UTF-8). */
	private static byte[] record(String mmsi, double lon, double lat, float speed, float head, String time, String name,
			boolean up, float zd, String wz, String cjg, String company) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		text(out, mmsi);
		ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		b.putFloat((float) lon).putFloat((float) lat).putFloat(speed).putFloat(head);
		out.write(b.array(), 0, 16);
		text(out, time);
		text(out, name);
		out.write(up ? 1 : 0);
		out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(zd).array(), 0, 4);
		text(out, wz);
		text(out, cjg);
		text(out, company);
		return out.toByteArray();
	}

	private static void text(ByteArrayOutputStream out, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		out.write(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	private static String base64(byte[]... records) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] r : records)
			out.write(r, 0, r.length);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static String ago(int seconds) {
		return TIME.format(new Date(System.currentTimeMillis() - seconds * 1000L));
	}

	/** A ship near the map centre: dx, dy in degrees from it, its fix the given seconds old. */
	private byte[] ship(String mmsi, double dx, double dy, int age) {
		Point c = map.mMapView.getCenter();
		return record(mmsi, c.getX() + dx, c.getY() + dy, 10f, 90f, ago(age), "船" + mmsi, false, 500f, "某处", "武汉", "某公司");
	}

	/** Draws a ship list as the map does after a fetch. */
	private void draw(DrawGraphic graphic, String list) {
		GPSShipDataParser.shipListStr = list;
		GPSShipDataParser.parseGPSShipData();
		graphic.DrawShipList(true);
	}

	/** The map with its own refreshes stopped, and a fresh ship drawing on it. */
	private DrawGraphic quietMap() {
		openMapWithShips("chuan01");
		map.isexit = true;
		assertTrue(settle(() -> !map.drawGraphic.isdrawshiplist, 5000));
		return new DrawGraphic(map);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Graphic> drawn(DrawGraphic graphic) {
		Map<String, Graphic> out = new java.util.LinkedHashMap<String, Graphic>();
		for (Graphic g : graphics((com.esri.android.map.GraphicsLayer) field(graphic, "shipLayer")).values())
			out.put((String) g.getAttributeValue("deviceid"), g);
		return out;
	}

	@Test
	public void shipRecordsDecode() {
		String time = ago(30);
		byte[] first = record("412000001", 114.284, 30.564, 12.5f, 45f, time, "汉江001", true, 1200.7f, "汉江口附近", "武汉", "武汉长江航运有限公司");
		byte[] second = record("413000007", 115.98, 29.73, 0f, 270f, "2024/05/01 08:00:00", "九江号", false, 80f, "", "九江", "");
		byte[] cut = java.util.Arrays.copyOf(first, 20);
		GPSShipDataParser.shipListStr = base64(first, second, cut);
		SparseArray<?> ships = GPSShipDataParser.parseGPSShipData();
		// the cut record at the end is dropped, the whole ones before it are kept
		assertEquals(2, ships.size());
		GPSShipData a = (GPSShipData) ships.valueAt(0);
		assertEquals("412000001", a.getDeviceID());
		assertEquals(114.284, a.getLongitude(), 1e-5);
		assertEquals(30.564, a.getLatitude(), 1e-5);
		assertEquals(12.5, a.getSpeed(), 1e-6);
		assertEquals(45, a.getHead(), 1e-6);
		assertEquals(time, a.getSystemtime());
		assertEquals("汉江001", a.getChineseName());
		assertTrue(a.isIsup());
		assertEquals(1200, a.getZd());
		assertEquals("汉江口附近", a.getWz());
		assertEquals("武汉", a.getCjg());
		assertEquals("武汉长江航运有限公司", a.getCompany());
		GPSShipData b = (GPSShipData) ships.valueAt(1);
		assertEquals("九江号", b.getChineseName());
		assertFalse(b.isIsup());
		assertEquals("", b.getWz());
		assertEquals("九江", b.getCjg());
		assertEquals("", b.getCompany());
	}

	@Test
	public void mapLayerRecordsDecode() {
		SparseArray<?> items = MapLayerDataParser.GetMapLayerData(114.29, 30.57, 0.1);
		assertEquals(5, items.size());
		MapLayerData buoy = (MapLayerData) items.valueAt(0);
		assertEquals(1, buoy.getType());
		assertEquals(1, buoy.getPointxyAr().size());
		assertEquals(114.286, ((PointXY) buoy.getPointxyAr().valueAt(0)).getX(), 1e-5);
		assertEquals(30.56, ((PointXY) buoy.getPointxyAr().valueAt(0)).getY(), 1e-5);
		assertEquals(0xFFFF0000, buoy.getFillcolor());
		assertEquals(65, buoy.getContent());
		assertEquals("左岸浮标1", buoy.getName());
		MapLayerData anchorage = (MapLayerData) items.valueAt(3);
		assertEquals(10, anchorage.getType());
		assertEquals(4, anchorage.getPointxyAr().size());
		assertEquals(30.59, ((PointXY) anchorage.getPointxyAr().valueAt(2)).getY(), 1e-5);
		assertEquals(0x5500C000, anchorage.getFillcolor());
		assertEquals(0xFF008000, anchorage.getContent());
		assertEquals("汉口锚地", anchorage.getName());
	}

	/**
	 * A fix ten minutes old gets the stale icon. A drawn ship that the next list leaves out goes when
	 * its fix is 550 s old or it is 0.04 degrees from the centre, unless it is one of the listed MMSIs.
	 */
	@Test
	public void staleAndExpiredShips() {
		DrawGraphic graphic = quietMap();
		String mine = LoginActivity.getShipDataMMSIs.split(",")[0];
		draw(graphic, base64(ship("900000001", 0.001, 0, 30), ship("900000002", 0.002, 0, 560),
				ship("900000003", 0.03, 0.03, 30), ship("900000004", 0.045, 0, 30), ship(mine, 0.003, 0, 700),
				ship("900000005", -0.001, 0, 610)));
		Map<String, Graphic> ships = drawn(graphic);
		assertEquals(6, ships.size());
		Object stale = field(graphic, "shipIconStale");
		assertSame(stale, icon(ships.get("900000005")));
		assertSame(stale, icon(ships.get(mine)));
		assertNotSame(stale, icon(ships.get("900000002")));

		draw(graphic, base64(ship("900000006", 0.004, 0, 30)));
		ships = drawn(graphic);
		assertTrue(ships.containsKey("900000001"));
		assertFalse(ships.containsKey("900000002"));
		assertTrue(ships.containsKey("900000003"));
		assertFalse(ships.containsKey("900000004"));
		assertTrue(ships.containsKey(mine));
		assertFalse(ships.containsKey("900000005"));
		assertTrue(ships.containsKey("900000006"));
	}

	/** A tap picks the nearest ship within 50 screen pixels of it, and none farther away. */
	@Test
	public void shipHitTest() {
		DrawGraphic graphic = quietMap();
		double px = (Double) field(map.mMapView, "resolution");
		draw(graphic, base64(ship("900000001", 20 * px, 0, 30), ship("900000002", 35 * px, 0, 30)));
		Point c = map.mMapView.toScreenPoint(map.mMapView.getCenter());
		float x = (float) c.getX();
		float y = (float) c.getY();
		assertEquals("900000001", graphic.GetGraphicsFromLayer(x, y));
		assertEquals("900000002", graphic.GetGraphicsFromLayer(x + 30, y));
		assertEquals("900000002", graphic.GetGraphicsFromLayer(x + 35, y - 40));
		assertEquals("", graphic.GetGraphicsFromLayer(x - 40, y));
		assertEquals("", graphic.GetGraphicsFromLayer(x + 20, y + 60));
	}

	/**
	 * The first poll asks for the warnings ahead of the ship's heading; later polls ask along its
	 * track, but only for a fresh fix at least 15 m on and a speed of 1 km/h. Failed calls speak the
	 * ship's position after five silent polls.
	 */
	@Test
	public void whichWarningIsSpoken() throws Exception {
		openMapWithShips("chuan01");
		map.isexit = true;
		TextToSpeech engine = engineReady();
		TTS tts = map.warningtts;
		tts.warningActive = true;
		tts.warningKey = tts.lastWarningKey = "900000001";
		tts.firstWarning = true;

		map.LastmyGPSdata = null;
		map.myGPSdata = fix(114.2860, 30.5640, 10, 45, 0);
		poll(tts);
		List<String> spoken = shadowOf(engine).getSpokenTextList();
		assertEquals("汉江口水域船舶交汇频繁,请加强瞭望", spoken.get(spoken.size() - 1));
		assertTrue(tts.voicewarminginfo.endsWith("  汉江口水域船舶交汇频繁,请加强瞭望"));
		int count = spoken.size();

		// along the track: 5 m on, too slow, too old - nothing is asked or spoken
		moveTo(fix(114.28604, 30.56404, 10, 45, 0));
		poll(tts);
		moveTo(fix(114.2870, 30.5650, 0.5, 45, 0));
		poll(tts);
		moveTo(fix(114.2880, 30.5660, 10, 45, 660));
		poll(tts);
		assertEquals(count, shadowOf(engine).getSpokenTextList().size());
		// a fresh fix 100 m on at speed: the warnings ahead along the track
		moveTo(fix(114.2860, 30.5640, 10, 45, 0));
		map.LastmyGPSdata = fix(114.2853, 30.5633, 10, 45, 0);
		poll(tts);
		spoken = shadowOf(engine).getSpokenTextList();
		assertEquals(count + 1, spoken.size());
		assertEquals("汉江口水域船舶交汇频繁,请加强瞭望", spoken.get(spoken.size() - 1));

		// the service fails: silent until five polls have gone by without a warning, then the position
		setConfig("WBS", "http://127.0.0.1:9/WebService/");
		moveTo(fix(114.2870, 30.5650, 10, 45, 0));
		poll(tts);
		assertEquals(count + 1, shadowOf(engine).getSpokenTextList().size());
		moveTo(fix(114.2880, 30.5660, 10, 45, 0));
		poll(tts);
		spoken = shadowOf(engine).getSpokenTextList();
		assertEquals("汉江口附近,注意航行安全.", spoken.get(spoken.size() - 1));
	}

	private static GPSShipData fix(double lon, double lat, double speed, double head, int age) {
		GPSShipData d = new GPSShipData();
		d.setDeviceID("900000001");
		d.setLongitude(lon);
		d.setLatitude(lat);
		d.setSpeed(speed);
		d.setHead(head);
		d.setSystemtime(ago(age));
		d.setWz("汉江口附近");
		return d;
	}

	/** The next fix of the warned ship, as the map's refresh hands it on. */
	private void moveTo(GPSShipData next) {
		map.LastmyGPSdata = map.myGPSdata;
		map.myGPSdata = next;
	}

	/** One poll of the voice warning (its 20 s timer's task), its next run cancelled. */
	private static void poll(TTS tts) {
		tts.new GetWarningInfo().run();
		tts.stopTimer();
	}

	private static Object icon(Graphic g) {
		return ((BitmapDrawable) field(field(g, "symbol"), "drawable")).getBitmap();
	}

	/** The base layer follows TorD: 2 the tiled service (TMU), 3 the local package. */
	@Test
	public void baseLayerByTorD() throws Exception {
		setConfig("TorD", "2");
		openMapAfterLogin("chuan01");
		assertTrue(layers().get(0) instanceof ArcGISTiledMapServiceLayer);
		assertEquals(Utils.HST_CONFIG.getConfigValue("TMU"), field(layers().get(0), "url"));
		map.free();

		setConfig("TorD", "3");
		openMapAfterLogin("chuan01");
		assertTrue(layers().get(0) instanceof ArcGISLocalTiledLayer);
		assertEquals(Utils.LOCAL_MAP_PATH, field(layers().get(0), "path"));
	}

	/** A map service that answers with an empty page sends the user back to the login page. */
	@Test
	public void emptyMapServiceGoesToLogin() throws Exception {
		// the "map service" is a page of the server that answers nothing
		setConfig("DMU", Utils.serverIP + "/PhonePage/Utils/GetInfo.aspx?rq=none&x=");
		openMapAfterLogin("chuan01");
		assertTrue(waitToast("网络不通.", 15000));
		assertEquals(LoginActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	/** A ship whose last fix is over ten minutes old gets no voyage warning. */
	@Test
	public void offlineShipHasNoVoyageWarning() {
		openMapWithShips("chuan01");
		assertTrue(settle(() -> ships().containsKey("412000005"), 10000));
		Point at = (Point) ships().get("412000005").getGeometry();
		float[] xy = screen(at.getX(), at.getY());
		tap(xy[0], xy[1]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle(() -> true, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(waitToast("离线船舶无法语音预警.", 5000));
		assertFalse((Boolean) field(map, "isWarningActive"));
	}

	/** A search that matches nothing says so and shows no list. */
	@Test
	public void searchWithoutMatches() {
		openMapWithShips("chuan01");
		((android.widget.EditText) map.findViewById(com.gardeto.hangyuntong.R.id.txtsearch)).setText("无此船");
		map.findViewById(com.gardeto.hangyuntong.R.id.action).performClick();
		assertTrue(waitToast("未找到您查询的船舶.", 10000));
		assertEquals(android.view.View.GONE, map.findViewById(com.gardeto.hangyuntong.R.id.mshiplist).getVisibility());
	}
}
