/*
 * Callable behind queryRelated that looks up the relationship by id, runs the native related-id
 * query and parses the JSON into a map from source object id to a result over the related table.
 * An unknown relationship id throws before the try block, so the listener is never told and only
 * the Future fails. After any other failure with a listener, onError is called and an empty map is
 * returned rather than null.
 */
package com.esri.core.geodatabase;

import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.map.CallbackListener;
import com.esri.core.tasks.query.RelatedQueryParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

class GeodatabaseFeatureTable$5 implements Callable<Map> {

	final GeodatabaseFeatureTable table;
	final RelatedQueryParameters parameters;
	final CallbackListener<Map> listener;
	GeodatabaseFeatureTable$5(final GeodatabaseFeatureTable table_, final RelatedQueryParameters parameters_,
			final  CallbackListener<Map> listener_){
	table = table_;
	parameters = parameters_;
	listener = listener_;
	}

	public Map queryRelated() {

		final Relationship relationship = table.findRelationship(parameters.getRelationshipId());
		if (relationship == null) {
			throw new RuntimeException("Relationship ID does not exist.");
		}
		Map queryResults = null;
		try {
			String json = LocalGDBUtil.nativeRelatedQueryIds(table.getHandle(), table.tableIndex,
					parameters.toJSON());
			queryResults = table.parseRelatedIds(json, relationship.getRelatedTable(),
					parameters.getOutSpatialReference());

			if (listener != null) {
				listener.onCallback(queryResults);
			}
		} catch (Exception e) {
			if (listener == null) {
				throw new RuntimeException(e);
			}
			queryResults = new HashMap();
			listener.onError(e);
		}
		return queryResults;
	}

	@Override
	public Map call() {
		return queryRelated();
	}

}
