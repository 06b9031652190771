/*
 * Click handler for the menu grid. When the network is up, each known button id either builds a
 * page address from the cjhsjserver config value and opens it in WebActivity, or starts another
 * screen directly. Unknown ids show a toast saying the feature is not yet available. Afterwards
 * the isLoad value decides whether a web page opens and whether the slide animation plays. Without
 * a network connection, only a toast asking the user to turn the network on is shown.
 */
package com.gardeto.hangyuntong.pages;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class MenuItemClickListener implements View.OnClickListener {
	final CJXXPageActivity activity;

	MenuItemClickListener(CJXXPageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Collects the name of every installed package and checks whether pkg is among them; a null
	 * package list yields false.
	 */
	public boolean isPackageInstalled(Context ctx, String pkg) {
		List<PackageInfo> packinfos = ctx.getPackageManager()
				.getInstalledPackages(0);
		List<String> pkgNames = new ArrayList<String>();
		if (packinfos != null) {
			for (int i = 0; i < packinfos.size(); i++) {
				pkgNames.add(packinfos.get(i).packageName);
			}
		}
		return pkgNames.contains(pkg);
	};

	@Override
	public void onClick(View v) {
		String strurl = "";
		// 2 means open strurl in WebActivity and play the slide. Cases that start their own screen
		// or only show a toast set 0, which skips both steps.
		int isLoad = 2;
		// This is read before the network check. Every web case swaps the <IP> marker in its
		// template for this value, and a null value makes replace throw.
		String configValue = Utils.HST_CONFIG.getConfigValue("cjhsjserver");
		if (Utils.isNetworkConnected(CJXXPageActivity.appContext)) {
			switch (v.getId()) {
			case R.id.cjcx_cjcx:
				strurl = "http://<IP>/WebUI/App/CJCX/List.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_hsjj:
				strurl = "http://<IP>/WebUI/App/HSJJ/List.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_xwgg:
				strurl = "http://<IP>/WebUI/App/XWGG/List.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_bbzn:
				strurl = "http://<IP>/WebUI/App/BSZN/Main.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_bscx:
				strurl = "http://<IP>/WebUI/App/BSCX/List.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_hszx:
				strurl = "http://<IP>/WebUI/App/HSZX/HSZX_Main.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_lxfs:
				isLoad = 0;
				Intent i = new Intent(activity, TelephoneListActivity.class);
				activity.startActivity(i);
				break;
			case R.id.cjcx_weixin:
				isLoad = 0;
				// 跳转微信公众号
				if (isPackageInstalled(activity, "com.tencent.mm")) {
					Intent intent = new Intent();
					ComponentName cmp = new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI");

					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					activity.startActivityForResult(intent, 0);
				} else {
					Uri uri = Uri
							.parse("http://weixin.qq.com/r/vxxdxsvemxbmrw_m9ybh");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(it);
				}
				break;
			case R.id.cjcx_newletter:
				isLoad = 0;
				Uri newletterUri = Uri.parse("http://t.home.news.cn/");
				Intent newletterIntent = new Intent(Intent.ACTION_VIEW,
						newletterUri);
				activity.startActivity(newletterIntent);
				break;
			case R.id.cjcx_qxxx:
				strurl = "http://<IP>/WebUI/APP/QXXX/Listnew.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_bcfw:
				strurl = "http://<IP>/WebUI/APP/HXTG/List.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_aqyj:
				strurl = "http://<IP>/WebUI/APP/AQYJ/List.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_geda:
				strurl = "http://<IP>/WebUI/APP/WZCX/List.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_zwtg:
				strurl = "http://<IP>/WebUI/APP/ZWTG/List.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			case R.id.cjcx_yjsj:
				strurl = "http://<IP>/WebUI/APP/YJSJ/List.aspx";
				strurl = strurl.replace("<IP>", configValue);
				break;
			// Any id not listed above ends here, including a button newly added to the layout.
			default:
				isLoad = 0;
				Utils.showToast(CJXXPageActivity.appContext, "该功能尚未开放");
			}
			// The address is handed over through WebActivity's static fields, so they must be set
			// before startActivity; currentPage is reset to empty.
			if (isLoad > 1) {
				WebActivity.currentPageURL = strurl;
				WebActivity.currentPage = "";
				Intent intent = new Intent(activity,
						WebActivity.class);
				activity.startActivity(intent);
			}
			// Cases that set 0 start their screens without this slide transition.
			if (isLoad > 0) {
				activity.overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		} else {
			Utils.showToast(CJXXPageActivity.appContext,
					"请先打开网络连接");
		}
	}

}
