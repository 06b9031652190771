/*
 * Draws ships from GPS data onto three lazily created graphics layers of a MapActivity: ship
 * icons, name labels and track segments. DrawShipList prunes stale entries with
 * removeExpiredShips, then walks the parser's current ship array and calls drawShip for each ship,
 * which replaces that ship's icon and label and records the new graphic id. Shared state is a
 * two-way index: shipDataArray maps graphic id to ship data, and shipGraphicIds maps device id
 * back to graphic id, with further maps holding name, marker and line ids. The public flags
 * coordinate a running DrawShipList with the selection methods, and isexit, set by onClose, stops
 * further drawing.
 */
package com.gardeto.hangyuntong.map;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.TextSymbol;
import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.gpsdata.GPSShipData;
import com.gardeto.hangyuntong.gpsdata.GPSShipDataParser;
import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.pages.MapActivity;
import com.gardeto.hangyuntong.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DrawGraphic {
	private GraphicsLayer shipLayer;
	private GraphicsLayer nameLayer;
	private GraphicsLayer pathLayer;
	private Bitmap shipIconNormal;
	private Bitmap shipIconOther;
	private Bitmap shipIconSelected;
	private Bitmap shipIconStale;
	/**
	 * Holds the fleet button label chosen by the last ShowShipInfoDialog call.
	 */
	String fleetButtonText;
	// 当前被选中的船
	public String Selectmmsi = "";
	/**
	 * Set by DrawSelectShip so the ship that lost selection can be redrawn and have its track
	 * removed.
	 */
	private String previousSelectedMmsi = "";
	public String searchshipmmsi = "";

	// 存放船舶的数据，以Graphic 的Id 为key
	private SparseArray shipDataArray;
	// 存放船舶的Graphic id，以Mmsi 为key
	private HashMap shipGraphicIds;
	// 存放航迹的Graphic id，以Mmsi 为key
	private HashMap lineGraphicIds;
	// 存放航迹点的Graphic id，以Mmsi 为key
	private HashMap markerGraphicIds;
	// 存放船舶名称的Graphic id，以Mmsi 为key
	private HashMap nameGraphicIds;
	/**
	 * Used only by the TextSymbol branch of drawShipName, which runs on platforms older than
	 * Lollipop.
	 */
	private int nameTextSize = 18;
	MapActivity activity;
	/**
	 * While true, DrawShipList sleeps and retries instead of drawing; selection methods set it
	 * around their redraws.
	 */
	public boolean islockdrawshiplist = false;
	/**
	 * Checked on each DrawShipList iteration; when set, the loop clears it and returns early.
	 */
	public boolean isstopdrawshiplist = false;
	public boolean isdrawshiplist = false;
	/**
	 * Set once by onClose; DrawSelectShip and DrawShipList return as soon as they see it.
	 */
	public boolean isexit = false;

	public DrawGraphic(MapActivity activity) {
		this.activity = activity;
		shipDataArray = new SparseArray();
		shipGraphicIds = new HashMap();
		lineGraphicIds = new HashMap();
		markerGraphicIds = new HashMap();
		nameGraphicIds = new HashMap();

		// Larger screens get a smaller label size; for example, a phoneheight of 1000 gives 16 and
		// one of 800 gives 20.
		if (activity.phoneheight > 1300)
			nameTextSize = 14;
		else if (activity.phoneheight > 900)
			nameTextSize = 16;
		else
			nameTextSize = 20;

		// The icons are decoded once here and reused for every ship; onClose recycles them.
		Resources r = activity.getBaseContext().getResources();
		shipIconNormal = BitmapFactory.decodeResource(r,
				R.drawable.ship_normal);
		shipIconOther = BitmapFactory.decodeResource(r, R.drawable.ship_other);
		shipIconSelected = BitmapFactory.decodeResource(r,
				R.drawable.ship_selected);
		shipIconStale = BitmapFactory.decodeResource(r, R.drawable.ship_selected_g);
	}

	private Drawable createNameDrawable(String text) {
		// Font size grows with screen height: 50 above 1300, 27 above 900, otherwise 15.
		int wz = 15;
		if (activity.phoneheight > 1300)
			wz = 50;
		else if (activity.phoneheight > 900)
			wz = 27;
		Paint textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(wz);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Width is the measured text plus 10 px of padding, and the height is fixed at 80. For
		// text measuring 120 px, the bitmap is 130 by 80 and the text is centred at x = 65,
		// because the paint aligns to the centre.
		int w = (int) textPaint.measureText(text) + 10;

		Bitmap bmTmp = Bitmap.createBitmap(w, 80, Config.ARGB_8888);// 生成位图
		Canvas canvas = new Canvas(bmTmp);
		canvas.drawColor(Color.parseColor("#00000000"));// 画布颜色透明
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));// 抗锯齿，防止出现毛边
		canvas.drawText(text, w / 2, 50, textPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
		canvas.restore();
		return new BitmapDrawable(bmTmp);
	}

	/**
	 * 得到船舶图层
	 * 
	 * @return
	 */
	private GraphicsLayer getShipLayer() {
		// Created on first use and added to the map view, so later calls return the same layer;
		// the minimum scale limits the map scales at which it shows.
		if (shipLayer == null) {
			shipLayer = new GraphicsLayer();
			shipLayer.setMinScale(activity.C_SCALE_SHOW_SHIP);
			activity.mMapView.addLayer(shipLayer);
		}
		return shipLayer;
	}

	/**
	 * 得到船舶名称图层
	 * 
	 * @return
	 */
	private GraphicsLayer getNameLayer() {
		// Uses its own scale constant, so labels can hide at a scale where the icons still show.
		if (nameLayer == null) {
			nameLayer = new GraphicsLayer();
			nameLayer.setMinScale(activity.C_SCALE_SHOW_SHIPNAME);
			activity.mMapView.addLayer(nameLayer);
		}
		return nameLayer;
	}

	/**
	 * 得到船舶航迹图层
	 * 
	 * @return
	 */
	private GraphicsLayer getPathLayer() {
		// Shares the ship layer's scale constant, so tracks show at the same scales as the icons.
		if (pathLayer == null) {
			pathLayer = new GraphicsLayer();
			pathLayer.setMinScale(activity.C_SCALE_SHOW_SHIP);
			activity.mMapView.addLayer(pathLayer);
		}
		return pathLayer;
	}

	@SuppressLint("SimpleDateFormat")
	private void removeExpiredShips(GraphicsLayer graphicsLayer,
			GraphicsLayer graphicsLayerpath) {
		// Walks the index from the end, so an entry removed at i does not shift any entry still to
		// be visited.
		Point P = activity.mMapView.getCenter();
		// Holds the ids seen so far as ",a,b,"; matching ",id," keeps id 12 from matching inside
		// 123.
		String s = ",";
		for (int i = shipDataArray.size() - 1; i >= 0; i--) {
			GPSShipData shipData = (GPSShipData) shipDataArray.valueAt(i);
			boolean remove = false;
			String crtMmsi = null;
			if (shipData != null) {
				crtMmsi = shipData.getDeviceID();
				// A device id already seen means a second graphic for the same ship, and that
				// graphic is dropped.
				if (s.indexOf("," + crtMmsi + ",") != -1) {
					remove = true;
				} else {
					s += crtMmsi + ",";

					// Ships listed in LoginActivity.getShipDataMMSIs are kept whatever their
					// position or age.
					if (LoginActivity.getShipDataMMSIs.indexOf(crtMmsi) == -1) {
						// Ships 0.04 or more away from the map centre on either axis are dropped.
						if (Math.abs(shipData.getLongitude() - P.getX()) >= 0.04
								|| Math.abs(shipData.getLatitude() - P.getY()) >= 0.04) {
							remove = true;
						} else {
							String ft = shipData.getSystemtime();
							// Track lines are cleared for in-range ships, except for the user's
							// own ship and the selected ship.
							if (!crtMmsi.equals(LoginActivity.mmsi)
									&& !crtMmsi.equals(Selectmmsi))// 自身不删除符号
								removeLines(crtMmsi, graphicsLayerpath);
							DateFormat format = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							try {
								Date date = format.parse(ft.replace("/", "-"));
								// Reports older than 550000 ms are dropped; for example, a report
								// 600 s old gives 600000 ≥ 550000.
								if ((new Date()).getTime() - date.getTime() >= 550000) {
									remove = true;
								}
							} catch (Exception e) {
								// A missing or unparseable time also counts as expired.
								remove = true;
							}

						}
					}
				}
			} else {
				// A null entry is removed directly; remove stays false, so the id-based cleanup
				// below is skipped.
				shipDataArray.removeAt(i);
			}
			if (remove) {
				// Removing a ship deletes its icon, its label and both index entries.
				int graphicId = shipDataArray.keyAt(i);
				graphicsLayer.removeGraphic(graphicId);
				removeShipName(graphicsLayer, crtMmsi);
				shipDataArray.delete(graphicId);
				shipGraphicIds.remove(crtMmsi);
			}
		}
	}

	/**
	 * 清除船舶名称
	 */
	private void removeShipName(GraphicsLayer graphicsLayer, String mmsi) {
		// Does nothing when the device has no label; otherwise removes the label from the name
		// layer and the map.
		if (nameGraphicIds.containsKey(mmsi)) {
			int nameGraphicId = ((Integer) nameGraphicIds.get(mmsi)).intValue();
			getNameLayer().removeGraphic(nameGraphicId);
			nameGraphicIds.remove(mmsi);
		}
	}

	/**
	 * 清除已存在的船舶
	 */
	private void removeShip(GraphicsLayer graphicsLayer, String mmsi,
			String shipName) {
		try {
			// For a known device, only the icon and label are removed; the index entries stay, and
			// drawShip replaces them after adding the new icon.
			if (shipGraphicIds.containsKey(mmsi)) {
				int graphicId = ((Integer) shipGraphicIds.get(mmsi))
						.intValue();
				graphicsLayer.removeGraphic(graphicId);
				removeShipName(graphicsLayer, mmsi);
			} else {
				// For an unknown device, every indexed ship whose name contains shipName is fully
				// removed, including its index entries; i steps back because the removal shifts
				// later entries down.
				if (shipName != null && shipName.length() > 0) {
					for (int i = 0; i < shipDataArray.size(); i++) {
						GPSShipData shipData = (GPSShipData) shipDataArray
								.valueAt(i);
						if (shipData != null) {
							if (shipData.getChineseName().indexOf(shipName) != -1) {
								String crtMmsi = shipData.getDeviceID();
								int graphicId = ((Integer) shipGraphicIds
										.get(crtMmsi)).intValue();
								graphicsLayer.removeGraphic(graphicId);
								removeShipName(graphicsLayer, crtMmsi);
								shipDataArray
										.remove(((Integer) shipGraphicIds
												.get(crtMmsi)).intValue());
								shipGraphicIds.remove(crtMmsi);
								i--;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示船舶轨迹
	 */
	private void updateTrackLine(GPSShipData shipData,
			GraphicsLayer graphicsLayer, int color) {
		String crtMmsi = shipData.getDeviceID();
		// Works only for a ship already indexed. It must run before drawShip overwrites the index
		// entry, because the stored data is the previous position.
		if (shipGraphicIds.containsKey(crtMmsi)) {
			int lastGraphicId = ((Integer) shipGraphicIds.get(crtMmsi))
					.intValue();
			GPSShipData lastShipData = (GPSShipData) shipDataArray
					.get(lastGraphicId);
			// A segment is added only when the position changed; both ends are projected into the
			// map's spatial reference.
			if (lastShipData.getLongitude() != shipData.getLongitude()
					|| lastShipData.getLatitude() != shipData.getLatitude()) {
				Point fromPoint = GeometryEngine.project(
						lastShipData.getLongitude(),
						lastShipData.getLatitude(),
						this.activity.mMapView.getSpatialReference());
				Point toPoint = GeometryEngine.project(
						shipData.getLongitude(), shipData.getLatitude(),
						this.activity.mMapView.getSpatialReference());
				AddLine(fromPoint, toPoint, crtMmsi, color);
			}
		}
	}

	/**
	 * 显示船舶
	 */
	@SuppressLint("SimpleDateFormat")
	private void drawShip(GPSShipData shipData, GraphicsLayer graphicsLayer,
			GraphicsLayer graphicsLayerpath) {
		int i = 0, color = Color.BLACK;
		String mmsi = shipData.getDeviceID();
		try {
			Point P = GeometryEngine.project(shipData.getLongitude(),
					shipData.getLatitude(),
					activity.mMapView.getSpatialReference());
			Bitmap bmpTmp;
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The selected ship gets the selected icon and red for its label and track; others get
			// the normal icon and black. Either gets the stale icon once its report is 600000 ms
			// (10 min) old, so a selected ship 12 minutes old shows stale but stays red. An
			// unparseable time keeps the fresh icon.
			if (mmsi.equals(Selectmmsi)) {
				try {
					String ft = shipData.getSystemtime();
					Date date = format.parse(ft.replace("/", "-"));
					if ((new Date()).getTime() - date.getTime() >= 600000)
						bmpTmp = shipIconStale;
					else
						bmpTmp = shipIconSelected;
				} catch (Exception e) {
					bmpTmp = shipIconSelected;
				}
				color = Color.RED;
			} else {
				try {
					String ft = shipData.getSystemtime();
					Date date = format.parse(ft.replace("/", "-"));
					if ((new Date()).getTime() - date.getTime() >= 600000)
						bmpTmp = shipIconStale;
					else
						bmpTmp = shipIconNormal;
				} catch (Exception e) {
					bmpTmp = shipIconNormal;
				}
			}

			Drawable shipDrawable = new BitmapDrawable(bmpTmp);
			PictureMarkerSymbol shipSymbol = new PictureMarkerSymbol(
					shipDrawable);

			Map<String, Object> attr = new HashMap<String, Object>();
			// The graphic carries the device id as an attribute.
			attr.put("deviceid", shipData.getDeviceID());

			// The old icon and label are removed first, so each ship has only one of each on the
			// layer.
			removeShip(graphicsLayer, mmsi, shipData.getChineseName());

			// The icon is rotated by the ship's heading.
			shipSymbol.setAngle((float) shipData.getHead());
			i = graphicsLayer.addGraphic(new Graphic(P, shipSymbol, attr));
			// -1 means the layer rejected the graphic; the index is then left unchanged.
			if (i != -1) {
				drawShipName(shipData, graphicsLayer, P, color);
				if (mmsi.equals(Selectmmsi))
					updateTrackLine(shipData, graphicsLayerpath, color);
				// 如果以前存在shipDataArray、shipGraphicIds则删除，重新添加
				if (shipGraphicIds.containsKey(mmsi)) {
					shipDataArray
							.remove(((Integer) shipGraphicIds.get(mmsi))
									.intValue());
					shipGraphicIds.remove(mmsi);
				}
				shipDataArray.put(i, shipData);
				shipGraphicIds.put(mmsi, i);
			}
			if (bmpTmp.isRecycled())
				bmpTmp.recycle();
		} catch (Exception e) {
		}

	}

	/**
	 * 显示船舶名称
	 */
	private void drawShipName(GPSShipData shipData,
			GraphicsLayer graphicsLayer, Point p, int color) {
		int apiLevel = Build.VERSION.SDK_INT;
		// Ships with an empty device id get no label.
		if (!"".equals(shipData.getDeviceID())) {
			String shipName = "";

			shipName = shipData.getChineseName();
			// 自船
			if (shipData.getDeviceID().equals(LoginActivity.mmsi)) {
				if (activity.myzwcm.length() > 0)
					shipName = activity.myzwcm;
				else if (!activity.isgetmyshipinfo)
					activity.getMyShipInfo();
			}
			if (shipName.length() > 0) {
				// Long names are cut to 18 characters plus "."; a 25-character name becomes 19
				// characters.
				if (shipName.length() > 18)
					shipName = shipName.substring(0, 18) + ".";
				// Lollipop and later draw the label as a bitmap from createNameDrawable; older
				// versions use a TextSymbol.
				if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
					Drawable d = createNameDrawable(shipName);
					PictureMarkerSymbol pms = new PictureMarkerSymbol(d);
					pms.setOffsetY(-15);
					Graphic nameGraphic = new Graphic(p, pms);
					int i = getNameLayer().addGraphic(nameGraphic);
					if (i != -1) {
						// The id is recorded so removeShipName can delete this label when the ship
						// is next redrawn.
						nameGraphicIds.put(shipData.getDeviceID(), i);
					}
				} else {
					TextSymbol nameSymbol = new TextSymbol(nameTextSize, shipName,
							Color.BLACK);
					nameSymbol.setOffsetX(20);
					nameSymbol.setOffsetY(-15);
					nameSymbol.setFontFamily("DroidSansFallback.ttf");
					Graphic nameGraphic = new Graphic(p, nameSymbol);
					int i = getNameLayer().addGraphic(nameGraphic);
					if (i != -1) {
						nameGraphicIds.put(shipData.getDeviceID(), i);
					}
				}
			}
		}
	}

	/**
	 * 清除已有船舶航迹
	 */
	private void removeLines(String mmsi, GraphicsLayer graphicsLayer) {
		try {
			if (this.lineGraphicIds.containsKey(mmsi)) {
				// AddLine stores ids as comma-joined strings such as "5,9,14"; each is parsed and
				// removed, then the key is dropped. Markers are handled the same way below.
				String lineIds = (String) this.lineGraphicIds.get(mmsi);
				String[] ids = lineIds.split(",");
				for (int i = 0; i < ids.length; i++) {
					graphicsLayer.removeGraphic(Integer
							.parseInt(ids[i]));
				}
				this.lineGraphicIds.remove(mmsi);
			}
			if (this.markerGraphicIds.containsKey(mmsi)) {
				String markerIds = (String) this.markerGraphicIds.get(mmsi);
				String[] ids = markerIds.split(",");
				for (int i = 0; i < ids.length; i++) {
					graphicsLayer.removeGraphic(Integer
							.parseInt(ids[i]));
				}
				this.markerGraphicIds.remove(mmsi);
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isOnline(String ft) {
		// Null or empty times are offline; a parse failure falls through to r = true, so it counts
		// as online.
		boolean r = false;
		if (ft != null && ft.length() > 0) {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = format.parse(ft.replace("/", "-"));
				// Reports 600000 ms (10 min) old or older count as offline.
				if ((new Date()).getTime() - date.getTime() >= 600000) {
					return r;
				}
			} catch (Exception e) {

			}
			r = true;
		}
		return r;
	}

	public void DrawSelectShip(String mmsi) {
		try {
			if (isexit)
				return;
			// Does nothing when the ship is already selected or not indexed.
			if (!mmsi.equals(Selectmmsi)) {
				if (shipGraphicIds.containsKey(mmsi)) {
					// The lock makes a running DrawShipList wait while the two redraws below
					// change the index.
					islockdrawshiplist = true;
					previousSelectedMmsi = Selectmmsi;
					// Selectmmsi changes before both redraws, so the new ship gets the selected
					// icon and the previous one gets the normal icon.
					Selectmmsi = mmsi;
					int graphicId = ((Integer) shipGraphicIds.get(mmsi))
							.intValue();
					drawShip((GPSShipData) shipDataArray.get(graphicId),
							shipLayer, pathLayer);
					if (previousSelectedMmsi.length() > 0) {
						if (shipGraphicIds.containsKey(previousSelectedMmsi)) {
							int previousGraphicId = ((Integer) shipGraphicIds
									.get(previousSelectedMmsi)).intValue();
							drawShip(
									(GPSShipData) shipDataArray
											.get(previousGraphicId), shipLayer,
									pathLayer);
							// Only the previous ship's track is cleared; the new selection starts
							// a track on its next move.
							removeLines(previousSelectedMmsi, pathLayer);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// The lock is released even when a redraw throws.
		islockdrawshiplist = false;
	}

	/**
	 * 添加指定坐标船舶
	 */
	public void AddNewGraphic(double lng, double lat) {
		// Draws a selected icon at lng/lat without recording it in the index, so only removeAll
		// clears it.
		GraphicsLayer shipLayer = getShipLayer();
		if (shipLayer != null && shipLayer.isInitialized()
				&& shipLayer.isVisible()) {
			Point p = GeometryEngine.project(lng, lat,
					this.activity.mMapView.getSpatialReference());
			Drawable shipSelectDrawable;
			shipSelectDrawable = this.activity.getBaseContext().getResources()
					.getDrawable(R.drawable.ship_selected);
			PictureMarkerSymbol shipSelectedSymbol = new PictureMarkerSymbol(
					shipSelectDrawable);
			Graphic shipSelectedGraphic = new Graphic(p, shipSelectedSymbol,
					null);
			shipLayer.addGraphic(shipSelectedGraphic);
		}
	}

	/**
	 * 清除已有船舶数据
	 */
	public void ClearDraphicsLayer() {
		// Only ship icons are cleared; labels, tracks and the id maps are kept.
		getShipLayer().removeAll();
	}

	/**
	 * 清除图层数据
	 */
	public void ClearGraphic() {
		getShipLayer().removeAll();
		getNameLayer().removeAll();
		getPathLayer().removeAll();
	}

	/**
	 * 清除已有船舶航迹
	 */
	public void ClearShipPathLayer() {
		// The marker and line id maps keep their entries after this clear.
		getPathLayer().removeAll();
	}

	/**
	 * 显示船舶列表
	 */

	public void DrawShipList(boolean iserror) {
		try {
			// The stop flag starts as the negation of iserror and is rechecked at each iteration
			// below.
			isstopdrawshiplist = !iserror;
			isdrawshiplist = true;
			GraphicsLayer shipLayer = getShipLayer();
			GraphicsLayer pathLayer = getPathLayer();
			if (shipLayer != null && shipLayer.isInitialized()
					&& shipLayer.isVisible()) {
				SparseArray nowGPSShipDataArray = GPSShipDataParser.nowGPSShipDataArray;
				// Pruning runs before drawing, so duplicates and out-of-range ships leave before
				// the new data is drawn.
				removeExpiredShips(shipLayer, pathLayer);
				for (int i = 0; i < nowGPSShipDataArray.size(); i++) {
					if (isexit || isstopdrawshiplist) {
						isstopdrawshiplist = false;
						isdrawshiplist = false;
						return;
					}
					GPSShipData shipData = (GPSShipData) nowGPSShipDataArray
							.valueAt(i);
					// Entries with an empty id, an error position or a heading of -1 are skipped.
					if (!"".equals(shipData.getDeviceID())
							&& shipData.getLatitude() != Utils.ERROR_POSITION
							&& shipData.getLongitude() != Utils.ERROR_POSITION
							&& shipData.getHead() != -1) {
						// While the lock is held, the loop sleeps 500 ms and retries the same
						// index.
						if (!islockdrawshiplist)
							drawShip(shipData, shipLayer, pathLayer);
						else {
							Thread.sleep(500);
							i--;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		isdrawshiplist = false;
	}

	public void DrawunSelectShip(String mmsi) {

		try {
			// For an unknown device, unboxing the missing id throws a NullPointerException, which
			// the catch swallows.
			if (shipGraphicIds.containsKey(mmsi)) {
				islockdrawshiplist = true;
			}
			// Redraws the ship with the current Selectmmsi, so its icon and colour follow the
			// selection state.
			drawShip((GPSShipData) shipDataArray.get(((Integer) shipGraphicIds
					.get(mmsi)).intValue()), shipLayer, pathLayer);
		} catch (Exception e) {
		}
		islockdrawshiplist = false;
	}

	/**
	 * 确定离触点最近的船舶
	 */
	public String GetGraphicsFromLayer(double x, double y) {
		String r = "";
		// The starting minimum of 50 is far above any in-box squared distance, so the first
		// candidate always wins.
		double minz = 50;
		try {
			GraphicsLayer graphicsLayer = this.getShipLayer();
			if (graphicsLayer != null && graphicsLayer.isInitialized()
					&& graphicsLayer.isVisible()) {
				// 根据当前触点位置，确定地图点
				Point P = this.activity.mMapView.toMapPoint((float) x,
						(float) y);

				double mapx = P.getX();// 当前点击位置经度mapx
				double mapy = P.getY();// 当前点击位置纬度mapy
				// 不同平面上，像素距离和实际距离转化
				Point P1 = this.activity.mMapView.toMapPoint((float) (x - 50),
						(float) (y - 50));
				// mapxz is the horizontal map distance covered by 50 px; it is used as the
				// half-width of a square search box around the tap.
				double mapxz = Math.abs(mapx - P1.getX());
				if (shipDataArray.size() > 0) {
					for (int i = 0; i < shipDataArray.size(); i++) {
						GPSShipData shipData = null;
						try {
							shipData = (GPSShipData) shipDataArray.valueAt(i);
							if (shipData != null) {
								double Px = Math.abs(mapx
										- shipData.getLongitude());
								double Py = Math.abs(mapy
										- shipData.getLatitude());
								if (Px <= mapxz && Py < mapxz) {
									// The squared distance scales longitude by cos² of the
									// latitude. At 30°, cos² is 0.75, so Px = 0.02 and Py = 0.01
									// give 0.0003 + 0.0001 = 0.0004.
									double z = Py * Py + Px * Px * Math.cos(Math.toRadians(mapy))
											* Math.cos(Math.toRadians(mapy));
									// 确定距离范围
									if (z < minz) {
										minz = z;
										try {
											r = shipData.getDeviceID();
										} catch (Exception e) {
										}
									}

								}
							}
						} catch (Exception e) {
							
						}
					}
				} else
					r = null;
			}
		} catch (Exception e) {
			r = "";
		}
		// Returns the nearest device id, "" when no ship is in the box or an error occurs, and
		// null when the index is empty.
		return r;
	}

	/**
	 * 画一条线
	 * 
	 * @param from
	 *            开始坐标点
	 * @param to
	 *            结束坐标点
	 * @param mmsi
	 *            MMSI
	 * @param color
	 *            线的颜色
	 */
	public void AddLine(Point from, Point to, String mmsi, int color) {
		int i;
		GraphicsLayer graphicsLayer = this.getPathLayer();
		// Nothing is drawn or recorded when the path layer is not initialized or not visible.
		if (graphicsLayer != null && graphicsLayer.isInitialized()
				&& graphicsLayer.isVisible()) {
			SimpleMarkerSymbol sms = new SimpleMarkerSymbol(Color.BLACK, 5,
					SimpleMarkerSymbol.STYLE.CIRCLE);
			// A dot marks the start point, the ship's previous position.
			i = graphicsLayer.addGraphic(new Graphic(from, sms));
			if (markerGraphicIds.containsKey(mmsi)) {
				String s = (String) markerGraphicIds.get(mmsi);
				// Ids are appended as comma-joined text for removeLines: the first becomes "7",
				// the next "7,9".
				markerGraphicIds.put(mmsi, s + "," + i);
			} else {
				markerGraphicIds.put(mmsi, i + "");
			}

			SimpleLineSymbol lineSymbol = new SimpleLineSymbol(color, 2,
					SimpleLineSymbol.STYLE.SOLID);

			// Construct a polyline from the graphic locations
			Polyline polyline = new Polyline();
			polyline.startPath(from);

			polyline.lineTo(to);

			// Simplifying the two-point polyline for the map's spatial reference produces the
			// geometry that is drawn.
			Geometry geometry = GeometryEngine.simplify(polyline,
					activity.mMapView.getSpatialReference());
			i = graphicsLayer.addGraphic(new Graphic(geometry, lineSymbol, null));
			if (lineGraphicIds.containsKey(mmsi)) {
				String crtShipGraphicIds = (String) lineGraphicIds.get(mmsi);
				lineGraphicIds.put(mmsi, crtShipGraphicIds + "," + i);
			} else {
				lineGraphicIds.put(mmsi, i + "");
			}
		}
	}

	/**
	 * 锁定当前GPS坐标点
	 * 
	 * @param mmsi
	 *            MMSI
	 */
	public boolean LockShip(String mmsi) {
		// 选中船舶
		try {
			// Redraws the ship under the lock and copies its position into the activity's
			// myShipLon and myShipLat. Returns false for an unknown id or an error, and releases
			// the lock on every path.
			if (shipGraphicIds.containsKey(mmsi)) {
				islockdrawshiplist = true;
				int graphicId = ((Integer) shipGraphicIds.get(mmsi)).intValue();
				GPSShipData shipData = (GPSShipData) shipDataArray
						.get(graphicId);
				drawShip(shipData, shipLayer, pathLayer);
				activity.myShipLon = shipData.getLongitude();
				activity.myShipLat = shipData.getLatitude();
			} else {
				islockdrawshiplist = false;
				return false;
			}

		} catch (Exception ex) {
			islockdrawshiplist = false;
			return false;
		}
		islockdrawshiplist = false;
		return true;
	}

	/**
	 * 搜索船舶
	 * 
	 * @param mmsi
	 *            MMSI
	 */
	public String GetSearchShipMMSI(String mmsi, String chineseName) {

		// An indexed mmsi is returned as given. Otherwise the first ship, in ascending graphic-id
		// order, whose name contains chineseName supplies the id; with no match, the input comes
		// back unchanged.
		if (!shipGraphicIds.containsKey(mmsi)) {
			for (int i = 0; i < shipDataArray.size(); i++) {
				GPSShipData shipData = (GPSShipData) shipDataArray
						.valueAt(i);
				if (shipData != null) {
					if (shipData.getChineseName().indexOf(chineseName) != -1) {
						mmsi = shipData.getDeviceID();
						break;
					}
				}
			}
		} else
			return mmsi;

		return mmsi;
	}

	public boolean ShowShipInfoDialog(String mmsi) {
		if (shipGraphicIds.containsKey(mmsi)) {
			int graphicId = ((Integer) shipGraphicIds.get(mmsi)).intValue();
			GPSShipData shipData = (GPSShipData) shipDataArray.get(graphicId);
			String selectedShipName = shipData.getChineseName().trim();

			String shipinfo = "";
			// The fields are joined with ";" and split into dialog items, so a value containing
			// ";" spreads over two rows.
			shipinfo += "船舶名称:" + shipData.getChineseName() + ";";
			shipinfo += "九 位 码:" + shipData.getDeviceID() + ";";
			String state = "下水";
			if (shipData.isIsup())
				state = "上水";
			shipinfo += "船舶吨位:" + shipData.getZd() + ";";
			shipinfo += "船 籍 港:" + shipData.getCjg() + ";";
			shipinfo += "所属公司:" + shipData.getCompany() + ";";
			// Speed is shown with two decimals, followed by the direction state chosen above.
			shipinfo += "船舶速度:" + String.format("%.2f", shipData.getSpeed())
					+ "公里/小时," + " " + state + ";";
			shipinfo += "船舶位置:" + shipData.getWz() + ";";
			shipinfo += "更新时间:" + shipData.getSystemtime();

			String butMsg = "加入船队";
			// The positive button label depends on whether the ship is in
			// LoginActivity.myShipsMMSIAr, and it is kept in fleetButtonText.
			if (LoginActivity.myShipsMMSIAr.contains(mmsi))
				butMsg = "退出船队";
			fleetButtonText = butMsg;
			final AlertDialog alertDialog = new AlertDialog.Builder(activity)
					.setTitle("船舶信息")
					.setItems(shipinfo.split(";"),
							new DismissDialogListener(this))
					.setNegativeButton(
							"航行参考",
							new ServiceNoticeListener(this, mmsi,
									selectedShipName))
					.setPositiveButton(butMsg,
							new ShipListClickListener(this, mmsi,
									selectedShipName)).create();
			alertDialog.show();
		}
		// Returns true even for an unknown mmsi, in which case no dialog is shown.
		return true;
	}

	public GPSShipData getShipData(String mmsi) {
		try {
			// Returns null for an unknown mmsi.
			if (shipGraphicIds.containsKey(mmsi)) {
				islockdrawshiplist = true;
				int graphicId = ((Integer) shipGraphicIds.get(mmsi)).intValue();
				GPSShipData shipData = (GPSShipData) shipDataArray
						.get(graphicId);
				islockdrawshiplist = false;
				return shipData;
			}
		} catch (Exception e) {
			islockdrawshiplist = false;
		}
		return null;
	}
	
	public boolean getShipOnLineState(String mmsi) {
		boolean r = false;
		if (mmsi != null && mmsi.length() > 0) {
			if (shipGraphicIds.containsKey(mmsi)) {
				int graphicId = ((Integer) shipGraphicIds.get(mmsi)).intValue();
				GPSShipData shipData = (GPSShipData) shipDataArray
						.get(graphicId);
				// Online means the stored report time passes isOnline; unknown ids are offline.
				r = isOnline(shipData.getSystemtime());

			}
		}
		return r;
	}

	public void onClose() {
		// isexit is set first, so DrawShipList and DrawSelectShip stop before the maps are
		// emptied.
		isexit = true;
		shipDataArray.clear();
		shipGraphicIds.clear();
		lineGraphicIds.clear();
		markerGraphicIds.clear();
		nameGraphicIds.clear();
		// Each recycle is guarded by isRecycled, so repeated calls leave the bitmaps alone.
		if (!shipIconNormal.isRecycled())
			shipIconNormal.recycle();

		if (!shipIconOther.isRecycled())
			shipIconOther.recycle();
		if (!shipIconSelected.isRecycled())
			shipIconSelected.recycle();

		if (!shipIconStale.isRecycled())
			shipIconStale.recycle();

		if (shipLayer != null && !shipLayer.isRecycled())
			shipLayer.recycle();
		if (pathLayer != null && !pathLayer.isRecycled())
			pathLayer.recycle();
	}
}
