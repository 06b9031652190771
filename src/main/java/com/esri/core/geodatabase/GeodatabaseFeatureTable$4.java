/*
 * Callable behind queryIds that runs the native id query directly with the table's handle and
 * index. The listener receives the id array. On failure, the error goes to onError and null is
 * returned when a listener exists; otherwise it is rethrown as RuntimeException through the
 * Future.
 */
package com.esri.core.geodatabase;

import com.esri.core.internal.util.LocalGDBUtil;
import com.esri.core.map.CallbackListener;
import com.esri.core.tasks.query.QueryParameters;

import java.util.concurrent.Callable;

class GeodatabaseFeatureTable$4 implements Callable<long[]> {

	final GeodatabaseFeatureTable table;
	final QueryParameters parameters;
	final CallbackListener<long[]> listener;
	GeodatabaseFeatureTable$4(final GeodatabaseFeatureTable table_,
			final QueryParameters query_,
			final CallbackListener<long[]> callback_){
		table = table_;
		parameters = query_;
		listener = callback_;
	}

	public long[] queryIds() {
		long[] queryResults = null;
		try {
			queryResults = LocalGDBUtil.nativeQueryIds(table.getHandle(),
					table.tableIndex, parameters.toJSON());

			if (listener != null) {
				listener.onCallback(queryResults);
			}
		} catch (Exception e) {
			if (listener == null) {
				throw new RuntimeException(e);
			} else {
				listener.onError(e);
				queryResults = null;
			}
		}

		return queryResults;
	}

	@Override
	public long[] call() {
		return queryIds();
	}

}
