/*
 * Shows address-search results from a list of HashMaps, one row per map. Each row reads name, type
 * and id, or pname and username, and the type decides which button the row shows. Type "0" rows
 * may offer an invite, while type "1" rows offer adding a friend under a composed label. Both
 * click listeners are built with this adapter and the row position.
 */
package com.gardeto.hangyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.pages.AdressListctivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AdressListAdapter extends BaseAdapter {

	AdressListctivity activity;
	ArrayList data;

	private LayoutInflater inflater;
	String searchText = "";
	String lastText = "";

	public AdressListAdapter(AdressListctivity activity, ArrayList data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// The position itself is returned, the same value as getItemId.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so both click listeners are replaced on every call
		// to point at the new position.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_search_area, null);

		ImageView faceImage = (ImageView) convertView
				.findViewById(R.id.faceImage);

		TextView username_view = (TextView) convertView
				.findViewById(R.id.username_view);
		ImageView addFreindBtn = (ImageView) convertView
				.findViewById(R.id.addFreindBtn);
		addFreindBtn.setOnClickListener(new AddFriendClickListener(this,
				position));
		ImageView inviteBtn = (ImageView) convertView
				.findViewById(R.id.inviteBtn);
		inviteBtn.setOnClickListener(new InviteClickListener(this,
				position));
		
		HashMap Hashmap = (HashMap) data.get(position);
		// Set first for every row; type "1" rows overwrite it below.
		username_view.setText((CharSequence) Hashmap.get("name"));
		if("0".equals(Hashmap.get("type"))){
			// The invite button shows only when the id's first two characters occur in this list.
			// For example, an id starting 13 matches while one starting 12 does not. Ids must be
			// at least two characters long.
			if("+8,13,14,15,18,".indexOf(((String)Hashmap.get("id")).substring(0, 2))!=-1){
				inviteBtn.setVisibility(View.VISIBLE);
			}else{
				inviteBtn.setVisibility(View.GONE);
			}
			addFreindBtn.setVisibility(View.GONE);
		}
		else if("1".equals(Hashmap.get("type"))){
			// The label is pname(name), or pname(username) when name is empty; for example pname
			// A, an empty name and username bob give A(bob).
			String title = ((String) Hashmap.get("pname")) + "(";
			username_view
					.setText(((String) Hashmap.get("name")).length() == 0 ? title
							+ ((String) Hashmap.get("username")) + ")"
							: title + ((String) Hashmap.get("name")) + ")");
			inviteBtn.setVisibility(View.GONE);
			addFreindBtn.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
