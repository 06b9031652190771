/*
 * Static helpers for showing chat text. One cuts a jid down to the part before '@'. The other
 * scans a message for bracketed codes and lays image spans from the shared face map over the codes
 * it knows.
 */
package com.gardeto.hangyuntong.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天文字的处理: jid 取用户名, 表情代码换成图片.
 */
public class XMPPHelper {
	/**
	 * Matches one bracketed run with no brackets inside, so in "[[f000]]" it finds "[f000]" and
	 * not the outer pair.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** "user@server/resource" 取 "user" */
	public static String splitJidAndServer(String jid) {
		if (jid == null) {
			return "";
		}
		int at = jid.indexOf('@');
		// With no '@' the whole string comes back unchanged, including any "/resource" part.
		return at == -1 ? jid : jid.substring(0, at);
	}

	/**
	 * 把消息里的表情代码 (如 "[f000]") 显示为表情图片; small 为true时用小图 (列表里).
	 */
	public static CharSequence convertNormalStringToSpannableString(Context context, String message, boolean small) {
		String text = message == null ? "" : message;
		SpannableString spannable = new SpannableString(text);
		Map<String, Integer> faces = Utils.getFaceMap();
		float density = context.getResources().getDisplayMetrics().density;
		// Icon side in pixels is 18 or 24 dp times density; 24 dp at density 2.0 gives 48 px.
		int size = (int) ((small ? 18 : 24) * density);
		Matcher matcher = FACE_PATTERN.matcher(text);
		while (matcher.find()) {
			Integer resId = faces.get(matcher.group());
			// Codes that are not in the face map stay as plain text.
			if (resId != null) {
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
						matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
