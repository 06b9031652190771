/*
 * Reacts to incoming presence packets, which drive the friend-request flow. A sender on the
 * blacklist is ignored. A subscribe or unsubscribe request is checked against the local roster
 * data through RosterAdapter.userIsFriend. Roster changes go through smackImpl, and user-facing
 * prompts and requests go through smackImpl.service. Any exception, including an interrupted
 * sleep, is caught and logged, so processing never ends in a throw.
 */
package com.gardeto.hangyuntong.smack;

import android.util.Log;

import com.gardeto.hangyuntong.adapter.RosterAdapter;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

class PresenceListener
  implements PacketListener
{

	final SmackImpl smackImpl;
	
	PresenceListener(SmackImpl paramSmackImpl) {
		smackImpl=paramSmackImpl;
	}
	
  public void processPacket(Packet paramPacket)
  {
	try {
		if (paramPacket instanceof Presence) {
	      Presence localPresence = (Presence)paramPacket;
	      Presence.Type type = localPresence.getType();
	      
	      String fromJid = localPresence.getFrom();
	      // The blacklist check runs before any type is examined, so a blacklisted sender triggers
	      // no roster change, prompt or reply.
	      if(smackImpl.inBlackList(fromJid)){
	    	  return;
	      }
	      
	      if (type == Presence.Type.unsubscribe) {
			// The roster item and the database row are removed only when the local lookup with the
			// selection "sub = 0" reports a match; otherwise nothing happens.
			boolean isFriend = RosterAdapter.userIsFriend(smackImpl.service.getApplicationContext(),fromJid, "sub = 0");
			if(isFriend){
				Log.i("processPacket", "unsubscribe: " + fromJid);
				smackImpl.removeRosterItem(fromJid);
				smackImpl.deleteRosterEntryFromDB(fromJid);
				// The prompt uses only the part before "@", so "alice@host/res" gives "alice".
				String userName = fromJid.split("@")[0];
				smackImpl.service.onSendPrompt(userName + "拒绝了你的好友请求");
			}
	      } else if (type == Presence.Type.unsubscribed) {
	        Log.i("processPacket", "unsubscribed: " + fromJid);
	        smackImpl.removeRosterItem(fromJid);
	        // Unlike the unsubscribe branch, this one removes the entry through
	        // onRosterEntryRemoved and never checks the local lookup first.
	        smackImpl.onRosterEntryRemoved(fromJid);
	        String userName = fromJid.split("@")[0];
			smackImpl.service.onSendPrompt(userName + "将您从好友列表中删除");
	      } else if (type == Presence.Type.unavailable || type == Presence.Type.available) {
	        Log.i("processPacket", "Type: " + type + ", : " + fromJid);
	      } else if (type == Presence.Type.subscribe) {
	        Log.i("processPacket", "subscribe: " + fromJid);
	        // The lookup uses the full "from" address as given, which may include a resource.
	        RosterEntry entry = smackImpl.roster.getEntry(fromJid);
	        if (entry == null) {
	        	// It waits five seconds on the listener's thread before running the lookup, which
	        	// uses the selection "sub = 3".
	        	Thread.sleep(5000);
	        	boolean isFriend = RosterAdapter.userIsFriend(smackImpl.service.getApplicationContext(),fromJid, "sub = 3");
	        	if(!isFriend){
	        		// The request is passed on with the bare JID, while the other branches use
	        		// fromJid unchanged.
	        		smackImpl.service.onNewRosterRQ(smackImpl.getBareJid(fromJid));
	        	}
	        } else { 	
	          // already in the roster: accept the request right away
	          smackImpl.service.addNewRoster(fromJid);
              String userName = fromJid.split("@")[0]; 
	          smackImpl.addRosterItem(userName, userName, "");
	          // Replying with a subscribed presence grants the sender's request.
	          Presence presence = new Presence(Presence.Type.subscribed);
	          presence.setTo(fromJid);
	          smackImpl.service.sendPacket(presence);
	          
	          // onNewRosterAG gets the full fromJid, and the prompt gets just the user part.
	          smackImpl.service.onNewRosterAG(fromJid);
	          smackImpl.service.onSendPrompt(userName + "通过了您的好友请求");
	        }
	      } else if (type == Presence.Type.subscribed) {
	        Log.i("processPacket", "subscribed: " + fromJid);
	        smackImpl.service.addNewRoster(fromJid);
	      } else {
	        Log.i("processPacket", "unhandled Type: " + type + ", : " + fromJid);
	      }
	    }
	} catch (Exception e) {
		Log.e("err", "failed to process presence packet:" + e);
	}
  }
}
