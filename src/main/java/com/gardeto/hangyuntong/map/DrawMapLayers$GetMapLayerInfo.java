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
		if (layers.loading)
		{
			  Point p;
			  
			  if (!layers.initialLoadDone)
				  p=new Point(layers.mapActivity.myShipLon,layers.mapActivity.myShipLat);
			  else
				  p=layers.mapActivity.mMapView.getCenter();
			  
			  try
			  {
				  layers.DrawMapLayersByLONLAT(p.getX(), p.getY(), 0.1);
				  
				  layers.mapActivity.LastMapLayerPoint=p;
				  
				  layers.initialLoadDone=true;
			  }
			  catch(Exception ex)
			  {
				  Utils.showToast(layers.mapActivity.getApplicationContext(), "加载图层失败.");
			  }
			  
			  layers.startTimer(2*60*1000);
		}
		else
		{
			  layers.stopTimer();
			  layers.loading = false;
		}
	}

};
