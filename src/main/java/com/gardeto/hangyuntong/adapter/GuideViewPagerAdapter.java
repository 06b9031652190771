/*
 * Pages a fixed list of guide views through a ViewPager. Each page's key object is its view, which
 * is added on instantiate, removed by that key on destroy, and matched by reference.
 */
package com.gardeto.hangyuntong.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 应用首次启动时，显示的图片翻页的适配器
 * 
 */
public class GuideViewPagerAdapter extends PagerAdapter {
	/** 软件欢迎界面使用的View集合 */
	private ArrayList views;

	/**
	 * @param views
	 *            欢迎界面使用的View集合
	 */
	public GuideViewPagerAdapter(ArrayList views) {
		super();
		this.views = views;
	}

	/**
	 * Removes by the key object, which instantiateItem set to the view itself.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, since its size is read directly.
		return views.size();
	}

	/**
	 * 创建pager item，将对应position的View加入ViewPager并返回
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
