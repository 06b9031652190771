/*
 * Stores the search range chosen in the spinner by using the selected position as an index into
 * rangeOptions.
 */
package com.gardeto.hangyuntong.map.advert;

import android.view.View;
import android.widget.AdapterView;

class DistanceSelectListener implements AdapterView.OnItemSelectedListener {

	final MapAdvertManager manager;
	
	DistanceSelectListener(MapAdvertManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A position past the end of rangeOptions falls back to 0.01. For example, with three
		// options, position 3 yields 0.01 instead of throwing.
		manager.searchRange=position<manager.rangeOptions.length?manager.rangeOptions[position]:0.01;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
