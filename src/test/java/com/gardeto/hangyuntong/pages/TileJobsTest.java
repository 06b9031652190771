/*
 * Clicks each tile on CJXXPageActivity and checks what it starts: WebActivity with
 * WebActivity.currentPageURL set to a page under the configured cjhsjserver host, the phone list,
 * or ACTION_VIEW intents for outside addresses. Every click is checked at once through the
 * shadow's next started activity, so the queue is emptied step by step. The phone-list test types
 * into the search box and clicks search_clear to run the filter, then checks the adapter count,
 * one row's department and dial intent, the empty view and the home button.
 */
package com.gardeto.hangyuntong.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tile page and the phone list. */
@RunWith(RobolectricTestRunner.class)
public class TileJobsTest extends PagesTestBase {

	@Test
	public void eachTileOpensItsPage() throws Exception {
		loginAsChuan01();
		CJXXPageActivity tiles = Robolectric.buildActivity(CJXXPageActivity.class).setup().get();
		// Opening the tile page must set the static WebActivity.bIsCJHSJPage flag.
		assertTrue(WebActivity.bIsCJHSJPage);
		String host = Utils.HST_CONFIG.getConfigValue("cjhsjserver");

		tiles.findViewById(R.id.QXXX).performClick();
		assertEquals(WebActivity.class.getName(), started(shadowOf(tiles).getNextStartedActivity()));
		// This tile opens Listnew.aspx, unlike the four tiles in the loop, which open List.aspx.
		assertEquals("http://" + host + "/WebUI/APP/QXXX/Listnew.aspx", WebActivity.currentPageURL);

		// the four tiles built with the icon grid's numbers
		String[][] shared = { { "BSCX", "App/BSCX" }, { "AQYJ", "APP/AQYJ" }, { "WZCX", "APP/WZCX" }, { "XWGG", "App/XWGG" } };
		// numbers[i] is clicked and matched with shared[i] by index, so both arrays must keep the
		// same length and order; shared[i][0] serves as the assertion message and shared[i][1]
		// keeps the path's case as the page expects.
		int[] numbers = { 2131230742, 2131230745, 2131230772, 2131230757 };
		for (int i = 0; i < numbers.length; i++) {
			tiles.findViewById(numbers[i]).performClick();
			assertEquals(shared[i][0], WebActivity.class.getName(), started(shadowOf(tiles).getNextStartedActivity()));
			assertEquals("http://" + host + "/WebUI/" + shared[i][1] + "/List.aspx", WebActivity.currentPageURL);
		}

		tiles.findViewById(R.id.LXFS).performClick();
		assertEquals(TelephoneListActivity.class.getName(), started(shadowOf(tiles).getNextStartedActivity()));

		tiles.findViewById(R.id.DHZX).performClick();
		Intent outside = shadowOf(tiles).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://t.home.news.cn/", outside.getDataString());

		tiles.findViewById(R.id.HYYJ).performClick();
		assertTrue(shadowOf(tiles).getNextStartedActivity().getDataString().startsWith("http://weixin.qq.com/"));

		tiles.findViewById(R.id.back_button).performClick();
		assertTrue(tiles.isFinishing());
	}

	@Test
	public void phoneListFiltersAndGoesHome() {
		TelephoneListActivity phones = Robolectric.buildActivity(TelephoneListActivity.class).setup().get();
		ListView list = (ListView) phones.findViewById(R.id.telePhoneList);
		// The unfiltered list holds 35 entries.
		assertEquals(35, list.getAdapter().getCount());

		((EditText) phones.findViewById(R.id.search_edit)).setText("宜昌");
		// The click right after setText applies the filter, as the count of 1 that follows shows.
		phones.findViewById(R.id.search_clear).performClick();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("宜昌局", ((TextView) row.findViewById(R.id.department)).getText().toString());
		// The row's call button must start ACTION_DIAL with the row's number, not place a call.
		row.findViewById(R.id.call).performClick();
		Intent dial = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:00000000026", dial.getDataString());

		((EditText) phones.findViewById(R.id.search_edit)).setText("无此部门");
		phones.findViewById(R.id.search_clear).performClick();
		// A search that matches nothing must show emptytext and hide the list.
		assertEquals(View.VISIBLE, phones.findViewById(R.id.emptytext).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		phones.findViewById(R.id.title_home).performClick();
		assertTrue(phones.isFinishing());
	}
}
