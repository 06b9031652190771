/*
 * Lists phone contacts from a list of string maps, one map per row. Each row shows department,
 * name and number. The call icon gets a PhoneDialListener carrying the number with spaces and
 * hyphens removed.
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
import com.gardeto.hangyuntong.pages.TelephoneListActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneListAdapter extends BaseAdapter {
	/**
	 * Each element is a HashMap keyed by "department", "name" and "phonenum", all with String
	 * values.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	TelephoneListActivity activity;

	public PhoneListAdapter(TelephoneListActivity main, ArrayList item) {
		super();

		this.activity = main;
		this.items = item;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {

			view = inflater.inflate(R.layout.phone_list_item, null);
		}

		TextView department = (TextView) view.findViewById(R.id.department);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView phoneNum = (TextView) view.findViewById(R.id.phoneNum);
		ImageView call = (ImageView) view.findViewById(R.id.call);

		HashMap item = new HashMap<String, String>();
		// The map for this row is taken from the list by position.
		item = (HashMap) items.get(position);

		department.setText((CharSequence) item.get("department"));
		name.setText((CharSequence) item.get("name"));
		phoneNum.setText((CharSequence) item.get("phonenum"));

		// The number must be present, or replace throws. For example, "027-8888 1234" becomes
		// "02788881234".
		String phoneNumber = ((String) item.get("phonenum"));
		phoneNumber = phoneNumber.replace(" ", "");
		phoneNumber = phoneNumber.replace("-", "");

		// A new listener is set on each bind, so a recycled row dials its current number, not the
		// one from a previous row.
		call.setOnClickListener(new PhoneDialListener(this, phoneNumber));

		return view;
	}

}
