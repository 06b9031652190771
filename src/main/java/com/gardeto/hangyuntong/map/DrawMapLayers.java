/*
 * Loads map-layer records around a position and draws them onto three ArcGIS graphics layers:
 * polygons and icon markers go to mainLayer, icon labels to textLayer, and polygon names to
 * nameLayer. Each layer shows only below its own minimum scale, taken from MapActivity.
 * StartLoadMapLayer schedules a GetMapLayerInfo task on a Timer, and that task calls
 * DrawMapLayersByLONLAT. That method fetches records through MapLayerDataParser, skips any whose
 * point list matches an already drawn record, and draws the rest according to their type.
 * drawnData accumulates drawn records across runs, and onDestroy marks the object destroyed so a
 * running draw loop stops midway.
 */
package com.gardeto.hangyuntong.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.FillSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;
import com.gardeto.hangyuntong.gpsdata.MapLayerData;
import com.gardeto.hangyuntong.gpsdata.MapLayerDataParser;
import com.gardeto.hangyuntong.gpsdata.PointXY;
import com.gardeto.hangyuntong.pages.MapActivity;

import java.util.Timer;

public class DrawMapLayers {

	/**
	 * 加载图层信息,图层根据缩放级别显示
	 */
	private GraphicsLayer mainLayer = null, textLayer = null, nameLayer = null;
	private android.graphics.Typeface typeface;
	MapActivity activity;
	private Timer timer = null;
	private GetMapLayerInfo loadTask = null;
	/**
	 * running is read and cleared by GetMapLayerInfo. hasDrawn tells that task whether to center
	 * the next load on the ship position (false) or on the map center (true).
	 */
	boolean running = false;
	/**
	 * Set while DrawMapLayersByLONLAT runs; a call that arrives while it is set returns without
	 * drawing.
	 */
	private boolean drawing = false;
	boolean hasDrawn = false;
	/**
	 * Every record drawn so far, keyed 0, 1, 2 and so on in append order; isAlreadyDrawn scans it,
	 * and only onDestroy clears it.
	 */
	private SparseArray drawnData;
	private boolean destroyed = false;

	public DrawMapLayers(MapActivity activity) {
		this.activity = activity;
		drawnData = new SparseArray();
		// Icons in drawTextItem are single characters rendered in this font.
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/inpoint_cj57.ttf");
		initLayers();
	}

