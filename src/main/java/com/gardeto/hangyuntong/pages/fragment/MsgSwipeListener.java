/*
 * Swipe-list callbacks for the conversation list. Tapping a row's back view closes any opened
 * rows, and tapping its front view opens ChatActivity for the row's contact.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.gardeto.hangyuntong.pages.ChatActivity;
import com.gardeto.hangyuntong.swipelistview.BaseSwipeListViewListener;
import com.gardeto.hangyuntong.utils.XMPPHelper;

class MsgSwipeListener extends BaseSwipeListViewListener {
    final MsgFragment outerFragment;
    
    MsgSwipeListener(MsgFragment msgFragment)
    {
    	outerFragment = msgFragment;
    }
    
    @Override
    public void onClickBackView(int position) {
        outerFragment.swipeListView.closeOpenedItems(); //通过这个来关闭sw
    }

    @Override
    public void onClickFrontView(int position) {
        // The adapter's cursor is moved to the tapped row and its "jid" column is read. The jid
        // becomes the Intent's data URI, and the username extra is what
        // XMPPHelper.splitJidAndServer returns for it.
        Cursor cursor = outerFragment.adapter.getCursor();
        cursor.moveToPosition(position);
        String jid = cursor.getString(cursor
                .getColumnIndex("jid"));
        Uri userNameUri = Uri.parse(jid);// 将jid转为Uri形式
        Intent toConversationList = new Intent(outerFragment.getActivity(),
                ChatActivity.class);// 跳转到聊天的页面
        toConversationList.setData(userNameUri);
        toConversationList.putExtra(ChatActivity.INTENT_EXTRA_USERNAME,
                XMPPHelper.splitJidAndServer(jid));
        outerFragment.startActivity(toConversationList);
    }
}
