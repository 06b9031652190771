package com.gardeto.hangyuntong.pages.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.RecentChatAdapter;
import com.gardeto.hangyuntong.db.ChatProvider;
import com.gardeto.hangyuntong.swipelistview.SwipeListView;

/**
 * 消息页: 每个会话的最后一条消息和未读数; 点行进入聊天, 左滑出删除按钮.
 */
public class MsgFragment extends Fragment {
	Handler handler = new Handler();
	SwipeListView swipeListView;
	RecentChatAdapter adapter;
	private ContentObserver chatObserver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hywx_fragment_msg, container, false);
		swipeListView = (SwipeListView) view.findViewById(R.id.recent_listview);
		swipeListView.setEmptyView(view.findViewById(R.id.recent_empty));
		adapter = new RecentChatAdapter(getActivity());
		swipeListView.setAdapter(adapter);
		swipeListView.setSwipeListViewListener(new MsgSwipeListener(this));
		chatObserver = new MsgCursorObserver(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateRoster();
		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, chatObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(chatObserver);
	}

	/** 重新读最近的会话 */
	public void updateRoster() {
		if (adapter != null) {
			adapter.requery();
		}
	}
}
