/*
 * Stand-in of the ArcGIS Android SDK's GraphicsLayer, written for this project (draws nothing). It keeps
 * its graphics under ids that start at 0 and are never reused, in the order they were added (the last
 * one on top), and hit-tests them in screen pixels. Safe to change from any thread.
 */
package com.esri.android.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphicsLayer extends Layer {
	private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
	private int nextId;

	/** Returns the new graphic's id, or -1 once the layer is recycled. */
	public synchronized int addGraphic(Graphic graphic) {
		if (isRecycled())
			return -1;
		graphics.put(nextId, graphic);
		return nextId++;
	}

	public synchronized void removeGraphic(int id) {
		graphics.remove(id);
	}

	public synchronized void removeAll() {
		graphics.clear();
	}

	public synchronized int[] getGraphicIDs() {
		int[] ids = new int[graphics.size()];
		int i = 0;
		for (Integer id : graphics.keySet())
			ids[i++] = id;
		return ids;
	}

	/**
	 * Ids of up to max graphics, topmost first, whose geometry lies within tolerance pixels of screen
	 * point (x, y) (or, for a polygon, contains it). None while the layer is not shown.
	 */
	public int[] getGraphicIDs(float x, float y, int tolerance, int max) {
		MapView m = map;
		List<Integer> hits = new ArrayList<Integer>();
		if (m != null && isInitialized() && isShownAt(m.getScale())) {
			List<Map.Entry<Integer, Graphic>> entries;
			synchronized (this) {
				entries = new ArrayList<Map.Entry<Integer, Graphic>>(graphics.entrySet());
			}
			for (int i = entries.size() - 1; i >= 0 && hits.size() < max; i--) {
				if (hits(m, entries.get(i).getValue().getGeometry(), x, y, tolerance))
					hits.add(entries.get(i).getKey());
			}
		}
		int[] ids = new int[hits.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = hits.get(i);
		return ids;
	}

	@Override
	public synchronized void recycle() {
		super.recycle();
		graphics.clear();
	}

	private static boolean hits(MapView m, Geometry geometry, float x, float y, int tolerance) {
		if (geometry instanceof Point) {
			Point s = m.toScreenPoint((Point) geometry);
			return Math.hypot(s.getX() - x, s.getY() - y) <= tolerance;
		}
		if (!(geometry instanceof MultiPath))
			return false;
		boolean polygon = geometry instanceof Polygon;
		boolean inside = false;
		for (List<Point> path : ((MultiPath) geometry).copyPaths()) {
			int n = path.size();
			for (int i = 0; i < n; i++) {
				Point a = m.toScreenPoint(path.get(i));
				// A polyline's last vertex has no next one; a polygon's ring closes on its first.
				Point b = polygon || i < n - 1 ? m.toScreenPoint(path.get((i + 1) % n)) : a;
				if (distanceToSegment(a, b, x, y) <= tolerance)
					return true;
				if ((a.getY() > y) != (b.getY() > y)
						&& x < a.getX() + (y - a.getY()) * (b.getX() - a.getX()) / (b.getY() - a.getY()))
					inside = !inside;
			}
		}
		return polygon && inside;
	}

	private static double distanceToSegment(Point a, Point b, float x, float y) {
		double dx = b.getX() - a.getX();
		double dy = b.getY() - a.getY();
		double t = dx == 0 && dy == 0 ? 0 : ((x - a.getX()) * dx + (y - a.getY()) * dy) / (dx * dx + dy * dy);
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(a.getX() + t * dx - x, a.getY() + t * dy - y);
	}
}
