/*
 * Shows one ship's details in an alert dialog. The MMSI comes from the caller, while speed,
 * Chinese name, length and width come from the map Graphic's attributes. UpdateShipInfoDialog
 * later rewrites name, length and width in the same inflated view, using shipInfoCache keyed by
 * position, or shows "无" when there is no entry. Because dialogView is shared, ShowShipInfoDialog
 * must run before any update.
 */
package com.gardeto.hangyuntong.pages;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.esri.core.map.Graphic;
import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.shipinfo.ShipInfoDate;

import java.util.HashMap;

public class ShipInfoDialog{

 View dialogView;
 MapActivity mapActivity;

 /**
  * Keys are position strings and values are cast to ShipInfoDate when read. The map is created
  * empty in the constructor.
  */
 private HashMap shipInfoCache = null;
  
 public ShipInfoDialog(MapActivity mapActivity) {
 	this.mapActivity = mapActivity;
   
  shipInfoCache = new HashMap();
 }

 final void onSelect(String position) {

 }
	
 public boolean ShowShipInfoDialog(String shipMmsi, Graphic ship) {
  
  dialogView = LayoutInflater.from(mapActivity).inflate(R.layout.activity_shipinfo, null);
   
  TextView shipmmsi = (TextView)dialogView.findViewById(R.id.shipmmsi);
  TextView shipspeed = (TextView)dialogView.findViewById(R.id.shipspeed);
  shipmmsi.setText(shipMmsi);
  // Attribute values are cast to String, so a non-String attribute throws ClassCastException here.
  shipspeed.setText((String) ship.getAttributeValue("speed"));
   
  TextView shipname = (TextView)dialogView.findViewById(R.id.shipname);
  TextView shiplong = (TextView)dialogView.findViewById(R.id.shiplong);
  TextView shipwidth = (TextView)dialogView.findViewById(R.id.shipwidth);
   
  shipname.setText((String) ship.getAttributeValue("chinesename"));
  shiplong.setText((String) ship.getAttributeValue("long"));
  shipwidth.setText((String) ship.getAttributeValue("width"));
   
  new AlertDialog.Builder(mapActivity)
  .setTitle("船舶信息").setView(dialogView)
  .setNeutralButton("查看详情", new ShipInfoQueryListener(this))
  .setNegativeButton("关闭", new ShipInfoCancelListener(this))
  .create().show();
   
  // Returns true whenever the dialog was shown without an exception.
  return true;
  
 }
  
 public void UpdateShipInfoDialog(String position) {
  // Any exception, for example dialogView still null because no dialog was shown, is swallowed and
  // the text fields keep their values.
  try {
   TextView shipname = (TextView)dialogView.findViewById(R.id.shipname);
   TextView shiplong = (TextView)dialogView.findViewById(R.id.shiplong);
   TextView shipwidth = (TextView)dialogView.findViewById(R.id.shipwidth);
   if (shipInfoCache.containsKey(position)) {
     ShipInfoDate data = (ShipInfoDate)shipInfoCache.get(position);
     shipname.setText(data.getShipName());
     shiplong.setText(data.getShipLong());
     shipwidth.setText(data.getShipWith());
   } else {
	 shipname.setText("无");
     shiplong.setText("无");
     shipwidth.setText("无");
   }
  } catch (Exception ex) {
    
  }
 }
}
