/*
 * Compares a version descriptor fetched by Utils.getAndParseVersionInfo with the installed version
 * code, then drives the update dialogs, the download and the APK install. isNewerVersion and
 * needsUpdate store the parsed map in mHashMap. checkUpdate, checkUpdatebyTitle and installApk
 * then read its version, focusupdate and name entries, so a check must run before installApk.
 * showDownloadDialog sets progressBar and downloadDialog and then starts a DownloadThread built on
 * this instance. The dialog buttons use listener objects that also receive this instance.
 */
package com.gardeto.hangyuntong.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.gardeto.hangyuntong.R;

import java.io.File;
import java.util.HashMap;

public class UpdateManager {
	Context context;

	boolean downloading = false;	
	public HashMap<String, String> mHashMap;

	ProgressBar progressBar;
	Dialog downloadDialog;

	int updateFlag;

	public UpdateManager(Context context) {
		this.context = context;
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new UpdateHandler(this);
	
	
	private void showForceUpdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_force_info);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.soft_update_updatebtn,new ForceUpdateClickListener(this));
		builder.create();
		builder.show();
	}
	
	private void showUpdateDialog(boolean saver) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new UpdateClickListener(this));
		builder.setNeutralButton(R.string.soft_update_later, new LaterClickListener(this));
		builder.setNegativeButton(R.string.soft_update_cancel,new CancelClickListener(this));
		builder.create();
		builder.show();
	}

	private boolean isNewerVersion(String url){
		int versionCode = Utils.getVersionCode(context);
		try {
			mHashMap = Utils.getAndParseVersionInfo(url);
		} catch (Exception e) {
			Utils.showToast(context, e.toString());
			return false;
		}
		if(mHashMap != null ){
			// Integer.valueOf throws NumberFormatException when the version entry is missing or
			// not numeric; the one-argument checkUpdate catches it and shows nothing.
			int serviceCode = Integer.valueOf(mHashMap.get("version"));
			if (serviceCode > versionCode) {
				// 服务器版本较新，需要更新
				return true;
			}
		}
		// Also reached when the parsed map is null, so a failed parse is reported as already up to
		// date.
		Utils.showToast(context, "已经是最新版本");
		return false;
	}
	
	/**
	 * Worked case with installed 5 and server version 7: focusVersion 7 with focusupdate 6 passes
	 * because 6 >= 5, focusVersion 7 with focusupdate 4 is skipped, and any focusVersion other
	 * than 7 passes. Fetch failures return false without a toast, unlike isNewerVersion.
	 */
	private boolean needsUpdate(String url,int focusversion) {
		int versionCode = Utils.getVersionCode(context);
		try {
			mHashMap = Utils.getAndParseVersionInfo(url);
		} catch (Exception e) {
			return false;
		}
		if (mHashMap != null) {
			int serviceCode = Integer.valueOf(mHashMap.get("version"));
			int focuscode = Integer.valueOf(mHashMap.get("focusupdate"));
			if (serviceCode > versionCode) {
				// 服务器版本较新，需要更新
				if(focusversion != serviceCode || focuscode >= versionCode){
					return true;
				}
			}
		}
		return false;
	}
			
	private void startDownload() {
		// 启动另外线程下载更新内容
		new DownloadThread(this).start();
	}

	/**
	 * 安装APK文件
	 */
	final void installApk() {
		// 获取当前文件
		String apkName = mHashMap.get("name");
		// Only a bare file name is accepted. Empty names, dot entries and anything with a path
		// separator, which File.getName would strip, are rejected, so the file used is always
		// directly inside Utils.DOWNLOAD_PATH.
		if (apkName == null || apkName.length() == 0 || ".".equals(apkName) || "..".equals(apkName)
				|| !apkName.equals(new File(apkName).getName())) {
			return;
		}
		File apkfile = new File(Utils.DOWNLOAD_PATH, apkName);
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		// A new-task flag is required when startActivity is called from a Context that is not an
		// Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * 检查软件更新.
	 */
	public void checkUpdate(String url) {
		try{
			if(isNewerVersion(url)){
				showUpdateDialog(true);
			}
		}catch(Exception e){
			
		}
	}
	/**
	 * Returns true whenever needsUpdate does and a dialog was shown. With installed 5, focusupdate
	 * 4 gives the optional dialog, while focusupdate 5, or an installed code of 0 or less, gives
	 * the forced one.
	 */
	public boolean checkUpdate(String url,int focusVersion){
		try{
			if(needsUpdate(url,focusVersion) ){
				int versionCode = Utils.getVersionCode(context);
				int focuscode = Integer.valueOf(mHashMap.get("focusupdate"));
				if(versionCode > 0 && focuscode < versionCode){
					showUpdateDialog(false);
				}else{
					showForceUpdateDialog();
				}
				return true;
			}
		}catch(Exception e){		
		}
		return false;
	}
	
	/**
	 * 检查软件更新.
	 */
	public int checkUpdatebyTitle(String url,int focusVersion){
		try{
			if(needsUpdate(url,focusVersion)){
				int versionCode = Utils.getVersionCode(context);
				int focuscode = Integer.valueOf(mHashMap.get("focusupdate"));
				if(versionCode > 0 && focuscode < versionCode){
					return 2;
				}else{
					return 1;
				}
			}
		}catch(Exception e){
			
		}
		return 0;
	}
	
	/** 下载程序 */
	public void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.down_update_title);
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.down_update_cancel, new CancelDownloadListener(this));
		// progressBar and downloadDialog are assigned before startDownload, so both already exist
		// when the download thread begins.
		downloadDialog = builder.create();
		downloadDialog.show();
		// 下载文件
		startDownload();
	}
}
