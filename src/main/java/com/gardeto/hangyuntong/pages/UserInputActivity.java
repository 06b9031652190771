package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.gardeto.hangyuntong.R;

public class UserInputActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_input);
	}

	/**
	 * Uses the update menu resource for its options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update, menu);
		return true;
	}

}
