/*
 * Shows one row per chat partner from the ChatProvider content provider. requery selects the
 * newest message for each jid, newest first, and swaps that cursor in. getView reads each row's
 * date, message and jid, runs a second count query for that jid's unread incoming messages, and
 * fills a holder. The display name and avatar come from SmackService's shared WXCardinfo map, and
 * the avatar is grayed when the contact is offline. Deletion goes through a confirmation dialog
 * whose listeners reach deleteChat. That method removes the image and voice files messages point
 * to before deleting the rows for that jid.
 */
package com.gardeto.hangyuntong.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.db.ChatProvider;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.TimeUtil;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.XMPPHelper;
import com.gardeto.hangyuntong.utils.crypto.PublicMethod;
import com.gardeto.hangyuntong.view.CustomDialog;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;

import java.io.File;

public class RecentChatAdapter extends SimpleCursorAdapter {
	/** Cursor查询的列名 */
	private static final String[] PROJECTION = new String[] { "_id", "date", "from_me", "jid", "message", "read" };

	private ContentResolver resolver;
	private Activity activity;
	private LayoutInflater inflater;

	public RecentChatAdapter(Activity context) {
		// Layout id 0 and a null cursor are passed because getView inflates its own layout. No
		// rows appear until requery installs a cursor.
		super(context, 0, null, RecentChatAdapter.PROJECTION, null);
		this.activity = context;
		this.resolver = this.activity.getContentResolver();
		this.inflater = LayoutInflater.from(this.activity);
	}

	/**
	 * 创建item持有者，删除按钮绑定该JID
	 * 
	 * @param view
	 *            item布局视图
	 * @param jid
	 *            JID
	 * @return
	 */
	private ChatViewHolder createHolder(View view, String jid) {
		ChatViewHolder holder = new ChatViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.from = (TextView) view.findViewById(R.id.from);
		holder.date = (TextView) view.findViewById(R.id.date);
		holder.message = (TextView) view.findViewById(R.id.message);
		holder.unreadCount = (TextView) view.findViewById(R.id.unreadCount);
		holder.deleteButton = (Button) view.findViewById(R.id.delete_btn);
		// The delete listener is bound to the jid at creation time, so a holder is only valid for
		// rows reusing that same view.
		holder.deleteButton.setOnClickListener(new DeleteChatClickListener(this, jid));
		return holder;
	}

