package com.gardeto.hangyuntong.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.EditText;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.TestSupport;
import com.gardeto.hangyuntong.gpsdata.GPSShipDataParser;
import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.pages.MapActivity;
import com.gardeto.hangyuntong.pages.TitlePageActivity;
import com.gardeto.hangyuntong.utils.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the map tests: the app's static login state cleared, a log-in through the login
 * page against the stand-in server (stubs/servers.sh), the map screen opened as the login opens it,
 * and readers of what the map stand-in holds (it draws nothing, so its layers are read instead).
 */
public abstract class MapTestBase {
	protected Application app;
	protected MapActivity map;
	protected ActivityController<MapActivity> controller;

	@Before
	public void resetState() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TitlePageActivity.appContext = app;
		Utils.InitData();
		Utils.isUserLogin = false;
		Utils.appCookie = null;
		LoginActivity.userName = "";
		LoginActivity.mmsi = null;
		MapActivity.mapActivity = null;
		GPSShipDataParser.nowGPSShipDataArray = null;
		// the phone has a TTS engine with a Chinese voice
		ResolveInfo engine = new ResolveInfo();
		engine.serviceInfo = new ServiceInfo();
		engine.serviceInfo.packageName = "com.iflytek.tts";
		engine.serviceInfo.name = "com.iflytek.tts.TtsService";
		engine.serviceInfo.applicationInfo = new ApplicationInfo();
		engine.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
	}

	@After
	public void closeMap() throws Exception {
		if (map != null)
			map.free();
		((Properties) field(Utils.HST_CONFIG, "properties")).putAll(changedConfig);
		changedConfig.clear();
		Utils.InitData();
	}

	private final Properties changedConfig = new Properties();

	/** Sets a key of the settings for this test; closeMap puts the file's value back. */
	protected void setConfig(String key, String value) throws Exception {
		Properties settings = (Properties) field(Utils.HST_CONFIG, "properties");
		if (!changedConfig.containsKey(key))
			changedConfig.setProperty(key, settings.getProperty(key));
		settings.setProperty(key, value);
	}

	/**
	 * Logs in on the login page and opens the screen that the login opens, as the user sees it (a
	 * user still logged in goes straight on).
	 */
	protected MapActivity openMapAfterLogin(String user) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (!Utils.isUserLogin) {
			((EditText) login.findViewById(R.id.user_name_input)).setText(user);
			((EditText) login.findViewById(R.id.pwd_input)).setText("123456");
			login.findViewById(R.id.btn_login).performClick();
		}
		assertTrue(settle(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(MapActivity.class, next).setup().visible();
		map = controller.get();
		return map;
	}

	/** Opens the map after login and waits until the first ships are drawn, the whole list (a thread draws one by one). */
	protected MapActivity openMapWithShips(String user) {
		openMapAfterLogin(user);
		assertTrue("no ships drawn", settle(() -> ships().size() > 0 && !map.drawGraphic.isdrawshiplist, 20000));
		return map;
	}

	/** The TTS engine that the map set up, once the engine reports that it is ready. */
	protected TextToSpeech engineReady() {
		assertTrue(settle(() -> map.warningtts != null, 10000));
		TextToSpeech tts = (TextToSpeech) field(map.warningtts, "tts");
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		settle(() -> true, 0);
		return tts;
	}

	/** Idles the main looper (moving its clock on) while the app's threads run, until cond holds. */
	protected static boolean settle(BooleanSupplier cond, long ms) {
		return TestSupport.waitFor(cond, ms);
	}

	protected static boolean waitToast(String text, long ms) {
		return settle(() -> text.equals(ShadowToast.getTextOfLatestToast()), ms);
	}

	/** The intent of the screen that an activity started last, left in its queue. */
	protected static Intent waitStarted(Activity activity, long ms) {
		settle(() -> shadowOf(activity).peekNextStartedActivity() != null, ms);
		return shadowOf(activity).peekNextStartedActivity();
	}

	// ---------------------------------------------------------------- the map stand-in's state

	@SuppressWarnings("unchecked")
	protected static Map<Integer, Graphic> graphics(GraphicsLayer layer) {
		synchronized (layer) {
			return new LinkedHashMap<Integer, Graphic>((Map<Integer, Graphic>) field(layer, "graphics"));
		}
	}

	@SuppressWarnings("unchecked")
	protected List<Object> layers() {
		return (List<Object>) field(map.mMapView, "layers");
	}

	protected GraphicsLayer layer(Object owner, String name) {
		return (GraphicsLayer) field(owner, name);
	}

	/** The ships on the ship layer, by MMSI. */
	protected Map<String, Graphic> ships() {
		Map<String, Graphic> out = new LinkedHashMap<String, Graphic>();
		if (map == null || map.drawGraphic == null || field(map.drawGraphic, "shipLayer") == null)
			return out;
		for (Graphic g : graphics(layer(map.drawGraphic, "shipLayer")).values())
			out.put((String) g.getAttributeValue("deviceid"), g);
		return out;
	}

	/** Where a map point is on the screen. */
	protected float[] screen(double lon, double lat) {
		Point p = map.mMapView.toScreenPoint(new Point(lon, lat));
		return new float[] { (float) p.getX(), (float) p.getY() };
	}

	protected void tap(float x, float y) {
		MapView view = map.mMapView;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle(() -> true, 0);
	}

	protected void longPress(float x, float y) {
		MapView view = map.mMapView;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle(() -> true, 0);
	}

	/** A drag of the map by (dx, dy) screen pixels, in small steps. */
	protected void drag(float x, float y, float dx, float dy) {
		MapView view = map.mMapView;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle(() -> true, 0);
	}

	/** A private field of the app or of the stand-in, read as the screen would show it. */
	protected static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + owner.getClass());
	}
}
