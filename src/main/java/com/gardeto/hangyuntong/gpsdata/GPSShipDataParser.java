/*
 * Fetches ship position data from the DTKJ.asmx web service and decodes the Base64 binary ship
 * list held in shipListStr. The fetch methods only build ordered parameter maps and return the
 * service's string, and the parse methods read whatever payload is stored in shipListStr.
 * parseGPSShipData decodes every record into nowGPSShipDataArray, which getFirstShipData and
 * isExitShipDate then search. parseMyShipLocation and parseLookShipLocation scan only the first
 * records for one MMSI and, on a match, update the shared myMMSI, myShipLon and myShipLat.
 */
package com.gardeto.hangyuntong.gpsdata;

import android.util.SparseArray;

import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;
import com.gardeto.hangyuntong.utils.crypto.BASE64Decoder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.LinkedHashMap;

public class GPSShipDataParser {

	/**
	 * Base64 编码的船舶数据列表
	 */
	static public String shipListStr = null;
	/**
	 * Stays "-1" until a parseMyShipLocation or parseLookShipLocation call finds a match. After
	 * that it holds the last matched device ID.
	 */
	static public String myMMSI = "-1";

	/**
	 * Both stay at Utils.ERROR_POSITION until a location parse succeeds. A failed parse leaves the
	 * previous values in place.
	 */
	static public double myShipLon = Utils.ERROR_POSITION;
	static public double myShipLat = Utils.ERROR_POSITION;

	/**
	 * 由 shipListStr 解析而成的各船数据
	 */
	static public SparseArray nowGPSShipDataArray = null;

	/**
	 * The URL is the configured "WBS" base plus "DTKJ.asmx". The LinkedHashMap passes the
	 * parameters to GetWebData in insertion order. searchRange is sent as text under "diff", so
	 * 5.0 becomes "5.0".
	 */
	public static String GetLastCBShipGPSData(String myshipmmsi,
			Double searchRange, int ShipType) {
		String strurl = Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx";
		LinkedHashMap properties = new LinkedHashMap();
		properties.put("myshipsmmsi", myshipmmsi);
		properties.put("diff", String.valueOf(searchRange));
		properties.put("flag", String.valueOf(ShipType));
		return WebserviceInfo.GetWebData(strurl, "GetLastCBShipGPSData",
				properties);
	}
	

	/**
	 * This works like GetLastCBShipGPSData but also sends a centre point, with lon and lat as
	 * text.
	 */
	public static String GetLastCBShipGPSDataByLonLat(String myshipmmsi, Double lon, Double lat,
			Double searchRange, int ShipType) {
		String strurl = Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx";
		LinkedHashMap properties = new LinkedHashMap();
		properties.put("myshipsmmsi", myshipmmsi);
		properties.put("lon", String.valueOf(lon));
		properties.put("lat", String.valueOf(lat));
		properties.put("diff", String.valueOf(searchRange));
		properties.put("flag", String.valueOf(ShipType));
		return WebserviceInfo.GetWebData(strurl,
				"GetLastCBShipGPSDataByLonLat", properties);
	}

	public static String GetMyShipInfo(String loginName) {
		String strurl = Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx";
		LinkedHashMap properties = new LinkedHashMap();
		properties.put("loginname", loginName);
		return WebserviceInfo.GetWebData(strurl, "GetShipInfoByLoginname",
				properties);
	}

	/**
	 * TimeDiff is sent under "diff", the same key the range searches use for their range.
	 */
	public static String GetShipGPSDataByLONLAT(String MyMMSI, Double Lon,
			Double Lat, Double TimeDiff) {
		String strurl = Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx";
		LinkedHashMap properties = new LinkedHashMap();
		properties.put("mymmsi", MyMMSI);
		properties.put("lon", String.valueOf(Lon));
		properties.put("lat", String.valueOf(Lat));
		properties.put("diff", String.valueOf(TimeDiff));
		return WebserviceInfo.GetWebData(strurl, "GetLastCBGPSDataDiff",
				properties);
	}

	public static String GetShipGPSDataByMMSI(String MyMMSI,
			String LookedShipMMSI, Double TimeDiff, int SearchType) {
		String strurl = Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx";
		LinkedHashMap properties = new LinkedHashMap();
		properties.put("mymmsi", MyMMSI);
		properties.put("lookmmsi", LookedShipMMSI);
		properties.put("diff", String.valueOf(TimeDiff));
		properties.put("flag", String.valueOf(SearchType));
		return WebserviceInfo.GetWebData(strurl, "GetLastCBGPSData", properties);
	}

