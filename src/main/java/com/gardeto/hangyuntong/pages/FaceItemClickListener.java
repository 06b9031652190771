/*
 * Handles taps in the chat screen's emoticon grid. Position 20 acts as a backspace, and every
 * other position inserts the face at index cur*20+p into the chat text box. When the face image
 * decodes, it is scaled to 40 by 40 pixels and inserted as an image span over its bracketed key
 * text. Otherwise the plain key text is inserted at the cursor.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.utils.Utils;

class FaceItemClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;

    FaceItemClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    /**
     * Face表情包的单击事件处理函数
     */
    public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
        // Backspace: if the character before the cursor is ']', everything from the last '['
        // before it up to the cursor is removed as one face token, so 'hi[smile]' with the cursor
        // at the end becomes 'hi'. Otherwise one character is removed, and at cursor 0 nothing
        // happens.
        if (p == 20) {
            int selectionStart = activity.mChatEditText.getSelectionStart();// 获取光标的位置
            String charSequence = activity.mChatEditText.getText().toString();
            if (selectionStart > 0) {
                String text = charSequence.substring(selectionStart - 1, selectionStart);
                if ("]".equals(text)) {
                    int start = charSequence.lastIndexOf("[", selectionStart - 1);// 获取最后一个表情的开始
                    activity.mChatEditText.getText().delete(start, selectionStart);
                } else {
                    activity.mChatEditText.getText().delete(selectionStart - 1, selectionStart);
                }
            }
        } else {
            // Each grid page holds 20 faces, so page cur=2 and position 5 give absPos 45. The same
            // index is used on the face map's values and on faceKeys, so both must list the faces
            // in the same order.
            int absPos = activity.cur * 20 + p;

            Bitmap iconBMP = BitmapFactory.decodeResource(activity.getResources(), (Integer)Utils.getFaceMap().values().toArray()[absPos]);
            if (iconBMP != null) {
                int sourceLength = iconBMP.getHeight();

                int sourceWidth = iconBMP.getWidth();

                int targetSize = 40;// Face表情包的目标尺寸

                // 计算缩放比例
                float scaleWidth = ((float) targetSize) / sourceWidth; // 按固定大小缩放 sWidth 写多大就多大
                float scaleHeight = ((float) targetSize) / sourceLength; //
                // Width and height are scaled independently, so a 60x80 source gets scales 0.667
                // and 0.5 and still ends at 40x40, without keeping its aspect ratio.
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                // 将图片大小压缩到指定大小
                Bitmap bMapScale = Bitmap.createBitmap(iconBMP, 0, 0, sourceWidth, sourceLength, matrix, true);

                // 插入text中
                ImageSpan imageSpan = new ImageSpan(activity, bMapScale);
                String str = activity.faceKeys.get(absPos);// 直接使用图片名称显示的
                SpannableString spannableString = new SpannableString(str);
                // The span covers only the part from '[' through ']', so that part shows as the
                // image while the text still holds the key string.
                spannableString.setSpan(imageSpan, str.indexOf('['), str.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // append adds the face at the end of the text, not at the cursor, unlike the
                // fallback branch below.
                activity.mChatEditText.append(spannableString);
            } else {
                String str = activity.mChatEditText.getText().toString();// 先获取编辑栏中的字符串
                int iCursorStart = activity.mChatEditText.getSelectionStart();// 取光标的位置
                StringBuilder sb = new StringBuilder(str);
                sb.insert(iCursorStart, activity.faceKeys.get(absPos));// 插到光标位置
                // setText replaces the whole content, so the cursor is moved back explicitly to
                // just after the inserted key.
                activity.mChatEditText.setText(sb.toString());
                // 光标移到插入内容之后
                activity.mChatEditText.setSelection(activity.faceKeys.get(absPos).length() + iCursorStart);
            }
        }
    }
}
