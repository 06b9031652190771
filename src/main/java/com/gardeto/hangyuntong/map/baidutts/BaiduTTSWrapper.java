/*
 * Wraps the Baidu speech synthesizer to speak navigation warnings for MapActivity. The constructor
 * copies the offline voice models out of assets and sets up the engine from manifest meta-data.
 * StartVoiceWarning speaks a greeting and schedules BaiduTTSWrapper$GetWarningInfo on a one-shot
 * Timer. That task calls back into GetWarningInfo or GetWarningInfoByHead and speakText, then
 * reschedules itself through startTimer. The package-private fields are state shared with that
 * task, and StopVoiceWarning or onDestroy end the loop.
 */
package com.gardeto.hangyuntong.map.baidutts;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.esri.core.geometry.Point;
import com.gardeto.hangyuntong.pages.MapActivity;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Timer;

public class BaiduTTSWrapper implements SpeechSynthesizerListener{
	MapActivity activity;
	private SpeechSynthesizer speechSynthesizer=null;
	private String appId = "";
	private String apiKey = "";
	private String secretKey = "";
	private Timer timer=null;
	private BaiduTTSWrapper$GetWarningInfo warningTask=null;
	/**
	 * Newest-first entries of the form "HH:mm:ss  text", trimmed to historyLimit by addHistory and
	 * cleared by reset.
	 */
	public ArrayList historyInfo=new ArrayList();
	private int historyLimit=10;
	/**
	 * Set by onDestroy and checked first by the timer task, so a run that is already queued does
	 * nothing after release.
	 */
	boolean destroyed=false;
	
	/**
	 * Counts polls that spoke nothing; the task announces the position once this reaches 5 and
	 * then sets it back to zero.
	 */
	int silentCount=0;
	/**
	 * While true, the next poll uses the heading query, and an empty item forces a position
	 * announcement; it is cleared after any speech.
	 */
	boolean useHeadWarning=true;
	boolean voiceWarningOn;
	/**
	 * The text last given to StartVoiceWarning, compared with lastWarningText to decide whether
	 * the session starts over.
	 */
	String pendingText;
	String lastWarningText;
	
	public BaiduTTSWrapper(MapActivity activity) {
		this.activity=activity;
		
		// reset runs before initEngines so the counters are set even if setup throws. An exception
		// raised before the engine is obtained leaves speechSynthesizer null, which disables
		// speech and warnings.
		reset();
		try{
	    	initEngines();
		}catch(Exception ex){
			
		}
		lastWarningText="";
	}
	
	final void reset(){
		this.silentCount=0;
		this.useHeadWarning=true;
		this.historyInfo.clear();
	}
    /**
     * Inserts at index 0 and drops the last entry once the size exceeds historyLimit, so with a
     * limit of 10 an 11th entry removes the oldest.
     */
    private void addHistory(String info){
    	Date d=new Date();
    	String time=new SimpleDateFormat("HH:mm:ss").format(d);
    	
    	this.historyInfo.add(0, time+"  "+info);
    	if(this.historyInfo.size()>this.historyLimit)
    		this.historyInfo.remove(this.historyInfo.size()-1);
    }
	
