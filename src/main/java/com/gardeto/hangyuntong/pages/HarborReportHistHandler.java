/*
 * Runs on the main thread and turns the history fetch result into UI. With arg1 1, the result
 * either shows the no-history tip or is parsed by showHistory into one small table per report,
 * appended to histTable. Any other arg1 dismisses the progress dialog. For -1, an empty text logs
 * the user out and opens the login page; otherwise the text is toasted and the tip shown. The
 * activity's progressDialog must already exist when a message arrives, since it is dismissed
 * without a null check.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

/********************************************************
 * 内容摘要：过港报告单历史记录查询结果，处理线程句柄
*********************************************************/
class HarborReportHistHandler extends Handler {

	final HarborReportHistActivity activity;
	
	HarborReportHistHandler(HarborReportHistActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	
    	if (msg.arg1 == 1) {
    		
    		String result = (String)msg.obj;
    		
    		// An empty text and the no_history marker, in any letter case, both mean there is
    		// nothing to list, so only the tip is shown and histTable is left untouched.
    		if (result.length() == 0 || result.compareToIgnoreCase("no_history") == 0) {

	    		TextView tvTip = (TextView)activity.findViewById(R.id.histTip);
	    		// 显示无历史记录的提示
	    		tvTip.setVisibility(View.VISIBLE);
	    		
    		} else {
    			this.showHistory(result);
    		}
    		
    		// Dismissed only after the tables are built, so the dialog stays up while the rows are
    		// created.
    		activity.progressDialog.dismiss();
    		
    	} else {
    		
    		activity.progressDialog.dismiss();
    		
    		// Codes other than 1 and -1 skip the toast and only show the tip.
    		if (msg.arg1 == -1) {
    			
    			String errMSg = "";
    			try {
    				errMSg = (String)msg.obj;
    			} catch (Exception e) {}
    			// An empty error text is the sign of a session taken over elsewhere. The login
    			// flag is cleared and the login page opened, and the return skips showing the tip.
    			if (errMSg.length() <= 0)
    			{
    				//账号已在其他地方登录，提示用户重新登录
    				Utils.showToast(activity.context, "账号已在其他地方登录");
    				Utils.isUserLogin = false;
    				activity.jumpToAndroidPage(LoginActivity.class);
    				return;
    			}
    			Utils.showToast(activity.context, errMSg);
    		}
    		
    		TextView tvTip = (TextView)activity.findViewById(R.id.histTip);
    		// 显示无历史记录的提示
    		tvTip.setVisibility(View.VISIBLE);
    	}
    }
	
    /**
     * 在单击查询后，如果能够搜索到到历史数据，则将历史数据显示出来
     * @param result 从服务器端查询到的历史数据
     */
	private void showHistory(String result) {
		
		// 准备展示历史数据的Table
		TableLayout histTable = (TableLayout)activity.findViewById(R.id.histTable);
		// The records are separated by semicolons, so for example 'a|b|c|d|e|f;g|h|i|j|k|l' gives
		// two reports.
		histTable.setVisibility(View.VISIBLE);
		
		// 获得每条历史的数据
		String[] reports = result.split(";");
		int reportNum = reports.length;
		
    	// 颜色
    	int xiaoLanColor = Color.rgb(0, 0x3d, 0x6a);
		
    	// 布局
    	TableRow.LayoutParams parent = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
    	
    	for (int i = 0; i < reportNum; ++i) {
    		
    		// 每条历史记录由6个以"|"分隔的字段组成
    		String[] reportITem = reports[i].split("\\|", -1);
    		
    		// Because split uses limit -1, trailing empty fields are kept, so 'a|b|c|d||' still
    		// gives 6 parts and is shown. A record with any other count is skipped with no
    		// message.
    		if (reportITem.length != 6)
    			continue;
    		
    		TableLayout innerTable = new TableLayout(activity.context);
    		// Column 1 holds the values and may shrink, letting long values wrap rather than push
    		// the table wider than its parent.
    		innerTable.setColumnShrinkable(1, true);
    		innerTable.setLayoutParams(parent);
    		// Tables after the first get 20px of top padding to separate reports. Because i counts
    		// raw records, a first table shown after a skipped record 0 also gets this padding.
    		if (i != 0)
    			innerTable.setPadding(0, 20, 0, 0);
    		
    		{
	    		// The header row pairs the report-number label with field 0 on a grey background,
	    		// which marks where each report starts.
	    		TableRow row = new TableRow(activity.context);
	    		row.setPadding(5, 5, 5, 5);
	    		row.setBackgroundColor(Color.rgb(0xcc,0xcc,0xcc));
	    		
	    		TextView item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(R.string.harbor_report_hist_no_label);
	    		item.setTextColor(xiaoLanColor);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(reportITem[0]);
	    		item.setTextColor(Color.BLACK);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		innerTable.addView(row);
    		}
    		
    		{
	    		// Field 1 is shown with single-line mode turned off, so a long value can wrap over
	    		// several lines.
	    		TableRow row = new TableRow(activity.context);
	    		
	    		TextView item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(R.string.harbor_report_hist_apply_label);
	    		item.setTextColor(xiaoLanColor);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(reportITem[1]);
	    		item.setTextColor(Color.BLACK);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		item.setSingleLine(false);
	    		row.addView(item);
	    		
	    		innerTable.addView(row);
    		}
    		
    		{
	    		TableRow row = new TableRow(activity.context);
	    		
	    		TextView item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(R.string.harbor_report_hist_date_label);
	    		item.setTextColor(xiaoLanColor);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(reportITem[2]);
	    		item.setTextColor(Color.BLACK);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		innerTable.addView(row);
			}
    		
    		{
	    		TableRow row = new TableRow(activity.context);
	    		
	    		TextView item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(R.string.harbor_report_hist_arrive_label);
	    		item.setTextColor(xiaoLanColor);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(reportITem[3]);
	    		item.setTextColor(Color.BLACK);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		innerTable.addView(row);
	    	}
    		
	   		{
	    		// This row shows field 5 and the next row shows field 4, so each label must stay
	    		// paired with its index when rows are reordered.
	    		TableRow row = new TableRow(activity.context);
	    		
	    		TextView item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(R.string.harbor_report_hist_sta_report_label);
	    		item.setTextColor(xiaoLanColor);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(reportITem[5]);
	    		item.setTextColor(Color.BLACK);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		innerTable.addView(row);
    		}
    		
    		{
	    		TableRow row = new TableRow(activity.context);
	    		
	    		TextView item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(R.string.harbor_report_hist_prt_report_label);
	    		item.setTextColor(xiaoLanColor);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		item = new TextView(activity.context);
	    		item.setLayoutParams(parent);
	    		item.setText(reportITem[4]);
	    		item.setTextColor(Color.BLACK);
	    		item.setTextSize(15);
	    		item.setPadding(5, 5, 5, 0);
	    		row.addView(item);
	    		
	    		innerTable.addView(row);
	    	}
    		
    		// Each report becomes its own nested table inside histTable, so reports stack
    		// vertically.
    		histTable.addView(innerTable);
    	}
	}
}
