/*
 * A tap centres the map on the tapped entry when it resolves to a non-null item, then highlights
 * the row. Any exception is ignored.
 */
package com.gardeto.hangyuntong.map.advert;

import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
	
	final SearchArroundResult result;
	
	ResultItemClickListener(SearchArroundResult result) {
		this.result = result;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) {
	
		try {
			MapAdvertObj mao = (MapAdvertObj)parent.getItemAtPosition(position);
			if (mao != null) {
				result.locateAdvert(mao);
			}
			result.selectItem(view, position);
		}
		catch (Exception ex) {
			
		}
	}
}
