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
			this.activity.canLoad = false;

			while (this.activity.loginRequired) {
				if (this.activity.statusView == null) {
					this.activity.statusView = (TextView) this.activity.findViewById(R.id.title_page_load_tv);
				}

				if (this.activity.canLoad) {
					this.activity.retryCount += 5;
				} else {
					this.activity.retryCount -= 5;
				}

				this.activity.dialogHandler.sendEmptyMessage(0);
				if (this.activity.retryCount == 50) {
					this.activity.canLoad = true;
				} else if (this.activity.retryCount == 100) {
					this.activity.canLoad = false;
				}
				Thread.sleep(100);
			}
		} catch (Exception e) {
		}
		super.run();
	}
}
