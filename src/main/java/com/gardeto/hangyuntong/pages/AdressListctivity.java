/*
 * Gathers phone and SIM contacts for a multi-choice list screen and sends text messages. On create
 * it reads both sources into two parallel lists. It joins the cleaned numbers into comma-separated
 * chunks of at most 90, shows a progress dialog and starts WXUserInfoThread. findContactName maps
 * a number back to a stored name. sendSMS splits long text into parts tagged with the login user
 * name.
 */
package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.basebroadcastreceiver.BaseFragmentActivity;

import java.util.ArrayList;

public class AdressListctivity extends BaseFragmentActivity{
	
	@Override
	public void onReceiveNewMessage() {
		
	}

	@Override
	public void onAddNewRoster() {
		
	}
	private ImageView searchButton;
	/**
	 * Cursors are read by index: 0 is the name, 1 the number and 3 the contact ID; index 2 is not
	 * read here.
	 */
	private static final String[] CONTACT_PROJECTION = new String[] {
        Phone.DISPLAY_NAME,
        Phone.NUMBER,
        Photo.PHOTO_ID,
        Phone.CONTACT_ID  };
	
	/**
	 * Maximum number of phone numbers joined into one string by buildNumberChunks.
	 */
	private int chunkSize = 90;
	
	EditText searchEditText;
	ListView contactListView;
	
	String searchKeyword = "";
	private String lastSearchKeyword = "";
	ArrayList<String> contactNames = new ArrayList<String>();
	ArrayList<String> contactNumbers = new ArrayList<String>();
	ArrayList selectedContacts;
	String[] resultArray;
	String[] numberChunks;
	private ArrayList pendingNames = new ArrayList();
	
	ProgressDialog progressDialog;
	
    @SuppressLint("HandlerLeak")
	Handler handler = new AddressListHandler(this);
	
    /**
     * Returns the name of the first contact whose number contains address as a substring. It
     * returns address itself when that name is empty, and an empty string when nothing matches. It
     * relies on both lists sharing indices.
     */
    final String findContactName(String address)
    {
    	String name = "";
    	
    	for(int k = 0; k < contactNumbers.size(); k++) {
    		if(contactNumbers.get(k).indexOf(address) != -1) {
    			name = address;
    			if(contactNames.get(k).length() > 0) {
    				name = contactNames.get(k);
    			}
    			break;
    		}
    	}
    	
    	return name;
    }
    
    /**
     * Loads both sources, then packs the numbers, with "+86" and spaces removed, into ceil(n/90)
     * comma-joined strings. With 180 numbers, size is 2 and chunk 0 is stored at the 90th number.
     * The k + 1 < size check skips storing at the 180th, so the last chunk comes from the
     * assignment after the loop. With no contacts the result is one empty string. The loads append
     * without clearing, so this must run once per instance.
     */
    private String[] buildNumberChunks()
    {
		String[] chunks;
		int size;
		String numbers = "";
		
		loadPhoneContacts();
		loadSimContacts();
		
		size = (contactNumbers.size() + chunkSize - 1) / chunkSize; if(size <= 0) size = 1;
		chunks = new String[size];

		for(int k = 0; k < contactNumbers.size(); k++) {
			numbers += contactNumbers.get(k).replace("+86", "").replace(" ", "") + ",";
			
			if(((k + 1) % chunkSize) == 0 && k + 1 < contactNumbers.size()) {
				if(numbers.length() > 0) numbers = numbers.substring(0, numbers.length() - 1);
				chunks[k / chunkSize] = numbers;
				numbers = "";
			}
		}
		
		chunks[size - 1] = numbers;
		
		return chunks;
    }

    /**
     * Adds name and number together so both lists stay index-aligned. Rows with an empty number
     * are skipped. Any exception ends the read silently and keeps the rows already added.
     */
    private void loadPhoneContacts()
    {
        try {
            Cursor c = getContentResolver().query(Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
            
            if(c != null) {
	            while (c.moveToNext()) {
	                // 得到手机号码
	                String numberStr = c.getString(1);
	                //当手机号码为空或者为空字段 跳过当前循环
	                if (TextUtils.isEmpty(numberStr))
	                    continue;
	                
	                // 得到联系人名称
	                String nameStr = c.getString(0);
	                //得到联系人ID
	                Long contactid = c.getLong(3);
	
	                contactNames.add(nameStr); contactNumbers.add(numberStr);
	            }
	            c.close();
            }
        }
        catch (Exception ex) {
            // 读取联系人失败时忽略
        }
    }
    
    private void loadSimContacts()
    {
        try {
            Cursor c = getContentResolver().query(Uri.parse("content://icc/adn"), CONTACT_PROJECTION, null, null, null);
            
            if(c != null) {
	            while (c.moveToNext()) {
	                // 得到手机号码
	                String numberStr = c.getString(1);
	                //当手机号码为空或者为空字段 跳过当前循环
	                if (TextUtils.isEmpty(numberStr))
	                    continue;
	                
	                // 得到联系人名称
	                String nameStr = c.getString(0);
	
	                contactNames.add(nameStr); contactNumbers.add(numberStr);
	            }
	            c.close();
            }
        }
        catch (Exception ex) {
            // 读取SIM卡联系人失败时忽略
        }
    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_address_list);
		
		searchEditText = (EditText)findViewById(R.id.search_edit);
		searchButton = (ImageView) findViewById(R.id.search_button);
		searchButton.setOnTouchListener(new AddressListTouchListener(this));
		searchButton.setOnClickListener(new AddressSearchListener(this));
		
		contactListView = (ListView)findViewById(R.id.address_list_ListView);
		contactListView.setOnItemClickListener(new ContactItemClickListener(this));
		contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// Contacts are read here in onCreate on the main thread. The array always has at least one
		// entry, so the dialog is shown and the thread is started even when there are no contacts.
		numberChunks = buildNumberChunks();
		
		if(numberChunks != null && numberChunks.length > 0) {
			if(progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(this, "", "正在查询......");
			}
			new WXUserInfoThread(this).start();
		}
		
	}
	
	public void sendSMS(String address, String message) {
		
		String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
            new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
            new Intent(DELIVERED), 0);

        //---when the SMS has been sent---
        registerReceiver(new InviteSendResultReceiver(this), new IntentFilter(SENT));

        //---when the SMS has been delivered---
        registerReceiver(new InviteCancelReceiver(this), new IntentFilter(DELIVERED));        

        SmsManager smsManager = SmsManager.getDefault();
		// Up to 70 characters go out as one message. Longer text gets "&e" appended and is cut
		// into pieces of 70 minus the user name length minus 1, each followed by "&" and the name,
		// so no piece exceeds 70. With name "abc" the page is 66, and 100 characters become 102,
		// sent as 70 and 40. LoginActivity.userName must be non-null and under 69 characters to
		// keep the page size positive.
		if(message.length() <= 70) {
			smsManager.sendTextMessage(address, null, message, sentPI, deliveredPI);
		} else {
            String smsMessage, smsBuf; String uname = LoginActivity.userName;
            int smsPageSize = 70 - uname.length() - 1, i, j;
            
            message += "&e"; smsBuf = message;
            
            for(i = 0, j = smsPageSize; i < smsBuf.length(); i = j, j += smsPageSize) {
            	if(j > smsBuf.length()) j = smsBuf.length();
            	
                smsMessage = smsBuf.substring(i, j);
                smsMessage += "&" + uname;
                
            	smsManager.sendTextMessage(address, null, smsMessage, sentPI, deliveredPI);
            }
		}
    }
}
