/*
 * Opens the activity's left-edge drawer on a click; the drawer menu listener closes it again after
 * a pick.
 */
package com.gardeto.hangyuntong.pages;

import android.view.Gravity;
import android.view.View;

class OpenDrawerClickListener implements View.OnClickListener {

	final MapActivity activity;

	OpenDrawerClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.drawerLayout.openDrawer(Gravity.LEFT);
	}
}
