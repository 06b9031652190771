/*
 * Runs the owning map screen's drawGraphic.DrawShipList(true) on a separate thread, off the
 * caller's thread.
 */
package com.gardeto.hangyuntong.pages;

//--------------------------------------------------------------
//绘图，结果处理
//--------------------------------------------------------------

public class MapActivity$DrawShipListThread extends Thread
{
	final MapActivity owner;
	
	public MapActivity$DrawShipListThread(MapActivity activity)
	{
		super();
		owner=activity;
	}
	
	@Override
	public void run()
	{
		owner.drawGraphic.DrawShipList(true);
	}
}
