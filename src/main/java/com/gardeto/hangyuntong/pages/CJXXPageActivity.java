/*
 * Builds a menu page of icon buttons in code. onCreate inflates cjxx_page and wires the back
 * button. layoutIcons then turns the static mainIcons list, filled once by initIcons, into
 * horizontal rows of cells sized so four fit across. Those rows go into the scroll view's linear
 * layout, and every cell shares the ocl click and otl touch listeners. WebActivity.bIsCJHSJPage is
 * raised while the page exists. A setup failure routes to the login page or the title page.
 */
package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.MainIcon;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;

public class CJXXPageActivity extends Activity
{
	/**
	 * Static, so the list is built once and reused by later instances of this activity in the same
	 * process.
	 */
	private static ArrayList mainIcons = null;

	private ImageView backButton;
	/**
	 * iconWidth is set by layoutIcons before any cell is created; textHeight is 30, raised to 40
	 * on screens at least 1080 px wide.
	 */
	private int iconWidth = 0, margin = 20, textHeight = 30;

	public static Context appContext = null;

	/**
	 * Cell for one icon, iconWidth wide and iconWidth + textHeight tall, carrying the icon's cell
	 * id. ocl and otl are field initializers, so they are already set when this runs.
	 */
	private LinearLayout createLineLayout(MainIcon paramMainIcon, int left)
	{
		LinearLayout layout = new LinearLayout(this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		params.topMargin = paramMainIcon.getLineLayoutTopMargin();
		params.leftMargin = left;
		
		params.height = iconWidth + textHeight;
		params.width = iconWidth;
		
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL); 
		layout.setGravity(Gravity.TOP);
		layout.setId(paramMainIcon.getLineLayoutId());
		layout.setClickable(true);
		layout.setOnClickListener(this.ocl);
		layout.setOnTouchListener(this.otl);
		
		return layout;
	}

	private LinearLayout createRowLayout()
	{
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		localLayoutParams2.topMargin = this.margin;
		
		linearLayout.setLayoutParams(localLayoutParams2);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		return linearLayout;
	}

	private TextView createLabel(MainIcon paramMainIcon)
	{
		TextView textView = new TextView(this);

		textView.setId(paramMainIcon.getTextViewId());
		
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		textView.setLayoutParams(localLayoutParams);
		textView.setText(paramMainIcon.getTextViewResourceId());
		textView.setTextSize(12);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(0, 0, 0, 0);
		textView.setTextColor(Color.WHITE);
		textView.setShadowLayer(2.0F, 1.0F, 1.0F, Color.BLACK);
		
		return textView;
	}

	private ImageView createIconView(MainIcon paramMainIcon)
	{
		ImageView imageView = new ImageView(this);

		imageView.setId(paramMainIcon.getImageViewId());
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The image is 4 px smaller than the cell on each side, 241 px square at 1080 px.
		layoutParams.height = (iconWidth - 4);
		layoutParams.width = (iconWidth - 4);
		
		imageView.setLayoutParams(layoutParams);
		imageView.setImageResource(paramMainIcon.getImageViewResourceId());
		imageView.setContentDescription("image button");
		imageView.setBackgroundColor(Color.TRANSPARENT);
		
		return imageView;
	}

	/**
	 * Builds rows of icon cells and wraps to a new row when the running width rowWidth reaches the
	 * screen width.
	 */
	private void layoutIcons()
	{
		int leftMargin = 0;
		int screenWidth = 0;
		int rowWidth = 0;
		int iconCount = 0;

		if (mainIcons == null) {
			initIcons();
		}

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);

		screenWidth = localDisplayMetrics.widthPixels;

		if (screenWidth >= 1080) {
			textHeight = 40;
		}

		leftMargin = this.margin;
		// Sized so four cells and five margins fit across: at 1080 px, (1080 - 100) / 4 = 245,
		// giving cells 245 wide and 285 tall.
		iconWidth = ((screenWidth - this.margin * 5) / 4);

