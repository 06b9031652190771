/*
 * Runs a three-page intro pager whose dots follow the current page. The start button lives in the
 * third page's layout; pressing it stores false under Constant.ISFIRSTSTART, opens
 * TitlePageActivity and finishes this activity. onCreate calls initViews before bindListeners and
 * initAdapter, since both use the views it inflates.
 */
package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.GuideViewPagerAdapter;
import com.gardeto.hangyuntong.utils.Constant;
import com.gardeto.hangyuntong.utils.MyUtils;

import java.util.ArrayList;

/**
 * 第一次进入app的引导窗口
 *
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager; // viewPager
	private ArrayList<View> pageViews; // viewPager中的页面
	private ImageView[] indicators; // 页面上的圆点指示
	private Button button; // 启动应用按钮
	private GuideViewPagerAdapter adapter; // 适配器
	private View view1, view2, view3; // 三张引导图片

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, as the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		
		initViews();

		bindListeners();

		initAdapter();

	}

	/**
	 * 初始化所有视图
	 */
	private void initViews(){
		// The three dots map to pages 0, 1 and 2 by array position.
		indicators = new ImageView[] { (ImageView) findViewById(R.id.iv1),
		    		(ImageView) findViewById(R.id.iv2), (ImageView) findViewById(R.id.iv3) };
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		view1 = LayoutInflater.from(this).inflate(R.layout.layout1, null);
		view2 = LayoutInflater.from(this).inflate(R.layout.layout2, null);
		view3 = LayoutInflater.from(this).inflate(R.layout.layout3, null);
		
		// The button is looked up in the third page's own layout rather than the activity's, so it
		// appears only on the last page.
		button= (Button) view3.findViewById(R.id.button);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.button:
			goToTitlePage();
			break;
		}
	}
	
	private void goToTitlePage() {
		// The first-start preference is set to false before the next screen opens.
		MyUtils.setSharePreferenceBool(this, Constant.ISFIRSTSTART, false);
		Intent intent = new Intent(GuideActivity.this, TitlePageActivity.class);
		startActivity(intent);
		finish();
		// The slide animation applies to the switch just started and finished above.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}


	/**
	 * 初始化viewPager的适配器并绑定
	 */
	private void initAdapter() {
		pageViews = new ArrayList<View>(); // 三张引导页面
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);

		adapter = new GuideViewPagerAdapter(pageViews); // 新建适配器
		viewPager.setAdapter(adapter);// 设置适配器
	}

	/**
	 * 为所有监听事件绑定监听器
	 */
	private void bindListeners(){
		button.setOnClickListener(this);		// 设置进入按钮点击监听器
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this)); // 设置ViewPager滑动监听器
	}
	
	/**
	 * 以指定图片为当前圆点，改变底部圆点状态
	 * @param position
	 */
	final void updateIndicator(int position){
		// Each pass sets the focused image on position again and the unfocused one on every other
		// dot, so after the loop exactly one dot is focused; position must be 0 to 2 or the array
		// access throws. Example: position 1 leaves dot 1 focused and dots 0 and 2 unfocused.
		for(int i=0; i< indicators.length; i++){
			indicators[position].setImageResource(R.drawable.indicator_focused);
			if(position!=i) indicators[i].setImageResource(R.drawable.indicator_unfocused);
		}
	}
}
