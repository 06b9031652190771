/*
 * Forwards a dialog click to handleAdvAction only when which is 2 or 3 and an advert is stored in
 * currMAO; any other click does nothing.
 */
package com.gardeto.hangyuntong.map.advert;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
	final MapAdvertManager manager;
	
	DialogClickListener(MapAdvertManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if((which == 2 || which == 3)&& manager.currMAO != null){
			manager.handleAdvAction(which);
		}
	}
}
