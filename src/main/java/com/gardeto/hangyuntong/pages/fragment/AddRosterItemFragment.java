package com.gardeto.hangyuntong.pages.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.object.UserObj;
import com.gardeto.hangyuntong.pages.AdressListctivity;
import com.gardeto.hangyuntong.pages.HYWXMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加好友: 按用户名或手机号找人, 点结果确认后发出好友请求; 也可以从手机通讯录找.
 */
public class AddRosterItemFragment extends Fragment {
	HYWXMainActivity host;
	Handler handler = new AddRosterItemHandler(this);
	List<Map<String, Object>> searchResults = new ArrayList<Map<String, Object>>();
	SimpleAdapter searchAdapter;
	View emptyView;
	ProgressDialog progressDialog;
	private EditText searchEdit;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (HYWXMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hywx_fragment_add_roster, container, false);
		searchEdit = (EditText) view.findViewById(R.id.add_roster_edit);
		emptyView = view.findViewById(R.id.add_roster_empty);
		ListView list = (ListView) view.findViewById(R.id.add_roster_list);
		searchAdapter = new SimpleAdapter(getActivity(), searchResults, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		list.setAdapter(searchAdapter);
		list.setOnItemClickListener(new AddRosterItemClickListener(this));
		view.findViewById(R.id.add_roster_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = searchEdit.getText().toString().trim();
				if (text.length() > 0) {
					progressDialog = ProgressDialog.show(getActivity(), "", "正在查找......");
					new SearchUserThread(AddRosterItemFragment.this, text).start();
				}
			}
		});
		view.findViewById(R.id.add_roster_contacts).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AdressListctivity.class));
			}
		});
		return view;
	}

	/** 由查找线程调用: 结果在界面线程换入列表 */
	void setSearchResult(UserObj[] users) {
		final List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		for (UserObj user : users) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", user.getNickName());
			map.put("info", user.getJid());
			results.add(map);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				searchResults.clear();
				searchResults.addAll(results);
				searchAdapter.notifyDataSetChanged();
			}
		});
	}
}
