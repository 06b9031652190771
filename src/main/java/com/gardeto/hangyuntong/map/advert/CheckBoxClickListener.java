/*
 * Keeps the advert-search check boxes on MapAdvertManager consistent after each click. The ship
 * box excludes the six category boxes and the all box. The all box drives the six categories, and
 * a click on a single category recomputes the all box. Calls to setChecked made here do not fire
 * this click listener, so the updates do not cascade.
 */
package com.gardeto.hangyuntong.map.advert;

import android.view.View;
import android.widget.CheckBox;

import com.gardeto.hangyuntong.R;

class CheckBoxClickListener implements View.OnClickListener{

	final MapAdvertManager manager;
	
	CheckBoxClickListener(MapAdvertManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onClick(View arg0) {
		
			CheckBox name = (CheckBox)arg0;
			// Checking the ship box clears the six category boxes and allCheckBox.
			// Unchecking it changes nothing else.
			if(name.getId() == R.id.checkBoxShip){
				boolean nchecked=name.isChecked();

				if (nchecked == true) {
					manager.hsjgCheckBox.setChecked(false);
					manager.jyzCheckBox.setChecked(false);
					manager.xlcCheckBox.setChecked(false);
					manager.allCheckBox.setChecked(false);
					manager.wrjsdwCheckBox.setChecked(false);
					manager.xcdwCheckBox.setChecked(false);
					manager.cbdlgsCheckBox.setChecked(false);
				}
			}else{
				boolean nchecked=name.isChecked();

				// Checking any non-ship box, the all box included, unchecks the ship box, so a
				// click never leaves ship search and category search both selected.
				if (nchecked == true) {
					manager.shipCheckBox.setChecked(false);
				}
				
				// The all box copies its state to all six category boxes.
				if (name.getId() == R.id.checkBoxAll) {
					manager.hsjgCheckBox.setChecked(nchecked);
					manager.jyzCheckBox.setChecked(nchecked);
					manager.xlcCheckBox.setChecked(nchecked);
					manager.wrjsdwCheckBox.setChecked(nchecked);
					manager.xcdwCheckBox.setChecked(nchecked);
					manager.cbdlgsCheckBox.setChecked(nchecked);
					// Unchecking the all box also clears the ship box, which unchecking a single
					// category does not do.
					manager.shipCheckBox.setChecked(false);					
				}
				else {
					// The all box shows whether all six categories are now checked. For example,
					// unchecking one category after using the all box unchecks the all box, and
					// checking the last missing category checks it again.
					if (manager.hsjgCheckBox.isChecked() 
						&& manager.jyzCheckBox.isChecked() 
						&& manager.xlcCheckBox.isChecked() 
						&& manager.wrjsdwCheckBox.isChecked() 
						&& manager.xcdwCheckBox.isChecked() 
						&& manager.cbdlgsCheckBox.isChecked()) {
						manager.allCheckBox.setChecked(true);
					}
					else {
						manager.allCheckBox.setChecked(false);
					}
				}
			}
	}
}
