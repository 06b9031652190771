package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.RecordButton;

class VoiceRecordFinishListener implements RecordButton.OnFinishedRecordListener {
    final ChatActivity activity;

    VoiceRecordFinishListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinishedRecord(String audioPath, int recordTime) {
        if (audioPath != null) {
            activity.service.sendVoice(activity.jid, audioPath, recordTime);
            activity.messageList.scrollListViewToBottom();
        }
    }
}
