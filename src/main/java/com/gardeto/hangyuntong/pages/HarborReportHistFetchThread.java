/*
 * Fetches harbor report history off the main thread by requesting the activity's url, then posts
 * the result to the activity's handler. A non-empty reply is posted with arg1 1; otherwise arg1 -1
 * is posted with a message text.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

/********************************************************
 * 内容摘要：过港报告单历史记录查询抓取信息线程
*********************************************************/
class HarborReportHistFetchThread extends Thread {

	final HarborReportHistActivity activity;
	
	HarborReportHistFetchThread(HarborReportHistActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
    public void run() {
    	String resInfo = "";
        try {
        	resInfo = Utils.getHTTPResp(activity.url);
            if (resInfo != null && resInfo.length() > 0)
	    	{
	    		Message msg = new Message();
	    		msg.arg1 = 1;
	    		msg.obj = resInfo;
	    		activity.handler.sendMessage(msg);
	    		return;
	        }
        }
        catch (Exception e)
		{
        	// 根据异常类型给出提示信息
        	if (e.toString().indexOf("Timeout") != -1) {
        		resInfo = "查询历史信息遭遇到异常:网络链接超时.";
        	} else if (e.toString().indexOf("connect failed") != -1) {
        		resInfo = "查询历史信息遭遇到异常:网络链接失败.";
        	} else {
        		// Any other exception leaves the text empty, which the handler reads as the
        		// account having been logged in elsewhere.
        		resInfo = "";
        	}
		}
    	
        // 向主线程队列投递消息
    	Message msg = new Message();
    	// An empty reply skips the catch and also arrives here, posted as -1 with an empty text.
    	msg.arg1 = -1;
    	msg.obj = resInfo;
    	activity.handler.sendMessage(msg);
    }
}
