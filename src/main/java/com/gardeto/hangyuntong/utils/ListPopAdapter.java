/*
 * Adapts a list of AbMenuItem objects to a list view, showing each item's text in the
 * R.id.contact_name TextView of the given row layout. getView inflates the layout only when no
 * recycled view is passed and stores a ListPopViewHolder in the view's tag. Recycled rows then
 * reuse the held TextView without calling findViewById again. The list is kept by reference, and
 * positions double as item ids.
 */
package com.gardeto.hangyuntong.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

import java.util.List;

public class ListPopAdapter extends BaseAdapter {
	private Context context;							// 运行上下文
	/**
	 * Must contain only AbMenuItem instances, because getView casts each element.
	 */
	private List items;									// 列表项
	private int layoutRes;

	public ListPopAdapter( Context context, List items, int layoutRes ) {
		this.context = context;
		this.items = items;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem( int item ) {
		return this.items.get( item );
	}

	@Override
	public long getItemId( int id ) {
		return id;
	}


	@Override
	public View getView( int position, View view, ViewGroup parent ) {
		ListPopViewHolder holder = null;
		if (view == null) {
			LayoutInflater infl = LayoutInflater.from( this.context );
			// Inflating with a null parent means the row root's layout params are not applied.
			view = infl.inflate( layoutRes, null );
			
			holder = new ListPopViewHolder();
			holder.textView = (TextView ) view.findViewById( R.id.contact_name );
			view.setTag( holder );
		}
		else {
			holder = (ListPopViewHolder) view.getTag();
		}
		
		AbMenuItem item = (AbMenuItem) items.get( position );
		holder.textView.setText( item.getText() );

		return view;
	}

}
