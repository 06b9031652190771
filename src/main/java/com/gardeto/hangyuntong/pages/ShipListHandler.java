/*
 * Dispatches results posted by the map screen's background work, keyed by message number, and acts
 * on the activity's fields directly. Message 1 parses the latest GPS text, updates the current and
 * previous fixes, recentres the map, starts a drawing thread and re-arms the 30 s refresh.
 * Messages 2 and 3 handle missing data. Message 4 locks a searched ship and starts voice warning.
 * Messages 6 and 8 return the user to the login page, message 7 explains how to get Chinese
 * speech, and message 9 fills the search result list. Messages 10 and 11 apply add and delete
 * replies to the parallel ship lists kept on the login screen.
 */
package com.gardeto.hangyuntong.pages;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.gpsdata.GPSShipData;
import com.gardeto.hangyuntong.gpsdata.GPSShipDataParser;
import com.gardeto.hangyuntong.utils.AbMenuItem;
import com.gardeto.hangyuntong.adapter.ListPopAdapter;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description:  刷新船舶图层句柄
 */
class ShipListHandler extends Handler {
	final MapActivity activity;
	ShipListHandler(MapActivity mapAct){
		activity=mapAct;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Once the screen is exiting no message is processed, so the refresh timer is not re-armed
		// either.
		if (activity.isexit){
			return;
		}
		// Online state is recomputed on every message before any branch runs.
		activity.isOnLine=activity.isGpsDataFresh();
		
		if (msg.what == 1) {
			if (activity.loadingDialog!=null&&activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			// The isRefreshing flag skips a second message 1 that arrives while one is still being
			// handled.
			if (!activity.isRefreshing) {
				activity.isRefreshing = true;
				try {
					// The parser works on static state, so the raw text is handed over before
					// parsing.
					GPSShipDataParser.shipListStr = activity.lastShipData;
					GPSShipDataParser.parseGPSShipData();
					// Warning mode takes priority over search mode. When neither is active, an
					// empty MMSI is passed to the parser.
					String targetMmsi = "";
					if (activity.isWarningActive) {//单条船
						targetMmsi = activity.warningShipMmsi;
					} else if (activity.isSearchMode) {
						targetMmsi = activity.searchshipmmsi;
					}

					GPSShipData lastGps = GPSShipDataParser.getFirstShipData(targetMmsi);
					if (lastGps!=null) {
						//查询到单条数据
						if ("".equals(targetMmsi)==false&&lastGps.getDeviceID().indexOf(targetMmsi)==-1) {
							activity.LastmyGPSdata=null;
							activity.myGPSdata=lastGps;
						}else {
							
							// Otherwise the previous fix moves to the old current record only when
							// the stored previous fix is empty or lies at a different position.
							// For example, two identical longitude/latitude pairs keep the older
							// point.
							if (activity.LastmyGPSdata==null) {
								activity.LastmyGPSdata=activity.myGPSdata;
							} else if (activity.myGPSdata.getLongitude()!=activity.LastmyGPSdata.getLongitude()||activity.myGPSdata.getLatitude()!=activity.LastmyGPSdata.getLatitude()) {
								activity.LastmyGPSdata=activity.myGPSdata;
							}
							// A change of device between the old and the new record clears the
							// previous fix, so fixes from two different ships are never paired.
							if (activity.myGPSdata!=null&&!activity.myGPSdata.getDeviceID().equals(lastGps.getDeviceID())) {
								activity.LastmyGPSdata=null;
							}
							
							activity.myGPSdata=lastGps;
						}
					}
					
					// In search mode the map always follows the searched ship, even when a warning
					// is active.
					String shownMmsi = activity.isSearchMode ? activity.searchshipmmsi : targetMmsi;
					GPSShipData firstShipData = GPSShipDataParser.getFirstShipData(shownMmsi);
					if (firstShipData != null) {
						// 搜索模式下,或尚未定位过时,要定位一下
						if (activity. isSearchMode||!activity.useDefaultLocation) {
							activity.myShipLon = firstShipData.getLongitude();
							activity.myShipLat = firstShipData.getLatitude();
							activity.centerMapLocation(activity.myShipLon, activity.myShipLat);
							// A pending zoom is applied once and then cleared.
							if (activity.isScalePending) {
								activity.mMapView.setScale(activity.defaultScale);
								activity.isScalePending=false;
							}
						}
					} else {
						// With no ship data and no centring done yet, the map falls back to the
						// fixed default coordinates.
						if (!activity.useDefaultLocation)
							activity.centerMapLocation(activity.DEFAULT_LON, activity.DEFAULT_LAT);
					}
					// The search marker is removed. The toast appears only when a searched MMSI is
					// set and the parser has no matching ship.
					if (activity.isShipLocked&&activity.isSearchingShip) {
						activity.removeSearchShip();
						if (activity.searchshipmmsi.length()>0&&!GPSShipDataParser.isExitShipDate(activity.searchshipmmsi,activity.searchshipname)) {
							Utils.showToast(activity, "未查询到船舶数据.");
						}
					}
					
					if (!activity.useDefaultLocation) {
						activity.useDefaultLocation = true;
					}
					// Drawing runs on its own thread, and the handler does not wait for it.
					MapActivity$DrawShipListThread dt = new MapActivity$DrawShipListThread(activity);
					dt.start();
				} catch (Exception e) {

				}

				// 30秒后再次刷新船舶图标
				MapActivity.callStartShipInfoTimer(activity, 30000);
				// The flag is cleared only after the 30 s refresh has been scheduled, whether or
				// not parsing above threw.
				activity.isRefreshing = false;
			}
		}
		else if (msg.what == 2) {
			// Message 2 closes the loading dialog and drops a locked search that is not in warning
			// mode. It keeps polling every 30 s and centres on the default location only once.
			if (activity.loadingDialog!=null&&activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			
			if (activity. isShipLocked&&activity.isSearchingShip&&!activity. isWarningActive) {
				activity.removeSearchShip();
				Utils.showToast(activity, "未查询到船舶数据.");
			}
			
			// 30秒后再次刷新船舶图标
			MapActivity.callStartShipInfoTimer(activity, 30000);
			if (!activity.useDefaultLocation) {
				activity.centerMapLocation(activity.DEFAULT_LON, activity.DEFAULT_LAT);
				activity.useDefaultLocation=true;
			}
		}
		else if (msg.what == 3) {
			// Message 3 does the same clean-up as message 2. On the first centring, however, it
			// also turns off search mode and schedules the next query after 500 ms instead of 30
			// s.
			if (activity.loadingDialog!=null&&activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			
			if (activity. isShipLocked&&activity.isSearchingShip&&!activity. isWarningActive) {
				activity.removeSearchShip();
				Utils.showToast(activity, "未查询到船舶数据.");
			}
			
			
			if (!activity.useDefaultLocation) {
				activity.centerMapLocation(activity.DEFAULT_LON, activity.DEFAULT_LAT);
				
				activity.useDefaultLocation = true;
				
				if (activity. isSearchMode) {
					activity.isSearchMode = false;
				}
				
				// 定位后500毫秒，查询一次船舶数据
				MapActivity.callStartShipInfoTimer(activity, 500);
			} else {
				// 30秒后再次刷新船舶图标
				MapActivity.callStartShipInfoTimer(activity, 30000);
			}
			

		}
		
		else if (msg.what==4) {
			// Message 4: only an online searched ship is locked and warned about; an offline one
			// only gets a toast.
			if (activity.searchshipmmsi.length()>0) {
				if (activity.drawGraphic.getShipOnLineState(activity.searchshipmmsi)) {
					if (activity.drawGraphic.LockShip(activity.searchshipmmsi)) {
						activity.myGPSdata=activity.drawGraphic.getShipData(activity.searchshipmmsi);
						activity.selectedMmsi=activity.searchshipmmsi;
						activity.centerMapLocation(activity.myShipLon,activity. myShipLat);
						activity.isScalePending=true;
						if (activity.isScalePending) {
							activity.mMapView.setScale(activity.defaultScale);
							activity.isScalePending=false;
						}
						
					}
					// Voice warning starts for an online ship even if locking it failed.
					activity.startVoyageWarning(activity.searchshipmmsi);
				}else {
					Utils.showToast(activity, "离线船舶无法语音预警.");
				}
			}
		}else if (msg.what==5) {
		}
		else if (msg.what==6) {
			// Message 6: the account was signed in elsewhere, so polling stops, the session is
			// logged out and the login page opens.
			if (activity.shipInfoTimer!=null) {
				activity.shipInfoTimer.cancel();
			}
			Utils.showToast(activity.getApplicationContext(), "账号已经在其它地方登录.");
			Utils.logout(activity, Utils.serverIP, "", true);
			activity.goLoginPage();
		}
		else if (msg.what==7) {
			// Message 7 splits this text on semicolons, and each part becomes one row of the
			// dialog list. Tapping a row only closes the dialog.
			String str="您的手机不支持中文语音,无法进行语音预警;"+
			"设置中文语音方法:;"+
			"1.点击下载讯飞发音引擎并安装;2.进入[设置]--[语言和输入法]--[文字转语言(TTS)输入];3.[首选引擎]选择[讯飞语言合成];";
			String[] ssar=str.split(";");
			AlertDialog dialog = new AlertDialog.Builder(activity)  // 创建构造器
			.setTitle("语音预警提示")
			.setItems(ssar, new VoiceAlertDismissListener(this)) 
			.setPositiveButton("下载讯飞发音引擎", new DownloadVoiceEngineListener(this))  
			.setNegativeButton("关闭", new VoiceAlertCancelListener(this))  
			.create();  
			
			dialog.show();  
		}
		else if (msg.what==8) {
			try {
				// Message 8 comes from the map service probe. If the dismiss call throws, the
				// catch also skips the toast and the return to login.
				activity.loadingDialog.dismiss();
				Utils.showToast(activity.getApplicationContext(), "网络不通.");
				activity.goLoginPage();
				
			} catch (Exception e) {
			}
		}else if (msg.what==9) {
			
			try {
				if (activity.loadingDialog!=null||activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
			} catch (Exception e) {
			}
			boolean isshow=false;
			// Message 9: the reply is a colon-separated list of name,mmsi pairs. For example,
			// "A,111:B,222" gives the rows A(111) and B(222).
			String searchText=activity.shipSearchReply;
			// An empty reply or one containing either service-error marker counts as a failed
			// query.
			if ("".equals(searchText)||searchText.indexOf("anyType")!=-1||searchText.indexOf("调用WebService失败")!=-1) {
				searchText="查询船舶数据失败.";
				isshow=true;
			}else {
				String[] entries=searchText.split(":");
				searchText="";
				if (entries.length>0) {
					// VoiceSearchItemClickListener reads these two arrays using the tapped row
					// position.
					activity.searchShipNames=new String[entries.length];
					activity.searchShipMmsis=new String[entries.length];
					List<AbMenuItem> mList= new ArrayList<AbMenuItem>();		
					for (int i = 0; i < entries.length; i++) {
						String[] nameAndMmsi=entries[i].split(",");
						if (nameAndMmsi.length>1) {
							mList.add(new AbMenuItem(nameAndMmsi[0]+"("+nameAndMmsi[1]+")"));  
							activity.searchShipNames[i]=nameAndMmsi[0];
							activity.searchShipMmsis[i]=nameAndMmsi[1];		
						}
					}
					if (mList.size()>0) {
						activity.shipListView.setVisibility(View.VISIBLE);
						ListPopAdapter listPopAdapter = new ListPopAdapter(activity, mList, R.layout.list_item);
						activity.shipListView.setAdapter(listPopAdapter);
						activity.shipListView.setOnItemClickListener(new VoiceSearchItemClickListener(this));       
						activity.shipListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
						// The first row starts out checked.
						activity.shipListView.setItemChecked(0, true);
					}else {
						isshow=true;	
					}
				}
			}
			
			// isshow replaces any message with the not-found notice and hides the list. A
			// successful fill leaves searchText empty, so no toast is shown.
			if (isshow) {
				searchText="未找到您查询的船舶.";
				activity.shipListView.setVisibility(View.GONE);
			}
			
			if (searchText.length()>0) {
				Utils.showToast(activity, searchText);
			}
		}else if (msg.what==10) {
			// Message 10 handles an add-ship reply. A reply containing the success marker inserts
			// the ship at the front of all three lists on the login screen.
			if (activity.returnMessage.length()>0) {
				if (activity.returnMessage.indexOf("添加成功")!=-1&&activity.myLookShipName.length()>0) {
					LoginActivity.myShipsMMSIAr.add(0,activity.myLookShipMMSI);
					
					if (activity.myLookShipMMSI.length()>0) {
						// The new MMSI is prepended to the comma-separated string, so "222"
						// becomes "111,222", and getShipDataMMSIs mirrors the result.
						if (LoginActivity.myShipsMMSI.length()>0) {
							LoginActivity.myShipsMMSI=activity.myLookShipMMSI+","+LoginActivity.myShipsMMSI;
						}else {
							LoginActivity.myShipsMMSI=activity.myLookShipMMSI;
						}
						
						LoginActivity.getShipDataMMSIs=LoginActivity.myShipsMMSI;
					}
			        
					LoginActivity.myShipsNameAr.add(0,activity.myLookShipName);
					// 添加成功时应答为"添加成功,<船舶编号>"
					String[] shipid=activity.returnMessage.split(",");
					// A reply with exactly two comma parts yields the ship number; any other reply
					// stores an empty one, so the three lists stay the same length.
					LoginActivity.myShipsCBBHAr.add(0,shipid.length==2?shipid[1]:"");
					activity.showMyShipList();
					Utils.showToast(activity, "添加成功.");
				}else if (activity.returnMessage.indexOf("船舶不存在")!=-1) {
					Utils.showToast(activity, "船舶登记号不正确.");
				}else {
					Utils.showToast(activity, activity.returnMessage);
				}
			}
			
			// The selection and the reply are cleared after every outcome of message 10.
			activity.returnMessage="";
			activity.myLookShipMMSI="";
			activity.myLookShipName="";
		}else if (msg.what==11) {
			// Message 11 interprets the delete reply. A positive integer means success; a
			// non-numeric reply throws, and the catch sends it to the failure toast.
			if (activity.returnMessage.length()>0) {
				try {
					if (Integer.parseInt(activity.returnMessage)>0) {
						if (LoginActivity.myShipsMMSIAr!=null&&LoginActivity.myShipsMMSIAr.size()>0) {
							for (int i = 0; i < LoginActivity.myShipsMMSIAr.size(); i++) {
								// Matching is by substring, and only the first match is removed
								// from all three parallel lists.
								if (LoginActivity.myShipsMMSIAr.get(i).indexOf(activity.myLookShipMMSI)!=-1) {
									LoginActivity.myShipsMMSIAr.remove(i);
									LoginActivity.myShipsNameAr.remove(i);
									LoginActivity.myShipsCBBHAr.remove(i);
									// Wrapping the string in commas lets replace remove the MMSI
									// at any position. For example, "111,222,333" minus 222
									// becomes ",111,333," and then "111,333,", and the trailing
									// comma is trimmed next.
									LoginActivity.myShipsMMSI=(","+LoginActivity.myShipsMMSI+",").replace(","+activity.myLookShipMMSI+",", ",").substring(1);
									if (LoginActivity.myShipsMMSI.length()>0&&",".equals(LoginActivity.myShipsMMSI.substring(LoginActivity.myShipsMMSI.length()-1, LoginActivity.myShipsMMSI.length()))) {
										LoginActivity.myShipsMMSI=LoginActivity.myShipsMMSI.substring(0, LoginActivity.myShipsMMSI.length()-1);
									}
		
									LoginActivity.getShipDataMMSIs=LoginActivity.myShipsMMSI;
									activity.myLookShipMMSI="";
									activity.myLookShipName="";
									break;
								}
							}
						}
						
						// On success the list is redrawn even if no entry matched, and the method
						// returns before the reply is reset.
						Utils.showToast(activity, "删除成功.");
						activity.showMyShipList();
						return;
					}
				} catch (Exception e) {
				}
			}
			activity.returnMessage="";
			Utils.showToast(activity, "删除失败.");
		}
	}
};
