/*
 * Base for intent services that post one message notification per conversation key. notifyClient
 * holds a partial wake lock while prepareNotification builds the notification, configureLed
 * optionally adds LED blinking from the "led" preference, and the result is posted under an id
 * fixed per key. Two maps shared by these methods keep each key's message count and notification
 * id; resetNotificationCounter clears a count and clearNotification cancels the posted
 * notification. onCreate must run before these, since it creates the wake lock, manager and
 * intent.
 */
package com.gardeto.hangyuntong.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.pages.ChatActivity;
import com.gardeto.hangyuntong.pages.MainActivity;
import com.gardeto.hangyuntong.utils.PreferenceUtils;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseService extends IntentService {
    protected static int SERVICE_NOTIFICATION = 1;
    
    private NotificationManager notificationManager;
    
    private Notification notification;
    private Intent notificationIntent;
    /**
     * Key to the number of notifications posted since the last reset; the count becomes the
     * notification's badge number.
     */
    private Map notificationCounts=new HashMap(2);
    private Map notificationIds=new HashMap(2);
    /**
     * Ids are handed out by incrementing this, so the first key gets 3 and the next 4.
     */
    private int lastNotificationId=2;
    
    // Used to hold the wake lock
	protected PowerManager.WakeLock mWakeLock;
    
	
    public BaseService(String name) {
		super(name);
	}
    
    private void initNotification()
    {
    	notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	
		// Create notification intent
		notificationIntent = new Intent(this,MainActivity.class);
    }
    
    private void prepareNotification(String iid,String username,String msg)
    {
    	// Example: a third message for one key with no reset gives count 3 and number 3; a first
    	// message leaves number unset.
    	int count=notificationCounts.containsKey(iid) ? ((Integer)notificationCounts.get(iid)) : 0;
    	count++;
    	notificationCounts.put(iid, count);
    	String title=(username==null || username.length()==0) ? iid : username;
    	String newMessage=Utils.formatMessage(msg);

		notification=new Notification(R.drawable.notification_icon, newMessage,System.currentTimeMillis());

		// Because the data URI differs per key, each conversation gets its own PendingIntent,
		// while FLAG_UPDATE_CURRENT refreshes the username extra for a repeated key.
		Uri chatURI = Uri.parse(iid);
		notificationIntent.setData(chatURI);
		notificationIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME,username);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, title, newMessage,intent);
		if (count > 1)
			notification.number = count;
		// Assigning flags replaces earlier ones, so configureLed must run after this to add the
		// lights flag.
		notification.flags = Notification.FLAG_AUTO_CANCEL;    	
    }
    
    private void configureLed() {
		if (PreferenceUtils.getPrefBoolean(this, "led",true))
		{
			notification.ledARGB = Color.MAGENTA;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
	}

	public void clearNotification(String iid) {
		// Only keys that have been notified have an id; others are ignored.
		if (notificationIds.containsKey(iid))
		{
			int nid=(Integer) notificationIds.get(iid);
			notificationManager.cancel(nid);
		}
	}
	
	protected void notifyClient(String iid,String username,String msg,boolean showNotification) {
		if (showNotification) 
		{
          	// The CPU stays on while the notification is built and posted, and finally releases
          	// the lock even when building throws.
          	mWakeLock.acquire(); 
			try {
				prepareNotification(iid,username, msg);
				configureLed();
				int nid = 0;
				// Reusing the key's id makes a new message replace that conversation's
				// notification instead of adding another.
				if (notificationIds.containsKey(iid)) 
				{
					nid=(Integer) notificationIds.get(iid);
				} 
				else 
				{
					lastNotificationId++;
					nid=lastNotificationId;
					notificationIds.put(iid, nid);
				}
				this.notificationManager.notify(nid, notification);
			} catch (Exception e) {
				Log.e("BaseService","failed to post notification",e);

			} finally {
			  	mWakeLock.release();
			}
			
		}
	}
	
    @Override
    public IBinder onBind(Intent intent) {
    	Log.i("BaseService","called onBind()");
    	return null;
    }

    @Override
    public void onCreate() {
    	Log.i("BaseService","called onCreate()");
        super.onCreate();
    	PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
    	
    	// PowerManager.PARTIAL_WAKE_LOCK：保证CPU一直运行，但是屏幕和键盘灯是熄灭的。
    	mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"hangyuntong");
    	
        initNotification();
    }

    @Override
    public void onDestroy() {
    	Log.i("BaseService","called onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
    	Log.i("BaseService","called onRebind()");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.i("BaseService","called onStartCommand()");
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
    	Log.i("BaseService","called onUnbind()");
        return super.onUnbind(intent);
    }
    
    /**
     * The next message for this key counts from 1 again; the posted notification stays.
     */
    public void resetNotificationCounter(String iid)
    {
    	notificationCounts.remove(iid);
    }	
}
