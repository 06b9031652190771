/*
 * Runs Utils.checkXJHSJGBWConfig on a worker thread so the UI thread is not blocked. It then posts
 * empty message 1 to the activity's handler, and LoadDataHandler builds the form when it sees that
 * message.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;

class BerthConfigLoaderThread extends Thread
{
	final LoadBerthInfoTask owner;
	
	BerthConfigLoaderThread(LoadBerthInfoTask owner)
	{
		this.owner = owner;
	}
	@Override
	public void run()
	{
		// 当SD卡不可用时, 需要耗费几分钟的时间来加载泊位信息
		Utils.checkXJHSJGBWConfig();
		// 初始化完毕后, 向UI线程发出消息
		owner.activity.handler.sendEmptyMessage(1);
		super.run();
	}
}
