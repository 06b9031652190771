/*
 * Receives a feature's attachment list, which is null when the request was skipped.
 */
package com.esri.android.map;

import com.esri.core.map.AttachmentInfo;

import java.util.List;

public interface AttachmentManager$AttachmentRetrievalListener {
	public void onAttachmentRetrieving();

	public void onAttachmentRetrieved(List<AttachmentInfo> attachments);
}
