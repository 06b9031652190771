/*
 * Reacts when the office spinner changes by refilling the berth spinner. The berths come from the
 * selected office, or from the district when no office is picked. The listener shares the
 * activity's selection indexes, its adapters and the pending berth value mtValue, which another
 * caller sets before the selection fires so that a saved berth can be restored.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.gardeto.hangyuntong.utils.Utils;

class BgmtUpdateItemSelectedListener implements OnItemSelectedListener
{
	final HarborReportActivity activity;
	
	BgmtUpdateItemSelectedListener(HarborReportActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id)
	{
		// A repeated selection of the same position does nothing, so the berth list is rebuilt and
		// reselected only on a real change.
		if (activity.hscIndex != position)
		{
			activity.hscIndex = position;
			// 根据辖区/海事处信息更新报港码头信息
			if (activity.xqIndex > 0 || activity.hscIndex > 0)
			{
				String selectedString;
				if (activity.hscIndex > 0)
				{
					// 使用海事处信息
					selectedString = activity.adapterBGHSC.getItem(activity.hscIndex);
				}
				else
				{
					// 使用辖区信息
					selectedString = activity.adapterBGXQ.getItem(activity.xqIndex);
				}
				// 根据选择的海事处代码, 来更新码头可报港信息
				
				if (selectedString.length() == 0)
				{
					activity.mtList = Utils.getBGMTDDList(null);
				}
				else
				{
					activity.mtList = Utils.getBGMTDDList(Utils.getDMByName(selectedString));
				}
				
				// 绑定码头可报港信息
				activity.adapterBGMT.clear();
				int fieldlength = activity.mtList.size();
				for (int i = 0; i < fieldlength; i++) 
				{
					activity.adapterBGMT.add(activity.mtList.get(i));
				}
				// A pending berth name is selected once and then cleared, so later office changes
				// fall back to the first berth.
				if (activity.mtValue != "")
				{
					activity.mtSpinner.setSelection(activity.adapterBGMT.getPosition(activity.mtValue));
					activity.mtValue = "";
				}
				else
				{
					activity.mtSpinner.setSelection(0);
				}
			}
			
			// 确保选择框可见
			parent.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		parent.setVisibility(View.VISIBLE);
	}
}
