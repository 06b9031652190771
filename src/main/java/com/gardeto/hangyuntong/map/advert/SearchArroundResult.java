/*
 * Owns the bottom result panel: the list, its load-more footer and a close button, which slide in
 * and out over half the screen height. MapAdvertManager fills the panel through ShowList for
 * adverts or ShowArroundShip for ships, and both methods replace the adapter instead of changing
 * it. The listener classes share the package-private fields. closeRequested links a close click to
 * SlideAnimationListener, so the manager is told only after the closing slide ends. The selection
 * fields let a row get its former colour back when another row is picked.
 */
package com.gardeto.hangyuntong.map.advert;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.gpsdata.GPSShipData;
import com.gardeto.hangyuntong.gpsdata.GPSShipDataParser;
import com.gardeto.hangyuntong.pages.MapActivity;
import com.gardeto.hangyuntong.pages.MapActivity$DrawShipListThread;
import com.gardeto.hangyuntong.utils.PositionUtil;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchArroundResult {
	/**
	 * Set by CloseClickListener and cleared by each new list, so a slide that ends after a fresh
	 * search does not report a close.
	 */
	boolean closeRequested = false;
	Button searchMoreButton;
	LinearLayout resultLayout;
	
	private View footerView;
	private ResultAdapter adapter;
	private ListView listView;
	
	MapActivity activity = null;
	MapAdvertManager advertManager = null;
	
	//选中项属性
	private LinearLayout selectedView = null;
	/**
	 * Colour the highlighted row had before selection; it is painted back when another row is
	 * chosen. A position of -1 means nothing is selected.
	 */
	private int selectedBgColor = 0;
	private int selectedPosition = -1;
	
	public SearchArroundResult(MapActivity activity, MapAdvertManager advertManager) {
		this.activity = activity;
		this.advertManager = advertManager;
		this.initView(); 
	}

	private void initView() {
		LayoutInflater inflater = activity.getLayoutInflater();
		footerView = inflater.inflate(R.layout.search_more_layout, null); 
		searchMoreButton = (Button) footerView.findViewById(R.id.searchmorebutton);
		searchMoreButton.setOnClickListener(new SearchMoreClickListener(this));
		
		List<MapAdvertObj> alMAO = new ArrayList<MapAdvertObj>();
		adapter = new ResultAdapter(this, alMAO);
		listView = (ListView) activity.findViewById(R.id.searchlistview);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);                                                                         
		listView.setAdapter(adapter);
			
		listView.setOnItemClickListener(new ResultItemClickListener(this));
		listView.setOnItemLongClickListener(new ResultItemLongClickListener(this));

		Button closeButton = (Button) activity.findViewById(R.id.SearchResultCloseButton);
		closeButton.setOnClickListener(new CloseClickListener(this));
	
		resultLayout = (LinearLayout)activity.findViewById(R.id.SearchResultPageLayout);
		// Pins the panel to the bottom at half the screen height; for example, a 1600 px screen
		// gives an 800 px panel.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, activity.phoneheight / 2);
    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	resultLayout.setLayoutParams(params);
    	resultLayout.setVisibility(View.GONE);    			
    	
    	// Starts off-screen, moved down by its own height. Because this slide starts at 0, its
    	// listener marks the panel GONE when it ends.
    	SlideViewY(0, activity.phoneheight / 2);
	}

    /**
     * Slides vertically with an overshoot over 500 ms, and fillAfter keeps the final offset. The
     * listener receives fromY, so a slide starting at 0 (a slide down) hides the panel when it
     * ends.
     */
    public void SlideViewY(float fromY, float toY) {
    	TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
    	anim.setInterpolator(new OvershootInterpolator());
    	anim.setDuration(500);
    	anim.setFillAfter(true);
    	anim.setAnimationListener(new SlideAnimationListener(this, fromY));
    	resultLayout.startAnimation(anim);
    }
   
    public boolean IsShowing() {
    	return resultLayout.getVisibility() == View.VISIBLE;
    }
    
    public void HideSearchMoreBtn(boolean isHide) {
    	footerView.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }
    
    public void FinishedLoadMore() {
    	searchMoreButton.setText(R.string.morebuttontext);
    }
    
    /**
     * loadState 1 is a fresh search and slides the panel up. Any other state, such as load-more
     * code 3, only shows a toast saying loading is finished. Either way the adapter is rebuilt
     * over the manager's alMAOList.
     */
    public void ShowList(int loadState) {
    	this.closeRequested = false;
    	HideSearchMoreBtn(false);
    	adapter = new ResultAdapter(this, advertManager.alMAOList);
    	listView.setAdapter(adapter);
    	if (loadState == 1) {    		
	    	resultLayout.setVisibility(View.VISIBLE);
	    	SlideViewY(activity.phoneheight / 2, 0); 
    	}
    	else {
    		Utils.showToastShort(activity, "数据加载完毕!");
    	}
    }
   
    /**
     * Parses the raw ship string through GPSShipDataParser's static fields, which replaces the
     * parser's shared state. Ships with blank Chinese names are skipped. The rest become type-4
     * entries whose distance is measured from lpPointLonLat, and the list is sorted with
     * MapAdvertObj's own ordering.
     */
    public void ShowArroundShip(String result) {
    	this.closeRequested = false;
		GPSShipDataParser.shipListStr = result;
		GPSShipDataParser.parseGPSShipData();
		SparseArray<GPSShipData> ships = GPSShipDataParser.nowGPSShipDataArray; 
		List<MapAdvertObj> alMAOList = new ArrayList<MapAdvertObj>();
		for (int i = 0; i < ships.size(); i++) {
			GPSShipData gsd = ships.valueAt(i);
			if (gsd.getChineseName().trim().length() > 0) {
				MapAdvertObj mao = new MapAdvertObj();
				mao.setAddress(gsd.getWz());
				mao.setAdName(gsd.getChineseName());
				mao.setAdType(4);
				mao.setLon(gsd.getLongitude());
				mao.setLat(gsd.getLatitude());
				mao.setMmsi(gsd.getDeviceID());
				double dist = PositionUtil.distance(gsd.getLongitude(), gsd.getLatitude(), 
					advertManager.lpPointLonLat.getX(), advertManager.lpPointLonLat.getY());
				mao.setDist(dist);
				alMAOList.add(mao);
			}
		}
		
		Collections.sort(alMAOList);
		adapter = new ResultAdapter(this, alMAOList);
    	listView.setAdapter(adapter);    		
    	resultLayout.setVisibility(View.VISIBLE);
    	SlideViewY(activity.phoneheight / 2, 0);
    	// Ship results have no paging, so the load-more footer is hidden.
    	HideSearchMoreBtn(true);
    	new MapActivity$DrawShipListThread(activity).start();
    }
    
    /**
     * A repeat pick of the same position does nothing. Otherwise the previous row gets its saved
     * colour back, and the new row's ColorDrawable colour is saved before the row is painted blue.
     * For example, picking row 2 and then row 3 gives row 2 its tint back.
     */
    final void selectItem(View view, int position) {
    	if (selectedPosition != position) {	    		
			this.selectedPosition = position;
    		if (selectedView != null) {
    			selectedView.setBackgroundColor(selectedBgColor);
    		}
	    	selectedView = (LinearLayout)view;
	    	selectedBgColor = ((ColorDrawable)selectedView.getBackground()).getColor();
	    	selectedView.setBackgroundColor(Color.rgb(0, 183, 238));
    	}
    }

	/**
	 * The zoom check runs on the calling thread, and its result tells LocateShipThread whether to
	 * wait before centring.
	 */
	final void locateAdvert(MapAdvertObj mao) {
		boolean needSleep = this.advertManager.CheckAndZoomMap();
		new LocateShipThread(this, needSleep, mao).start();
	}
    
    /**
     * Forgets the highlighted row without repainting it; CloseClickListener and
     * SearchMoreClickListener call this first.
     */
    final void clearSelection() {
    	selectedView = null;
		selectedBgColor = 0;
		selectedPosition = -1;
    }
    
    /**
     * Exceptions from SearchArroundNext are ignored.
     */
    final void searchNext() {

    	try {
			advertManager.SearchArroundNext();
		} catch (Exception ex) {
		}
    }
}
