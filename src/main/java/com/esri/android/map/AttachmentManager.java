/*
 * Lists a feature's attachments through an AsyncTask and downloads single attachments on the
 * shared task executor into a local folder. Without a caller-given folder it uses a cache
 * subfolder and is non-persistent: files are marked for deletion at JVM exit and stamped with the
 * download time. Downloads resolve their target through getAttachmentFile, and a file that already
 * exists is reported as downloaded without being fetched again.
 */
package com.esri.android.map;

import android.content.Context;

import com.esri.android.map.popup.Popup;
import com.esri.core.internal.RuntimeHelper;
import com.esri.core.internal.io.handler.CredentialsResolver;
import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.TaskExecutor;
import com.esri.core.io.UserCredentials;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class AttachmentManager {
	private static final int DEFAULT_LIMIT = 24;
	private static final String ATTACHMENT_DIR_NAME = "ArcGISCache";
	String serviceUrl;
	UserCredentials credentials;
	private File attachmentDownloadDir;
	Context context;
	/**
	 * True only when the caller supplied the folder; it controls deleteOnExit and the timestamp
	 * refresh.
	 */
	boolean persistent;

	/**
	 * Create a AttachmentManager to manage the attachments of Feature Layer
	 * 
	 * @param serviceUrl
	 *            feature service url
	 * @param credentials
	 *            user credentials to access the service. Can be null if not
	 *            needed
	 * @param attachmentDownloadDir
	 *            local folder to save attachment files
	 */
	public AttachmentManager(Context context, String serviceUrl, UserCredentials credentials,
			File attachmentDownloadDir) {
		this.serviceUrl = serviceUrl;
		this.credentials = credentials;
		this.attachmentDownloadDir = attachmentDownloadDir;
		this.context = context;
		// A null folder falls back to <cache>/ArcGISCache; if the cache dir is also null, the
		// folder stays null.
		if (this.attachmentDownloadDir == null) {
			persistent = false;
			File cacheDir = RuntimeHelper.getCacheDir(context);
			if (cacheDir != null)
				this.attachmentDownloadDir = new File(cacheDir, ATTACHMENT_DIR_NAME);
		} else
			persistent = true;
		if (this.attachmentDownloadDir != null)
			this.attachmentDownloadDir.mkdirs();
	}

	/**
	 * A null name counts as success; otherwise returns File.delete's result, false if the file is
	 * missing.
	 */
	public boolean deleteAttachment(String fileName) {
		if (fileName == null)
			return true;
		File file = getAttachmentFile(fileName);
		return file != null ? file.delete() : false;
	}

	/**
	 * Download a specified attachment to local disk
	 * 
	 * @param objectId
	 *            Object Id of the feature, whose attachment to be downloaded
	 * @param attachmentId
	 *            ID of the attachment to be downloaded
	 * @param fileName
	 *            local file name for the downloaded attachment
	 * @param listener
	 *            {@link AttachmentManager$AttachmentDownloadListener} Listener
	 *            to handle the attachment download events
	 */
	public void downloadAttachment(final long objectId, final int attachmentId, final String fileName,
			final AttachmentManager$AttachmentDownloadListener listener) {
		// Only this callback runs on the caller's thread; every later callback runs on an executor
		// thread.
		if (listener != null)
			listener.onAttachmentDownloading();
		// If the executor rejects the task, the exception is swallowed and no further callback
		// follows the start call.
		try {
			TaskExecutor.getExecutor().submit(new Runnable() {
				@Override
				public void run() {
					try {
						if (serviceUrl != null) {
							// The request URL is
							// <serviceUrl>/<objectId>/attachments/<attachmentId>, for example
							// <serviceUrl>/12/attachments/3. A null service URL skips the work
							// without any callback.
							StringBuilder uri = new StringBuilder(serviceUrl).append('/').append(objectId)
									.append("/attachments/").append(attachmentId);
							Map<String, String> options = new HashMap<String, String>();
							InputStream stream = RequestHandler.openStream(uri.toString(), options,
									CredentialsResolver.resolve(serviceUrl, credentials));
							File attachment = getAttachmentFile(fileName);
							// A missing stream or a null file name ends in failure; the stream is
							// closed first.
							if (stream == null || attachment == null) {
								if (stream != null)
									stream.close();
								throw new Exception(
										"Could not save attachment to disk. Please check that your device has external storage attached such as a SD card.");
							} else if (!attachment.exists()) {
								// Reached only when the file doesn't exist yet; an existing file
								// keeps its content, its stream is closed, and it is reported as
								// downloaded.
								FileOutputStream fos = null;
								try {
									fos = new FileOutputStream(attachment);
									byte[] buffer = new byte[1024];
									int length = 0;
									while ((length = stream.read(buffer)) != -1) {
										fos.write(buffer, 0, length);
									}
								} catch (IOException e) {
									// The partial file is removed, so a later call does not find
									// it and skip the download.
									attachment.delete();
									throw new AttachmentManager$AttachmentWriteException(AttachmentManager.this,
											Popup.getPopupString("ags_could_not_write_file_to_sd_card", context));
								} finally {
									try {
										if (fos != null)
											fos.close();
										stream.close();
									} catch (IOException e) {
									}
								}
								if (!persistent && attachment.exists())
									attachment.setLastModified(System.currentTimeMillis());
							} else
								stream.close();
							if (listener != null)
								listener.onAttachmentDownloaded(attachment);
						}
					} catch (Exception e) {
						// Every failure reaches onAttachmentDownloadFailed, including the write
						// exception and a missing stream.
						if (listener != null)
							listener.onAttachmentDownloadFailed(e);
					}
				}
			});
		} catch (RejectedExecutionException e) {
		}
	}

	public File getAttachmentDownloadDir() {
		return attachmentDownloadDir;
	}

	/**
	 * Resolves the name inside the download folder without creating anything, and a null name
	 * gives null. In cache mode each call registers the file for deletion at JVM exit.
	 */
	public File getAttachmentFile(String fileName) {
		if (fileName == null)
			return null;
		File file = new File(attachmentDownloadDir, fileName);
		if (!persistent)
			file.deleteOnExit();
		return file;
	}

	/**
	 * A new retriever is made for each call because an AsyncTask instance can execute only once.
	 */
	public void retrieveAttachmentInfos(long objectId, AttachmentManager$AttachmentRetrievalListener listener) {
		AttachmentManager$AttachmentInfoRetriever infoRetriever = new AttachmentManager$AttachmentInfoRetriever(
				serviceUrl, credentials, listener);
		infoRetriever.execute(objectId);
	}

	/**
	 * Changes only where later files resolve; it does not create the folder or change persistent.
	 */
	public void setAttachmentDownloadDir(File attachmentDownloadDir) {
		this.attachmentDownloadDir = attachmentDownloadDir;
	}

}
