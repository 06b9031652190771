/*
 * Timer task that redraws map layers. While layers.running is set, it draws around a point,
 * records that point and reschedules itself 120000 ms (two minutes) later; otherwise it stops the
 * timer.
 */
package com.gardeto.hangyuntong.map;

import com.esri.core.geometry.Point;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.TimerTask;

public class DrawMapLayers$GetMapLayerInfo extends TimerTask
{
	final DrawMapLayers layers;

	public DrawMapLayers$GetMapLayerInfo(DrawMapLayers layers) {
		this.layers=layers;
	}

	@Override
	public void run() 
	{
		if (layers.running)
		{
			  Point p;
			  
			  // The first draw centres on the own ship's position, and later draws follow the map
			  // view's current centre.
			  if (!layers.hasDrawn)
				  p=new Point(layers.activity.myShipLon,layers.activity.myShipLat);
			  else
				  p=layers.activity.mMapView.getCenter();
			  
			  try
			  {
				  layers.DrawMapLayersByLONLAT(p.getX(), p.getY(), 0.1);
				  
				  layers.activity.LastMapLayerPoint=p;
				  
				  layers.hasDrawn=true;
			  }
			  catch(Exception ex)
			  {
				  Utils.showToast(layers.activity.getApplicationContext(), "加载图层失败.");
			  }
			  
			  layers.startTimer(2*60*1000);
		}
		else
		{
			  layers.stopTimer();
			  layers.running = false;
		}
	}

};
