/*
 * Thread that sends a file message body through SmackImpl.sendChatMessage with type code -1, off
 * the caller's thread, using the caller's message ID as the packet ID.
 */
package com.gardeto.hangyuntong.smack;

class FileMessageSender extends Thread {
    final SmackImpl impl;
    private final String jid;
    private final String body;
    private final String messageId;

    FileMessageSender(SmackImpl impl, String jid, String body, String messageId) {
        this.impl = impl;
        this.jid = jid;
        this.body = body;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        impl.sendChatMessage(this.jid, -1, this.body,this.messageId);
        super.run();
    }
}
