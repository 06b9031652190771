/*
 * Shows a one-to-one chat with the contact whose id arrives as the launching intent's data,
 * lower-cased. onCreate reads that id, binds SmackService with it, builds the views and a
 * five-page emoji pager, starts a query of stored messages through ChatQueryHandler, and registers
 * observers on the roster and chat providers; onDestroy unbinds the service and unregisters both
 * observers. Outgoing text and images go through the bound service held in mSmackable, which
 * starts as null. The emoji panel, attachment panel and voice recorder are mutually exclusive
 * input modes, tracked by three flags that switchPanel and onTouch keep in step with the views.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.adapter.FaceAdapter;
import com.gardeto.hangyuntong.adapter.FacePageAdeapter;
import com.gardeto.hangyuntong.db.ChatProvider;
import com.gardeto.hangyuntong.db.RosterProvider;
import com.gardeto.hangyuntong.exception.XXException;
import com.gardeto.hangyuntong.service.IConnectionStatusCallback;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.swipeback.SwipeBackActivity;
import com.gardeto.hangyuntong.utils.RecordButton;
import com.gardeto.hangyuntong.utils.StatusMode;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.XMPPHelper;
import com.gardeto.hangyuntong.view.CirclePageIndicator;
import com.gardeto.hangyuntong.wxinfo.WXUserInfo;
import com.gardeto.hangyuntong.xlistview.MsgListView;
import com.gardeto.hangyuntong.xlistview.MsgListView.IXListViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 聊天界面.
 */
