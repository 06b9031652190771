/*
 * Watches the advert pager and calls the activity's goToTitlePage once the last page has settled
 * on two separate scroll callbacks. The activity's pending flag marks the first settle, and its
 * loaded flag stops any later call.
 */
package com.gardeto.hangyuntong.map.advert;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class AdvertPageScrollListener implements OnPageChangeListener{
	final WebAdvertActivity activity;
	AdvertPageScrollListener(WebAdvertActivity activity){
		this.activity=activity;
	}
	//①position 是当前页面的位置
	//②positionOffset
	//positionOffset 是表示页面滑动了百分之多少
	//③positionOffsetPixels
	//positionOffsetPixels 是表示页面偏移了多少px
	//停在最后一页时：第一次只做标记，再次触发时才调用 goToTitlePage
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Zero offset and zero pixels mean the pager rests exactly on the last page, not partway
		// through a swipe.
		if(position==this.activity.viewCount-1 && positionOffset==0 && positionOffsetPixels==0){
			if(!this.activity.pending){
				this.activity.pending=true;
			}else if(!this.activity.loaded){
				this.activity.loaded=true;
				this.activity.goToTitlePage();
			}
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageSelected(int position) {
		
	}
	
}
