/*
 * Sends a delete request to the server on a worker thread for the ship named by the map screen's
 * current selection. It stores the raw reply on the activity and sends message 11 to the ship list
 * handler, which interprets the reply.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;

/** 
 * @Description:  删除船舶线程
 */
class DeleteShipThread extends Thread {
	final DeleteShipConfirmListener listener;
	DeleteShipThread(DeleteShipConfirmListener deleteShipACL){
		listener=deleteShipACL;
	}
	@Override
	public void run() {
		try {
			String requestId="delship";
			String ip=Utils.serverIP;
			String url="http://<IP>/PhonePage/Utils/GetInfo.aspx".replaceAll("<IP>", ip);

			// Both the user name and the ship name are URL-encoded as UTF-8 so that Chinese names
			// survive in the query string.
			String urlStr=url+"?rq="+requestId+"&u="+java.net.URLEncoder.encode(LoginActivity.userName, "UTF-8")+"&n="+java.net.URLEncoder.encode(listener.activity.myLookShipName, "UTF-8");
			
			String result=Utils.getHTTPResp(urlStr);
			listener.activity.returnMessage=result;
			
			listener.activity.shipListHandler.sendEmptyMessage(11);
		} catch (Exception e) {
		}
		super.run();
	}
}
