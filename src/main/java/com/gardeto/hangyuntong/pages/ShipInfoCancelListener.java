/*
 * Handles cancel on the ship info dialog by only clearing the map activity's isSelectShiping flag.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class ShipInfoCancelListener implements android.content.DialogInterface.OnClickListener {

	final ShipInfoDialog dialog;
	
	ShipInfoCancelListener(final ShipInfoDialog dlg){
		dialog=dlg;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
    
		dialog.mapActivity.isSelectShiping = false;
	}
}
