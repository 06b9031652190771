/*
 * Feeds an expandable contact list from the roster content provider. requery() loads the groups
 * with an "online/total" member count and makes sure a default, a friends and a strangers group
 * always exist. Children are fetched per group by a fresh query on every getChild or
 * getChildrenCount call. Child rows show alias, signature, online text and an avatar, preferring
 * card data in SmackService.WXCardinfo over stored image bytes. IphoneTreeView calls
 * configureTreeHeader and getTreeHeaderState to draw its pinned group header, and header click
 * states are remembered per group position. requery() must run before groups are shown, since the
 * list starts empty.
 */
package com.gardeto.hangyuntong.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.db.RosterProvider;
import com.gardeto.hangyuntong.iphonetreeview.IphoneTreeView;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.PreferenceUtils;
import com.gardeto.hangyuntong.utils.StatusMode;
import com.gardeto.hangyuntong.utils.crypto.PublicMethod;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RosterAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter{
	/**
	 * Excludes contacts whose stored status_mode equals the offline ordinal, so status_mode is
	 * compared as a StatusMode ordinal number.
	 */
	private static final String offlineFilter = "status_mode != " + StatusMode.offline.ordinal(); //$NON-NLS-1$
	/**
	 * Correlated subquery counting the non-offline, subscribed (sub = '3') contacts of the same
	 * group for the current user. It refers to main_result, so it only works inside a query whose
	 * outer table carries that alias. requery() replaces the [USER_NAME] placeholder.
	 */
	private static final String memberCountQuery = "SELECT COUNT() FROM roster inner_query WHERE inner_query.roster_group = main_result.roster_group" //$NON-NLS-1$
											   + " AND inner_query." + offlineFilter + " AND inner_query.sub = '3'" //$NON-NLS-1$ //$NON-NLS-1$
											   + " AND inner_query.username = '[USER_NAME]'"; //$NON-NLS-1$
	/**
	 * The empty third column is a slot that requery() overwrites with the members expression. The
	 * array is static, so every adapter instance shares the last value written.
	 */
	private static final String[] groupProjection = new String[] {
																"_id", //$NON-NLS-1$
																"roster_group", //$NON-NLS-1$
																""};
	/**
	 * Columns read by getChildrenRosters and userIsFriend. No avatar column is requested, so
	 * faceimg stays unset in rows built from this projection.
	 */
	private static final String[] rosterProjection = new String[] {
																"_id", //$NON-NLS-1$
																"username", //$NON-NLS-1$
																"jid", //$NON-NLS-1$
																"alias", //$NON-NLS-1$
																"status_mode", //$NON-NLS-1$
																"status_message"}; //$NON-NLS-1$
	private Context context;
	private List<Group> groups;
	private ContentResolver resolver;
	private LayoutInflater inflater;
	private IphoneTreeView treeView;
	private String defaultGroupName;
	private String frientGroupName;
	private String strangerGroupName;
	/**
	 * Mirrors the "showOffline" preference. getChildrenRosters rereads it on each call, so a
	 * changed setting applies to the next query without recreating the adapter.
	 */
	private boolean showOffline;
	/**
	 * Maps a group position to the last status passed to onHeadViewClick. Keys are positions, so
	 * after requery() reorders groups a state stays with the position, not with the group.
	 */
	private HashMap<Integer, Integer> headClickStates;
	
	/**
	 * One group row. members holds the preformatted "online/total" text produced by requery(), not
	 * a list.
	 */
	public class Group {
		private String groupName;
		private String members;
		
		/**
		 * @return the group name
		 */
		public String getGroupName() {
			return groupName;
		}
		
		/**
		 * @param groupName the group name to set
		 */
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		
		/**
		 * @return the members
		 */
		public String getMembers() {
			return members;
		}
		
		/**
		 * @param members the members to set
		 */
		public void setMembers(String members) {
			this.members = members;
		}	
	}
	
	/**
	 * One contact row. getChildrenRosters fills only jid, alias, status message, status mode and
	 * username.
	 */
	public class MyRoster{
		private String alias;
		private String autograph;
		private byte[] faceimg;
		private String jid;
		private String nickname;
		private String statusMessage;
		private String statusMode;
		private String username;
		/**
		 * @return the alias
		 */
		public String getAlias() {
			return alias;
		}
		
		/**
		 * @return the autograph
		 */
		public String getAutograph() {
			return autograph;
		}
		
		/**
		 * @return the faceimg
		 */
		public byte[] getFaceimg() {
			return faceimg;
		}
		
		/**
		 * @return the jid
		 */
		public String getJid() {
			return jid;
		}
		
		/**
		 * @return the nickname
		 */
		public String getNickname() {
			// Never returns null: an unset nickname reads as an empty string.
			if(nickname == null){
				return ""; //$NON-NLS-1$
			}else{
				return nickname;
			}
		}
		
		/**
		 * @return the statusMessage
		 */
		public String getStatusMessage() {
			return statusMessage;
		}
		
		/**
		 * @return the statusMode
		 */
		public String getStatusMode() {
			return statusMode;
		}
		
		/**
		 * @return the username
		 */
		public String getUsername() {
			return username;
		}
		
		/**
		 * @param alias the alias to set
		 */
		public void setAlias(String alias) {
			this.alias = alias;
		}
		
		/**
		 * @param autograph the autograph to set
		 */
		public void setAutograph(String autograph) {
			this.autograph = autograph;
		}
		
		/**
		 * @param faceimg the faceimg to set
		 */
		public void setFaceimg(byte[] faceimg) {
			this.faceimg = faceimg;
		}
		
		/**
		 * @param jid the jid to set
		 */
		public void setJid(String jid) {
			this.jid = jid;
		}
		
		/**
		 * @param nickname the nickname to set
		 */
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		/**
		 * @param statusMessage the statusMessage to set
		 */
		public void setStatus_message(String statusMessage) {
			this.statusMessage = statusMessage;
		}
		
		/**
		 * @param statusMode the statusMode to set
		 */
		public void setStatusMode(String statusMode) {
			this.statusMode = statusMode;
		}
				
		/**
		 * @param username the username to set
		 */
		public void setUsername(String username) {
			this.username = username;
		}		
	}

	/**
	 * Caches the inflater and resolver and reads the localized default, friends and strangers
	 * group names that requery() compares against. groups stays empty until requery() runs.
	 */
	public RosterAdapter(Context context,IphoneTreeView treeView) {
		super();
		this.context = context;
		this.treeView = treeView;
		this.inflater = LayoutInflater.from(context);
		this.resolver = context.getContentResolver();
		groups = new ArrayList<Group>();
		headClickStates = new HashMap<Integer, Integer>();
		this.showOffline = PreferenceUtils.getPrefBoolean(this.context, "showOffline", false); //$NON-NLS-1$
		
		this.defaultGroupName = context.getString(R.string.group_default);
		this.frientGroupName = context.getString(R.string.group_friends);
		this.strangerGroupName = context.getString(R.string.group_strangers);
	}

	/**
	 * Returns true when the roster holds at least one row for the current SmackService.myUserName
	 * and this jid, optionally narrowed by an extra SQL condition.
	 */
	public static boolean userIsFriend(Context context,String jid,String optionalGroup) {
		// Only the part before the first "@" is kept, and the query then appends a fixed server
		// domain. So "bob@any" and "bob" both look up the same row.
		if(jid.indexOf("@")!=-1){ //$NON-NLS-1$
			String[] strs = jid.split("@"); //$NON-NLS-1$
			jid = strs[0];
		}
		
		ContentResolver resolver = context.getContentResolver();
		String selection = "username = ? AND jid = ?"; //$NON-NLS-1$
		// optionalGroup must not be null. A non-empty value is joined with AND as a raw SQL
		// condition; an empty one leaves the selection unchanged.
		if(optionalGroup.length() > 0) {
			selection = selection + " and " + optionalGroup; //$NON-NLS-1$
		}
		
		Cursor cursor = resolver.query(RosterProvider.CONTENT_URI, rosterProjection, selection, new String[] {SmackService.myUserName,jid+"@imserver.example"}, null); //$NON-NLS-1$
		cursor.moveToFirst();
		// moveToFirst on an empty cursor leaves it after the last row, so isAfterLast tells no
		// match apart from at least one.
		boolean isFriend = !cursor.isAfterLast();
		cursor.close();
		return isFriend;
	}
	
	/**
	 * 
	 * @param status_mode
	 * @return status drawable id
	 */
	private int getStatusDrawableId(int status_mode){
		// status_mode is a StatusMode ordinal. A value outside values() throws
		// ArrayIndexOutOfBoundsException.
		return StatusMode.values()[status_mode].getDrawableId();
	}
	
	/* (non-Javadoc)
	 * @see com.gardeto.hangyuntong.iphonetreeview.IphoneTreeView.IphoneTreeHeaderAdapter#configureTreeHeader(android.view.View, int, int, int)
	 */
	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// Fills the pinned header the same way getGroupView fills a group row: an empty group name
		// shows the localized default label, and the counter shows the "online/total" text.
		Group group = this.getGroup(groupPosition);
		TextView tv = (TextView)header.findViewById(R.id.group_name);
		tv.setText(TextUtils.isEmpty(group.getGroupName())?context.getString(R.string.group_default):group.getGroupName());
		tv = (TextView)header.findViewById(R.id.group_counter);
		tv.setText(group.getMembers());
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public MyRoster getChild(int groupPosition, int childPosition) {
		MyRoster rosterEntry = null;
		// Each call re-queries the provider for the whole group and picks one entry. An
		// out-of-range group or child position yields null.
		if(groups.size() > groupPosition){
			List<MyRoster> rosters = this.getChildrenRosters(groups.get(groupPosition).getGroupName());
		
			if(rosters.size() > childPosition){
				rosterEntry = rosters.get(childPosition);
			}
		}
		return rosterEntry;
	}

	/* (non-Javadoc)
	 * @see com.gardeto.hangyuntong.iphonetreeview.IphoneTreeView.IphoneTreeHeaderAdapter#getChildCount(int)
	 */
	@Override
	public int getChildCount(int groupPosition) {
		return getChildrenCount(groupPosition);
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions within the group.
		return childPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean paramBoolean, View paramView, ViewGroup paramViewGroup) {
		View view = null;
		Bitmap faceimg = null;
		MyRoster rosterEntry = getChild(groupPosition, childPosition);
		if(rosterEntry != null){
			// status_mode is stored as text and parsed here; a non-numeric value throws
			// NumberFormatException.
			int status_mode = Integer.parseInt(rosterEntry.getStatusMode());
			RosterViewHolder holder;
			// views are cached per status mode, keyed by the status drawable id
			if(paramView == null || paramView.getTag(R.drawable.status_offline + status_mode) == null){
				// A recycled view that lacks the key for this status, such as one inflated for
				// another mode, is not reused; a fresh row is inflated instead.
				holder = new RosterViewHolder();
				view = inflater.inflate(R.layout.roster_item, paramViewGroup,false);
				holder.avatarView = (ImageView)view.findViewById(R.id.avatar);
				holder.statusIconView = (ImageView)view.findViewById(R.id.status_mode);
				holder.aliasView = (TextView)view.findViewById(R.id.aliasView);
				holder.frameView = (ImageView)view.findViewById(R.id.avatar_frame);
				holder.autographView = (TextView)view.findViewById(R.id.presence_message);
				holder.statusTextView = (TextView)view.findViewById(R.id.status_message);
				view.setTag(R.drawable.status_offline + status_mode, holder);
				view.setTag(R.string.rosterId,R.drawable.status_offline + status_mode);
			}else{
				holder = (RosterViewHolder)paramView.getTag(R.drawable.status_offline + status_mode); 
				view = paramView;
			}
		
			// Card data in SmackService.WXCardinfo, keyed by jid, takes priority over the roster
			// row for name, signature and avatar.
			if(SmackService.WXCardinfo.containsKey(rosterEntry.getJid())){
				WXUserInfo info = (WXUserInfo)SmackService.WXCardinfo.get(rosterEntry.getJid());
				String autographst = info.getAutograph();
				String aliast= rosterEntry.getAlias();
				// The pet name replaces a missing alias, or an alias contained in the jid when a
				// pet name exists. For example, jid "bob@host" with alias "bob" and pet name
				// "Bobby" shows "Bobby", while alias "Robert" is kept.
				if(aliast == null || (rosterEntry.getJid().indexOf(rosterEntry.getAlias()) != -1 && info.getPetname().length() >0)){
					aliast = info.getPetname();
				}
				holder.aliasView.setText(aliast);
				if(autographst != null && autographst.length() > 0){
					holder.autographView.setText(" - " + autographst); //$NON-NLS-1$
				}else{
					holder.autographView.setText(""); //$NON-NLS-1$
				}
				// Writes the chosen display name back into the shared card entry, so other readers
				// of WXCardinfo see the same name.
				info.setName(aliast);
				faceimg = info.getFaceimage();
			}else{
				// Without card data the avatar comes from the entry's stored bytes. Empty or
				// absent bytes leave faceimg null, so setViewImage shows a default avatar.
				byte[] byteArray = rosterEntry.getFaceimg();
				if(byteArray != null && byteArray.length > 0){
					faceimg = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				}
			}
			
			// Only the exact text "0" counts as offline here; any other mode shows the online
			// label.
			if("0".equals(rosterEntry.getStatusMode())){ //$NON-NLS-1$
				holder.statusTextView.setText(context.getString(R.string.status_offline));
			}else{
				holder.statusTextView.setText(context.getString(R.string.status_online));
			}
			
			setViewImage(holder.frameView,holder.avatarView,faceimg,holder.statusIconView,rosterEntry.getStatusMode());				
			// Position tags let click handling map a view back to its row. Group rows set
			// child_position to -1 instead.
			view.setTag(R.id.group_position, groupPosition);
			view.setTag(R.id.child_position, childPosition);
		}else{
			// The group shrank (a contact went offline) before requery() told the list: an empty
			// row until then, since a list row may not be null.
			view = inflater.inflate(R.layout.roster_item, paramViewGroup, false);
		}
		return view;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// Counts by loading the full member list with the same query as getChild. A negative or
		// too-large position gives 0.
		if(groups.size() > groupPosition && groupPosition >= 0){
			Group group = groups.get(groupPosition);
			List<MyRoster> members = this.getChildrenRosters(group.getGroupName());
			count = members.size();
		}
		
		return count;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Group getGroup(int groupPosition) {
		// An out-of-range position falls back to the first group.
		if(groups.size() > groupPosition && groupPosition >= 0){
			return groups.get(groupPosition);
		}else{
			return groups.get(0);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View paramView, ViewGroup paramViewGroup) {
		// Reuses a recycled row when one is given; otherwise inflates a new row without a parent.
		if(paramView == null){
			paramView = inflater.inflate(R.layout.roster_group_row, null);
		}
		
		TextView tv = (TextView)paramView.findViewById(R.id.group_name);
		Group group = getGroup(groupPosition);
		tv.setText(TextUtils.isEmpty(group.getGroupName())?context.getString(R.string.group_default):group.getGroupName());
		tv = (TextView)paramView.findViewById(R.id.group_counter);
		tv.setText(group.getMembers());
		
		ImageView img = (ImageView)paramView.findViewById(R.id.group_state_indicator);
		if(isExpanded){
			img.setImageResource(R.drawable.information);
		}else{
			img.setImageResource(R.drawable.message);
		}
		
		paramView.setTag(R.id.group_position, groupPosition);
		// -1 marks this view as a group row rather than a child.
		paramView.setTag(R.id.child_position, -1);
		
		return paramView;
	}

	/* (non-Javadoc)
	 * @see com.gardeto.hangyuntong.iphonetreeview.IphoneTreeView.IphoneTreeHeaderAdapter#getHeadViewClickStatus(int)
	 */
	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		// Groups that were never clicked report status 0.
		if(headClickStates.containsKey(groupPosition)){
			return headClickStates.get(groupPosition);
		}
		return 0;
	}
	
	/**
	 * Builds the member list of one group for the current user, limited to sub = "3" rows and,
	 * unless showOffline is set, to contacts that are not offline. The result is not cached, so
	 * every caller pays for a query.
	 */
	protected List<MyRoster> getChildrenRosters(String group){
		String selection = null;
		List<MyRoster> entries = new ArrayList<MyRoster>();
		
		this.showOffline = PreferenceUtils.getPrefBoolean(context, "showOffline", false); //$NON-NLS-1$
		
		if(!this.showOffline){
			selection = "roster_group = ? AND username = ? AND sub = ?" + " AND " + offlineFilter;//$NON-NLS-1$ //$NON-NLS-1$
		}else{
			selection = "roster_group = ? AND username = ? AND sub = ?";//$NON-NLS-1$
		}
		
		// Arguments bind in order: group name, SmackService.myUserName, then the subscription
		// value "3".
		Cursor cursor = resolver.query(RosterProvider.CONTENT_URI, RosterAdapter.rosterProjection, selection, new String[]{group,SmackService.myUserName,"3"},null); //$NON-NLS-1$
		
		cursor.moveToFirst();
		
		// An empty cursor skips the loop and returns an empty list.
		while(!cursor.isAfterLast()){
			MyRoster item = new MyRoster();
			item.setJid(cursor.getString(cursor.getColumnIndexOrThrow("jid"))); //$NON-NLS-1$
			item.setAlias(cursor.getString(cursor.getColumnIndexOrThrow("alias"))); //$NON-NLS-1$
			item.setStatus_message(cursor.getString(cursor.getColumnIndexOrThrow("status_message"))); //$NON-NLS-1$
			item.setStatusMode(cursor.getString(cursor.getColumnIndexOrThrow("status_mode"))); //$NON-NLS-1$
			item.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("username"))); //$NON-NLS-1$
			entries.add(item);
			cursor.moveToNext();
		}
		
		cursor.close();
		
		return entries;
	}
	
	/* (non-Javadoc)
	 * @see com.gardeto.hangyuntong.iphonetreeview.IphoneTreeView.IphoneTreeHeaderAdapter#getTreeHeaderState(int, int)
	 */
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosision) {
		// Tells IphoneTreeView how to draw the pinned header for the top visible row.
		// childPosision is -1 when that row is a group row.
		final int childCount = getChildrenCount(groupPosition);
		// 2: pushed up, 0: gone, 1: visible
		if(childPosision == childCount - 1){
			return 2;
		}else if(childPosision == -1 && !treeView.isGroupExpanded(groupPosition)){
			return 0;
		}else{
			return 1;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.gardeto.hangyuntong.iphonetreeview.IphoneTreeView.IphoneTreeHeaderAdapter#onHeadViewClick(int, int)
	 */
	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		// Stores the status the tree view reports for this group's header, which
		// getHeadViewClickStatus reads back.
		headClickStates.put(groupPosition, status);
	}
	
	/**
	 * Rebuilds groups from the provider's groups URI with member counts, adds any missing default,
	 * friends and strangers groups, then notifies the list.
	 */
	public void requery(){
		// the user name is embedded in a SQL literal, so single quotes are doubled
		String userName = SmackService.myUserName.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-1$
		String query = RosterAdapter.memberCountQuery.replace("[USER_NAME]", userName); //$NON-NLS-1$ 
		if(groups != null && groups.size() > 0){
			groups.clear();
		}
		
		// members column: "<online count>/<total count>"
		RosterAdapter.groupProjection[2] = 
			"(" + query + ") || '/' || (" + //$NON-NLS-1$ //$NON-NLS-1$ 
			"SELECT COUNT() FROM roster inner_query WHERE inner_query.roster_group = main_result.roster_group AND inner_query.sub = '3' AND inner_query.username = '[USER_NAME]'".replace("[USER_NAME]", userName) + //$NON-NLS-1$ //$NON-NLS-1$ 
			") AS members"; //$NON-NLS-1$ 
		
		// Sorted by roster_group, so the empty default name sorts first among the loaded groups.
		Cursor cursor = resolver.query(RosterProvider.GROUPS_URI, RosterAdapter.groupProjection, null, null,"roster_group"); //$NON-NLS-1$
		cursor.moveToFirst();
		boolean hasStrangers = false;
		boolean hasFrients = false;
		boolean hasDefault = false;
		while(!cursor.isAfterLast()){
			Group groupEntry = new Group();
			String group = cursor.getString(cursor.getColumnIndex("roster_group")); //$NON-NLS-1$
			// An empty name, or one equal to the default label ignoring case, counts as the
			// default group. Friends and strangers are matched the same way.
			if(group.length() == 0 || 
			   group.compareToIgnoreCase(defaultGroupName) == 0){
				hasDefault = true;
			}else if(group.compareToIgnoreCase(frientGroupName) == 0){
				hasFrients = true;
			}else if(group.compareToIgnoreCase(strangerGroupName) == 0){
				hasStrangers = true;
			}
			
			groupEntry.setGroupName(group);
			groupEntry.setMembers(cursor.getString(cursor.getColumnIndex("members")));			 //$NON-NLS-1$
			groups.add(groupEntry);
			
			cursor.moveToNext();
		}
		
		// Missing standard groups are inserted at fixed slots 0, 1 and 2 with "0/0". Inserting in
		// this order keeps each index valid even when the cursor returned nothing.
		if(!hasDefault){
			Group group = new Group();
			group.setGroupName(""); //$NON-NLS-1$
			group.setMembers("0/0"); //$NON-NLS-1$
			groups.add(0,group);
		}
		
		if(!hasFrients){
			Group group = new Group();
			group.setGroupName(frientGroupName);
			group.setMembers("0/0"); //$NON-NLS-1$
			groups.add(1,group);
		}
		
		if(!hasStrangers){
			Group group = new Group();
			group.setGroupName(strangerGroupName);
			group.setMembers("0/0"); //$NON-NLS-1$
			groups.add(2,group);
		}
		
		cursor.close();
		
		Log.i("info", "cursor size = " + groups.size()); //$NON-NLS-1$ //$NON-NLS-1$
		
		// Must follow the rebuild so the list re-reads the counts and calls getChildrenCount
		// again.
		this.notifyDataSetChanged();
	}
	
	/**
	 * A status whose drawable id is -1 hides the status icon, grays the avatar (or uses the off
	 * default) and clears the frame. Any other status shows the avatar in color, the frame and the
	 * status icon.
	 */
	protected void setViewImage(ImageView frameView,ImageView avatarView,Bitmap bitmap,ImageView statusView,String status_mode){
		int drawableId = this.getStatusDrawableId(Integer.parseInt(status_mode));
		
		if(drawableId == -1){
			statusView.setVisibility(View.INVISIBLE);
			if(bitmap != null){
				avatarView.setImageBitmap(PublicMethod.GrayBitMap(bitmap));
			}else{
				avatarView.setImageResource(R.drawable.default_avatar_off);
			}
			
			frameView.setImageDrawable(null);
		}else{
			if(bitmap != null){
				avatarView.setImageBitmap(bitmap);
			}else{
				avatarView.setImageResource(R.drawable.default_avatar);
			}
			
			frameView.setImageResource(R.drawable.common_avatar_frame);
			statusView.setImageResource(drawableId);
		}
	}
}
