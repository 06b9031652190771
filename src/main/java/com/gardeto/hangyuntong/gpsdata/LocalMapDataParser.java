/*
 * Reads the local map-version XML file into a SparseArray of LocalMapData, one entry per "M"
 * element, keyed 0, 1, 2… in document order. Child elements are matched by name without regard to
 * case. xmin/xmax fill the longitude bounds and ymin/ymax fill the latitude bounds. Errors are
 * swallowed rather than thrown to the caller.
 */
package com.gardeto.hangyuntong.gpsdata;

import android.util.SparseArray;

import com.gardeto.hangyuntong.utils.Utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LocalMapDataParser {

	public static SparseArray GetLocalMap() {
		
		SparseArray SparseArrayc = null;

		File file = new File(Utils.LOCAL_MAPLAYER_VERSION_XML_PATH);
		// A missing file returns null. An existing but unparsable file returns an empty array.
		if (file.exists()) {
			SparseArrayc = new SparseArray();

			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				Document doc = factory.newDocumentBuilder().parse(file);
				Element localmapsElement = doc.getDocumentElement();
				
				// 取得所有m标签
				NodeList list = localmapsElement.getElementsByTagName("M");

				LocalMapData mapData;
				NodeList mapChildren = null;
				Node mapChild = null;
				Element nameElement = null;

				int k = 0;
				
				for (int i = 0; i < list.getLength(); i++) {

					// 取得m节点下的所有子节点
					mapChildren = list.item(i).getChildNodes();
					mapData = new LocalMapData();

					for (int j1 = 0;j1 < mapChildren.getLength(); j1++) {
						// Each field has its own catch. A non-numeric bound or an empty element
						// with no text child skips only that field, which keeps its default.
						try {
							mapChild = mapChildren.item(j1);
							if (mapChild.getNodeType() == Node.ELEMENT_NODE) {
								nameElement = (Element) mapChild;
								String s2 = nameElement.getNodeName();
								if (s2.compareToIgnoreCase("mapname") == 0)
									mapData.setMapname(nameElement
											.getFirstChild()
											.getNodeValue());
								else if (s2.compareToIgnoreCase("date") == 0)
									mapData.setDate(nameElement
											.getFirstChild().getNodeValue());
								else if (s2.compareToIgnoreCase("name") == 0)
									mapData.setName(nameElement
											.getFirstChild().getNodeValue());
								else if (s2.compareToIgnoreCase("xmin") == 0)
									mapData
											.setLonmin(Double.parseDouble(nameElement
													.getFirstChild()
													.getNodeValue()));
								else if (s2.compareToIgnoreCase("ymin") == 0)
									mapData
											.setLatmin(Double.parseDouble(nameElement
													.getFirstChild()
													.getNodeValue()));
								else if (s2.compareToIgnoreCase("xmax") == 0)
									mapData
											.setLonmax(Double.parseDouble(nameElement
													.getFirstChild()
													.getNodeValue()));
								else if (s2.compareToIgnoreCase("ymax") == 0)
									mapData
											.setLatmax(Double.parseDouble(nameElement
													.getFirstChild()
													.getNodeValue()));
							}
						} catch (Exception e1) {
						}
					}

					// mapData is never null here, so every "M" element gets an entry, even one
					// with no recognised children.
					if (mapData != null) {
						SparseArrayc.put(k, mapData);
					}
					k++;
				}
			} catch (Exception e2) {
			}

		}
		return SparseArrayc;
	}
}
