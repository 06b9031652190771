/*
 * Sends the validated report to the server as an HTTP GET on a worker thread. Each run posts one
 * Message to the listener's reportHandler: arg1 is 1 with a success text, or -1 with a prompt, the
 * raw response or an error text. The values are read from the activity fields that
 * ReportSubmitClickListener filled before starting this thread.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

import java.net.URLEncoder;

class ReportSubmitThread extends Thread
{
	final ReportSubmitClickListener owner;
	
	ReportSubmitThread(ReportSubmitClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		String result = "";
		try
		{
			// An InterruptedException from this sleep reaches the catch below and is posted as an
			// empty result.
			Thread.sleep(1000);
			
			// 获取当前网络状态
			if (!Utils.isNetworkConnected(owner.activity.appContext))
			{
				result = "请先打开网络连接";
				// Posts the prompt as the result so the result handler still runs.
				Message message = new Message();
				message.arg1 = -1;
				message.obj = result;
				owner.reportHandler.sendMessage(message);
				return;
			}
			
			// 拼接报港请求地址, 参数使用url编码
			String bgInfo = String.format("%s?bgxqhsc=%s&bgmt=%s&bgcm=%s&nkrq=%s&zhl=%s&cblx=%s&zdcs=%s&hwzl=%s&bgdh=%s&bgrm=%s&goodsname=%s&pysl=%s&pymc=%s",
					"http://<IP>/PhonePage/Utils/HarborReport.aspx",
					owner.activity.bgxqhsc, 
					URLEncoder.encode(owner.activity.bgmt, "UTF-8"),
					URLEncoder.encode(owner.activity.shipNameText, "UTF-8"),
					URLEncoder.encode(owner.activity.nkrq, "UTF-8"),
					
					URLEncoder.encode(owner.activity.zhl, "UTF-8"),
					URLEncoder.encode(owner.activity.cblx, "UTF-8"),
					URLEncoder.encode(owner.activity.zdcs, "UTF-8"),
					URLEncoder.encode(owner.activity.hwzl, "UTF-8"),
					
					URLEncoder.encode(owner.activity.bgdh, "UTF-8"),
					URLEncoder.encode(owner.activity.bgrm, "UTF-8"),
					
					URLEncoder.encode(owner.activity.hwmc, "UTF-8"),
					URLEncoder.encode(owner.activity.pysl, "UTF-8"),
					URLEncoder.encode(owner.activity.pymc, "UTF-8"));
			// bgxqhsc holds the district or office code and goes into the URL without
			// encoding; the host placeholder is filled only after formatting.
			bgInfo = bgInfo.replace("<IP>", Utils.serverIP);
			
			// 使用webapi的方式来进行报港操作
			result = Utils.getHTTPResp(bgInfo);
			// A response containing "|" counts as success. Any other response, including an empty
			// one, falls through and is posted unchanged with arg1 -1.
			if (result.indexOf("|") != -1)
			{
				Message message = new Message();
				message.arg1 = 1;
				message.obj = "报港成功";
				owner.reportHandler.sendMessage(message);
				return;
			}
		}catch (Exception ex)
		{
			// Only timeout and connect-failed exceptions get a message; any other exception leaves
			// result empty, which the result handler treats as a login elsewhere.
			String errorString = ex.toString();
			String smsResultString = "";
			if (errorString.indexOf("Timeout") != -1)
			{
				smsResultString = "报港出现异常:网络链接超时.";
			}
			else if (errorString.indexOf("connect failed") != -1)
			{
				smsResultString = "报港出现异常:网络链接失败.";
			}
			result = smsResultString;
		}
		
		Message message = new Message();
		message.arg1 = -1;
		message.obj = result;
		owner.reportHandler.sendMessage(message);
	}
}
