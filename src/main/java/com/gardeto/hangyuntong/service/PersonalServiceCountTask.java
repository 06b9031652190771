package com.gardeto.hangyuntong.service;

import com.gardeto.hangyuntong.utils.BadgeUtil;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.TimerTask;

/**
 * PersonalService 的一次查询: 条数比上次多时发通知, 记下条数并更新图标上的数字.
 */
class PersonalServiceCountTask extends TimerTask {
	final PersonalService service;

	PersonalServiceCountTask(PersonalService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			int count = Integer.parseInt(PersonalService.GetAllInformationCount(service.loginName));
			if (count > PersonalService.GetLastCount()) {
				service.showNotification(count);
			}
			PersonalService.SetLastCount(count);
			Utils.SetNoticeNumber(count);
			if (MyUtils.getSharePreferenceBoolDefValueTrue(service, "newsnumberset")) {
				BadgeUtil.setBadgeCount(service, count);
			}
		} catch (Exception e) {
		}
	}
}
