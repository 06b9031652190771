/*
 * Mutable float x/y pair that holds one coordinate read by the map layer parser; the no-argument
 * constructor starts at 0,0.
 */
package com.gardeto.hangyuntong.gpsdata;

public class PointXY {
	private float x;
	private float y;

	public PointXY(){
		x=0;
		y=0;
	} 
	public PointXY(float x,float y){
		this.x=x;
		this.y=y;
	}

	public float getX()
	{
		return x;
	}
	public float getY()
	{
		return y;
	}
	public void setX(float x)
	{
		this.x = x;
	}
	public void setY(float y)
	{
		this.y = y;
	}
}
