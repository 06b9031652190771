package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.basebroadcastreceiver.BaceActivity;
import com.gardeto.hangyuntong.service.PersonalService;
import com.gardeto.hangyuntong.utils.BadgeUtil;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.cookie.Cookie;
import org.w3c.dom.Document;

public class WebActivity extends BaceActivity{
	@Override 
	public void onReceiveNewMessage() { 
	} 
	
	@Override 
	public void onAddNewRoster() { 
	}
	
	public static String currentPageURL = "";
	public static String currentPage = "";
	public static boolean bIsCJHSJPage = false;
	public static boolean bDownloadingMapTpk = false;
	String serverMapConfigUrl;
	View rootView;
	WebView webView;
	Context appContext;
	ProgressDialog loadingDialog;
	ProgressDialog waitDialog;
	Timer pollTimer;
	String tempUrl = "";
	Handler handler =  new Handler();
	Boolean isPending = false;
	Document xmlDocument = null;
	Document localMapConfig = null;
	ArrayList<TextView> pendingList = new ArrayList<TextView>();
	ArrayList<CheckBox> historyList = new ArrayList<CheckBox>();
	boolean isLoaded = false;
	boolean isStopped = false;
	boolean isFirstLoad = false;
	long timeoutMillis = 180000/9;
	String lastRedirectUrl = "";
	boolean isGoBackPending = false;
	boolean isFinishing = false;
	PersonalServiceDialog personalServiceDialog = new PersonalServiceDialog(this);
	SystemSetDialog systemSetDialog = new SystemSetDialog(this);
	public View.OnClickListener onBack = new WebPageBackListener(this);

