package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.gardeto.hangyuntong.R;

/**
 * Shows the activity_update layout and fills the options menu from the update menu.
 */
public class UpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update, menu);
		return true;
	}

}
