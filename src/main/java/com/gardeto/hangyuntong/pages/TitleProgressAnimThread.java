package com.gardeto.hangyuntong.pages;

import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class TitleProgressAnimThread extends Thread {
	final TitlePageActivity activity;

	TitleProgressAnimThread(TitlePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			this.activity.retryCount = 100;
			this.activity.autoLoginEnabled = false;

			while (this.activity.networkAvailable) {
				if (this.activity.statusView == null) {
					this.activity.statusView = (TextView) this.activity.findViewById(R.id.txt_msg);
				}

				if (this.activity.autoLoginEnabled) {
					this.activity.retryCount += 5;
				} else {
					this.activity.retryCount -= 5;
				}

				this.activity.initHandler.sendEmptyMessage(0);
				if (this.activity.retryCount == 50) {
					this.activity.autoLoginEnabled = true;
				} else if (this.activity.retryCount == 100) {
					this.activity.autoLoginEnabled = false;
				}
				Thread.sleep(100);
			}
		} catch (Exception e) {
		}
		super.run();
	}
}
