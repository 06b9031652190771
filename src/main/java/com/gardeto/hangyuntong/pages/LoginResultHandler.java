/*
 * Handles the login thread's result on the main thread, first dismissing any visible progress
 * dialog. On arg1 1 it marks the user as logged in and saves the credentials to shared
 * preferences, a text file and the user-info XML, then calls goToMap. On arg1 -1 it toasts the
 * error text, or a generic text when that is empty.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/********************************************************
 * 内容摘要：登录结果的处理类
*********************************************************/
class LoginResultHandler extends Handler {
	
	final LoginActivity activity;
	
	LoginResultHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	
    	if (activity.progressDialog != null) {
    		if (activity.progressDialog.isShowing())
    			activity.progressDialog.dismiss();
    	}
    	
    	if (msg.arg1 == 1) {
    		
    		// 标记用户已经登录
    		Utils.isUserLogin = true;
    		
    		// 保存记住的用户名和密码到缓存
	        if (LoginActivity.userName.length() > 0) {
	        	MyUtils.setSharePreferenceValue(activity, "cookieName", LoginActivity.userName);
	        	MyUtils.setSharePreferenceValue(activity, "cookiePassword", LoginActivity.pwd);
	        	Utils.writeText(Utils.LOGINNAME_TXT_PATH, "loginname.txt", LoginActivity.userName, false);
	        	saveLoginUser();
	    	}			
    		
    		activity.goToMap();
    		
    	} else if (msg.arg1 == -1) {
    		
    		String errMsg = "";
    		try {
    			errMsg = (String)msg.obj;
    		} catch (Exception e) {}
    		if (errMsg.length() <= 0)
    			errMsg = "未知的异常";
    		Utils.showToast(activity.context, errMsg);
    	}
    }

    /** 用户信息文件中记下本次登录的用户 (lastLogin 和 user 节点, 报港信息保存在该节点下) */
    private static void saveLoginUser() {
    	try {
    		Document doc = Utils.loadUserInfoCfg();
    		Node users = doc.getDocumentElement();
    		// Looks for an existing user element with this name. Only when none exists is one
    		// appended with its name child, so repeated logins update one element instead of
    		// adding duplicates.
    		Node user = (Node) Utils.xpath.compile("/users/user[name='" + LoginActivity.userName + "']").evaluate(doc, XPathConstants.NODE);
    		if (user == null) {
    			user = users.appendChild(doc.createElement("user"));
    			setChild(user, "name", LoginActivity.userName);
    		}
    		setChild(user, "pwd", LoginActivity.pwd);
    		setChild(user, "mmsi", LoginActivity.mmsi);
    		setChild(user, "phone", LoginActivity.phoneNum);
    		// lastLogin sits directly under the root, not inside a user, and is overwritten with
    		// each new login's name.
    		setChild(users, "lastLogin", LoginActivity.userName);
    		Utils.saveDocument(doc, Utils.USER_INFO_XML_PATH, true);
    	} catch (Exception e) {
    	}
    }

    /**
     * Finds the first child of parent that matches the relative XPath name, creating that element
     * when it is absent, then replaces its text. For example, setChild(user, "pwd", "x") updates
     * an existing pwd child or appends a new one holding x.
     */
    private static void setChild(Node parent, String name, String value) throws Exception {
    	Node node = (Node) Utils.xpath.compile(name).evaluate(parent, XPathConstants.NODE);
    	if (node == null)
    		node = parent.appendChild(parent.getOwnerDocument().createElement(name));
    	node.setTextContent(value);
    }
}
