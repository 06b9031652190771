package com.gardeto.hangyuntong.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.pages.WebActivity;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import java.net.URLEncoder;
import java.util.Timer;

/**
 * 个人定制服务的新信息提醒: 定时查询用户未读的定制信息条数, 有新的信息时发通知 (1558), 并更新桌面图标上的数字.
 * 启动时带 "loginname".
 */
public class PersonalService extends Service {
	/** 查询间隔 (毫秒) */
	static final long CHECK_PERIOD = 60 * 1000;

	private static int lastCount = 0;

	String loginName = "";
	private Timer timer;

	/**
	 * 用户未读的定制信息条数 (服务器返回的数字文本)
	 */
	public static String GetAllInformationCount(String loginname) throws Exception {
		String url = "http://<IP>/PhonePage/Utils/GetInfo.aspx?rq=noticecount&u=".replace("<IP>", Utils.serverIP)
				+ URLEncoder.encode(loginname, "UTF-8");
		return Utils.getHTTPResp(url).trim();
	}

	public static int GetLastCount() {
		return lastCount;
	}

	public static void SetLastCount(int count) {
		lastCount = count;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("loginname") != null) {
			loginName = intent.getStringExtra("loginname");
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new PersonalServiceCountTask(this), 0, CHECK_PERIOD);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * 通知点开后进入定制服务页面
	 */
	final void showNotification(int count) {
		WebActivity.currentPageURL = "http://<IP>/WebApp/YHDZ/DZFW.aspx".replaceAll("<IP>", Utils.serverIP);
		WebActivity.currentPage = "HSXX";

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle("航运通").setContentText("定制服务中有" + count + "条记录未阅读.").setSmallIcon(R.drawable.notify);
		builder.setTicker("航运通信息提醒");
		builder.setAutoCancel(true);
		Intent intent = new Intent(this, WebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		Notification notification = builder.build();
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		if (MyUtils.getSharePreferenceBoolDefValueTrue(this, "newsvoiceset")) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (MyUtils.getSharePreferenceBoolDefValueTrue(this, "newsshakeset")) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(1558, notification);
	}
}
