package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 电子报港: 辖区/海事处/码头取自泊位表, 填写拟靠日期时间和船舶货物信息后提交 (ReportSubmitClickListener).
 */
public class HarborReportActivity extends FragmentActivity {

	/** 日期或时间选择框正在显示 */
	static boolean dlgIsShow = false;

	Context appContext;
	ProgressDialog progressDialog;
	@SuppressLint("HandlerLeak")
	Handler handler = new LoadDataHandler(this);

	Spinner xqSpinner, hscSpinner, mtSpinner, hcnhcSpinner, hwzlSpinner;
	ArrayAdapter<String> adapterBGXQ, adapterBGHSC, adapterBGMT;
	int xqIndex = -1, hscIndex = -1;
	List<String> hscList, mtList;
	/** 保存的报港信息里的海事处和码头, 列表填好后选中 */
	String hscValue = "", mtValue = "";

	TextView zwcmView, nkDateView, nkTimeView, phoneView;
	EditText zhlView, hwmcView, pyslView, pymcView, zdcsView, bgrmView;

	String bgxqhsc, bgmt, shipNameText, nkrq, zhl, hwmc, pysl,
			pymc, zdcs, cblx, hwzl, bgdh, bgrm;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private HarborReportSmsSendReceiver sendReceiver;
	private HarborReportSmsResultReceiver resultReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.harborreport);
		appContext = getApplicationContext();
		new LoadBerthInfoTask(this).execute();
	}

	final void bindViews() {
		xqSpinner = (Spinner) findViewById(R.id.xqSpinner);
		hscSpinner = (Spinner) findViewById(R.id.hscSpinner);
		mtSpinner = (Spinner) findViewById(R.id.mtSpinner);
		hcnhcSpinner = (Spinner) findViewById(R.id.hcnhcSpinner);
		hwzlSpinner = (Spinner) findViewById(R.id.hwzlSpinner);
		zwcmView = (TextView) findViewById(R.id.zwcmView);
		nkDateView = (TextView) findViewById(R.id.nkDateView);
		nkTimeView = (TextView) findViewById(R.id.nkTimeView);
		phoneView = (TextView) findViewById(R.id.phoneView);
		zhlView = (EditText) findViewById(R.id.zhlView);
		hwmcView = (EditText) findViewById(R.id.hwmcView);
		pyslView = (EditText) findViewById(R.id.pyslView);
		pymcView = (EditText) findViewById(R.id.pymcView);
		zdcsView = (EditText) findViewById(R.id.zdcsView);
		bgrmView = (EditText) findViewById(R.id.bgrmView);
	}

	final void initControls() {
		adapterBGXQ = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>(Utils.getBGXQDDList()));
		adapterBGHSC = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		adapterBGMT = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
		adapterBGXQ.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterBGHSC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterBGMT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		xqSpinner.setAdapter(adapterBGXQ);
		hscSpinner.setAdapter(adapterBGHSC);
		mtSpinner.setAdapter(adapterBGMT);
		xqSpinner.setOnItemSelectedListener(new HarborReportItemSelectedListener(this));
		hscSpinner.setOnItemSelectedListener(new BgmtUpdateItemSelectedListener(this));

		zwcmView.setText(LoginActivity.zwcm);
		phoneView.setText(LoginActivity.phoneNum);
		nkDateView.setOnTouchListener(new DatePickerTouchListener(this));
		nkTimeView.setOnTouchListener(new TimePickerTouchListener(this));

		findViewById(R.id.sendButton).setOnClickListener(new ReportSubmitClickListener(this));

		TextView histView = (TextView) findViewById(R.id.histView);
		histView.setOnClickListener(new NetworkCheckClickListener(this));
		histView.setOnTouchListener(new TextColorTouchListener(this));

		ImageView backView = (ImageView) findViewById(R.id.imgBack);
		backView.setOnClickListener(new ActionClickListener(this));
		backView.setOnTouchListener(new HarborReportTouchListener(this));
	}

	/**
	 * 读取上次保存在用户配置文件中的报港信息 (/users/user[name]/hr, 见 ReportSubmitClickListener)
	 */
	final void loadSavedReport() {
		try {
			Document doc = Utils.loadUserInfoCfg();
			String hrPath = "/users/user[name='" + LoginActivity.userName + "']/hr/";
			String bgxq = Utils.getNodeValue(doc, hrPath + "bgxq");
			if (bgxq.length() == 0) {
				return;
			}
			hscValue = Utils.getNodeValue(doc, hrPath + "bghsc");
			mtValue = Utils.getNodeValue(doc, hrPath + "bgmt");
			xqSpinner.setSelection(adapterBGXQ.getPosition(bgxq));
			String[] nkrq = Utils.getNodeValue(doc, hrPath + "nkrq").split(" ");
			if (nkrq.length == 2) {
				nkDateView.setText(nkrq[0]);
				nkTimeView.setText(nkrq[1]);
			}
			zhlView.setText(Utils.getNodeValue(doc, hrPath + "zhl"));
			selectItem(hcnhcSpinner, Utils.getNodeValue(doc, hrPath + "cblx"));
			zdcsView.setText(Utils.getNodeValue(doc, hrPath + "zdcs"));
			selectItem(hwzlSpinner, Utils.getNodeValue(doc, hrPath + "hwzl"));
			bgrmView.setText(Utils.getNodeValue(doc, hrPath + "bgrm"));
			hwmcView.setText(Utils.getNodeValue(doc, hrPath + "hwmc"));
			pyslView.setText(Utils.getNodeValue(doc, hrPath + "pysl"));
			pymcView.setText(Utils.getNodeValue(doc, hrPath + "pymc"));
		} catch (Exception e) {
		}
	}

	private static void selectItem(Spinner spinner, String value) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(value)) {
				spinner.setSelection(i);
			}
		}
	}

	final void goToHistory() {
		jumpToAndroidPage(HarborReportHistActivity.class);
	}

	final void goToMainActivity() {
		jumpToAndroidPage(MainActivity.class);
	}

	public void jumpToAndroidPage(Class pageClass) {
		Intent intent = new Intent(this, pageClass);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToMainActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 短信报港: 确认后发送
	 */
	final void showSendConfirm(String phone, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("短信报港");
		builder.setMessage(text);
		builder.setPositiveButton("发送", new HarborReportSendListener(this, phone, text));
		builder.setNegativeButton("取消", new HarborReportCancelListener(this));
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

	final void sendSms(String phone, String text) {
		if (sendReceiver == null) {
			sendReceiver = new HarborReportSmsSendReceiver(this);
			resultReceiver = new HarborReportSmsResultReceiver(this);
			registerReceiver(sendReceiver, new IntentFilter("SENT_SMS_ACTION"));
			registerReceiver(resultReceiver, new IntentFilter("DELIVERED_SMS_ACTION"));
		}
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent("SENT_SMS_ACTION"), 0);
		PendingIntent deliveryIntent = PendingIntent.getBroadcast(this, 0, new Intent("DELIVERED_SMS_ACTION"), 0);
		SmsManager.getDefault().sendTextMessage(phone, null, text, sentIntent, deliveryIntent);
	}

	@Override
	protected void onDestroy() {
		if (sendReceiver != null) {
			unregisterReceiver(sendReceiver);
			unregisterReceiver(resultReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 拟靠日期选择框, 选中后写入 tv (yyyy-MM-dd)
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		public TextView tv;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar c = Calendar.getInstance();
			return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			tv.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			dlgIsShow = false;
			super.onDismiss(dialog);
		}
	}

	/**
	 * 拟靠时间选择框, 选中后写入 tv (HH:mm)
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		public TextView tv;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar c = Calendar.getInstance();
			return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			tv.setText(String.format("%02d:%02d", hour, minute));
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			dlgIsShow = false;
			super.onDismiss(dialog);
		}
	}
}
