/*
 * Pages a prepared list of views through a ViewPager. Each page's key object is the list element
 * itself. The View-container overloads add and remove those views, and isViewFromObject matches
 * them by reference. Every other callback, including the ViewGroup overloads, passes straight to
 * PagerAdapter.
 */
package com.gardeto.hangyuntong.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FacePageAdeapter extends PagerAdapter {
	/**
	 * Every element must be a View. The element at a position is both the page shown and the key
	 * object for that page.
	 */
	private List views;

	public FacePageAdeapter(List views) {
		this.views = views;
	}

	/**
	 * Removes the list element at position rather than the passed object. These are the same view
	 * as long as the list is not reordered between instantiate and destroy.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public void finishUpdate(View container) {
		super.finishUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of throwing.
		if (views != null) {
			return views.size();
		}

		return 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	@Override
	public float getPageWidth(int position) {
		return super.getPageWidth(position);
	}

	/**
	 * Inserts the view at child index 0 and returns that same view as the key object.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position), 0);

		return views.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Reference identity works because instantiateItem hands back the view itself as the key.
		return view == (object);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void startUpdate(View container) {
		super.startUpdate(container);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
}
