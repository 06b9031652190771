/*
 * A long press locates and highlights an entry just as a tap does, then opens a detail dialog.
 * Ship entries (type 4) open through drawGraphic using getMmsi. Other entries are first stored as
 * the manager's currMAO, which DialogClickListener requires.
 */
package com.gardeto.hangyuntong.map.advert;

import android.view.View;
import android.widget.AdapterView;

class ResultItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final SearchArroundResult result;
	
	ResultItemLongClickListener(SearchArroundResult result) {
		this.result = result;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, 
			int position, long id) {
		
		try {
			MapAdvertObj mao = (MapAdvertObj)parent.getItemAtPosition(position);
			if (mao != null) {
				result.locateAdvert(mao);
				result.selectItem(view, position);
				if (mao.getAdType() == 4) {
					result.activity.drawGraphic.ShowShipInfoDialog(mao.getMmsi());
				}
				else {
					result.advertManager.currMAO = mao;
					result.advertManager.ShowAdvInfoDialog();
				}				
			}
		}
		catch (Exception ex) {
			
		}
		
		// Returns true even after a failure, which consumes the long press.
		return true;
	}
}
