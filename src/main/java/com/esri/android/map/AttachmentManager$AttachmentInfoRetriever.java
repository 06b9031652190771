/*
 * Fetches the attachment list of one feature off the main thread: execute(objectId) runs
 * retrieveInfos in doInBackground, and onPostExecute hands the result, which may be null, to the
 * retrieval listener on the UI thread.
 */
package com.esri.android.map;

import android.os.AsyncTask;

import com.esri.core.internal.tasks.ags.AttachmentInfosParameters;
import com.esri.core.internal.tasks.ags.AttachmentInfosTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.AttachmentInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AttachmentManager$AttachmentInfoRetriever extends AsyncTask<Long, Integer, List<AttachmentInfo>> {
	String serviceUrl;
	UserCredentials credentials;
	AttachmentManager$AttachmentRetrievalListener listener;

	public AttachmentManager$AttachmentInfoRetriever(String serviceUrl, UserCredentials credentials,
			AttachmentManager$AttachmentRetrievalListener listener) {
		this.serviceUrl = serviceUrl;
		this.credentials = credentials;
		this.listener = listener;
	}

	/**
	 * Expects exactly one object id, and any other count returns null. A null or empty service URL
	 * also returns null. A null reply from the service gives an empty list instead, so null means
	 * the request was never sent.
	 */
	protected List<AttachmentInfo> retrieveInfos(Long... params) {
		List<AttachmentInfo> list = null;
		if (params.length == 1) {
			long objectId = params[0];
			List<AttachmentInfo> infoList = new ArrayList<AttachmentInfo>(0);
			AttachmentInfosParameters task = new AttachmentInfosParameters();
			task.setObjectId(objectId);
			if ((serviceUrl == null) || "".equals(serviceUrl)) {
				return null;
			}
			AttachmentInfosTask getAttachments = new AttachmentInfosTask(task, serviceUrl, credentials);
			AttachmentInfo[] infos = getAttachments.call();
			if (infos != null)
				infoList.addAll(Arrays.asList(infos));
			list = infoList;
		}
		return list;
	}

	/**
	 * Also receives null, so the listener has to handle it.
	 */
	protected void notifyRetrieved(List<AttachmentInfo> attachments) {
		listener.onAttachmentRetrieved(attachments);
	}

	@Override
	protected List<AttachmentInfo> doInBackground(Long... params) {
		List<AttachmentInfo> list = retrieveInfos(params);
		return list;
	}

	@Override
	protected void onPostExecute(List<AttachmentInfo> attachments) {
		notifyRetrieved(attachments);
	}
}
