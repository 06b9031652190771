/*
 * Owns one XMPP TCP connection to the chat server and everything tied to it: login, packet and
 * roster listeners, the local chat and roster tables, outgoing text, image and voice messages,
 * vCards, and a ping heartbeat. login builds the connection from a configuration whose host comes
 * from Utils.serverIP. It adds the listeners, deletes this account's stored roster rows, and signs
 * in. It then enables file transfer and carbons, schedules the ping alarm, and loads the cards of
 * the user and of each roster entry. Each outgoing message is first stored with recv 0 and its
 * packet id is put in sendingPacketIds; then a sender thread sends it, and sendDone writes recv 1
 * or 2. logout starts a ReconnectThread and marks the connection so that the next login creates a
 * new one.
 */
package com.gardeto.hangyuntong.smack;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gardeto.hangyuntong.db.ChatProvider;
import com.gardeto.hangyuntong.db.RosterProvider;
import com.gardeto.hangyuntong.exception.XXException;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.HttpFileUpload;
import com.gardeto.hangyuntong.utils.StatusMode;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * 聊天服务器 (XMPP) 的连接: 登录, 好友列表及其数据库记录, 消息存入聊天数据库, 发送文字/图片/语音,
 * 名片, 改密码, 心跳 (ping) 和断线重连.
 */
public class SmackImpl {
	/** 聊天服务器的域名, 即好友 jid "@" 之后的部分 */
	public static final String XMPP_SERVICE_NAME = "imserver.example";
	/**
	 * Standard XMPP client port. The host comes from Utils.serverIP, with its port dropped.
	 */
	private static final int XMPP_PORT = 5222;
	/**
	 * Resource name sent at login: the part after "/" in this client's full jid.
	 */
	private static final String XMPP_RESOURCE = "Smack";
	/**
	 * Actions fired by the two ping PendingIntents. The receivers registered in the constructor
	 * listen for exactly these.
	 */
	static final String PING_ALARM = "com.gardeto.hangyuntong.PING_ALARM";
	static final String PING_TIMEOUT_ALARM = "com.gardeto.hangyuntong.PING_TIMEOUT_ALARM";
	/** 等待心跳回应的时间 */
	private static final long PING_TIMEOUT = 30000;

	final SmackService service;
	XMPPTCPConnection connection;
	/**
	 * Kept across logins and replaced in logout, so a login after logout uses a configuration that
	 * allows reconnection again.
	 */
	ConnectionConfiguration connectionConfig;
	/**
	 * Remembered from the last login call. changePwd updates the password; loadCardInfo(null) and
	 * the roster rows use the user.
	 */
	String loginUser;
	String loginPassword;
	/**
	 * Set true by changePwd and SmackService.relogin, and false by a plain sign-out.
	 */
	public boolean reconnectAfterShutdown = false;
	/** logout() 关闭了连接: 下次登录用新的连接 */
	private boolean loggedOut = false;
	/** 已取过的离线文件编号: ",id1,id2," */
	String fetchedOfflineFileIds = ",";
	/** 正在接收的文件消息 */
	final List<String> pendingFilePacketIds = Collections.synchronizedList(new ArrayList<String>());
	/** 正在发送的消息 */
	private final List<String> sendingPacketIds = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Id of the ping waiting for an answer, or null when none is pending. sendServerPing skips a
	 * new ping while it is set, and login resets it.
	 */
	String pingId;
	/**
	 * The timeout alarm fires PING_TIMEOUT (30000 ms) after this time.
	 */
	long pingSentTime;
	/**
	 * Both use request code 0 but different actions, so they are distinct PendingIntents.
	 * FLAG_UPDATE_CURRENT reuses an existing one for the same action.
	 */
	PendingIntent pingAlarmIntent;
	PendingIntent pingTimeoutIntent;
	/**
	 * True from a completed login until logout.
	 */
	public boolean isConnect = false;
	String serverAddress;
	/**
	 * Roster of the current connection, fetched during login. It is null before any login reaches
	 * that step; isOnLine and getNameForJID check for that.
	 */
	Roster roster;

	private final ContentResolver resolver;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Listeners are created once per SmackImpl and added to each new connection in login.
	 */
	private final MessagePacketListener messageListener = new MessagePacketListener(this);
	private final PresenceListener presenceListener = new PresenceListener(this);
	private final PingResponseListener pingResponseListener = new PingResponseListener(this);
	private final RosterChangeListener rosterListener = new RosterChangeListener(this);
	private final SmackConnectionListener connectionListener = new SmackConnectionListener(this);
	private final PingAlarmReceiver pingAlarmReceiver = new PingAlarmReceiver(this);
	private final PingTimeoutReceiver pingTimeoutReceiver = new PingTimeoutReceiver(this);
	/**
	 * Rebuilt after each successful login, on the current connection.
	 */
	private FileTransferManager fileTransferManager;

