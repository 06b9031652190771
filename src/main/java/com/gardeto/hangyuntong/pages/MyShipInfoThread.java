/*
 * Fetches the logged-in user's own ship details on a worker thread. When the reply has exactly
 * three semicolon-separated fields, it copies them into the map screen and the login screen and
 * marks them loaded.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.gpsdata.GPSShipDataParser;

/** 
 * @Description:  获取本船信息的线程
 */
class MyShipInfoThread extends Thread {
	final MapActivity activity;
	MyShipInfoThread(MapActivity mapAct){
		activity=mapAct;
	}
	@Override
	public void run() {
			String myShipInfo = GPSShipDataParser.GetMyShipInfo(LoginActivity.userName);
			if (myShipInfo.length() > 0) {
				String[]  mas = myShipInfo.split(";");
				// Any other field count leaves isgetmyshipinfo and the stored values unchanged.
				if (mas.length==3) {
					activity.myzwcm=mas[0];
					LoginActivity.zwcm=mas[0];
					activity.mycbcd=mas[1];
					activity.mycbxk=mas[2];
					activity.isgetmyshipinfo=true;
				}
			}	
	}
}
