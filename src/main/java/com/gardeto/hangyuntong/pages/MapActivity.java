/*
 * Builds the ship map screen. onCreate chooses the base layers from the TorD config value, wires
 * the map, drawer, search and warning controls, and starts helper threads for map and ship setup.
 * Ship fetching goes through startShipInfoTimer, which cancels the pending fetch (unless
 * drawGraphic is already null) before scheduling one, so searchShip and refreshShipOnMove replace
 * whatever fetch was waiting. Search and voyage-warning modes add their MMSI to the shared
 * LoginActivity.getShipDataMMSIs list and remove it again unless it belongs to the user's own
 * fleet. free() sets isexit and releases timers, speech, layers and the map view; goLoginPage,
 * jumpToAndroidPage, onBackPressed and result code 1001 call it before leaving.
 */
package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.esri.android.map.MapOnTouchListener;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.MenuListAdapter;
import com.gardeto.hangyuntong.gpsdata.GPSShipData;
import com.gardeto.hangyuntong.gpsdata.LocalMapData;
import com.gardeto.hangyuntong.gpsdata.LocalMapDataParser;
import com.gardeto.hangyuntong.map.BaseLocationFound;
import com.gardeto.hangyuntong.map.DrawGraphic;
import com.gardeto.hangyuntong.map.DrawMapLayers;
import com.gardeto.hangyuntong.map.SearchShipActivity;
import com.gardeto.hangyuntong.map.TTS;
import com.gardeto.hangyuntong.map.advert.MapAdvertManager;
import com.gardeto.hangyuntong.map.baidulbs.BaiduLocationWrapper;
import com.gardeto.hangyuntong.service.PersonalService;
import com.gardeto.hangyuntong.utils.AbMenuItem;
import com.gardeto.hangyuntong.adapter.ListPopAdapter;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Map screen showing ship positions. Ship data is fetched by a one-shot GetShipInfo task, and
 * results come back through the shipListHandler handler.
 */
public class MapActivity extends Activity
{
	public static MapActivity mapActivity=null;
	public MapView mMapView;
	
	private SparseArray<LocalMapData> localMapDatas;	
	SparseArray<ArcGISLocalTiledLayer> localTiledLayers;
	ArcGISDynamicMapServiceLayer dynamicMapLayer;
	private final int maxRetry=10;
	private final long shortDelayMillis=1000;
	private final long longDelayMillis=30000;
	/**
	 * GetShipInfo uses this pair as the query centre whenever useDefaultLocation is false.
	 */
	public double DEFAULT_LAT=30.561663;
	public double DEFAULT_LON=114.28362;
	/**
	 * Scale applied by searchShip after it centres on the locked ship.
	 */
	double defaultScale=20000;
	/**
	 * Both resolution limits are applied to the map view in onCreate, bounding how far it zooms
	 * out and in.
	 */
	double maxResolution=0.0003;
	private double minResolution=0.000005;
	/**
	 * Radius passed to every GPSShipDataParser query that GetShipInfo makes.
	 */
	Double searchRadius=0.05;
	boolean useDefaultLocation=false;
	boolean isReady=false;
	boolean isRefreshing=false;
	public boolean isOnLine=false;
	public float phonedensity;
	public int phonewidth;
	public int phoneheight;
	
	public GPSShipData myGPSdata=null;
	public GPSShipData LastmyGPSdata=null;
	
	String lastShipData;
	/**
	 * Dropped and rebuilt by startShipInfoTimer, never rescheduled, because a cancelled Timer
	 * cannot take new tasks.
	 */
	Timer shipInfoTimer=null;
	private MapActivity$GetShipInfo shipInfoTask=null;
	public double C_SCALE_SHOW_SHIP=180000.0;//低比例尺时不显示，低于该值显示
	public double C_SCALE_SHOW_SHIPNAME=60000.0;
	public double C_SCALE_SHOW_LAYER=60000.0;
	public double C_SCALE_SHOW_TEXT=20000.0;
	public double C_SCALE_SHOW_NAME=40000.0;
	
	public DrawGraphic drawGraphic;
	public int selectedShipIndex=0;
	public int oldSelectedShipIndex=(-1);
	
	public DrawMapLayers drawmaplayers;
	
	public String voicewarminginfo="";
	public TTS warningtts;
	public EditText searchEditText;	
	
	boolean isSearchMode=false;
	boolean isScalePending=false;
	
