/*
 * Supplies popup list rows. It inflates layoutResId once for each view that is not being recycled,
 * and shows each item's text in that row's item_text view.
 */
package com.gardeto.hangyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.AbMenuItem;

import java.util.List;

public class ListPopAdapter extends BaseAdapter{
	private Context context;
	private List items;
	private int layoutResId;
	
	public ListPopAdapter(Context context, List items,int layoutId){
		this.context = context;
		this.items = items;
		this.layoutResId = layoutId;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopItemHolder popItemHolder = null;
		if(convertView == null){
			// Inflates without a parent, so the layout root's layout parameters are not applied.
			// The holder is stored in the view's tag so reused rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(layoutResId, null);
			popItemHolder = new PopItemHolder();
			popItemHolder.textView = (TextView)convertView.findViewById(R.id.item_text);
			convertView.setTag(popItemHolder);
		}else {
			popItemHolder = (PopItemHolder)convertView.getTag();
		}
		// Every item must be an AbMenuItem, otherwise this cast throws ClassCastException.
		AbMenuItem abMenuItem = (AbMenuItem)items.get(position);
		popItemHolder.textView.setText(abMenuItem.getText());
		return convertView;
	}

}
