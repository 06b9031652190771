package com.gardeto.hangyuntong.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.gardeto.hangyuntong.TestSupport;
import com.gardeto.hangyuntong.db.ChatProvider;
import com.gardeto.hangyuntong.db.RosterProvider;
import com.gardeto.hangyuntong.pages.ChatActivity;
import com.gardeto.hangyuntong.pages.HYWXMainActivity;
import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.pages.MainActivity;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Shared set-up of the chat job tests, against Prosody and the web stand-in (stubs/servers.sh): the
 * app's chat state cleared, the chat service started as MainActivity starts it, and the other account
 * driven by plain Smack.
 */
public abstract class ChatTestBase {
	static final String ME = "chuan01@imserver.example";
	static final String PEER = "chuan02@imserver.example";

	protected Application app;
	protected ServiceController<SmackService> service;
	protected File dir;
	private final List<XMPPTCPConnection> plain = new ArrayList<XMPPTCPConnection>();
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void resetChatState() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Utils.InitData();
		Utils.isUserLogin = true;
		Utils.appCookie = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// voice bodies are split on "-": transfer folders without one
		dir = new File(System.getProperty("java.io.tmpdir"), "hytchat" + System.nanoTime());
		Utils.TRANSFER_IMAGES_PATH = dir + "/images/";
		Utils.TRANSFER_FILES_PATH = dir + "/files/";
		Utils.TRANSFER_VOICE_PATH = dir + "/voice/";
		SmackService.WXCardinfo.clear();
		SmackService.myWXCardinfo = new WXUserInfo();
		SmackService.myUserName = "";
		SmackService.mSmackService = null;
		MainActivity.wxLoginSuccess = false;
		MainActivity.newMsgCount = 0;
		HYWXMainActivity.mainactivity = null;
		LoginActivity.userName = "chuan01";
		LoginActivity.pwd = "123456";
		LoginActivity.phoneNum = "13300000001";
		// the phone can play sounds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	@After
	public void stopChat() throws Exception {
		for (ActivityController<?> screen : screens) {
			try {
				screen.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		screens.clear();
		if (service != null) {
			final SmackService s = service.get();
			service.destroy();
			waitFor(() -> !s.isAuthenticated(), 5000);
		}
		for (XMPPTCPConnection c : plain) {
			c.disconnect();
		}
		deleteTree(dir);
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** Lets background threads and the main looper (with its clock) run until cond holds. */
	static boolean waitFor(BooleanSupplier cond, long ms) {
		return TestSupport.waitFor(cond, ms);
	}

	/** The intent MainActivity starts the service with, for user. */
	Intent serviceIntent(String user) {
		return new Intent(app, SmackService.class).putExtra("username", user).putExtra("pwd", "123456")
				.putExtra("relogin", false);
	}

	/** Runs the chat service with a start intent (Robolectric starts no service itself) until it has logged in. */
	SmackService startService(Intent intent) {
		service = Robolectric.buildService(SmackService.class, intent).create().startCommand(0, 1);
		return loggedIn();
	}

	/** Waits until the running service has logged in, and binds it for the screens. */
	SmackService loggedIn() {
		assertTrue("chat login", waitFor(() -> MainActivity.wxLoginSuccess, 20000));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmackService.class),
				service.get().onBind(new Intent(app, SmackService.class)));
		return service.get();
	}

	SmackService startService(String user) {
		return startService(serviceIntent(user));
	}

	/** A plain Smack session of the other side (or of any account). */
	XMPPTCPConnection plain(String user, String resource, Roster.SubscriptionMode mode) throws Exception {
		return plain(user, resource, "123456", mode);
	}

	XMPPTCPConnection plain(String user, String resource, String password, Roster.SubscriptionMode mode) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "imserver.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPTCPConnection c = new XMPPTCPConnection(config);
		plain.add(c);
		c.connect();
		c.getRoster().setSubscriptionMode(mode);
		c.login(user, password, resource);
		return c;
	}

	static RosterEntry entry(XMPPTCPConnection c, String jid) {
		return c.getRoster().getEntry(jid);
	}

	static boolean mutual(XMPPTCPConnection c, String jid) {
		RosterEntry e = entry(c, jid);
		return e != null && e.getType() == RosterPacket.ItemType.both;
	}

