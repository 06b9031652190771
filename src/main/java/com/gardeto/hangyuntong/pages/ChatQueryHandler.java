package com.gardeto.hangyuntong.pages;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.gardeto.hangyuntong.adapter.ChatAdapter;

class ChatQueryHandler extends AsyncQueryHandler {
    final ChatActivity activity;

    /**
     * Create a new instance of the queryhandler.
     *
     * @param cr The ContentResolver to use for queries
     */
    ChatQueryHandler(ChatActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    /**
     * Function called when query completed
     */
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Bind to this activity.
        ChatAdapter adapter = new ChatAdapter(activity, cursor, ChatActivity.PROJECTION_FROM, activity.instance);
        activity.mMsgListView.setAdapter(adapter);

        // Load history message
        activity.loadHistory();
    }
}
