/*
 * Acts as the start-up screen. If a user is already logged in it goes straight to MapActivity.
 * Otherwise it shows a full-screen layout, reads the saved name and password from shared
 * preferences, and starts TitleUpdateCheckThread. checkLogin sends the user to LoginActivity when
 * no name is saved or the network is down, and otherwise blinks the status line and starts
 * TitleLoginThread. Status text reaches the UI through statusHandler. loadUserInfo copies the last
 * user's record from the XML config into LoginActivity's static fields.
 */
package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.UpdateManager;
import com.gardeto.hangyuntong.utils.Utils;

import org.w3c.dom.Document;

public class TitlePageActivity extends Activity {

	LinearLayout contentLayout;
	/**
	 * Set in onCreate. checkLogin and loadUserInfo use it for toasts and the network check, so
	 * they must run after onCreate.
	 */
	public static Context appContext = null;
	public static String lastError = "";
	
	String cookieName = "";
	String cookiePassword = "";
	
	TextView statusView = null;
	int statusAlpha = 0;
	boolean isFadingIn = true;
	boolean loginRequired = true;
	UpdateManager updateManager = null;
	
	@SuppressLint("HandlerLeak")
	private Handler statusHandler = new TitleStatusHandler(this);
	
	@SuppressLint("HandlerLeak")
	Handler statusColorHandler = new TitleColorHandler(this);
	
	final void checkLogin() {
		// No saved user name means there is nothing to log in with, so the login screen opens
		// directly.
		if (cookieName.length() <= 0) {
			loginRequired = false; 
			this.goToLogin();
		} else {
			this.flashStatus();	
			this.updateStatus("系统初始化");
            if (!Utils.isNetworkConnected(appContext)) {
				Utils.showToast(appContext, "网络连接不可用");
				loginRequired = false;
				this.goToLogin();
			} else {
				this.login();
			}
		}
	}
	
	final void showUpdateDialog(boolean skip){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn,
		        new UpdateDownloadNullSafeListener(this));
		
		builder.setNeutralButton(R.string.soft_update_later,
		        new UpdateLaterListener(this));
		builder.setNegativeButton(R.string.soft_update_cancel, new UpdateSkipListener(this));
		builder.create();
		builder.show();
	}
	
	private void login() {
		// The previous error is cleared before each login attempt starts.
		lastError = "";
		Thread thread = new TitleLoginThread(this);
		thread.start();
	}
	
	private void initLayout() {
		contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// The top padding is 15% of the screen height. A 1920-pixel screen gives 288.
		int padding_top = (int)(screenHeight*0.15); 
		contentLayout.setPadding(0, padding_top, 0, 0);
		contentLayout.getViewTreeObserver().addOnPreDrawListener(new TitlePaddingListener(this));
	}
	
	final void goToLogin() {
		Intent intent = new Intent(TitlePageActivity.this, LoginActivity.class);
		startActivity(intent);
		this.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	final void goToMap() {
		Intent intent = new Intent(TitlePageActivity.this, MapActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	final void showExitDialog(){
		AlertDialog.Builder aborted = new AlertDialog.Builder(this);
		aborted.setTitle(R.string.soft_update_title);
		aborted.setMessage(R.string.soft_exit_info);
		// The dialog cannot be cancelled, so its one button, which starts the download, is the
		// only way to close it.
		aborted.setCancelable(false);
		aborted.setPositiveButton(R.string.soft_update_updatebtn,
		        new UpdateDownloadListener(this));
		aborted.create();
		aborted.show();
	}
	
	public void flashStatus() {
		Thread thread = new TitleBlinkThread(this);
		thread.start();
	}
	
	public void loadUserInfo() {
		try {
			Document doc = Utils.loadUserInfoCfg();
			String lastLogin = Utils.getNodeValue(doc, "/users/lastLogin");
			// An empty lastLogin leaves every LoginActivity field as it was.
			if (lastLogin.length() > 0) {
				LoginActivity.userName = lastLogin;
				// The saved name is quoted with xpathLiteral. For the name ab the path becomes
				// /users/user[name='ab'].
				String userPath = "/users/user[name=" + xpathLiteral(lastLogin) + "]";
				LoginActivity.pwd = Utils.getNodeValue(doc, userPath + "/pwd");
				LoginActivity.mmsi = Utils.getNodeValue(doc, userPath + "/mmsi");
				LoginActivity.phoneNum = Utils.getNodeValue(doc, userPath + "/phone");
				LoginActivity.zwcm = Utils.getNodeValue(doc, userPath + "/zwcm");
				LoginActivity.duchuan = Utils.getNodeValue(doc, userPath + "/duchuan");
				LoginActivity.hcnhcbz = Utils.getNodeValue(doc, userPath + "/hcnhc");
				LoginActivity.dxPhone = Utils.getNodeValue(doc, userPath + "/dxphone");
				LoginActivity.djh = Utils.getNodeValue(doc, userPath + "/djh");
				String payend_str = Utils.getNodeValue(doc, userPath + "/payend");
				// If the payend text does not parse, the catch shows a toast, and fields assigned
				// earlier in this block keep their new values.
				LoginActivity.MemberStatus = Utils.sdfYYYYMMDDHHMM.parse(payend_str);
			}
		} catch(Exception e) {
			Utils.showToast(appContext, "加载用户登录信息失败");
		}
	}
	
	/**
	 * Builds an XPath string literal for any value. It uses single quotes when the value has none,
	 * and double quotes when it has no double quote. When the value has both, it uses concat:
	 * a'b"c becomes concat('a', "'", 'b"c').
	 */
	private static String xpathLiteral(String value) {
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		StringBuilder sb = new StringBuilder("concat(");
		// The limit of -1 keeps trailing empty parts, so ab' gives ["ab", ""] and ends as
		// concat('ab', "'", '').
		String[] parts = value.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		return sb.append(')').toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The splash and update check run only when no user is logged in.
		if (!Utils.isUserLogin) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.content_layout);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.initLayout();
			appContext = this.getApplicationContext();
			cookieName = MyUtils.getSharePreferenceValue(this, "cookieName");
			cookiePassword = MyUtils.getSharePreferenceValue(this, "cookiePassword");
			Thread thread = new TitleUpdateCheckThread(this);
			thread.start();
		} else {
			this.goToMap();
		}
	}

	public void updateStatus(String status) {
        Message msg = new Message();
        // Appends "......" to the text, so "系统初始化" is shown as "系统初始化......". Sending it through
        // the handler lets worker threads change the status line.
        msg.obj = status + "......";
        statusHandler.sendMessage(msg);
    }
}
