/*
 * Keeps one chat-server session alive as a sticky service and shares it with screens through a
 * binder and a static instance. onStartCommand reads the account extras. It starts a background
 * login when a relogin is asked for, when the account differs, or when the session is not
 * authenticated; that login may first shut down the old SmackImpl and reset the shared card
 * caches. Events raised by SmackImpl go to the main thread, to toasts, to dialogs or to in-app
 * broadcasts. Most calls from screens pass straight through to the current SmackImpl. Bound chat
 * screens add their jid to activeDataStrings and remove it when they unbind.
 */
package com.gardeto.hangyuntong.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.basebroadcastreceiver.BaceActivity;
import com.gardeto.hangyuntong.exception.XXException;
import com.gardeto.hangyuntong.pages.HYWXMainActivity;
import com.gardeto.hangyuntong.pages.MainActivity;
import com.gardeto.hangyuntong.smack.SmackImpl;
import com.gardeto.hangyuntong.utils.PreferenceUtils;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * 聊天服务: MainActivity 用网站的账号启动它 (extras username, pwd, relogin), 它登录聊天服务器并保持连接,
 * 聊天界面绑定它来发消息.
 */
public class SmackService extends BaseService {
	/** 好友名片, 以 jid 为键 */
	public static HashMap WXCardinfo = new HashMap();
	/**
	 * The logged-in user's own card. loadCardInfo(null) fills this object in place, and a login as
	 * a different account replaces it with an empty one.
	 */
	public static WXUserInfo myWXCardinfo = new WXUserInfo();
	/**
	 * Set by SmackImpl.login before it authenticates, and again after a login thread succeeds.
	 * onStartCommand compares incoming usernames with it.
	 */
	public static String myUserName = "";
	/**
	 * Bare jid of the logged-in user, built as username@XMPP_SERVICE_NAME.
	 */
	public static String myWXJid = "";
	/**
	 * Set in onCreate so other classes can reach the running service without binding.
	 */
	public static SmackService mSmackService;

	/**
	 * Replaced by a new instance when a different account logs in, so read this field each time
	 * rather than keeping an old reference.
	 */
	public SmackImpl mSmackImpl;
	Vibrator vibrator;
	/** 正在打开的聊天窗口的 jid: 这些会话来消息时不再通知 */
	final Set<String> activeDataStrings = new HashSet<String>();
	/**
	 * Moves callbacks that arrive on smack threads onto the UI thread, as newMessage and
	 * onNewRosterRQ do.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Registered in onCreate for the same action that broadcast() sends, and unregistered in
	 * onDestroy.
	 */
	private final ChangePasswordReceiver changePasswordReceiver = new ChangePasswordReceiver(this);
	private final SmackBinder binder = new SmackBinder();
	/**
	 * At most one login runs at a time: startLogin returns early while this thread is alive.
	 */
	private Thread loginThread;

	public class SmackBinder extends Binder {
		public SmackService getService() {
			return SmackService.this;
		}
	}

