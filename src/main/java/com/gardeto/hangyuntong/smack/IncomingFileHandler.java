/*
 * Handles one incoming Smack file transfer on its own thread. Requests from blacklisted senders
 * are rejected. Images and voice clips, chosen by the request description, are received into the
 * transfer folders, and any other description is accepted and then rejected. While a file
 * downloads, the receive methods poll once a second. On the first progress they notify the service
 * and save a chat record whose packet ID is tracked in impl.pendingFilePacketIds; the record is
 * marked received when the transfer completes, and the ID is dropped from that set when the method
 * ends.
 */
package com.gardeto.hangyuntong.smack;

import android.util.Log;

import com.gardeto.hangyuntong.utils.SingleMediaScanner;
import com.gardeto.hangyuntong.utils.Utils;

import java.io.File;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

class IncomingFileHandler extends Thread {
    final FileTransferListenerImpl listener;
    private final FileTransferRequest request;

    IncomingFileHandler(FileTransferListenerImpl listener, FileTransferRequest request) {
        this.listener = listener;
        this.request = request;
    }

    /**
     * Creates the image, file and voice folders if they are missing; the mkdirs results are not
     * checked.
     */
    private void createTransferDirs(){
        File fileImages =new File(Utils.TRANSFER_IMAGES_PATH);
        if(!(fileImages.exists())){
            fileImages.mkdirs();
        }

        File fileFiles =new File(Utils.TRANSFER_FILES_PATH);
       if(!(fileFiles.exists())){
            fileFiles.mkdirs();
        }

        File fileVoice =new File(Utils.TRANSFER_VOICE_PATH);
        if(!(fileVoice.exists())){
            fileVoice.mkdirs();
        }

    }

    private boolean receiveImage(IncomingFileTransfer transfer){
        boolean retvalue = false;
        boolean messageSent = false;
        createTransferDirs();
        // The local name puts a timestamp in front of the sender's bare file name, e.g. 'a/b.jpg'
        // becomes TRANSFER_IMAGES_PATH + stamp + '_b.jpg', which keeps repeated names apart.
        String fileName = Utils.TRANSFER_IMAGES_PATH + Utils.getTimeStamp() + "_" + new File(transfer.getFileName()).getName();
        String filePacketId="";//save to clear from failed list;
        try {
            File file = new File(fileName);
            // recieveFile starts the download in the background, so the loop below detects
            // completion by polling isDone.
            transfer.recieveFile(file);
            while(!transfer.isDone()){
                try {
                    Thread.sleep(1000);
                    // The chat record is created once, on the first poll that sees progress above
                    // zero. A transfer that finishes before any poll sees progress saves no
                    // record.
                    if (!messageSent && transfer.getProgress() > 0){
                        messageSent = true;
                        final String id_owner = listener.impl.getBareJid(request.getRequestor());
                        listener.impl.service.newMessage(id_owner, "图片");
                        // This Message only supplies a packet ID for the stored record; it is not
                        // sent here.
                        Message message = new Message(id_owner, Message.Type.chat);
                        message.setBody("[IMG_MSG]-" + fileName);
                        message.addExtension(new DeliveryReceiptRequest());
                        filePacketId = message.getPacketID();
                        listener.impl.pendingFilePacketIds.add(filePacketId);
                        // Saves the incoming record under the same packet ID, so that
                        // changeMessageFileRecvStatus can later find and update it.
                        listener.impl.saveMessage(
                                0, id_owner,
                                "[IMG_MSG]-" + fileName, 0, System
                                        .currentTimeMillis(),filePacketId,2);
                    }
                } catch (Exception e) {
                    // Any exception inside the poll, including an interrupted sleep, ends
                    // receiving with false, and the finally block still clears the pending ID.
                    Log.e("ERROR!!!", e.getMessage());
                    return  retvalue;
                }
                // An error status or a recorded exception also stops receiving; in that case the
                // saved record is not passed to changeMessageFileRecvStatus.
                if (transfer.getStatus().equals(FileTransfer.Status.error)) {
                    Log.e("ERROR!!!", transfer.getError().getMessage());
                    return  retvalue;
                }
                if (transfer.getException() != null) {
                    Log.e("ERROR!!!", transfer.getException().getMessage());
                    return  retvalue;
                }
            }
            // Sets the saved record's receive status to 1 once isDone reports the end of the
            // transfer.
            listener.impl.changeMessageFileRecvStatus(filePacketId,1);
            // Asks the media scanner to index the new image; the voice path below does no scan.
            new SingleMediaScanner(listener.impl.service.getApplicationContext(), file.getAbsolutePath());
            retvalue = true;
        } catch (Exception ex) {
            if (ex.getMessage() == null) {
                Log.e("error", "接收图片未知错误");
            } else {
                Log.e("error", ex.getMessage());
            }
            // Errors raised while setting up or receiving cancel the transfer.
            transfer.cancel();
            retvalue = false;
        } finally {
            // The initial literal and this one are the same interned string, so the test is true
            // exactly when a packet ID was assigned.
            if(filePacketId != ""){
                if(listener.impl.pendingFilePacketIds.contains(filePacketId)){
                    listener.impl.pendingFilePacketIds.remove(filePacketId);
                }
            }
        }
        return  retvalue;
    }

