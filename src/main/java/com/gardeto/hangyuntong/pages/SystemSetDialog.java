/*
 * Builds the system settings dialog with four switches for notices, message count, voice and
 * vibration. Each switch starts from a shared-preference boolean that defaults to true. Voice and
 * vibration are enabled only while the notice switch is on, and SwitchEnableListener follows later
 * changes. startPersonalService and stopPersonalService start or stop PersonalService for the
 * current login name. Stopping also clears its notification.
 */
package com.gardeto.hangyuntong.pages;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.service.PersonalService;
import com.gardeto.hangyuntong.switcher.Switch;
import com.gardeto.hangyuntong.utils.MyUtils;

import javax.xml.xpath.XPathExpressionException;

public class SystemSetDialog {
 Context context;
 View dialogView;
 Switch newsNoticeSwitch;
 Switch newsNumberSwitch;
 Switch newsVoiceSwitch;
 Switch newsShakeSwitch;
  
 public boolean isShowDlg = false;
 
 public SystemSetDialog(Context mContext) {
  this.context = mContext;
 }
 
private void buildDialog() {
  try {
	isShowDlg = true;
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle("系统设置");
	dialogView = LayoutInflater.from(context).inflate(R.layout.activity_system_settings, null);
    newsNoticeSwitch = (Switch)dialogView.findViewById(R.id.news_notice_switch);
    newsNumberSwitch = (Switch)dialogView.findViewById(R.id.news_number_switch);
    newsVoiceSwitch = (Switch)dialogView.findViewById(R.id.news_voice_switch);
    newsShakeSwitch = (Switch)dialogView.findViewById(R.id.news_shake_switch);
  
    newsNoticeSwitch.setChecked(MyUtils.getSharePreferenceBoolDefValueTrue(context, "newsnoticeset"));
    // The listener is attached after the initial setChecked, so loading the stored value does not
    // fire it.
    newsNoticeSwitch.setOnCheckedChangeListener(new SwitchEnableListener(this));
  
    newsNumberSwitch.setChecked(MyUtils.getSharePreferenceBoolDefValueTrue(context, "newsnumberset"));
    newsVoiceSwitch.setChecked(MyUtils.getSharePreferenceBoolDefValueTrue(context, "newsvoiceset"));
    newsShakeSwitch.setChecked(MyUtils.getSharePreferenceBoolDefValueTrue(context, "newsshakeset"));
      
    // The listener has not fired yet, so the starting enabled state is copied from the notice
    // switch here.
    newsVoiceSwitch.setEnabled(newsNoticeSwitch.isChecked());
    newsShakeSwitch.setEnabled(newsNoticeSwitch.isChecked());
    
    RelativeLayout layout7 = (RelativeLayout)dialogView.findViewById(R.id.layout7); 
    // The row in layout7 is shown only when the device manufacturer is "samsung", compared
    // case-insensitively.
    if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
      layout7.setVisibility(View.VISIBLE);
    } else {
      layout7.setVisibility(View.GONE);
    }

    builder.setView(dialogView);
    builder.setPositiveButton("确定", new SystemSetSaveListener(this));
    builder.setNegativeButton(R.string.cancel, new SystemSetCancelListener(this));
    AlertDialog alert = builder.create();
    alert.show();
  } catch(Exception e) {
	// Any failure resets the flag, so the dialog does not stay marked as shown.
	isShowDlg = false; 
  }
 }
  
 final void startPersonalService() {
  Intent personalSeviceInit = new Intent(context, PersonalService.class);
  // The login name is read from the static LoginActivity.userName at the moment of the call.
  personalSeviceInit.putExtra("loginname", LoginActivity.userName);
  context.startService(personalSeviceInit);
 }
  
 final void stopPersonalService() {
  Intent personalSeviceInit = new Intent(context, PersonalService.class);
  context.stopService(personalSeviceInit);
  NotificationManager notificationManager = 
	  (NotificationManager)context.getSystemService(MapActivity.NOTIFICATION_SERVICE);
  // Stopping the service also removes notification id 1558 from the status bar.
  notificationManager.cancel(1558);
 }
  
 public void showDialog() {
  try {
   if (false) {
    throw (XPathExpressionException) null;
   }
   buildDialog();
  } catch(XPathExpressionException e) {
	isShowDlg = false;
    e.printStackTrace();
  }
 }

}
