/*
 * Activity that only shows the activity_select_map_pkg layout, with no logic of its own.
 */
package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.os.Bundle;

import com.gardeto.hangyuntong.R;

public class SelectMapPKGActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_map_pkg);
	}

}
