/*
 * Logs in off the main thread by requesting activity.loginUrl and keeping the cookies the server
 * sets. It expects a reply of six fields separated by '|'. When field 0 is ok, it fills
 * LoginActivity's static fields with the mmsi, phone, ship lists and user type, then posts arg1 1
 * to the activity's handler. Every other outcome posts arg1 -1 with an error text.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;

/********************************************************
 * 内容摘要：登录线程，此线程登录成功后，能保存用户登录状态
*********************************************************/
class LoginThread extends Thread {
	
	final LoginActivity activity;
	
	LoginThread(LoginActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
    	String errMsg = "登录失败";
        try {
        	
        	// 将登陆身份信息，存到cookie中
        	String resultText = Utils.getHTTPRespAndSaveCookie(activity.loginUrl);
        	if (resultText != null && resultText.length() > 0)
	    	{
        		// Limit -1 keeps trailing empty fields, so a reply such as 'ok|msg|m|p||1' still
        		// gives 6 items when no ships are listed.
        		String[] items = resultText.split("\\|", -1);
        		if (items.length == 6) {
        		
        			// 注册全局变量
        			if (items[0].compareToIgnoreCase("ok") == 0) {
        				
        				LoginActivity.reLogin = true;
        				
        				// New lists are created on each successful reply, so ships from an earlier
        				// login do not carry over.
        				LoginActivity.myShipsMMSIAr = new ArrayList<String>();
        				LoginActivity.myShipsNameAr = new ArrayList<String>();
        				LoginActivity.myShipsCBBHAr = new ArrayList<String>();
        				
        				LoginActivity.mmsi = items[2];
        				LoginActivity.phoneNum = items[3];

        				LoginActivity.myShipsMMSI = "";
        				
        				// Field 4 lists ships as 'mmsi,name,cbbh' entries separated by ';', and
        				// entries without exactly 3 parts are skipped. For example,
        				// '111,A,X;222,B,Y' adds two ships and builds '111,222,'.
        				if (items[4].length() > 0) {
	        				String[] ships = items[4].split(";");
	        				if (ships.length > 0) {
	            				for (int i = 0; i < ships.length; ++ i) {
	            					String[] shipInfo = ships[i].split(",");
	            					if (shipInfo.length == 3) {
	            						LoginActivity.myShipsMMSIAr.add(shipInfo[0]);
	            						LoginActivity.myShipsNameAr.add(shipInfo[1]);
	            						LoginActivity.myShipsCBBHAr.add(shipInfo[2]);
	            						LoginActivity.myShipsMMSI = LoginActivity.myShipsMMSI + shipInfo[0] + ",";
	            					}
	            				}
	            			}
        				}
        				
        				// Drops the trailing comma, so '111,222,' becomes '111,222'. With no ships
        				// the string stays empty.
        				if (LoginActivity.myShipsMMSI.length() > 0)
		            		LoginActivity.myShipsMMSI = LoginActivity.myShipsMMSI.substring(0, LoginActivity.myShipsMMSI.length() - 1);
        				
        				LoginActivity.getShipDataMMSIs = LoginActivity.myShipsMMSI;
        				
        				// 判断用户类型
        				try {
        					// Field 5 must parse as a base-10 int and be one of the two accepted
        					// user types. A parse failure posts the exception's message instead.
        					LoginActivity.g_iUserType = Integer.parseInt(items[5].toString(), 10);
        					if (LoginActivity.g_iUserType.intValue() != Utils.USER_TYPE_NORMAL && LoginActivity.g_iUserType.intValue() != Utils.USER_TYPE_ZYDWYH) {
        				    	// 向主线程队列投递消息
        			    		Message msg = new Message();
        			    		msg.arg1 = -1;
        			    		msg.obj = "未知用户类型!";
        			    		activity.handler.sendMessage(msg);
        			    		return;
        					}
        				} catch (Exception ex) {
        			    	// 向主线程队列投递消息
    			    		Message msg = new Message();
    			    		msg.arg1 = -1;
    			    		msg.obj = ex.getMessage();
    			    		activity.handler.sendMessage(msg);
    			    		return;
        				}
        				
	        			// 向主线程队列投递消息
		        		Message msg = new Message();
		        		msg.arg1 = 1;
		        		msg.obj = "";
		        		activity.handler.sendMessage(msg);
		        		return;
        			} else {
        				// 向主线程队列投递消息
		        		Message msg = new Message();
		        		msg.arg1 = -1;
		        		msg.obj = items[1];
		        		activity.handler.sendMessage(msg);
		        		return;
        			}
        		} else {
        			// A reply that does not have 6 fields uses field 1 as the error text when
        			// there is one.
        			if (items.length >= 2)
        				errMsg = items[1];
        			else
        				errMsg = "服务器异常无效的回应";
        		}
	    	} else {
	    		errMsg = "服务器异常无法获取回应";
	    	}
        }
        catch (Exception e)
		{
			
		}
    	
        // 向主线程队列投递消息
    	Message msg = new Message();
    	// Reached after an exception or an unusable reply. After an exception, errMsg keeps its
    	// initial login-failed text.
    	msg.arg1 = -1;
    	msg.obj = errMsg;
    	activity.handler.sendMessage(msg);
    }
}