	public SmackImpl(SmackService service) {
		// The constructor registers both ping receivers on the service at once. Each instance must
		// later call unregisterReceivers, which SmackService does in onDestroy and when it
		// replaces an instance.
		this.service = service;
		this.resolver = service.getContentResolver();
		pingAlarmIntent = PendingIntent.getBroadcast(service, 0, new Intent(PING_ALARM),
				PendingIntent.FLAG_UPDATE_CURRENT);
		pingTimeoutIntent = PendingIntent.getBroadcast(service, 0, new Intent(PING_TIMEOUT_ALARM),
				PendingIntent.FLAG_UPDATE_CURRENT);
		service.registerReceiver(pingAlarmReceiver, new IntentFilter(PING_ALARM));
		service.registerReceiver(pingTimeoutReceiver, new IntentFilter(PING_TIMEOUT_ALARM));
	}

	/** 服务结束时调用 */
	public void unregisterReceivers() {
		// Both alarms are cancelled before the receivers are removed, so neither stays scheduled
		// afterwards.
		getAlarmManager().cancel(pingAlarmIntent);
		getAlarmManager().cancel(pingTimeoutIntent);
		service.unregisterReceiver(pingAlarmReceiver);
		service.unregisterReceiver(pingTimeoutReceiver);
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 连接服务器 (设置里 server 的主机部分) 并登录; 用当前的 connection, 没有时新建.
	 */
	public synchronized boolean login(String account, String password) throws XXException {
		// Stored even if this attempt fails.
		loginUser = account;
		loginPassword = password;
		try {
			// Created on first login; logout also replaces it.
			if (connectionConfig == null) {
				connectionConfig = newConfig();
			}
			// A failed attempt or a logout sets loggedOut, and either one forces a new connection
			// here.
			if (connection == null || loggedOut) {
				connection = new XMPPTCPConnection(connectionConfig);
				loggedOut = false;
			}
			// Already signed in on this connection: returns at once, without touching the ping
			// alarm or the cards.
			if (connection.isAuthenticated()) {
				return true;
			}
			if (!connection.isConnected()) {
				connection.connect();
			}
			// Message, Presence and IQ packets go to separate listeners by packet class; ping
			// answers arrive as IQ.
			connection.addConnectionListener(connectionListener);
			connection.addPacketListener(messageListener, new PacketTypeFilter(Message.class));
			connection.addPacketListener(presenceListener, new PacketTypeFilter(Presence.class));
			connection.addPacketListener(pingResponseListener, new PacketTypeFilter(IQ.class));
			// 好友请求由 PresenceListener 处理; 列表在登录时载入, 由 RosterChangeListener 写入数据库
			roster = connection.getRoster();
			// Manual mode leaves incoming subscription requests to the presence listener instead
			// of accepting them automatically.
			roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
			roster.addRosterListener(rosterListener);
			// This account's rows are deleted before login; rows of other accounts stay.
			resolver.delete(RosterProvider.CONTENT_URI, "username = ?", new String[] { account });
			SmackService.myUserName = account;
			connection.login(account, password, XMPP_RESOURCE);
		} catch (Exception e) {
			Log.e("error", "登录聊天服务器失败: " + e);
			// the failed connection is closed: the next login starts on a new one
			loggedOut = true;
			try {
				connection.disconnect();
			} catch (Exception ignored) {
			}
			// String.valueOf turns a null message into the text "null" instead of failing.
			throw new XXException(String.valueOf(e.getLocalizedMessage()), e);
		}
		// Clears any ping left waiting from an earlier connection, so sendServerPing does not skip
		// the first heartbeat.
		pingId = null;
		fileTransferManager = new FileTransferManager(connection);
		fileTransferManager.addFileTransferListener(new FileTransferListenerImpl(this));
		try {
			// Carbons are optional: if the server does not support them, only a log line results.
			CarbonManager.getInstanceFor(connection).enableCarbons();
		} catch (Exception e) {
			Log.i("info", "carbons not enabled: " + e);
		}
		// The first ping alarm fires about 15 minutes after login, then roughly every 15 minutes.
		// Inexact repeating lets the system batch it, and RTC_WAKEUP wakes the device.
		getAlarmManager().setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
				AlarmManager.INTERVAL_FIFTEEN_MINUTES, pingAlarmIntent);
		isConnect = true;
		// The user's own card comes first, then one card per roster entry. Each is a blocking
		// vCard request on the calling thread.
		loadCardInfo(null);
		for (RosterEntry entry : roster.getEntries()) {
			loadCardInfo(entry.getUser());
		}
		return true;
	}