    /**
     * Same flow as receiveImage, but it saves into the voice folder, carries the clip duration in
     * the message body and does no media scan.
     */
    private boolean receiveVoice(IncomingFileTransfer transfer,String duration){
        boolean retvalue = false;
        boolean messageSent = false;
        createTransferDirs();
        String fileName = Utils.TRANSFER_VOICE_PATH + Utils.getTimeStamp() + "_" +  new File(transfer.getFileName()).getName();
        String filePacketId="";//save to clear from failed list;
        try {
            File file = new File(fileName);
            transfer.recieveFile(file);
            while(!transfer.isDone()){
                try {
                    Thread.sleep(1000);
                    if (!messageSent && transfer.getProgress() > 0){
                        messageSent = true;
                        final String id_owner = listener.impl.getBareJid(request.getRequestor());
                        listener.impl.service.newMessage(id_owner, "语音");
                        Message message = new Message(id_owner, Message.Type.chat);
                        // Voice bodies take the form '[VOI_MSG]-<duration>-<path>'; e.g. duration
                        // '5' gives '[VOI_MSG]-5-' followed by the local path.
                        String voiceMsgBody = "[VOI_MSG]-" + duration + "-" + fileName;
                        message.setBody(voiceMsgBody);
                        message.addExtension(new DeliveryReceiptRequest());
                        filePacketId = message.getPacketID();
                        listener.impl.pendingFilePacketIds.add(filePacketId);
                        listener.impl.saveMessage(
                                0, id_owner,
                                voiceMsgBody, 0, System
                                        .currentTimeMillis(), filePacketId, 2);
                    }
                } catch (Exception e) {
                    Log.e("ERROR!!!", e.getMessage());
                    return retvalue;
                }
                if (transfer.getStatus().equals(FileTransfer.Status.error)) {
                    Log.e("ERROR!!!", transfer.getError().getMessage());
                    return retvalue;
                }
                if (transfer.getException() != null) {
                    Log.e("ERROR!!!", transfer.getException().getMessage());
                    return retvalue;
                }
            }
            listener.impl.changeMessageFileRecvStatus(filePacketId,1);
            retvalue = true;
        } catch (Exception ex) {
            if (ex.getMessage() == null) {
                Log.e("error", "接收语音未知错误");
            } else {
                Log.e("error", ex.getMessage());
            }
            transfer.cancel();
            retvalue = false;
        } finally {
            if(filePacketId != ""){
                if(listener.impl.pendingFilePacketIds.contains(filePacketId)){
                    listener.impl.pendingFilePacketIds.remove(filePacketId);
                }
            }
        }
        return retvalue;
    }

    @Override
    public void run() {
        // The blacklist is checked against the requestor's bare JID before anything is accepted.
        String id_owner = listener.impl.getBareJid(request.getRequestor());
        if (listener.impl.inBlackList(id_owner)) {
            try {
                request.reject();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        } else {
            // The request is accepted before its description is inspected.
            final IncomingFileTransfer transfer = request.accept();
            String requestDescription = request.getDescription();
            boolean handled = false;
            if(requestDescription != null){
                // An exact, case-insensitive 'chattypeimage' selects image handling. Any
                // description containing 'chattypevoice' is treated as voice, with the marker
                // removed to leave the duration; e.g. 'chattypevoice12' gives '12'.
                if(requestDescription.compareToIgnoreCase("chattypeimage") == 0){
                    handled = true;
                    // The boolean results of the receive methods are not used.
                    receiveImage(transfer);
                }else if(requestDescription.indexOf("chattypevoice") != -1){
                    handled = true;
                    receiveVoice(transfer,requestDescription.replaceAll("chattypevoice",""));
                }
            }
            // A null or unrecognised description leads to a reject call after the accept above.
            if (!handled) {
                try {
                    request.reject();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
