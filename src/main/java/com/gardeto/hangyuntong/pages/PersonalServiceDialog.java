/*
 * Builds the personal customization dialog, which lists four notification services as checkboxes
 * in a two-column table with a select-all box above them. A service's box starts checked when its
 * id appears in the comma-separated selectedIds string. showDialog hands the work to
 * PersonalServiceLoadThread. GetPersonalService and UpdatePersonalService read and write the
 * chosen ids through the DTKJ web service. The handler and the button listeners all hold this
 * dialog and share its fields. isShowDlg turns true when building starts and goes back to false if
 * building fails.
 */
package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PersonalServiceDialog {
	
 View dialogView;
 /**
  * Parallel to serviceIds: the label at index i goes with the id at index i, so both arrays must
  * keep the same length and order.
  */
 String[] serviceNames = {"船舶位置","开航提醒","到港提醒","AIS离线"};
 int[] serviceIds = {9,10,11,12};
 ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
 ArrayList<CheckBox> otherCheckBoxes = new ArrayList<CheckBox>();
 public Context mContext;
 
 public boolean isShowDlg = false;
 
 String loginName = "";
 /**
  * Comma-separated service ids such as "9,11", used to decide which boxes start checked.
  */
 String selectedIds = "";
 
 @SuppressLint("HandlerLeak")
 Handler handler = new PersonalServiceHandler(this);
 
 public PersonalServiceDialog(Context context){
	 mContext = context;
 }
 
 final void buildDialog() {
	 try {
		 isShowDlg = true;
		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		 builder.setTitle("个人定制");
		 dialogView = LayoutInflater.from(mContext).inflate(R.layout.personal_services_set, null);
		 TableLayout tableLayout = (TableLayout)dialogView.findViewById(R.id.tableLayout);
		 CheckBox cb = (CheckBox)dialogView.findViewById(R.id.service_all_cb);
		 cb.setOnClickListener(new SelectAllClickListener(this));
		 populateTable(tableLayout,cb,serviceNames,serviceIds,checkBoxes,0);
		 // The select-all box is set only after populateTable has refilled checkBoxes, so it is
		 // checked only when every item box starts checked.
		 cb.setChecked(allChecked(checkBoxes));
		 
		 builder.setView(dialogView);
		 builder.setPositiveButton("确定", new PersonalServiceSaveListener(this));
		 builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));
		 AlertDialog alert = builder.create();
		 alert.show();
     } catch(Exception e) {
    	isShowDlg = false; 
    	Log.e("PersonalServiceDialog", "Failed to build dialog", e);
     }
 }
  
 @SuppressLint("NewApi")
private void populateTable(TableLayout tableLayout,CheckBox all,String[] textItems,int[] idItems,ArrayList<CheckBox> itemCbs,int index) {
	 int len = textItems.length;
	 // The list is cleared first so that rebuilding the dialog does not keep boxes from an earlier
	 // build.
	 itemCbs.clear();
	 if (len > 0) {
		int layoutHeight = 80;
		int rowMagin = 5;
		
		TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, layoutHeight);
        lp.setMargins(0, rowMagin, 0, rowMagin);
        TableRow row = new TableRow(mContext);
 		for (int i = 0; i < len; i++) {
 			boolean inRow = false;
			if (i % 2 == 0) {
	        	row = new TableRow(mContext);
	        	row.setLayoutParams(lp);
	        	inRow = true;
			}
			String text = textItems[i];
			// An empty label adds neither text nor checkbox, but it still takes its slot in the
			// pairing of rows.
			if (text.length() > 0) {
				TextView tv = new TextView(mContext);
				tv.setText(text);
				if (inRow) {
					tv.setPadding(0, rowMagin, rowMagin, 0);
				} else {
					// Extra left padding of 40 sets the second item of a row apart from the first
					// pair.
					tv.setPadding(40, rowMagin, rowMagin, 0);
				}
				tv.setTextSize(18);
				tv.setLayoutParams(lp);
				tv.setTextColor(Color.BLACK);
				row.addView(tv);
				
				//和前面的空白
				TableRow.LayoutParams lp2 = new TableRow.LayoutParams(60, 60);
				lp2.setMargins(0, rowMagin, 0, rowMagin);
		        CheckBox checkBox = new CheckBox(mContext);
		        checkBox.setButtonDrawable(android.R.color.transparent);
		        checkBox.setBackgroundResource(R.drawable.checkbox);
		        checkBox.setLayoutParams(lp2);
		        checkBox.setAlpha(30);
		        
		        // Wrapping both the list and the id in commas matches whole ids only. With "9,10"
		        // the filter becomes ",9,10,", so ",10," is found while ",1," is not.
		        String filter = "," + selectedIds + ",";
		        boolean hasFilter = (filter.indexOf("," + String.valueOf(idItems[i]) + ",") != -1);
		        if (hasFilter) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
		        // The service id doubles as the view id, so a checked box's id is the service id.
		        checkBox.setId(idItems[i]);
		        checkBox.setOnCheckedChangeListener(new CheckAllChangeListener(this,index));
		        itemCbs.add(checkBox);
		        row.addView(checkBox);
			}
	        if ((i+1) % 2 == 0) {
				tableLayout.addView(row);
				row = null;
			}	        
		}
 		if (len == 0) {
 			all.setChecked(true);
		}
 		if (row != null) {
			tableLayout.addView(row);
		}
	 }
	 // Index 0 fills the main service list; any other index fills otherCheckBoxes.
	 if (index == 0) {
		 checkBoxes = itemCbs;
	 } else {
		 otherCheckBoxes = itemCbs;
	 }
	 
 }
  
 /**
  * Stops at the first unchecked box. An empty list returns true.
  */
 final boolean allChecked(ArrayList checkboxes){
	 boolean result = false;
	 int len = checkboxes.size();
	 for (int i = 0; i < len; i++) {
		 CheckBox cb = (CheckBox)checkboxes.get(i);
		 if (!cb.isChecked()) {
			 return result;
		 }
	 }
	 result = true;
	 return result;
 }
  
 public String GetPersonalService(String loginname) {
  LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
  params.put("loginname", loginname);
  // The endpoint is the configured "WBS" base plus DTKJ.asmx. LinkedHashMap keeps the parameters
  // in insertion order.
  return WebserviceInfo.GetWebData(Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx", "GetInformationIdsByLoginName", params);
 }
  
 public String UpdatePersonalService(String ids, String loginname) {
  LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
  params.put("ids", ids);
  params.put("loginname", loginname);
  return WebserviceInfo.GetWebData(Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx", "UpdateInformationIds", params);
 }
  
 public void showDialog() {
  // The call returns at once, because the loading runs on a separate thread.
  Thread thread = new PersonalServiceLoadThread(this);
  thread.start();
 }

}
