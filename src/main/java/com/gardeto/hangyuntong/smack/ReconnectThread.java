/*
 * Disconnects the XMPP connection on a background thread. When impl.reconnectAfterShutdown is set,
 * it builds a new XMPPTCPConnection from the saved configuration and logs in again with the stored
 * credentials.
 */
package com.gardeto.hangyuntong.smack;

import android.util.Log;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

class ReconnectThread extends Thread {
    final SmackImpl impl;

    ReconnectThread(SmackImpl impl) {
        this.impl = impl;
    }

    @Override
    public void run() {
        Log.i("info", "shutDown thread started");
        try {
            impl.connection.disconnect();
            if (impl.reconnectAfterShutdown) {
                impl.connection = new XMPPTCPConnection(impl.connectionConfig);
                impl.login(impl.loginUser, impl.loginPassword);
                // The flag is cleared only after login returns without throwing, so a failed
                // attempt leaves it set.
                impl.reconnectAfterShutdown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("info", "shutDown thread finished");
    }
}
