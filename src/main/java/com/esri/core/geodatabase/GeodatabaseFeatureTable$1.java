/*
 * Callable that fetches one attachment's content for the asynchronous retrieveAttachment and
 * passes the stream to the listener. With a listener, a failure goes to onError and null is
 * returned. Without one, the exception is rethrown from call, and the Future returned by submit
 * reports it.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.CallbackListener;

import java.io.InputStream;
import java.util.concurrent.Callable;

class GeodatabaseFeatureTable$1 implements Callable<InputStream> {

	final GeodatabaseFeatureTable table;
	final long objectId;
	final long attachmentId;
	final CallbackListener<InputStream> listener;
	GeodatabaseFeatureTable$1(final GeodatabaseFeatureTable table_, final long objectId_, final long attachmentId_,
			final CallbackListener<InputStream> listener_ ){
		table  = table_;
		objectId = objectId_;
		attachmentId = attachmentId_;
		listener = listener_;
	}


	public InputStream retrieveStream() {
		InputStream retVal = null;
		
		try {
			retVal = table.retrieveAttachment(objectId, attachmentId);
			if (listener != null) {
				listener.onCallback(retVal);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e);
				retVal = null;
			} else {
				throw e;
			}
		}
		return retVal;
	}
	
	@Override
	public InputStream call() {
		return retrieveStream();
	}

}
