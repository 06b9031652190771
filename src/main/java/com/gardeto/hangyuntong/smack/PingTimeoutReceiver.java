package com.gardeto.hangyuntong.smack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Fires when no matching ping reply cancelled the timeout alarm first. It logs the pending ID,
 * closes the connection and logs in again with the stored account.
 */
class PingTimeoutReceiver extends BroadcastReceiver
{
	final SmackImpl smackImpl;
	
	PingTimeoutReceiver(SmackImpl paramSmackImpl) {
		smackImpl=paramSmackImpl;
	}
	
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Log.d("dbg", "Ping: timeout for " + smackImpl.pingId);
    smackImpl.reconnectAfterShutdown = true;
    smackImpl.logout();
  }
}
