/*
 * Starts a query for the ship shown in the dialog after checking the displayed text. An empty or
 * "无" value shows a toast saying the ship info is incomplete, and the loading text asks the user
 * to retry later. Only other text reaches the dialog's onSelect.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

class ShipInfoQueryListener implements android.content.DialogInterface.OnClickListener {

	final ShipInfoDialog dialog;
	
	ShipInfoQueryListener(final ShipInfoDialog dlg){
		dialog=dlg;
	}
	@Override
	 public void onClick(DialogInterface dialogInterface, int i) {
    	
    	TextView shipInfo = (TextView) dialog.dialogView.findViewById(R.id.dialog_view_ship);
    	
    	String curShipInfo = shipInfo.getText().toString();
    	
    	if("".equals(curShipInfo) || "无".equals(curShipInfo)){
    		
    		Utils.showToast(dialog.mapActivity.getApplicationContext(), "船舶信息不全,无法查询.");
    		
    		return;
    	}
    	
    	if("加载中...".equals(curShipInfo)){
    		
    		Utils.showToast(dialog.mapActivity.getApplicationContext(), "船舶信息加载中,请稍后重试.");
    		
    		return;
    	}
    	
    	dialog.onSelect(curShipInfo);
    	
	}

}
