/*
 * Downloads one offline file announced by the server and saves it under the image or voice folder.
 * It then records the file as an incoming chat message, raises the new-message notice and calls
 * the acknowledgement URL. The kind is decided by Utils.isImage or isVoice on a tagged copy of the
 * name. Unknown kinds are logged and skipped, and failures are logged without a retry.
 */
package com.gardeto.hangyuntong.smack;

import android.util.Log;

import com.gardeto.hangyuntong.utils.Utils;

import java.io.File;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

class OfflineFileDownloader extends Thread {
    final OfflineFileFetcher parent;
    private final String fileName;
    private final String baseUrl;
    private final String from;
    private final String timeText;
    private final String ackUrl;
    private final String fileId;

    OfflineFileDownloader(OfflineFileFetcher parent, String fileName, String baseUrl, String from, String timeText,
                          String ackUrl, String fileId) {
        this.parent = parent;
        this.fileName = fileName;
        this.baseUrl = baseUrl;
        this.from = from;
        this.timeText = timeText;
        this.ackUrl = ackUrl;
        this.fileId = fileId;
    }

    @Override
    public void run() {
        String localFileName;
        String body;
        if (Utils.isImage("[IMG_MSG]-" + fileName)) {
            localFileName = Utils.TRANSFER_IMAGES_PATH + new File(fileName).getName();
            body = "[IMG_MSG]-" + localFileName;
        } else if (Utils.isVoice("[VOI_MSG]-" + fileName)) {
            // The second '_'-separated field of the file name fills the place receiveVoice gives
            // to the duration; e.g. 'x_7_y' yields the body '[VOI_MSG]-7-<local path>'.
            body = fileName.split("_")[1];
            localFileName = Utils.TRANSFER_VOICE_PATH + new File(fileName).getName();
            body = "[VOI_MSG]-" + body + "-" + localFileName;
        } else {
            Log.e("error", "未知文件: " + fileName);
            return;
        }

        try {
            // The message is recorded and acknowledged only when saveNetworkFile reports success.
            if (Utils.saveNetworkFile(baseUrl + fileName,
                    localFileName)) {

                // The '/Smack' resource suffix is removed from the sender to form the owner JID.
                final String id_owner = from.replace("/Smack", "");
                // As in the live-transfer path, this Message only supplies a fresh packet ID for
                // the stored record and is not sent.
                Message message = new Message(id_owner, Message.Type.chat);

                message.setBody(body);
                message.addExtension(new DeliveryReceiptRequest());

                // The stored time is parsed from the server's time text rather than taken from the
                // clock.
                parent.impl.saveMessage(0,
                        id_owner, body, 0,
                        Utils.getTimeLong(timeText), message.getPacketID(), 1);
                parent.impl.service.newMessage(id_owner, body);
                //should send ACK to server
                Utils.getHTTPResp(ackUrl + "?g=" + fileId + "&f=" + java.net.URLEncoder.encode(fileName, "UTF-8"));
            }
        } catch (Exception e) {
            Log.e("error", "下载离线文件" + fileName + "失败: " + e.getMessage());
        }
    }
}
