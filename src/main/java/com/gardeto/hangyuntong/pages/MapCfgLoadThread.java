/*
 * Loads the configs behind the offline map dialog on a background thread: it reads the local map
 * config, fetches the server's config, then builds the dialog on this thread or reports a failure
 * through the page's message handler.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

class MapCfgLoadThread extends Thread {
	final WebPageClient owner;

	MapCfgLoadThread(final WebPageClient owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			this.owner.activity.localMapConfig = Utils
					.loadXMLFile(Utils.LOCALMAPCFG_PATH);
		} catch (final Exception e) {
			// Falls back to an empty update document, so later XPath lookups against the local
			// config still have a document to search.
			try {
				this.owner.activity.localMapConfig = Utils
						.loadXMLString("<?xml version=\"1.0\" encoding=\"utf-8\"?><update></update>");
			} catch (final Exception ignored) {
			}
		}
		String errorMsg = "";
		try {
			this.owner.activity.serverMapConfigUrl = "http://<IP>/PhonePage/ArcGisMapPackage/LocalMap.xml"
					.replace("<IP>", Utils.serverIP);
			this.owner.activity.xmlDocument = Utils.loadXMLURL(this.owner.activity.serverMapConfigUrl);
		} catch (final Exception e) {
			errorMsg = "无法获取到服务器上的版本信息";
		}
		if (this.owner.activity.xmlDocument != null)
			try {
				this.owner.showMapSelectionDialog();
			} catch (final Exception e) {
				final Message message = new Message();
				// An arg1 of -1 makes PageMessageHandler show obj as a toast, with its own
				// fallback text when obj is empty.
				message.arg1 = -1;
				message.obj = e.getMessage();
				this.owner.messageHandler.sendMessage(message);
			}
		else {
			final Message message = new Message();
			message.arg1 = -1;
			message.obj = errorMsg;
			this.owner.messageHandler.sendMessage(message);
		}
		this.owner.activity.isShowDlg = false;
	}
}
