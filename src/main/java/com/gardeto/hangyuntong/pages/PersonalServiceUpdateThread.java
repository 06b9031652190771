/*
 * Sends the chosen service ids for the logged-in user in the background, keeps the returned text
 * in the dialog's loginName, then posts message 1 so the handler toasts it.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Message;

class PersonalServiceUpdateThread extends Thread{
	
	 final PersonalServiceSaveListener owner;
	 private final String ids;
	 
	 PersonalServiceUpdateThread(final PersonalServiceSaveListener lis,final String ids)
	 {
		 this.owner=lis;
		 this.ids=ids;
	 }
	
	
	public void run() {
		
		owner.dialog.loginName = owner.dialog.UpdatePersonalService(ids,
				LoginActivity.userName);

		Message message = new Message();

		message.what = 1;

		owner.dialog.handler.sendMessage(message);

		super.run();
	}
}
