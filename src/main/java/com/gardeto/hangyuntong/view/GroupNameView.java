/*
 * Compound view that shows a spinner of group names inflated from group_name. setGroupList fills
 * the spinner and puts the three built-in names first when they are missing. getGroupName then
 * reads the current selection and reports the default group as "".
 */
package com.gardeto.hangyuntong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.gardeto.hangyuntong.R;

import java.util.List;

public class GroupNameView extends LinearLayout implements AdapterView.OnItemSelectedListener {

	private Spinner spinner;
	private String defaultGroupName;
	private ArrayAdapter adapter;
	private List groupList;
	private Context context;
	private String secondGroupName;
	private String thirdGroupName;
	
	public GroupNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.group_name, this);
		this.context=context;
		spinner = (Spinner) findViewById(R.id.groupNameSelect);
		defaultGroupName = context.getString(R.string.defultGroup);
		secondGroupName = context.getString(R.string.selfchooseGroup);
		thirdGroupName = context.getString(R.string.nogroup); 
	}

	public String getGroupName() {
		// Needs setGroupList to have run first; with no selection, getSelectedItem returns null.
		String selectedName = spinner.getSelectedItem().toString();
		// The comparison ignores case, so any casing of the default name is reported as "".
		if (selectedName.compareToIgnoreCase(defaultGroupName) == 0) {
			return "";
		}
		return selectedName;
	}
	public void setGroupList(List list) {
		// The caller's list is modified in place and backs the adapter directly.
		groupList=list;
		// Removes only the first empty entry.
		groupList.remove("");	
		if(!groupList.contains(defaultGroupName)){
			// Inserts at fixed indexes 0, 1 and 2, so ["A"] becomes [default, second, third, "A"].
			groupList.add(0, defaultGroupName);
		}
		if(!groupList.contains(secondGroupName)){
			groupList.add(1, secondGroupName);
		}
		if(!groupList.contains(thirdGroupName)){
			groupList.add(2, thirdGroupName);
		}
		
		adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, groupList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	/**
	 * Selection events are ignored; getGroupName reads the spinner on demand.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
