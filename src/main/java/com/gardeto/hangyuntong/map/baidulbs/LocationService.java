/*
 * Owns one Baidu LocationClient and its options; BaiduLocationWrapper reaches it through the
 * application object. The constructor builds the client and applies the lazily created default
 * option. setLocationOption swaps options, stopping a running client. start and stop act only when
 * the client's isStarted state differs, so repeated calls do nothing. Listeners are attached and
 * detached separately from starting and stopping.
 */
package com.gardeto.hangyuntong.map.baidulbs;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

public class LocationService {
	
    private LocationClient locationClient = null ;
    private LocationClientOption option , defaultOption;
    
    /**
     * The lock covers construction, start and stop only; registerListener, unregisterListener and
     * setLocationOption do not take it.
     */
    private Object lock = new Object();

    public LocationService(Context context){
        synchronized (lock){
            if(locationClient == null){
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    /**
     * 设置默认的定位参数
     */
    public LocationClientOption getDefaultLocationClientOption(){
        // Built on the first call, and the same instance is returned on every later call, so a
        // caller that edits it, as BaiduLocationWrapper does, changes the default for all users.
        if(defaultOption == null){
            defaultOption = new LocationClientOption();

            defaultOption.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式：高精度
            defaultOption.setScanSpan(0);//设置发起定位请求的间隔

            defaultOption.setIsNeedAddress(false);//设置是否需要地址信息

            defaultOption.setIsNeedLocationDescribe(false);//设置是否需要地址描述

            defaultOption.setNeedDeviceDirect(false);//设置是否需要设备方向结果

            defaultOption.setLocationNotify(false);

            defaultOption.setIgnoreKillProcess(true);

            defaultOption.setIsNeedLocationDescribe(false);//设置是否需要位置语义化结果
            defaultOption.setIsNeedLocationPoiList(false);//设置是否需要POI结果
            defaultOption.SetIgnoreCacheException(false);

            defaultOption.setIsNeedAltitude(false);//设置定位时是否需要海拔信息
        }

        return defaultOption;
    }

    /**
     * 获取当前的定位参数
     */
    public LocationClientOption getOption(){
        // Stays null until setLocationOption receives a non-null option; the constructor applies
        // the default without recording it here.
        return option;
    }

    /**
     * 注册定位结果监听器
     * @return 注册是否成功
     */
    public boolean registerListener(BDLocationListener listener){
        boolean isSuccess = false;
        // Returns true only for a non-null listener; the call on the client is not checked for
        // success.
        if(listener != null){
            locationClient.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 反注册定位结果监听器
     */
    public void unregisterListener(BDLocationListener listener) {
        if(listener != null){
            locationClient.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数：定位客户端已启动时先停止，更新自己持有的LocationClientOption，再将新的LocationClientOption传递给
     * 定位客户端。
     * @return 总是返回 false
     */
    public boolean setLocationOption(LocationClientOption option){
        if(option != null){
            // A running client is only stopped here, not restarted, so the caller must call
            // start() again for the new option to take effect.
            if(locationClient.isStarted()){
                locationClient.stop();
            }

            this.option = option;
            locationClient.setLocOption(option);
        }
        return false;

    }


    /**
     * 开始定位
     */
    public void start(){
        synchronized (lock){
            if(locationClient != null && !locationClient.isStarted()){
                locationClient.start();
            }
        }
    }

    /**
     * 停止定位
     */
    public void stop(){
        synchronized (lock){
            if(locationClient != null && locationClient.isStarted()){
                locationClient.stop();
            }
        }
    }

}
