/*
 * Thread that sends one chat message through SmackImpl.sendChatMessage off the caller's thread. It
 * carries the JID, a message type code, the body and a packet ID chosen by the caller.
 */
package com.gardeto.hangyuntong.smack;

class ChatMessageSender extends Thread {
    final SmackImpl impl;
    private final String jid;
    private final int messageType;
    private final String body;
    private final String packetId;

    ChatMessageSender(SmackImpl impl, String jid, int type, String body, String packetId) {
        this.impl = impl;
        this.jid = jid;
        this.messageType = type;
        this.body = body;
        this.packetId = packetId;
    }

    @Override
    public void run() {
        impl.sendChatMessage(this.jid, this.messageType, this.body,this.packetId);
        super.run();
    }
}
