/*
 * Callable behind queryFeatures that picks the query path. A non-empty out-statistics array sends
 * the query to queryAggregate, and anything else goes to queryFeatureSet, which returns an
 * id-backed FeatureTableResult. Both paths call the listener themselves and apply the same error
 * handling, so this class adds none.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.CallbackListener;
import com.esri.core.map.FeatureResult;
import com.esri.core.tasks.query.QueryParameters;

import java.util.concurrent.Callable;

class GeodatabaseFeatureTable$3 implements Callable<FeatureResult> {
	final GeodatabaseFeatureTable table;
	final QueryParameters parameters;
	final CallbackListener<FeatureResult> listener;
	GeodatabaseFeatureTable$3(final GeodatabaseFeatureTable table_,
			final QueryParameters query_,
			final CallbackListener<FeatureResult> callback_){
		table = table_;
		parameters = query_;
		listener = callback_;
	}

	public FeatureResult queryFeatures() {
		FeatureResult queryResults = null;

		if (parameters.getOutStatistics() != null && parameters.getOutStatistics().length > 0) {
			queryResults = table.queryAggregate(parameters, listener);
		} else {
			queryResults = table.queryFeatureSet(parameters, listener);
		}

		return queryResults;
	}

	@Override
	public FeatureResult call() {
		return queryFeatures();
	}

}
