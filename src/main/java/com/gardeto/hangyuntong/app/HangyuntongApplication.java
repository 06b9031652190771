/*
 * Application subclass that, when the process starts, loads shared data through Utils.InitData and
 * then runs initServices. Any exception from InitData is printed and swallowed, so map and
 * location setup still happen.
 */
package com.gardeto.hangyuntong.app;

import android.app.Application;
import android.app.Service;
import android.os.Vibrator;

import com.baidu.mapapi.SDKInitializer;
import com.gardeto.hangyuntong.map.baidulbs.LocationService;
import com.gardeto.hangyuntong.utils.Utils;

public class HangyuntongApplication   extends       Application{    public LocationService    locationService;

    public Vibrator                mVibrator;
     
    private       void initServices(){

        locationService = new LocationService(getApplicationContext());

        mVibrator  =(Vibrator)getApplicationContext().getSystemService( Service.VIBRATOR_SERVICE ); 

        // Baidu SDK setup runs after the location service is created, inside the same call made
        // from onCreate.
        SDKInitializer.initialize(getApplicationContext());
    }   
    
	@Override
    public void onCreate() {

        super.onCreate();
        
        try{
        	Utils.InitData();
        }catch(Exception e1){
        	
        	System.out.println( e1 );
        	
        }
        
        
        initServices();

    }
}
