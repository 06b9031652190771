/*
 * Exposes two methods to page JavaScript that call back into the owning WebActivity.
 */
package com.gardeto.hangyuntong.pages;

import android.webkit.JavascriptInterface;

public class WebActivity$JavaScriptInterface {
		final WebActivity activity;

		public WebActivity$JavaScriptInterface(WebActivity webActivity) {
			activity = webActivity;
		}

		@JavascriptInterface
		public void Notice() {
				  activity.refreshNoticeCount();
		}
		
		@JavascriptInterface
		public void goMain() {
			 
			// The static WebActivity flag decides between returning to the main page and simply
			// closing.
			if(WebActivity.bIsCJHSJPage == false)
			{
				activity.goMainPage();
			}
			else
			{
				activity.closeActivity();
			}	  
		}
	}