	/**
	 * Builds a float from four little-endian bytes. For example, bytes 00 00 80 3F give the bits
	 * 0x3F800000, which is 1.0f. The caller must make sure offset+3 is inside data.
	 */
	private static float readFloat(byte[] data, int offset) {

		int b0 = data[offset + 0] & 0xFF;
		int b1 = data[offset + 1] & 0xFF;
		int b2 = data[offset + 2] & 0xFF;
		int b3 = data[offset + 3] & 0xFF;
		return Float.intBitsToFloat(b0 | (b1 << 8) | (b2 << 16) | (b3 << 24));
	}

	/**
	 * 在 shipListStr 中查找指定 MMSI 的船, 只检查前 iFlag + 1 条记录
	 * 
	 * @param mmsi
	 * @param iFlag
	 * @return
	 */
	private static GPSShipData findShipData(String mmsi, int iFlag) {
		// shipListStr must be non-null because its length is read before the try block.
		int iStringLenth = shipListStr.length();
		try {

			// Payloads of 15 characters or fewer count as "no data" and return null.
			if(iStringLenth > 15) {
				BASE64Decoder decoder = new BASE64Decoder();
				byte[] buffer;
				ByteArrayInputStream bais;
				DataInputStream dis;

				int startPos = 0;
				String deviceId = null, systemTime = null, shipName = null, reach = null, LC = null;
				float lon = 0.0F, lat = 0.0F, speed = 0.0F, head = 0.0F, cbcd = 0.0F, cbxk = 0.0F;
				byte idLength = 0, timeLength = 0, nameLength = 0, reachFlag = 0;
				int skippedCount = 0, kilometre = 0;
				GPSShipData gpsS = null;
				buffer = decoder.decodeBuffer(shipListStr);
				bais = new ByteArrayInputStream(buffer);
				dis = new DataInputStream(bais);
				// Closing a ByteArrayInputStream has no effect, so dis can still be queried.
				bais.close();
				// itflag(iflag)==0表示自己的船, itflag ==1 表示看别人
				if (dis != null) {
					// dis is never read, so available() stays equal to the buffer length. The loop
					// therefore runs while startPos is inside the buffer.
					while (dis.available() > startPos) {
						// skippedCount counts the records that did not match. With iFlag 0 only
						// the first record is checked, with 1 the first two.
						if (iFlag < skippedCount) {
							return null;
						}
						// MMSI 长度
						idLength = buffer[startPos++];
						// MMSI
						deviceId = readString(buffer, startPos, idLength);
						startPos += idLength;

						// 经度
						lon = readFloat(buffer, startPos);
						startPos += 4;

						// 纬度
						lat = readFloat(buffer, startPos);
						startPos += 4;

						// 速度
						speed = readFloat(buffer, startPos);
						startPos += 4;
						// 航向
						head = readFloat(buffer, startPos);
						startPos += 4;

						// 时间的长度
						timeLength = buffer[startPos++];

						// shipstime (SystemTime文本)
						systemTime = readString(buffer, startPos, timeLength);
						startPos += timeLength;

						// chineseName的文本长度
						nameLength = buffer[startPos++];

						// chineseName
						shipName = readString(buffer, startPos, nameLength);
						startPos += nameLength;

						// CBCD
						cbcd = readFloat(buffer, startPos);
						startPos += 4;

						// CBXK
						cbxk = readFloat(buffer, startPos);
						startPos += 4;

						// 上中下游标志
						reachFlag = buffer[startPos++];

						// 公里数
						kilometre = readInt(readReversedBytes(buffer, startPos, 4), 0);
						startPos += 4;

						// Any flag other than 1 or 2 falls to 下游. For example, flag 2 with
						// kilometre 10 gives LC "中游10公里附近".
						reach = "";
						if (reachFlag == 1) {
							reach = (new StringBuilder(String.valueOf(reach)))
									.append("上游").toString();
						} else if (reachFlag == 2) {
							reach = (new StringBuilder(String.valueOf(reach)))
									.append("中游").toString();
						} else {
							reach = (new StringBuilder(String.valueOf(reach)))
									.append("下游").toString();
						}
						LC = (new StringBuilder(String.valueOf(reach))).append(
								kilometre).append("公里附近").toString();

						// Every record is fully decoded, even when it does not match, because
						// startPos can only move forward field by field. Only the matching record
						// becomes an object, and its CBXS, wz, cjg and company keep their
						// defaults.
						if (deviceId.equals(mmsi)) {
							gpsS = new GPSShipData();
							gpsS.setDeviceID(deviceId);
							gpsS.setLongitude(lon);
							gpsS.setLatitude(lat);
							gpsS.setSpeed(speed);
							gpsS.setHead(head);
							gpsS.setSystemtime(systemTime);
							gpsS.setChineseName(shipName);
							gpsS.setCBCD(cbcd);
							gpsS.setCBXK(cbxk);
							gpsS.setLC(LC);

							return gpsS;
						}
						skippedCount++;
					}
				}
			}
		} catch (Exception e) {
			// Decode errors and reads past the buffer end are printed and end in null.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Decodes with the platform default charset, so names survive only if the sender used the same
	 * encoding.
	 */
	private static String readString(byte[] b, int offset, int length) {
		byte[] bb = new byte[length];
		for (int i = 0; i < length; i++) {
			bb[i] = b[offset + i];
		}
		String string = new String(bb);
		return string;
	}

	/**
	 * Reads four bytes big-endian. For example, 00 00 01 02 gives 0x0102, which is 258.
	 */
	private static int readInt(byte[] data, int offset) {
		int tmp = 0;
		for (int i = 0; i < 4; i++) {
			tmp += (data[(i + offset)] & 0xFF) << (3 - i) * 8;
		}
		return tmp;
	}

	// 按逆序复制 length 个字节
	private static byte[] readReversedBytes(byte[] data, int data_offset, int length) {
		byte[] tmp = new byte[length];
		for (int i = 0; i < length; i++) {
			tmp[i] = data[(data_offset + length - 1 - i)];
		}
		return tmp;
	}

	/**
	 * nowGPSShipDataArray must already be built, because size() is called on it without a null
	 * check. A non-empty mMMSI needs an exact device-ID match. An empty mMMSI walks
	 * LoginActivity.myShipsMMSIAr in order and returns the first array entry whose device ID
	 * occurs as a substring of that owned entry.
	 */
	public static GPSShipData getFirstShipData(String mMMSI) {
		if (nowGPSShipDataArray.size() > 0) {
			/*
			 * 指定了MMSI 时的处理
			 */
			if (!"".equals(mMMSI)) {
				for (int i = 0; i < nowGPSShipDataArray.size(); i++) {
					if ((((GPSShipData) nowGPSShipDataArray.valueAt(i))
							.getDeviceID().equals(mMMSI))) {
						// 如果利用MMSI 取得数据，则返回该数据
						return (((GPSShipData) nowGPSShipDataArray
								.valueAt(i)));
					}
				}

			} else {
				if ((LoginActivity.getShipDataMMSIs != null)
						&& (LoginActivity.getShipDataMMSIs.length() > 0)) {
					/*
					 * 未指定MMSI 时, 返回第一条属于自己船舶的数据
					 */
					for (int j2 = 0; j2 < LoginActivity.myShipsMMSIAr
							.size(); j2++) {
						for (int k2 = 0; k2 < nowGPSShipDataArray.size(); k2++) {
							if (LoginActivity.myShipsMMSIAr.get(j2)
									.indexOf(((GPSShipData) nowGPSShipDataArray
											.valueAt(k2))
											.getDeviceID()) != -1) {
								// 如果利用MMSI 取得数据，则返回该数据
								return (((GPSShipData) nowGPSShipDataArray.valueAt(k2)));
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * 判断是否存在这个 ShipData
	 * 
	 * @param deviceID
	 * @param chineseName
	 * @return
	 */
	public static boolean isExitShipDate(String deviceID, String chineseName) {

		// A null or empty deviceID returns false without searching. Otherwise a match on either
		// device ID or name counts, so an empty chineseName matches any entry whose name is still
		// the default "".
		boolean b = false;

		if (deviceID != null && deviceID.length() > 0) {
			for (int i2 = 0; i2 < nowGPSShipDataArray.size(); i2++) {

				GPSShipData gpsd = (GPSShipData) nowGPSShipDataArray
						.valueAt(i2);

				if (gpsd == null) {
					continue;
				}
				if (gpsd.getDeviceID().equals(deviceID)
						|| gpsd.getChineseName().equals(chineseName)) {
					b = true;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * 
	 * 解析shipListStr 并赋值nowGPSShipDataArray
	 * 
	 * @return
	 */
	public static SparseArray parseGPSShipData() {
		// The array is replaced before decoding. After an exception, callers see only the records
		// decoded before the failure.
		nowGPSShipDataArray = new SparseArray();
		try {
			BASE64Decoder decoder = new BASE64Decoder();
			byte[] buffer = decoder.decodeBuffer(shipListStr);
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			bais.close();
			// deviceId为设备编号(MMSI), systemTime为时间文本, shipName为chineseName
			String deviceId = null, systemTime = null, shipName = null;
			float lon = 0.0F, lat = 0.0F, speed = 0.0F, head = 0.0F;
			byte idLength = 0, timeLength = 0, nameLength = 0;
			int startPos = 0, recordIndex = 0;
			if (dis != null) {
				while (dis.available() > startPos) {
					GPSShipData gpsShipData = new GPSShipData();

					// MMSI 长度
					idLength = buffer[startPos++];

					// MMSI
					deviceId = readString(buffer, startPos, idLength);
					startPos += idLength;

					// 经度
					lon = readFloat(buffer, startPos);
					startPos += 4;

					// 纬度
					lat = readFloat(buffer, startPos);
					startPos += 4;

					// 速度
					speed = readFloat(buffer, startPos);
					startPos += 4;
					// 航向
					head = readFloat(buffer, startPos);
					startPos += 4;

					// 时间的长度
					timeLength = buffer[startPos++];

					// shipstime (SystemTime文本)
					systemTime = readString(buffer, startPos, timeLength);
					startPos += timeLength;

					// chineseName的文本长度
					nameLength = buffer[startPos++];

					// chineseName
					shipName = readString(buffer, startPos, nameLength);
					startPos += nameLength;

					gpsShipData.setDeviceID(deviceId);

					gpsShipData.setLongitude(lon);
					gpsShipData.setLatitude(lat);
					gpsShipData.setSpeed ( speed);
					gpsShipData.setHead(head);
					gpsShipData.setSystemtime( systemTime);
					gpsShipData.setChineseName( shipName);
					// This layout differs from the one findShipData reads. After the name come one
					// up/down byte (nonzero means true), a float stake truncated to int, and three
					// strings each prefixed by a length byte.
					gpsShipData.setIsup ( buffer[startPos++] != 0);
					gpsShipData.setZd ( ( int) readFloat(buffer, startPos)); 
					startPos += 4;
					// buffer[startPos] is the string's length, and its bytes start one position
					// later.
					gpsShipData.setWz ( readString(buffer, startPos + 1,  buffer[startPos]));
					startPos += (1 + buffer[startPos]);
					gpsShipData.setCjg ( readString(buffer, startPos + 1, buffer[startPos]));
					startPos += (1 + buffer[startPos]);
					gpsShipData.setCompany ( readString(buffer, startPos + 1, buffer[startPos]));
					startPos += (1 + buffer[startPos]);

					// Keys run 0, 1, 2… in record order, so valueAt(i) and get(i) agree.
					nowGPSShipDataArray.append(recordIndex, gpsShipData);

					recordIndex++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nowGPSShipDataArray;
	}

	/**
	 * 查找指定MMSI 船的位置信息, 并记录为当前船的位置
	 * 
	 * @param lookShipMMSI
	 * @return
	 */
	public static GPSShipData parseLookShipLocation(String lookShipMMSI) {

		GPSShipData ship = null;

		// An iFlag of 1 lets findShipData check the first two records before giving up.
		ship = findShipData(lookShipMMSI, 1);

		if (ship != null) {

			myMMSI = ship.getDeviceID();

			myShipLon = ship.getLongitude();
			myShipLat = ship.getLatitude();
		}

		return ship;
	}

	/**
	 * 解析GPS 自身船的位置信息
	 * 
	 * @return
	 */
	public static GPSShipData parseMyShipLocation() {

		GPSShipData ship = null;

		// An iFlag of 0 checks only the first record, so the logged-in ship's data must come first
		// in the payload.
		ship = findShipData(LoginActivity.mmsi, 0);

		if (ship != null) {

			myMMSI = ship.getDeviceID();

			myShipLon = ship.getLongitude();
			myShipLat = ship.getLatitude();
		}

		return ship;
	}

}
