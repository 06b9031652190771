package com.gardeto.hangyuntong.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在某个视图下方弹出的一排操作 (ActionItem), 点一项时告诉 OnActionItemClickListener.
 */
public class QuickAction extends PopupWindows {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	OnActionItemClickListener mItemClickListener;
	boolean mDidAction;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private final LinearLayout mTrack;

	public QuickAction(Context context) {
		super(context);
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.HORIZONTAL);
		mTrack.setBackgroundColor(Color.rgb(48, 48, 48));
		setContentView(mTrack);
	}

	public void addActionItem(ActionItem action) {
		int pos = actionItems.size();
		actionItems.add(action);
		TextView item = new TextView(mContext);
		item.setText(action.getTitle());
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setPadding(20, 10, 20, 10);
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		item.setOnClickListener(new ActionItemClickListener(this, pos, action.getActionId()));
		mTrack.addView(item);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/** 在 anchor 下方显示 */
	public void show(View anchor) {
		preShow();
		mDidAction = false;
		mWindow.showAsDropDown(anchor);
	}
}
