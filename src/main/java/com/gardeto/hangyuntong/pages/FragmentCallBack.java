/*
 * Declares access to the SmackService and the HYWXMainActivity for implementers to provide.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.service.SmackService;

public interface FragmentCallBack {
	SmackService getService();
	HYWXMainActivity getHYWXMainActivity();
	
}
