/*
 * Handles taps on the left drawer's menu. It closes the drawer and reads the server address from
 * the shared config. Then, by row position, it does one of three things: opens a web page built
 * from that address and the logged-in user's details, shows the city picker dialog, or hands off
 * to a MapActivity action. The web rows pass their page to WebActivity through its static URL and
 * page-key fields rather than through the intent.
 */
package com.gardeto.hangyuntong.pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.utils.Utils;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	final MapActivity activity;

	DrawerItemClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		activity.drawerLayout.closeDrawer(Gravity.LEFT);
		String server = Utils.HST_CONFIG.getConfigValue("server");
		switch (position) {
		case 0:
			// The server and user name are substituted into the template before WebActivity is
			// started. Position 5 follows the same pattern and also adds the phone number.
			WebActivity.currentPageURL = "http://<IP>/WebApp/YHDZ/DZFW.aspx?ln=<NAME>"
					.replaceAll("<IP>", server).replaceAll("<NAME>",
							LoginActivity.userName);
			WebActivity.currentPage = "HSXX";
			Intent intent0 = new Intent(activity, WebActivity.class);
			activity.startActivity(intent0);

			break;
		case 1:
			// 城市列表与CityItemClickListener中的坐标一一对应
			String sCities = "四川,重庆,宜昌,荆州,岳阳,武汉,黄石,九江,安庆,芜湖,南京,上海";
			String[] cities = sCities.split(",");

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("选择地图区域");
			// The listener keeps a reference to this object so it can reach the activity's map
			// view when a row is chosen.
			builder.setItems(cities, new CityItemClickListener(this));
			builder.setNegativeButton("关闭", new DrawerDialogCloseListener(this));
			builder.create().show();

			break;
		case 2:
			activity.openShipDangerPage();

			break;
		case 3:
			activity.doCJHS(server);
			break;
		case 4:
			activity.doSearchArround();
			break;
		case 5:
			WebActivity.currentPageURL = "http://<IP>/WebApp/User/UserCenter.aspx?ln=<NAME>&PNum=<TEL>"
					.replaceAll("<IP>", server)
					.replaceAll("<NAME>", LoginActivity.userName)
					.replaceAll("<TEL>", LoginActivity.phoneNum);
			WebActivity.currentPage = "GRZX";
			Intent intent = new Intent(activity, WebActivity.class);
			activity.startActivity(intent);
			break;
		// Positions beyond 5 only close the drawer.
		default:
			break;
		}
	}
}
