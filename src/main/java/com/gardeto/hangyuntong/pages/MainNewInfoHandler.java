/*
 * Updates the main screen's message button from a new-message check. With arg1 1, a result equal
 * to "1" sets the shared haveNewInfo flag and shows the new-message icon. Any other result clears
 * the flag and shows the plain icon, and messages with other arg1 values change nothing.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.gardeto.hangyuntong.R;

/********************************************************
 * 内容摘要：处理新消息提醒句柄
*********************************************************/
class MainNewInfoHandler extends Handler {
	
	final MainActivity activity;
	
	MainNewInfoHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	
    	if (msg.arg1 == 1) {
    		
    		String result = (String)msg.obj;
    		if (result.compareToIgnoreCase("1") == 0) {
    			MainActivity.haveNewInfo = true;
    			// 有新消息，显示新消息图标
    			ImageView btnMessage = (ImageView)activity.findViewById(R.id.btn_message);
    			btnMessage.setImageResource(R.drawable.new_msg_btn);
    		} else {
    			MainActivity.haveNewInfo = false;
    			// 无新消息，显示普通消息图标
    			ImageView btnMessage = (ImageView)activity.findViewById(R.id.btn_message);
    			btnMessage.setImageResource(R.drawable.msg_btn);
    		}
    	}
    }
}
