/*
 * Handles each location callback for one BaiduLocationWrapper. It stores either a converted
 * location or an error text in the wrapper's fields, then posts the wrapper's message code to the
 * map activity's handler.
 */
package com.gardeto.hangyuntong.map.baidulbs;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationReceiver implements BDLocationListener
{
	final BaiduLocationWrapper wrapper;

	LocationReceiver(BaiduLocationWrapper wrapper)
	{
		this.wrapper = wrapper;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
				
		// Both results are reset first, so each callback leaves exactly one of them set. Types 61,
		// 161 and 66 keep the fix and convert it to WGS-84.
		wrapper.lastErrorMsg = "";
		wrapper.lastLocation = null;
		
		if(location != null) {
			
			// 定位成功时不改写错误信息
			switch(location.getLocType()) {
			case 61:
				wrapper.lastLocation = location;
				wrapper.transformGCJ02ToWGS84(wrapper.lastLocation);
				break;
			case 161:
				wrapper.lastLocation = location;
				wrapper.transformGCJ02ToWGS84(wrapper.lastLocation);
				break;
			case 66:
				wrapper.lastLocation = location;
				wrapper.transformGCJ02ToWGS84(wrapper.lastLocation);
				break;
			case 167:
				wrapper.lastErrorMsg = "定位失败: 服务端网络定位失败";
				break;
			case 63:
				wrapper.lastErrorMsg = "定位失败: 网络不通, 请检查网络是否通畅";
				break;
			case 62:
				wrapper.lastErrorMsg = "定位失败: 无法获取有效定位依据";
				break;
			default:
				wrapper.lastErrorMsg = "定位失败: " + location.getLocType() +  "-" + location.getLocTypeDescription();
				break;
			}
		} else {
			wrapper.lastErrorMsg = "定位失败: 位置数据异常";
		}
		
		// The message is sent on success and failure alike, so the handler must check
		// getLastBDLocation for null.
		wrapper.activity.CommonHandler.sendEmptyMessage(wrapper.messageWhat);
	}

}
