/*
 * Recognizes the reply to the pending server ping by matching its packet ID against
 * smackImpl.pingId. It logs the round-trip time measured from smackImpl.pingSentTime, then clears
 * the pending ID and cancels the timeout alarm.
 */
package com.gardeto.hangyuntong.smack;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

class PingResponseListener implements PacketListener
{
	final SmackImpl smackImpl;
	
	PingResponseListener(SmackImpl paramSmackImpl) {
		smackImpl=paramSmackImpl;
	}
	
  public void processPacket(Packet paramPacket)
  {
    if (paramPacket == null)
      return;
    // When pingId is null, equals returns false, so every packet is ignored until the next ping is
    // sent.
    if (!paramPacket.getPacketID().equals(smackImpl.pingId)) {
      return;
    }
    // Example: sent at 10000 ms and answered at 11234 ms gives 1234, which is logged as 1.234s.
    long delay = System.currentTimeMillis() - smackImpl.pingSentTime;
    Log.i("info", String.format("Ping: server latency %1.3fs", 
    		new Object[] { Double.valueOf(delay / 1000.0D) }));
    
    // Clearing the ID makes a duplicate reply with the same ID fail the check above.
    smackImpl.pingId = null;
    // the ping was answered, so the timeout alarm is no longer needed
    ((AlarmManager)smackImpl.service.getSystemService(Context.ALARM_SERVICE)).cancel(smackImpl.pingTimeoutIntent);
  }
}
