/*
 * Stand-in of the ArcGIS Android SDK's MultiPath (the common part of Polyline and Polygon), written for
 * this project: a list of paths, each a list of vertices.
 */
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiPath extends Geometry {
	final List<List<Point>> paths = new ArrayList<List<Point>>();

	public synchronized void startPath(Point point) {
		paths.add(new ArrayList<Point>());
		lineTo(point);
	}

	public synchronized void lineTo(Point point) {
		if (paths.isEmpty())
			paths.add(new ArrayList<Point>());
		paths.get(paths.size() - 1).add(new Point(point.getX(), point.getY()));
	}

	public synchronized void setEmpty() {
		paths.clear();
	}

	/** A copy of the paths' vertices, for the hit test of GraphicsLayer. */
	public synchronized List<List<Point>> copyPaths() {
		List<List<Point>> copy = new ArrayList<List<Point>>();
		for (List<Point> path : paths)
			copy.add(new ArrayList<Point>(path));
		return copy;
	}
}
