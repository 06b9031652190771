/*
 * Sends a finished voice recording to the current chat partner through the bound service, then
 * scrolls the message list to the bottom.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.RecordButton;

class VoiceRecordFinishListener implements RecordButton.OnFinishedRecordListener {
    final ChatActivity activity;

    VoiceRecordFinishListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinishedRecord(String audioPath, int recordTime) {
        // A null path means no file was produced, so nothing is sent and the list is not scrolled.
        if (audioPath != null) {
            activity.mSmackable.sendVoice(activity.mWithJabberID, audioPath, recordTime);
            activity.mMsgListView.scrollListViewToBottom();
        }
    }
}
