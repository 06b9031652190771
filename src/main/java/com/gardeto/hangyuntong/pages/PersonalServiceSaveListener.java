/*
 * On save, collects the view ids of every checked box into a comma-separated string and starts a
 * background update with it. It then clears isShowDlg and dismisses the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class PersonalServiceSaveListener implements android.content.DialogInterface.OnClickListener {

	final PersonalServiceDialog dialog;
	
	PersonalServiceSaveListener(final PersonalServiceDialog dlg){
		dialog=dlg;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {


		String serviceIds = "";

		// otherCheckBoxes come first, so checked ids 7 in otherCheckBoxes and 3, 4 in checkBoxes
		// build "7,3,4,".
		for (int j = 0; j < dialog.otherCheckBoxes.size(); j++) {
			serviceIds = dialog.otherCheckBoxes.get(j).isChecked() ? serviceIds
					+ dialog.otherCheckBoxes.get(j).getId() + ","
					: serviceIds;
		}

		for (int j = 0; j < dialog.checkBoxes.size(); j++) {
			serviceIds = dialog.checkBoxes.get(j).isChecked() ? serviceIds
					+ dialog.checkBoxes.get(j).getId() + "," : serviceIds;
		}

		// Drops the trailing comma; with nothing checked, the empty string is sent unchanged.
		serviceIds = serviceIds.length() > 0 ? (serviceIds.substring(0,
				serviceIds.length() - 1)) : serviceIds;

		new PersonalServiceUpdateThread(this,serviceIds).start();

		dialog.isShowDlg = false;

		dialogInterface.dismiss();
	}

}
