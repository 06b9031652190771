/*
 * Exercises the harbour report form and its history end to end. openForm builds the form and waits
 * for its first adapter to load. fillForm then walks the three spinners in order, waiting each
 * time for the next adapter to fill, sets the date and time through the pickers, and types the
 * remaining fields. The first test reaches the form the way a user does, through login, the map
 * and the icon grid. It checks validation, sends the report, reads it back from the history table
 * and sees the form refilled. The second test drives the SMS confirm dialog.
 */
package com.gardeto.hangyuntong.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The harbour report form and the report history. */
@RunWith(RobolectricTestRunner.class)
public class HarborJobsTest extends PagesTestBase {

	@Before
	public void berthTableOnTheCard() {
		// Runs before every test, so the form always opens with external storage reported as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static HarborReportActivity openForm() {
		final HarborReportActivity form = Robolectric.buildActivity(HarborReportActivity.class).setup().get();
		// adapterBGXQ is filled by a background load; waiting for it means the first spinner has
		// entries before fillForm selects index 1. A time-out is not asserted here, so a caller
		// only sees a later failure.
		settle(() -> form.adapterBGXQ != null, 10000);
		return form;
	}

	static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// Only a touch-down event is sent, at 0,0; that one event is what opens the date and time
		// pickers in fillForm.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Fills the form as a user does: district, office and dock, the pickers, then the fields. */
	static void fillForm(HarborReportActivity form) {
		// Choosing a spinner entry loads the next spinner's adapter, so each selection waits until
		// that adapter has more than one entry and index 1 exists to select.
		form.xqSpinner.setSelection(1);
		settle(() -> form.adapterBGHSC.getCount() > 1, 2000);
		form.hscSpinner.setSelection(1);
		settle(() -> form.adapterBGMT.getCount() > 1, 2000);
		form.mtSpinner.setSelection(1);

		touch(form.nkDateView);
		settle(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, 2000);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The DatePickerDialog month is zero-based, so 4 is May; with next year this shows as
		// year-05-09 in the first test.
		date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 4, 9);
		press(date, DialogInterface.BUTTON_POSITIVE);
		// dlgIsShow is the form's static flag for an open picker. Waiting for it to clear keeps
		// the time picker from being opened while the date dialog still counts as shown.
		settle(() -> !HarborReportActivity.dlgIsShow, 2000);
		touch(form.nkTimeView);
		settle(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog, 2000);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 8, minute 30 on the 24-hour clock, shown padded as 08:30.
		time.updateTime(8, 30);
		press(time, DialogInterface.BUTTON_POSITIVE);
		settle(() -> !HarborReportActivity.dlgIsShow, 2000);