public class ChatActivity extends SwipeBackActivity implements View.OnClickListener,
		View.OnTouchListener, IConnectionStatusCallback, IXListViewListener {

	/**
	 * Extra key holding the contact name used for the title when no card info exists for the id;
	 * prefixing the class name keeps it from clashing with other extras.
	 */
	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class
			.getName() + ".username";

	/**
	 * Columns read from ChatProvider for each message row of this conversation; queryChatHistory
	 * passes them as the projection.
	 */
	static final String[] PROJECTION_FROM = new String[] { "_id",
			"date", "from_me", "jid",
			"message", "read", "recv",
			"pid" };

	/**
	 * 从数据库中取联系人是在线还是离线状态
	 */
	private static final String[] STATUS_QUERY = new String[] {
			"status_mode", "status_message", };

	/**
	 * Set to this in onCreate; no other assignment appears here.
	 */
	ChatActivity instance;

	EditText mChatEditText;
	Button mSendButton;
	LinearLayout mExtraPanel;
	LinearLayout mEmotPanal;
	private ViewPager mpage;
	private ImageButton mExpMSGButton;
	MsgListView mMsgListView;

	private ImageButton mPlusButton;

	private InputMethodManager mInputMethodManager;

	/**
	 * Keys of Utils.getFaceMap() copied into a list in the key set's iteration order; filled in
	 * readIntentJid.
	 */
	List<String> faceKeys;
	/**
	 * Page index the emoji pager opens on; initFacePager applies it once.
	 */
	int cur = 0;

	/**
	 * Open flags for the emoji, attachment and voice modes; after switchPanel runs, at most one of
	 * them is true.
	 */
	boolean mIsExpPanelOpen = false;
	boolean mIsExtPanelOpen = false;
	private TextView mContactTitle;
	private ImageView mContactStatus;
	ImageButton mVoiceRecordButton;
	private boolean mIsVoiceRecordOpen = false;

	WindowManager.LayoutParams mWindowParams;
	private RecordButton mRecordButton;
	String mWithJabberID = null;// 聊天的对方

	private ContentObserver mRosterObserver = new ContactObserver(this);// 监控联系人状态
	private ContentObserver mChatObserver = new ChatContentObserver(this);// 监控聊天的数据库是否有新内容

	SmackService mSmackable;

	/**
	 * 当两个用户聊天的时候，用连接SmackService的服务。
	 */
	ServiceConnection mServConn = new ChatServiceConnection(this);

	/**
	 * 使用面板窗口的方式
	 * @param id
	 */
	private void switchPanel(int id) {
		// Each flag is true only when its button was pressed and that mode is currently closed.
		// Pressing the button of the open mode leaves all three false and falls to the keyboard
		// branch. Example: with emoji open, pressing emoji again gives isEmot false, so the else
		// branch shows the keyboard.
		boolean isEmot = id == R.id.chat_emot_btn_right && !mIsExpPanelOpen;
		boolean isExt = id == R.id.chat_plus_btn && !mIsExtPanelOpen;
		boolean isRecordVoice = id == R.id.ib_chat_voice_rc
				&& !mIsVoiceRecordOpen;
		// Voice needs external storage; when it is unavailable only a toast is shown and every
		// panel keeps its current state.
		if (isRecordVoice && !Utils.externalMemoryAvailable()) {
			Utils.showToast(getApplicationContext(),
					"SD 卡不可用, 无法使用语音功能");
		} else if (isEmot || isExt || isRecordVoice) {// 表情 录音 附加开一个就可以
			// The soft keyboard is hidden before a panel opens so the two are not shown together.
			mInputMethodManager.hideSoftInputFromWindow(
					mChatEditText.getWindowToken(), 0);

			if (isEmot) {// 表情
				mEmotPanal.setVisibility(View.VISIBLE);
				mExpMSGButton.setImageResource(R.drawable.chat_keyboard);
				mIsExpPanelOpen = true;

				mExtraPanel.setVisibility(View.GONE);
				mPlusButton.setImageResource(R.drawable.chats_add_off);
				mIsExtPanelOpen = false;

				mChatEditText.setVisibility(View.VISIBLE);
				mRecordButton.setVisibility(View.GONE);
				mVoiceRecordButton
						.setImageResource(R.drawable.chat_send_audio_tb_off);
				mIsVoiceRecordOpen = false;
			} else if (isExt) {// 附件

				mExtraPanel.setVisibility(View.VISIBLE);
				mPlusButton.setImageResource(R.drawable.chat_keyboard);
				mIsExtPanelOpen = true;

				mEmotPanal.setVisibility(View.GONE);
				mExpMSGButton.setImageResource(R.drawable.chat_emoji_tb_off);
				mIsExpPanelOpen = false;

				mChatEditText.setVisibility(View.VISIBLE);
				mRecordButton.setVisibility(View.GONE);
				mVoiceRecordButton
						.setImageResource(R.drawable.chat_send_audio_tb_off);
				mIsVoiceRecordOpen = false;
			} else {// 语音输入
				// just deal with the view，没有处理数据
				mExtraPanel.setVisibility(View.GONE);
				mPlusButton.setImageResource(R.drawable.chats_add_off);
				mIsExtPanelOpen = false;

				mEmotPanal.setVisibility(View.GONE);
				mExpMSGButton.setImageResource(R.drawable.chat_emoji_tb_off);
				mIsExpPanelOpen = false;

				mChatEditText.setVisibility(View.GONE);
				mRecordButton.setVisibility(View.VISIBLE);
				mVoiceRecordButton
						.setImageResource(R.drawable.chat_keyboard);
				mIsVoiceRecordOpen = true;
			}
		} else {
			// Closing the open mode returns to text entry: the edit box gets focus and the
			// keyboard, and all three flags are reset.
			mChatEditText.setVisibility(View.VISIBLE);
			mChatEditText.requestFocus();
			mInputMethodManager.showSoftInput(mChatEditText, 0);

			mPlusButton.setImageResource(R.drawable.chats_add_off);
			mExtraPanel.setVisibility(View.GONE);
			mEmotPanal.setVisibility(View.GONE);
			mExpMSGButton.setImageResource(R.drawable.chat_emoji_tb_off);

			mRecordButton.setVisibility(View.GONE);
			mVoiceRecordButton
					.setImageResource(R.drawable.chat_send_audio_tb_off);
			mIsExtPanelOpen = false;
			mIsExpPanelOpen = false;
			mIsVoiceRecordOpen = false;
		}
	}

	/**
	 * 创建一页表情的GridView
	 * @return
	 */
	private GridView createFaceGridView(int index) {
		// Builds one page of the emoji pager as a 7-column grid whose FaceAdapter receives the
		// page index; touch and item-click listeners are both given this activity.
		GridView gv = new GridView(this);
		gv.setNumColumns(7);// 设置每行列数
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 选中的时候设置背景颜色
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);// 设置拖动的时候背景颜色
		gv.setHorizontalSpacing(1);// 设置列之间的水平间距
		gv.setVerticalSpacing(1);// 设置行之间的垂直间距
		gv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		FaceAdapter adapter = new FaceAdapter(this, index);
		gv.setAdapter(adapter);
		gv.setOnTouchListener(gvtemp());
		gv.setOnItemClickListener(new FaceItemClickListener(this));

		return gv;
	}

	private void unbindXMPPService() {
		try {
			// unbindService throws IllegalArgumentException when the connection is not bound, so
			// calling this without a prior bind only logs an error.
			unbindService(mServConn);
		} catch (IllegalArgumentException e) {
			Log.e("err", "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		Intent mServIntent = new Intent(this, SmackService.class);
		// Setting the contact id as data makes Intent.filterEquals treat each contact's bind
		// intent as distinct.
		mServIntent.setData(Uri.parse(mWithJabberID));
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(mServIntent, mServConn, BIND_AUTO_CREATE);
	}

	/**
	 * 更新聊天对象的名称和在线状态.
	 */
	final void updateContactStatus() {
		// The view is updated only when exactly one roster row matches the id, so zero or
		// duplicate rows leave the title and icon as they were.
		Cursor cursor = getContentResolver().query(RosterProvider.CONTENT_URI,
				STATUS_QUERY, "jid = ?",
				new String[] { mWithJabberID }, null);
		int MODE_IDX = cursor
				.getColumnIndex("status_mode");
		int MSG_IDX = cursor
				.getColumnIndex("status_message");

		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			int status_mode = cursor.getInt(MODE_IDX);
			String status_message = cursor.getString(MSG_IDX);
			Log.d("dbg", "contact status changed: " + status_mode + " "
					+ status_message);
			// The title comes from the WXCardinfo entry's name when one exists for the id,
			// otherwise from the username extra passed through XMPPHelper.splitJidAndServer.
			if (SmackService.WXCardinfo.containsKey(mWithJabberID)) {
				mContactTitle.setText(((WXUserInfo) SmackService.WXCardinfo
						.get(mWithJabberID)).getName());
			} else {
				mContactTitle.setText(XMPPHelper
						.splitJidAndServer(getIntent().getStringExtra(
								INTENT_EXTRA_USERNAME)));
			}

			// status_mode is used as an ordinal into StatusMode.values(), so stored modes must
			// follow the enum's order; a drawable id of -1 hides the icon.
			int resId = StatusMode.values()[status_mode].getDrawableId();
			if (resId != -1) {
				mContactStatus.setImageResource(resId);
				mContactStatus.setVisibility(View.VISIBLE);
			} else {
				mContactStatus.setVisibility(View.GONE);
			}
		}
		cursor.close();// 关闭query打开的cursor
	}

	final void loadHistory() {
		// A new ScrollToBottomThread is created and started on each call.
		ScrollToBottomThread historyLoadThread = new ScrollToBottomThread(this);
		historyLoadThread.start();
	}

	private void readIntentJid() {
		// Lower-casing with a fixed locale keeps the id the same for the provider queries and the
		// service bind that use it.
		mWithJabberID = getIntent().getDataString().toLowerCase(Locale.CHINA);

		Set<String> localSet = Utils.getFaceMap().keySet();
		this.faceKeys = new ArrayList<String>();
		this.faceKeys.addAll(localSet);
	}

	// 查询聊天记录
	private void queryChatHistory() {
		// Asks for every message row stored for this contact, with no sort order, through
		// ChatQueryHandler with token 0 and no cookie.
		String selection = "jid = ?";
		(new ChatQueryHandler(this, getContentResolver()))
				.startQuery(0, null, ChatProvider.CONTENT_URI, PROJECTION_FROM,
						selection, new String[] { mWithJabberID }, null);
	}

	/*
	 * 初始化各种要用到的控件
	 */
	private void initViews() {
		// "input_method" is the system service name held by Context.INPUT_METHOD_SERVICE.
		mInputMethodManager = ((InputMethodManager) getSystemService("input_method"));
		mWindowParams = getWindow().getAttributes();

		// The list sends touches to onTouch and refreshes to onRefresh; pull-to-load-more is
		// turned off, which is why onLoadMore stays empty.
		mMsgListView = (MsgListView) findViewById(R.id.chat_msg_list);
		mMsgListView.setOnTouchListener(this);
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setXListViewListener(this);

		mExpMSGButton = (ImageButton) findViewById(R.id.chat_emot_btn_right);// 表情按钮
		mPlusButton = (ImageButton) findViewById(R.id.chat_plus_btn);
		mVoiceRecordButton = (ImageButton) findViewById(R.id.ib_chat_voice_rc);
		mChatEditText = (EditText) findViewById(R.id.chat_contents);
		mRecordButton = (RecordButton) findViewById(R.id.chat_record_btn);
		mEmotPanal = (LinearLayout) findViewById(R.id.chat_panel_emot);
		mExtraPanel = (LinearLayout) findViewById(R.id.chat_panel_ext);
		mpage = (ViewPager) findViewById(R.id.myvp);

		// Touches on the edit box also go to onTouch, which closes the emoji and attachment
		// panels.
		mChatEditText.setOnTouchListener(this);

		mContactTitle = (TextView) findViewById(R.id.contact_title);
		mContactStatus = (ImageView) findViewById(R.id.contact_status_icon);
		mSendButton = (Button) findViewById(R.id.msg_send_btn);

		mSendButton.setOnClickListener(new SendClickListener(this));
		this.mChatEditText.addTextChangedListener(new InputTextWatcher(this));
		this.mChatEditText.setOnKeyListener(new ChatKeyListener(this));

		this.mExpMSGButton.setOnClickListener(this);
		this.mPlusButton.setOnClickListener(this);
		this.mVoiceRecordButton.setOnClickListener(this);
		((ImageButton) findViewById(R.id.chat_extra_image_btn))
				.setOnClickListener(new PickImageClickListener(this));

		// Finished voice recordings are handed to VoiceRecordFinishListener.
		mRecordButton
				.setOnFinishedRecordListener(new VoiceRecordFinishListener(this));

		// 从图库中选择图片
		ImageView selectpic = (ImageView) this.findViewById(R.id.chat_add_pic);
		// The attachment image button and this picture view each get a PickImageClickListener for
		// the same activity.
		selectpic.setOnClickListener(new PickImageClickListener(this));
	}

	/**
	 * 发送输入框中的文字消息。
	 */
	final void sendTextMessage() {

		// Only one trailing newline is stripped before the length check. Example: "hi\n" becomes
		// "hi" and is sent; 501 characters show a toast and nothing is sent; an empty box does
		// nothing.
		String msg = mChatEditText.getText().toString().replaceAll("\n$", "");
		if (msg.length() > 500) {
			Utils.showToast(getApplicationContext(), "发送文字信息不能超过500.");
		} else if (msg.length() >= 1) {
			if (null != mSmackable) {
				try {

					this.mSmackable.sendMessage(mWithJabberID, msg);
				} catch (XXException e) {
					Log.e("error",
							"发送信息失败: " + e.getLocalizedMessage());
					Utils.showToast(getApplicationContext(), "发送信息失败");
					// Setting msg to null marks the failure so the text stays in the box for
					// another try.
					msg = null;
				}
				// After each send attempt an unauthenticated connection triggers relogin, whether
				// or not the send threw.
				if (!mSmackable.isAuthenticated()) {
					mSmackable.relogin();
				}
			}
			// The box is cleared whether or not a service was bound, unless the send failed.
			if (msg != null) {
				mChatEditText.setText(null);
			}
		}
	}

	private void initFacePager() {
		// Five grid pages are built, indexed 0 to 4 for their FaceAdapters.
		List pages = new ArrayList();
		int i = 0;
		while (i < 5) {
			pages.add(createFaceGridView(i));
			i += 1;
		}
		FacePageAdeapter facePageAdapter = new FacePageAdeapter(pages);
		this.mpage.setAdapter(facePageAdapter);
		this.mpage.setCurrentItem(this.cur);
		CirclePageIndicator iv = (CirclePageIndicator) findViewById(R.id.chat_panel_pager_indicator);
		iv.setViewPager(this.mpage);
		facePageAdapter.notifyDataSetChanged();// 通知适配器发生改变
		// The emoji panel starts hidden; switchPanel shows it.
		this.mEmotPanal.setVisibility(View.GONE);
		// Page changes are listened for through the indicator rather than directly on the pager.
		iv.setOnPageChangeListener(new FacePageChangeListener(this));
	}

	private View.OnTouchListener gvtemp() {

		// Each face grid gets its own ScrollMoveTouchListener from this factory.
		View.OnTouchListener otl = new ScrollMoveTouchListener(this);

		return otl;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code with RESULT_OK is handled; other codes and results do nothing.
		switch (requestCode) {
		case 0x64:
			if (resultCode == RESULT_OK) {
				try {
					// 获取当前图片路径
					Uri selectedImage = data.getData();
					// The picked URI is resolved to a file path through the MediaStore DATA
					// column; the finally block closes the cursor even when reading fails.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					String picturePath;
					try {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}
					// Each break leaves the switch early, so nothing is sent when the path check
					// fails or the file does not exist.
					if (!Utils.isImage("[IMG_MSG]-" + picturePath)) {
						Utils.showToast(getApplicationContext(), "图片格式不正确, 请重新选择");
						break;
					}
					File file = new File(picturePath);
					if (!file.exists()) {
						Utils.showToast(getApplicationContext(), "图片格式不正确, 请重新选择");
						break;
					}
					mSmackable.sendImage(mWithJabberID, picturePath);// 发送图片
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showToast(getApplicationContext(), "图片发送失败");
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View view) {
		// Only the three mode buttons are handled, and all of them go to switchPanel.
		int id = view.getId();
		switch (id) {
		case R.id.chat_emot_btn_right:
		case R.id.chat_plus_btn:
		case R.id.ib_chat_voice_rc:
			switchPanel(view.getId());
			break;

		}

	}

	/**
	 * Connection status changes are ignored here.
	 */
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.instance = this;
		setContentView(R.layout.chat);// 加载第一个界面展示的内容

		// readIntentJid runs first because the bind and the history query both use mWithJabberID.
		readIntentJid();

		bindXMPPService();
		initViews();// 初始化界面各种组件
		initFacePager();
		queryChatHistory();// 读取聊天记录

		// Both observers watch their whole URI subtree (notifyForDescendants is true) and are
		// removed in onDestroy.
		getContentResolver().registerContentObserver(
				RosterProvider.CONTENT_URI, true, mRosterObserver);

		getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI,
				true, mChatObserver);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unbindXMPPService();
		getContentResolver().unregisterContentObserver(mRosterObserver);
		getContentResolver().unregisterContentObserver(mChatObserver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back waits 500 ms on the calling thread, then finishes; the key is consumed, so super is
		// not called for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only stops the refresh indicator; no older messages are loaded.
		mMsgListView.stopRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title and status icon are read again on every resume, so changes made while paused
		// appear.
		updateContactStatus();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int id = view.getId();
		switch (id) {
		// Touching the edit box closes the emoji and attachment panels, shows the keyboard and
		// starts the scroll thread; voice mode is left as it is.
		case R.id.chat_contents:
			mInputMethodManager.showSoftInput(mChatEditText, 0);
			mExpMSGButton.setImageResource(R.drawable.chat_emoji_tb_off);
			mEmotPanal.setVisibility(View.GONE);
			mIsExpPanelOpen = false;
			mPlusButton.setImageResource(R.drawable.chats_add_off);
			mExtraPanel.setVisibility(View.GONE);
			mIsExtPanelOpen = false;
			loadHistory();
			break;
		// Touching the list hides the keyboard and resets all three modes to text entry.
		case R.id.chat_msg_list:
			mInputMethodManager.hideSoftInputFromWindow(
					mChatEditText.getWindowToken(), 0);
			mExpMSGButton.setImageResource(R.drawable.chat_emoji_tb_off);
			mEmotPanal.setVisibility(View.GONE);
			mIsExpPanelOpen = false;
			mPlusButton.setImageResource(R.drawable.chats_add_off);
			mExtraPanel.setVisibility(View.GONE);
			mIsExtPanelOpen = false;
			mChatEditText.setVisibility(View.VISIBLE);
			mRecordButton.setVisibility(View.GONE);
			mVoiceRecordButton
					.setImageResource(R.drawable.chat_send_audio_tb_off);
			mIsVoiceRecordOpen = false;
			break;
		}
		// Returning false leaves the touch unconsumed, so the edit box and list keep their normal
		// handling.
		return false;
	}
}
