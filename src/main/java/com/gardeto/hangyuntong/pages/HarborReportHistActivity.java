/*
 * Shows a screen of past harbor reports. onCreate builds the query URL from Utils.serverIP, shows
 * a progress dialog and starts a HarborReportHistFetchThread that is given this activity; a
 * Handler bound to the activity is created with it. Back, from either the hardware key or the back
 * image, leads to HarborReportActivity, and a restart with no user name leads to
 * TitlePageActivity.
 */
package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.basebroadcastreceiver.BaceActivity;
import com.gardeto.hangyuntong.utils.ConfigManager;
import com.gardeto.hangyuntong.utils.Utils;

public class HarborReportHistActivity extends BaceActivity {
	Context context;
	String url = "";
	ProgressDialog progressDialog;
	public View.OnTouchListener otlBtn = new HistTouchHighlightListener(this);
	public View.OnClickListener onBack = new HarborReportHistClickListener(this);
	
	@SuppressLint("HandlerLeak")
	Handler handler = new HarborReportHistHandler(this);
		
	/**
	 * Starts HarborReportActivity explicitly and finishes this activity, so back never returns to
	 * this history screen; it uses a fade where jumpToAndroidPage uses a slide.
	 */
	final void backToHarborReport() {
		Intent intent = new Intent(this, HarborReportActivity.class);
		HarborReportHistActivity.this.startActivity(intent);
		HarborReportHistActivity.this.finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
	@Override
	public void onAddNewRoster() {
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        context = getApplicationContext();
      
        setContentView(R.layout.harborreporthist);
        
        // Reloads the properties into the shared Utils.HST_CONFIG on every creation, before the
        // query is issued.
        Utils.HST_CONFIG = ConfigManager.getInstance().getConfiguration(
    			"/hangyuntong.properties");
        
        ImageView backView = (ImageView) findViewById(R.id.imgBack);
		backView.setOnClickListener(onBack);
		backView.setOnTouchListener(otlBtn);
		
		try{
			url = "http://<IP>/PhonePage/Utils/HarborReport.aspx".replace("<IP>", Utils.serverIP) + "?q=1";
			// The dialog is shown before the thread starts, so it covers the whole request. Any
			// exception in this block shows a failure toast instead.
			progressDialog = ProgressDialog.show(HarborReportHistActivity.this, "历史报港", "正在查询...");
			new HarborReportHistFetchThread(this).start();
		}
		catch(Exception e){
			Utils.showToast(context, "获取报港历史信息失败");
		}
    }
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the back key, so backToHarborReport runs instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToHarborReport();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
	public void jumpToAndroidPage(Class pageClass)
	{
		Intent intent = new Intent(this, pageClass);
		HarborReportHistActivity.this.startActivity(intent);
		HarborReportHistActivity.this.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestart() {
		// A null or empty static user name counts as no logged-in user, so the title page is
		// opened and this activity finishes.
		if(LoginActivity.userName == null || LoginActivity.userName.length() == 0)
		{
			jumpToAndroidPage(TitlePageActivity.class);
		}
		super.onRestart();
	}

	@Override
	public void onReceiveNewMessage() {
	}
}