    private void copyAssetIfNeeded(boolean isCover, String imgName,
			String imgPath) {
		InputStream is = null;
		FileOutputStream fos = null;
		File file = new File(imgPath);
		// Copies when isCover is set or the target file is missing; otherwise an existing file is
		// left untouched.
		if (isCover || (!isCover && !file.exists())) {
			try {
				is = this.activity.getResources().getAssets().open(imgName);
				fos = new FileOutputStream(imgPath);
				byte[] buffer = new byte[1024];
				int len = -1;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((len = is.read(buffer, 0, 1024)) >= 0) {
					fos.write(buffer, 0, len);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partly written file is removed after a read or write error, so the existence
				// check at the next start does not skip it.
				file.delete();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

    private void initEngines() throws PackageManager.NameNotFoundException{
    	copyTtsModels();
		initSpeechSynthesizer();
    }
	private void ensureDir(String path){
		File dir=new File(path);
		if(!dir.exists())
			dir.mkdirs();
	}
	/**
	 * Every call passes isCover false, so model files already on storage are reused and only
	 * missing ones are copied.
	 */
	private void copyTtsModels(){
		ensureDir(Utils.HSFX_ROOT_PATH);
		
		// 中文模型
		copyAssetIfNeeded(false, "bd_etts_speech_female.dat",
				Utils.HSFX_ROOT_PATH + "bd_etts_speech_female.dat");
		copyAssetIfNeeded(false, "bd_etts_speech_male.dat",
				Utils.HSFX_ROOT_PATH + "bd_etts_speech_male.dat");
		copyAssetIfNeeded(false, "bd_etts_text.dat", Utils.HSFX_ROOT_PATH
				+ "bd_etts_text.dat");

		//英文模型
		copyAssetIfNeeded(false, "english/bd_etts_speech_female_en.dat",
				Utils.HSFX_ROOT_PATH + "bd_etts_speech_female_en.dat");
		copyAssetIfNeeded(false, "english/bd_etts_speech_male_en.dat",
				Utils.HSFX_ROOT_PATH + "bd_etts_speech_male_en.dat");
		copyAssetIfNeeded(false, "english/bd_etts_text_en.dat",
				Utils.HSFX_ROOT_PATH + "bd_etts_text_en.dat");
	}
	private void initSpeechSynthesizer() throws PackageManager.NameNotFoundException{
		  ApplicationInfo appinfo = activity.getPackageManager()
	                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
	        apiKey = appinfo.metaData.getString("com.baidu.lbsapi.API_KEY").trim();
	        appId = String.valueOf(appinfo.metaData.getInt("com.baidu.app_id")).trim();
	        secretKey = appinfo.metaData.getString("com.baidu.secret_key").trim();
	        // If any of the three trimmed values is empty, setup stops with speechSynthesizer
	        // still null, and speakText and StartVoiceWarning then skip the engine.
	        if(apiKey.length()==0||appId.length()==0||secretKey.length()==0){
	        	return;
	        }
			speechSynthesizer = SpeechSynthesizer.getInstance();
			speechSynthesizer.setContext(activity);
			speechSynthesizer.setSpeechSynthesizerListener(this);

			// 文本模型文件路径 (离线引擎使用)
			speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
					Utils.HSFX_ROOT_PATH+"bd_etts_text.dat");

			// 声学模型文件路径 (离线引擎使用)
			speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
					Utils.HSFX_ROOT_PATH+"bd_etts_speech_female.dat");

			// APPID
			speechSynthesizer.setAppId(this.appId);
			// 设置在线鉴权AK, SK（取自应用的meta-data）
			speechSynthesizer.setApiKey(this.apiKey,this.secretKey);
			// 音量
			speechSynthesizer
					.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
			// 发音人（在线引擎）
			speechSynthesizer
					.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
			
			speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
					SpeechSynthesizer.MIX_MODE_DEFAULT);
			// 初始化tts
			speechSynthesizer.initTts(TtsMode.MIX);
	}
	/**
	 * Movement-based query. It returns "0" without sending a request when the current or previous
	 * fix is missing or the two fixes match. When LastWarningPoint exists, it also needs the fix
	 * time to be within 10 minutes, a move of at least 15 m and a speed of at least 1. Otherwise
	 * it records the current point and asks only if the move exceeds 15 m. For example, a first
	 * call after moving 20 m sets LastWarningPoint and sends the request, while a 12 m move sets
	 * it but returns "0".
	 */
	public String GetWarningInfo(){
		String result="0";
		if(this.activity.myGPSdata==null || this.activity.LastmyGPSdata==null || 
				(this.activity.myGPSdata.getLongitude()==this.activity.LastmyGPSdata.getLongitude() && 
				this.activity.myGPSdata.getLatitude()==this.activity.LastmyGPSdata.getLatitude()))
			return result;
		boolean continueWarning=false;
		if(this.activity.LastWarningPoint!=null){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Slashes in the time become dashes to fit the pattern; a parse failure skips the
				// age check instead of rejecting the fix.
				Date crt_time=formatter.parse((this.activity.myGPSdata.getSystemtime()).replace("/", "-"));
				Date new_time=new Date();
				long msec=new_time.getTime()-crt_time.getTime();
				if(msec>10*60*1000){
					//只播报10分钟以内的消息
					return result;
				}			
			}catch(ParseException ex){
				
			}
			//与上一个GPS点间距必须不小于15米
			double dist=Utils.getDistance(this.activity.LastmyGPSdata.getLongitude(),
					this.activity.LastmyGPSdata.getLatitude(), 
					this.activity.myGPSdata.getLongitude(), 
					this.activity.myGPSdata.getLatitude());
			if(dist<15){
				return result;
			}
			//当前船速必须不小于1
			if(this.activity.myGPSdata.getSpeed()<1){
				return result;
			}
			continueWarning=true;
		}else{
			//重新开始
			this.activity.LastWarningPoint=new Point(
					this.activity.myGPSdata.getLongitude(), 
					this.activity.myGPSdata.getLatitude());
			//当前与上一个GPS点距离大于15才会触发第一次播报
			double dist=Utils.getDistance(
					this.activity.myGPSdata.getLongitude(),
					this.activity.myGPSdata.getLatitude(),
					this.activity.LastmyGPSdata.getLongitude(), 
					this.activity.LastmyGPSdata.getLatitude());
			if(dist>15)
				continueWarning=true;
		}
		if(continueWarning){
			LinkedHashMap mp=new LinkedHashMap();
			mp.put("mmsi", this.activity.myGPSdata.getDeviceID());
			mp.put("lon", String.valueOf(this.activity.myGPSdata.getLongitude()));
			mp.put("lat", String.valueOf(this.activity.myGPSdata.getLatitude()));
			mp.put("metre", String.valueOf(this.activity.WARNDISTANCE));
			mp.put("lastlon", String.valueOf(this.activity.LastmyGPSdata.getLongitude()));
			mp.put("lastlat", String.valueOf(this.activity.LastmyGPSdata.getLatitude()));
			
			// The endpoint is the configured WBS base plus DTKJ.asmx; a failed call leaves result
			// at "0".
			String url=Utils.HST_CONFIG.getConfigValue("WBS")+"DTKJ.asmx";
			try {
				result=WebserviceInfo.GetWebStrResp(url, "GetWarningInfo", mp);
			} catch (Exception ex) {

			}
		}
		return result;		
	}
	/**
	 * Heading-based query that needs only a current fix and also sends its heading. The loop
	 * repeats only when the service returns an empty string. An exception leaves result at "0",
	 * whose non-zero length ends the loop at once.
	 */
	public String GetWarningInfoByHead(){
		String result="0";
		if(this.activity.myGPSdata==null)
			return result;
		
		LinkedHashMap mp =new LinkedHashMap();
		mp.put("mmsi", this.activity.myGPSdata.getDeviceID());
		mp.put("lon", String.valueOf(this.activity.myGPSdata.getLongitude()));
		mp.put("lat", String.valueOf(this.activity.myGPSdata.getLatitude()));
		mp.put("metre", String.valueOf(this.activity.WARNDISTANCE));
		mp.put("head", String.valueOf(this.activity.myGPSdata.getHead()));
			
		String url=Utils.HST_CONFIG.getConfigValue("WBS")+"DTKJ.asmx";
		for(int i=0;i<5;i++){
			try {
				result=WebserviceInfo.GetWebStrResp(url, "GetWarningInfoByHead", mp);
			} catch (Exception ex) {
	
			}
			if(result.length()>0)
				break;
		}
		return result;
	}

