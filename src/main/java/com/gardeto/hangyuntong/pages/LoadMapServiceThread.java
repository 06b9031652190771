/*
 * Probes the map service address with a 10-second timeout. A reply of ten characters or fewer is
 * treated as unreachable and reported to the ship list handler as message 8.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;

/** 
 * @Description:  检测地图服务线程
 */
class LoadMapServiceThread extends Thread{
	final MapActivity activity;
	LoadMapServiceThread(MapActivity mapAct){
		activity=mapAct;
	}
	@Override
	public void run() {
		try {
				String res = Utils.getHTTPRespHasTimeout(activity.mapServiceUrl, 10000);
			if (res.length() <= 10) {
				System.out.println("不通");
				activity.shipListHandler.sendEmptyMessage(8);
			}else{
				System.out.println("通通");
			}
		} catch (Exception e) {
		}
	}
}
