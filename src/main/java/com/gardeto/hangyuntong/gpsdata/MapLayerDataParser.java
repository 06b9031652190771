/*
 * Requests map layer data near a longitude/latitude from a web service, sending mppp as "diff",
 * and decodes the Base64 reply into a SparseArray of MapLayerData keyed 0, 1, 2… in reply order.
 * GetMapLayerData builds the call and passes the reply text to parseMapLayerData, which walks the
 * decoded bytes with one running offset, using the small readers below for floats, integers and
 * strings.
 */
package com.gardeto.hangyuntong.gpsdata;

import android.util.SparseArray;

import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;
import com.gardeto.hangyuntong.utils.crypto.BASE64Decoder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.LinkedHashMap;

public class MapLayerDataParser {

	public static SparseArray GetMapLayerData(Double lon,Double lat,Double mppp){
    	LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
    	params.put("lon", String.valueOf(lon));
    	params.put("lat", String.valueOf(lat));
    	params.put("diff", String.valueOf(mppp));
		// The base address is the "WBS" config value with DTKJ.asmx appended directly, with no
		// separator added.
		String endpoint=Utils.HST_CONFIG.getConfigValue("WBS")+"DTKJ.asmx";
		String method="GetMapLayerData";
		String ret=WebserviceInfo.GetWebData(endpoint, method, params);
		return parseMapLayerData(ret);
    }

	/**
	 * Assembles four bytes lowest first: 00 00 80 3F gives bits 0x3F800000, which is 1.0f.
	 */
	private static float readLittleEndianFloat(byte[] buffer, int offset) {
		return Float.intBitsToFloat(buffer[offset + 0] & 0xFF | (buffer[offset + 1] & 0xFF) << 8 | (buffer[offset + 2] & 0xFF) << 16 | (buffer[offset + 3] & 0xFF) << 24);
	}

	/**
	 * Each record is a type byte, then one x/y float pair if the type is below 10 or else a
	 * four-byte count and that many pairs, then color and vis ints, a length byte and that many
	 * name bytes. On any exception, such as truncated data, the records completed so far are
	 * returned.
	 */
	private static SparseArray parseMapLayerData(String base64data){
		SparseArray ret = new  SparseArray();
		try {
			BASE64Decoder decoder=new BASE64Decoder();
			byte[] data =decoder.decodeBuffer(base64data);    
			ByteArrayInputStream istream = new ByteArrayInputStream(data);  
			DataInputStream dataIs = new DataInputStream(istream);
			istream.close();
			if(dataIs != null){
				int index = 0;
				int offset = 0;
				// Nothing ever reads from dataIs, so available() stays equal to data.length and
				// this loops until offset reaches the end of the buffer.
				while (dataIs.available() > offset){
					MapLayerData oData = new MapLayerData();

					byte nType = data[offset];
					offset += 1;

					SparseArray spPoint = new SparseArray();
					if(nType < 10){
						//point
						float x = 0;
						float y = 0;
						x = readLittleEndianFloat(data,offset);
						offset=offset+4;
						y = readLittleEndianFloat(data,offset);
						offset=offset+4;
						spPoint.append(0, new PointXY(x,y));
					}else{
						int numpoint = 0;
						// Reversing the four bytes and then reading them high byte first decodes a
						// little-endian int, so 05 00 00 00 becomes 5.
						numpoint = byteArrayToInt(readReversedBytes(data,offset,4),0);
						offset=offset+4;
						for(int i=0;i<numpoint;i=i+1){
							float x = readLittleEndianFloat(data,offset);
							offset=offset+4;
							float y = readLittleEndianFloat(data,offset);
							offset=offset+4;
							spPoint.append(i, new PointXY(x,y));
						}
					}

					int color = 0;
					color = byteArrayToInt(readReversedBytes(data,offset,4), 0);
					offset=offset+4;

					int vis = 0;
					vis = byteArrayToInt(readReversedBytes(data,offset,4), 0);
					offset=offset+4;
					
					int strLen = data[offset] & 0xFF;
					offset += 1;
					String str = "";
					if(strLen>=0){
						str = readString(data,offset,strLen);
					}
					offset += strLen;

					//put values to classes
					oData.setType(nType);
					oData.setPointxyAr(spPoint);
					oData.setFillcolor(color);
					oData.setContent(vis);
					oData.setName(str);

					ret.append(index, oData);

					index += 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  ret;
	}

	private static String readString(byte[] array,int offset,int len){
		byte[] bytes = new byte[len];
		for(int i=0;i<len;i=i+1)
			bytes[i] = array[offset+i];
		return new String(bytes);
	}

	private static byte[] readReversedBytes(byte[] array,int offset,int len){
		byte[] bytes = new byte[len];
		for(int i=0;i<len;i=i+1)
			bytes[i] = array[offset+len-i-1];
		return bytes;
	}

	public static int byteArrayToInt(byte[] b, int offset) { 
		int value= 0;
		for(int i=0;i<4;i++){
			int shift= (4-1-i)*8;
			value+=(b[i+offset] & 0x000000FF) << shift;
		}
		return value;
	}
}
