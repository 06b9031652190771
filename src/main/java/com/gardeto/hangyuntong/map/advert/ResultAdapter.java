/*
 * Binds the rows of the nearby-result list. Each row shows the entry's name and one detail line:
 * the distance, plus either the ship code or the address. Rows alternate between two pale
 * backgrounds by position.
 */
package com.gardeto.hangyuntong.map.advert;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

import java.util.List;

class ResultAdapter extends BaseAdapter {
	
	final SearchArroundResult result;
	
	/**
	 * A raw List; getView casts each element to MapAdvertObj.
	 */
	List items;
	
	public ResultAdapter(SearchArroundResult result, List items) {
		this.result = result;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is passed in and inflates search_list_layout only
		// otherwise. Every field below, including the background, is set again, so a reused row
		// keeps no old content.
		if (convertView == null) {
			LayoutInflater inflater = result.activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.search_list_layout, null); 
		}
		
		final MapAdvertObj advert = (MapAdvertObj) items.get(position);
		
		LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.llitemchoose);
		System.out.println("position: "+Integer.toString(position));
    	// Even positions get the ivory tint and odd positions the pale cyan one.
    	if (position % 2 == 0) {
    		ll.setBackgroundColor(Color.rgb(255, 255, 240));
    	}
    	else {
    		ll.setBackgroundColor(Color.rgb(240, 255, 255));
    	}			
		
		TextView advertAddress = (TextView) convertView.findViewById(R.id.title_address);
		advertAddress.setText(advert.getAdName());
		
		TextView addressDetail = (TextView) convertView.findViewById(R.id.text_speed);

		String distText = formatDistance(advert.getDist());
		
		String locationText = "";
		// Type 4 entries are ships and show their nine-digit code. Other entries show their
		// address when it is not empty, and with no location text only the distance remains.
		if (advert.getAdType() == 4) {
			locationText = "九位码: " + advert.getMmsi();
		}
		else if (advert.getAddress().length() > 0) {
			locationText = "位于: " + advert.getAddress();
		}
		
		addressDetail.setText(locationText.length() > 0 ? distText + ", " + locationText : distText);
		
		return convertView;
	}
	
	/**
	 * A distance above 1000 is shown in kilometres with two decimals; anything else is truncated
	 * to whole metres. For example, 1534.7 gives 1.53 km, 999.9 gives 999 m, and exactly 1000
	 * stays 1000 m.
	 */
	private String formatDistance(double dist) {
		String distText = "距您";
		if (dist > 1000) {
			distText += String.format("%.2f", dist / 1000) + "公里";
		}
		else {
			distText += (int)dist + "米";
		}
		
		return distText;
	}
}
