/*
 * Pulses the loading text while login is still required. Every 100 ms statusAlpha steps by 5, and
 * message 0 makes statusColorHandler apply it.
 */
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
			this.activity.statusAlpha = 100;
			this.activity.isFadingIn = false;

			while (this.activity.loginRequired) {
				if (this.activity.statusView == null) {
					this.activity.statusView = (TextView) this.activity.findViewById(R.id.title_page_load_tv);
				}

				if (this.activity.isFadingIn) {
					this.activity.statusAlpha += 5;
				} else {
					this.activity.statusAlpha -= 5;
				}

				this.activity.statusColorHandler.sendEmptyMessage(0);
				// Starting at 100, alpha falls through 95, 90 and so on to 50, then rises back to
				// 100; both bounds are reached exactly because they are multiples of the step.
				if (this.activity.statusAlpha == 50) {
					this.activity.isFadingIn = true;
				} else if (this.activity.statusAlpha == 100) {
					this.activity.isFadingIn = false;
				}
				Thread.sleep(100);
			}
		} catch (Exception e) {
		}
		super.run();
	}
}
