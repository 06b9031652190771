/*
 * Fetches ship details for the MMSI in the static Shipmmsi field from the server at
 * Utils.serverIP, and maps the first record of the XML reply into a ShipInfoDate. Callers must set
 * Shipmmsi before calling parserShipInfo. On an empty reply or any parse error, the returned
 * object keeps its empty defaults.
 */
package com.gardeto.hangyuntong.shipinfo;

import com.gardeto.hangyuntong.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ShipInfoDateParser {

	public static String ShipLong = "";
	public static String ShipWith = "";
	public static String ShipName = "";
	public static String ShipComy = "";	
	public static String Shipmmsi;
	
	public static ShipInfoDate parserShipInfo(){
		ShipInfoDate shipInfoData = new ShipInfoDate();

		String strURL = Utils.getURLXMLdate("http://<IP>/PhonePage/GetShipInfo/GetShipInfo.aspx?action=getshipinfo&mmsi=<MMSI>"
				.replace("<IP>", Utils.serverIP).replace("<MMSI>", Shipmmsi));
		
		if(strURL.length()>0){
			try {
				Document infoxml = Utils.loadXMLString(strURL);			
				NodeList rs = infoxml.getElementsByTagName("R");
				if(rs.getLength() > 0){
					// Takes the first child of the first R element and searches its descendants by
					// tag name. If that child is not an element, the cast throws and the catch
					// below leaves the defaults.
					Element node = (Element)rs.item(0).getFirstChild();
					if(node != null){
						NodeList tw = node.getElementsByTagName("TargetWidth");
						if(tw.getLength() > 0){
							shipInfoData.setShipWith(tw.item(0).getTextContent());

						}
						
						NodeList tl = node.getElementsByTagName("TargetLong");
						if(tl.getLength() > 0){
							shipInfoData.setShipLong(tl.item(0).getTextContent());
						}
						
						NodeList cn = node.getElementsByTagName("ChineseName");
						if(cn.getLength() > 0){
							shipInfoData.setShipName(cn.item(0).getTextContent());
						}
						
						NodeList cy = node.getElementsByTagName("Company");
						if(cy.getLength() > 0){
							// An empty Company value is replaced by a fixed fallback label, while
							// a missing Company tag leaves the empty default.
							if(cy.item(0).getTextContent().length() > 0){
								shipInfoData.setShipComy(cy.item(0).getTextContent());
							}else{
								shipInfoData.setShipComy("其他公司");
							}
						}
						
					}
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
				
		return shipInfoData;
	}
	
}
