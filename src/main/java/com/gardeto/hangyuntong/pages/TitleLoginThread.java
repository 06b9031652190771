package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

class TitleLoginThread extends Thread {

	
	final TitlePageActivity activity;
	TitleLoginThread(final TitlePageActivity act){
		activity=act;
	}
	
	public void run() {
		
		try
		{
			String requestUrl="http://<IP>/PhonePage/ValidUserLogin.aspx?u=<NAME>&p=<PWD>".replaceAll("<NAME>", URLEncoder.encode(activity.cookieName, "UTF-8")).replaceAll("<PWD>", URLEncoder.encode(activity.cookiePassword, "UTF-8")).replaceAll("<IP>", Utils.serverIP);
			
			activity.updateStatus("用户验证");
				
			String loginResult=Utils.getHTTPRespAndSaveCookie(requestUrl);
			
			if(loginResult!=null&&loginResult.length()>0)
			{
				
				boolean isLoginSuccess=false;
				
				final String[] result=loginResult.split("\\|",-1);
				
				if(result.length==6)
				{
					if(result[0].compareToIgnoreCase("ok")==0)
					{
						isLoginSuccess=true;
						Utils.isUserLogin=true;
					}
					else
					{
						TitlePageActivity.lastError=result[1];
					}
				}
				else
				{
					TitlePageActivity.lastError="服务器异常无效的回应";
				}
					
				
				if(isLoginSuccess)
				{	
					//更新用户信息
					activity.updateStatus("更新用户信息");
					
					LoginActivity.g_iUserType=Integer.parseInt(result[5].toString(),10);
					
					if(LoginActivity.g_iUserType != Utils.USER_TYPE_NORMAL && LoginActivity.g_iUserType != Utils.USER_TYPE_ZYDWYH ){
					
						throw new Exception("未知用户类型!");
					}
					
					LoginActivity.myShipsMMSIAr=new ArrayList<String>();
					LoginActivity.myShipsNameAr=new ArrayList<String>();
					LoginActivity.myShipsCBBHAr=new ArrayList<String>();

					LoginActivity.phoneNum = result[3].toString();
					LoginActivity.myShipsMMSI="";
					
					if(result[4].length()>0)
					{
						final String[] myShipsInfo=result[4].split(";");
						
						if(myShipsInfo.length>0)
						{
							for(int i=0;i<myShipsInfo.length;i++)
							{
								final String curShipMMSI=myShipsInfo[i];
								
								final String[] tempMMSIs=curShipMMSI.split(",");
								
								if(tempMMSIs.length==3)
								{
									LoginActivity.myShipsMMSIAr.add(tempMMSIs[0]);
									LoginActivity.myShipsNameAr.add(tempMMSIs[1]);
									LoginActivity.myShipsCBBHAr.add(tempMMSIs[2]);
									LoginActivity.myShipsMMSI+=tempMMSIs[0]+",";
								}
							}
							
						}
					}
					
					LoginActivity.myShipsMMSI=LoginActivity.myShipsMMSI.length()>0?(LoginActivity.myShipsMMSI.substring(0,LoginActivity.myShipsMMSI.length()-1)):LoginActivity.myShipsMMSI;
					
					LoginActivity.getShipDataMMSIs=LoginActivity.myShipsMMSI;
				    
					LoginActivity.userName=activity.cookieName;
					LoginActivity.pwd=activity.cookiePassword;
					
					activity.loginRequired=false;
					
					activity.goToMap();
				}
			}
			else
			{
				TitlePageActivity.lastError="服务器异常无法获取回应";
			}
		}
		catch(final Exception e)
		{
			TitlePageActivity.lastError="登录失败";
		}
			
		if(TitlePageActivity.lastError.length()>0)
		{	
			activity.goToLogin();
		}
	}
}
