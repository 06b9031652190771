/*
 * Starts a chat when a contact row is tapped. It looks up the child entry at the tapped group and
 * child position and passes its jid and alias to ContextFragment.startChat.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.view.View;
import android.widget.ExpandableListView;

class RosterChildClickListener implements ExpandableListView.OnChildClickListener {
    final ContextFragment outerFragment;

    RosterChildClickListener(ContextFragment contextFragment) {
        outerFragment = contextFragment;
    }

    /*
     * 点击任意好友启动聊天窗口
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        String jid = outerFragment.rosterAdapter.getChild(groupPosition, childPosition)
                .getJid();
        String nickname = outerFragment.rosterAdapter.getChild(groupPosition, childPosition)
                .getAlias();
        outerFragment.startChat(jid, nickname);
        // Returning false reports the click as not handled to the ExpandableListView.
        return false;
    }
}