		LinearLayout layout = (LinearLayout)findViewById(R.id.main_scrollview_linearlayout);
		LinearLayout rowLayout = createRowLayout();
		
		iconCount = mainIcons.size();

		for (int k = 0; k < iconCount; k++)
		{
			MainIcon icon = (MainIcon)mainIcons.get(k);

			LinearLayout lineLayout = createLineLayout(icon, leftMargin);
			lineLayout.addView(createIconView(icon));
			lineLayout.addView(createLabel(icon));
			LinearLayout.LayoutParams layoutParams;
			
			lineLayout.measure(0, 0);
			// Each cell adds margin plus iconWidth, which is 265 at 1080 px. rowWidth goes 265, 530, 795,
			// 1060; the fifth cell reaches 1325 and starts a new row, giving four per row.
			rowWidth = rowWidth + leftMargin + iconWidth;
			
			if (k == 0)
			{
				leftMargin = this.margin;
			}
			// 每行第一个图标重新设置布局参数
			if ((k == 0) || (rowWidth >= screenWidth))
			{
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				layoutParams.topMargin = icon.getLineLayoutTopMargin();
				layoutParams.leftMargin = leftMargin;
				layoutParams.height = (iconWidth + textHeight);
				layoutParams.width = iconWidth;
				
				lineLayout.setLayoutParams(layoutParams);
				lineLayout.measure(0, 0);
				
				if ((k == 0)) { 
					rowWidth = iconWidth + leftMargin;
				}
			}
			
			// Closes the current row and starts the next one with this cell. rowWidth restarts at
			// iconWidth.
			if (rowWidth >= screenWidth)
			{
				layout.addView(rowLayout);
				rowLayout = createRowLayout();
				
				// The wrapper takes the cell's layout params object, so the row lays out the
				// wrapper with the cell's size and margins.
				RelativeLayout wrapper = new RelativeLayout(this);
				wrapper.setLayoutParams(lineLayout.getLayoutParams());
				wrapper.addView(lineLayout);
				
				rowLayout.addView(wrapper);
				
				rowWidth = iconWidth;
			} else {
				RelativeLayout wrapper = new RelativeLayout(this);
				wrapper.setLayoutParams(lineLayout.getLayoutParams());
				wrapper.addView(lineLayout);
				
				rowLayout.addView(wrapper);
			}
		}
		