	/**
	 * The text is added to the history even without an engine, so the history records every
	 * request to speak.
	 */
	public void speakText(String texttoSpeed){
		if(null != speechSynthesizer){
			speechSynthesizer.speak(texttoSpeed);
		}
		
		this.addHistory(texttoSpeed);
	}
	
	/**
	 * Stops any running loop first, so repeated calls do not leave two timers running. Warnings
	 * switch on only when an engine exists, and the first poll runs at once using the heading
	 * query.
	 */
	public void StartVoiceWarning(String warningText){
		this.StopVoiceWarning();
		
		//初始欢迎语音
		this.speakText("欢迎使用航运通语音航行参考。");
		if(null != speechSynthesizer){
			this.voiceWarningOn=true;
			// A new text that lastWarningText does not contain resets the counters and history and
			// becomes pendingText; a text already contained keeps the earlier state.
			if(this.lastWarningText.indexOf(warningText)==-1){
				this.reset();
				this.pendingText=warningText;
			}
			this.useHeadWarning=true;
			this.startTimer(0);
		}
	}
	public void StopTTS(){
		if(null != speechSynthesizer){
			speechSynthesizer.stop();
		}
	}
	public void StopVoiceWarning(){
		this.voiceWarningOn=false;
		this.StopTTS();
		this.stopTimer();
	}	
	
	public void onClose() {
		this.onDestroy();
	}
	 /**
	  * Sets destroyed before stopping, so a queued run returns early, then releases the engine;
	  * any exception is ignored.
	  */
	 protected void onDestroy() {
		try{
			this.destroyed=true;
			this.StopVoiceWarning();
			if (null != speechSynthesizer) {
				speechSynthesizer.release();
				speechSynthesizer = null;
			}	
		}catch(Exception ex){
			
		}
	}	
	@Override
	public void onError(String utteranceId, SpeechError error) {
		Utils.showToast(this.activity.getApplicationContext(), 
				"语音播放失败: "+error.code+", "+error.description);
	}
	@Override
	public void onSpeechFinish(String utteranceId) {
		
	}
	@Override
	public void onSpeechProgressChanged(String utteranceId, int progress) {
		
	}
	@Override
	public void onSpeechStart(String utteranceId) {
		
	}
	@Override
	public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
		
	}
	@Override
	public void onSynthesizeFinish(String utteranceId) {
		
	}
	@Override
	public void onSynthesizeStart(String utteranceId) {
		
	}
	/**
	 * Each call builds a new Timer and task, because a cancelled Timer cannot schedule again. The
	 * task runs once after delay milliseconds and reschedules itself.
	 */
	public void startTimer(long delay) {
		this.stopTimer();
		
		timer = new Timer();
		warningTask = new BaiduTTSWrapper$GetWarningInfo(this);
		timer.schedule(this.warningTask, delay);
	}
	/**
	 * Cancels and clears both the Timer and the task so the next startTimer starts from nothing.
	 * When called from inside the running task, the current run still finishes.
	 */
	public void stopTimer() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(warningTask!=null){
			warningTask.cancel();
			warningTask=null;
		}
	}
	
}
