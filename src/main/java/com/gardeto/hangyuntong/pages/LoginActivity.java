/*
 * Runs the login screen and holds the session as static fields, such as userName, pwd and reLogin,
 * that other activities read. onCreate goes straight to MapActivity when Utils.isUserLogin is set;
 * otherwise it shows the form, prefilled from saved preferences or a login name file. Submitting
 * clears the session fields, reads and checks the inputs, builds an encoded request URL and starts
 * a LoginThread under a progress dialog, with LoginResultHandler bound to this activity. Back asks
 * before exiting.
 */
package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.SIMCardInfo;
import com.gardeto.hangyuntong.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

public class LoginActivity extends Activity {
	/**
	 * Static, so every activity in the process sees one session. MainActivity and
	 * HarborReportHistActivity treat an empty userName as logged out.
	 */
	public static String userName = "", pwd = "";
	public static boolean isLostPwd = false, isRegister = false; // 正常，忘记，注册
	public static String mmsi = null;
	public static String phoneNum = "", zwcm = "";
	public static String duchuan = "0", hcnhcbz = "";
	public static String dxPhone = "", ccdjh = "";
	public static Date MemberStatus;
	public static String djh = "";
	/**
	 * MainActivity reads this and resets it to false when it starts SmackService, so a true value
	 * applies to one service start only.
	 */
	public static boolean reLogin = false;
	
	public static ArrayList<String> myShipsMMSIAr = null,
	myShipsNameAr = null,
	myShipsCBBHAr = null;
	public static String myShipsMMSI = "";
	public static String getShipDataMMSIs = "";
	public static Integer g_iUserType = 0;
	
	ProgressDialog progressDialog;
	Context context;
	private EditText userNameInput;
	EditText pwdInput;
	
	public TextView.OnEditorActionListener onEditorAction = new LoginEditorActionListener(this);
	
	public View.OnTouchListener onTouchLogin = new LoginButtonImageTouchListener(this);
	
	public View.OnTouchListener onTouchText = new LoginTextTouchListener(this);
	
	public View.OnTouchListener onTouchClear = new LoginImageButtonTouchListener(this);
	
	public View.OnClickListener onClickRegister = new LoginRegisterClickListener(this);
	
	public View.OnClickListener onClickLostPwd = new LoginLostPwdClickListener(this);
	
	public View.OnClickListener onClickClear = new LoginClearTextClickListener(this);
	
	public View.OnClickListener onClickLogin = new LoginSubmitClickListener(this);
	
	@SuppressLint("HandlerLeak")
	Handler handler = new LoginResultHandler(this);
	
	String loginUrl;
	/**
	 * Clears the session statics first, so a rejected or failed attempt keeps no values from an
	 * earlier login. The ship lists, djh and g_iUserType are not reset here.
	 */
	final void submitLogin() {
		userName = "";
		pwd = "";
		isLostPwd = false;
		isRegister = false;
		mmsi = null;
		phoneNum = "";
		zwcm = "";
		duchuan = "0";
		hcnhcbz = "";
		dxPhone = "";
		ccdjh = "";
		MemberStatus = null;
		// Only the name is trimmed; the password is taken exactly as typed, so spaces in it count.
		userName = userNameInput.getText().toString().trim();
		pwd = pwdInput.getText().toString();
		if (validateInput()) {
			startLoginRequest();
		}
	}
	
	private void startLoginRequest() {
		try {
			loginUrl = "http://<IP>/PhonePage/ValidUserLogin.aspx?u=<NAME>&p=<PWD>"
			.replace("<IP>", Utils.serverIP);
			// Encoding as UTF-8 stops spaces, ampersands and non-ASCII characters in the name or
			// password from breaking the query string.
			loginUrl = loginUrl.replace("<NAME>", URLEncoder.encode(userName, "UTF-8"));
			loginUrl = loginUrl.replace("<PWD>", URLEncoder.encode(pwd, "UTF-8"));
			progressDialog = ProgressDialog.show(LoginActivity.this, "用户验证",
					"正在验证...");
			// loginUrl is a field rather than a local, so it stays reachable through this
			// activity, which the thread is given.
			new LoginThread(this).start();
		} catch (Exception e) {
			Utils.showToast(context, "登录失败");
		}
	}
	
