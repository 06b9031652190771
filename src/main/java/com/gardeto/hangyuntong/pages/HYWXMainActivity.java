/*
 * Main chat screen: a three-page pager of message, contact and settings fragments, tab labels that
 * follow the pager, and a quick-action menu that opens the add-contact fragment in an overlay
 * container. It binds to SmackService, and until the binding arrives getService falls back to the
 * already running instance. Broadcasts received through the base class refresh the message or
 * contact fragment. A timer task checks the web login state after one minute, and the activity
 * publishes itself in the static mainactivity field while alive.
 */
package com.gardeto.hangyuntong.pages;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.WXFragmentPagerAdapter;
import com.gardeto.hangyuntong.basebroadcastreceiver.BaseFragmentActivity;
import com.gardeto.hangyuntong.object.UserObj;
import com.gardeto.hangyuntong.pages.fragment.AddRosterItemFragment;
import com.gardeto.hangyuntong.pages.fragment.ContextFragment;
import com.gardeto.hangyuntong.pages.fragment.MsgFragment;
import com.gardeto.hangyuntong.pages.fragment.SettingFragment;
import com.gardeto.hangyuntong.quickaction.ActionItem;
import com.gardeto.hangyuntong.quickaction.QuickAction;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.smack.SmackImpl;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

import org.ksoap2.serialization.SoapObject;

/**
 * 聊天主界面: 消息, 联系人, 设置三页; 右上角 "+" 加好友.
 */
public class HYWXMainActivity extends BaseFragmentActivity implements FragmentCallBack {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this instance.
	 */
	public static HYWXMainActivity mainactivity;

	Timer loginCheckTimer;
	Handler loginHandler = new HYWXMainLoginHandler(this);

	private static final int[] TAB_IDS = { R.id.tab_chat, R.id.tab_roster, R.id.tab_setting };
	private ViewPager viewPager;
	private MsgFragment msgFragment;
	private ContextFragment contextFragment;
	private QuickAction quickAction;
	private View addRosterContainer;
	private SmackService service;

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((SmackService.SmackBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hywx_main);
		mainactivity = this;
		bindService(new Intent(this, SmackService.class), serviceConnection, BIND_AUTO_CREATE);

		msgFragment = new MsgFragment();
		contextFragment = new ContextFragment();
		SettingFragment settingFragment = new SettingFragment();
		settingFragment.setMainActivity(this);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(msgFragment);
		fragments.add(contextFragment);
		fragments.add(settingFragment);

		viewPager = (ViewPager) findViewById(R.id.hywx_pager);
		viewPager.setAdapter(new WXFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		// With three pages, a limit of 2 keeps all of them created while swiping, so broadcast
		// refreshes reach live fragments whichever page is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new HYWXMainPageChangeListener(this));
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Copied to a final local so each listener captures its own page index.
			final int page = i;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(page);
				}
			});
		}
		// The first tab is highlighted by hand, because the page listener only fires when the page
		// changes.
		switchTab(R.id.tab_chat);

		findViewById(R.id.hywx_back).setOnClickListener(new HYWXMainClickListener(this));
		quickAction = new QuickAction(this);
		quickAction.addActionItem(new ActionItem(0, "添加好友"));
		quickAction.setOnActionItemClickListener(new HYWXMainQuickActionListener(this));
		findViewById(R.id.hywx_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});
		addRosterContainer = findViewById(R.id.add_roster_container);

		loginCheckTimer = new Timer();
		// The first check runs after 60000 ms; the task then schedules its own follow-ups.
		loginCheckTimer.schedule(new HYWXMainLoginCheckTask(this), 60000);
	}

	@Override
	protected void onDestroy() {
		if (loginCheckTimer != null) {
			loginCheckTimer.cancel();
		}
		unbindService(serviceConnection);
		// Avoids clearing the field when a newer instance has already replaced it.
		if (mainactivity == this) {
			mainactivity = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 加好友页开着时关上它, 否则回到主菜单 */
	void handleBackPress() {
		// The overlay takes precedence: while it is visible, back only removes the add-contact
		// fragment and hides the container.
		if (addRosterContainer.getVisibility() == View.VISIBLE) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.add_roster_container);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
			addRosterContainer.setVisibility(View.GONE);
			return;
		}
		// Otherwise it returns to MainActivity and finishes this screen.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/** 选中一页: 标签变色, 标题跟着变 */
	void switchTab(int viewId) {
		for (int id : TAB_IDS) {
			TextView tab = (TextView) findViewById(id);
			// The selected tab turns blue and the rest turn dark gray; the selected label also
			// becomes the screen title.
			tab.setTextColor(id == viewId ? Color.rgb(21, 101, 192) : Color.DKGRAY);
			if (id == viewId) {
				((TextView) findViewById(R.id.hywx_title)).setText(tab.getText());
			}
		}
	}

	public boolean isConnected() {
		// False both when no service is reachable and when the connection is not authenticated.
		return getService() != null && getService().isAuthenticated();
	}

	void showAddRosterItemView() {
		addRosterContainer.setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.add_roster_container, new AddRosterItemFragment()).commit();
	}

	/** 按用户名找人, 只列出网站上有的用户; 名字不带域名时加上聊天服务器的域名 */
	public UserObj[] searchUser(String[] names) {
		List<UserObj> users = new ArrayList<UserObj>();
		for (String name : names) {
			// Null and blank names are skipped.
			if (name == null || name.trim().length() == 0) {
				continue;
			}
			// Only the part before any @ is used: "Alice@host" becomes "Alice".
			String loginName = name.trim().split("@")[0];
			LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
			properties.put("loginName", loginName);
			try {
				SoapObject info = WebserviceInfo.GetWebSoapObjectResp(Utils.HST_CONFIG.getConfigValue("WBS") + "GRZX.asmx",
						"getUserInfoByLoginName", properties);
				// Users the web service does not know (a result without an ID property) and any
				// failed call are both skipped silently.
				if (info == null || !info.hasProperty("ID")) {
					continue;
				}
			} catch (Exception e) {
				continue;
			}
			UserObj user = new UserObj();
			// The jid is rebuilt from the lowercased name plus "@" and
			// SmackImpl.XMPP_SERVICE_NAME, while the login name and nickname keep their original
			// case.
			user.setJid(loginName.toLowerCase() + "@" + SmackImpl.XMPP_SERVICE_NAME);
			user.setLoginName(loginName);
			user.setNickName(loginName);
			users.add(user);
		}
		// Empty input or no matches gives an empty array, never null.
		return users.toArray(new UserObj[users.size()]);
	}

	public SmackService GetSmackSvr() {
		return getService();
	}

	@Override
	public SmackService getService() {
		// 绑定完成前用已启动的服务
		return service != null ? service : SmackService.mSmackService;
	}

	@Override
	public HYWXMainActivity getHYWXMainActivity() {
		return this;
	}

	@Override
	public void onAddNewRoster() {
		contextFragment.updateRoster();
	}

	@Override
	public void onReceiveNewMessage() {
		msgFragment.updateRoster();
	}
}
