/*
 * Query result that stores object ids instead of features. A null id array becomes an empty one.
 * featureCount reports the stored ids, not the checked ones, so iteration may yield fewer
 * features. Every iterator call starts a new FeatureIterator from position zero, which checks the
 * ids again.
 */
package com.esri.core.geodatabase;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.FeatureResult;

import java.util.Iterator;
import java.util.List;

class FeatureTableResult extends FeatureResult {
	final GeodatabaseFeatureTable table;
	long[] objectIds = null;
	SpatialReference outSpatialReference = null;
	GeodatabaseFeatureTable ownerTable = null;

	FeatureTableResult(final GeodatabaseFeatureTable result, GeodatabaseFeatureTable owner,
			long[] o, SpatialReference sr_, String displayFieldName,
			String objectIdFieldname, List f) {
		table = result;
		objectIds = o == null ? (new long[0]) : o;
		outSpatialReference = sr_;
		ownerTable = owner;
		setDisplayFieldName(displayFieldName);
		setObjectIdFieldName(objectIdFieldname);
		setFields(f);
	}

	@Override
	public long featureCount() {
		return objectIds.length;
	}

	@Override
	public Iterator iterator() {
		return new FeatureIterator(table, ownerTable, objectIds,
				outSpatialReference);
	}

}
