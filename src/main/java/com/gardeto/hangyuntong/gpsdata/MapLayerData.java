/*
 * Holder for one map layer: an integer type, a SparseArray of points, a fill colour, a content
 * value and a name. getPointxyAr returns the stored array itself, so points added through it
 * change this layer.
 */
package com.gardeto.hangyuntong.gpsdata;

import android.util.SparseArray;

public class MapLayerData {
	private int type = 0;

	private SparseArray pointxyAr = new SparseArray();

	private int fillcolor = 0;

	private int content = 0;

	private String name = "";

	public int getContent() {
		return content;
	}

	public int getFillcolor() {
		return fillcolor;
	}

	public String getName() {
		return name;
	}

	public SparseArray getPointxyAr() {
		return pointxyAr;
	}

	public int getType() {
		return type;
	}

	public void setContent(int content) {
		this.content = content;
	}

	public void setFillcolor(int fillcolor) {
		this.fillcolor = fillcolor;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPointxyAr(SparseArray pointxyAr) {
		this.pointxyAr = pointxyAr;
	}

	public void setType(int type) {
		this.type = type;
	}

}
