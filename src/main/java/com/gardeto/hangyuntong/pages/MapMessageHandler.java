/*
 * Dispatches numbered messages (msg.what) that update a MapActivity whose fields it reads and
 * writes directly. Message 1 parses the latest ship data, picks which ship to follow, recentres
 * the map and starts a drawing thread. Messages 2 and 3 handle the other refresh outcomes, and 4
 * locks a searched ship and starts a voyage warning. Message 6 logs out a session that is logged
 * in elsewhere, 8 reports a map error, and 9 fills the search result list. Messages 10 and 11
 * apply add and remove replies to the static ship lists in LoginActivity, and messages 1 (unless
 * already refreshing), 2 and 3 schedule the next refresh through callStartShipInfoTimer.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.ListPopAdapter;
import com.gardeto.hangyuntong.gpsdata.GPSShipData;
import com.gardeto.hangyuntong.gpsdata.GPSShipDataParser;
import com.gardeto.hangyuntong.utils.AbMenuItem;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;
import java.util.List;

 class MapMessageHandler extends Handler {
    	/**
    	 * Every branch reads and writes this activity's fields, and SearchResultItemClickListener
    	 * reaches the activity through it.
    	 */
    	final MapActivity activity;

    	MapMessageHandler(MapActivity host)  {
			this.activity = host;
		}
    	
		/*
		 * Display "map server unavailable" error.
		 */
		private void showMapError() {
			// Any exception from the dialog or toast, for example from a null loadingDialog, is
			// swallowed so that reporting the error cannot crash the handler.
			try {
				activity.loadingDialog.dismiss();
	 			Utils.showToast(activity.getApplicationContext(), "地图服务无法访问");
			} catch (Exception e) {
			}
		}

		/*
		 * Handle UI messages.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the activity is flagged as exiting, every message is dropped, including ones
			// that would reschedule the refresh timer.
			if (activity.isexit) {
				return;
			}
			// Online state is recomputed from data freshness before any message is dispatched.
			activity.isOnLine = activity.isGpsDataFresh();
			if (msg.what == 1) {
				if (activity.loadingDialog != null
						&& activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}
				
				// Returning here also skips the timer call and the reset of isRefreshing at the
				// end of this branch.
				if (activity.isRefreshing) {
					//last instance of ship data scheduling is still running
					return;
				}
				// The flag is cleared again after the try block even when parsing throws, because
				// the catch swallows every exception.
				activity.isRefreshing = true;
				try {
					// The parser works on a static input string, so shipListStr must be assigned
					// before parseGPSShipData runs.
					GPSShipDataParser.shipListStr = activity.lastShipData;					
					GPSShipDataParser.parseGPSShipData();

					// Locate priority is the warning ship first, then the locked search ship, and
					// otherwise an empty key.
					String locateShipMMSI = "";
					// if warning ship mode is on, locate warning ship.
					if (activity.isWarningActive) {
						locateShipMMSI = activity.warningShipMmsi;
					} else if (activity.isShipLocked) { 
						// ship lock is on, locate sough ship only.
						locateShipMMSI = 	activity.searchshipmmsi;
					}
				
					// find current sough ship by ship id locate only it.
					GPSShipData gpslcoatedShip = GPSShipDataParser
							.getFirstShipData(locateShipMMSI);
					if (gpslcoatedShip != null) {
						// If a non-empty key is not contained in the returned ship's device ID,
						// the previous-position history is dropped and that ship is still taken as
						// current.
						if ( (!"".equals(locateShipMMSI) )&&(gpslcoatedShip.getDeviceID().indexOf(locateShipMMSI)==-1)) {
							// use Unknow ship as current when can not get data for ship search.
							activity.LastmyGPSdata = null;
							activity.myGPSdata = gpslcoatedShip;
	
						} else {
							// push last located ship as first ship is context changed.
							if (activity.myGPSdata != null
									&& !activity.myGPSdata.getDeviceID().equals(
											gpslcoatedShip.getDeviceID())) {
								activity.LastmyGPSdata = null;
							} else {								
								activity.LastmyGPSdata = activity.myGPSdata;
							}
							activity.myGPSdata = gpslcoatedShip;
						}
					}
					
					// While a ship is locked, this looks up the search MMSI even if a warning ship
					// was used above.
					GPSShipData  myShipDevice = GPSShipDataParser
					.getFirstShipData(activity.isShipLocked ? activity.searchshipmmsi : locateShipMMSI);
					if (myShipDevice != null) {
						// refresh my ship position and map location unless the current map position is kept.
						if (activity.isShipLocked || activity.useDefaultLocation != true) {
							activity.myShipLon = myShipDevice.getLongitude();
							activity.myShipLat = myShipDevice.getLatitude();
							activity.centerMapLocation(activity.myShipLon,
									activity.myShipLat);
							// isScalePending makes the default zoom a one-shot that is applied
							// with the next centring.
							if(activity.isScalePending)
							{
								activity.mMapView.setScale(activity.defaultScale);
								activity.isScalePending = false;
							}
						}
					} else {
						// use default location if user's ship data does not exists.
						if (activity.useDefaultLocation != true) {
							// The map falls back to the default coordinates only until the first
							// centring has happened.
							activity.centerMapLocation(activity.DEFAULT_LON,
								activity.DEFAULT_LAT);
						}
					}
					
					// A locked search ends here; the toast appears only when the parsed data has
					// no entry for the searched MMSI and name.
					if (activity.isSearchingShip && activity.isShipLocked) {
						// only when searching
						activity.removeSearchShip();
						if ( activity.searchshipmmsi
								.length() > 0
								&& !GPSShipDataParser.isExitShipDate(
										activity.searchshipmmsi, activity.searchshipname)) {
							// search for ship, but return no data.
							Utils.showToast(activity, "未查询到船舶数据.");
						}
					}
					
					// After the first pass, later refreshes recentre only while a ship is locked.
					if (activity.useDefaultLocation != true) {
						activity.useDefaultLocation = true;
					}
					(new MapActivity$DrawShipListThread(activity)).start();					
				} catch (Exception ex) {

				}
				// This line is reached even after an exception, so the 30 s refresh cycle keeps
				// going.
				MapActivity.callStartShipInfoTimer(activity, 30000L); // 30s
				activity.isRefreshing = false;
			} else if (msg.what == 2) {
				// center to default location if not located yet.
				if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}

				// A pending locked search outside warning mode ends with a "no ship data" toast.
				if (activity.isSearchingShip && activity.isShipLocked && !activity.isWarningActive) {
					activity.removeSearchShip();
					Utils.showToast(activity, "未查询到船舶数据.");
				}
				// Schedules the next query in 30 s before the one-time default centring.
				MapActivity.callStartShipInfoTimer(activity, 30000L);
				if (activity.useDefaultLocation != true) {
					activity.centerMapLocation(activity.DEFAULT_LON,
							activity.DEFAULT_LAT);
					activity.useDefaultLocation = true;
				}
			} else if (msg.what == 3) {
				// center to default location if not located yet.
				if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
					activity.loadingDialog.dismiss();
				}

				if (activity.isSearchingShip && activity.isShipLocked && !activity.isWarningActive) {
					activity.removeSearchShip();
					Utils.showToast(activity, "未查询到船舶数据.");
				}

				// On the first such message the map centres on the default spot, drops the ship
				// lock and retries after 500 ms; later ones wait 30 s.
				if (activity.useDefaultLocation != true) {
					activity.centerMapLocation(activity.DEFAULT_LON,
							activity.DEFAULT_LAT);
					activity.useDefaultLocation = true;
					if (activity.isShipLocked == true) {
						activity.isShipLocked = false;
					}
					// next query shortly.
					MapActivity.callStartShipInfoTimer(activity, 500L);
				} else {
					// next query after 30s.
					MapActivity.callStartShipInfoTimer(activity, 30000L);
				}
			} else if (msg.what == 4) {
				// Runs only when a search MMSI exists; offline ships get a toast instead of the
				// warning.
				if (activity.searchshipmmsi.length() > 0) // 搜索船
				{
					if (activity. drawGraphic
							.getShipOnLineState(activity.searchshipmmsi)) {
						if (activity. drawGraphic
								.LockShip(activity.searchshipmmsi)) {
							// LockShip must succeed before the ship becomes current and selected.
							activity.myGPSdata = activity. drawGraphic
									.getShipData(activity.searchshipmmsi);
							activity.selectedMmsi = activity.searchshipmmsi;
							// Centres on the stored myShipLon and myShipLat fields, which this
							// branch does not update from the new ship data.
							activity.centerMapLocation(activity.myShipLon,
									activity.myShipLat);
							// The pending flag is set and consumed at once, so the default zoom is
							// applied immediately.
							activity.isScalePending = true;
							if(activity.isScalePending)
							{
								activity.mMapView.setScale(activity.defaultScale);
								activity.isScalePending = false;
							}
						}
						// The voice warning starts for any online search ship, even if LockShip
						// returned false.
						activity.startVoyageWarning(activity.searchshipmmsi);
					} else {
						Utils.showToast(activity, "离线船舶无法语音预警.");
					}
				}
			} else if (msg.what == 5) {
				// no operation now
			} else if (msg.what == 6) {
				// When the account is logged in elsewhere, the login check timer is stopped first,
				// then the user is logged out and returned to the login page.
				if (activity.checkLoginTimer != null) {
					activity.checkLoginTimer.cancel();
				}
				Utils.showToast(activity.getApplicationContext(), "账号已经在其它地方登录.");
				Utils.logout(activity, Utils.serverIP, "", true);
				activity.goLoginPage();
			} else if (msg.what == 8) {
				showMapError();
			} else if (msg.what == 9) { // update fleets menu
				// Dismiss failures are ignored so that the search reply is still processed.
				try {
					if (activity.loadingDialog != null || activity.loadingDialog.isShowing()) {
						activity.loadingDialog.dismiss();
					}
				} catch (Exception ex) {

				}
				// The reply is name,mmsi pairs joined by colons; for example "A,111:B,222" gives
				// menu items "A(111)" and "B(222)", names [A, B] and MMSIs [111, 222].
				String shipNameAndMMSI = activity.shipSearchReply;
				String resultMessage;
				boolean dataError = false;
				// An empty reply, one containing "anyType", or one carrying the WebService failure
				// text counts as a failed query.
				if (!"".equals(shipNameAndMMSI)
						&& shipNameAndMMSI.indexOf("anyType") == -1
						&& shipNameAndMMSI.indexOf("调用WebService失败") == -1) {
					String[] shipdetail = shipNameAndMMSI.split(":");
					if (shipdetail.length > 0) {
						// The arrays are sized to every colon-separated entry; entries lacking a
						// comma add no menu item and leave their slot null.
						activity.searchShipNames = new String[shipdetail.length];
						activity.searchShipMmsis = new String[shipdetail.length];
						List<AbMenuItem> mList = new ArrayList<AbMenuItem>();
						for (int i = 0; i < shipdetail.length; i++) {
							String[] nameAndMMSI = shipdetail[i].split(",");
							if (nameAndMMSI.length > 1) {
								mList.add(new AbMenuItem(nameAndMMSI[0] + "("
										+ nameAndMMSI[1] + ")"));
								activity.searchShipNames[i] = nameAndMMSI[0];
								activity.searchShipMmsis[i] = nameAndMMSI[1];
							}
						}
						if (activity.searchShipMmsis != null) {
							activity.shipListView.setVisibility(View.VISIBLE);
							ListPopAdapter listadapter = new ListPopAdapter(
									activity, mList, R.layout.contactcheck);
							activity.shipListView.setAdapter(listadapter);

							// The item listener gets this handler so it can reach the activity and
							// the arrays just filled.
							activity.shipListView.setOnItemClickListener(new SearchResultItemClickListener(this));
							activity.shipListView
									.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
							// Single choice mode with the first row checked preselects the top
							// result.
							activity.shipListView.setItemChecked(0, true);
							resultMessage = "";
						} else {
							resultMessage = "";
							dataError = true;
						}
					} else {
						resultMessage = "";
					}
				} else {
					resultMessage = "查询船舶数据失败.";
					dataError = true;
				}
				// A data error replaces any message with a "ship not found" toast and hides the
				// list.
				if (dataError) {
					resultMessage = "未找到您查询的船舶.";
					activity.shipListView.setVisibility(View.GONE);
				}
				// An empty message means success, so no toast is shown.
				if (resultMessage.length() > 0) {
					Utils.showToast(activity, resultMessage);
				}
			} else if (msg.what == 10) {
				// Applies an add-ship reply; the inputs are cleared afterwards whatever the
				// outcome.
				if (activity.returnMessage.length() > 0) {
					if (activity.returnMessage.indexOf("添加成功") != -1
							&& activity.myLookShipName.length() > 0) {
						// New ships go to index 0 of the MMSI, name and CBBH lists so the three
						// stay aligned; for example, adding 333 to "111,222" makes "333,111,222".
						LoginActivity.myShipsMMSIAr.add(0, activity.myLookShipMMSI);
						if (activity.myLookShipMMSI.length() > 0) {
							if (LoginActivity.myShipsMMSI.length() > 0) {
								LoginActivity.myShipsMMSI = activity.myLookShipMMSI
										+ "," + LoginActivity.myShipsMMSI;
							} else {
								LoginActivity.myShipsMMSI = activity.myLookShipMMSI;
							}
							LoginActivity.getShipDataMMSIs = LoginActivity.myShipsMMSI;
						}
						LoginActivity.myShipsNameAr.add(0, activity.myLookShipName);
						activity.showMyShipList();
						// A reply of exactly two comma parts supplies the CBBH value from its
						// second part; otherwise an empty string is stored.
						String[] shipid = activity.returnMessage.split(",");
						String shipcursor = "";
						if (shipid.length == 2) {
							shipcursor = shipid[1];
						}
						LoginActivity.myShipsCBBHAr.add(0, shipcursor);
						Utils.showToast(activity, "添加成功.");

					} else if (activity.returnMessage.indexOf("船舶不存在") != -1) {
						// A "ship does not exist" reply is mapped to a wrong-registration-number
						// toast; any other reply is shown as it is.
						Utils.showToast(activity, "船舶登记号不正确.");
					} else {
						Utils.showToast(activity, activity.returnMessage);
					}
				}
				activity.returnMessage = "";
				activity.myLookShipMMSI = "";
				activity.myLookShipName = "";
			} else if (msg.what == 11) {
				// Applies a delete reply: a positive integer means success, and anything else,
				// including non-numeric text caught below, shows "delete failed".
				if (activity.returnMessage.length() > 0) {
					try {
						if (Integer.parseInt(activity.returnMessage) > 0) {
							if (LoginActivity.myShipsMMSIAr != null
									&& LoginActivity.myShipsMMSIAr.size() > 0) {
								for (int ms = 0; ms < LoginActivity.myShipsMMSIAr
										.size(); ms++) {
									// The first entry whose MMSI contains myLookShipMMSI is
									// removed from all three lists at the same index, which keeps
									// them aligned.
									if (LoginActivity.myShipsMMSIAr.get(ms)
											.indexOf(activity.myLookShipMMSI) != -1) {
										LoginActivity.myShipsMMSIAr.remove(ms);
										LoginActivity.myShipsNameAr.remove(ms);
										LoginActivity.myShipsCBBHAr.remove(ms);
										// Removes the MMSI from the comma list and then collapses
										// ",,": from "111,222,333", removing 222 gives "111,333";
										// removing 333 leaves "111,222," and removing 111 leaves
										// ",222,333", both fixed by the trims below.
										LoginActivity.myShipsMMSI = LoginActivity.myShipsMMSI
												.replace(activity.myLookShipMMSI,
														"");
										LoginActivity.myShipsMMSI = LoginActivity.myShipsMMSI
												.replace(",,", ",");
										if (LoginActivity.myShipsMMSI.length() > 0
												&& ",".equals(LoginActivity.myShipsMMSI
														.substring(
																LoginActivity.myShipsMMSI
																		.length() - 1,
																LoginActivity.myShipsMMSI
																		.length()))) {
											LoginActivity.myShipsMMSI = LoginActivity.myShipsMMSI
													.substring(
															0,
															LoginActivity.myShipsMMSI
																	.length() - 1);
										}
										if (LoginActivity.myShipsMMSI.startsWith(",")) {
											LoginActivity.myShipsMMSI = LoginActivity.myShipsMMSI
													.substring(1);
										}
										LoginActivity.getShipDataMMSIs = LoginActivity.myShipsMMSI;
										activity.myLookShipMMSI = "";
										activity.myLookShipName = "";
										// Stops after one match, since a removal shifts the later
										// indexes.
										break;
									}
								}
							}
							// Success is reported whenever the count is positive, even if no list
							// entry matched.
							Utils.showToast(activity, "删除成功.");
							activity.showMyShipList();
						} else {
							activity.returnMessage = "";
							Utils.showToast(activity, "删除失败.");
						}
					} catch (Exception ex) {
						activity.returnMessage = "";
						Utils.showToast(activity, "删除失败.");
					}
				} else {
					activity.returnMessage = "";
					Utils.showToast(activity, "删除失败.");
				}
			}
		}
	}