	/**
	 * 删除消息中最后一个"-"之后路径所指的文件
	 * 
	 * @param message
	 */
	private void deleteFile(String message) {
		// Only the text after the final hyphen is used as the path. For example, "x-/sdcard/a.amr"
		// gives "/sdcard/a.amr".
		String[] array = message.split("-");
		int len = array.length;
		String path = array[len - 1];
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 显示确认删除对话框
	 * 
	 * @param jid
	 *            删除聊天记录的JID
	 * @param name
	 *            删除记录的Name
	 */
	void confirmDelete(String jid, String name) {
		// Both buttons get this adapter; the positive listener also carries the jid to delete.
		new CustomDialog.Builder(this.activity)
		.setTitle(R.string.chat_delete_btn).setMessage(this.activity.getString(R.string.chat_delete_record, name))
		.setPositiveButton(android.R.string.yes, new ConfirmDeleteListener(this, jid))
		.setNegativeButton(android.R.string.no, new CancelDeleteListener(this)).create()
		.show();
	}

	/**
	 * 获取未读消息条数
	 * 
	 * @return
	 */
	public int getUnReadMsgCount() {
		// Counts incoming, unread messages across all jids.
		String where = "from_me = 0 AND read = 0";
		if ((SmackService.myUserName != null) && (SmackService.myUserName.length() > 0)
				&& (where.indexOf("username") != -1)) {
			where = String.valueOf(where) + " AND username = '"
			+ SmackService.myUserName + "'";
		}
		Cursor cursor = this.resolver.query(ChatProvider.CONTENT_URI,
				new String[] { "count(pid)", "date", "message" }, where, null, "date DESC");
		// A count aggregate without grouping returns exactly one row, so column 0 of the first row
		// is the total.
		cursor.moveToFirst();
		int unread = cursor.getInt(0);
		cursor.close();
		return unread;
	}

	/**
	 * 删除所有与JID有关的聊天记录
	 * 
	 * @param jid
	 */
	void deleteChat(String jid) {
		// The message bodies are read before the rows are deleted, so the referenced file paths
		// are still available.
		Cursor cursor = this.resolver.query(ChatProvider.CONTENT_URI,
				new String[] { "message" }, "jid = ?",
				new String[] { jid }, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String chat_content = cursor.getString(0);
				// Only image and voice transfer messages reference local files.
				if (Utils.isTransferImage(chat_content) || Utils.isTransferVoice(chat_content)) {
					// Failures are swallowed so one bad path does not stop the loop or the row
					// deletion below.
					try {
						this.deleteFile(chat_content);
					} catch (Exception e) {
					}
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		// This runs last; deleting first would leave no messages to find file paths in.
		this.resolver.delete(ChatProvider.CONTENT_URI, "jid = ?", new String[] { jid });
	}

	/**
	 * 显示最近聊天
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = this.getCursor();
		// Moves the adapter's own cursor to this row instead of relying on bindView.
		cursor.moveToPosition(position);
		long date = cursor.getLong(cursor.getColumnIndex("date"));
		String chat_time = TimeUtil.getChatTime(date);
		String chat_content = Utils.formatMessage(cursor
				.getString(cursor.getColumnIndex("message")));
		String jid = cursor.getString(cursor.getColumnIndex("jid"));
		// A per-row query gives this jid's own unread incoming count for the badge.
		String where = "jid = ? AND from_me = 0 AND read = 0";
		Cursor local = this.resolver.query(ChatProvider.CONTENT_URI,
				new String[] { "count(pid)", "date", "message" }, where, new String[] { jid }, "date DESC");
		local.moveToFirst();
		// The holder is stored under a tag key built from the low 16 bits of the date. For
		// example, a date ending in 0x1234 uses key default_avatar + 4660. A recycled view without
		// a holder under this row's key is re-inflated.
		if ((convertView == null) || (convertView.getTag(R.drawable.default_avatar + (int) (date & 0xffff)) == null)) {
			convertView = this.inflater.inflate(R.layout.chat_item, parent, false);
			ChatViewHolder holder = this.createHolder(convertView, jid);
			convertView.setTag(R.drawable.default_avatar + (int) (date & 0xffff), holder);
			// The key in use is also stored under the rosterId tag.
			convertView.setTag(R.string.rosterId, Integer.valueOf(R.drawable.default_avatar + (int) (date & 0xffff)));
		}
		ChatViewHolder viewHolder = (ChatViewHolder) convertView.getTag(R.drawable.default_avatar + (int) (date & 0xffff));
		viewHolder.from.setText(XMPPHelper.splitJidAndServer(jid));
		viewHolder.message.setText(XMPPHelper.convertNormalStringToSpannableString(this.activity, chat_content, true));
		viewHolder.date.setText(chat_time);
		// Contacts with a card show its name and avatar; otherwise the label stays as the jid from
		// splitJidAndServer.
		if (SmackService.WXCardinfo.containsKey(jid)) {
			WXUserInfo contractperson = (WXUserInfo) SmackService.WXCardinfo.get(jid);
			viewHolder.from.setText(contractperson.getName());
			Bitmap bitmap = ((WXUserInfo) SmackService.WXCardinfo.get(jid)).getFaceimage();
			if (bitmap != null) {
				// Offline contacts get a gray copy of their avatar.
				if (!SmackService.mSmackService.isOnLine(jid)) {
					bitmap = PublicMethod.GrayBitMap(bitmap);
					viewHolder.icon.setImageBitmap(bitmap);
				} else {
					viewHolder.icon.setImageBitmap(bitmap);
				}
			}
		}
		// The badge shows the count as text and is hidden when it is zero.
		if (local.getInt(0) > 0) {
			viewHolder.unreadCount.setText(local.getString(0));
			viewHolder.unreadCount.setVisibility(View.VISIBLE);
			viewHolder.unreadCount.bringToFront();
		} else {
			viewHolder.unreadCount.setVisibility(View.GONE);
		}
		// The per-row cursor is closed on every bind.
		local.close();

		return convertView;
	}

	/**
	 * 重新查询
	 */
	public void requery() {
		// The subquery keeps rows whose date is some jid's maximum. For example, jid A with
		// messages at 100 and 200 and jid B at 150 gives the rows dated 200 and 150, with A's
		// first.
		Cursor cursor = this.resolver.query(ChatProvider.CONTENT_URI,
				PROJECTION, "date in (select max(date) from chats group by jid having count(*)>0)",
				null, "date DESC");
		Cursor oldCursor = this.getCursor();
		// changeCursor closes the old cursor. It is then detached from the activity's cursor
		// management.
		this.changeCursor(cursor);
		this.activity.stopManagingCursor(oldCursor);
	}
}
