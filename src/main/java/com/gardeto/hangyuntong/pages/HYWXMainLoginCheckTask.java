/*
 * Polls a web page for the login state. An empty answer sends message 1 to the activity's
 * loginHandler and stops polling. Any other answer, or a failed request, cancels the old timer
 * and, while the user is still logged in and the activity is not finishing, schedules another
 * check in 30 seconds.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天界面定时检测网站的登录状态: 回答为空时 (账号在别处登录) 交给 HYWXMainLoginHandler (消息1),
 * 否则30秒后再查.
 */
public class HYWXMainLoginCheckTask extends TimerTask {
	final HYWXMainActivity activity;

	public HYWXMainLoginCheckTask(HYWXMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String result = "";
		try {
			String url = "http://<IP>/PhonePage/Utils/GetInfo.aspx?rq=map";
			result = Utils.getHTTPResp(url.replace("<IP>", Utils.serverIP));
		} catch (Exception e) {
			result = null;
		}
		if (result != null && result.length() < 1) {
			activity.loginHandler.sendEmptyMessage(1);
			return;
		}
		if (activity.loginCheckTimer != null) {
			activity.loginCheckTimer.cancel();
		}
		if (Utils.isUserLogin && !activity.isFinishing()) {
			activity.loginCheckTimer = new Timer();
			activity.loginCheckTimer.schedule(new HYWXMainLoginCheckTask(activity), 30000);
		}
	}
}
