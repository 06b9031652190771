/*
 * Thread that resolves a host name and checks whether it answers within 3000 ms. It writes a
 * reachable or unreachable message with the address to LogUtil and to logcat. A resolution or I/O
 * failure is logged as unreachable.
 */
package com.gardeto.hangyuntong.utils.crypto;

import android.util.Log;

import com.gardeto.hangyuntong.utils.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

class ReachabilityThread extends Thread{
	private final String address;
	ReachabilityThread(String address){
		this.address=address;
	}
	@Override
	public void run(){
		try {
			InetAddress iAddress=InetAddress.getByName(address);
			boolean result = false;
			// The do-while(false) runs once; break skips setting result to true.
			do{
				if(!iAddress.isReachable(3000)){//网络不通
					break;
				}
				result=true;//网络通畅
			}while(false);
			if(result){
				LogUtil.recordLog("网络通畅"+address+"\n");
				Log.i("IPReach", "连通");
			}
			else {
				LogUtil.recordLog("网络不通"+address+"\n");
				Log.i("IPReach", "未连通");
			}
		} catch (UnknownHostException e) {
			LogUtil.recordLog("网络不通"+address+"\n");
			Log.e("IPReach", "未连通", e);
		} catch (IOException e) {
			LogUtil.recordLog("网络不通"+address+"\n");
			Log.e("IPReach", "未连通", e);
		}
		
	}
}
