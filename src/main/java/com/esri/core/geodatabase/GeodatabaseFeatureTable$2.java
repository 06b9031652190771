package com.esri.core.geodatabase;

import com.esri.core.map.CallbackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.codehaus.jackson.JsonParseException;

/**
 * Callable behind the asynchronous queryAttachmentInfos. It calls the synchronous query and
 * replaces a null result with an empty list before notifying the listener. On failure with a
 * listener, onError is followed by onCallback with the empty list, and that empty list is
 * returned; without a listener, the exception is rethrown to the Future.
 */
class GeodatabaseFeatureTable$2 implements Callable<List> {

	final GeodatabaseFeatureTable table;
	final long parentId;
	final CallbackListener<List> listener;
	
	GeodatabaseFeatureTable$2(final GeodatabaseFeatureTable table_, final long parentId_,
			final CallbackListener<List> listener_) {
		table = table_;
		parentId = parentId_;
		listener = listener_;
	}
	public List queryAttachments() throws JsonParseException {
		List result = new ArrayList();
		// the listener always gets a list, the returned value may be null
		List infos;
		try {
			infos = table.queryAttachmentInfos(parentId);
			if (infos != null)
				result = infos;
			if (listener != null) {
				listener.onCallback(result);
			}
		} catch (Exception e) {
			infos = result;
			if (listener != null) {
				listener.onError(e);
				listener.onCallback(infos);
			} else {
				throw e;
			}
		}
		return infos;
	}

	@Override
	public List call() throws JsonParseException {
		return queryAttachments();
	}

}
