/*
 * Background call to getUserInfoByLoginName on the GRZX.asmx service with LoginActivity.userName,
 * copying the SOAP result into activity.userInfo. ID becomes the jid and the login name is the one
 * sent. COMPANY, USERNAME and LASTLOGINTIME fall back to empty strings when absent.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;

import java.util.LinkedHashMap;

import org.ksoap2.serialization.SoapObject;

class UserInfoThread extends Thread {
	final MapActivity activity;

	UserInfoThread(MapActivity mapActivity) {
		activity = mapActivity;
	}

	@Override
	public void run() {
		String ip = Utils.HST_CONFIG.getConfigValue("WBS")+"GRZX.asmx";
		// 参数
		LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
		properties.put("loginName", LoginActivity.userName);
		try {
			SoapObject result = WebserviceInfo.GetWebSoapObjectResp(ip,
					"getUserInfoByLoginName", properties);
			// A null result or any exception leaves userInfo unchanged, except that a failure
			// after setJid leaves it partly filled.
			if (result != null) {
				activity.userInfo.setJid(result.getPropertyAsString("ID"));
				activity.userInfo.setLoginName(LoginActivity.userName);
				if (result.hasProperty("COMPANY"))
					activity.userInfo.setCompany(result
							.getPropertyAsString("COMPANY"));
				else
					activity.userInfo.setCompany("");
				if (result.hasProperty("USERNAME"))
					activity.userInfo.setUsername(result
							.getPropertyAsString("USERNAME"));
				else
					activity.userInfo.setUsername("");
				if (result.hasProperty("LASTLOGINTIME"))
					activity.userInfo.setLastLoginTime(result
							.getPropertyAsString("LASTLOGINTIME"));
				else
					activity.userInfo.setLastLoginTime("");
			}
		} catch (Exception ex) {
		}
	}
}
