/*
 * Closes the result panel: it drops the list selection, hides the layout and slides it down by
 * half the screen height. It sets closeRequested so that SlideAnimationListener notifies
 * MapAdvertManager once the slide ends.
 */
package com.gardeto.hangyuntong.map.advert;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final SearchArroundResult result;
	
	CloseClickListener(SearchArroundResult result) {
		this.result = result;
	}
	
	@Override
	public void onClick(View arg0) {
		result.clearSelection();
		result.resultLayout.setVisibility(View.GONE);
		result.SlideViewY(0, result.activity.phoneheight / 2);
		result.closeRequested = true;
	}
	
}
