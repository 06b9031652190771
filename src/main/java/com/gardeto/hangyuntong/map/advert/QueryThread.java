/*
 * Runs one search off the main thread. With the ship box checked it searches ships and sends 5;
 * otherwise it fetches adverts and sends 1 for a positive count or 2 for anything else.
 */
package com.gardeto.hangyuntong.map.advert;

class QueryThread extends Thread {
	
	final MapAdvertManager manager;
	
	QueryThread(MapAdvertManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void run() {
		try {
			if (manager.shipCheckBox.isChecked()) {
				manager.GetArroundShip();
				manager.MessageHandler.sendEmptyMessage(5);
			}
			else {
				manager.selectedRangeIndex = manager.fetchArroundAdverts();
				manager.MessageHandler.sendEmptyMessage(manager.selectedRangeIndex > 0 
						? 1
						: 2);
			}
		} catch (Exception ex) {
		}
		finally {
			manager.hideProgress();
		}
	}
}
