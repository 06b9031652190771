/*
 * Tracks the connection lifecycle through Smack's ConnectionListener callbacks. The callbacks log
 * events and keep smackImpl.isConnect in step. isConnect is cleared when a reconnect is scheduled.
 * It is set again only after an available presence has been sent on successful reconnection. On
 * close and before a reconnect attempt, the server address is checked with
 * PublicMethod.isIPReachable.
 */
package com.gardeto.hangyuntong.smack;

import android.util.Log;

import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.crypto.PublicMethod;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

class SmackConnectionListener implements ConnectionListener
{
  final SmackImpl smackImpl;
  
  SmackConnectionListener(SmackImpl paramSmackImpl) {
	  smackImpl=paramSmackImpl;
  }

  public void authenticated(XMPPConnection paramXMPPConnection)
  {
  }

  public void connected(XMPPConnection paramXMPPConnection)
  {
  }

  public void connectionClosed()
  {
    PublicMethod.isIPReachable(smackImpl.serverAddress);
    Log.i("offline", "链接关闭...");
  }

  public void connectionClosedOnError(Exception paramException)
  {
    Log.i("offline", "重连错误:" + paramException.getMessage());
  }

  public void reconnectingIn(int paramInt)
  {
	  // The flag is cleared before the delay passes, so code reading isConnect sees the connection
	  // as down during the wait.
	  smackImpl.isConnect = false;
    PublicMethod.isIPReachable(smackImpl.serverAddress);
    Log.i("offline", paramInt + "秒后重连...");
  }

  public void reconnectionFailed(Exception paramException)
  {
    Log.i("offline","重连失败!");
  }

  public void reconnectionSuccessful()
  {
    try
    {
      Log.i("offline", "重连成功!");
      // announce availability again after reconnecting
      Presence localPresence = new Presence(Presence.Type.available);
      // The presence carries SmackService.myWXJid as its sender, a static value that must already
      // be set.
      localPresence.setFrom(SmackService.myWXJid);
      smackImpl.service.sendPacket(localPresence);
      // This line is reached only after sendPacket returns; if it throws, isConnect stays false
      // and the stack trace is printed.
      smackImpl.isConnect = true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
