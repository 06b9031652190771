package com.esri.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The map stand-in's arithmetic that the map jobs rest on: screen <-> map points and the graphic hit test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapViewTest {

	/** A 400 x 300 px map centred on 114 E 30 N at 0.0001 degrees a pixel (scale about 42000). */
	private static MapView layOut() {
		MapView map = new MapView(RuntimeEnvironment.getApplication(), null);
		map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 400, 300);
		map.setResolution(0.0001);
		map.centerAt(new Point(114.0, 30.0), false);
		return map;
	}

	@Test
	public void convertsBetweenScreenAndMap() {
		MapView map = layOut();
		Point m = map.toMapPoint(300f, 50f);
		assertEquals(114.01, m.getX(), 1e-9);
		assertEquals(30.01, m.getY(), 1e-9);
		Point s = map.toScreenPoint(new Point(113.995, 29.99));
		assertEquals(150, s.getX(), 1e-6);
		assertEquals(250, s.getY(), 1e-6);
		assertEquals(114.0, map.getCenter().getX(), 1e-12);

		// scale 20000 is about 4.75e-5 degrees a pixel; zoomed in, a pixel covers less of the map
		map.setScale(20000);
		assertEquals(20000, map.getScale(), 1e-6);
		Point zoomed = map.toMapPoint(300f, 50f);
		assertEquals(114.0 + 100 * 20000 / (111319.49 * 96 / 0.0254), zoomed.getX(), 1e-9);
	}

	@Test
	public void hitTestsGraphicsInScreenPixels() {
		MapView map = layOut();
		GraphicsLayer layer = new GraphicsLayer();
		layer.setMinScale(180000);
		map.addLayer(layer);
		int first = layer.addGraphic(new Graphic(new Point(114.005, 30.0), null));
		int second = layer.addGraphic(new Graphic(new Point(113.99, 30.01), null, null));
		// the first graphic is drawn at (250, 150)
		assertArrayEquals(new int[] { first }, layer.getGraphicIDs(262f, 160f, 20, 1));
		assertArrayEquals(new int[0], layer.getGraphicIDs(272f, 150f, 20, 1));
		assertArrayEquals(new int[] { second }, layer.getGraphicIDs(100f, 50f, 20, 5));

		// zoomed out beyond the layer's minimum scale, nothing is shown and nothing is hit
		map.setScale(500000);
		Point s = map.toScreenPoint(new Point(114.005, 30.0));
		assertArrayEquals(new int[0], layer.getGraphicIDs((float) s.getX(), (float) s.getY(), 20, 1));
	}
}
