package com.gardeto.hangyuntong.utils;

import static org.junit.Assert.assertEquals;

import com.esri.core.geometry.Point;

import org.junit.Test;

/** Distance in metres and the GCJ-02 to WGS-84 conversion (X = latitude, Y = longitude). */
public class UtilsPositionTest {

	@Test
	public void distanceInMetres() {
		// one degree along a meridian on a 6378137 m sphere
		assertEquals(111319.5, PositionUtil.distance(105.0, 29.0, 105.0, 30.0), 1.0);
		assertEquals(0.0, PositionUtil.distance(105.0, 29.0, 105.0, 29.0), 1e-9);
	}

	@Test
	public void gcjToWgs84() {
		// Beijing, Tiananmen: GCJ-02 (39.9101, 116.4037) is WGS-84 about (39.9087, 116.3975)
		Point p = PositionUtil.gcj_To_Gps84(39.9101, 116.4037);
		assertEquals(39.9087, p.getX(), 2e-4);
		assertEquals(116.3975, p.getY(), 2e-4);
		// outside China nothing is shifted
		Point abroad = PositionUtil.gcj_To_Gps84(48.85, 2.35);
		assertEquals(48.85, abroad.getX(), 1e-12);
		assertEquals(2.35, abroad.getY(), 1e-12);
	}
}
