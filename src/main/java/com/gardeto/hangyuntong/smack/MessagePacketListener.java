/*
 * Smack packet listener that turns incoming message stanzas into stored chat records and service
 * notifications. It drops messages from blacklisted senders. Subjects containing 'recard' or
 * 'hasofflinefile' are treated as control messages, for card cache updates and an offline-file
 * fetch. Carbon copies are unwrapped, and each saved message is stamped with its delay time when
 * one is present. Any exception during processing is logged and swallowed.
 */
package com.gardeto.hangyuntong.smack;

import android.util.Log;

import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.delay.packet.DelayInfo;

class MessagePacketListener implements PacketListener {
    final SmackImpl impl;

    MessagePacketListener(SmackImpl impl) {
        this.impl = impl;
    }

    // Implementing packet listeners
    @Override
    public void processPacket(Packet packet) {
        try {
            if (packet instanceof Message) {   // Checking if the packet is a message
                Message msg = (Message) packet;
                String fromJID = impl.getBareJid(msg.getFrom());
                if (impl.inBlackList(fromJID)) return;

                if(msg.getSubject() != null) {
                    if(msg.getSubject().indexOf("recard") != -1) {
                        if(msg.getBody() !=null && msg.getBody().length() > 0) {
                            // A card update body has the form '<type>@<userid>'. E.g. '1@42'
                            // refreshes the sender's card info for user 42, while type '0' deletes
                            // the cached card keyed by the local part of the full from address.
                            String updateType = msg.getBody().split("@")[0];
                            String userid = msg.getBody().split("@")[1];

                            if("1".equals(updateType)){
                                impl.updateCardInfo(fromJID,Long.valueOf(userid));
                            }else if("0".equals(updateType)){
                                impl.deletCardInfoFromCache(msg.getFrom().split("@")[0]);
                            }

                            // In both cases the sender's cached WXUserInfo is flagged as not
                            // loaded. A recard message with an empty body is not returned here and
                            // falls through to normal handling.
                            if(SmackService.WXCardinfo.containsKey(fromJID)){
                                ((WXUserInfo) SmackService.WXCardinfo.get(fromJID)).setIsload(false);
                            }
                            return;
                        }

                    }else if(msg.getSubject().indexOf("hasofflinefile") != -1) {
                        impl.fetchOfflineFiles();
                        return;
                    }
                }

                String body = msg.getBody();
                CarbonExtension cc = CarbonManager.getCarbon(msg);
                // A received carbon is replaced by the forwarded message, and its sender is
                // checked against the blacklist again before normal handling.
                if (cc != null && cc.getDirection() == CarbonExtension.Direction.received) {
                    Log.d("dbg", "carbon: " + cc.toXML());
                    msg = (Message) cc.getForwarded().getForwardedPacket();
                    body = msg.getBody();
                    fromJID = impl.getBareJid(msg.getFrom());
                    if (impl.inBlackList(fromJID)) return;
                } else if (cc != null && cc.getDirection() == CarbonExtension.Direction.sent) {
                    Log.d("dbg", "carbon: " + cc.toXML());
                    msg = (Message) cc.getForwarded().getForwardedPacket();
                    body = msg.getBody();
                    if(body !=null){
                        //for sender's other device
                        impl.saveMessage(1,impl.getBareJid(msg.getTo()),body,1,System.currentTimeMillis(),msg.getPacketID(),1);
                    }
                    return;
                }

                if (body != null) {
                    // Error stanzas are still saved, with '<Error> ' put in front of the body.
                    if (msg.getType() == Message.Type.error) {
                        body = "<Error> " + body;
                    }
                    long timeStamp;
                    // The time comes from the XEP-0203 delay extension, falling back to the legacy
                    // jabber:x:delay and then to the current clock. This lets offline messages
                    // keep their original send time.
                    DelayInfo timestamp = (DelayInfo) msg.getExtension("delay", "urn:xmpp:delay");
                    if (timestamp == null)
                        timestamp = (DelayInfo) msg.getExtension("x", "jabber:x:delay");
                    if (timestamp != null)
                        timeStamp = timestamp.getStamp().getTime();
                    else
                        timeStamp = System.currentTimeMillis();

                    impl.saveMessage(0, fromJID, body, 0, timeStamp,msg.getPacketID(),2);
                    // Only messages with a body reach storage and the service; stanzas without a
                    // body are dropped.
                    impl.service.newMessage(fromJID, body);
                }
            }
        } catch (Exception e) {
            Log.e("err", "failed to process message packet:" + e);
        }
    }
}
