/*
 * Turns parsed CSV points and their attribute maps into graphics on the owning layer, projecting
 * each point into the layer's spatial reference. The batch size is only stored here for the parser
 * to read.
 */
package com.esri.android.map;

import android.util.Log;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CSVLayer$BatchCollector {
	final CSVLayer layer;
	int batchSize = -1;

	CSVLayer$BatchCollector(CSVLayer attachedLayer, int maxBatchSize) {
		this.layer = attachedLayer;
		this.batchSize = maxBatchSize;
	}

	int getBatchSize() {
		return batchSize;
	}

	/**
	 * The two lists are index-aligned, so point i goes with attribute map i. A point that projects
	 * to empty is logged and dropped, so the layer may get fewer graphics than records.
	 */
	void emitGraphics(List<Point> pointList, List<HashMap<String, Object>> attriList) {
		if (pointList.isEmpty()) {
			return;
		}

		SpatialReference displaySR = layer.getSpatialReference();
		ArrayList<Graphic> grpList = new ArrayList<Graphic>();

		for (int i = 0; i < pointList.size(); ++i) {
			Point originPt = pointList.get(i);
			Point projectedPt = GeometryEngine.project(originPt.getX(), originPt.getY(), displaySR);

			if (projectedPt.isEmpty()) {
				Log.i("ArcGIS", "The location of the CSV record can not be projected into map's SR.");
				continue;
			}

			Graphic grp = new Graphic(projectedPt, null, attriList.get(i));
			grpList.add(grp);
		}

		layer.addGraphics(grpList.toArray(new Graphic[0]));
	}
}
