/*
 * Forwards a tap on one quick-action row to the popup's item listener, passing the row position
 * and action id, then dismisses the popup unless that item is sticky.
 */
package com.gardeto.hangyuntong.quickaction;

import android.view.View;

class ActionItemClickListener implements View.OnClickListener {
	private final int itemPosition;
	private final int actionId;
	final QuickAction quickAction;
	ActionItemClickListener(QuickAction quickAction,int itemPosition,int actionId)
	{
		this.quickAction=quickAction;
		this.itemPosition=itemPosition;
		this.actionId=actionId;
	}
	
	@Override
	public void onClick(View v) {
		if (quickAction.mItemClickListener != null) {
			quickAction.mItemClickListener.onItemClick(quickAction, itemPosition, actionId);
		}
		// Sticky items leave the popup open for further taps.
		if (!quickAction.getActionItem(itemPosition).isSticky()) 
		{
			quickAction.mDidAction = true;
			quickAction.dismiss();
		}
	}
}
