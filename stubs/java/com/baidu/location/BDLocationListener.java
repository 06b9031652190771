/*
 * Stand-in of the Baidu location SDK's listener, written for this project (see LocationClient).
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