	private boolean validateInput() {
		boolean valid = false;
		// Checks the fields in order and shows only one toast, for the first empty field; if both
		// are empty, only the user name message appears.
		if (userName.length() <= 0) {
			Utils.showToast(context, "用户名不能为空");
		} else if (pwd.length() <= 0) {
			Utils.showToast(context, "密码不能为空");
		} else {
			valid = true;
		}
		return valid;
	}
	
	private void showLoginView() {
		isLostPwd = false;
		isRegister = false;
		setContentView(R.layout.login);
		bindViews();
	}
	
	private void bindViews() {
		userNameInput = (EditText) findViewById(R.id.user_name_input);
		pwdInput = (EditText) findViewById(R.id.pwd_input);
		pwdInput.setOnEditorActionListener(onEditorAction);
		
		ImageButton btnLogin = (ImageButton) findViewById(R.id.btn_login);
		btnLogin.setOnTouchListener(onTouchLogin);
		btnLogin.setOnClickListener(onClickLogin);
		
		TextView lostPwd = (TextView) findViewById(R.id.btn_lost_pwd);
		lostPwd.setOnTouchListener(onTouchText);
		lostPwd.setOnClickListener(onClickLostPwd);
		
		TextView btnRegister = (TextView) findViewById(R.id.btn_register);
		btnRegister.setOnTouchListener(onTouchText);
		btnRegister.setOnClickListener(onClickRegister);
		
		ImageButton btnClearName = (ImageButton) findViewById(R.id.clear_user_name);
		btnClearName.setOnClickListener(onClickClear);
		btnClearName.setOnTouchListener(onTouchClear);
		
		String cookieName = MyUtils.getSharePreferenceValue(this, "cookieName");
		String cookiePassword = MyUtils.getSharePreferenceValue(this, "cookiePassword");
		
		// A missing or empty saved name falls back to the name stored in loginname.txt, while the
		// password is still taken from the preferences.
		if (cookieName == null || cookieName.length() <= 0) {
			cookieName = Utils.getWriteText(
					Utils.LOGINNAME_TXT_PATH, "loginname.txt");
		}
		
		// The fields are filled only when some name was found, so a first launch shows an empty
		// form.
		if (cookieName.length() > 0) {
			userNameInput.setText(cookieName);
			pwdInput.setText(cookiePassword);
		}
	}
	
	final void goToMap() {
		Intent mainIntent = new Intent(LoginActivity.this,
				MapActivity.class);
		LoginActivity.this.startActivity(mainIntent);
		LoginActivity.this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	final String getPhoneNumber() {
		SIMCardInfo simCardInfo = new SIMCardInfo(this);
		String number = simCardInfo.getNativePhoneNumber();
		// Strips a leading country code: "86123" becomes "123". "+86123" fails the first test
		// because it starts with '+', then becomes "123" in the second test.
		if (number.indexOf("86") == 0) {
			number = number.substring(2);
		} else if (number.indexOf("+86") == 0) {
			number = number.substring(3);
		}
		return number;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by a confirm dialog, so this screen never finishes on a
		// single key press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle(R.string.login_page_dialog_title);
		builder.setMessage(R.string.login_page_dialog_msg);
		
		builder.setPositiveButton(R.string.confirm_exit_dialog_yes_text,
				new LoginExitDialogListener(this));
		
		builder.setNegativeButton(R.string.confirm_exit_dialog_no_text,
				new LoginDialogDismissListener(this));
		
		builder.create();
		builder.show();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        context = getApplicationContext();
        
        // Shows an error left by TitlePageActivity, then clears it so the next creation does not
        // show it again.
        if(TitlePageActivity.lastError != "")
        {
        	Utils.showToast(context, TitlePageActivity.lastError);
        	TitlePageActivity.lastError = "";
        }
        // A session already marked as logged in skips the form and goes straight to MapActivity,
        // finishing this activity.
        if (Utils.isUserLogin) {
        	goToMap();
        } else {
        	showLoginView();
        }
    }
}
