/*
 * Forwards pause and resume to a static list of BackPressHandler objects, so every subclass
 * instance notifies every registered handler.
 */
package com.gardeto.hangyuntong.swipeback;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseSwipeBackActivity extends FragmentActivity {
	/**
	 * The list is raw and static, shared by all activities. Each element must implement
	 * BackPressHandler, or the casts below throw.
	 */
	public static ArrayList mListeners = new ArrayList();

	public interface BackPressHandler {
		void activityOnPause();

		void activityOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListeners.size() > 0)
			for (Iterator localIterator = mListeners.iterator(); localIterator.hasNext();) {
				BackPressHandler handler = (BackPressHandler) localIterator.next();
				// Handlers run after super.onPause, in the order they were added.
				handler.activityOnPause();
			}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mListeners.size() > 0)
			for (Iterator localIterator = mListeners.iterator(); localIterator.hasNext();) {
				BackPressHandler handler = (BackPressHandler) localIterator.next();
				handler.activityOnResume();
			}

	}
}
