/*
 * Pulses the status text while loading is visible. It steps the activity's shared alpha value and
 * asks the colour handler to repaint every 100 ms.
 */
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
			activity.statusAlpha=255;
			activity.isFadingIn=false;
			while(activity.isLoadingVisible){
				if(activity.isFadingIn){
					activity.statusAlpha+=5;
				}else{
					activity.statusAlpha-=5;
				}
				activity.statusColorHandler.sendEmptyMessage(0);
				// Alpha falls by 5 from 255 to 100, then rises back to 255. Both bounds are hit
				// exactly because the 155 span is a multiple of 5.
				if(activity.statusAlpha==100){
					activity.isFadingIn=true;
				}else if(activity.statusAlpha==255){
					activity.isFadingIn=false;
				}
				sleep(100);
			}
		}catch(Exception ex){
		}
		super.run();
	}
}
