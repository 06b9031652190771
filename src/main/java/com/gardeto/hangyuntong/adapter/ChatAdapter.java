/*
 * Renders chat rows from a cursor of message records, choosing a sent or received layout by the
 * from_me column. getView reads each row's columns, reuses or inflates the row view with a
 * ChatMessageHolder cached as a view tag, and schedules incoming unread messages to be marked
 * read. It then passes everything to bindMessage, which sets the avatar from SmackService card
 * info and routes text, image and voice messages to their own binders. Send state comes from
 * SmackService.mSmackService and the row's recv value.
 */
package com.gardeto.hangyuntong.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.TimeUtil;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.XMPPHelper;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;

import java.io.FileNotFoundException;

public class ChatAdapter extends SimpleCursorAdapter {

	private LayoutInflater inflater;
	Context context;
	Activity activity;
	MediaPlayer mediaPlayer;
	Handler handler = new ProgressHandler(this);
	public ChatAdapter(Context context, Cursor c, String[] from,
			Activity activity) {
		// A layout id of 0 and null target views are passed, since getView below inflates and
		// binds every row itself instead of using the superclass mapping.
		super(context, 0, c, from, null);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activity = activity;
		
	}

	/**
	 * Send and receive layouts share these ids. A layout without chat_item_progressBar leaves
	 * sendingBar null, which every binder checks before use.
	 */
	private ChatMessageHolder createViewHolder(View v) {
		ChatMessageHolder holder = new ChatMessageHolder();
		holder.messageText = (TextView) v
				.findViewById(R.id.chat_item_content_text);
		holder.timeText = (TextView) v.findViewById(R.id.chat_item_date);
		holder.avatar = (ImageView) v.findViewById(R.id.chat_item_header);
		holder.imageView = (ImageView) v
				.findViewById(R.id.chat_item_content_image);
		holder.progressBar = (ProgressBar) v
				.findViewById(R.id.chat_item_content_progressbar);
		holder.sendingBar = (ProgressBar) v
				.findViewById(R.id.chat_item_progressBar);
		holder.failIcon = (ImageView) v
				.findViewById(R.id.chat_item_statues_icon);//发送失败时的提示
		return holder;

	}

	void markAsRead(int id) {
		// Targets one row of the chats provider by its _id and sets its read column to 1.
		Uri rowuri = Uri.parse("content://com.gardeto.hangyuntong.provider.Chats/chats/" + id);

		Log.d("dbg", "markAsRead: " + rowuri);
		ContentValues values = new ContentValues();
		values.put("read", 1);

		context.getContentResolver().update(rowuri, values, null, null);
	}

	private void markReadDelayed(int id, int delay) {
		// Runs a ChatPositionRunnable for the row after delay milliseconds, on a Handler tied to
		// the calling thread's looper.
		new Handler().postDelayed(new ChatPositionRunnable(ChatAdapter.this, id), delay);
	}

	private void bindVoiceMessage(ChatMessageHolder holder, String message,
			int receive, String pid, boolean fromMe) {
		// Expects exactly three dash-separated parts: "v-Tom-/sd/a.amr" gives sender Tom and path
		// /sd/a.amr. A path that itself contains a dash produces more parts and falls to the
		// failure branch.
		final String[] parts = message.split("-");
		if (parts.length == 3) {
			final String from = parts[1];
			final String vedioPath = parts[2];
			holder.imageView.setVisibility(View.GONE);
			holder.failIcon.setVisibility(View.GONE);
			if (holder.sendingBar != null) {
				// recv 2 shows the failure icon and recv 1 shows neither. Any other value counts
				// as pending, and a pending message that is no longer being sent is written back
				// with status 2, so later binds show it as failed.
				if (receive == 2 || receive == 1) {
					holder.sendingBar.setVisibility(View.GONE);
					if (receive == 2)
						holder.failIcon.setVisibility(View.VISIBLE);
					else
						holder.failIcon.setVisibility(View.GONE);
				} else {
					if (SmackService.mSmackService
							.isMsgSending(pid))
						holder.sendingBar
								.setVisibility(View.VISIBLE);
					else {
						holder.sendingBar.setVisibility(View.GONE);
						holder.failIcon.setVisibility(View.VISIBLE);
						SmackService.mSmackService
								.changeMessageFileRecvStatus(pid, 2);
					}
				}
			}
			holder.messageText.setVisibility(View.VISIBLE);
			holder.messageText.setText(from + "' 语音消息");
			// The voice file path is kept on the text view as its content description.
			holder.messageText.setContentDescription(vedioPath);
			holder.messageText.setClickable(true);
			holder.messageText
					.setOnClickListener(new VoicePlayClickListener(
							ChatAdapter.this, holder));
		} else {
			holder.messageText.setText("语音加载失败");
			holder.imageView.setVisibility(View.GONE);
			holder.messageText.setVisibility(View.VISIBLE);
			
			if (holder.sendingBar != null)
				holder.sendingBar.setVisibility(View.GONE);
			
			holder.failIcon.setVisibility(View.VISIBLE);
		}
	}