	private ConnectionConfiguration newConfig() {
		// Takes everything before the first colon as host, then uses port 5222 and the fixed
		// service name. Reconnection is allowed until logout turns it off.
		serverAddress = Utils.serverIP.split(":")[0];
		ConnectionConfiguration config = new ConnectionConfiguration(serverAddress, XMPP_PORT, XMPP_SERVICE_NAME);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(true);
		config.setSendPresence(true);
		return config;
	}

	public boolean isAuthenticated() {
		return connection != null && connection.isAuthenticated();
	}

	/** 断开连接 (在线程里); reconnectAfterShutdown 为true时随后重新登录 */
	public void logout() {
		isConnect = false;
		// Without a connection there is nothing to close, and the flags stay as they are.
		if (connection != null) {
			// the old connection stops reconnecting by itself; a new one gets a new configuration
			connectionConfig.setReconnectionAllowed(false);
			connectionConfig = newConfig();
			loggedOut = true;
			new ReconnectThread(this).start();
		}
	}

	/** 改密码; 服务器随后断开这个账号的连接, 所以用新密码重新登录 */
	public void changePwd(String newPwd) throws Exception {
		// The password is changed on the server first. If that throws, the stored password and the
		// session stay unchanged.
		AccountManager.getInstance(connection).changePassword(newPwd);
		loginPassword = newPwd;
		reconnectAfterShutdown = true;
		// logout then runs with reconnectAfterShutdown true and the new password stored.
		logout();
	}

