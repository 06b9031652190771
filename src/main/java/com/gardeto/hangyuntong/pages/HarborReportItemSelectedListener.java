/*
 * Updates the second spinner whenever the first spinner's selection changes. It reloads the item
 * list in hscList and the adapter for that spinner.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.utils.Utils;

class HarborReportItemSelectedListener implements AdapterView.OnItemSelectedListener{

	final HarborReportActivity activity;
	
	HarborReportItemSelectedListener(HarborReportActivity t)
	{
		activity = t;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> ownerSpinner, View view, int position, long arg3) 
	{
		  // xqIndex caches the last handled position, so selecting the same item again causes no
		  // reload.
		  if(activity.xqIndex != position)
		  {
			 activity.xqIndex = position;
			 String xQCurSelectedItem = activity.adapterBGXQ.getItem(position);
			 
			 // An empty entry skips the name-to-code lookup and passes null.
			 if(xQCurSelectedItem.length() == 0)
			 {
				 activity.hscList = Utils.getBGHSCDDList(null);
			 }
			 else
			 {
				 activity.hscList = Utils.getBGHSCDDList(Utils.getDMByName(xQCurSelectedItem));
			 }
			 
			 // The adapter is cleared and refilled item by item so it mirrors the new hscList
			 // exactly.
			 activity.adapterBGHSC.clear();
			 int nSize = activity.hscList.size();
			 for(int i = 0; i < nSize; i++)
			 {
				 activity.adapterBGHSC.add(activity.hscList.get(i));
			 }
			 
			 // hscValue is a value waiting to be restored, selected once and then cleared, so
			 // later changes reset the second spinner to its first item.
			 if(activity.hscValue.length() > 0)
			 {
				 activity.hscSpinner.setSelection(activity.adapterBGHSC.getPosition(activity.hscValue));
				 activity.hscValue = "";
			 }
			 else
			 {
				 activity.hscSpinner.setSelection(0);
			 }
			 
			 // Both callbacks force the spinner visible again.
			 ownerSpinner.setVisibility(View.VISIBLE);
		  }
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		 arg0.setVisibility(View.VISIBLE);
	}

}
