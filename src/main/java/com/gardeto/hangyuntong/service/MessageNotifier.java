/*
 * Runnable that alerts the user to one incoming chat message. It plays a sound and vibrates
 * according to preferences. It then either broadcasts a new-message intent when the app is in the
 * foreground or posts a client notification with the sender's short name. It reads the service's
 * vibrator, mSmackImpl and activeDataStrings, so it needs a live SmackService.
 */
package com.gardeto.hangyuntong.service;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.PreferenceUtils;

class MessageNotifier implements Runnable {
    final SmackService service;
    private final String jid;
    private final String body;

    MessageNotifier(SmackService service, String jid, String body) {
        this.service = service;
        this.jid = jid;
        this.body = body;
    }

    @Override
    public void run() {
        // Notify user
        if (!PreferenceUtils.getPrefBoolean(service, "ringtone", false)) {
             //Ringtone notification
            MediaPlayer player = MediaPlayer.create(service, R.raw.new_message);
            // The player releases itself when playback ends, so no reference to it has to be kept.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }

        if (PreferenceUtils.getPrefBoolean(service, "vibration_list", false)) {
             //Vibration notification
            service.vibrator.vibrate(400);
        }

        if (service.isAppOnForeground()) {
            Intent iNewMsg = new Intent("com.gardeto.hanyuntong.svrbroadcast");
            Bundle b = new Bundle();
            b.putString("type", "com.gardeto.hanyuntong.svrbroadcast.newmessage");
            iNewMsg.putExtras(b);
            service.sendBroadcast(iNewMsg);
        } else {
            String nameFJid = service.mSmackImpl.getNameForJID(jid);
            // Removes the domain from a JID-like name, e.g. 'alice@host' becomes 'alice'; a name
            // without '@' is used as is.
            String from = (nameFJid.indexOf("@") != -1) ? nameFJid.split("@")[0] : nameFJid;
            // The last flag is true only when this jid is not in activeDataStrings.
            service.notifyClient(jid, from, body,
                    !service.activeDataStrings.contains(jid));
        }
    }
}