	public SmackService() {
		super("SmackService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mSmackService = this;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The SmackImpl constructor registers the ping receivers on this service, so onDestroy
		// must call unregisterReceivers.
		mSmackImpl = new SmackImpl(this);
		registerReceiver(changePasswordReceiver, new IntentFilter(BaceActivity.ACTION_SVR_BROADCAST));
	}

	@Override
	public void onDestroy() {
		// logout reads this flag. It is false here, as in logout() below, while relogin() sets it
		// true.
		mSmackImpl.reconnectAfterShutdown = false;
		mSmackImpl.logout();
		mSmackImpl.unregisterReceivers();
		unregisterReceiver(changePasswordReceiver);
		// Keeps the shared login flag in step with the session, which ends here.
		MainActivity.wxLoginSuccess = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Runs on every start, so a change to the foregroundService preference takes effect the
		// next time the service is started.
		updateForeground();
		if (intent != null) {
			String userName = intent.getStringExtra("username");
			String pwd = intent.getStringExtra("pwd");
			boolean relogin = intent.getBooleanExtra("relogin", false);
			// Logs in only for a non-empty username, and only when a relogin is asked for, the
			// account changed, or the session is not authenticated. For example, the same user
			// with relogin false and an authenticated session does nothing. The third argument is
			// true only for a relogin or a new account; it lets the login thread replace an
			// authenticated old session.
			if (userName != null && userName.length() > 0
					&& (relogin || !userName.equals(myUserName) || !isAuthenticated())) {
				startLogin(userName, pwd, relogin || !userName.equals(myUserName));
			}
		}
		// START_STICKY makes the system recreate the service after it is killed. The restart
		// intent may then be null, which the check above handles.
		return START_STICKY;
	}

	/** 在线程里登录; newAccount 为true时先断开旧的连接 */
	private synchronized void startLogin(final String userName, final String pwd, final boolean newAccount) {
		// A second request while a login is running is dropped, even if it is for another account.
		if (loginThread != null && loginThread.isAlive()) {
			return;
		}
		// Cleared at once so the flag stays false until this login succeeds.
		MainActivity.wxLoginSuccess = false;
		loginThread = new Thread() {
			@Override
			public void run() {
				try {
					// Only an authenticated session is replaced. Otherwise SmackImpl.login reuses
					// the instance and builds a new connection if it needs one.
					if (newAccount && mSmackImpl.isAuthenticated()) {
						// The old instance is signed out with the reconnect flag off, and its
						// receivers are released, before a new SmackImpl takes its place. The card
						// caches are reset because they belong to the previous account.
						SmackImpl old = mSmackImpl;
						old.reconnectAfterShutdown = false;
						old.logout();
						old.unregisterReceivers();
						mSmackImpl = new SmackImpl(SmackService.this);
						WXCardinfo.clear();
						myWXCardinfo = new WXUserInfo();
					}
					// On XXException the fields below keep their old values and the success flag
					// stays false.
					mSmackImpl.login(userName, pwd);
					myUserName = userName;
					myWXJid = userName + "@" + SmackImpl.XMPP_SERVICE_NAME;
					MainActivity.wxLoginSuccess = true;
				} catch (XXException e) {
					Log.e("error", "聊天服务器登录失败: " + e.getLocalizedMessage());
				}
			}
		};
		loginThread.start();
	}

	/** 设置 "foregroundService": 前台运行, 系统不轻易结束本服务 */
	private void updateForeground() {
		// Defaults to true when the preference was never set.
		if (PreferenceUtils.getPrefBoolean(this, "foregroundService", true)) {
			Notification notification = new Notification(R.drawable.notification_icon,
					getString(R.string.app_name), System.currentTimeMillis());
			// Tapping the notification opens MainActivity.
			PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
			notification.setLatestEventInfo(this, getString(R.string.app_name), "聊天服务正在运行", intent);
			startForeground(SERVICE_NOTIFICATION, notification);
		} else {
			stopForeground(true);
		}
	}

	/** 不用: onStartCommand 不交给 IntentService 的工作线程 */
	@Override
	protected void onHandleIntent(Intent intent) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		super.onBind(intent);
		// Any bind whose intent carries a data string marks that conversation as active.
		onChatBound(intent);
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		onChatBound(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);
		// Removing the jid means later messages for that conversation are no longer suppressed.
		if (intent.getDataString() != null) {
			activeDataStrings.remove(intent.getDataString());
		}
		// Returning true makes the system call onRebind, not onBind, when a client binds with this
		// intent again, so the conversation is marked active there too.
		return true;
	}

	/** 聊天窗口打开时清掉这个会话的通知 */
	private void onChatBound(Intent intent) {
		// The jid arrives as the bind intent's data string; binds without data change nothing.
		String jid = intent.getDataString();
		if (jid != null) {
			activeDataStrings.add(jid);
			clearNotification(jid);
			resetNotificationCounter(jid);
		}
	}

	/**
	 * True only if a process named like the package runs at foreground importance. A null process
	 * list counts as background.
	 */
	boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(getPackageName())
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	private void broadcast(String type) {
		// Every broadcast uses the one action and differs only in the type extra. The service's
		// own ChangePasswordReceiver listens on this same action.
		Intent intent = new Intent(BaceActivity.ACTION_SVR_BROADCAST);
		intent.putExtra("type", type);
		sendBroadcast(intent);
	}

	// ------------------------------------------------------------------ 来自 smack 的事件

	public void newMessage(String jid, String body) {
		// Called from the smack side. The notifier runs on the main thread.
		mainHandler.post(new MessageNotifier(this, jid, body));
	}

	public void onSendPrompt(String prompt) {
		Utils.showToast(getApplicationContext(), prompt);
	}

