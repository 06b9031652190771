/*
 * Stand-in of the ArcGIS Android SDK's listener, written for this project: called before and after the
 * map pans by a drag step from (fromx, fromy) to (tox, toy), in screen pixels.
 */
package com.esri.android.map.event;

public interface OnPanListener {
	void prePointerMove(float fromx, float fromy, float tox, float toy);

	void postPointerMove(float fromx, float fromy, float tox, float toy);

	void prePointerUp(float fromx, float fromy, float tox, float toy);

	void postPointerUp(float fromx, float fromy, float tox, float toy);
}
