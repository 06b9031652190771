/*
 * Runs one pass of the voice warning loop when the wrapper is not destroyed and warnings are on.
 * It queries the warning service, by heading or by movement, and speaks each usable "/"-separated
 * item with a one second pause between items. It counts silent items so that, after five, it
 * announces the current position instead. An exception, or warnings being off, stops the timer.
 */
package com.gardeto.hangyuntong.map.baidutts;

import com.esri.core.geometry.Point;

import java.util.TimerTask;

/**
 * One poll of the warning service. Every run that gets past the destroyed check with warnings on
 * ends by scheduling the next one after 20 s, even after an error.
 */
public class BaiduTTSWrapper$GetWarningInfo extends TimerTask {
	 final BaiduTTSWrapper wrapper;
	 public BaiduTTSWrapper$GetWarningInfo(BaiduTTSWrapper wrapper){
		this.wrapper=wrapper;
	}

	@Override
	public void run() {
		if(this.wrapper.destroyed)return;
		
		if(this.wrapper.voiceWarningOn){
			try{
				// When lastWarningText does not contain pendingText, the counters and history
				// start over and pendingText becomes the remembered text.
				if(this.wrapper.lastWarningText.indexOf(this.wrapper.pendingText)==-1){
					this.wrapper.reset();
					this.wrapper.lastWarningText=this.wrapper.pendingText;
					this.wrapper.silentCount=0;
				}
				String info;
				if(this.wrapper.useHeadWarning)
					info=this.wrapper.GetWarningInfoByHead();
				else
					info=this.wrapper.GetWarningInfo();
				
				// Both query methods start from "0" and return it when they skip the request, so
				// no items are read and the run just counts as silent.
				if(!"0".equals(info)){
					String[] s=info.split("/");
					for(int i=0;i<s.length;i++){
						// Items that are empty or contain any of these error markers are counted
						// as silent instead of being spoken.
						if(s[i].length()>0 && (s[i].indexOf("anyType")==-1)&&(s[i].indexOf("调用WebService失败")==-1)
					    	&& (s[i].indexOf("connect failed")==-1)&&(s[i].indexOf("port")==-1)&&(s[i].indexOf("after")==-1)){
							this.wrapper.speakText(s[i]);
							this.wrapper.activity.LastWarningPoint=new Point(
									this.wrapper.activity.myGPSdata.getLongitude(), 
									this.wrapper.activity.myGPSdata.getLatitude());
							
							// After anything has been spoken, later runs switch from the heading
							// query to the movement query.
							this.wrapper.useHeadWarning=false;
						}else{	
							this.wrapper.silentCount++;
							//多次无播报后，报告一次当前所在位置
							if((this.wrapper.silentCount>=5 || this.wrapper.useHeadWarning)
									&& this.wrapper.activity.myGPSdata!=null){
								String msg=this.wrapper.activity.myGPSdata.getWz()+",注意航行安全.";
								this.wrapper.speakText(msg);
								
								this.wrapper.silentCount=0;//清零
								this.wrapper.useHeadWarning=false;
							}
						}
						Thread.sleep(1000);
					}
				}else{
					this.wrapper.silentCount++;
				}
			}catch(Exception ex){
				this.wrapper.stopTimer();
			}
		}else{
			this.wrapper.stopTimer();
		}
		if(this.wrapper.voiceWarningOn)
			this.wrapper.startTimer(20*1000);
	}	
}
