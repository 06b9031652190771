/*
 * Confirms the search dialog only when at least one of the seven query boxes is checked. In that
 * case it lets the dialog close and calls startSearch; otherwise it shows a toast and keeps the
 * dialog open. Both outcomes work by writing the private mShowing field of the dialog's superclass
 * through reflection.
 */
package com.gardeto.hangyuntong.map.advert;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

import java.lang.reflect.Field;

class QueryDialogConfirmListener implements DialogInterface.OnClickListener {
	
	final MapAdvertManager manager;
	
	QueryDialogConfirmListener(MapAdvertManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean canQuery = manager.hsjgCheckBox.isChecked() 
				|| manager.jyzCheckBox.isChecked() 
				|| manager.xlcCheckBox.isChecked() 
				|| manager.wrjsdwCheckBox.isChecked() 
				|| manager.xcdwCheckBox.isChecked() 
				|| manager.cbdlgsCheckBox.isChecked()
				|| manager.shipCheckBox.isChecked();
		
		if (canQuery) {
			//允许对话框关闭
			try {									
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
				field.setAccessible(true); 
				field.set(dialog , true); 
			} catch (Exception e){
			}						
			// The search starts even if the reflection failed, because exceptions in that block
			// are swallowed.
			manager.startSearch();	
		}
		else {
			Utils.showToastShort(manager.mapActivity, "请选择查询项");
			//阻止对话框关闭
			try{									
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing" ); 
				field.setAccessible(true); 
				field.set(dialog , false); 
			}
			catch(Exception e){
			}
		}
	}
}
