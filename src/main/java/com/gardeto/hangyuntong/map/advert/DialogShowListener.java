/*
 * On a dialog click, uses reflection to set the private mShowing field of the dialog's superclass
 * to true. This is the same write QueryDialogConfirmListener makes when it lets a dialog close.
 */
package com.gardeto.hangyuntong.map.advert;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class DialogShowListener implements DialogInterface.OnClickListener {
	
	final MapAdvertManager manager;
	
	DialogShowListener(MapAdvertManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{									
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" );
			field.setAccessible(true);
			field.set(dialog , true);
		} catch (Exception e){
		}		
	}
}
