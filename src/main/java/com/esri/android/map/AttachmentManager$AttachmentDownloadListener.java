/*
 * Download progress callbacks: started on the calling thread, then saved file or failure.
 */
package com.esri.android.map;

import java.io.File;

public interface AttachmentManager$AttachmentDownloadListener {
	public void onAttachmentDownloading();

	public void onAttachmentDownloaded(File file);

	public void onAttachmentDownloadFailed(Exception e);
}