	/**
	 * Renders text as a black, centered label on a transparent bitmap, used as a picture marker
	 * from LOLLIPOP on. The size follows screen height: above 1300 it is 40, above 900 it is 24,
	 * and otherwise 12.
	 */
	private Drawable createTextDrawable(String text) {
		int textSize = 24;
		if (activity.phoneheight > 1300)
			textSize = 40;
		else if (activity.phoneheight > 900)
			textSize = 24;
		else
			textSize = 12;
		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The width is the text width plus 10 px. The height is fixed at 70 with the baseline at
		// y=45, so text measuring 120 px gives a 130x70 bitmap centered at x=65.
		int width = (int) mPaint.measureText(text) + 10;
		Bitmap target = Bitmap.createBitmap(width, 70, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.drawColor(Color.parseColor("#00000000"));
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawText(text, width / 2, 45, mPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		Drawable obj = new BitmapDrawable(target);
		return obj;
	}

	/**
	 * The null check on mainLayer means the layers are created and added to the map only when
	 * mainLayer is unset. They are added in this order, so nameLayer sits above textLayer, which
	 * sits above mainLayer.
	 */
	private GraphicsLayer initLayers() {
		if (mainLayer == null) {
			mainLayer = new GraphicsLayer();
			textLayer = new GraphicsLayer();
			nameLayer = new GraphicsLayer();

			mainLayer.setMinScale(activity.C_SCALE_SHOW_LAYER);
			textLayer.setMinScale(activity.C_SCALE_SHOW_TEXT);
			nameLayer.setMinScale(activity.C_SCALE_SHOW_NAME);
			activity.mMapView.addLayer(mainLayer);
			activity.mMapView.addLayer(textLayer);
			activity.mMapView.addLayer(nameLayer);
		}
		return mainLayer;
	}

	/**
	 * A record counts as drawn when some stored record has the same number of points and equal x
	 * and y at every index; names, types and colors are not compared. The inner loop breaks at the
	 * first mismatch, leaving j below the size, so only a full match reaches j >= size.
	 */
	private boolean isAlreadyDrawn(MapLayerData data) {
		int i, j;
		boolean v = false;

		SparseArray newPointXyAr = data.getPointxyAr();
		for (i = 0; i < drawnData.size(); i++) {
			SparseArray drawnPointXyAr = ((MapLayerData) drawnData.valueAt(i))
					.getPointxyAr();
			if (drawnPointXyAr.size() == newPointXyAr.size()) {
				for (j = 0; j < drawnPointXyAr.size(); j++) {
					if ((((PointXY) drawnPointXyAr.valueAt(j)).getX() != ((PointXY) newPointXyAr
							.valueAt(j)).getX())
							|| (((PointXY) drawnPointXyAr.valueAt(j)).getY() != ((PointXY) newPointXyAr
									.valueAt(j)).getY()))
						break;
				}
				if (j >= drawnPointXyAr.size()) {
					v = true;
					break;
				}
			}
		}
		return v;
	}

	/**
	 * Places a point record at its first point: an icon marker made from the character code
	 * getContent goes into mainLayer, and its name label goes into textLayer. A record with no
	 * points draws nothing, and exceptions are swallowed so the caller's loop continues.
	 */
	private void drawTextItem(MapLayerData mData) {
		int sdkVer = android.os.Build.VERSION.SDK_INT;
		try {
			if (mData.getPointxyAr().size() > 0) {

				// Projects the record's longitude/latitude into the map's spatial reference.
				Point pt = GeometryEngine
						.project(
								((PointXY) mData.getPointxyAr().valueAt(0))
										.getX(),
								((PointXY) mData.getPointxyAr().valueAt(0))
										.getY(), activity.mMapView
										.getSpatialReference());
				TextView iconView = new TextView(activity);

				// Larger screens get smaller text sizes. Above 1300 the icon is 16 and the label
				// 10, above 900 they are 18 and 12, and otherwise 24 and 14. With density 3 and
				// ptSize 16, the icon view is laid out as a 48 px square.
				float ptSize = 12;
				int inptSize;
				if (activity.phoneheight > 1300) {
					ptSize = 16;
					inptSize = 10;
				} else if (activity.phoneheight > 900) {
					ptSize = 18;
					inptSize = 12;
				} else {
					ptSize = 24;
					inptSize = 14;
				}
				float iconSizePx = activity.phonedensity * ptSize;
				iconView.setTextSize(ptSize);
				iconView.setTypeface(typeface);
				iconView.setTextColor(Color.RED);
				iconView.setText(String.valueOf((char) mData.getContent()));
				// Measuring and laying out come before buildDrawingCache, because a view that was
				// never laid out has no size to render into a cache bitmap.
				iconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				iconView.layout(0, 0, (int) iconSizePx, (int) iconSizePx);
				iconView.buildDrawingCache();
				Bitmap bitmap = iconView.getDrawingCache();
				Drawable iconDrawable = new BitmapDrawable(bitmap);
				Symbol iconSymbol = new PictureMarkerSymbol(iconDrawable);
				Graphic iconGraphic = new Graphic(pt, iconSymbol);
				mainLayer.addGraphic(iconGraphic);
				Symbol textSymbol;

				// From LOLLIPOP on, the label is a bitmap picture marker; older versions use a
				// TextSymbol with a fallback font and a fixed offset.
				if (sdkVer >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					textSymbol = new PictureMarkerSymbol(
							createTextDrawable(mData.getName()));
					Graphic textGraphic = new Graphic(pt, textSymbol);
					textLayer.addGraphic(textGraphic);
				} else {
					textSymbol = new TextSymbol(inptSize, mData.getName(),
							Color.BLACK);
					((TextSymbol) textSymbol).setFontFamily("DroidSansFallback.ttf");
					((TextSymbol) textSymbol).setOffsetX(10);
					((TextSymbol) textSymbol).setOffsetY(-10);
					Graphic textGraphic = new Graphic(pt, textSymbol);
					textLayer.addGraphic(textGraphic);
				}
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds a polygon from the record's points in order: the first point starts the path and each
	 * later one adds a line. It is filled with getFillcolor at alpha 150, outlined by a 1 px solid
	 * line in color getContent, and added to mainLayer. A non-empty name is placed in nameLayer.
	 */
	private void drawPolygonItem(MapLayerData mData) {
		int sdkVer = android.os.Build.VERSION.SDK_INT;
		try {
			Graphic areaGraphic;
			SparseArray hitPoints = mData.getPointxyAr();
			if (hitPoints.size() > 0) {
				// The bounding box is tracked in unprojected coordinates to place the label at its
				// center. Points (120.1, 30.2) and (120.5, 30.6) put the label at (120.3, 30.4).
				double minX = 1000.0F;
				double maxX = 0.0D;
				double minY = 1000.0D;
				double maxY = 0.0D;
				Polygon polygon = new Polygon();
				polygon.setEmpty();
				for (int i = 0; i < hitPoints.size(); i++) {
					PointXY pointXy = (PointXY) hitPoints.valueAt(i);
					if (i == 0)
						polygon.startPath(GeometryEngine.project(pointXy.getX(), pointXy.getY(), 
								this.activity.mMapView.getSpatialReference()));
					else
						polygon.lineTo(GeometryEngine.project(pointXy.getX(), pointXy.getY(), 
								this.activity.mMapView.getSpatialReference()));
					if (pointXy.getX() < minX)
						minX = pointXy.getX();
					if (pointXy.getX() > maxX)
						maxX = pointXy.getX();
					if (pointXy.getY() < minY)
						minY = pointXy.getY();
					if (pointXy.getY() > maxY)
						maxY = pointXy.getY();
				}

				FillSymbol areaSymbol = new SimpleFillSymbol(
						mData.getFillcolor());

				areaSymbol.setOutline(new SimpleLineSymbol(mData.getContent(),
						1.0F, SimpleLineSymbol.STYLE.SOLID));

				areaSymbol.setAlpha(150);
				areaGraphic = new Graphic(polygon, areaSymbol);
				this.mainLayer.addGraphic(areaGraphic);
				if (mData.getName().length()>0) {
					Symbol textSymbol;
					Point labelPoint = GeometryEngine.project(
							(maxX + minX) / 2.0D, (minY + maxY) / 2.0D,
							this.activity.mMapView.getSpatialReference());
					if (sdkVer >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						textSymbol = new PictureMarkerSymbol(
								createTextDrawable(mData.getName()));
						Graphic textMeg = new Graphic(labelPoint, textSymbol);
						nameLayer.addGraphic(textMeg);
					} else {
						// On older versions the label is shifted left by half the name length
						// times 16, using integer division: a 5-character name gives 5/2=2, so the
						// offset is -32.
						textSymbol = new TextSymbol(16, mData.getName(),
								Color.BLACK);
						((TextSymbol) textSymbol)
								.setFontFamily("DroidSansFallback.ttf");
						((TextSymbol) textSymbol)
								.setOffsetX(0-mData.getName().length()/2*16);
						((TextSymbol) textSymbol).setOffsetY(-20);
						Graphic textMeg = new Graphic(labelPoint, textSymbol);
						nameLayer.addGraphic(textMeg);
					}

				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Clears and drops only mainLayer, after which ShowLayer and HideLayer do nothing because they
	 * check for null. textLayer and nameLayer keep their graphics.
	 */
	public void DeleteLayer() {
		if (mainLayer != null) {
			mainLayer.removeAll();
			mainLayer = null;
		}
	}

	/**
	 * Fetches records within dist of lon/lat, draws the ones not yet drawn, and records them. When
	 * called from GetMapLayerInfo this runs on the timer thread. A failure clears drawing and is
	 * rethrown wrapped, so the task's catch shows a toast.
	 */
	public void DrawMapLayersByLONLAT(Double lon, Double lat, Double dist) {
		if (drawing == false) {
			drawing = true;
			try {
				SparseArray dataArray = MapLayerDataParser.GetMapLayerData(lon,lat, dist);
				MapLayerData layerData;
				if (dataArray.size() > 0)
					for (int i = 0;; i++) {
						if (i >= dataArray.size())
							break;

						// Stops adding graphics once onDestroy has run, because the layers are
						// being recycled.
						if (destroyed) {
							return;
						}
						layerData = (MapLayerData) dataArray.valueAt(i);
						if (layerData != null) {
							if (isAlreadyDrawn(layerData) == false) {
								// Types below 10 are point icons; 10 and above are polygons.
								if (layerData.getType() < 10) {
									drawTextItem(layerData);
								} else {
									drawPolygonItem(layerData);
								}
								// The record is appended even if the draw method swallowed an
								// exception, so a failed record is not tried again. Using the
								// current size as the key keeps keys at 0..n-1.
								drawnData.append(drawnData.size(), layerData);
							}
						}
					}
			} catch (Exception ex) {
				drawing = false;
				throw new RuntimeException(ex);
			}
			drawing = false;
		}
	}

	public void LoadDrawMapLayers(Double lon, Double lat, Double dist) {
		try {
			new LoadLayerThread(this, lon, lat, dist).start();
		} catch (Exception ex) {
		}
	}

	public void HideLayer() {
		if (mainLayer != null && mainLayer.isVisible()) {
			mainLayer.setVisible(false);
		}
	}

	public void HideNameLayer() {
		if (nameLayer.isVisible()) {
			nameLayer.setVisible(false);
		}
	}

	public void HideTextLayer() {
		if (textLayer.isVisible()) {
			textLayer.setVisible(false);
		}
	}

	public void ShowLayer() {
		if (mainLayer != null && mainLayer.isVisible() == false) {
			mainLayer.setVisible(true);
		}
	}

	public void ShowNameLayer() {
		if (nameLayer.isVisible() == false) {
			nameLayer.setVisible(true);
		}
	}

	public void ShowTextLayer() {
		if (textLayer.isVisible() == false) {
			textLayer.setVisible(true);
		}
	}

	/**
	 * Schedules an immediate GetMapLayerInfo run, which reschedules itself every 120 s while
	 * running stays true.
	 */
	public void StartLoadMapLayer() {
		running = true;
		startTimer(0L);
	}

	public void StopLoadMapLayer() {
		try {
			running = false;
			stopTimer();
		} catch (Exception e) {
		}
	}

	public void onClose() {
		onDestroy();
	}

	/**
	 * Clears drawnData, sets destroyed, stops the timer, then recycles all three layers;
	 * exceptions are ignored.
	 */
	protected void onDestroy() {
		try {
			typeface = null;
			drawnData.clear();
			destroyed = true;
			StopLoadMapLayer();
			if (nameLayer.isRecycled() == false) {
				nameLayer.recycle();
			}
			if (textLayer.isRecycled() == false) {
				textLayer.recycle();
			}
			if (mainLayer.isRecycled() == false) {
				mainLayer.recycle();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Cancels any previous timer and task first, so at most one load is pending. A new
	 * GetMapLayerInfo is made each time because a scheduled TimerTask cannot be scheduled again,
	 * and each call starts a new Timer thread.
	 */
	public void startTimer(long delay) {
		stopTimer();
		timer = new Timer();
		loadTask = new GetMapLayerInfo(this);
		timer.schedule(loadTask, delay);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
	}
}