	public Point LastMapLayerPoint=null;
	public final long MAPLAYERTIMETASK_PERIOD=10*60*1000;
	public Point LastWarningPoint=null;
	public final long WARNINGTIMETASK_PERIOD=10*60*1000;
	public final int WARNDISTANCE=2000;
	private String mapType="1";
	
	/**
	 * Updated by GetShipInfo after each attempt; refreshShipOnMove refetches only when the centre
	 * has moved more than 0.025 from it.
	 */
	Point lastCenterPoint=new Point();
	
	public String shiplinkinfo="";
	/**
	 * Set by free(); GetShipInfo returns at once while it is true.
	 */
	public boolean isexit=false;
	public boolean isgetmyshipinfo=false;
	public String myzwcm="";
	public String mycbcd="";
	public String mycbxk="";
	/**
	 * Both start at ERROR_POSITION, which centerMapLocation rejects with a toast until a real
	 * position is stored.
	 */
	public double myShipLon=BaseLocationFound.ERROR_POSITION;
	public double myShipLat=BaseLocationFound.ERROR_POSITION;
	
	int statusAlpha=0;
	boolean isFadingIn=true;
	ProgressDialog loadingDialog;
	boolean isLoadingVisible=false;
	boolean isShipLocked=false;
	boolean isSearchingShip=false;
	
	/**
	 * True between startVoyageWarning and stopVoyageWarning; GetShipInfo then keeps
	 * warningShipMmsi in the fetch list.
	 */
	boolean isWarningActive=false;
	boolean isNavigationReady=false;
	boolean isCentering=false;
	/**
	 * MMSI last chosen by searchShip; GetShipInfo compares it with searchshipmmsi to set
	 * isShipLocked.
	 */
	String selectedMmsi;
	public String searchshipmmsi="";
	public String searchshipname="";
	String shipSearchReply="";
	public boolean isSelectShiping=false;
	
	String warningShipMmsi="";
	String pendingMmsi="";
	String mapServiceUrl="";
	String[] searchShipNames=null;
	String[] searchShipMmsis=null;
	public String returnMessage="";
	public String myLookShipMMSI="";//我的船队查看时选中的Mmsi
	public String myLookShipName="";//我的船队查看时选中的shipname
	public String isLockShipMMSI="";//是否查看时锁定跟随
	TextView statusTextView;
	DrawerLayout drawerLayout;
	ListView menuListView;
	ImageView drawerButton;
	ImageView floatButton;
	ImageView searchButton;
	ListView myShipListView;
	ListView shipListView;
	private ImageView warningIconOne;
	private ImageView warningIconTwo;
	private ImageView warningIconThree;
	MapOnTouchListener mapTouchListener;
	
	
	MapAdvertManager advertManager=null;
	BaiduLocationWrapper locationWrapper=null;
	
	/**
	 * replace substitutes each tag literally, so a '$' or '\' inside a value is copied as is.
	 */
	final void openShipDangerPage()
	{
		// Fills the page URL from the fwsbserver config entry, the semicolon-joined fleet CBBH
		// list, and the login name, phone and user type.
		String url="http://<IP>/WebUI/WebApp/ShipDangerWork/ShipDangerWork.aspx?tel=<TEL>&cbbh=<CBBH>&repuser=<NAME>&ut=<USERTYPE>";
		url=url.replace("<IP>",Utils.HST_CONFIG.getConfigValue("fwsbserver"));
		url=url.replace("<CBBH>",getShipCbbhList());
		url=url.replace("<NAME>",LoginActivity.userName);
		url=url.replace("<TEL>",LoginActivity.phoneNum);
		url=url.replace("<USERTYPE>",LoginActivity.g_iUserType.toString());
		// The URL and page key go to WebActivity through static fields, so they must be set before
		// startActivity.
		WebActivity.currentPageURL = url;
		WebActivity.currentPage = "FWZYSB";
		startActivity(new Intent(this,WebActivity.class));
	}
	
	/**
	 * 启动Timer,获取动态数据
	 */
	private void startShipInfoTimer(long timeout)
	{
		// Cancelling first keeps at most one fetch pending, and the new Timer also gives
		// GetShipInfo a fresh thread for its Looper.prepare.
		cancelShipInfoTimer();
		shipInfoTimer = new Timer();
		shipInfoTask = new MapActivity$GetShipInfo(this);
		shipInfoTimer.schedule(shipInfoTask, timeout);
	}
	
	private void showLoading(Context context)
	{
		statusTextView.setVisibility(View.VISIBLE);
		isLoadingVisible=true;
		ShowLoadingThread slt=new ShowLoadingThread(this);slt.start();
	}
	
