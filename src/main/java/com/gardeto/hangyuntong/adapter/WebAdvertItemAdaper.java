/*
 * Pages a ViewPager through a fixed list of Views. The view for a position is added when
 * instantiated and removed when destroyed, and the view itself serves as the page key.
 */
package com.gardeto.hangyuntong.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class WebAdvertItemAdaper extends PagerAdapter {

	private List views = null;
	
	public WebAdvertItemAdaper(List views){  
        this.views = views;  
    }  	
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Positions are taken modulo the list size; for example, position 4 with 3 views maps to
		// view 1.
		container.removeView((View)views.get(position%views.size()));
	}

	@Override
	public int getCount() {
		return views == null?0:views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View)views.get(position%views.size()));  
		return views.get(position%views.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
