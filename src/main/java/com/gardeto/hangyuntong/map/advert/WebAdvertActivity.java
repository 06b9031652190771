/*
 * Splash screen that shows remotely configured advert images before leaving for the guide or title
 * page. onCreate reads the stored last-update date and starts AdvertSyncThread. fetchAdvertConfig
 * reads the server's advinfo.xml and posts message 0, and the handler then calls startAdvertLoad
 * on the main thread. With no new enabled config the screen leaves at once. Otherwise
 * loadAdvertImages posts each built image view as message 1, which reaches showAdverts.
 */
package com.gardeto.hangyuntong.map.advert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.WebAdvertItemAdaper;
import com.gardeto.hangyuntong.pages.GuideActivity;
import com.gardeto.hangyuntong.pages.TitlePageActivity;
import com.gardeto.hangyuntong.utils.Constant;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;

public class WebAdvertActivity extends Activity {

	private ViewPager viewPager = null;
	private WebAdvertItemAdaper adapter = null;
	private List<View> advertViews = null;
	private WebAdvertConfig advertConfig = null;
	/**
	 * Both the stored date and the server's ud node use day precision, so a second update on the
	 * same day compares equal and is skipped.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Date lastUpdate = null;
	/**
	 * Stays -1 until showAdverts first runs.
	 */
	int viewCount = -1;
	boolean loaded = false;
	boolean pending = false;

	/**
	 * These codes match WebAdvertHandler's cases 0 and 1.
	 */
	private final int MSG_LOAD_CONFIG = 0;
	private final int MSG_SHOW_ADVERTS = 1;

	/**
	 * Created during field initialisation, so it binds to the looper of the thread that builds the
	 * activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new WebAdvertHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weblayout);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//获取上次广告时间
		loadLastUpdate();
		new AdvertSyncThread(this).start();	
	}
	
	/**
	 * A null config means no newer enabled advert list, or a failed fetch, so the splash is
	 * skipped. The pager is set up in this same main-thread turn, so it exists before any message
	 * 1 is handled.
	 */
	final void startAdvertLoad() {
		if (advertConfig == null) {
			goToTitlePage();
		}
		else {
			new AdvertRefreshThread(this).start();	
			initViewPager();
		}
	}
	
	/**
	 * Called once per loaded image. The first call with views builds the adapter; later calls only
	 * refresh it. With zero views it leaves for the title page. A loaded view joins the adapter's
	 * list here, on the main thread, so the pager never sees the list change before a refresh.
	 */
	final void showAdverts(View loaded) {
		if (loaded != null) {
			advertViews.add(loaded);
		}
		viewCount = advertViews.size();
		if (viewCount > 0) {
			if (adapter == null) {
				((TextView)findViewById(R.id.log_tip_textview)).setVisibility(View.GONE);
				//更新广告时间
				Utils.SetLastAdvDate(getApplicationContext(), dateFormat.format(advertConfig.getDtUpdate()));
				adapter = new WebAdvertItemAdaper(advertViews);
				viewPager.setAdapter(adapter);
			}
			else {
				adapter.notifyDataSetChanged();
			}
		}
		else {
			goToTitlePage();
		}
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.advert_view_pager);
		viewPager.setOnPageChangeListener(new AdvertPageScrollListener(this));
	}
	
	final void loadAdvertImages() {
		advertViews = new ArrayList<View>();
		List<String> lstAdvs = advertConfig.getLstAdvs();
		int cnt = lstAdvs.size();
		boolean loadSuccess = false;
		String urlBase = "http://<IP>/PhonePage/Advertisement/".replace("<IP>", Utils.serverIP);

		for (int i = 0; i < cnt; i++) {
			String url = lstAdvs.get(i).trim();
			if (url.toLowerCase().indexOf("http://") == -1 && url.toLowerCase().indexOf("https://") == -1) {
				url = urlBase + url;
			}
			
			try {
				URL imageUrl = new URL(url);
				InputStream is = imageUrl.openStream();
				Drawable bd;
				// The stream is closed even when decoding throws.
				try {
					bd = Drawable.createFromStream(is, "src");
				}
				finally {
					is.close();
				}
				loadSuccess = true;
				
				LayoutInflater inflater = LayoutInflater.from(WebAdvertActivity.this);
		        View curView = inflater.inflate(R.layout.advert_item_layout, null);
		        RelativeLayout rl = (RelativeLayout) curView.findViewById(R.id.advert_item_layout);
		        rl.setBackground(bd);
				handler.obtainMessage(MSG_SHOW_ADVERTS, curView).sendToTarget();
			}
			catch (Exception ex) {
			}
		}

		// When no image stream was read, a bare message 1 gives showAdverts a null view and zero
		// views, so it leaves for the title page.
		if (!loadSuccess) {
        	handler.sendEmptyMessage(MSG_SHOW_ADVERTS);
        }
	}
	
	/**
	 * A missing or unparsable stored date leaves lastUpdate null, which fetchAdvertConfig treats
	 * as never updated.
	 */
	private void loadLastUpdate() {
		String lastUpdateStr;
		try {
			lastUpdateStr = Utils.GetLastAdvDate(getApplicationContext());
			lastUpdate = dateFormat.parse(lastUpdateStr);
		}
		catch (Exception ex) {
		}
	}
	
	/**
	 * Accepts the server config only when three things hold: its ud date is later than the stored
	 * one, enabled is exactly "1", and at least one adv node exists. Any exception leaves
	 * advertConfig null. Message 0 is posted in every case, so each call leads to exactly one
	 * startAdvertLoad.
	 */
	final void fetchAdvertConfig() {
		try {
			String urlAdvXML = "http://<IP>/PhonePage/Advertisement/advinfo.xml".replace("<IP>", Utils.serverIP);
			Document doc = Utils.loadXMLURL(urlAdvXML);
			Date newUpdateDate = dateFormat.parse(Utils.getNodeValue(doc, "/advinfo/ud"));
			if (lastUpdate == null || lastUpdate.compareTo(newUpdateDate) < 0) {
				boolean enabled = Utils.getNodeValue(doc, "/advinfo/enabled").compareTo("1") == 0;
				List<String> advs = Utils.getNodesValue(doc, "/advinfo/advs/adv");
				if (enabled && advs.size() > 0) {			
					advertConfig = new WebAdvertConfig();
					advertConfig.setbEnabled(enabled);
					advertConfig.setDtUpdate(newUpdateDate);
					advertConfig.setLstAdvs(advs);
				}
			}
		}
		catch (Exception ex) {

		}
		
        handler.sendEmptyMessage(MSG_LOAD_CONFIG);
	}
	
	/**
	 * finish() keeps the splash off the back stack. The very first start shows the guide first.
	 */
	final void goToTitlePage() {
		boolean firstStart = MyUtils.getSharePreferenceBoolDefValueTrue(this, Constant.ISFIRSTSTART);
		Intent intent = new Intent(WebAdvertActivity.this, firstStart ? GuideActivity.class : TitlePageActivity.class);		
    	startActivity(intent);
    	finish();
	}
}