	// 供同包的任务类调用私有方法
	static void callStartShipInfoTimer(MapActivity activity, long timeout)
	{
		activity.startShipInfoTimer(timeout);
	}
	
	static void callShowLoading(MapActivity activity, Context context)
	{
		activity.showLoading(context);
	}
	
	private void loadMapService(String mapLayerUrl)
	{
		LoadMapServiceThread lmst=new LoadMapServiceThread(this);
		lmst.start();
	}
	
	
	final void searchShip(String mmsi,String shipname)
	{
		// With both arguments null there is nothing to look for, so the search state is dropped.
		if(mmsi==null&&shipname==null)
		{
			isSearchingShip=false;
			hideLoading();
		}
		else 
		{
			
			// An empty string from GetSearchShipMMSI means no drawn ship matched.
			String str=drawGraphic.GetSearchShipMMSI(mmsi, shipname);
			if(str.length()<=0)
			{
				isSearchingShip=false;
				hideLoading();
			}
			else
			{
				// DrawGraphic gets the match as both its selection and its search target before
				// the fetch starts.
				drawGraphic.Selectmmsi=str;
				drawGraphic.searchshipmmsi=str;
				
				isSearchMode=true;
				if(selectedMmsi!=str)
					drawGraphic.ClearShipPathLayer();
				// The previously selected ship, if any, is redrawn as unselected.
				if(!"".equals(selectedMmsi)&&selectedMmsi!=null)
					drawGraphic.DrawunSelectShip(selectedMmsi);
				// When LockShip succeeds, the map is centred on the user's own ship and set to
				// defaultScale (20000) at once.
				if(drawGraphic.LockShip(str))
				{
					// The immediate fetch scheduled below cancels this 30-second task, since
					// startShipInfoTimer replaces the pending one.
					startShipInfoTimer(longDelayMillis);
					centerMapLocation(myShipLon, myShipLat);
					isScalePending=true;
					if(isScalePending)
					{
						mMapView.setScale(defaultScale);
						isScalePending=false;
					}
					hideLoading();
				}
				
				selectedMmsi=str;
				searchshipmmsi=str;
				searchshipname=shipname;
				// Fetches at once; with isSearchMode set, GetShipInfo puts this MMSI first in the
				// shared list.
				startShipInfoTimer(0);
				isScalePending=true;
				isSearchingShip=true;
			}
		}
	}
	
	private String getShipCbbhList()
	{
		// Joins the fleet CBBH entries with ';' and drops the trailing separator: entries A and B
		// give "A;B", and an empty fleet gives an empty string.
		int len=LoginActivity.myShipsCBBHAr.size();
		StringBuilder sb=new StringBuilder();
		
		for(int i=0;i<len;i++)
		{
			 sb.append(LoginActivity.myShipsCBBHAr.get(i));
			 sb.append(";");
		}
		
		if(sb.length()>0)
			sb=sb.deleteCharAt(sb.length()-1);
		
		return sb.toString();
	}
	
	final void startVoyageWarning(String mmsi)
	{
		// Warning mode also turns on search mode so GetShipInfo queries by MMSI, and it clears
		// ship locking left from an earlier search.
		isWarningActive=true;
		isSearchMode=true;
		isSearchingShip=false;
		isShipLocked=false;
		
		warningShipMmsi=mmsi;
		warningIconOne.setVisibility(View.VISIBLE);
		warningIconTwo.setVisibility(View.VISIBLE);
		warningIconThree.setVisibility(View.VISIBLE);
		Utils.showToast(this,  "开始航行参考.");
		drawmaplayers.StartLoadMapLayer();
		warningtts.StartVoiceWarning(mmsi);
	}
	
	private void refreshShipOnMove()
	{
		Point centerPoint=null;
		
		try
		{
			centerPoint=mMapView.getCenter();
		
			if(centerPoint==null)
				return;
		
			try
			{
				// With no recorded centre yet, a fetch is always scheduled.
				if(lastCenterPoint==null)
				{
					startShipInfoTimer(1000);
				}
				else
				{
					// Only movement beyond 0.025 in either axis triggers a fetch one second later:
					// x moving from 114.28 to 114.31 (0.03) does, to 114.29 (0.01) does not.
					if(Math.abs(lastCenterPoint.getX()-centerPoint.getX())>0.025
					|| Math.abs(lastCenterPoint.getY()-centerPoint.getY())>0.025)
					startShipInfoTimer(1000);
				}
			}
			catch(Exception e)
			{
				// If the comparison throws, the fetch is scheduled anyway.
				startShipInfoTimer(1000);
			}
		}
		catch(Exception rsoex)
		{
		}
	}
	
	
	private void initAdvertManager()
	{
		// Relies on the static mapActivity, which onCreate sets before calling this.
		advertManager=new MapAdvertManager(mapActivity);
	}
	
