/*
 * Builds and shows an AlertDialog from activity_search_ship_dialog with three image buttons, each
 * set to alpha 200 and wired to listener objects that receive this SearchShipDialog. index,
 * shipNames and shipCodes are package fields those listeners can reach through it.
 */
package com.gardeto.hangyuntong.map;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.pages.MapActivity;

public class SearchShipDialog {

	MapActivity activity;
	View dialogView;
	AlertDialog dialog = null;
	int index = 0;
	String[] shipNames = null;
	String[] shipCodes = null;

	public SearchShipDialog(MapActivity mapActivity) {
		this.activity = mapActivity;
	}

	/**
	 * Each call inflates a new view and builds a new dialog, replacing the dialogView and dialog
	 * fields; an earlier dialog is not dismissed here.
	 */
	public void showSearchshipdialog() {

		dialogView = LayoutInflater.from(this.activity).inflate(R.layout.activity_search_ship_dialog, null);
		ImageButton firstButton = (ImageButton)dialogView.findViewById(R.id.imgbtnExist);
		// ImageView alpha runs from 0 to 255, so 200 leaves the button about 78% opaque.
		firstButton.setAlpha(200);
		firstButton.setOnTouchListener(new LoadingTouchListener(this));
		firstButton.setOnClickListener(new DialogSearchClickListener(this));
		ImageButton secondButton = (ImageButton)dialogView.findViewById(R.id.imgbtnLast);
		secondButton.setAlpha(200);
		secondButton.setOnClickListener(new TrackButtonClickListener(this));
		ImageButton thirdButton = (ImageButton)dialogView.findViewById(R.id.imgbtnRefresh);
		thirdButton.setAlpha(200);
		thirdButton.setOnClickListener(new CancelButtonClickListener(this));
		dialog = new AlertDialog.Builder(this.activity)
		.setView(dialogView)
		.create();

		dialog.show();
	}
}
