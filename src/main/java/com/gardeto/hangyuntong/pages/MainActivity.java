/*
 * Builds the main menu screen. onCreate starts SmackService with the login credentials, lays out
 * icon buttons in rows sized to the screen width, starts background checks for new info and
 * updates, and shows an unread-message badge. layoutIcons makes each icon a vertical LinearLayout
 * of image and label, wraps it in a RelativeLayout and packs these into horizontal rows, starting
 * a new row when the running width reaches the screen width. updateMsgBadge relies on that
 * wrapper, adding the badge to the recent-chat icon's RelativeLayout parent. Static flags such as
 * isGetNewInfo and newMsgCount keep state across recreations until goLoginPage resets them.
 */
package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.RecentChatAdapter;
import com.gardeto.hangyuntong.basebroadcastreceiver.BaceActivity;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.MainIcon;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class MainActivity extends BaceActivity {
	/**
	 * Static, so the icon list is built once per process and reused whenever the activity is
	 * recreated; layoutIcons makes fresh views each time.
	 */
	private static ArrayList mainIcons = null;
	/**
	 * Set once the new-info check has started, so later creations skip the check; goLoginPage
	 * clears it for the next login.
	 */
	public static Boolean isGetNewInfo = false;
	public static Boolean haveNewInfo = false;
	public static int newMsgCount = 0;
	private RecentChatAdapter recentChatAdapter;
	public static Context appContext = null;
	public static boolean wxLoginSuccess = false;
	
	Document firstDocument = null, secondDocument = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new MainNewInfoHandler(this);
	
	public View.OnClickListener ocl = new MainMenuClickListener(this);
	
	public View.OnTouchListener otl = new MainTouchHighlightListener(this);

	/**
	 * Every column shares the same click and touch listeners and carries its icon's layout id, so
	 * one listener receives all icon clicks.
	 */
	private LinearLayout createLineLayout(MainIcon icon, int marginLeft) {
		LinearLayout lineLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.topMargin = icon.getLineLayoutTopMargin();
		params.leftMargin = marginLeft;

		lineLayout.setLayoutParams(params);
		lineLayout.setOrientation(LinearLayout.VERTICAL);
		lineLayout.setGravity(Gravity.TOP);
		lineLayout.setId(icon.getLineLayoutId());

		lineLayout.setClickable(true);
		lineLayout.setOnClickListener(ocl);
		lineLayout.setOnTouchListener(otl);
		return lineLayout;
	}

	private TextView createTextView(MainIcon icon) {
		TextView tv = new TextView(this);
		tv.setId(icon.getTextViewId());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		tv.setLayoutParams(params);
		tv.setText(icon.getTextViewResourceId());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(0, 1, 0, 1);
		tv.setTextColor(Color.WHITE);
		tv.setShadowLayer(2, 1, 1, Color.BLACK);
		return tv;
	}
	
	/**
	 * reLogin is passed and then reset to false, so only this one service start sees it.
	 */
	private void startSmackService() {
	       Intent intentservice = new Intent(this,SmackService.class);
	       intentservice.putExtra("username", LoginActivity.userName);
	       intentservice.putExtra("pwd", LoginActivity.pwd);
	       intentservice.putExtra("relogin", LoginActivity.reLogin);
	       LoginActivity.reLogin = false;
	       startService(intentservice);
	}

	private ImageView createImageView(MainIcon icon) {
		ImageView img = new ImageView(this);
		img.setId(icon.getImageViewId());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		img.setLayoutParams(params);
		img.setImageResource(icon.getImageViewResourceId());
		img.setContentDescription("image button");
		img.setBackgroundColor(Color.TRANSPARENT);
		return img;
	}

	private void layoutIcons() {
		int rowLeftMargin = 0;
		if (mainIcons == null) {
			initMainIcons();
		}
		Display display = getWindowManager().getDefaultDisplay();
		int widthPixels = display.getWidth();

		// The gap placed left of each icon is one tenth of the screen width; a 1080-pixel screen
		// gives 108.
		int marginLeft = widthPixels / 10;
		LinearLayout iconContainer = (LinearLayout) findViewById(R.id.iconContainer);

		LinearLayout imgLayout = createIconRow();

		int totalWidth = 0;
		int icon_num = mainIcons.size();
		for (int i = 0; i < icon_num; i++) {

			MainIcon icon = (MainIcon) mainIcons.get(i);
			LinearLayout lineLayout = createLineLayout(icon, marginLeft);

			ImageView img = createImageView(icon);
			lineLayout.addView(img);

			TextView tv = createTextView(icon);
			lineLayout.addView(tv);

			// Measuring with unspecified specs gives the column's natural width, which the row
			// arithmetic needs before the view is attached.
			lineLayout.measure(0, 0);
			totalWidth += marginLeft + lineLayout.getMeasuredWidth();
			
			// Left margin that centers the icon rows on the screen
			if(i == 0)
			{
				// Traced for width 1080, gap 108 and icon width 150: totalWidth is 258 and
				// lineIcon is 4. Since % and / evaluate left to right, rowLeftMargin is (1080 %
				// (3*258+150))/2 = (1080 % 924)/2 = 78.
				int lineIcon = widthPixels/totalWidth;
				rowLeftMargin = widthPixels%((lineIcon-1)*totalWidth + lineLayout.getMeasuredWidth())/2;
			}

			// The very first icon and the first icon of each new row take rowLeftMargin instead of
			// the gap, so every row starts at the same offset.
			if ((i == 0) || (totalWidth >= widthPixels)) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = icon.getLineLayoutTopMargin();
				params.leftMargin = rowLeftMargin;
				lineLayout.setLayoutParams(params);
				lineLayout.measure(0, 0);
				
				// After the first icon the running width restarts at its width plus rowLeftMargin.
				// With the numbers above it runs 228, 486, 744 and 1002; the fifth icon reaches
				// 1260 and starts a new row, giving four icons per row.
				if(i==0)
					totalWidth = lineLayout.getMeasuredWidth() + rowLeftMargin;
			}

			// A row breaks at the icon whose width reaches or passes the screen width: the full
			// row is attached, and that icon begins the next row with the running width reset to
			// its width plus the margin.
			if (totalWidth >= widthPixels) {
				iconContainer.addView(imgLayout);
				imgLayout = createIconRow();

				// The RelativeLayout wrapper gives updateMsgBadge a parent to which it can add the
				// unread badge beside an icon.
				RelativeLayout relativeLayout = new RelativeLayout(this);
				relativeLayout.setLayoutParams(lineLayout.getLayoutParams());

				relativeLayout.addView(lineLayout);

				imgLayout.addView(relativeLayout);
				totalWidth = lineLayout.getMeasuredWidth() + rowLeftMargin;
			} else {
				RelativeLayout relativeLayout = new RelativeLayout(this);
				relativeLayout.setLayoutParams(lineLayout.getLayoutParams());
				relativeLayout.addView(lineLayout);
				imgLayout.addView(relativeLayout);
			}
		}

		// Attaches the last row, which the loop leaves unattached because it only adds a row when
		// a later icon overflows it.
		iconContainer.addView(imgLayout);
		
		//Add BottomLine
		RelativeLayout rlBottom = new RelativeLayout(iconContainer.getContext());
		rlBottom.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rlBottom.setGravity(Gravity.CENTER_HORIZONTAL);
		
		TextView bottom = new TextView(iconContainer.getContext());
		bottom.setText(R.string.main_bottom_line);
		bottom.setEllipsize(null);
		bottom.setTextColor(Color.WHITE);
		bottom.setTextSize(12f);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The footer text is pinned to the bottom centre of a wrapper that fills the container.
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottom.setLayoutParams(bottomParams);
		bottom.setPadding(0, 0, 0, 20);
		
		rlBottom.addView(bottom);
		iconContainer.addView(rlBottom);
	}
	
	private LinearLayout createIconRow() {
		LinearLayout imgLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 20;
		imgLayout.setLayoutParams(params);
		imgLayout.setOrientation(LinearLayout.HORIZONTAL);
		return imgLayout;
	}

	private void initMainIcons() {
		// Raw ArrayList, so layoutIcons casts each element back to MainIcon. The order here is the
		// on-screen order, left to right and then row by row, and every icon gets a top margin of
		// 15.
		mainIcons = new ArrayList();
		mainIcons.add(new MainIcon(15, R.id.button_map, R.id.button_map_icon,
				R.drawable.main_map, R.id.button_map_label, R.string.main_menu_map));

		mainIcons.add(new MainIcon(15, R.id.messageImage, R.id.messageImage_icon,
				R.drawable.main_message, R.id.messageImage_label, R.string.main_menu_message));

		mainIcons.add(new MainIcon(15, R.id.button_warning, R.id.button_warning_icon,
				R.drawable.main_warning, R.id.button_warning_label, R.string.main_menu_warning));

		mainIcons.add(new MainIcon(15, R.id.button_track, R.id.button_track_icon,
				R.drawable.main_track, R.id.button_track_label, R.string.main_menu_track));

		mainIcons.add(new MainIcon(15, R.id.button_dynamic, R.id.button_dynamic_icon,
				R.drawable.main_dynamic, R.id.button_dynamic_label, R.string.main_menu_dynamic));

		mainIcons.add(new MainIcon(15, R.id.lineLayoutRecentChat, R.id.lineLayoutRecentChat_icon,
				R.drawable.main_recent_chat, R.id.lineLayoutRecentChat_label, R.string.main_menu_recent_chat));

		mainIcons.add(new MainIcon(15, R.id.button_cbwz, R.id.button_cbwz_icon,
				R.drawable.main_cbwz, R.id.button_cbwz_label, R.string.main_menu_cbwz));
		
		mainIcons.add(new MainIcon(15, R.id.button_reporting, R.id.button_reporting_icon,
				R.drawable.main_reporting, R.id.button_reporting_label, R.string.main_menu_reporting));
	}

	private void syncUserData() {
		new UpdateCheckThread(this).start();
	}

	private void checkNewInfo() {
		new NewInfoCheckThread(this).start();
	}
	
	private void updateMsgBadge() {
		// The badge view is found by id and created only on first use. It is attached to the
		// RelativeLayout parent of the recent-chat column, so layoutIcons must run before this
		// method.
		if (newMsgCount > 0) {
			TextView tv = (TextView) findViewById(R.id.newMsgCountText);
			if (tv == null) {
				tv = new TextView(this);
				tv.setId(R.id.newMsgCountText);
				tv.setBackgroundResource(R.drawable.unread_bg);
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(9f);
				tv.setTypeface(null, Typeface.BOLD);
				tv.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20,20);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				tv.setLayoutParams(params);
				
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lineLayoutRecentChat);
				
				RelativeLayout parent = (RelativeLayout) linearLayout.getParent();
				parent.addView(tv);
			}
			tv.setText(String.valueOf(newMsgCount));
			tv.setVisibility(View.VISIBLE);
		} else {
			// A count of zero or below is stored as zero, and no badge is created.
			newMsgCount = 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		appContext = getApplicationContext();

		// Started before the icons are laid out; it takes userName, pwd and reLogin from
		// LoginActivity's statics.
		startSmackService();

		ImageView userIcon = (ImageView) findViewById(R.id.imageViewUserIcon);
		userIcon.setOnClickListener(ocl);
		userIcon.setOnTouchListener(otl);

		layoutIcons();

		if (!isGetNewInfo) {
			checkNewInfo();
			isGetNewInfo = true;
		} else {
			// On later creations the check is not repeated; only the stored result picks the
			// highlighted new-info image.
			if (haveNewInfo) {
				((ImageView) findViewById(R.id.imageViewGetNewInfo))
						.setImageResource(R.drawable.get_new_info_2);
			}
		}

		// Skipped when the user chose to update later or there is no network connection.
		if (!Utils.updateLater && Utils.isNetworkConnected(this.appContext)) {
			syncUserData();
		}
		
		recentChatAdapter = new RecentChatAdapter(this);
		// Seeds the unread count from stored chats; onReceiveNewMessage then adds one for each
		// incoming message.
		newMsgCount = recentChatAdapter.getUnReadMsgCount();
		updateMsgBadge();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public void jumpToAndroidPage(Class pageClass) {
		Intent intent = new Intent(this, pageClass);
		this.startActivity(intent);
		this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Clears the login and new-info flags before opening LoginActivity. As a result, LoginActivity
	 * shows its form instead of jumping to the map, and the next MainActivity checks for new info
	 * again.
	 */
	public void goLoginPage() {
		Utils.isUserLogin = false;
		isGetNewInfo = false;
		Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
		MainActivity.this.startActivity(loginIntent);
		MainActivity.this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Logs out with true as the last argument, then returns to the login page. cmdLogout
		// instead asks for confirmation first.
		case R.id.cmdLogin:
			Utils.logout(MainActivity.this, Utils.serverIP, LoginActivity.userName, true);
			goLoginPage();
			break;
		case R.id.cmdLogout:
			showLogoutDialog();
			break;
		}
		return true;
	}

	final boolean hasPhoneNumber() {
		return (LoginActivity.phoneNum.length() > 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back logs out with false as the last argument but is not consumed, so the default back
		// handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.logout(MainActivity.this, Utils.serverIP, LoginActivity.userName, false);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showLogoutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(R.string.login_page_dialog_title);
		builder.setMessage(R.string.login_page_dialog_msg);

		builder.setPositiveButton(R.string.confirm_exit_dialog_yes_text,
				new ExitConfirmListener(this));

		builder.setNegativeButton(R.string.confirm_exit_dialog_no_text,
				new DialogDismissListener(this));
		builder.create();
		builder.show();
	}

	@Override
	protected void onRestart() {
		// Same check as HarborReportHistActivity: an empty static user name sends the user to the
		// title page and finishes this activity.
		if(LoginActivity.userName == null || LoginActivity.userName.length() == 0)
		{
			jumpToAndroidPage(TitlePageActivity.class);
		}
		super.onRestart();
	}

	@Override
	public void onAddNewRoster() {
	}

	@Override
	public void onReceiveNewMessage() {
		newMsgCount++;
		updateMsgBadge();
	}
}
