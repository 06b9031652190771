/*
 * Runs when a panel slide ends. It removes the animation, and it hides the panel when the slide
 * started at 0, which is a slide down. It notifies MapAdvertManager only when a close was
 * requested.
 */
package com.gardeto.hangyuntong.map.advert;

import android.view.View;
import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {
	
	final SearchArroundResult result;
	private final float targetY;
	
	SlideAnimationListener(SearchArroundResult result, float targetY) {
		this.result = result;
		this.targetY = targetY;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		result.resultLayout.clearAnimation();
		
		if (targetY == 0) {
			result.resultLayout.setVisibility(View.GONE);
		}
		
		if (result.closeRequested) {
			result.advertManager.OnSearchArroundResultClosed();
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}
}
