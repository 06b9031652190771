/*
 * Drives spoken navigation warnings for the map screen. The constructor creates a TextToSpeech
 * engine, and onInit decides whether speech can be used. StartVoiceWarning starts a one-shot
 * Timer. Its GetWarningInfo task queries a web service, speaks and logs the reply, then schedules
 * a new task 20 seconds later while warnings stay active. The first query of a session uses the
 * ship's heading; later ones use the movement between the last two fixes read from MapActivity.
 */
package com.gardeto.hangyuntong.map;

import android.annotation.SuppressLint;
import android.speech.tts.TextToSpeech;

import com.esri.core.geometry.Point;
import com.gardeto.hangyuntong.pages.MapActivity;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;
import com.gardeto.hangyuntong.utils.crypto.PublicMethod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TTS implements TextToSpeech.OnInitListener {

	MapActivity mapActivity;

	private TextToSpeech tts; 
	public TTS(MapActivity mp)
	{
		mapActivity = mp;
		// 创建TTS引擎 
        tts = new TextToSpeech(mapActivity.getApplicationContext(), this);
        
        // lastWarningKey is empty at this point, so the first StartVoiceWarning with any non-empty
        // key starts a fresh session.
        resetWarningState();
        lastWarningKey="";
	}
    public String voicewarminginfo;
    /**
     * Clears the log and the failure count and marks the next query as the first, which switches
     * the task back to the heading-based lookup.
     */
    void resetWarningState()
    {
    	voicewarminginfo="";
		failCount = 0;
		firstWarning=true;
    }
    
    @SuppressLint("SimpleDateFormat")
	void addWarningMessage(String msg)
    {
		Date curDateTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		String strTime = formatter.format(curDateTime);
		// Prepends an entry stamped with the time; entries are separated by '$', newest first, and
		// only the first maxLines (10) are kept. For example, with 12 entries the split gives 12
		// parts and the loop copies parts 0 to 9, dropping the two oldest.
		voicewarminginfo = strTime + "  " + msg + "$" + voicewarminginfo;
		// Strips the trailing '$' that appears when the log was empty before this entry.
		if ("$".equals(voicewarminginfo.substring( voicewarminginfo.length()-1, voicewarminginfo.length())))
			voicewarminginfo = voicewarminginfo.substring(0,voicewarminginfo.length() - 1);
		String[] strs = voicewarminginfo.split("\\$");
		if (strs.length > 0) 
		{
			String newstr = "";
			for (int j = 0; j < strs.length && j<maxLines; j++)
				newstr = newstr + strs[j] + "$";
			voicewarminginfo = newstr.substring(0, newstr.length() - 1);
		}
    }

	@SuppressLint("SimpleDateFormat")
	public String GetWarningInfo() 
	{
		String warningInfo = "0";

		// 当前的GPS信息是否存在
		if (mapActivity.myGPSdata != null && mapActivity.LastmyGPSdata != null
				&& (mapActivity.myGPSdata.getLongitude() != mapActivity.LastmyGPSdata.getLongitude() || mapActivity.myGPSdata.getLatitude() != mapActivity.LastmyGPSdata.getLatitude())) 
		{
			// 是否需要查询（自动模式）
			boolean blSearch = false;
			
			if (mapActivity.LastWarningPoint != null) 
			{
				// 判断GPS信息时间是否超过10分钟
				SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Slashes in the system time are turned into dashes to fit the pattern. A parse
				// failure skips the age check instead of returning.
				try {
					Date systemTime = df2.parse(mapActivity.myGPSdata.getSystemtime().replace("/", "-"));
					Date curDate = new Date();
					// 时间超过10分钟不进行判断
					if (curDate.getTime() - systemTime.getTime() > 10* 60 * 1000)
						return "0";
				} catch (ParseException e) {}

				// 位置变化距离小于15不报警
				if (PublicMethod.getDistance(mapActivity.LastmyGPSdata.getLongitude(),mapActivity.LastmyGPSdata.getLatitude(),mapActivity.myGPSdata.getLongitude(), mapActivity.myGPSdata.getLatitude()) < 15)
					return "0";

				// 速度小于1时不进行报警
				if (mapActivity.myGPSdata.getSpeed()<1)
					return "0";
				
				blSearch = true;
			} else
			{
				// Without a last warning point, the current fix becomes one and a query needs a
				// move of more than 15. So a move of exactly 15 is silent here, yet it passes the
				// check in the other branch.
				mapActivity.LastWarningPoint = new Point(mapActivity.myGPSdata.getLongitude(),mapActivity.myGPSdata.getLatitude());
				
				// 位置变化距离不大于15不报警
				blSearch = (PublicMethod.getDistance(mapActivity.myGPSdata.getLongitude(),mapActivity.myGPSdata.getLatitude(),mapActivity.LastmyGPSdata.getLongitude(), mapActivity.LastmyGPSdata.getLatitude()) > 15);
			}

			if (blSearch) 
			{
				// 需要查询航行信息
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("mmsi", mapActivity.myGPSdata.getDeviceID());
				map.put("lon", String.valueOf(mapActivity.myGPSdata.getLongitude()));
				map.put("lat", String.valueOf(mapActivity.myGPSdata.getLatitude()));
				map.put("metre", String.valueOf(mapActivity.WARNDISTANCE));
				map.put("lastlon",String.valueOf(mapActivity.LastmyGPSdata.getLongitude()));
				map.put("lastlat",String.valueOf(mapActivity.LastmyGPSdata.getLatitude()));
				warningInfo = WebserviceInfo.GetWebData(Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx","GetWarningInfo", map);
			}					
		}

		return warningInfo;
	}

	/**
	 * Queries by heading and retries while the reply contains anyType or the failure text; count++
	 * < 5 allows exactly five attempts. The last reply is returned even if every attempt failed,
	 * and "0" is returned when there is no fix.
	 */
	public String GetWarningInfoByHead() 
	{
		String warningInfo = "0";
		// 当前的GPS信息是否存在
		if (mapActivity.myGPSdata != null) 
		{
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("mmsi", mapActivity.myGPSdata.getDeviceID());
			map.put("lon", String.valueOf(mapActivity.myGPSdata.getLongitude()));
			map.put("lat", String.valueOf(mapActivity.myGPSdata.getLatitude()));
			map.put("metre", String.valueOf(mapActivity.WARNDISTANCE));
			map.put("head", String.valueOf(mapActivity.myGPSdata.getHead()));

			String webService = Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx";
			String methodName = "GetWarningInfoByHead";

			int count = 0;
			while (count++ < 5) 
			{
				warningInfo = WebserviceInfo.GetWebData(webService, methodName, map);
				if (warningInfo.indexOf("anyType") == -1 && warningInfo.indexOf("调用WebService失败") == -1)
					break;
			}
		}
		
		return warningInfo;
	}

	/**
	 * 文字转语音
	 * @param content 需要转换的内容
	 */
    public void speakText(String content){  
        // Text is dropped while the engine is not ready. QUEUE_ADD plays it after anything already
        // queued.
        if (ttsReady)
        	tts.speak(content, TextToSpeech.QUEUE_ADD, null);
    }  

	boolean ttsReady = false;
	String warningKey;
	
	//语音报警
   public void StartVoiceWarning(String key)
   {
	   StopVoiceWarning();
	   speakText("欢迎使用航运通语音航行参考.");
	   if (ttsReady)
	   {
		   warningActive=true;
		   // A key not contained in lastWarningKey starts a fresh session; the task later copies
		   // it into lastWarningKey.
		   if (lastWarningKey.indexOf(key)==-1)
		   {
			   resetWarningState();
			   warningKey = key;
		   }
		   // Even a reused key starts again with a heading-based query.
		   firstWarning =true;
		   startTimer(0);
	   }
   }
   
	public void StopTTS()
	{
        if(tts != null)  
        	tts.stop();  
	}
    
   public void StopVoiceWarning()
   {
	   warningActive =false;
	   tts.stop();
	   stopTimer();
   }
   
   boolean destroyed = false;
	
	public void onClose()
	{
		onDestroy();
	}
	
    protected void onDestroy() {
    	try
    	{
	    	// destroyed is set first, so a task already running returns early or does not
	    	// reschedule.
	    	destroyed =true;
	    	StopVoiceWarning();
	    	tts.shutdown();
	    	tts = null;
    	}catch(Exception e)
    	{}
    }
	
	@Override  
	public void onInit(int status) {  
	    try
	    {
		    // TTS引擎初始化  
		    if (status == TextToSpeech.SUCCESS) {  
		        // 设置使用中国语言朗读  
		        int result = tts.setLanguage(Locale.CHINA);  
		        String myPrefEngine = tts.getDefaultEngine();
		        
		        // 判断是否想要的语种不支持和没有安装TTS资源，Google TTS引擎也不使用
		        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED||myPrefEngine.indexOf("com.google.android.tts")!=-1) 
		        {  
		        	// Either case leaves speech off and posts message 7 to shipListHandler. A
		        	// status other than SUCCESS leaves ttsReady false without posting a message.
		        	ttsReady= false;
		        	mapActivity.shipListHandler.sendEmptyMessage(7);
		        } else
		        {
		        	ttsReady=true;
		        }
		    } 
	    }catch(Exception ex)
	    {}
	}  

	private Timer timer;
	private GetWarningInfo warningTask;
	private int maxLines = 10;	
	boolean warningActive;
	String lastWarningKey;
	
	int failCount = 0;
	boolean firstWarning=true;
	
	/**
	 * Each call cancels the old Timer and creates a new one with a new task, because a cancelled
	 * Timer or TimerTask cannot be scheduled again.
	 */
	public void startTimer(long delay)
	{
		stopTimer();
		timer = new  Timer();
		warningTask = new GetWarningInfo();
		timer.schedule(warningTask, delay); 
	}
	
	public void stopTimer()
	{
		if (timer!=null)
		{
			timer.cancel();
			timer = null;
		}
		
		if (warningTask!=null)
		{
			warningTask.cancel();
			warningTask = null;
		}
	}
    	
	public class GetWarningInfo extends TimerTask
	{
		@Override
		public void run() {
			if (destroyed)
				return;
			   
			if (warningActive)
			{
				try
				{
					   String info = "0";
					   if (lastWarningKey.indexOf(warningKey)==-1)
					   {
						   resetWarningState();
						   lastWarningKey=warningKey;
						   failCount = 0;
					   }
					   
					   if (firstWarning)
					   {
						   info = GetWarningInfoByHead();
					   }else
					   {
						   info =GetWarningInfo();
					   }

					   // A reply that is not "0" and not an error is spoken, logged and stored as
					   // LastWarningPoint, which ends the first-warning phase. An empty or error
					   // reply counts as a failure. On the fifth failure, or on the first query,
					   // the text from getWz is spoken and logged with a safety reminder, and the
					   // count resets. A "0" reply also adds to the count.
					   if (!"0".equals(info)) {
							// 获取航行信息不为空则将当前位置保存于LastWarningPoint
							// 语音播放
							if (info.length() > 0 && info.indexOf("anyType") ==-1 && info.indexOf("调用WebService失败") == -1) {
								if (ttsReady)
									speakText(info);
								mapActivity.LastWarningPoint = new Point(mapActivity.myGPSdata.getLongitude(),mapActivity.myGPSdata.getLatitude());
								addWarningMessage(info);
								firstWarning=false;
							}else
							{
								failCount++;
								if (failCount >=5||firstWarning)
								{
									if (mapActivity.myGPSdata!=null)
									{
										speakText(mapActivity.myGPSdata.getWz()+",注意航行安全.");
										addWarningMessage(mapActivity.myGPSdata.getWz()+",注意航行安全.");
										failCount=0;
										firstWarning = false;
									}
								}
							}
						} else
						{
							failCount++;
						}
				}catch(Exception ex)
				{stopTimer();
				}
			
			}
			else
				stopTimer();
			// Even after an exception has cancelled the timer, this starts a new one while
			// warnings are active, so queries repeat about every 20 seconds plus request time.
			if (warningActive && !destroyed)
				startTimer(20000L);
		}
	}

}
