/*
 * Shows a fixed phone directory of departments, contact names and numbers. The entries are parsed
 * from the contactData string into maps and displayed through PhoneListAdapter. onCreate wires up
 * the title, the home button and the search-clear button, then loads the contacts. Coming back to
 * this screen through onRestart logs the user out and closes it.
 */
package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.PhoneListAdapter;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TelephoneListActivity extends Activity {
	
	private TextView titleView; 
	private ImageView homeButton;
	
	TextView emptyView;
	ListView phoneList;
	EditText searchEdit;
	private ImageView backButton;
	ArrayList<HashMap<String, Object>> contacts;
	
	/**
	 * Records are separated by ";" and each has three comma-separated fields: department, contact
	 * name and phone number.
	 */
	String contactData = "办公室,联系人01,000-00000001;法规规范处,联系人02,000-00000002;综合计划处,联系人03,000-00000003;"+
			"财务会计处,联系人04,000-00000004;人事教育处,联系人05,000-00000005;指挥中心,联系人06,000-00000006;通航管理处,联系人07,000-00000007;"+
			"船舶监督处,联系人08,000-00000008;船员管理处,联系人09,000-00000009;危管防污处,联系人10,000-00000010;"+
			"船舶检验管理处,联系人11,000-00000011;基建装备处,联系人12,000-00000012;规费征稽处,联系人13,000-00000013;"+
			"科技信息处,联系人14,000-00000014;审计处,联系人15,000-00000015;党组工作部,联系人16,000-00000016;宣传处,联系人17,000-00000017;"+
			"纪检监察处,联系人18,000-00000018;直属机关党委办公室,联系人19,000-00000019;政务中心,联系人20,000-00000020;"+
			"船员考试中心,联系人21,000-00000020;后勤管理中心,联系人22,000-00000021;引航中心,联系人23,000-00000022;"+
			"信息中心,联系人24,000-00000023;培训中心,联系人21,000-00000020;重庆局,联系人25,000-00000024;"+
			"三峡局,联系人26,000-00000025;宜昌局,联系人27,000-00000026;荆州局,联系人28,000-00000027;岳阳局,"+
			"联系人29,000-00000028;武汉局,联系人30,000-00000029;黄石局,联系人31,000-00000030;九江局,联系人32,"+
			"000-00000031;安庆局,联系人33,000-00000032;芜湖局,联系人34,000-00000033";

	final void loadContacts() {
	 contacts = new ArrayList<HashMap<String, Object>>();
	 String[] strcontact = contactData.split(";");
	 for (int idx = 0; idx < strcontact.length; idx++) {
	 	// Each map holds the keys "department", "name" and "phonenum".
	 	HashMap contact = new HashMap();
	 	String[] strc = strcontact[idx].split(",");
	 	// Records that do not split into exactly three fields are skipped without a message.
	 	if (strc.length == 3) {
			contact.put("department", strc[0]);
			contact.put("name", strc[1]);
			contact.put("phonenum", strc[2]);
			contacts.add(contact);
		}
	 }
	 // The list is shown and the empty text hidden even when no record was parsed.
	 if (contacts != null) {
	  PhoneListAdapter chat = new PhoneListAdapter(this, contacts);
	  phoneList.setAdapter(chat);
	  emptyView.setVisibility(View.GONE);
	  phoneList.setVisibility(View.VISIBLE);
	 }
	}
     
	public void goMainPage() {
		finish();
		// Fades out instead of using the default transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.telephone_list);
	
	 titleView = (TextView)findViewById(R.id.pagetitle);
	 titleView.setText("联系电话");
	 homeButton = (ImageView)findViewById(R.id.title_home);
	 homeButton.setOnClickListener(new HomeClickListener(this));
	
	 emptyView = (TextView)findViewById(R.id.emptytext);
	 phoneList = (ListView)findViewById(R.id.telePhoneList);

	 searchEdit = (EditText)findViewById(R.id.search_edit);
	 backButton = (ImageView)findViewById(R.id.search_clear);

	 backButton.setOnTouchListener(new TelephoneTouchListener(this));
	 backButton.setOnClickListener(new TelephoneSearchListener(this));
	 this.loadContacts();
	}
    
	@Override
	protected void onRestart() {
	 // Returning to this activity clears the login state before the screen is finished.
	 Utils.isUserLogin = false;
	 LoginActivity.userName = "";
	 this.goMainPage();
	 super.onRestart();
	}
  
}
