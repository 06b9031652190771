/*
 * Adds swipe-to-go-back to an activity through a SwipeBackActivityHelper. The helper is created in
 * onCreate and completed in onPostCreate. Every SwipeBackActivityBase method goes through the
 * helper's SwipeBackLayout, so they may only be called after onCreate has run.
 */
package com.gardeto.hangyuntong.swipeback;

import android.os.Bundle;
import android.view.View;

public class SwipeBackActivity extends BaseSwipeBackActivity implements SwipeBackActivityBase {
	private SwipeBackActivityHelper helper;

	@Override
	public View findViewById(int paramInt) {
		View localView = super.findViewById(paramInt);
		// Views not found in the activity's own content are looked up through the helper. Before
		// onCreate the helper is null, so the fallback is skipped.
		if ((localView == null) && (this.helper != null))
			localView = helper.findViewById(paramInt);
		return localView;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		// Calling this before onCreate throws a NullPointerException, since helper is still null.
		return this.helper.getSwipeBackLayout();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		helper = new SwipeBackActivityHelper(this);
		// The helper is built after super.onCreate, so the activity is already initialized when
		// the helper sets up.
		helper.onActivityCreate();
	}

	@Override
	protected void onPostCreate(Bundle paramBundle) {
		super.onPostCreate(paramBundle);
		helper.onPostCreate();
	}

	@Override
	public void scrollToFinishActivity() {
		SwipeBackLayout localSwipeBackLayout = getSwipeBackLayout();
		localSwipeBackLayout.scrollToFinishActivity();

	}

	@Override
	public void setSwipeBackEnable(boolean paramBoolean) {
		SwipeBackLayout localSwipeBackLayout = getSwipeBackLayout();
		localSwipeBackLayout.setEnableGesture(paramBoolean);
	}
}
