/*
 * Pages a ViewPager through a caller-supplied list of fragments, one page per element in list
 * order. The raw list is cast to Fragment on each getItem.
 */
package com.gardeto.hangyuntong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class WXFragmentPagerAdapter extends FragmentPagerAdapter{
	private ArrayList fragments;

	public WXFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public WXFragmentPagerAdapter(FragmentManager fm,ArrayList fragments){
		super(fm);
		this.fragments = fragments;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentPagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return fragments.size();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {
		return (Fragment)fragments.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Keeps the default answer, so existing pages are not recreated when notifyDataSetChanged
		// runs.
		return super.getItemPosition(object);
	}
}