		// Rows are only added when the next one starts, so the last row is added here; 15 icons at
		// 1080 px give rows of 4, 4, 4 and 3.
		layout.addView(rowLayout);
	}

	/**
	 * Fifteen entries, laid out in this order from left to right and top to bottom.
	 */
	private void initIcons()
	{
		mainIcons = new ArrayList();
		mainIcons.add(new MainIcon(15, R.id.BSZN, R.id.BSZN_icon, R.drawable.cjxx_bszn, R.id.BSZN_label, R.string.cjxx_label_bszn));
		mainIcons.add(new MainIcon(15, R.id.ZWTG, R.id.ZWTG_icon, R.drawable.cjxx_zwtg, R.id.ZWTG_label, R.string.cjxx_label_zwtg));
		mainIcons.add(new MainIcon(15, R.id.HXTG, R.id.HXTG_icon, R.drawable.cjxx_hxtg, R.id.HXTG_label, R.string.cjxx_label_hxtg));
		mainIcons.add(new MainIcon(15, R.id.JYJZX, R.id.JYJZX_icon, R.drawable.cjxx_jyjzx, R.id.JYJZX_label, R.string.cjxx_label_jyjzx));

		mainIcons.add(new MainIcon(15, R.id.QXXX, R.id.QXXX_icon, R.drawable.cjxx_qxxx, R.id.QXXX_label, R.string.cjxx_label_qxxx));
		mainIcons.add(new MainIcon(15, R.id.HSZX, R.id.HSZX_icon, R.drawable.cjxx_hszx, R.id.HSZX_label, R.string.cjxx_label_hszx));
		mainIcons.add(new MainIcon(15, R.id.messageImage, R.id.messageImage_icon, R.drawable.cjxx_bscx, R.id.messageImage_label, R.string.cjxx_label_bscx));
		mainIcons.add(new MainIcon(15, R.id.CJCX, R.id.CJCX_icon, R.drawable.cjxx_cjcx, R.id.CJCX_label, R.string.cjxx_label_cjcx));
		mainIcons.add(new MainIcon(15, R.id.HSJJ, R.id.HSJJ_icon, R.drawable.cjxx_hsjj, R.id.HSJJ_label, R.string.cjxx_label_hsjj));

		mainIcons.add(new MainIcon(15, R.id.button_warning, R.id.button_warning_icon, R.drawable.cjxx_aqyj, R.id.button_warning_label, R.string.main_menu_warning));
		mainIcons.add(new MainIcon(15, R.id.button_cbwz, R.id.button_cbwz_icon, R.drawable.cjxx_wzcx, R.id.button_cbwz_label, R.string.main_menu_cbwz));
		mainIcons.add(new MainIcon(15, R.id.DHZX, R.id.DHZX_icon, R.drawable.cjxx_dhzx, R.id.DHZX_label, R.string.cjxx_label_dhzx));
		mainIcons.add(new MainIcon(15, R.id.HYYJ, R.id.HYYJ_icon, R.drawable.cjxx_hyyj, R.id.HYYJ_label, R.string.cjxx_label_hyyj));
		mainIcons.add(new MainIcon(15, R.id.LXFS, R.id.LXFS_icon, R.drawable.cjxx_lxfs, R.id.LXFS_label, R.string.cjxx_label_lxfs));
		mainIcons.add(new MainIcon(15, R.id.button_reporting, R.id.button_reporting_icon, R.drawable.cjxx_xwgg, R.id.button_reporting_label, R.string.cjxx_label_xwgg));
	}
	
	public View.OnTouchListener otl = new CJXXPageTouchHighlightListener(this);

	/**
	 * Clears the static login flags before opening LoginActivity. The slide animation is set right
	 * after startActivity and finish, as Android requires.
	 */
	public void goLoginPage()
	{
		LoginActivity.isLostPwd = false;
		MainActivity.isGetNewInfo = false;
		Utils.isUserLogin = false;

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
		
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	public View.OnClickListener ocl = new CJXXMenuClickListener(this);
	
	/**
	 * Opens cls and finishes this page with the same slide transition as goLoginPage.
	 */
	public void jumpToAndroidPage(Class cls)
	{
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		// Any exception during setup lands here. With a non-empty LoginActivity.userName, the user
		// sees a toast, the page flag is cleared and the login page opens. Otherwise it goes to
		// TitlePageActivity and onDestroy clears the flag when this activity finishes.
		try
		{
			// Must run before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.cjxx_page);
			appContext = getApplicationContext();

			// Raised here and lowered in onDestroy or on the logged-in failure path.
			WebActivity.bIsCJHSJPage = true;
			
			InitTop();
			layoutIcons();
			
		} catch (Exception e) {
			if ((LoginActivity.userName != null) && (LoginActivity.userName.length() != 0))
			{
				Utils.showToast(getApplicationContext(), "长江海事界面加载失败.");
				WebActivity.bIsCJHSJPage = false;
				goLoginPage();
			} else {
				jumpToAndroidPage(TitlePageActivity.class);
			}
		
		}
	}

	protected void InitTop()
	{
		backButton = (ImageView)findViewById(R.id.back_button);
		backButton.setOnClickListener(new CJXXPageCloseListener(this));
	}
	@Override
	protected void onDestroy()
	{
		WebActivity.bIsCJHSJPage = false;
		super.onDestroy();
	}
}
