/*
 * Checks the stored credentials with the server. On success it loads the user type, phone number
 * and ship list into LoginActivity's static fields and goes to the map. A failure stores a message
 * in lastError and opens the login page.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

class UserLoginThread extends Thread {
	final TitlePageActivity activity;

	UserLoginThread(TitlePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// Name and password are URL-encoded as UTF-8, but the server IP is put in as it is.
			String strURL = "http://<IP>/webapp/ValidUserLogin.aspx?u=<NAME>&p=<PWD>"
					.replace("<NAME>", URLEncoder.encode(this.activity.cookieName, "UTF-8"))
					.replace("<PWD>", URLEncoder.encode(this.activity.cookiePassword, "UTF-8"))
					.replaceAll("<IP>", Utils.serverIP);

			// 更新界面状态
			this.activity.updateStatus("用户验证");
			String result = Utils.getHTTPResp(strURL);
			if (result != null && result.length() > 0) {
				// The -1 limit keeps trailing empty fields, so a reply with an empty ship list
				// still has 6 fields. Field 0 is the status, 1 the error, 3 the phone, 4 the ships
				// and 5 the user type.
				String[] records = result.split("\\|", -1);
				if (records.length == 6) {
					if (records[0].compareToIgnoreCase("ok") == 0) {
						Utils.LoadMapURL();
						Utils.isUserLogin = true;

						LoginActivity.g_iUserType = Integer.parseInt(records[5].toString(), 10);
						if (LoginActivity.g_iUserType.intValue() != Utils.USER_TYPE_NORMAL && LoginActivity.g_iUserType.intValue() != Utils.USER_TYPE_ZYDWYH)
							throw new Exception("未知用户类型!");

						LoginActivity.myShipsMMSIAr = new ArrayList<String>();
						LoginActivity.myShipsNameAr = new ArrayList<String>();
						LoginActivity.myShipsCBBHAr = new ArrayList<String>();
						LoginActivity.phoneNum = records[3];
						LoginActivity.myShipsMMSI = "";

						if (records[4].length() > 0) {
							// Ships are ';'-separated "MMSI,name,number" records, and a record
							// without exactly 3 fields is skipped. "A,x,1;B,y,2" gives "A,B," and
							// then "A,B" once the last comma is cut.
							String[] shipRecord = records[4].split(";");
							if (shipRecord.length > 0) {
								// 把当前用户与船的关系加载到内存中
								for (int i = 0; i < shipRecord.length; i++) {
									String[] shipInfo = shipRecord[i].split(",");
									if (shipInfo.length == 3) {
										LoginActivity.myShipsMMSIAr.add(shipInfo[0]);
										LoginActivity.myShipsNameAr.add(shipInfo[1]);
										LoginActivity.myShipsCBBHAr.add(shipInfo[2]);
										LoginActivity.myShipsMMSI += shipInfo[0] + ",";
									}
								}
							}
						}

						if (LoginActivity.myShipsMMSI.length() > 0) {
							LoginActivity.myShipsMMSI = LoginActivity.myShipsMMSI.substring(0, LoginActivity.myShipsMMSI.length() - 1);
						}

						LoginActivity.getShipDataMMSIs = LoginActivity.myShipsMMSI;

						LoginActivity.userName = this.activity.cookieName;
						LoginActivity.pwd = this.activity.cookiePassword;

						// Clearing this also ends TitleProgressAnimThread's loop.
						this.activity.loginRequired = false;
						this.activity.goToMap();
					} else {
						TitlePageActivity.lastError = records[1];
					}
				} else if (records.length >= 2) {
					TitlePageActivity.lastError = records[1];
				} else {
					TitlePageActivity.lastError = "服务器异常无效的回应";
				}
			} else {
				TitlePageActivity.lastError = "服务器异常无法获取回应";
			}
		} catch (Exception e) {
			TitlePageActivity.lastError = "错误: " + e.getMessage();
		}

		// Success never clears lastError, so goToMap alone runs only if lastError was empty
		// beforehand.
		if (TitlePageActivity.lastError.length() > 0) {
			this.activity.goToLogin();
		}
	}
}
