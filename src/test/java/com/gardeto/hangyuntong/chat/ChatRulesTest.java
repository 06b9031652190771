/*
 * Robolectric tests that run the app's chat service and screens against a live XMPP server, while
 * the other account runs as a plain Smack session. Each test sets up its state through the
 * ChatTestBase helpers: it inserts rows straight into the chat provider, or it arranges the roster
 * with befriend or unfriend. Then startService logs chuan01 in and binds the service, and only
 * after that do openChat or openMain build a screen. Results are read back through chatRows
 * ("from_me|jid|message|read|recv") and rosterRow ("alias|group|sub|status_mode"), and the
 * expected strings follow those formats. Asynchronous outcomes are polled with waitFor, which also
 * runs the main looper.
 */
package com.gardeto.hangyuntong.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.db.ChatProvider;
import com.gardeto.hangyuntong.pages.ChatActivity;
import com.gardeto.hangyuntong.pages.HYWXMainActivity;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.Utils;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the chat jobs: message markers, send states, presence and incoming message cases. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest extends ChatTestBase {

	/**
	 * Incremented by each inserted row, so rows get distinct, rising dates and chatRows (ordered
	 * by date, then _id) returns them in insertion order.
	 */
	private long date = System.currentTimeMillis();

	/**
	 * Inserts one already-read row for PEER straight through the provider, bypassing the service;
	 * recv is the send-state column and pid the packet id.
	 */
	private void row(int fromMe, String message, int recv, String pid) {
		ContentValues v = new ContentValues();
		v.put("from_me", fromMe);
		v.put("jid", PEER);
		v.put("message", message);
		v.put("read", 1);
		v.put("date", date++);
		v.put("recv", recv);
		v.put("pid", pid);
		app.getContentResolver().insert(ChatProvider.CONTENT_URI, v);
	}

	/**
	 * ListView holds children only for rows on screen, so the adapter position is shifted by the
	 * first visible position; a row off screen gives null.
	 */
	private static View bubble(ListView list, int i) {
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/**
	 * The tall screen qualifier lets all five bubbles be laid out at once, which the five-children
	 * wait and bubble() depend on.
	 */
	@Test
	@Config(qualifiers = "w400dp-h1200dp")
	public void markersAndSendStatesDecideHowABubbleIsShown() throws Exception {
		startService("chuan01");
		row(0, "[VOI_MSG]-5-" + voice("a.amr"), 2, "p1");	// a voice clip of 5 s
		row(0, "[VOI_MSG]-5-/sd/my-voice/a.amr", 2, "p2");		// a path with "-" cannot be split
		row(0, "[IMG_MSG]-/nowhere/x.png", 2, "p3");			// the picture file is gone
		row(0, "好[f001]", 2, "p4");							// a face code
		row(1, "[VOI_MSG]-2-" + voice("b.amr"), 0, "p5");	// sent, but nothing is sending it any more
		ChatActivity chat = openChat(PEER);
		ListView list = (ListView) chat.findViewById(R.id.chat_msg_list);
		// The cursor loads asynchronously, so this waits until every inserted row has a child
		// view.
		assertTrue(waitFor(() -> list.getChildCount() == 5, 5000));
		// The 5 in "5'" comes from the duration field of the first body, "[VOI_MSG]-5-…".
		assertEquals("5' 语音消息", ((TextView) bubble(list, 0).findViewById(R.id.chat_item_content_text)).getText().toString());
		assertEquals("语音加载失败", ((TextView) bubble(list, 1).findViewById(R.id.chat_item_content_text)).getText().toString());
		assertEquals(View.VISIBLE, bubble(list, 1).findViewById(R.id.chat_item_statues_icon).getVisibility());
		assertEquals("图片加载失败", ((TextView) bubble(list, 2).findViewById(R.id.chat_item_content_text)).getText().toString());
		CharSequence face = ((TextView) bubble(list, 3).findViewById(R.id.chat_item_content_text)).getText();
		// The face code is replaced by exactly one ImageSpan, leaving "好" as plain text.
		assertEquals(1, ((Spanned) face).getSpans(0, face.length(), ImageSpan.class).length);
		assertEquals(View.VISIBLE, bubble(list, 4).findViewById(R.id.chat_item_statues_icon).getVisibility());
		// The fifth row was stored with recv 0; after the screen opens, its state must be
		// rewritten to 2.
		assertTrue(waitFor(() -> chatRows().get(4).endsWith("|2"), 2000));	// written back as failed

		// the recent list names the kind of message, not its path
		HYWXMainActivity main = openMain();
		ListView recent = (ListView) main.findViewById(R.id.recent_listview);
		// All five rows share PEER, so the recent list holds one conversation, summarised by its
		// latest row, the outgoing voice clip.
		assertTrue(waitFor(() -> recent.getChildCount() == 1, 5000));
		assertEquals("[语音]", ((TextView) recent.getChildAt(0).findViewById(R.id.message)).getText().toString());
	}

	private static String voice(String name) {
		return Utils.TRANSFER_VOICE_PATH + name;
	}

	@Test
	public void textWhileDisconnectedFailsAndLogsInAgain() throws Exception {
		befriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		PacketCollector inbox = chats(peer);
		SmackService chatService = startService("chuan01");
		ChatActivity chat = openChat(PEER);
		// Logging out through mSmackImpl leaves the service running but unauthenticated, the state
		// the send button meets.
		chatService.mSmackImpl.logout();
		assertTrue(waitFor(() -> !chatService.isAuthenticated(), 5000));

		EditText input = (EditText) chat.findViewById(R.id.chat_contents);
		input.setText("在吗");
		chat.findViewById(R.id.msg_send_btn).performClick();
		// The failed row is written synchronously by the click, with recv 2, before any new login.
		assertEquals("1|" + PEER + "|在吗|1|2", chatRows().get(0));
		assertEquals("在吗", input.getText().toString());	// kept for another try
		assertTrue(waitFor(chatService::isAuthenticated, 15000));	// the window asked for a new login
		input.setText("在吗?");
		chat.findViewById(R.id.msg_send_btn).performClick();
		assertEquals("在吗?", awaitMessage(inbox, 10000).getBody());
		assertTrue(waitFor(() -> chatRows().get(1).equals("1|" + PEER + "|在吗?|1|1"), 5000));
		// After the new login, only the second text reached chuan02; the failed one was not sent
		// again.
		assertTrue(inbox.pollResult() == null);
	}

	private AlertDialog request(XMPPTCPConnection from) throws Exception {
		// Cleared first so that a dialog left over from an earlier request is not mistaken for the
		// new one.
		ShadowAlertDialog.reset();
		// chuan02 adding chuan01 sends the subscription request that the app shows as a dialog.
		from.getRoster().createEntry(ME, "chuan01", null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);	// after the listener's 5 s wait
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("chuan02请求添加您为好友", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void aFriendRequestToTheAppIsAcceptedOrRefused() throws Exception {
		unfriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		startService("chuan01");
		openMain();

		request(peer).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Refused: chuan02 keeps an entry with no pending status and no subscription either way.
		assertTrue(waitFor(() -> entry(peer, ME) != null && entry(peer, ME).getStatus() == null
				&& entry(peer, ME).getType() == RosterPacket.ItemType.none, 10000));
		assertNull(rosterRow(PEER));
		// The leftover entry is removed so that the second createEntry sends a fresh request.
		peer.getRoster().removeEntry(entry(peer, ME));

		// asked again, and accepted: friends both ways (chuan02's side answers as Smack does)
		peer.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		request(peer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> mutual(peer, ME), 10000));
		assertTrue(waitFor(() -> String.valueOf(rosterRow(PEER)).contains("|3|"), 10000));
	}

	@Test
	public void refusalsAndRemovalsByTheOtherSide() throws Exception {
		unfriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		// Created before the service starts, so the app's subscribe presence cannot be missed.
		PacketCollector presences = peer.createPacketCollector(new PacketTypeFilter(Presence.class));
		SmackService chatService = startService("chuan01");

		// the app asks, chuan02 refuses
		chatService.addRosterItem(app, PEER, "chuan02", "", false);
		// The new row holds sub 0 while the request is pending.
		assertTrue(waitFor(() -> String.valueOf(rosterRow(PEER)).contains("|0|"), 5000));
		assertTrue(awaitPresence(presences, Presence.Type.subscribe, 5000) != null);	// a refusal before the request is dropped
		Presence no = new Presence(Presence.Type.unsubscribed);
		no.setTo(ME);
		peer.sendPacket(no);
		assertTrue(waitFor(() -> "chuan02将您从好友列表中删除".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(waitFor(() -> rosterRow(PEER) == null, 5000));

		// friends, then chuan02 removes chuan01
		chatService.mSmackImpl.logout();
		assertTrue(waitFor(() -> !chatService.isAuthenticated(), 5000));
		stopChat();
		befriend();
		XMPPTCPConnection peer2 = plain("chuan02", "Test2", Roster.SubscriptionMode.manual);
		startService("chuan01");
		assertTrue(waitFor(() -> String.valueOf(rosterRow(PEER)).contains("|3|"), 10000));
		peer2.getRoster().removeEntry(entry(peer2, ME));
		// chuan02's removal must take the row out of the mutual state.
		assertTrue(waitFor(() -> !String.valueOf(rosterRow(PEER)).contains("|3|"), 10000));
	}

	@Test
	public void incomingMessagesKeepTheirTimeAndCarbonsTheirPeer() throws Exception {
		befriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		Thread.sleep(500);
		send(peer, ME, "早上好");	// chuan01 is not online: the server keeps it
		// The send time is taken just after the message leaves chuan02.
		long sent = System.currentTimeMillis();
		// Login starts at least 2000 ms after sending, so a date taken at arrival would differ
		// from sent by more than the 1500 ms tolerance; only the server's delay stamp can pass.
		Thread.sleep(2000);
		startService("chuan01");
		assertTrue(waitFor(() -> chatRows().size() == 1, 10000));
		Cursor c = app.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "date", "message" }, null, null, null);
		c.moveToFirst();
		assertEquals("早上好", c.getString(1));
		assertTrue(Math.abs(c.getLong(0) - sent) < 1500);
		c.close();

		// chuan01 on another device, with carbons: what it sends and gets is copied into this conversation
		XMPPTCPConnection pc = plain("chuan01", "pc", Roster.SubscriptionMode.manual);
		// With carbons on, the server copies the pc session's traffic to chuan01's other online
		// resources, the app included.
		CarbonManager.getInstanceFor(pc).enableCarbons();
		send(pc, PEER, "我在电脑上");
		assertTrue(waitFor(() -> chatRows().size() == 2, 10000));
		// Addressed to the full JID ME/pc, so the app only sees this message as a carbon copy.
		send(peer, ME + "/pc", "电脑收到");
		assertTrue(waitFor(() -> chatRows().size() == 3, 10000));
		assertEquals("1|" + PEER + "|我在电脑上|1|1", chatRows().get(1));
		// The carbon of an incoming message is stored from_me 0 and unread.
		assertEquals("0|" + PEER + "|电脑收到|0|2", chatRows().get(2));
	}

	@Test
	public void aPingWithoutAnswerLogsInAgain() throws Exception {
		befriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		SmackService chatService = startService("chuan01");
		// The private connection field is read by reflection so that the test can tell when a new
		// connection object replaces it.
		Field connection = chatService.mSmackImpl.getClass().getDeclaredField("connection");
		connection.setAccessible(true);
		Object dead = connection.get(chatService.mSmackImpl);
		// The same broadcast action that the ping time-out alarm sends, fired at once instead of
		// waiting for the alarm.
		app.sendBroadcast(new Intent("com.gardeto.hangyuntong.PING_TIMEOUT_ALARM"));
		assertTrue(waitFor(() -> {
			try {
				// Identity comparison: the same object logged in again would not count.
				return connection.get(chatService.mSmackImpl) != dead && chatService.isAuthenticated();
			} catch (IllegalAccessException e) {
				return false;
			}
		}, 15000));
		// The message must arrive over the replacement connection and be stored.
		send(peer, ME, "还在吗");
		assertTrue(waitFor(() -> chatRows().size() == 1, 10000));
	}
}
