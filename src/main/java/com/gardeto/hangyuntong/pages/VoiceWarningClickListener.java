/*
 * Shows the current voice warning text from warningtts: a single message as a toast, several
 * "$"-separated messages as a list dialog, and a notice when the text is empty.
 */
package com.gardeto.hangyuntong.pages;

import android.app.AlertDialog;
import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

class VoiceWarningClickListener implements View.OnClickListener {
    final MapActivity mapActivity;

    VoiceWarningClickListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    public void onClick(View v) {
        // A null warning text throws here and ends in the catch with nothing shown.
        try {
            String info = mapActivity.warningtts.voicewarminginfo;
            if (info.length() > 0) {
                // 低一级解析
                if (info.indexOf("$") == -1) {
                    Utils.showToast(mapActivity.getApplicationContext(), info);
                } else {
                    // The $ is escaped because split takes a regex; "A$B$" gives two items, since
                    // trailing empty parts are dropped.
                    final String infos[] = info.split("\\$");
                    new AlertDialog.Builder(mapActivity).setTitle("预警信息").setItems(infos, new VoiceWarningItemListener(this)).setNegativeButton("关闭", new VoiceWarningCancelListener(this)).create().show();
                }
            } else
                Utils.showToast(mapActivity.getApplicationContext(), "无语音预警信息");
        } catch (Exception ex) {
        }
    }
}
