package com.gardeto.hangyuntong.pages;

/** 
 * @Description:  定时闪动线程
 */
class FlashStatusThread extends Thread{
	final MapActivity activity;
	FlashStatusThread(MapActivity mapAct){
		activity=mapAct;
	}
	@Override
	public void run() {
		try {
			activity.tickCount=255;
			activity.isActive=false;
			while(activity.isLoadingVisible){
				if(activity.isActive){
					activity.tickCount+=5;
				}else{
					activity.tickCount-=5;
				}
				activity.refish.sendEmptyMessage(0);
				if(activity.tickCount==100){
					activity.isActive=true;
				}else if(activity.tickCount==255){
					activity.isActive=false;
				}
				sleep(100);
			}
		}catch(Exception ex){
		}
		super.run();
	}
}
