/*
 * Receives item clicks from a contact list on behalf of the address list screen, but the click
 * handler does nothing with them.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.AdapterView;

/** 
 * @Description:  通讯录单击
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final AdressListctivity activity;
	ContactItemClickListener(AdressListctivity adrAct){
		activity=adrAct;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
}
