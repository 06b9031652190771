/*
 * Screen for searching ships by keyword. onCreate inflates activity_ship_list, finds its views and
 * attaches listener objects for back, focus, touch, clear and search, each given this activity.
 * The package fields searchInput, resultList, shipNames, selectedIndex and keyword are there for
 * those listeners and for searchResultHandler to read and fill.
 */
package com.gardeto.hangyuntong.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.pages.MapActivity;
import com.gardeto.hangyuntong.pages.TitlePageActivity;

public class SearchShipActivity extends Activity {
	private ImageView backButton;
	private ImageView clearButton;
	TextView searchTitle;
	ImageView searchButton;
	EditText searchInput;
	ListView resultList;
	String[] shipNames = null;
	int selectedIndex = 0;
	String keyword = "";

	/**
	 * The handler is created at field initialisation and holds this activity; the annotation
	 * silences the lint warning about handler leaks.
	 */
	@SuppressLint("HandlerLeak")
	public Handler searchResultHandler = new SearchResultHandler(this);

	/**
	 * Closes the soft keyboard using the title view's window token, since any view in this window
	 * identifies it.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((TextView) findViewById(R.id.searchboxtitle)).getWindowToken(), 0);
	}

	/**
	 * Starts the target screen, finishes this one, and slides the transition in from the left.
	 */
	public void jumpToAndroidPage(Class<?> toAdroidPage) {
		Intent intent2 = new Intent(SearchShipActivity.this, toAdroidPage);
		startActivity(intent2);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ship_list);
		this.backButton = (ImageView) findViewById(R.id.back_button);
		this.backButton.setOnClickListener(new ReturnToMapClickListener(this));
		this.searchTitle = (TextView) findViewById(R.id.searchboxtitle);
		this.resultList = ((ListView) findViewById(R.id.listView_shiplist));
		this.searchInput = ((EditText) findViewById(R.id.editTextSearchbox));
		this.searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
		this.searchInput.setOnTouchListener(new SearchTouchListener(this));
		this.clearButton = ((ImageView) findViewById(R.id.shiplistdelimgbutton));
		this.clearButton.setOnTouchListener(new TouchHighlightListener(this));
		this.clearButton.setOnClickListener(new ClearClickListener(this));
		this.searchButton = ((ImageView) findViewById(R.id.searchimgbutton));
		this.searchButton.setOnClickListener(new SearchButtonClickListener(this));
		setResult(101, new Intent(SearchShipActivity.this, MapActivity.class));
	}

	/**
	 * Result code 101 is set in onCreate so the map activity gets a result however this screen closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent resultIntent = new Intent(SearchShipActivity.this, MapActivity.class);
		setResult(101, resultIntent);
		finish();
	}
	
	/**
	 * When the user returns with no stored user name (null or empty), this opens the title page
	 * instead of the search. super.onRestart still runs afterwards.
	 */
	@Override
	protected void onRestart() {
		if (LoginActivity.userName == null || LoginActivity.userName.length() == 0) {
			jumpToAndroidPage(TitlePageActivity.class);
		}
		super.onRestart();
	}
}
