/*
 * Fetches ship positions once through GPSShipDataParser, running on a Timer thread. It shares its
 * state through fields of the owning MapActivity and the static LoginActivity.getShipDataMMSIs
 * comma-separated list. It first checks the exit and display conditions, then puts the searched
 * and warned MMSIs into that list, then queries either by the list or around a point, retrying on
 * empty replies. The outcome goes out as an empty message: 1 after lastShipData is stored, 2 when
 * the reply carries the WebService failure text, and 3 when every attempt was empty or an
 * exception was thrown. Apart from the early delay case, later fetches come only from callers of
 * startShipInfoTimer.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Looper;

import com.esri.core.geometry.Point;
import com.gardeto.hangyuntong.gpsdata.GPSShipDataParser;

import java.util.TimerTask;

/**
 * 获取动态船舶信息的定时任务
 */
public class MapActivity$GetShipInfo extends TimerTask
{		
	final MapActivity owner;
	
	public MapActivity$GetShipInfo(MapActivity activity)
	{
		super();
		owner=activity;
	}
	
	@Override
	public void run()
	{
		// Set by MapActivity.free(); returning here ends fetching without rescheduling.
		if(owner.isexit)
			return;
		
		// 比例尺过大或正在绘制船舶列表且未在搜索船舶时,1秒后再次尝试
		if((owner.mMapView.getScale()>owner.C_SCALE_SHOW_SHIP||owner.drawGraphic.isdrawshiplist)&&!owner.isSearchingShip)
		{
			// callStartShipInfoTimer cancels the Timer running this task and schedules a fresh
			// task one second later, so this task must return right after. With C_SCALE_SHOW_SHIP
			// at 180000, a map at scale 250000 keeps waiting until the user zooms in, unless a
			// ship search is running.
			MapActivity.callStartShipInfoTimer(owner, 1000);
			return;
		}
		
		//声明中心点
		Point centerPoint=new Point();
		
		// In search mode centerPoint keeps its freshly constructed value instead of the map
		// centre.
		if(owner.isSearchMode==true)
		{
			if(owner.searchshipmmsi.length()>0)
			{
				//将搜索对象的Mmsi加入mmsi串
				if(LoginActivity.getShipDataMMSIs.length()>0)
				{
					 if(LoginActivity.getShipDataMMSIs.indexOf(owner.searchshipmmsi)==-1)				
					 {
						 LoginActivity.getShipDataMMSIs=owner.searchshipmmsi+","+LoginActivity.getShipDataMMSIs;					
					 }
					 else
					 {
						// The searched MMSI is moved to the front. Example: with "A,B,S" and S
						// searched, the two replaces give "A,B" and the result is "S,A,B"; a list
						// of just "S" stays "S".
						LoginActivity.getShipDataMMSIs= LoginActivity.getShipDataMMSIs.replace(owner.searchshipmmsi+",", "")
						                                  .replace(","+owner.searchshipmmsi,"");
						//把搜索对象不管在mmsis是什么位置都放到第一位					                                   
						LoginActivity.getShipDataMMSIs=LoginActivity.getShipDataMMSIs.equals(owner.searchshipmmsi)?owner.searchshipmmsi:owner.searchshipmmsi+","+ LoginActivity.getShipDataMMSIs;
					 }
				}
				else
				{
					 LoginActivity.getShipDataMMSIs=owner.searchshipmmsi;
				}				
			}				
		}
		else
		{
			//不是查询模式,取当前中心点
			 centerPoint =owner.mMapView.getCenter();
		}
		//预警模式下将预警船的Mmsi加入mmsi串
		if(owner.isWarningActive)
		{
			// Unlike the search MMSI, a warning MMSI already present is left where it is.
			if(LoginActivity.getShipDataMMSIs.length()>0)
			{
				if(LoginActivity.getShipDataMMSIs.indexOf(owner.warningShipMmsi)==-1)
				{
					LoginActivity.getShipDataMMSIs=owner.warningShipMmsi+","+LoginActivity.getShipDataMMSIs;
				}
			}
			else
			{
				LoginActivity.getShipDataMMSIs=owner.warningShipMmsi;
			}
		}
		
		try
		{				
			// Looper.prepare throws if this thread already has a Looper; startShipInfoTimer gives
			// every task a new Timer and thus a new thread.
			Looper.prepare();
			//获取查询结果,最多尝试10次
			String result="";
			// Up to ten attempts one second apart; each empty or anyType reply uses one attempt.
			int retry=10;

			while(retry>0)
			{	
				// Only reached with an empty result, since a non-empty one breaks the loop. The
				// tenth attempt falls back to an area query around centerPoint and leaves search
				// mode, so the next fetch queries normally.
				if(retry==1&&(result==""||result.length()==0||result.indexOf("anyType")!=-1))
				{
					//最后一次按照中心点获取周围船信息
					result=GPSShipDataParser.GetLastCBShipGPSDataByLonLat(LoginActivity.getShipDataMMSIs,centerPoint.getX(),centerPoint.getY(),owner.searchRadius,1);
					if(owner.isSearchMode)
					{
						owner.isSearchMode=false;
					}
				}
				else
				{
					//mmsi串为空时,按默认位置或中心点获取船信息
					if(LoginActivity.getShipDataMMSIs.length()<=0)
					{
						// With useDefaultLocation false the area query is centred on
						// DEFAULT_LON/DEFAULT_LAT, otherwise on the map centre; the non-search
						// branch below follows the same rule.
						if(!owner.useDefaultLocation) 
						{	
							result=GPSShipDataParser.GetLastCBShipGPSDataByLonLat(LoginActivity.getShipDataMMSIs,owner.DEFAULT_LON,owner.DEFAULT_LAT,owner.searchRadius,1);
						}
						else
						{
							result=GPSShipDataParser.GetLastCBShipGPSDataByLonLat(LoginActivity.getShipDataMMSIs,centerPoint.getX(),centerPoint.getY(),owner.searchRadius,1);
						}
					}
					else
					{
						if(owner.isSearchMode) 
						{
							result=GPSShipDataParser.GetLastCBShipGPSData(LoginActivity.getShipDataMMSIs,owner.searchRadius,1);
						}
						else 
						{		
							if(!owner.useDefaultLocation)
							{
								String result1=GPSShipDataParser.GetLastCBShipGPSData(LoginActivity.getShipDataMMSIs,owner.searchRadius,1);
								
								// The MMSI query may return null, so it is mapped to an empty
								// string before trimming.
								if(result1==null)
									result="";
								else
									result=result1.trim();
							    
								//获取失败时按默认位置重新获取船只数据						
								if(result.length()<=0||result.indexOf("anyType")!=-1||result.indexOf("调用WebService失败")!=-1)
								{
									// An empty, anyType or WebService-failure reply to the MMSI
									// query is replaced, within the same attempt, by an area query
									// at the default location.
									result=GPSShipDataParser.GetLastCBShipGPSDataByLonLat(LoginActivity.getShipDataMMSIs,owner.DEFAULT_LON,owner.DEFAULT_LAT,owner.searchRadius,1);
								}						
							}
							else
							{
								result=GPSShipDataParser.GetLastCBShipGPSDataByLonLat(LoginActivity.getShipDataMMSIs,centerPoint.getX(),centerPoint.getY(),owner.searchRadius,1);
							}
						}
					}
				}
				
				// Locks the view on the searched ship once it is also the selected one and a
				// search is running; this is rechecked on every attempt.
				if(owner.searchshipmmsi.equals(owner.selectedMmsi)&&owner.isSearchingShip)						
				{
					owner.isShipLocked=true;
				}
				//每次获取后记录当前中心点
				owner.lastCenterPoint=owner.mMapView.getCenter();
				//判断船舶数据是不是空数据
				if(result==null)result="";
				result=result.trim();
				
				// A reply containing anyType counts as empty.
				if(result==""||result.length()==0||result.indexOf("anyType")!=-1)
				{
					//循环时减一为0时,循环判断条件不成立
					retry--;
					
					// After the tenth empty reply retry is 0, so message 3 is sent and the loop
					// condition ends the loop.
					if(retry<=0)
					{
						//发送到handler处理
						owner.shipListHandler.sendEmptyMessage(3);
					}
					else
					{
						Thread.sleep(1000);
						continue;
					}
				}
				else
				{
					// The failure text is checked only after the empty test, so a reply containing
					// both anyType and the failure text is retried as empty.
					if(result.indexOf("调用WebService失败")!=-1) 
					{
						owner.shipListHandler.sendEmptyMessage(2);
					}
					else
					{
						// lastShipData is written before message 1 is sent, so the handler can
						// read the new data.
						owner.lastShipData=result;	
						owner.shipListHandler.sendEmptyMessage(1);						  
					}
					break;
				}
			}
			
		}
		catch(Exception ex)
		{
			//发送到handler处理
			owner.shipListHandler.sendEmptyMessage(3);
		}
		finally
		{
			//退出本线程的Looper
			Looper.myLooper().quit();
			Looper.loop();
		}	
	}
}
