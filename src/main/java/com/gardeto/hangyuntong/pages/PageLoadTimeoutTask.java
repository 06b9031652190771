/*
 * Timer task, scheduled by onPageStarted, that fires once when a page load takes too long.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Message;

import java.util.TimerTask;

class PageLoadTimeoutTask extends TimerTask {
	final WebPageClient owner;

	PageLoadTimeoutTask(final WebPageClient owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void run() {
		if (!this.owner.activity.isFinishing)
			try {
				// Progress under 5 counts as a stalled load and sends what = 1, which
				// PageMessageHandler turns into a return to login; the timer is cancelled
				// afterwards.
				if (this.owner.activity.webView.getProgress() < 5) {
					final Message message = new Message();
					message.what = 1;
					this.owner.messageHandler.sendMessage(message);
				}
				this.owner.activity.webView.stopLoading();
			} catch (final Exception ignored) {
			} finally {
				this.owner.activity.pollTimer.cancel();
				this.owner.activity.pollTimer.purge();
			}
	}

}
