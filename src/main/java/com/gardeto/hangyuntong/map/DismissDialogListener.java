/*
 * Generic button handler that only dismisses the dialog it is attached to; the stored DrawGraphic
 * is never read.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final DrawGraphic graphic;

	DismissDialogListener(DrawGraphic graphic) {
		this.graphic = graphic;
	}
	
    @Override
	public void onClick( DialogInterface dialog,
			int arg1) 
    {
  	    dialog.dismiss();
    }
}