	/** 别人请求加好友: 聊天窗口开着时问用户同意与否 */
	public void onNewRosterRQ(final String jid) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The dialog needs a live activity. When the chat main screen is gone or
				// finishing, only a toast is shown and the request gets no answer.
				HYWXMainActivity activity = HYWXMainActivity.mainactivity;
				if (activity == null || activity.isFinishing()) {
					// split("@")[0] keeps the user part: "bob@host/res" gives "bob".
					onSendPrompt(jid.split("@")[0] + "请求添加您为好友");
					return;
				}
				new AlertDialog.Builder(activity).setTitle(R.string.add)
						.setMessage(jid.split("@")[0] + "请求添加您为好友")
						.setPositiveButton(R.string.confirm_dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String user = jid.split("@")[0];
								// Accepting sends a subscribed presence and creates the roster
								// entry, both inside addRosterItem.
								addRosterItem(getApplicationContext(), jid, user, "", true);
							}
						}).setNegativeButton(R.string.confirm_dialog_no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Declining answers with an unsubscribed presence and adds
								// nothing.
								Presence refuse = new Presence(Presence.Type.unsubscribed);
								refuse.setTo(jid);
								sendPacket(refuse);
							}
						}).show();
			}
		});
	}

	public void addNewRoster(String jid) {
		// The jid is not passed on; only a generic roster-change broadcast is sent.
		broadcast(BaceActivity.TYPE_NEW_ROSTER);
	}

	/** 对方同意了好友请求: 取他的名片 */
	public void onNewRosterAG(String jid) {
		// Strips the resource: "bob@host/phone" becomes "bob@host", so the card is cached under
		// the bare jid.
		mSmackImpl.loadCardInfo(jid.split("/")[0]);
	}

	public void sendPacket(Packet packet) {
		try {
			mSmackImpl.sendPacket(packet);
		} catch (Exception e) {
			// Failures are only logged; the caller gets no signal that the packet was not sent.
			Log.e("error", "发送失败: " + e);
		}
	}

	public void rosterChanged() {
		broadcast(BaceActivity.TYPE_NEW_ROSTER);
	}

	// ------------------------------------------------------------------ 给界面用

	public void sendMessage(String jid, String message) throws XXException {
		// Throws XXException when not connected. The message is still stored, marked as failed.
		mSmackImpl.sendMessage(jid, message);
	}

	public boolean isAuthenticated() {
		// False while no SmackImpl exists.
		return mSmackImpl != null && mSmackImpl.isAuthenticated();
	}

	/** 断开后重新登录 */
	public void relogin() {
		// Setting the flag before logout is the only difference from logout() below.
		mSmackImpl.reconnectAfterShutdown = true;
		mSmackImpl.logout();
	}

	public void sendImage(String jid, String path) {
		mSmackImpl.sendImage(jid, path);
	}

	public void sendVoice(String jid, String path, int seconds) {
		mSmackImpl.sendVoice(jid, path, seconds);
	}

	public boolean isMsgSending(String pid) {
		return mSmackImpl.isMsgSending(pid);
	}

	public boolean isMsgRecving(String pid) {
		return mSmackImpl.isMsgRecving(pid);
	}

	public void changeMessageFileRecvStatus(String pid, int recv) {
		mSmackImpl.changeMessageFileRecvStatus(pid, recv);
	}

	public boolean isOnLine(String jid) {
		return mSmackImpl.isOnLine(jid);
	}

	public void logout() {
		mSmackImpl.reconnectAfterShutdown = false;
		mSmackImpl.logout();
		MainActivity.wxLoginSuccess = false;
	}

	public void setPersonalVCard(VCard vCard) throws SmackException.NoResponseException,
			XMPPException.XMPPErrorException, SmackException.NotConnectedException {
		mSmackImpl.savePersonalVCard(vCard);
	}

	public void changeNickName(String nickName) {
		// Changes only the cached card. The server vCard is saved separately through
		// setPersonalVCard.
		myWXCardinfo.setName(nickName);
	}

	/** 加好友 (发出请求); accept 为true时是同意对方的请求 */
	public void addRosterItem(Context host, String jid, String alias, String group, boolean accept) {
		// With accept true, a subscribed presence answers the other side's request before the
		// entry is created. Otherwise only a toast on the host context confirms the outgoing
		// request.
		if (accept) {
			Presence subscribed = new Presence(Presence.Type.subscribed);
			subscribed.setTo(jid);
			sendPacket(subscribed);
		} else {
			Utils.showToast(host, "好友请求已发送");
		}
		// Roster.createEntry adds the roster item and sends a subscription request to the jid.
		mSmackImpl.addRosterItem(jid, alias, group);
	}

	public void removeRosterItem(String jid) {
		mSmackImpl.removeRosterItem(jid);
	}

	public void renameRosterItem(String jid, String name) {
		mSmackImpl.renameRosterItem(jid, name);
	}

	public void moveRosterItemToGroup(String jid, String group) {
		mSmackImpl.moveRosterItemToGroup(jid, group);
	}
}
