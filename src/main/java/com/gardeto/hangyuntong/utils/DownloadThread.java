/*
 * Downloads the update package on a background thread and reports to the manager's handler. It
 * sends code 1 after each chunk when the length is known, 2 at end of stream and 3 on any
 * exception. It shares the downloading flag with the download dialog's cancel button, which clears
 * the flag to stop the loop before the next read.
 */
package com.gardeto.hangyuntong.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the package from the version file's url into Utils.DOWNLOAD_PATH under its name,
 * posting the progress; a cancelled download is not installed, a failed one is reported.
 */
class DownloadThread extends Thread {
	final UpdateManager manager;

	DownloadThread(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.downloading = true;
		try {
			String apkName = manager.mHashMap.get("name");
			URL url = new URL(manager.mHashMap.get("url"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File path = new File(Utils.DOWNLOAD_PATH);
			if (!path.exists()) {
				path.mkdirs();
			}
			// getName keeps only the last part of the server-given name, so the file lands
			// directly in the download folder.
			FileOutputStream fos = new FileOutputStream(new File(path, new File(apkName).getName()));
			int count = 0;
			byte buf[] = new byte[1024];
			while (manager.downloading) {
				int numread = is.read(buf);
				if (numread <= 0) {
					manager.handler.sendEmptyMessage(2);
					break;
				}
				fos.write(buf, 0, numread);
				count += numread;
				if (length > 0) {
					// Example: 512000 of 2048000 bytes gives 25. With an unknown length (-1), no
					// progress is posted.
					manager.updateFlag = (int) (((float) count / length) * 100);
					manager.handler.sendEmptyMessage(1);
				}
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			manager.handler.sendEmptyMessage(3);
		}
		manager.downloading = false;
	}
}
