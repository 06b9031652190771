/*
 * Drives the chat side of the app end to end under Robolectric, as a user would, against a live
 * XMPP server. Each test first sets the server-side roster state with befriend() or unfriend() and
 * logs the app's account in with startService. It then opens activities, clicks views and feeds
 * activity results. It checks the outcome in three places: the UI, the app's local rows
 * (rosterRow, chatRows), and separate plain XMPP connections that read what the server holds.
 * Almost every check goes through waitFor, because the work runs on service and Smack threads and
 * reaches the UI through the main looper. Dialogs, toasts, popups, Gallery.path and fields such as
 * Utils.serverIP are static, so steps that expect a fresh dialog reset ShadowAlertDialog first,
 * and some tests restore values they change.
 */
package com.gardeto.hangyuntong.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.RosterAdapter;
import com.gardeto.hangyuntong.basebroadcastreceiver.BaceActivity;
import com.gardeto.hangyuntong.iphonetreeview.IphoneTreeView;
import com.gardeto.hangyuntong.pages.AdressListctivity;
import com.gardeto.hangyuntong.pages.ChatActivity;
import com.gardeto.hangyuntong.pages.HYWXMainActivity;
import com.gardeto.hangyuntong.pages.HYWXMainLoginCheckTask;
import com.gardeto.hangyuntong.pages.HYWXSetEditActivity;
import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.pages.MainActivity;
import com.gardeto.hangyuntong.pages.WebActivity;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.switcher.Switch;
import com.gardeto.hangyuntong.utils.PreferenceUtils;
import com.gardeto.hangyuntong.utils.RecordButton;
import com.gardeto.hangyuntong.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The chat, as a user runs it, against Prosody with chuan01 (the app) and chuan02. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ChatTestBase {

	/**
	 * The caller's assignment target picks T, so a view of the wrong type fails with a
	 * ClassCastException at the call site, not here, and a missing id yields null.
	 */
	static <T extends View> T find(Activity a, int id) {
		return (T) a.findViewById(id);
	}

	/**
	 * Reads the text of a TextView found under v; it throws if the id is absent or is not a
	 * TextView, which makes a layout change fail loudly.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The popup that a quick action showed; clicks its item at pos. */
	void clickQuickAction(int pos) {
		// Takes the newest popup the application has shown, so the quick action must be the last
		// popup opened. pos counts the direct children of its content view; in these tests 0 opens
		// the add-friend search, 1 renames, 2 moves and 3 deletes.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView()).getChildAt(pos).performClick();
	}

	/**
	 * On time-out this still returns whatever dialog is latest, possibly one from an earlier step
	 * or null. Steps that open a second dialog therefore call ShadowAlertDialog.reset() first.
	 */
	static AlertDialog waitAlert(long ms) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), ms);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Comparing text.equals(latest) rather than the reverse keeps the check false, not failing,
	 * while no toast has been shown and the latest text is null.
	 */
	static boolean waitToast(String text, long ms) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), ms);
	}

	/**
	 * The chat icon first toasts that the server is not yet connected; after a failed and then a
	 * successful login in one service instance, it opens the three-tab chat screen.
	 */
	@Test
	public void chatIconLogsInAndOpensTheThreeTabs() throws Exception {
		// setup() runs create, start and resume, during which MainActivity asks for the chat
		// service with the stored user name. Robolectric does not run that service, so the test
		// takes its intent and starts it by hand.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals("chuan01", start.getStringExtra("username"));
		// No service has logged in yet, so the click must answer with the waiting toast and not
		// start a screen.
		main.findViewById(R.id.messageImage).performClick();
		assertTrue(waitToast("正在连接服务器, 请稍后再试", 1000));

		// a wrong password first: the same service then logs in with the right one
		service = Robolectric.buildService(SmackService.class, new Intent(start).putExtra("pwd", "654321")).create().startCommand(0, 1);
		// The password check runs on the service's loginThread; joining it (up to 20 s) makes the
		// failed attempt finish before the flag is read.
		Field login = SmackService.class.getDeclaredField("loginThread");
		login.setAccessible(true);
		((Thread) login.get(service.get())).join(20000);
		// A rejected password must leave the login flag false.
		assertFalse(MainActivity.wxLoginSuccess);
		// The same service object gets the original start intent, without the 654321 override, as
		// a second start (startId 2), to show that a failed login does not block a later one.
		service.get().onStartCommand(start, 0, 2);
		loggedIn();
		// With the login done, the same click now opens HYWXMainActivity instead of toasting.
		main.findViewById(R.id.messageImage).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HYWXMainActivity.class.getName(), next.getComponent().getClassName());
		HYWXMainActivity hywx = openMain(next).get();
		ViewPager pager = find(hywx, R.id.hywx_pager);
		// Three pages: messages, roster and settings, as the titles below show.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("消息", text(hywx.getWindow().getDecorView(), R.id.hywx_title));
		// A tab click must move the pager and change the title together.
		hywx.findViewById(R.id.tab_roster).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("联系人", text(hywx.getWindow().getDecorView(), R.id.hywx_title));
		hywx.findViewById(R.id.tab_setting).performClick();
		// The condition never holds, so this only lets about 200 ms pass while the looper runs
		// posted work; the settings title is set from that work.
		waitFor(() -> false, 200);
		assertEquals("设置", text(hywx.getWindow().getDecorView(), R.id.hywx_title));
		assertEquals("chuan01", text(hywx.getWindow().getDecorView(), R.id.user_name));
	}

	/**
	 * Moves to page 1 and waits 300 ms so the roster page is laid out; find would return null
	 * before its views exist.
	 */
	private IphoneTreeView rosterTab(HYWXMainActivity main) {
		((ViewPager) find(main, R.id.hywx_pager)).setCurrentItem(1);
		waitFor(() -> false, 300);
		return find(main, R.id.roster_list);
	}

	/**
	 * Calls the long-click listener directly with the row's flat position rather than sending
	 * touches. getPositionForView only finds rows that are currently attached children.
	 */
	private void longClick(IphoneTreeView tree, View row) {
		int pos = tree.getPositionForView(row);
		tree.getOnItemLongClickListener().onItemLongClick(tree, row, pos, tree.getItemIdAtPosition(pos));
	}

	/** The view of the first contact row of the group named group ("" for 未分组), its group expanded. */
	private View contactIn(IphoneTreeView tree, String group) {
		// Scans the groups in adapter order until one has the given name. The loop has no bound,
		// so a name that is not present runs past the last group.
		RosterAdapter adapter = (RosterAdapter) tree.getExpandableListAdapter();
		int g = 0;
		while (!group.equals(adapter.getGroup(g).getGroupName())) g++;
		// Expanding first is what gives child 0 a place in the flat list.
		tree.expandGroup(g);
		// Converts (group g, child 0) to a flat list index; for example, with group 0 expanded its
		// header is at 0 and its first contact at 1.
		int flat = tree.getFlatListPosition(IphoneTreeView.getPackedPositionForChild(g, 0));
		// getChildAt indexes the attached children, hence the subtraction of the first visible
		// position. Until layout has run, that slot may be empty or still hold a group header, so
		// the loop waits for a row that has aliasView.
		waitFor(() -> {
			View row = tree.getChildAt(flat - tree.getFirstVisiblePosition());
			return row != null && row.findViewById(R.id.aliasView) != null;
		}, 2000);
		// Read again after the wait; if the wait timed out, this may be null or a header row.
		return tree.getChildAt(flat - tree.getFirstVisiblePosition());
	}

	/** Moves the first contact of group from to the group chosen by name in the move dialog. */
	private void moveTo(IphoneTreeView tree, String from, String to) {
		// Without a reset, waitAlert could return the dialog from an earlier step at once.
		ShadowAlertDialog.reset();
		longClick(tree, contactIn(tree, from));
		// Item 2 opens the move dialog, whose custom view holds a group spinner.
		clickQuickAction(2);
		AlertDialog dialog = waitAlert(1000);
		Spinner groups = (Spinner) shadowOf(dialog).getView().findViewById(R.id.groupNameSelect);
		// Selects by displayed name; with duplicate names the last one wins, and with no match the
		// spinner keeps its default.
		for (int i = 0; i < groups.getCount(); i++) {
			if (to.equals(groups.getItemAtPosition(i))) groups.setSelection(i);
		}
		// Only the positive button applies the move.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The groups that the server holds for chuan02 in chuan01's roster. */
	private static String groupsOf(XMPPTCPConnection chuan01) {
		// Reads chuan02's groups from a separate connection's roster, so it reflects the server
		// and not the app's database. List.toString gives forms such as "[自定义分组]" or "[]", which
		// the tests compare exactly.
		List<String> names = new ArrayList<String>();
		for (RosterGroup g : entry(chuan01, PEER).getGroups()) names.add(g.getName());
		return names.toString();
	}

	/**
	 * Roster tab: group list, online counter, pinned header, going offline and online, and rename,
	 * move and delete, each checked in the app and on the server.
	 */
	@Test
	public void rosterShowsGroupsAndPresenceAndIsEdited() throws Exception {
		// befriend() is the precondition the first row check depends on: chuan02 is already in
		// chuan01's roster.
		befriend();
		// A second client logged in as chuan02 makes the contact show as online. Manual mode means
		// Smack does not answer subscription requests on its own.
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		startService("chuan01");
		// The empty second field is the group, so chuan02 starts in no group; the meaning of the
		// last two fields is not shown here.
		assertTrue(waitFor(() -> "chuan02||3|4".equals(rosterRow(PEER)), 10000));
		HYWXMainActivity main = openMain();
		IphoneTreeView tree = rosterTab(main);
		RosterAdapter adapter = (RosterAdapter) tree.getExpandableListAdapter();
		// Three groups are expected, with the ungrouped one first at child 0.
		assertEquals(3, adapter.getGroupCount());
		assertEquals("未分组", text(tree.getChildAt(0), R.id.group_name));
		// The counter reads online/total: "1/1" here, "0/1" once chuan02 disconnects below.
		assertEquals("1/1", text(tree.getChildAt(0), R.id.group_counter));
		View row = contactIn(tree, "");
		assertEquals("chuan02", text(row, R.id.aliasView));
		assertEquals("在线", text(row, R.id.status_message));

		// the pinned header shows the group at the top
		Field header = IphoneTreeView.class.getDeclaredField("headerView");
		// headerView is private, so reflection is needed; the layout request and wait make the
		// tree rebuild the pinned header before it is read.
		header.setAccessible(true);
		tree.requestLayout();
		waitFor(() -> false, 200);
		assertEquals("未分组", text((View) header.get(tree), R.id.group_name));

		// offline: the count drops and the contact is hidden
		peer.disconnect();
		// Presence is pushed by the server, so the counter changes only after some delay.
		assertTrue(waitFor(() -> "0/1".equals(adapter.getGroup(0).getMembers()), 10000));
		// The offline contact is also removed from the group's children, not just counted out.
		assertEquals(0, adapter.getChildrenCount(0));
		// peer is reassigned here, which is why a final copy is taken before the last lambda.
		peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		assertTrue(waitFor(() -> "1/1".equals(adapter.getGroup(0).getMembers()), 10000));

		// rename
		longClick(tree, contactIn(tree, ""));
		// Item 1 opens the rename dialog, whose view is a single EditText.
		clickQuickAction(1);
		AlertDialog dialog = waitAlert(1000);
		((EditText) shadowOf(dialog).getView()).setText("老李");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// String.valueOf turns a missing row into "null", so the check stays false instead of
		// throwing.
		assertTrue(waitFor(() -> String.valueOf(rosterRow(PEER)).startsWith("老李|"), 5000));
		// A separate login as chuan01 (resource "check") reads the roster from the server, which
		// shows the rename reached the server and not only the local table.
		XMPPTCPConnection other = plain("chuan01", "check", Roster.SubscriptionMode.manual);
		assertEquals("老李", entry(other, PEER).getName());

		// move to another group, then to a third, then back to none: in the chosen group only
		moveTo(tree, "", "自定义分组");
		assertTrue(waitFor(() -> String.valueOf(rosterRow(PEER)).startsWith("老李|自定义分组|"), 5000));
		assertTrue(waitFor(() -> groupsOf(other).equals("[自定义分组]"), 5000));
		moveTo(tree, "自定义分组", "我的好友");
		assertTrue(waitFor(() -> String.valueOf(rosterRow(PEER)).startsWith("老李|我的好友|"), 5000));
		assertTrue(waitFor(() -> groupsOf(other).equals("[我的好友]"), 5000));
		// Choosing "默认分组" clears the group: the local row gets an empty group field and the server
		// list becomes "[]".
		moveTo(tree, "我的好友", "默认分组");
		assertTrue(waitFor(() -> String.valueOf(rosterRow(PEER)).startsWith("老李||"), 5000));
		assertTrue(waitFor(() -> groupsOf(other).equals("[]"), 5000));

		// delete
		ShadowAlertDialog.reset();
		// Item 3 asks for confirmation before deleting the contact.
		longClick(tree, contactIn(tree, ""));
		clickQuickAction(3);
		dialog = waitAlert(1000);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> rosterRow(PEER) == null, 5000));
		// Lambdas need an effectively final variable, and peer was reassigned above.
		XMPPTCPConnection p = peer;
		// Deletion must remove the entry on the server and also end chuan02's side of the
		// subscription.
		assertTrue(waitFor(() -> entry(other, PEER) == null && !mutual(p, ME), 5000));
	}

	/**
	 * Add-friend search: an unknown account gives the empty view, and a phone number finds
	 * chuan02. The request reaches chuan02, and chuan02's acceptance makes both sides friends and
	 * shows a toast.
	 */
	@Test
	public void searchByPhoneAndAddAFriendWhoAccepts() throws Exception {
		// unfriend() makes the request below a new one, with no existing entry on either side.
		unfriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		// The collector must exist before the request is sent, or that presence would be missed.
		PacketCollector requests = peer.createPacketCollector(new PacketTypeFilter(Presence.class));
		startService("chuan01");
		HYWXMainActivity main = openMain();
		main.findViewById(R.id.hywx_add).performClick();
		clickQuickAction(0);
		waitFor(() -> false, 200);
		// Quick action item 0 reveals the search panel on the same screen; no new activity is
		// started.
		assertEquals(View.VISIBLE, main.findViewById(R.id.add_roster_container).getVisibility());
		((EditText) find(main, R.id.add_roster_edit)).setText("chuan09");	// no such account
		main.findViewById(R.id.add_roster_search).performClick();
		// The search runs in the background; an empty result shows the empty view.
		assertTrue(waitFor(() -> main.findViewById(R.id.add_roster_empty).getVisibility() == View.VISIBLE, 10000));
		ListView results = find(main, R.id.add_roster_list);
		assertEquals(0, results.getAdapter().getCount());
		((EditText) find(main, R.id.add_roster_edit)).setText("13300000002");
		main.findViewById(R.id.add_roster_search).performClick();
		assertTrue(waitFor(() -> results.getAdapter().getCount() == 1, 10000));
		// Each result is a map whose "info" value is the bare JID found.
		assertEquals(PEER, ((Map<?, ?>) results.getAdapter().getItem(0)).get("info"));
		// Clicking the result asks for confirmation before the request is sent.
		results.performItemClick(results.getChildAt(0), 0, 0);
		AlertDialog confirm = waitAlert(1000);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// the request reaches chuan02, who answers as the app does on accepting: subscribed and a request back
		Presence request = awaitPresence(requests, Presence.Type.subscribe, 10000);
		assertNotNull(request);
		// The sender is a full JID; splitting at "/" drops the resource before comparing with ME.
		assertEquals(ME, request.getFrom().split("/")[0]);
		Presence subscribed = new Presence(Presence.Type.subscribed);
		subscribed.setTo(ME);
		peer.sendPacket(subscribed);
		// Adding chuan01 to chuan02's roster also sends chuan02's own subscribe request; the
		// mutual subscription expected next depends on the app answering it.
		peer.getRoster().createEntry(ME, "chuan01", null);
		assertTrue(waitFor(() -> mutual(peer, ME), 10000));
		// The third field reads 3 for the befriended contact in the roster test, and the test
		// waits for the same value here.
		assertTrue(waitFor(() -> String.valueOf(rosterRow(PEER)).contains("|3|"), 10000));
		assertTrue(waitToast("chuan02通过了您的好友请求", 5000));
	}

	/** The phone's contacts. */
	static class Contacts extends ContentProvider {
		/**
		 * Rows are fixed and the uri, selection and sort arguments are ignored; the first number
		 * matches the phone that finds chuan02 in the search test, the second matches no account.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Each row has four values, so the projection the app asks for must have exactly four
			// columns, or MatrixCursor.addRow throws IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { "李志强", "13300000002", 0, 1 });
			c.addRow(new Object[] { "王五", "+86 138 0000 0009", 0, 2 });
			return c;
		}
		/**
		 * The write methods do nothing; the app only reads this provider.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Phone contacts: a contact whose number belongs to an account gets an add button, and one who
	 * does not gets an invite by SMS.
	 */
	@Test
	public void phoneContactsAreAddedOrInvited() throws Exception {
		unfriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		PacketCollector requests = peer.createPacketCollector(new PacketTypeFilter(Presence.class));
		// Registering under "com.android.contacts" routes the app's contact queries to Contacts.
		ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
		startService("chuan01");
		HYWXMainActivity main = openMain();
		main.findViewById(R.id.hywx_add).performClick();
		clickQuickAction(0);
		waitFor(() -> false, 200);
		main.findViewById(R.id.add_roster_contacts).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AdressListctivity.class.getName(), next.getComponent().getClassName());
		// visible() attaches the window so the list lays out its rows; without it getChildCount
		// stays 0.
		AdressListctivity contacts = Robolectric.buildActivity(AdressListctivity.class, next).setup().visible().get();
		ListView list = find(contacts, R.id.address_list_ListView);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2, 10000));
		View user = list.getChildAt(0);
		// The first contact is matched to an account and offered the add button.
		assertEquals("李志强(李志强)", text(user, R.id.username_view));
		assertEquals(View.VISIBLE, user.findViewById(R.id.addFreindBtn).getVisibility());
		View stranger = list.getChildAt(1);
		assertEquals("王五", text(stranger, R.id.username_view));
		assertEquals(View.VISIBLE, stranger.findViewById(R.id.inviteBtn).getVisibility());

		stranger.findViewById(R.id.inviteBtn).performClick();
		waitAlert(1000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The shadow records each SMS the app sends; only the last one is kept for this check.
		ShadowSmsManager sent = shadowOf(SmsManager.getDefault());
		assertTrue(waitFor(() -> sent.getLastSentTextMessageParams() != null, 2000));
		ShadowSmsManager.TextSmsParams sms = sent.getLastSentTextMessageParams();
		// The number is used exactly as stored, including the "+86" prefix and the spaces.
		assertEquals("+86 138 0000 0009", sms.getDestinationAddress());
		assertTrue(sms.getText().endsWith(".apk&e&chuan01"));	// the last of two pages

		// Reset so that waitAlert waits for the add dialog and does not return the invite dialog.
		ShadowAlertDialog.reset();
		user.findViewById(R.id.addFreindBtn).performClick();
		waitAlert(1000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The add button sends the same subscribe request as the search path.
		Presence request = awaitPresence(requests, Presence.Type.subscribe, 10000);
		assertNotNull(request);

	}

	/**
	 * Text with an emoji face both ways, read marks, history after reopening, the recent list, and
	 * deleting the conversation.
	 */
	@Test
	public void textAndEmojiBothWaysWithHistoryReadMarksAndDelete() throws Exception {
		befriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		// The inbox must collect chuan02's messages before anything is sent.
		PacketCollector inbox = chats(peer);
		startService("chuan01");
		ChatActivity chat = openChat(PEER);
		EditText input = find(chat, R.id.chat_contents);
		input.setText("你好");
		// The face button shows a pager of face grids; its pages are added after layout, hence the
		// wait.
		chat.findViewById(R.id.chat_emot_btn_right).performClick();
		ViewPager faces = find(chat, R.id.myvp);
		waitFor(() -> faces.getChildCount() > 0, 2000);
		GridView page = (GridView) faces.getChildAt(0);
		// Clicking the first face appends its code, "[f000]", after the typed text, and that code
		// is sent as plain text in the body.
		page.performItemClick(page.getChildAt(0), 0, 0);
		assertEquals("你好[f000]", input.getText().toString());
		chat.findViewById(R.id.msg_send_btn).performClick();
		assertEquals("你好[f000]", awaitMessage(inbox, 10000).getBody());
		// Sending clears the input.
		assertEquals("", input.getText().toString());

		send(peer, ME, "收到");
		ListView list = find(chat, R.id.chat_msg_list);
		// One sent and one received message make two rows.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
		// In these rows the first field is 1 for the message chuan01 sent and 0 for the one it
		// received.
		assertTrue(waitFor(() -> chatRows().equals(java.util.Arrays.asList(
				"1|" + PEER + "|你好[f000]|1|1", "0|" + PEER + "|收到|1|2")), 5000));	// shown, so marked read

		// history: the conversation is there when the window opens again, and in the recent list
		chat.finish();
		// A new chat window for the same JID loads both messages from storage.
		ChatActivity again = openChat(PEER);
		ListView history = find(again, R.id.chat_msg_list);
		assertTrue(waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2, 5000));
		// The recent list shows one line per conversation, holding the latest message.
		HYWXMainActivity main = openMain();
		ListView recent = find(main, R.id.recent_listview);
		assertTrue(waitFor(() -> recent.getChildCount() == 1, 5000));
		assertEquals("收到", text(recent.getChildAt(0), R.id.message));

		// delete the conversation from the recent list
		recent.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		// The delete confirmation is a plain Dialog with its own buttons, so ShadowDialog and not
		// ShadowAlertDialog finds it.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialogLeftBtn).performClick();
		// Checked without waiting: the confirm click deletes the rows at once; only the list
		// update below needs time.
		assertTrue(chatRows().isEmpty());
		assertTrue(waitFor(() -> recent.getAdapter().getCount() == 0, 2000));
	}

	/** The gallery's answer to a pick: one picture path. */
	static class Gallery extends ContentProvider {
		/**
		 * Static because the app creates its own queries. It must be set before the pick result is
		 * delivered, and it keeps its value across tests.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		/**
		 * One row with the single path column, whatever was asked, so the app's projection must
		 * have exactly one column.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { path });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * A 40x30 PNG followed by 20000 zero bytes, so the file length is the PNG size plus 20000. The
	 * comparisons of length below thus show that the whole file arrived.
	 */
	static File picture(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.write(new byte[20000]);
		}
		return f;
	}

	/** Files that chuan02 receives. */
	static AtomicReference<File> receiveFiles(XMPPTCPConnection peer, File dir, AtomicReference<String> description) {
		AtomicReference<File> got = new AtomicReference<File>();
		new FileTransferManager(peer).addFileTransferListener((FileTransferRequest request) -> {
			try {
				description.set(request.getDescription());
				File f = new File(dir, request.getFileName());
				request.accept().recieveFile(f);
				got.set(f);
			} catch (Exception e) {
				// This runs on Smack's listener thread, so a failure here surfaces in the test
				// only as a time-out.
				throw new RuntimeException(e);
			}
		});
		return got;
	}

	/**
	 * Sends to ME with the resource "Smack", which must be the resource the app's connection uses.
	 * The loop polls at most 100 × 100 ms = 10 s before requiring the status complete.
	 */
	static void sendFile(XMPPTCPConnection from, File f, String description) throws Exception {
		OutgoingFileTransfer t = new FileTransferManager(from).createOutgoingFileTransfer(ME + "/Smack");
		t.sendFile(f, description);
		for (int i = 0; i < 100 && !t.isDone(); i++) Thread.sleep(100);
		assertEquals(FileTransfer.Status.complete, t.getStatus());
	}

	/**
	 * Image and voice from chuan01 to an online chuan02, voice playback, and then an image and a
	 * voice clip from chuan02 to the app.
	 */
	@Test
	public void imageAndVoiceAreSentPlayedAndReceived() throws Exception {
		befriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		File peerDir = new File(dir, "peer");
		peerDir.mkdirs();
		AtomicReference<String> description = new AtomicReference<String>();
		// Registered before the app logs in, so the first transfer is not missed.
		AtomicReference<File> received = receiveFiles(peer, peerDir, description);
		startService("chuan01");
		ChatActivity chat = openChat(PEER);

		// image from the gallery
		Gallery.path = picture(new File(dir, "gallery"), "boat.png").getPath();
		// The "media" authority answers the content URI that is fed back as the pick result.
		ShadowContentResolver.registerProviderInternal("media", new Gallery());
		chat.findViewById(R.id.chat_plus_btn).performClick();
		chat.findViewById(R.id.chat_add_pic).performClick();
		// The pick intent is consumed here, and the result is fed back against it as if the
		// gallery had answered.
		Intent pick = shadowOf(chat).getNextStartedActivity();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Equal lengths mean the whole file arrived.
		assertTrue(waitFor(() -> received.get() != null && received.get().length() == new File(Gallery.path).length(), 15000));
		// The transfer description tells the receiver the kind of file: "chattypeimage" for a
		// picture.
		assertEquals("chattypeimage", description.get());
		// The app stores an image message as "[IMG_MSG]-" followed by the local path it sent from.
		assertTrue(waitFor(() -> chatRows().contains("1|" + PEER + "|[IMG_MSG]-" + Gallery.path + "|1|1"), 5000));

		// voice: hold the button, speak, let go; then play it
		received.set(null);
		// Switching to voice mode shows the hold-to-talk button.
		chat.findViewById(R.id.ib_chat_voice_rc).performClick();
		RecordButton record = find(chat, R.id.chat_record_btn);
		assertEquals(View.VISIBLE, record.getVisibility());
		// Pressing starts a recording and fills the private recordPath that is read next.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Field pathField = RecordButton.class.getDeclaredField("recordPath");
		pathField.setAccessible(true);
		String voicePath = (String) pathField.get(record);
		Files.write(new File(voicePath).toPath(), new byte[3000]);	// what the microphone recorded
		// Holding for 1100 ms gives a clip of 1 second: the description "chattypevoice1", the body
		// "[VOI_MSG]-1-…" and the label "1' 语音消息" below all carry that 1.
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(waitFor(() -> received.get() != null && received.get().length() == 3000, 15000));
		assertEquals("chattypevoice1", description.get());
		// The number after "[VOI_MSG]-" follows the transfer description: "chattypevoice4" from
		// chuan02 below yields "[VOI_MSG]-4-".
		String voiceBody = "[VOI_MSG]-1-" + voicePath;
		assertTrue(waitFor(() -> chatRows().contains("1|" + PEER + "|" + voiceBody + "|1|1"), 5000));

		ListView list = find(chat, R.id.chat_msg_list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2, 5000));
		View voiceRow = list.getChildAt(1);
		assertEquals("1' 语音消息", text(voiceRow, R.id.chat_item_content_text));
		// MediaInfo(600, 0) gives a 600 ms clip with no preparing delay, so playback ends quickly
		// and the progress bar hides.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
		voiceRow.findViewById(R.id.chat_item_content_text).performClick();
		View progress = voiceRow.findViewById(R.id.chat_item_content_progressbar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(waitFor(() -> progress.getVisibility() == View.GONE, 5000));

		// chuan02 sends a picture and a voice clip
		sendFile(peer, picture(peerDir, "river.png"), "chattypeimage");
		sendFile(peer, new File(voicePath), "chattypevoice4");
		assertTrue(waitFor(() -> {
			List<String> rows = chatRows();
			// Received files are saved under the app's transfer folders with a numeric prefix and
			// "_" before the name; either read mark is accepted.
			return rows.size() == 4 && rows.get(2).matches("0\\|" + PEER + "\\|\\[IMG_MSG\\]-" + Utils.TRANSFER_IMAGES_PATH + "\\d+_river\\.png\\|[01]\\|1")
					&& rows.get(3).matches("0\\|" + PEER + "\\|\\[VOI_MSG\\]-4-" + Utils.TRANSFER_VOICE_PATH + "\\d+_.*\\.amr\\|[01]\\|1");
		}, 15000));
		// Takes the third "|" field and strips the prefix to get the stored path, then checks that
		// its size matches the sent file.
		String img = chatRows().get(2).split("\\|")[2].substring("[IMG_MSG]-".length());
		assertEquals(new File(peerDir, "river.png").length(), new File(img).length());
	}

	/**
	 * With chuan02 not logged in, the picture goes through the server, and chuan02 fetches it over
	 * HTTP when it logs in.
	 */
	@Test
	public void imageToAnOfflineFriendGoesThroughTheServer() throws Exception {
		befriend();
		startService("chuan01");
		ChatActivity chat = openChat(PEER);
		Gallery.path = picture(new File(dir, "gallery"), "dock.png").getPath();
		ShadowContentResolver.registerProviderInternal("media", new Gallery());
		chat.findViewById(R.id.chat_add_pic).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The row for the sent picture is written even though the receiver is offline.
		assertTrue(waitFor(() -> chatRows().contains("1|" + PEER + "|[IMG_MSG]-" + Gallery.path + "|1|1"), 15000));
		// The server's "gof" query for chuan02 lists the waiting file by name in an <N> element.
		assertTrue(Utils.getHTTPResp("http://" + Utils.serverIP + "/PhonePage/Utils/GetInfo.aspx?rq=gof&jid=" + PEER)
				.contains("<N>dock.png</N>"));
		long size = new File(Gallery.path).length();
		chat.finish();
		stopChat();

		// chuan02 opens the app (on another phone): the push fetches the file over HTTP
		app.getContentResolver().delete(com.gardeto.hangyuntong.db.ChatProvider.CONTENT_URI, null, null);
		// The same app process now plays chuan02: the chat rows are emptied above, and the chat
		// state and the stored user name are switched before the service logs in.
		resetChatState();
		LoginActivity.userName = "chuan02";
		startService("chuan02");
		assertTrue(waitFor(() -> chatRows().size() == 1, 15000));
		// The fetched picture is saved under its own name, with no numeric prefix, and its row
		// comes from ME with 0 in the fourth field.
		assertEquals("0|" + ME + "|[IMG_MSG]-" + Utils.TRANSFER_IMAGES_PATH + "dock.png|0|1", chatRows().get(0));
		assertEquals(size, new File(Utils.TRANSFER_IMAGES_PATH + "dock.png").length());
		// Once fetched, the file is no longer listed for chuan02; an HTTP error counts as not yet.
		assertTrue(waitFor(() -> {
			try {
				return Utils.getHTTPResp("http://" + Utils.serverIP + "/PhonePage/Utils/GetInfo.aspx?rq=gof&jid=" + PEER).isEmpty();
			} catch (Exception e) {
				return false;
			}
		}, 5000));
	}

	/**
	 * Replaces the list of running processes with one entry for the app. Cached importance makes
	 * it look backgrounded, foreground importance makes it look in front, and the app's checks
	 * read this list.
	 */
	private void appInBackground(boolean background) {
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		p.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	/**
	 * A message while the app is in the background shows a notification with sound, light and
	 * vibration; with the app in front, the icon grid counts unread messages instead.
	 */
	@Test
	public void newMessageNotifiesAndCountsOnTheIconGrid() throws Exception {
		befriend();
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		// A one-element array, so the lambda can increment the count of media players created.
		int[] sounds = new int[1];
		// Each sound gets a 300 ms length with no preparing delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
		PreferenceUtils.setPrefBoolean(app, "vibration_list", true);
		startService("chuan01");

		appInBackground(true);
		send(peer, ME, "开船了吗");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2, 10000));	// the service's own and the message
		// The message notification uses id 3.
		Notification n = shadowOf(nm).getNotification(3);
		assertEquals("开船了吗", n.tickerText.toString());
		assertEquals("chuan02", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue((n.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
		assertEquals(1, sounds[0]);
		// The vibration_list setting enabled above yields a 400 ms vibration.
		assertEquals(400, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// in front: the icon grid counts the unread messages
		appInBackground(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first message is still unread, so the count is 1 when the icon grid opens.
		assertEquals(1, MainActivity.newMsgCount);
		send(peer, ME, "到港了");
		assertTrue(waitFor(() -> main.findViewById(R.id.newMsgCountText) != null
				&& "2".equals(text(main.getWindow().getDecorView(), R.id.newMsgCountText)), 10000));
		// In front, the second message raises the count but posts no further notification.
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
	}

	/**
	 * Settings page: five switches tied to preferences, nickname and avatar written to the vCard,
	 * a cancelled pick, and logout.
	 */
	@Test
	public void settingsSwitchesCardAndLogout() throws Exception {
		befriend();
		startService("chuan01");
		// The controller is kept so the screen can be paused and resumed after the edit screen
		// closes.
		ActivityController<HYWXMainActivity> screen = openMain(new Intent(app, HYWXMainActivity.class));
		HYWXMainActivity main = screen.get();
		((ViewPager) find(main, R.id.hywx_pager)).setCurrentItem(2);
		waitFor(() -> false, 300);
		// Parallel arrays: switch i stores its state under keys[i].
		int[] switches = { R.id.offline_switch, R.id.foreground_switch, R.id.ringtone_switch, R.id.vibration_switch, R.id.led_switch };
		String[] keys = { "showOffline", "foregroundService", "ringtone", "vibration_list", "led" };
		for (int i = 0; i < switches.length; i++) {
			Switch s = find(main, switches[i]);
			// The default is true only for i == 1 (foregroundService); the check holds only if the
			// app reads with the same defaults.
			boolean was = PreferenceUtils.getPrefBoolean(app, keys[i], i == 1);
			assertEquals(keys[i], was, s.isChecked());
			s.performClick();
			assertEquals(keys[i], !was, PreferenceUtils.getPrefBoolean(app, keys[i], i == 1));
		}
		// showing offline friends lists chuan02 (offline) in the roster
		RosterAdapter roster = (RosterAdapter) ((IphoneTreeView) find(main, R.id.roster_list)).getExpandableListAdapter();
		// chuan02 is not connected in this test, so it is listed only because showOffline was
		// switched on in the loop.
		assertEquals(1, roster.getChildrenCount(0));

		// nickname through the edit screen, then the vCard on the server
		main.findViewById(R.id.petname_layout).performClick();
		// The nickname row opens the shared edit screen, with the field name given as the "title"
		// extra.
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals("昵称", edit.getStringExtra("title"));
		HYWXSetEditActivity editor = Robolectric.buildActivity(HYWXSetEditActivity.class, edit).setup().get();
		((EditText) find(editor, R.id.set_edit_text)).setText("老张");
		editor.findViewById(R.id.set_edit_save).performClick();
		assertTrue(editor.isFinishing());
		// Pausing and resuming makes the settings page read the nickname again.
		screen.pause().resume();
		waitFor(() -> false, 300);
		// The chuan02 login is used only to load chuan01's vCard from the server.
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		VCard card = new VCard();
		card.load(peer, ME);
		assertEquals("老张", card.getNickName());
		assertTrue(text(main.getWindow().getDecorView(), R.id.petname_text).endsWith("老张"));

		// a cancelled pick starts no crop
		main.findViewById(R.id.avatar_layout).performClick();
		// Item 0 of the avatar choice starts a pick; a cancelled result must not lead to a crop.
		shadowOf(waitAlert(1000)).clickOnItem(0);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		// avatar: crop result from the gallery
		main.findViewById(R.id.avatar_layout).performClick();
		AlertDialog picker = waitAlert(1000);
		shadowOf(picker).clickOnItem(0);
		Intent gallery = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// A successful pick starts the system crop action on the chosen image.
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries the bitmap in the "data" extra.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(75, 75, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, cropped);
		// Loaded without waiting, so the avatar must already be stored when receiveResult returns.
		card = new VCard();
		card.load(peer, ME);
		assertNotNull(card.getAvatar());

		// log out
		main.findViewById(R.id.logout_layout).performClick();
		// The left button confirms logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogLeftBtn).performClick();
		assertTrue(main.isFinishing());
		assertFalse(MainActivity.wxLoginSuccess);
		assertTrue(waitFor(() -> !SmackService.mSmackService.isAuthenticated(), 5000));
	}

	/**
	 * Keep-alive ping, reconnection after a dropped socket, a password change started from a web
	 * page, and the background login check.
	 */
	@Test
	public void pingReconnectPasswordAndLoginElsewhere() throws Exception {
		SmackService chat = startService("chuan01");

		// the keep-alive alarm pings; the answer cancels the time-out alarm
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(am);
		ShadowAlarmManager.ScheduledAlarm ping = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Finds the ping alarm by its intent action; if none is scheduled, ping stays null and
			// the next line fails.
			if ("com.gardeto.hangyuntong.PING_ALARM".equals(shadowOf(a.operation).getSavedIntent().getAction())) ping = a;
		}
		// The keep-alive repeats every fifteen minutes.
		assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, ping.interval);
		// Private fields of the service's Smack implementation, read to see whether the ping reply
		// has arrived.
		Field pingSent = chat.mSmackImpl.getClass().getDeclaredField("pingSentTime");
		Field pingId = chat.mSmackImpl.getClass().getDeclaredField("pingId");
		pingSent.setAccessible(true);
		pingId.setAccessible(true);
		// Broadcasting the saved intent fires the alarm at once, instead of waiting for the clock.
		app.sendBroadcast(shadowOf(ping.operation).getSavedIntent());
		assertTrue(waitFor(() -> {
			try {
				// A sent time with a cleared ping id means the server's reply was handled.
				return pingSent.getLong(chat.mSmackImpl) > 0 && pingId.get(chat.mSmackImpl) == null;
			} catch (IllegalAccessException e) {
				return false;
			}
		}, 5000));
		// the time-out alarm is cancelled by the answer, just after pingId is cleared
		assertTrue(waitFor(() -> alarms.getScheduledAlarms().size() == 1, 2000));
		// The ping round trip must leave the session authenticated.
		assertTrue(chat.isAuthenticated());

		// the connection drops: Smack reconnects and the presence is sent again
		XMPPTCPConnection peer = plain("chuan02", "Test", Roster.SubscriptionMode.manual);
		// Closing the raw socket under the app's connection simulates a dropped network; Smack's
		// reconnection then has up to 30 s.
		Field conn = chat.mSmackImpl.getClass().getDeclaredField("connection");
		conn.setAccessible(true);
		Field sock = XMPPTCPConnection.class.getDeclaredField("socket");
		sock.setAccessible(true);
		((Socket) sock.get(conn.get(chat.mSmackImpl))).close();
		assertTrue(waitFor(() -> !chat.mSmackImpl.isConnect, 5000));
		assertTrue(waitFor(() -> chat.mSmackImpl.isConnect && chat.isAuthenticated(), 30000));

		// password change on the web page: its callback hands the new password to the chat service,
		// the server ends the session, the app logs in again
		try {
			// WebActivity reads these static fields when it is created, so they must be set before
			// it is built.
			WebActivity.currentPageURL = "http://" + Utils.serverIP + "/WebApp/User/UserCenter.aspx";
			WebActivity.currentPage = "GRZX";
			WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
			WebView page = (WebView) web.findViewById(R.id.webView);
			// The page's callback is encoded in the URL after "?": action changepwd with the new
			// password. The client is called directly instead of loading a page.
			shadowOf(page).getWebViewClient().onPageStarted(page, WebActivity.currentPageURL + "?androidjavascriptcallback|changepwd|654321", null);
			// the page is done: its load time-out timer would otherwise fire in a later test
			Field pollTimer = WebActivity.class.getDeclaredField("pollTimer");
			// The timer is private, hence the reflection used to cancel it.
			pollTimer.setAccessible(true);
			((Timer) pollTimer.get(web)).cancel();
			// A fresh login with the new password succeeding shows the server took the change.
			assertTrue(waitFor(() -> {
				try {
					plain("chuan01", "check", "654321", Roster.SubscriptionMode.manual);
					return true;
				} catch (Exception e) {
					return false;
				}
			}, 5000));
			// A fixed 1 s pause while the server ends the old session, before waiting for the app
			// to log in again.
			waitFor(() -> false, 1000);
			assertTrue(waitFor(chat::isAuthenticated, 10000));
		} finally {
			// Always runs, so later tests can log in with the usual password; the broadcast asks
			// the service to change it back.
			app.sendBroadcast(new Intent(BaceActivity.ACTION_SVR_BROADCAST).putExtra("type", "changepwd").putExtra("value", "123456"));
			// Checks the restore with a login using the default password.
			if (!waitFor(() -> {
				try {
					plain("chuan01", "check2", Roster.SubscriptionMode.manual);
					return true;
				} catch (Exception e) {
					return false;
				}
			}, 5000)) {
				// If the broadcast did not restore it, logs in with the new password and changes
				// it back directly.
				AccountManager.getInstance(plain("chuan01", "restore", "654321", Roster.SubscriptionMode.manual)).changePassword("123456");
			}
		}
		assertTrue(waitFor(chat::isAuthenticated, 10000));

		// a check that cannot reach the server keeps the user logged in
		HYWXMainActivity main = openMain();
		// Port 1 on the loopback address makes the login check fail to connect; serverIP is
		// restored right after the synchronous run.
		String server = Utils.serverIP;
		Utils.serverIP = "127.0.0.1:1";
		new HYWXMainLoginCheckTask(main).run();
		Utils.serverIP = server;
		waitFor(() -> false, 200);
		// A check that cannot reach the server must not log the user out.
		assertTrue(Utils.isUserLogin);

		// logged in elsewhere: the web session is gone
		new HYWXMainLoginCheckTask(main).run();
		waitFor(() -> false, 200);
		assertEquals("账号已经在其它地方登录.", ShadowToast.getTextOfLatestToast());
		assertFalse(Utils.isUserLogin);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
