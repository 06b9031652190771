/*
 * Sends a server ping each time its alarm broadcast arrives, but only while the shared connection
 * is authenticated; otherwise it logs and skips.
 */
package com.gardeto.hangyuntong.smack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gardeto.hangyuntong.exception.XXException;

class PingAlarmReceiver extends BroadcastReceiver
{
	final SmackImpl smackImpl;
	
	PingAlarmReceiver(SmackImpl paramSmackImpl) {
		smackImpl=paramSmackImpl;
	}
	
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if (smackImpl.connection.isAuthenticated()) {
		try {
			// A failed ping is logged rather than rethrown, so the receiver never crashes on a
			// send error.
			smackImpl.sendServerPing();
		} catch (XXException e) {
			Log.e("error", e.getLocalizedMessage());
		}
    }
    else {
        Log.d("dbg", "Ping: alarm received, but not connected to server.");
    }
  }
}
