/*
 * Handles a tap on an address-list row of type "0". It stores the row's id in the adapter's
 * lastText and opens a dialog offering to send an SMS invitation, answered by
 * InviteConfirmListener or InviteCancelListener.
 */
package com.gardeto.hangyuntong.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.gardeto.hangyuntong.R;

import java.util.HashMap;

class InviteClickListener implements View.OnClickListener {
	final AdressListAdapter adapter;

	private final int position;
	
	InviteClickListener(AdressListAdapter adapter,int pos) {
		this.adapter = adapter;
		position = pos;
	}

	@Override
	public void onClick(View paramView) {
		if("0".equals(((HashMap)adapter.data.get(position)).get("type"))){ //$NON-NLS-1$ //$NON-NLS-1$
			String id = (String)((HashMap)adapter.data.get(position)).get("id"); //$NON-NLS-1$
			String name = (String)((HashMap)adapter.data.get(position)).get("name"); //$NON-NLS-1$
			// Rows with an empty id show no dialog. A missing name falls back to the id in the
			// message.
			if(id.length() > 0 ){
				// InviteConfirmListener sends to this value, so it must be set before the dialog
				// can be confirmed.
				adapter.lastText = id;
				String desName = name;
				if(desName.length() <= 0){
					desName = id;
				}
				
				AlertDialog.Builder builder=new AlertDialog.Builder(adapter.activity);
				builder.setTitle(R.string.sms_title);
				builder.setMessage("\u77ed\u4fe1\u9080\u8bf7" + desName + "\u4f53\u9a8c\u822a\u8fd0\u901a?"); //$NON-NLS-1$ //$NON-NLS-1$
				builder.setPositiveButton(R.string.group_send, new InviteConfirmListener(this));
				builder.setNegativeButton(R.string.confirm_dialog_no,new InviteCancelListener(this));
				builder.create();
				builder.show();
			}
		}
	}
}
