/*
 * Settings screen for the signed-in user. onViewCreated binds the views and registers the fragment
 * as the click and switch listener. Each onResume calls readData, which sends pending profile
 * edits, draws the avatar (grayed while disconnected) and restores the switch states from
 * preferences. Switch changes are written straight back to preferences. Changing the avatar is a
 * chain of activity results: a gallery pick (1000) or camera shot (1001) leads to a crop request
 * (1002), whose bitmap is stored on the shared card info and sent with setWXUserInfo.
 * setMainActivity must be called before the first resume, since readData and setWXUserInfo
 * dereference mainActivity.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.pages.FragmentCallBack;
import com.gardeto.hangyuntong.pages.HYWXMainActivity;
import com.gardeto.hangyuntong.pages.HYWXSetEditActivity;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.switcher.Switch;
import com.gardeto.hangyuntong.utils.PreferenceUtils;
import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.crypto.PublicMethod;
import com.gardeto.hangyuntong.view.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class SettingFragment extends Fragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Set only through setMainActivity and used to reach the service's connection state and
	 * profile calls.
	 */
	private HYWXMainActivity mainActivity;
	private TextView userNameText, petnameText, autographText;
	private View avatarLayout, popupView;
	private Button logoutButton, cancelButton;
	private ImageView avatarImage;
	private Switch showOfflineSwitch, foregroundServiceSwitch, ringtoneSwitch,
			vibrationSwitch, ledSwitch;
	private View petnameLayout, autographLayout;
	private Dialog confirmDialog;
	/**
	 * Order matters: showAvatarPicker treats index 0 as the gallery and any other index as the
	 * camera.
	 */
	private String[] avatarSourceItems = new String[] { "选择本地图片", "拍照" };
	// 更改信息
	public static boolean isChangeUserInfo = false;
	public static final int RESULT_PETNAME_CODE = 1003;
	public static final int RESULT_AUTOGRAPH_CODE = 1004;
	/**
	 * Set in onAttach from the host activity and used to reach the service when logging out.
	 */
	FragmentCallBack callback;

	/**
	 * Shows a two-item chooser. The gallery path starts request 1000. The camera path starts
	 * request 1001 and writes the photo to faceImage.jpg under Utils.HSFX_ROOT_PATH, the same file
	 * onActivityResult later crops.
	 */
	private void showAvatarPicker() {
		new AlertDialog.Builder(getActivity())
				.setTitle("设置头像")
				.setItems(avatarSourceItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, 1000);
						} else {
							// 拍照获取
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// With EXTRA_OUTPUT the camera saves the full picture to this file.
							// Case 1001 reopens the file by the same path, so the two names must
							// stay in step.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(Utils.HSFX_ROOT_PATH,
											"faceImage.jpg")));
							startActivityForResult(intent, 1001);
						}
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Reads the bitmap from the "data" extra, which startPhotoZoom requests with return-data.
	 * Without extras the card info keeps its previous avatar.
	 */
	private void applyCroppedAvatar(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			SmackService.myWXCardinfo.setFaceimage(photo);
		}
	}

	/**
	 * Logout confirmation. Yes logs the service out, stops it, cancels confirmDialog if it is
	 * showing and finishes the host activity. No only closes this dialog.
	 */
	public void logoutDialog() {
		CustomDialog dialog = new CustomDialog.Builder(getActivity())
				.setTitle(getActivity().getString(R.string.logout_system))
				.setMessage(getActivity().getString(R.string.logout_confirm))
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// When getService returns null the service steps are skipped and
								// only the activity is finished.
								SmackService service = callback.getService();
								if (service != null) {
									service.logout();
									service.stopSelf();
								}
								if (confirmDialog != null && confirmDialog.isShowing()) {
									confirmDialog.cancel();
								}
								getActivity().finish();
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes form the avatar chain: 1000 for a gallery pick, 1001 for a camera shot,
		// 1002 for the crop result.
		switch (requestCode) {

		// 如果是直接从相册获取
			case 1000:
				// A cancelled pick or a missing result Intent ends the chain without cropping.
				if (resultCode == Activity.RESULT_OK && data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			// 如果是调用相机拍照时
			case 1001:
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				// The photo file sits on external storage, so it is cropped only when storage is
				// mounted. Otherwise a toast reports that no storage card was found.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File tempFile = new File(Utils.HSFX_ROOT_PATH,
							"faceImage.jpg");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Utils.showToast(getActivity(),
							"未找到存储卡，无法存储照片！");
				}
				break;
			// 取得裁剪后的图片
			case 1002:
				// A null data Intent is skipped. Otherwise the new avatar is stored and the whole
				// profile, not just the avatar, is sent again.
				if (data != null) {
					applyCroppedAvatar(data);
					setWXUserInfo();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement FragmentCallBack. Otherwise attaching fails with a
		// ClassCastException that names the activity.
		try {
			callback = (FragmentCallBack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Each switch writes its own preference key. Only the show-offline switch also notifies
		// the main activity through onAddNewRoster after saving.
		switch (button.getId()) {
			case R.id.offline_switch:
				PreferenceUtils.setPrefBoolean(getActivity(),
						"showOffline", isChecked);
				mainActivity
						.onAddNewRoster();
				break;
			case R.id.foreground_switch:
				PreferenceUtils.setPrefBoolean(getActivity(),
						"foregroundService", isChecked);
				break;
			case R.id.ringtone_switch:
				PreferenceUtils.setPrefBoolean(getActivity(),
						"ringtone", isChecked);
				break;
			case R.id.vibration_switch:
				PreferenceUtils.setPrefBoolean(getActivity(),
						"vibration_list", isChecked);
				break;
			case R.id.led_switch:
				PreferenceUtils.setPrefBoolean(getActivity(),
						"led", isChecked);
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.avatar_layout:
				showAvatarPicker();
				break;
			case R.id.login_login:
				// Logout button of the popup view: the same logout steps as the confirmation
				// dialog's positive button.
				SmackService svc = callback.getService();
				if (svc != null) {
					svc.logout();
					svc.stopSelf();
				}

				if (confirmDialog.isShowing()) {
					confirmDialog.cancel();
				}
				this.getActivity().finish();
				break;
			case R.id.logout_layout:
				logoutDialog();
				break;
			case R.id.cancel_login:
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				break;
			case R.id.petname_layout:
				// Opens the shared edit screen with "title" and "name" extras holding the current
				// nickname. The autograph case below reuses the same screen for the signature.
				Intent petnameIntent = new Intent(getActivity(),
						HYWXSetEditActivity.class);
				petnameIntent.putExtra("title", "昵称");
				petnameIntent.putExtra("name",
						SmackService.myWXCardinfo.getPetname());
				startActivity(petnameIntent);
				break;
			case R.id.autograph_layout:
				Intent autographIntent = new Intent(getActivity(),
						HYWXSetEditActivity.class);
				autographIntent.putExtra("title", "个性签名");
				autographIntent.putExtra("name",
						SmackService.myWXCardinfo.getAutograph());
				startActivity(autographIntent);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View setNView = inflater.inflate(R.layout.hywx_fragment_setting,
				container, false);
		return setNView;
	}

	@Override
	public void onResume() {
		super.onResume();
		readData();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userNameText = (TextView) view.findViewById(R.id.user_name);
		// The logout popup is inflated on its own with no parent. Its two buttons route back into
		// onClick through the login_login and cancel_login ids.
		popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.logout_popup, null);

		cancelButton = (Button) popupView.findViewById(R.id.cancel_login);
		logoutButton = (Button) popupView.findViewById(R.id.login_login);
		logoutButton.setText(R.string.logout);
		cancelButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		avatarLayout = view.findViewById(R.id.avatar_layout);
		avatarLayout.setOnClickListener(this);
		avatarImage = (ImageView) view.findViewById(R.id.main_avatar);
		showOfflineSwitch = (Switch) view.findViewById(R.id.offline_switch);
		showOfflineSwitch.setOnCheckedChangeListener(this);

		foregroundServiceSwitch = (Switch) view
				.findViewById(R.id.foreground_switch);
		foregroundServiceSwitch.setOnCheckedChangeListener(this);

		ringtoneSwitch = (Switch) view.findViewById(R.id.ringtone_switch);
		ringtoneSwitch.setOnCheckedChangeListener(this);

		vibrationSwitch = (Switch) view.findViewById(R.id.vibration_switch);
		vibrationSwitch.setOnCheckedChangeListener(this);

		ledSwitch = (Switch) view.findViewById(R.id.led_switch);
		ledSwitch.setOnCheckedChangeListener(this);

		petnameLayout = view.findViewById(R.id.petname_layout);
		autographLayout = view.findViewById(R.id.autograph_layout);
		petnameLayout.setOnClickListener(this);
		autographLayout.setOnClickListener(this);
		view.findViewById(R.id.logout_layout).setOnClickListener(this);
		petnameText = (TextView) view.findViewById(R.id.petname_text);
		autographText = (TextView) view.findViewById(R.id.autograph_text);

	}

	public void readData() {
		userNameText.setText(SmackService.myUserName);
		Bitmap avatarBitmap = SmackService.myWXCardinfo.getFaceimage();

		// Pending profile edits are sent before redrawing. The flag is cleared first and set
		// again if sending fails, so the change is retried on the next resume.
		if (isChangeUserInfo) {
			isChangeUserInfo = false;
			setWXUserInfo();
		}

		// With no stored avatar the default drawable is used, decoded and grayed when
		// disconnected. A stored avatar is shown as is when connected and grayed otherwise.
		if (avatarBitmap == null) {
			if (mainActivity.getService().mSmackImpl.isConnect) {
				avatarImage.setImageResource(R.drawable.fav_group_online);
			} else {
				// GrayBitMap needs a Bitmap, so the drawable is decoded from its raw stream. The
				// stream is closed in finally even if decoding throws.
				InputStream avatarStream = getResources()
						.openRawResource(R.drawable.fav_group_online);
				try {
					avatarImage.setImageBitmap(PublicMethod
							.GrayBitMap(BitmapFactory.decodeStream(avatarStream)));
				} finally {
					Utils.closeQuietly(avatarStream);
				}
			}
		} else {
			if (mainActivity.getService().mSmackImpl.isConnect) {
				avatarImage.setImageBitmap(avatarBitmap);
			} else {
				avatarImage
						.setImageBitmap(PublicMethod.GrayBitMap(avatarBitmap));
			}
		}

		// Defaults for keys never saved: the foreground-service switch is on and every other
		// switch is off.
		showOfflineSwitch.setChecked(PreferenceUtils.getPrefBoolean(
				getActivity(), "showOffline", false));

		foregroundServiceSwitch.setChecked(PreferenceUtils.getPrefBoolean(
				getActivity(), "foregroundService", true));

		ringtoneSwitch.setChecked(PreferenceUtils.getPrefBoolean(
				getActivity(), "ringtone", false));

		vibrationSwitch.setChecked(PreferenceUtils.getPrefBoolean(
				getActivity(), "vibration_list", false));

		ledSwitch
				.setChecked(PreferenceUtils.getPrefBoolean(getActivity(),
						"led", false));

		// Labels are cut to 20 characters including the prefix. The nickname prefix takes 5
		// characters, leaving 15 for the name; the signature prefix below takes 7, leaving 13.
		String petname = "昵称 - " + SmackService.myWXCardinfo.getPetname();
		if (petname.length() > 20)
			petname = petname.substring(0, 20);
		petnameText.setText(petname);

		String autograph = "个性签名 - " + SmackService.myWXCardinfo.getAutograph();
		if (autograph.length() > 20)
			autograph = autograph.substring(0, 20);
		autographText.setText(autograph);
	}

	public void setMainActivity(HYWXMainActivity activity) {
		mainActivity = activity;
	}

	/**
	 * Builds a vCard from the shared card info: the nickname goes in the nickname field, the
	 * signature in the middle-name field, and the avatar as PNG bytes when one exists. It sends
	 * the vCard through the service, then changes the nickname separately.
	 */
	public void setWXUserInfo() {
		VCard vCard = new VCard();

		// 设置昵称
		vCard.setNickName((SmackService.myWXCardinfo.getPetname()));
		// 设置个性签名
		vCard.setMiddleName(SmackService.myWXCardinfo.getAutograph());

		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// 设置头像
		if (SmackService.myWXCardinfo.getFaceimage() != null) {
			// PNG is lossless, so the quality argument 100 does not change the output bytes.
			SmackService.myWXCardinfo.getFaceimage().compress(
					Bitmap.CompressFormat.PNG, 100, o);
			vCard.setAvatar(o.toByteArray());
		}
		// 设置个人的vcard
		try {
			// Errors here are printed and shown, and the edit is kept pending for the next resume;
			// changeNickName below still runs.
			mainActivity.getService().setPersonalVCard(vCard);
		} catch (SmackException.NoResponseException | XMPPException.XMPPErrorException
				| SmackException.NotConnectedException e) {
			e.printStackTrace();
			isChangeUserInfo = true;
			Utils.showToast(getActivity(), "个人资料保存失败");
		}
		// 设置nickname
		mainActivity.getService().changeNickName(SmackService.myWXCardinfo.getPetname());
	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to 75 by 75 pixels, returned as a bitmap in the
	 * result's "data" extra under request 1002. An exception while starting it, such as no
	 * activity handling the crop action, is swallowed, so the avatar stays unchanged.
	 */
	public void startPhotoZoom(Uri uri) {
		try{
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY 是剪切的大小
			intent.putExtra("outputX", 75);
			intent.putExtra("outputY", 75);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1002);
		}catch(Exception e){}
		
	}
}