	@SuppressLint("SimpleDateFormat")
	final boolean isGpsDataFresh()
	{
		boolean result=false;
		
		// With no own GPS record the data counts as not fresh.
		if(myGPSdata!=null)
		{
			SimpleDateFormat dfs=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			try
			{
				// Slashes in the system time are turned into dashes to match the pattern.
				Date begin=dfs.parse(myGPSdata.getSystemtime().replace("/","-"));  
				Date end=new Date();
				long between=(end.getTime()-begin.getTime());
				// Fresh means under ten minutes old: 9 minutes gives true and 11 gives false; a
				// time in the future gives a negative difference and also counts as fresh.
				result=(between<10*60*1000);
			}
			catch(Exception ex)
			{
				// 时间无法解析时视为有效
				result=true;
			}
		}
		
		return result;
	}
	
	private void cancelShipInfoTimer()
	{
		// After free() drawGraphic is null, and then nothing is cancelled.
		if(drawGraphic ==null)return;
		try
		{
			if(shipInfoTimer!=null)
			{
				// Both the Timer and its task are cancelled and dropped, so the next
				// startShipInfoTimer starts clean.
				shipInfoTimer.cancel();
				shipInfoTimer=null;
			}
			if(shipInfoTask!=null)
				{
				shipInfoTask.cancel();
				shipInfoTask=null;
			}
		}
		catch(Exception error)
		{
		}
	}
	
