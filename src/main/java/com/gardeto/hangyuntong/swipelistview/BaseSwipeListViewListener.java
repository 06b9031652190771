package com.gardeto.hangyuntong.swipelistview;

/**
 * SwipeListView 行的点击: 前景 (行内容) 或露出的背景.
 */
public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}
}
