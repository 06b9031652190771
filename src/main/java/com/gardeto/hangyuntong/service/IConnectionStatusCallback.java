/*
 * Receives a connection state code and a reason text whenever the connection state changes.
 */
package com.gardeto.hangyuntong.service;

public interface IConnectionStatusCallback {

	void connectionStatusChanged(int connectedState, String reason);
}