	/** chuan01 and chuan02 become friends of each other (both subscriptions), before the app logs in. */
	void befriend() throws Exception {
		XMPPTCPConnection a = plain("chuan01", "setup", Roster.SubscriptionMode.accept_all);
		XMPPTCPConnection b = plain("chuan02", "setup", Roster.SubscriptionMode.accept_all);
		if (!mutual(a, PEER) || !mutual(b, ME)) {
			a.getRoster().createEntry(PEER, "chuan02", null);
			b.getRoster().createEntry(ME, "chuan01", null);
			assertTrue(waitFor(() -> mutual(a, PEER) && mutual(b, ME), 10000));
		}
		RosterEntry e = entry(a, PEER);	// as a friend is first added: no other name, no group
		if (!"chuan02".equals(e.getName())) e.setName("chuan02");
		for (RosterGroup g : e.getGroups()) g.removeEntry(e);
		a.disconnect();
		b.disconnect();
	}

	/** Neither has the other in the roster, and no request is left waiting. */
	void unfriend() throws Exception {
		XMPPTCPConnection a = plain("chuan01", "setup", Roster.SubscriptionMode.reject_all);
		XMPPTCPConnection b = plain("chuan02", "setup", Roster.SubscriptionMode.reject_all);
		Thread.sleep(300);
		if (entry(a, PEER) != null) a.getRoster().removeEntry(entry(a, PEER));
		if (entry(b, ME) != null) b.getRoster().removeEntry(entry(b, ME));
		assertTrue(waitFor(() -> entry(a, PEER) == null && entry(b, ME) == null, 10000));
		a.disconnect();
		b.disconnect();
	}

	static PacketCollector chats(XMPPTCPConnection c) {
		return c.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
	}

	/** The next presence of that type that c gets, letting the app run meanwhile; null on time-out. */
	static Presence awaitPresence(PacketCollector c, Presence.Type type, long ms) {
		Presence[] got = new Presence[1];
		waitFor(() -> {
			for (Packet p = c.pollResult(); p != null && got[0] == null; p = c.pollResult()) {
				if (((Presence) p).getType() == type) got[0] = (Presence) p;
			}
			return got[0] != null;
		}, ms);
		return got[0];
	}

	static Message awaitMessage(PacketCollector c, long ms) {
		Message[] got = new Message[1];
		waitFor(() -> (got[0] = (Message) c.pollResult()) != null, ms);
		return got[0];
	}

	static Message send(XMPPTCPConnection from, String to, String body) throws Exception {
		Message m = new Message(to, Message.Type.chat);
		m.setBody(body);
		from.sendPacket(m);
		return m;
	}

	ChatActivity openChat(String jid) {
		Intent intent = new Intent(app, ChatActivity.class).setData(Uri.parse(jid))
				.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, jid.split("@")[0]);
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
		screens.add(screen);
		waitFor(() -> false, 200);
		return screen.get();
	}

	HYWXMainActivity openMain() {
		return openMain(new Intent(app, HYWXMainActivity.class)).get();
	}

	ActivityController<HYWXMainActivity> openMain(Intent intent) {
		ActivityController<HYWXMainActivity> screen = Robolectric.buildActivity(HYWXMainActivity.class, intent).setup().visible();
		screens.add(screen);
		waitFor(() -> false, 200);
		return screen;
	}

	/** Rows of the chat database: "from_me|jid|message|read|recv" in date order. */
	List<String> chatRows() {
		List<String> rows = new ArrayList<String>();
		Cursor c = app.getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { "from_me", "jid", "message", "read", "recv" }, null, null, "date, _id");
		while (c.moveToNext()) {
			rows.add(c.getInt(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3) + "|" + c.getInt(4));
		}
		c.close();
		return rows;
	}

	/** The roster row of jid: "alias|group|sub|status_mode", or null. */
	String rosterRow(String jid) {
		Cursor c = app.getContentResolver().query(RosterProvider.CONTENT_URI,
				new String[] { "alias", "roster_group", "sub", "status_mode" }, "jid = ?", new String[] { jid }, null);
		String row = c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2) + "|" + c.getInt(3) : null;
		c.close();
		return row;
	}
}
