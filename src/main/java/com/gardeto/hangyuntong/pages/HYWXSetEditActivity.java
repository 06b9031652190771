/*
 * Edit screen for one text value: it shows the title and current text passed as extras and hands
 * itself to HYWXSetEditSaveListener for saving, while the back button just finishes.
 */
package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

/**
 * 修改昵称或个性签名 (extras: title "昵称"/"个性签名", name 原来的内容).
 */
public class HYWXSetEditActivity extends Activity {
	EditText editText;
	String titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hywx_set_edit);
		titleText = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.set_edit_title)).setText(titleText);
		editText = (EditText) findViewById(R.id.set_edit_text);
		// A missing extra yields null, which setText shows as empty text.
		editText.setText(getIntent().getStringExtra("name"));
		findViewById(R.id.set_edit_save).setOnClickListener(new HYWXSetEditSaveListener(this));
		findViewById(R.id.set_edit_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
