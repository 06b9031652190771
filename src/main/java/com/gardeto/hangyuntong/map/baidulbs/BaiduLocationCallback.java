/*
 * Turns each Baidu location result into shared state on the wrapper. For the success codes it
 * stores the location and passes it to transformGCJ02ToWGS84. For other codes it stores a Chinese
 * error message. It then posts the wrapper's messageWhat to the activity's CommonHandler, which
 * reads lastLocation or lastErrorMsg.
 */
package com.gardeto.hangyuntong.map.baidulbs;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

// 接收百度定位结果的监听器
class   BaiduLocationCallback implements BDLocationListener{
	final BaiduLocationWrapper wrapper;
	BaiduLocationCallback(BaiduLocationWrapper wrapper){
		this.wrapper=wrapper;
	}
	
    @Override 
    public void onReceiveLocation(BDLocation location) {
    	//这里的location 就是百度定位sdk 返回的地理位置信息
		this.wrapper.lastErrorMsg="";
    	// Both fields are reset first, so a handler never sees an old location beside a new error.
    	this.wrapper.lastLocation=null;
        if(location != null){
        	//定位失败，不会返回坐标信息
        	int type=location.getLocType();
        	if(61==type || 161==type || 66==type){
        		//GPS,网络定位
        		this.wrapper.lastLocation=location;       		
        		this.wrapper.transformGCJ02ToWGS84(this.wrapper.lastLocation);
        	}else if(167==type){
        		//定位失败, 服务端网络定位失败
        		this.wrapper.lastErrorMsg="定位失败: 服务端网络定位失败";
        	}else if(63==type){
        		//定位失败, 网络不通
        		this.wrapper.lastErrorMsg="定位失败: 网络不通, 请检查网络是否通畅";
        	}else if(62==type){
        		//定位失败, 无法获取有效定位依据
        		this.wrapper.lastErrorMsg="定位失败: 无法获取有效定位依据";
        	}else{
        		//定位失败
        		this.wrapper.lastErrorMsg="定位失败: "+type+"-"+location.getLocTypeDescription();
        	}      	
        }else{
        	//定位失败，没有返回数据
    		this.wrapper.lastErrorMsg="定位失败: 位置数据异常";
        }
		// This is sent on every path, including null and failure, so the handler has to check
		// lastLocation for null.
		this.wrapper.activity.CommonHandler.sendEmptyMessage(this.wrapper.messageWhat);
    }
}
