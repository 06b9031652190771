/*
 * Thread that sends a local image file through SmackImpl.sendFile with type code 1, a caption and
 * a message ID. It tags the transfer with the description 'chattypeimage', which
 * IncomingFileHandler matches on the receiving side.
 */
package com.gardeto.hangyuntong.smack;

class ImageMessageSender extends Thread {
    final SmackImpl impl;
    private final String jid;
    private final String filePath;
    private final String bodyText;
    private final String messageId;

    ImageMessageSender(SmackImpl impl, String jid, String filePath, String bodyText, String messageId) {
        this.impl = impl;
        this.jid = jid;
        this.filePath = filePath;
        this.bodyText = bodyText;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        impl.sendFile(jid, filePath, "chattypeimage", 1, bodyText,messageId);
        super.run();
    }
}