	void sendServerPing() throws XXException {
		// Only one ping is outstanding at a time; a request while one is waiting returns without
		// sending.
		if (pingId != null) {
			Log.d("dbg", "Ping: requested, but still waiting for " + pingId);
			return;
		}
		// Addressed to the service domain, so the server itself answers.
		Ping ping = new Ping(XMPP_SERVICE_NAME);
		pingId = ping.getPacketID();
		pingSentTime = System.currentTimeMillis();
		// set before sending: the answer (PingResponseListener) cancels it
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, pingSentTime + PING_TIMEOUT, pingTimeoutIntent);
		try {
			connection.sendPacket(ping);
		} catch (Exception e) {
			// A failed send undoes the pending state so the next alarm can try again.
			pingId = null;
			getAlarmManager().cancel(pingTimeoutIntent);
			throw new XXException("ping failed: " + e, e);
		}
	}

	// ------------------------------------------------------------------ 发送

	/** 文字消息: 先存入聊天记录 (发送中), 再在线程里发送 */
	public void sendMessage(String jid, String text) throws XXException {
		// This Message is used only for a fresh packet id. The text goes to ChatMessageSender
		// together with that id.
		Message message = new Message(jid, Message.Type.chat);
		String packetId = message.getPacketID();
		sendingPacketIds.add(packetId);
		// Stored as from-me, read, recv 0 before any network work.
		saveMessage(1, jid, text, 1, System.currentTimeMillis(), packetId, 0);
		// When offline, the record stays but is marked failed (recv 2), and the caller gets an
		// XXException.
		if (!isAuthenticated()) {
			sendingPacketIds.remove(packetId);
			changeMessageFileRecvStatus(packetId, 2);
			throw new XXException("未连接聊天服务器, 消息未发送");
		}
		new ChatMessageSender(this, jid, 0, text, packetId).start();
	}

	public void sendImage(String jid, String path) {
		// Image body is "[IMG_MSG]-" plus the local path, such as "[IMG_MSG]-/sdcard/a.jpg".
		String body = "[IMG_MSG]-" + path;
		// A spare Message supplies a unique packet id for the chat record.
		String packetId = new Message().getPacketID();
		sendingPacketIds.add(packetId);
		saveMessage(1, jid, body, 1, System.currentTimeMillis(), packetId, 0);
		// Unlike sendMessage, no connection check happens before the sender thread starts.
		new ImageMessageSender(this, jid, path, body, packetId).start();
	}

	public void sendVoice(String jid, String path, int seconds) {
		// The voice body carries the length: 5 seconds and path /a.amr give "[VOI_MSG]-5-/a.amr".
		String body = "[VOI_MSG]-" + seconds + "-" + path;
		String packetId = new Message().getPacketID();
		sendingPacketIds.add(packetId);
		saveMessage(1, jid, body, 1, System.currentTimeMillis(), packetId, 0);
		new VoiceSendThread(this, jid, path, seconds, body, packetId).start();
	}

	/**
	 * type -1: 告诉对方服务器上有离线文件 (主题 "hasofflinefile"), 不记入聊天记录; 其它: 聊天消息,
	 * 发完后记录的 recv 为 1, 失败为 2.
	 */
	void sendChatMessage(String jid, int type, String body, String packetId) {
		Message message = new Message(jid, Message.Type.chat);
		message.setBody(body);
		// Reusing the stored packet id ties the sent message to its chat row, so sendDone updates
		// the right record. Null keeps the generated id.
		if (packetId != null) {
			message.setPacketID(packetId);
		}
		if (type == -1) {
			message.setSubject("hasofflinefile");
		}
		boolean sent = false;
		try {
			connection.sendPacket(message);
			sent = true;
		} catch (Exception e) {
			Log.e("error", "发送消息失败: " + e);
		}
		if (type != -1) {
			sendDone(packetId, sent);
		}
	}

	/**
	 * 发送文件: 对方在线时用文件传输 (XEP-0096), 不在线时上传到服务器的离线文件并通知对方.
	 * 第四个参数两处调用都是 1, 没有用到.
	 */
	void sendFile(String jid, String path, String description, int unused, String body, String msgId) {
		boolean sent = false;
		try {
			File file = new File(path);
			// The presence of the jid decides the route: if available, a direct transfer to the
			// full jid in presence.getFrom(); otherwise an HTTP upload.
			Presence presence = roster.getPresence(jid);
			if (presence.isAvailable()) {
				OutgoingFileTransfer transfer = fileTransferManager.createOutgoingFileTransfer(presence.getFrom());
				transfer.sendFile(file, description);
				// Polls every 500 ms on the calling thread until the transfer ends. Only a status
				// of complete counts as sent.
				while (!transfer.isDone()) {
					Thread.sleep(500);
				}
				sent = transfer.getStatus() == FileTransfer.Status.complete;
			} else {
				String title = file.getName();
				// For example, description "chattypevoice7" and file "a.amr" give the title
				// "voice_7_a.amr".
				if (description.startsWith("chattypevoice")) {
					// 离线语音的文件名带时长: OfflineFileDownloader 取 "_" 后的第二段
					title = "voice_" + description.replace("chattypevoice", "") + "_" + title;
				}
				// The upload URL keeps the full Utils.serverIP, port included, while the XMPP host
				// drops the port.
				String url = "http://" + Utils.serverIP + "/PhonePage/Utils/ChatOfflineFile.aspx";
				sent = new HttpFileUpload(url, title, loginUser, jid).Send_Now(new FileInputStream(file));
				if (sent) {
					// Started with the title and a null packet id, and only when the upload
					// succeeded.
					new FileMessageSender(this, jid, title, null).start();
				}
			}
		} catch (Exception e) {
			Log.e("error", "发送文件失败: " + e);
		}
		// Runs for both routes and after caught exceptions, so the row leaves the sending state.
		sendDone(msgId, sent);
	}

	/**
	 * 记下发送结果; 发送中的标记在界面线程上去掉, 排在这次改动引起的刷新之后 (ChatAdapter 把不在发送的
	 * 待发消息记为失败).
	 */
	private void sendDone(final String packetId, boolean sent) {
		// recv 1 marks sent; recv 2 marks failed.
		changeMessageFileRecvStatus(packetId, sent ? 1 : 2);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				sendingPacketIds.remove(packetId);
			}
		});
	}

	public boolean isMsgSending(String pid) {
		// Both lists are synchronized, because sender threads change them while other threads
		// query them.
		return sendingPacketIds.contains(pid);
	}

	public boolean isMsgRecving(String pid) {
		return pendingFilePacketIds.contains(pid);
	}

	// ------------------------------------------------------------------ 聊天记录

	void saveMessage(int fromMe, String jid, String message, int read, long date, String pid, int recv) {
		// Inserts one chat row. Outgoing callers here pass from_me 1, read 1 and recv 0; sendDone
		// later sets recv to 1 or 2.
		ContentValues values = new ContentValues();
		values.put("from_me", fromMe);
		values.put("jid", jid);
		values.put("message", message);
		values.put("read", read);
		values.put("date", date);
		values.put("pid", pid);
		values.put("recv", recv);
		resolver.insert(ChatProvider.CONTENT_URI, values);
	}

	public void changeMessageFileRecvStatus(String pid, int recv) {
		ContentValues values = new ContentValues();
		values.put("recv", recv);
		// Matches by packet id. Every row with that pid changes, and an unknown pid changes
		// nothing.
		resolver.update(ChatProvider.CONTENT_URI, values, "pid = ?", new String[] { pid });
	}

	String getBareJid(String from) {
		// Drops the resource and lower-cases: "Bob@Host/phone" becomes "bob@host".
		String[] res = from.split("/");
		return res[0].toLowerCase();
	}

	/** 本程序没有把人加入黑名单的界面, 名单是空的 */
	boolean inBlackList(String jid) {
		return false;
	}

	void fetchOfflineFiles() {
		new OfflineFileFetcher(this).start();
	}

	// ------------------------------------------------------------------ 名片

	void updateCardInfo(String jid, long userid) {
		// The card is reloaded and cached under the lower-cased bare jid.
		loadCardInfo(getBareJid(jid));
	}

	void deletCardInfoFromCache(String user) {
		// Rebuilds the key from a user name, so it matches only jids in this service domain.
		SmackService.WXCardinfo.remove(user + "@" + XMPP_SERVICE_NAME);
	}

	/** 从服务器取名片 (vCard) 放入缓存; jid 为 null 时取自己的 */
	public void loadCardInfo(String jid) {
		// The user's own card is filled in place in the shared myWXCardinfo object. A friend's
		// card is a new object, put into the cache at the end.
		WXUserInfo info = jid == null ? SmackService.myWXCardinfo : new WXUserInfo();
		try {
			VCard vCard = new VCard();
			if (jid == null) {
				vCard.load(connection);
			} else {
				vCard.load(connection, jid);
			}
			info.setPetname(vCard.getNickName() == null ? "" : vCard.getNickName());
			// The signature is read from the vCard's middle-name field.
			info.setAutograph(vCard.getMiddleName() == null ? "" : vCard.getMiddleName());
			byte[] avatar = vCard.getAvatar();
			if (avatar != null) {
				info.setFaceimage(BitmapFactory.decodeByteArray(avatar, 0, avatar.length));
			}
		} catch (Exception e) {
			// 还没有名片
		}
		// The display name is the nickname if it is non-empty, else the user part of the jid: no
		// nickname for "bob@host" gives "bob".
		String user = (jid == null ? loginUser : jid).split("@")[0];
		info.setName(info.getPetname().length() > 0 ? info.getPetname() : user);
		// Marked as loaded whether or not the vCard request succeeded.
		info.setIsload(true);
		if (jid != null) {
			SmackService.WXCardinfo.put(jid, info);
		}
	}

	public void savePersonalVCard(VCard vCard) throws SmackException.NoResponseException,
			XMPPException.XMPPErrorException, SmackException.NotConnectedException {
		// Throws if not connected or if the server rejects the save; the cached card is not
		// changed here.
		vCard.save(connection);
	}

	public String getNameForJID(String jid) {
		// Falls back to the jid itself when there is no roster, no entry, or an empty name.
		RosterEntry entry = roster == null ? null : roster.getEntry(jid);
		if (entry != null && entry.getName() != null && entry.getName().length() > 0) {
			return entry.getName();
		}
		return jid;
	}

	// ------------------------------------------------------------------ 好友

	private static String toJid(String user) {
		// Adds the service domain to a bare name and lower-cases: "Bob" gives "bob@" plus
		// XMPP_SERVICE_NAME. A value that already has "@" is only lower-cased.
		return (user.indexOf("@") == -1 ? user + "@" + XMPP_SERVICE_NAME : user).toLowerCase();
	}

	public void addRosterItem(String user, String alias, String group) {
		try {
			// A null or empty group creates the entry with no group.
			roster.createEntry(toJid(user), alias, group == null || group.length() == 0 ? null
					: new String[] { group });
		} catch (Exception e) {
			Log.e("error", "添加好友失败: " + e);
		}
	}

	public void removeRosterItem(String jid) {
		// The lookup uses the lower-cased bare jid, so a full jid or a different case still finds
		// the entry. A missing entry is ignored.
		RosterEntry entry = roster.getEntry(getBareJid(jid));
		if (entry != null) {
			try {
				roster.removeEntry(entry);
			} catch (Exception e) {
				Log.e("error", "删除好友失败: " + e);
			}
		}
	}

	public void renameRosterItem(String jid, String name) {
		// Unlike removeRosterItem, the jid is used as given.
		RosterEntry entry = roster.getEntry(jid);
		if (entry != null) {
			try {
				entry.setName(name);
			} catch (Exception e) {
				Log.e("error", "修改备注失败: " + e);
			}
		}
	}

	/** 移到分组 group; "" 为默认分组 (不在任何组里). 一次提交新的分组, 服务器推送后数据库随之更新 */
	public void moveRosterItemToGroup(String jid, String group) {
		RosterEntry entry = roster.getEntry(jid);
		if (entry == null) {
			return;
		}
		// A new item carries only user and name, so its group list holds just the new group or
		// none. A roster set replaces the entry's groups on the server.
		RosterPacket.Item item = new RosterPacket.Item(entry.getUser(), entry.getName());
		if (group.length() > 0) {
			item.addGroupName(group);
		}
		RosterPacket packet = new RosterPacket();
		packet.setType(IQ.Type.SET);
		packet.addRosterItem(item);
		try {
			connection.sendPacket(packet);
		} catch (Exception e) {
			Log.e("error", "移动分组失败: " + e);
		}
	}

	public boolean isOnLine(String jid) {
		// A jid without a known presence reads as unavailable, so unknown contacts count as
		// offline.
		return roster != null && roster.getPresence(jid).isAvailable();
	}

	private ContentValues getRosterValues(RosterEntry entry) {
		ContentValues values = new ContentValues();
		String jid = entry.getUser();
		Presence presence = roster.getPresence(jid);
		// Unavailable gives offline, available with no mode gives available; otherwise it is the
		// StatusMode constant with the same name as the presence mode.
		StatusMode mode = StatusMode.offline;
		if (presence.isAvailable()) {
			mode = presence.getMode() == null ? StatusMode.available : StatusMode.valueOf(presence.getMode().name());
		}
		Iterator<RosterGroup> groups = entry.getGroups().iterator();
		values.put("username", loginUser);
		values.put("jid", jid);
		// The alias falls back to the user part when the entry has no name.
		values.put("alias", entry.getName() == null ? jid.split("@")[0] : entry.getName());
		// Status mode and subscription type are stored as enum ordinals, so reordering either enum
		// changes the meaning of stored rows.
		values.put("status_mode", mode.ordinal());
		values.put("status_message", presence.getStatus());
		// Only the first group is stored; "" means no group.
		values.put("roster_group", groups.hasNext() ? groups.next().getName() : "");
		values.put("sub", entry.getType().ordinal());
		return values;
	}

	void onRosterEntryAdded(RosterEntry entry) {
		// Added and updated entries share the same upsert.
		onRosterEntryUpdated(entry);
	}

	void onRosterEntryUpdated(RosterEntry entry) {
		if (entry == null) {
			return;
		}
		ContentValues values = getRosterValues(entry);
		// Updates first and inserts only when no row matched on account and jid, so repeated
		// pushes keep one row per friend.
		if (resolver.update(RosterProvider.CONTENT_URI, values, "username = ? AND jid = ?",
				new String[] { loginUser, entry.getUser() }) == 0) {
			resolver.insert(RosterProvider.CONTENT_URI, values);
		}
	}

	void onRosterEntryRemoved(String jid) {
		deleteRosterEntryFromDB(jid);
		// The card cache is keyed by bare jid, as produced by getBareJid.
		SmackService.WXCardinfo.remove(getBareJid(jid));
	}

	public void deleteRosterEntryFromDB(String jid) {
		// Deletes only this account's row for the bare jid.
		resolver.delete(RosterProvider.CONTENT_URI, "username = ? AND jid = ?",
				new String[] { loginUser, getBareJid(jid) });
	}

	public void renameRosterDB(String alias, String jid) {
		// Changes only the stored alias; the server roster name is changed through
		// renameRosterItem.
		ContentValues values = new ContentValues();
		values.put("alias", alias);
		resolver.update(RosterProvider.CONTENT_URI, values, "username = ? AND jid = ?",
				new String[] { loginUser, jid });
	}

	public void sendPacket(Packet packet) throws Exception {
		// Exceptions go to the caller; SmackService.sendPacket logs them.
		connection.sendPacket(packet);
	}
}
