/*
 * Fetches the next page of nearby adverts and reports to the manager's handler. It sends 3 when
 * the fetch returns a positive count and 4 otherwise.
 */
package com.gardeto.hangyuntong.map.advert;

class LoadMoreThread extends Thread {

	final MapAdvertManager manager;
	
	LoadMoreThread(MapAdvertManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		try {				
			manager.selectedRangeIndex = manager.fetchArroundAdverts();
			if (manager.selectedRangeIndex > 0) {
				manager.MessageHandler.sendEmptyMessage(3);
			}
			else {
				manager.MessageHandler.sendEmptyMessage(4);
				// Steps pageNo back by one after an empty page; the catch block below does the
				// same after a failure.
				manager.pageNo--;
			}
		}
		catch (Exception ex) {
			manager.MessageHandler.sendEmptyMessage(4);
			manager.pageNo--;
		}
		finally {
			manager.hideProgress();
		}
	}
}
