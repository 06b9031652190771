/*
 * Holder for one local map entry read from the map-version XML: file name, date, display name and
 * a longitude/latitude bounding box. Strings start empty and bounds start at 0.0, so unset fields
 * read as null only if a setter stores null.
 */
package com.gardeto.hangyuntong.gpsdata;

public class LocalMapData {
	private String mapname = "";
	private String date = "";
	private String name = "";
	private Double lonmin = 0.0;
	private Double lonmax = 0.0;
	private Double latmin = 0.0;
	private Double latmax = 0.0;

	public String getDate() {
		return date;
	}

	public Double getLatmax() {
		return latmax;
	}

	public Double getLatmin() {
		return latmin;
	}

	public Double getLonmax() {
		return lonmax;
	}

	public Double getLonmin() {
		return lonmin;
	}

	public String getMapname() {
		return mapname;
	}

	public String getName() {
		return name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setLatmax(Double latmax) {
		this.latmax = latmax;
	}

	public void setLatmin(Double latmin) {
		this.latmin = latmin;
	}

	public void setLonmax(Double lonmax) {
		this.lonmax = lonmax;
	}

	public void setLonmin(Double lonmin) {
		this.lonmin = lonmin;
	}

	public void setMapname(String mapname) {
		this.mapname = mapname;
	}

	public void setName(String name) {
		this.name = name;
	}
}