	private void bindMessage(ChatMessageHolder holder, String formatedDate,
			boolean fromMe, String from, String message, int receive, String pid) {
		WXUserInfo wxCardinfo;
		// Own messages use myWXCardinfo, while others look up the sender jid in WXCardinfo. A
		// missing card or face image falls back to the default avatar.
		if (fromMe) {
			wxCardinfo = SmackService.myWXCardinfo;
		} else {
			wxCardinfo = (WXUserInfo) SmackService.WXCardinfo.get(from);
		}
		if (wxCardinfo != null) {
			Bitmap imagephoto = wxCardinfo.getFaceimage();
			if (imagephoto == null) {
				holder.avatar.setImageResource(R.drawable.chatting_setmode_msg_avatar_bg);
			} else {
				holder.avatar.setImageBitmap(imagephoto);
			}
		} else {
			holder.avatar.setImageResource(R.drawable.chatting_setmode_msg_avatar_bg);
		}
		boolean isImage = Utils.isImage(message);
		boolean isVoice = Utils.isVoice(message);
		if (isImage || isVoice) {
			// Incoming media still being received shows a placeholder image and the progress bar
			// instead of loading the file.
			if (!fromMe && SmackService.mSmackService.isMsgRecving(pid)) {
				holder.imageView
						.setImageResource(isImage ? R.drawable.default_image
								: R.drawable.voice_default);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.messageText.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.GONE);
				if (holder.sendingBar != null) {
					holder.sendingBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (isImage)
					bindImageMessage(holder, message, receive, pid, fromMe);
				else
					bindVoiceMessage(holder, message, receive, pid, fromMe);
			}
		} else {
			holder.imageView.setVisibility(View.GONE);
			if (holder.sendingBar != null) {
				holder.sendingBar.setVisibility(View.GONE);
			}
			holder.failIcon.setVisibility(View.GONE);
			holder.messageText.setVisibility(View.VISIBLE);
			holder.messageText.setText(XMPPHelper.convertNormalStringToSpannableString(context, message,false));
			// Clickability is turned off because a recycled row may still carry the clickable
			// state and listener from a voice message.
			holder.messageText.setClickable(false);
		}
		holder.timeText.setText(formatedDate);
	}

	private void bindImageMessage(ChatMessageHolder holder, String message,
			int recv, String pid, boolean fromMe) {
		boolean bitmapLoaded = true;
		try {
			// Strips the [IMG_MSG]- prefix, so "[IMG_MSG]-/sd/p.jpg" becomes /sd/p.jpg, which is
			// also the path handed to the click listener.
			String filePath = message.replace("[IMG_MSG]-", "");
			Bitmap bitmap = Utils.getBitmapForChat(filePath);
			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
				holder.messageText.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.GONE);
				if (holder.sendingBar != null) {
					// The same recv rules apply as for voice messages, including writing status 2
					// for a pending image that is no longer being sent.
					if (recv == 2 || recv == 1) {
						holder.sendingBar.setVisibility(View.GONE);
						if (recv == 2)
							holder.failIcon.setVisibility(View.VISIBLE);
						else
							holder.failIcon.setVisibility(View.GONE);

					} else {
						if (SmackService.mSmackService
								.isMsgSending(pid))
							holder.sendingBar
									.setVisibility(View.VISIBLE);
						else {
							holder.sendingBar.setVisibility(View.GONE);
							holder.failIcon.setVisibility(View.VISIBLE);
							SmackService.mSmackService
									.changeMessageFileRecvStatus(pid, 2);
						}
					}
				}
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setClickable(true);
				holder.imageView.setOnClickListener(new ImageClickListener(
						ChatAdapter.this, filePath));
			} else {
				// A null bitmap and a missing file both lead to the same fallback text and failure
				// icon.
				bitmapLoaded = false;
			}
		} catch (FileNotFoundException fnfe) {
			bitmapLoaded = false;
		}
		if (!bitmapLoaded) {
			// Fallback when the image could not be loaded
			holder.imageView.setVisibility(View.GONE);
			if (holder.sendingBar != null) {
				holder.sendingBar.setVisibility(View.GONE);
			}
			holder.messageText.setVisibility(View.VISIBLE);
			holder.messageText.setText("图片加载失败");
			holder.failIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ChatMessageHolder holder = null;
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);

		long date = cursor.getLong(cursor.getColumnIndex("date"));
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		String formatedDate = TimeUtil.getChatTime(date);
		String message = cursor.getString(cursor
				.getColumnIndex("message"));
		int _fromme = cursor.getInt(cursor.getColumnIndex("from_me"));
		boolean fromMe = (_fromme == 1);
		String from = cursor.getString(cursor.getColumnIndex("jid"));
		int read = cursor.getInt(cursor.getColumnIndex("read"));
		int recv = cursor.getInt(cursor
				.getColumnIndex("recv"));
		String pid = cursor.getString(cursor.getColumnIndex("pid"));

		// The holder is tagged under a key that differs by from_me. A recycled view from the other
		// direction has nothing under this key, so the matching layout is inflated fresh.
		if (v == null || v.getTag(R.drawable.default_avatar + (_fromme)) == null) {
			if (_fromme == 1)
				v = inflater.inflate(R.layout.chat_item_send, parent, false);
			else
				v = inflater.inflate(R.layout.chat_item_receive, parent, false);
			v.setTag(R.drawable.default_avatar + (_fromme),
					holder = createViewHolder(v));
			// Records, under a second fixed key, which holder key this view uses.
			v.setTag(R.string.rosterId, R.drawable.default_avatar + (_fromme));
		} else {
			holder = (ChatMessageHolder) v.getTag(R.drawable.default_avatar + (_fromme));
		}
		// Only incoming unread rows are marked, 200 ms after binding.
		if (!fromMe && read == 0)
			markReadDelayed(_id, 200);

		bindMessage(holder, formatedDate, fromMe, from, message, recv, pid);
		return v;

	}


}