	// true if text contains any of the non-null keys
	final boolean containsAny(String text, String[] keys)
	{
		if(keys != null)
		{
			for(int i = 0; i < keys.length; i++)
			{
				if(keys[i] != null && text.indexOf(keys[i]) != -1)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() 
	{
        webView = (WebView) this.findViewById(R.id.webView);      
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebActivity$JavaScriptInterface(this), "client");
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setBlockNetworkImage(true);
        
        webView.setWebViewClient(new WebPageClient(this));
        if(currentPage.compareToIgnoreCase("SWXX") == 0 || currentPage.compareToIgnoreCase("QXYB") == 0)
        {
        	//屏幕宽度
        	DisplayMetrics dm = new DisplayMetrics(); 
        	dm = this.getResources().getDisplayMetrics();
        	int screenWidth = dm.widthPixels;
        	
        	currentPageURL = currentPageURL + "?width=" + screenWidth;
        }
        webView.loadUrl(currentPageURL);
        webView.setWebChromeClient(new WebPageJsAlertClient(this)); 
       
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && handleBackPress()) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	// Handles the back key; returns true when the key was consumed
	boolean handleBackPress() 
	{
		if(!isFinishing)
		{
			if(loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
		}
		
		String url = webView.getUrl();
		if(url == null) return false;
		if(url.indexOf("chinaname") > 0){
			this.finish(); 
			
			return true; 
		}else if(containsAny(url, Utils.goMainURL))
		{
			goMapPage();
			return true;
		}
		else if(containsAny(url, Utils.callGoBackURL))
		{
			webView.loadUrl("javascript:goBack();");
			return true;
		}
		else if(LoginActivity.isLostPwd == true || LoginActivity.isRegister == true)
		{
			goLoginPage();
			return false;
		}
		
		if (webView.canGoBack()) {
			isGoBackPending = true;
		}
		else if(this.currentPage.equals("GRZX"))
		{
			webView.loadUrl("javascript:closeAll()");
			return true;
		}
		else
		{
			stopPendingWork();
			this.finish();
			return false;
		}
		
		if(isGoBackPending)
		{
			if(url.indexOf("androidjavascriptcallback|downloadmapapk") != -1 || url.indexOf("User/About.aspx") != -1)
			{
				if(lastRedirectUrl.indexOf("User/UserCenter.aspx") != -1)
				{
					stopPendingWork();
					this.finish();
					return true;
				}
				else
				{
					String finalUrl = "http://<IP>/WebApp/User/UserCenter.aspx".replaceAll("<IP>", Utils.serverIP).replaceAll("<PAGE>", "GRZX");
					finalUrl = finalUrl + "?PNum=" + LoginActivity.phoneNum;
					isGoBackPending = false;
					lastRedirectUrl = finalUrl;
					webView.loadUrl(finalUrl);
					return true;
				}
				
			}
			
			if(lastRedirectUrl.indexOf("androidjavascriptcallback|exit") != -1 || lastRedirectUrl.indexOf("androidjavascriptcallback|downloadmapapk") != -1 || lastRedirectUrl.indexOf("UserCenter/About.aspx") != -1)
			{
				stopPendingWork();
				this.finish();
				return true;
			}
			else if(currentPage.equals("GRZX") && lastRedirectUrl.indexOf("androidjavascriptcallback|downloadmapapk") == -1 && lastRedirectUrl.indexOf("User/About.aspx") == -1)
			{
				webView.loadUrl("javascript:closeAll()");
				return true;
			}
		}
		webView.goBack();
		return true;
	}
	
	void goMainPage()
	{
		Intent newIntent = new Intent(this, MainActivity.class);
		startActivity(newIntent);finish(); 
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
	}
	
	void closeActivity()
	{
		this.finish();
	}
	
	private void goMapPage()
	{
		stopPendingWork();
		Intent newIntent = new Intent(this, MapActivity.class);
		startActivity(newIntent);finish(); 
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    super.onOptionsItemSelected(item);
	    switch(item.getItemId()) {
	        case R.id.action_relogin:
	        	Utils.logout(this, Utils.serverIP, LoginActivity.userName, true);
	        	goLoginPage();
	           break;
	        case R.id.action_logout:
	        	showLogoutDialog();
	           break;  
	        default:break;
	    }
	    return true;
	}

	void showLogoutDialog()
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(R.string.title_exit).setMessage(
                 R.string.text_quit_info);
		 builder.setPositiveButton(R.string.alert_dialog_ok,
                 new WebPageExitListener(this));
		 builder.setNegativeButton(R.string.alert_dialog_cancel,
                 new WebPageCancelListener(this));	 
         builder.create(); 
         builder.show();
         
	}
	
	void stopPendingWork()
	{
		isFinishing = true;
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
		
		if(pollTimer != null)
		{
			pollTimer.cancel();
			pollTimer = null;
		}
	}
	
	public boolean isShowDlg = false;
	void refreshNoticeCount()
	{
		try
		{
			int noticeNo = Integer.parseInt(PersonalService.GetAllInformationCount(LoginActivity.userName));
			
			if(noticeNo > 0)
			{
				if(PersonalService.GetLastCount() < noticeNo)
				{
					showNotification(R.drawable.notify, "航运通", "定制服务中有" + noticeNo + "条记录未阅读.", 1);
				} 
				else if(PersonalService.GetLastCount() > noticeNo)
				{
					showNotification(R.drawable.notify, "航运通", "定制服务中有" + noticeNo + "条记录未阅读.", 0);
				}
			}
			else
			{
				NotificationManager man = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				man.cancel(1558);
			}
			BadgeUtil.setBadgeCount(TitlePageActivity.appContext, noticeNo);
			PersonalService.SetLastCount(noticeNo);
			Utils.SetNoticeNumber(noticeNo);
		}
		catch(Exception ex)
		{
			
		}
	}
    private void showNotification(int icon, String title, String text, int flag) 
    {    	 
		currentPageURL = "http://<IP>/WebApp/YHDZ/DZFW.aspx".replaceAll("<IP>", Utils.serverIP);
  	    currentPage = "HSXX";
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(title).setContentText(text).setSmallIcon(icon);
		mBuilder.setTicker("航运通信息提醒");
		mBuilder.setAutoCancel(true);
		Intent intent = new Intent(this, WebActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(TitlePageActivity.appContext, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(pendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification mNotification = mBuilder.build();
		
		mNotification.defaults |= Notification.DEFAULT_LIGHTS;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		if(flag > 0){ 
			if (MyUtils.getSharePreferenceBool(this, "newsvoiceset")) {
				mNotification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (MyUtils.getSharePreferenceBool(this, "newsshakeset")) {
				mNotification.defaults |= Notification.DEFAULT_VIBRATE;
				long[] vibrate = {0,100,200,300};
				mNotification.vibrate = vibrate; 
			}
		}
		
		mNotificationManager.notify(1558, mNotification);
	}
	
	public void goLoginPage() {
		stopPendingWork();
		LoginActivity.isLostPwd = false;
		MainActivity.isGetNewInfo = false;
		Utils.isUserLogin = false;
		Utils.logout(this, Utils.serverIP, LoginActivity.userName, false);
		
		Intent newIntent = new Intent(this, LoginActivity.class);
		startActivity(newIntent);

		finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
	} 

	public void jumpToAndroidPage(Class nextActivityClass)
	{
		Intent newIntent = new Intent(WebActivity.this, nextActivityClass);
		startActivity(newIntent);finish(); 
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_web_layout);
        appContext = this.getApplicationContext();
        
		syncCookies(); 
		initWebView();
		
		isFirstLoad = false;
	}
	
	final void syncCookies() 
	{ 
		CookieSyncManager.createInstance(this); 
		CookieManager instance = CookieManager.getInstance(); 
		Cookie cookie = Utils.appCookie;
		if (cookie != null) { 
		String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain(); 
		instance.setCookie(WebActivity.currentPageURL, cookieString); 
		CookieSyncManager.getInstance().sync(); 
		} 
		} 
	
    @Override
    protected void onRestart() {
    	if(LoginActivity.userName == null || LoginActivity.userName.length() == 0)
    	{
    		jumpToAndroidPage(TitlePageActivity.class);
    	}
    	super.onRestart();
    }
}
