/*
 * Handles a tap on an address-list row. For rows of type "1" it picks a display name, stores the
 * row's username in the adapter's searchText, and opens a confirm dialog whose positive button
 * adds that user through AddFriendConfirmListener.
 */
package com.gardeto.hangyuntong.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.gardeto.hangyuntong.R;

import java.util.HashMap;

class AddFriendClickListener implements View.OnClickListener {
	final AdressListAdapter adapter;

	private final int position;

	AddFriendClickListener(AdressListAdapter adapter,int pos) {
		this.adapter = adapter;
		position = pos;

	}

	@Override
	public void onClick(View paramView) {
		if("1".equals(((HashMap)adapter.data.get(position)).get("type"))){ //$NON-NLS-1$ //$NON-NLS-1$
			String name = (String)((HashMap)adapter.data.get(position)).get("name"); //$NON-NLS-1$
			// An empty name falls back to the username; if both are empty, no dialog appears.
			if(name.length() == 0){
				name = (String)((HashMap)adapter.data.get(position)).get("username"); //$NON-NLS-1$
			}
			if(name.length() > 0){
				// Stored on the shared adapter so the confirm listener can read it later; the last
				// row tapped wins.
				adapter.searchText = (String)((HashMap)adapter.data.get(position)).get("username"); //$NON-NLS-1$
					
				AlertDialog.Builder builder=new AlertDialog.Builder(adapter.activity);
				builder.setTitle(R.string.add);
				builder.setMessage("\u8bf7\u786e\u8ba4\u662f\u5426\u6dfb\u52a0\"" + name + "\"\u4e3a\u597d\u53cb?"); //$NON-NLS-1$ //$NON-NLS-1$
				builder.setPositiveButton(R.string.confirm_dialog_ok, new AddFriendConfirmListener(this));
				builder.setNegativeButton(R.string.confirm_dialog_no,new AddFriendCancelListener(this));
				builder.create();
				builder.show();
			}
		}
	}
}
