/*
 * Backs the main menu list with two parallel lists, one of labels and one of drawable ids, that
 * share an index. The constructor seeds six entries, and AddMenuItem appends more. getView
 * inflates or reuses a row and fills its icon and label from that index.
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
import com.gardeto.hangyuntong.pages.MapActivity;

import java.util.ArrayList;

/**
 * 主页面，菜单使用的列表适配器
 * 
 * 
 */
public class MenuListAdapter extends BaseAdapter {
	/** 列表视图图标下文字说明集合 */
	private ArrayList labels = new ArrayList();
	/** 列表视图图标资源集合 */
	private ArrayList icons = new ArrayList();
	private LayoutInflater inflater;

	/**
	 * Seeds six fixed entries in display order; the fifth label is read from the app_name string
	 * resource.
	 */
	public MenuListAdapter(MapActivity activity) {
		super();

		labels.add("定制信息");
		icons.add(R.drawable.menu_wps);
		labels.add("区域定位");
		icons.add(R.drawable.menu_location);
		labels.add("作业报告");
		icons.add(R.drawable.menu_complaint);
		labels.add("长江海事");
		icons.add(R.drawable.menu_action);
		labels.add(activity.getString(R.string.app_name));
		icons.add(R.drawable.menu_more);
		labels.add("个人中心");
		icons.add(R.drawable.menu_mine);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 动态添加菜单
	 * 
	 * @param sLabel
	 * @param nIconId
	 */
	public void AddMenuItem(String sLabel, int nIconId) {
		// Both lists must grow together. getCount follows labels while getView also indexes icons
		// at the same position.
		labels.add(sLabel);
		icons.add(nIconId);
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		// Item and id are both just the position, since rows carry no separate data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {

			// A recycled row is reused as is; only a missing one is inflated, with no parent.
			view = inflater.inflate(R.layout.menu_list_item, null);
		}

		// Children are looked up on every bind because no holder is cached on the row.
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView label = (TextView) view.findViewById(R.id.label);

		if (icons.size() >= position) {
			icon.setImageResource((Integer) icons.get(position));
			label.setText((CharSequence) labels.get(position));
		}

		return view;
	}

}
