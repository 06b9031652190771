/*
 * Asks the media scanner to index one file. The constructor connects; the scan starts only in
 * onMediaScannerConnected, because scanFile needs a live connection; onScanCompleted disconnects,
 * so each instance scans once.
 */
package com.gardeto.hangyuntong.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 把一个新文件 (如收到的图片) 加入媒体库.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private final MediaScannerConnection connection;
	private final String path;

	public SingleMediaScanner(Context context, String path) {
		this.path = path;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(path, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		connection.disconnect();
	}
}
