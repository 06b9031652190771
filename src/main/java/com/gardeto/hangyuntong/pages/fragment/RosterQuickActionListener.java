/*
 * Carries out the chosen quick action for the contact last long-pressed. It reads the group and
 * child positions stored by ContextItemLongClickListener, works out a display name, and dispatches
 * on the action id.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.util.Log;

import com.gardeto.hangyuntong.quickaction.QuickAction;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;

class RosterQuickActionListener implements QuickAction.OnActionItemClickListener {
    final ContextFragment outerFragment;
    
    RosterQuickActionListener(ContextFragment outerfragment) {
        outerFragment = outerfragment;
    }

    @Override
    public void onItemClick(QuickAction quickAction, int pos, int actionId) {
        String jid = outerFragment.rosterAdapter.getChild(outerFragment.selectedGroupPosition, outerFragment.selectedChildPosition).getJid();
        String nickname = "";
        // Name lookup: the cached card name is used when the jid has a card entry with a non-empty
        // name. Otherwise the name falls back to the roster alias; with no card entry it stays ""
        // and the alias is used.
        if (SmackService.WXCardinfo.containsKey(jid))
            nickname = ((WXUserInfo) SmackService.WXCardinfo.get(jid)).getName();
        if (nickname.length() == 0)
            nickname = outerFragment.rosterAdapter.getChild(outerFragment.selectedGroupPosition, outerFragment.selectedChildPosition).getAlias();
        // Id 0 starts a chat at once. Ids 1, 2 and 3 open the rename, move-to-group and remove
        // dialogs, but only when connected; otherwise they just log an error. Any other id does
        // nothing.
        switch (actionId) {
        case 0:
            outerFragment.startChat(jid, nickname);
            break;
        case 1:
            if (!outerFragment.isConnected())
                Log.e("err", "未连接");
            else
                outerFragment.renameRosterItemDialog(jid, nickname);
            break;
        case 2:
            if (!outerFragment.isConnected())
                Log.e("err", "未连接");
            else
                outerFragment.moveRosterItemToGroupDialog(jid);
            break;
        case 3:
            if (!outerFragment.isConnected())
                Log.e("err", "未连接");
            else
                outerFragment.removeRosterItemDialog(jid, nickname);
            break;
        }
    }
}
