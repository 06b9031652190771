/*
 * A load-more click drops the selection, switches the footer button to its loading text and asks
 * SearchArroundResult for the next page.
 */
package com.gardeto.hangyuntong.map.advert;

import android.view.View;

import com.gardeto.hangyuntong.R;

class SearchMoreClickListener  implements View.OnClickListener {
	
	final SearchArroundResult result;
	
	SearchMoreClickListener(SearchArroundResult result) {
		this.result = result;
	}
	
	@Override
	public void onClick(View v) {
		result.clearSelection();
		result.searchMoreButton.setText(R.string.morebuttontext_load);
		result.searchNext();
	}
	
}