		// These values are the ones the first test checks and then alters: zdcsView holds 2.5,
		// which passes the depth check that 99 fails.
		form.zhlView.setText("800");
		form.zdcsView.setText("2.5");
		form.hwmcView.setText("煤炭");
		form.pyslView.setText("5");
		form.pymcView.setText("张三,李四");
		form.bgrmView.setText("张三");
	}

	/**
	 * Holds the map that formThroughLoginAndMap opens, so closeMap can free it; it stays null in
	 * tests that never open a map.
	 */
	private MapActivity map;

	@After
	public void closeMap() {
		if (map != null)
			map.free();
	}

	/** As a user reaches the form: the login page, the map (it loads the user's own ship), a page's goMain(), the grid's 电子报港. */
	private HarborReportActivity formThroughLoginAndMap(String user) {
		// The login goes through the page, so the map is built from the intent the login started.
		// The map then loads the user's own ship; the wait on isgetmyshipinfo is what lets the
		// grid's report button start the form.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginJobsTest.type(login, user, "123456");
		login.findViewById(R.id.btn_login).performClick();
		map = Robolectric.buildActivity(MapActivity.class, waitStarted(login, 10000)).setup().get();
		assertTrue(settle(() -> map.isgetmyshipinfo, 20000));
		// goMain is called through the page's JavaScript interface named client, as the page's
		// script would call it; the intent it starts builds the grid.
		WebActivity web = WebJobsTest.openPage("http://" + Utils.serverIP + "/PhonePage/Main.aspx?pg=HSXX", "HSXX");
		((WebActivity$JavaScriptInterface) shadowOf(WebJobsTest.webView(web)).getJavascriptInterface("client")).goMain();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.button_reporting).performClick();
		// The intent is only peeked at and checked; openForm builds a fresh form rather than one
		// from this intent.
		assertEquals(HarborReportActivity.class.getName(), started(shadowOf(main).peekNextStartedActivity()));
		return openForm();
	}

	private static String row(TableLayout report, int row, int column) {
		// Each history entry is its own TableLayout whose rows hold TextViews. Column 0 is the
		// label and column 1 the value, as the first test reads them.
		return ((TextView) ((TableRow) report.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	@Test
	public void reportIsCheckedSubmittedListedAndRefilled() throws Exception {
		HarborReportActivity form = formThroughLoginAndMap("chuan02");
		// The form is pre-filled with the ship name and phone loaded for this account.
		assertEquals("鄂武汉货0003", form.zwcmView.getText().toString());
		assertEquals("13300000002", form.phoneView.getText().toString());
		fillForm(form);
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
		assertEquals(year + "-05-09", form.nkDateView.getText().toString());
		assertEquals("08:30", form.nkTimeView.getText().toString());
		String dock = form.mtSpinner.getSelectedItem().toString();

		// Both bad inputs are rejected with a toast read straight after the click: first the
		// emptied pyslView, then a zdcsView of 99. Only the valid send waits for the server's
		// reply.
		form.pyslView.setText("");
		form.findViewById(R.id.sendButton).performClick();
		assertEquals("配员数量不能为空", ShadowToast.getTextOfLatestToast());
		form.pyslView.setText("5");
		form.zdcsView.setText("99");
		form.findViewById(R.id.sendButton).performClick();
		assertEquals("最大吃大于泊位深度, 无法报港", ShadowToast.getTextOfLatestToast());
		form.zdcsView.setText("2.5");
		form.findViewById(R.id.sendButton).performClick();
		assertTrue(waitToast("报港成功", 10000));

		form.findViewById(R.id.histView).performClick();
		// The history screen is only checked by the class of its intent; the activity is then
		// built without that intent.
		assertEquals(HarborReportHistActivity.class.getName(), started(shadowOf(form).getNextStartedActivity()));
		final HarborReportHistActivity hist = Robolectric.buildActivity(HarborReportHistActivity.class).setup().get();
		final TableLayout table = (TableLayout) hist.findViewById(R.id.histTable);
		assertTrue(settle(() -> table.getChildCount() > 0, 10000));
		// Child 0 holds the newest entry, so the report just sent is first.
		TableLayout newest = (TableLayout) table.getChildAt(0);
		assertEquals(hist.getString(R.string.harbor_report_hist_apply_label), row(newest, 1, 0));
		// Row 1 holds the time the report was made, so only its yyyy-MM-dd HH:mm format is
		// checked.
		assertTrue(row(newest, 1, 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(year + "-05-09 08:30", row(newest, 2, 1));
		assertTrue(row(newest, 3, 1).endsWith(dock));

		// back to the form: it is filled in with the report just sent
		hist.findViewById(R.id.imgBack).performClick();
		// The back button starts the form again. The new form is refilled from the report just
		// sent, so its date, zhlView and pymcView match what fillForm typed.
		assertEquals(HarborReportActivity.class.getName(), started(shadowOf(hist).getNextStartedActivity()));
		HarborReportActivity again = openForm();
		assertEquals(year + "-05-09", again.nkDateView.getText().toString());
		assertEquals("800", again.zhlView.getText().toString());
		assertEquals("张三,李四", again.pymcView.getText().toString());
	}

	@Test
	public void smsPathSendsAfterConfirming() throws Exception {
		loginAsChuan01();
		HarborReportActivity form = openForm();
		// showSendConfirm is called directly with a number and a text, skipping the form. Pressing
		// the positive button hands the text to the default SmsManager, whose shadow records the
		// last message sent.
		form.showSendConfirm("10659000", "报港 川货0001");
		Dialog confirm = ShadowDialog.getLatestDialog();
		press((android.app.AlertDialog) confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals("报港 川货0001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals("10659000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}
}
