package com.gardeto.hangyuntong.pages.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.RosterAdapter;
import com.gardeto.hangyuntong.db.RosterProvider;
import com.gardeto.hangyuntong.iphonetreeview.IphoneTreeView;
import com.gardeto.hangyuntong.pages.ChatActivity;
import com.gardeto.hangyuntong.pages.HYWXMainActivity;
import com.gardeto.hangyuntong.quickaction.ActionItem;
import com.gardeto.hangyuntong.quickaction.QuickAction;
import com.gardeto.hangyuntong.view.GroupNameView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人页: 好友按分组显示 (组标题 "在线/总数", 顶部固定当前组); 长按好友出操作: 发消息, 改备注, 移动分组, 删除.
 */
public class ContextFragment extends Fragment {
	HYWXMainActivity host;
	Handler handler = new Handler();
	RosterAdapter rosterAdapter;
	int selectedGroupPosition;
	int selectedChildPosition;
	private QuickAction quickAction;
	private ContentObserver rosterObserver;

	/** 输入框对话框确定后的处理 */
	abstract class EditOk {
		public abstract void ok(String value);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (HYWXMainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hywx_fragment_context, container, false);
		IphoneTreeView treeView = (IphoneTreeView) view.findViewById(R.id.roster_list);
		treeView.setHeaderView(inflater.inflate(R.layout.roster_group_row, treeView, false));
		rosterAdapter = new RosterAdapter(getActivity(), treeView);
		treeView.setAdapter(rosterAdapter);
		treeView.setOnChildClickListener(new RosterChildClickListener(this));
		treeView.setOnItemLongClickListener(new ContextItemLongClickListener(this));

		quickAction = new QuickAction(getActivity());
		quickAction.addActionItem(new ActionItem(0, "发消息"));
		quickAction.addActionItem(new ActionItem(1, "修改备注"));
		quickAction.addActionItem(new ActionItem(2, "移动分组"));
		quickAction.addActionItem(new ActionItem(3, "删除好友"));
		quickAction.setOnActionItemClickListener(new RosterQuickActionListener(this));
		rosterObserver = new RosterObserver(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateRoster();
		getActivity().getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true, rosterObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(rosterObserver);
	}

	void showQuickAction(View anchor) {
		quickAction.show(anchor);
	}

	public void updateRoster() {
		if (rosterAdapter != null) {
			rosterAdapter.requery();
		}
	}

	boolean isConnected() {
		return host.getService() != null && host.getService().isAuthenticated();
	}

	void startChat(String jid, String nick) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.setData(Uri.parse(jid));
		intent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, nick);
		startActivity(intent);
	}

	void renameRosterItemDialog(String jid, String nick) {
		EditText input = new EditText(getActivity());
		input.setText(nick);
		new AlertDialog.Builder(getActivity()).setTitle("修改备注").setView(input)
				.setPositiveButton(R.string.confirm, new EditTextConfirmListener(this, input, new RenameEditOk(this, jid)))
				.setNegativeButton(R.string.cancel, new NoOpDialogListener(this)).show();
	}

	void moveRosterItemToGroupDialog(String jid) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_move_group, null);
		GroupNameView groupNameView = (GroupNameView) view.findViewById(R.id.move_group_name);
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < rosterAdapter.getGroupCount(); i++) {
			groups.add(rosterAdapter.getGroup(i).getGroupName());
		}
		groupNameView.setGroupList(groups);
		new AlertDialog.Builder(getActivity()).setTitle("移动分组").setView(view)
				.setPositiveButton(R.string.confirm, new MoveGroupListener(this, groupNameView, jid))
				.setNegativeButton(R.string.cancel, new NeutralDialogListener(this)).show();
	}

	void removeRosterItemDialog(String jid, String nick) {
		new AlertDialog.Builder(getActivity()).setTitle(R.string.warning)
				.setMessage("确定删除好友\"" + nick + "\"?")
				.setPositiveButton(R.string.confirm, new DeleteRosterListener(this, jid))
				.setNegativeButton(R.string.cancel, new DismissNoOpListener(this)).show();
	}
}