	private void showExitDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.confirm_dialog_title);
		builder.setMessage(R.string.confirm_exit_msg);
		builder.setPositiveButton(R.string.button_confirm, new MapExitConfirmListener(this));
		builder.setNegativeButton(R.string.button_cancel, new ExitCancelListener(this));
		builder.create();
		builder.show();
	}
	
	private void hideLoading()
	{
		statusTextView.setVisibility(View.GONE);
		isLoadingVisible=false;
	}
	
	final boolean showMyShipList()
	{
		boolean result=false;
		
		List<AbMenuItem> list = new ArrayList<AbMenuItem>();
		
		if(LoginActivity.myShipsNameAr.size()>0)
		{
			
			for(int i=0;i<LoginActivity.myShipsNameAr.size();i++)
			{
				// Only names longer than one character get a row.
				if(LoginActivity.myShipsNameAr.get(i).length()>1)
				{
					AbMenuItem item=new AbMenuItem(LoginActivity.myShipsNameAr.get(i));	
					list.add(item);

				}
			}
			
			// Returns true only when at least one row was shown; otherwise the user is told the
			// fleet is empty.
			if(list.size()>0)
			{
			 
				ListPopAdapter adapter1=new ListPopAdapter(this,list,R.layout.pop_menu_item_simple);
				   myShipListView.setAdapter(adapter1);
				   myShipListView.setOnItemClickListener(new ShipItemClickListener(this));    
				   myShipListView.setOnItemLongClickListener(new ShipItemLongClickListener(this));
				   myShipListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
			       myShipListView.setItemChecked(0, true);
			       result=true;
			       
			}
			else
			{
				Utils.showToast(this,  "我的船队为空."); 
			}
		}
		else
		{
			Utils.showToast(this,  "我的船队为空."); 
		}
		
		return result;
	}
	
	final void removeSearchShip()
	{
		isShipLocked=false;
		
		isSearchingShip=false;
		
		 // Own-fleet ships stay in the fetch list; any other ship is removed by stripping "S," and
		 // ",S", so "A,S,B" becomes "A,B".
		 if(LoginActivity.myShipsMMSI.indexOf(searchshipmmsi)==-1)
		 {
			 LoginActivity.getShipDataMMSIs=LoginActivity.getShipDataMMSIs.replace(searchshipmmsi+",", "").replace(","+searchshipmmsi, "");
		 } 
		 
		hideLoading();
	}
	
	final void stopVoyageWarning()
	{
		// Does nothing unless warning mode is on, so repeated calls show the toast only once.
		if(isWarningActive)
		{
			isWarningActive=false;
			isSearchMode=false;
			
			 // Uses the same own-fleet rule and removal as removeSearchShip.
			 if(LoginActivity.myShipsMMSI.indexOf(warningShipMmsi)==-1)
			 {
				 LoginActivity.getShipDataMMSIs=LoginActivity.getShipDataMMSIs.replace(warningShipMmsi+",", "").replace(","+warningShipMmsi, "");
			 }
			
			warningShipMmsi="";
			warningIconOne.setVisibility(View.GONE);
			warningIconTwo.setVisibility(View.GONE);
			warningIconThree.setVisibility(View.GONE);
			warningtts.StopVoiceWarning();
			
			Utils.showToast(this, "停止航行参考.");
		}
	}
	
	final void clearSearch()
	{
		// Leaving search mode before refreshShipOnMove makes the next fetch use the map centre
		// again; a fetch is scheduled only if the map has moved.
		isSearchMode=false;
		searchshipmmsi="";
		refreshShipOnMove();
		drawGraphic.islockdrawshiplist=false;
	}
	
	private void startPersonalService()
	{
		Intent service=new Intent(this,PersonalService.class);
		// The service receives the login name as the loginname extra.
		service.putExtra("loginname", LoginActivity.userName);
		startService(service);
	}
	
	//-------------------------------------------------------------------------------
	//构造函数
	//-------------------------------------------------------------------------------
	public MapActivity()
	{

	}
	/**
	 * Request id handed to the location wrapper when a search around the user's position starts.
	 */
	public final int COMMON_HANDLER_SEARCH_ARROUND=1;
	
	public Handler CommonHandler=new MapHandler(this);
	
	final void searchAroundCenter()
	{
		// Closes the 正在定位 dialog from doSearchArround, stops locating, and searches adverts around
		// the last fix, or shows the wrapper's error when there is none.
		if(null!=loadingDialog)
			loadingDialog.dismiss();
		
		if(null!=locationWrapper)
		{
			locationWrapper.StopGetLocation();
			BDLocation loc=locationWrapper.getLastBDLocation();
			
			if(null==loc)
				Utils.showToast(getApplicationContext(), locationWrapper.getLastErrorMsg());
			else
				advertManager.onSearchCenter(loc.getLongitude(), loc.getLatitude());
		}
	}
	
	@SuppressLint("Recycle")
	public void centerMapLocation(double lon,double lat)
	{
		// ERROR_POSITION in either coordinate means no position is known yet.
		if (lon!=BaseLocationFound.ERROR_POSITION 
				&& lat!=BaseLocationFound.ERROR_POSITION) 
		{
			// The map is first centred on a point 0.0001 less in longitude than the target.
			Point performCenterAt = GeometryEngine.project(lon-0.0001, lat,
					 mMapView.getSpatialReference());
			if (performCenterAt != mMapView.getCenter()){
				// 先虚拟移动到这个点
				mMapView.centerAt(performCenterAt, true);
				// 计算坐标和屏幕点
				Point to = mMapView.toScreenPoint(performCenterAt);
				Point mapCenter = GeometryEngine.project(lon, lat,
						mMapView.getSpatialReference());
				// A synthetic drag from the screen position of that offset point to the screen
				// position of the target is then handed to the touch listener, which finishes the
				// move.
				Point springPoint = mMapView.toScreenPoint(mapCenter);
				isCentering = true;
				try {
					// 生成拖动的按下点和抬起点--屏幕点
					MotionEvent on = MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(),
							MotionEvent.ACTION_DOWN,
							(float) to.getX(), (float) to.getY(), 0);
					MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
							(float) springPoint.getX(),
							(float) springPoint.getY(), 0);
					// Errors in the synthetic drag are ignored, leaving the map at the offset
					// centre.
					mapTouchListener.onDragPointerUp(on,
							up);
				} catch (Exception e) {

				}
			}
		}
		else {
			Utils.showToast(getApplicationContext(), "无法获取到当前船只位置.");
		}
	}


    public void delShipOnListView(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			// Asks before removing myLookShipName, the ship chosen in the fleet view.
			builder.setMessage("您要将”" + myLookShipName + "“从我的船队中移除?");
			builder.setPositiveButton("删除", new DeleteShipConfirmListener(this));
			builder.setNegativeButton("取消", new DeleteShipCancelListener(this));
			builder.create();
			builder.show();
    }
	
	public void doCJHS(String parm)
	{
		Intent i=new Intent(this, CJXXPageActivity.class);
		startActivity(i);
	}
	
	public void doSearchAndAddShip()
	{
		Intent i=new Intent(this, SearchShipActivity.class);
		// Uses request code 100, although onActivityResult branches on the result code.
		startActivityForResult(i,100);
	}
	
	public void doSearchArround()
	{
		if(null==locationWrapper)
			locationWrapper=new BaiduLocationWrapper(MapActivity.this);
		
		// A location request that is already running is not restarted, so no second dialog opens.
		if(!locationWrapper.isStart())
		{
			loadingDialog=ProgressDialog.show(MapActivity.this, getString(R.string.map_name), "正在定位...");
			loadingDialog.show();
			locationWrapper.StartGetLocation(COMMON_HANDLER_SEARCH_ARROUND);
		}
	}
	
	//------------------------------------------------------------------------------------------------
	//状态更新处理
	//------------------------------------------------------------------------------------------------
	public void flashStatus()
	{
		FlashStatusThread fst = new FlashStatusThread(this);
		fst.start();
	}
	
	/**
	 * 退出时,释放资源
	 */
	public void free()
	{
		// An exception in any step ends the release silently and leaves the later steps undone.
		try
		{
			// Guarded by mMapView, so nothing is released when onCreate failed before finding the
			// map view.
			if(null!=mMapView)
			{
				// Raised first, so a GetShipInfo task that is already scheduled returns without
				// fetching.
				isexit=true;
				
				if(null!=loadingDialog)
				{
					loadingDialog.dismiss();
					loadingDialog=null;
				}
				
				// Cancelling here stops the GetCheckLoginInfo chain, which otherwise reschedules
				// itself every 30 seconds.
				if(null!=checkLoginTimer)
					checkLoginTimer.cancel();
				
				checkLoginTimer=null;
				
				warningtts.onClose();
				warningtts=null;
				
				drawmaplayers.DeleteLayer();
				drawmaplayers.onClose();
				drawmaplayers=null;
				
				drawGraphic.onClose();
				drawGraphic=null;
				
				myGPSdata=null;
				LastmyGPSdata=null;
				lastShipData=null;
				
				if(null!=localTiledLayers)
				{
					// Each local tile layer is recycled only if it is not already recycled, and
					// the array is emptied afterwards.
					for(int i=0;i<localTiledLayers.size();i++)
					{
						if(!localTiledLayers.valueAt(i).isRecycled())
							localTiledLayers.valueAt(i).recycle();
					}
					
					localTiledLayers.clear();
				}
				
				if(null!=dynamicMapLayer && !dynamicMapLayer.isRecycled())
					dynamicMapLayer.recycle();
				
				// The map view is recycled last, after the layers it holds.
				if(!mMapView.isRecycled())
					mMapView.recycle();
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	public void getMyShipInfo()
	{
		MyShipInfoThread mthread = new MyShipInfoThread(this);
		mthread.start();
	}
	
	public void goLoginPage()
	{
		// Resources are released before the login flags are reset and LoginActivity is started.
		free();
		LoginActivity.isLostPwd=false;
		 MainActivity.isGetNewInfo=false;
		Utils.isUserLogin=false; 
		Intent childLoginActivity =new Intent(this,LoginActivity.class);
		startActivity(childLoginActivity);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	
	public void jumpToAndroidPage(Class PageName){
		Intent childLoginActivity =new Intent(this,PageName);
		 // Errors while releasing are ignored so the navigation still happens.
		 try{free();}catch(Exception ex){}
		 startActivity(childLoginActivity);
		 finish();
		 
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 100 needs no action; 1001 releases this screen's resources and closes it.
		if(resultCode==100)
		{
		}
		else if(resultCode==1001)
		{
			free();
			finish();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		free();
	}
	
	
	 @Override
	 public void onCreate(Bundle savedInstanceState)
	 {
	    super.onCreate(savedInstanceState);
	    
	    try
	    {
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    // Keeps the screen on while the map is shown.
	    getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    setContentView(R.layout.activity_main);
		mMapView = (MapView) findViewById(R.id.map);
		mapActivity=this;
	    	    
		// TorD selects the base map: 1 is the dynamic service, 2 online tiles from TMU, 3 the tile
		// package at LOCAL_MAP_PATH, and 4 the dynamic service plus local tile packages; any other
		// value adds no base layer.
		mapType =Utils.HST_CONFIG.getConfigValue("TorD");
	   
 		mapServiceUrl="http://<IP>/arcgis/rest/services/hytwebgisservice/MapServer";
		// replaceAll treats the DMU value as a regex replacement, unlike the literal replace used
		// elsewhere in this class.
		mapServiceUrl=mapServiceUrl.replaceAll("<IP>", Utils.HST_CONFIG.getConfigValue("DMU"));
	  	     
	 	
		if(mapType.compareToIgnoreCase("1")==0)
	    {
		    dynamicMapLayer=new ArcGISDynamicMapServiceLayer(mapServiceUrl);
	    	mMapView.addLayer(dynamicMapLayer);
	    }
	    else if(mapType.compareToIgnoreCase("2")==0) 
	    {
	    	String mapUrl=Utils.HST_CONFIG.getConfigValue("TMU");
	    	ArcGISTiledMapServiceLayer mTiled=new ArcGISTiledMapServiceLayer(mapUrl);
	    	mMapView.addLayer(mTiled);
	    }
	    else if(mapType.compareToIgnoreCase("3")==0)
	    {
		      ArcGISLocalTiledLayer localTiledLayer=new ArcGISLocalTiledLayer(Utils.LOCAL_MAP_PATH);
		      mMapView.addLayer(localTiledLayer);
	    }
	    else if(mapType.compareToIgnoreCase("4")==0)  
	    {
	    	dynamicMapLayer=new ArcGISDynamicMapServiceLayer(mapServiceUrl);
	    	mMapView.addLayer(dynamicMapLayer);
	    	
	    	localMapDatas=LocalMapDataParser.GetLocalMap();
	    	
	    	// When LocalMapDataParser returns null, only the dynamic layer is shown.
	    	if(null!=localMapDatas)
	    	{
	    		localTiledLayers = new SparseArray<ArcGISLocalTiledLayer>();
	    		String localMapName;
	    		LocalMapData mapData;
	    		
	    			  	String localtpkname;
	    			  	ArcGISLocalTiledLayer localTl;
	    		        for (int i = 0; i < localMapDatas.size(); i++) 
	    		        {
	    		        	mapData=localMapDatas.valueAt(i);
	    		        	localMapName=mapData.getName();
	    		        	// A map is kept when its map name occurs in this comma-separated
	    		        	// string; the test is a plain substring search.
	    		        	if("四川,重庆1,重庆2,重庆3,宜昌,荆州,岳阳,武汉,黄石,九江,安庆,芜湖".indexOf(mapData.getMapname())!=-1)	
	    		        	{
	    		        		localtpkname=Utils.LOCAL_MAPLAYER_PATH+localMapName+".tpk";
	                  	      		File localmap=new File(localtpkname);
	                  	      		// Only packages that exist under LOCAL_MAPLAYER_PATH become
	                  	      		// layers, keyed by their index in localMapDatas.
	                  	      		if(localmap.exists())
	                  	      		{
	                  	      			localTl=new ArcGISLocalTiledLayer("file://"+localtpkname);
	                  	      		    localTiledLayers.append(i, localTl);
	                  	      		}
	    		        	}
	    		        }
	    		        
	    		        ArcGISLocalTiledLayer localTiledLayer1;
	    		        
	    		        // Layers are added from the highest key down, and each added layer stacks
	    		        // above the earlier ones, so the lowest-keyed package ends up on top.
	    		        for(int k=localTiledLayers.size()-1;k>=0;k--)
	    		        {
	    		        	localTiledLayer1= localTiledLayers.valueAt(k);
	    		        	mMapView.addLayer(localTiledLayer1);
	    		        }
	    	}
	    }
		
		// MapInitThread starts after the base layers are already added.
		MapInitThread minit = new MapInitThread(this);
		minit.start();
		
		 DisplayMetrics metric = new DisplayMetrics();   
	         
		 Resources resources=getResources();
		 DisplayMetrics dm=resources.getDisplayMetrics();
		 phonewidth=dm.widthPixels;
		 phoneheight=dm.heightPixels;
		 phonedensity=dm.density;
	      
	      loadingDialog=ProgressDialog.show(MapActivity.this, "加载地图", "正在加载地图和船舶信息...");
	     
	      mMapView.setMaxResolution(maxResolution);
		  mMapView.setMinResolution(minResolution);
		  loadMapService(mapServiceUrl);
		  
		  // The personal service starts only when the newsnoticeset preference is true.
		  if(MyUtils.getSharePreferenceBoolDefValueTrue(this, "newsnoticeset"))
			  startPersonalService();

		  mMapView.setOnStatusChangedListener(new MapStatusListener(this));
	      mMapView.setOnLongPressListener(new MapLongPressListener(this));
	      mMapView.setOnPinchListener(new MapPinchListener(this));
	      mMapView.setOnPanListener(new MapPanListener(this));
	      // Kept in a field because centerMapLocation replays drags through it.
	      mapTouchListener =new MapTouchListener(this,MapActivity.this,mMapView);
		  mMapView.setOnTouchListener(mapTouchListener	);
		  mMapView.setOnSingleTapListener(new MapSingleTapListener(this));
		  
		  

		  drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);		  		
		  menuListView = (ListView) findViewById(R.id.menu_list);
		  MenuListAdapter adapter=new MenuListAdapter(MapActivity.this);
		  
		  menuListView.setAdapter(adapter);
		  menuListView.setOnItemClickListener(new MapDrawerItemListener(this));
		  menuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
		  menuListView.setItemChecked(0, true);

		  drawerButton=(ImageView)findViewById(R.id.menu);
		  drawerButton.setOnClickListener(new OpenDrawerListener(this));
		  
		 
		  myShipListView=(ListView)findViewById(R.id.listView1);
		  
		  searchButton=(ImageView)findViewById(R.id.btn3);
		  searchButton.setOnClickListener(new MapLayerToggleListener(this));
		  
		  searchEditText=(EditText)findViewById(R.id.txtsearch);
		  
		  floatButton=(ImageView)findViewById(R.id.action);
		  floatButton.setOnTouchListener(new MapTouchHighlightListener(this));
		  floatButton.setOnClickListener(new ShipSearchClickListener(this));
		  
		  statusTextView=(TextView)findViewById(R.id.status);
		  shipListView=(ListView)findViewById(R.id.mshiplist);
		  
		  warningIconOne=(ImageView)findViewById(R.id.clearthird);		
		  warningIconOne.setOnClickListener(new MapRefreshClickListener(this));
		  
		  warningIconTwo=(ImageView)findViewById(R.id.setdefalt);
		  warningIconTwo.setOnClickListener(new ReturnToWarningShipListener(this));
		  
		  warningIconThree=(ImageView)findViewById(R.id.speakthird);
		  warningIconThree.setOnClickListener(new VoiceWarningClickListener(this));
		  
		  // The three warning controls stay hidden until startVoyageWarning shows them.
		  warningIconOne.setVisibility(View.GONE);
		  warningIconTwo.setVisibility(View.GONE);
		  warningIconThree.setVisibility(View.GONE);
		  
		  initAdvertManager();
		  
	    }
	    catch(Exception ex)
		{
			// On a setup failure, a missing login name leads to the title page; otherwise the user
			// gets an error toast and the login page.
			if(LoginActivity.userName==null||LoginActivity.userName.length()==0){
				jumpToAndroidPage(TitlePageActivity.class);
			}else{
				Utils.showToast(getApplicationContext(), "地图加载失败.");
				goLoginPage();	
			}
		}
	 }
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.map, menu);
		return true;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result;

		// Back opens the exit dialog instead of closing the screen.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			showExitDialog();
			result=true;
		} 
		else 
		{
			result=super.onKeyDown(keyCode, event);
		}

		return result;
	}             


@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
	super.onOptionsItemSelected(item);
	
	switch (item.getItemId()) 
	{
		case R.id.item2://注销登录
		{
			// Logs out on the server with the stored user name before returning to the login page.
			Utils.logout(this,Utils.serverIP,LoginActivity.userName,true);
			goLoginPage();
			break;
		}
		
		case R.id.item3://退出程序
		{
			showExitDialog();
			break;
		}
	}
	return true;
}

	@Override
	public void onPause()
	{
		mMapView.pause();
		super.onPause();
	}
	
	@Override
	protected void onRestart()
	{
		// A restarted screen with no login name is sent to the title page.
		if(LoginActivity.userName==null||LoginActivity.userName.length()==0)
			{
				jumpToAndroidPage(TitlePageActivity.class);
			}
		super.onRestart();
	}
	
	@Override
	public void onResume()
	{
		mMapView.unpause();
		super.onResume();
	}
			
	public void updateStatus(String status)
	{
		Message m=new Message();
		// Each status text gets a trailing "......" before statusHandler receives it.
		m.obj=status+"......";
		statusHandler.sendMessage(m);
	}
	
	private Handler statusHandler = new StatusHandler(this);
	
	/**
	 * Receives messages 1, 2 and 3 from GetShipInfo and 6 from GetCheckLoginInfo.
	 */
	@SuppressLint("HandlerLeak")
	public Handler shipListHandler=new ShipListHandler(this);
	
	Handler statusColorHandler=new RefreshHandler(this);
	
	/**
	 * Replaced by each GetCheckLoginInfo run and cancelled in free().
	 */
	Timer checkLoginTimer;
	
}
