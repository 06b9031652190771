/*
 * Drives the app's WebView and turns its navigation into native actions. onPageStarted reads
 * "androidjavascriptcallback|..." markers in URLs to show dialogs, store login data, start threads
 * and move between pages. It also arms a PageLoadTimeoutTask for each load and shows a loading
 * dialog that onPageFinished and onReceivedError dismiss. The offline map flow runs
 * startMapDownload, then MapCfgLoadThread, then showMapSelectionDialog and fillMapTable, whose
 * check boxes the listener classes share through lists on the activity.
 */
package com.gardeto.hangyuntong.pages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Matcher;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class WebPageClient extends WebViewClient {
	final WebActivity activity;

	/**
	 * Created in the constructor with no looper argument, so it posts to the looper of the thread
	 * that builds this client; the timer task and the map thread send their messages here.
	 */
	@SuppressLint("HandlerLeak") Handler messageHandler;

	WebPageClient(final WebActivity activity) {
		this.messageHandler = new PageMessageHandler(this);

		this.activity = activity;
	}

	/**
	 * The boolean array is shared by reference between the dialog's multi-choice list,
	 * ClearChoiceListener and ClearConfirmListener, so the ticks made in the dialog are what the
	 * confirm button reads.
	 */
	private void showClearCacheDialog() {
		final AlertDialog.Builder dlg = new AlertDialog.Builder(this.activity);
		dlg.setTitle("选择需要清除的功能模块");
		final String[] items = { "违章查询", "航行参考" };
		final boolean[] checkedItems = new boolean[] { false, false };
		dlg.setMultiChoiceItems(items, checkedItems, new ClearChoiceListener(
				this, checkedItems));
		dlg.setPositiveButton("确定", new ClearConfirmListener(this,
				checkedItems));
		final AlertDialog dialog = dlg.create();
		dialog.show();
	}

	/**
	 * Lays out one label and one check box per map in the server config, two maps per table row,
	 * and pre-ticks maps whose package file is already on local storage.
	 */
	private void fillMapTable(final TableLayout tblTileMap,
			final CheckBox chkSelectAll) throws XPathExpressionException {
		final String TILE_MAPS_XPATH = "/update/M";
		final NodeList tileMaps = (NodeList) Utils.xpath.compile(
				TILE_MAPS_XPATH).evaluate(this.activity.xmlDocument,
				XPathConstants.NODESET);

		final int tileMapCount = tileMaps.getLength();
		// Both lists are rebuilt together, and an entry is added to each only for a named map, so
		// index i in pendingList and in historyList refers to the same map.
		this.activity.pendingList.clear();
		this.activity.historyList.clear();
		if (tileMapCount > 0) {
			int selectedMapCount = 0;
			final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(0, 5, 0, 5);

			TableRow tblRow = new TableRow(this.activity.appContext);
			boolean isLeftColumn;
			for (int index = 0; index < tileMapCount; index++) {
				// Even indices start a new row and every odd index closes one, so 3 maps give the
				// rows [0, 1] and [2].
				isLeftColumn = index % 2 == 0;
				if (isLeftColumn) {
					tblRow = new TableRow(this.activity.appContext);
					tblRow.setLayoutParams(rowParams);
				}

				final Node node = tileMaps.item(index);
				final String mapName = Utils.getSubNodeValue(node, "mapname");
				if (mapName.length() > 0) {
					// create a label with the map name
					final TextView lblUrl = new TextView(this.activity.appContext);
					lblUrl.setText(mapName);
					if (isLeftColumn)
						lblUrl.setPadding(0, 5, 5, 0);
					else
						lblUrl.setPadding(40, 5, 5, 0);
					lblUrl.setTextSize(18);
					lblUrl.setLayoutParams(rowParams);
					lblUrl.setTextColor(Color.BLACK);
					this.activity.pendingList.add(lblUrl);
					tblRow.addView(lblUrl);

					// create a check box for user selection
					final CheckBox chkUrl = new CheckBox(this.activity.appContext);
					chkUrl.setButtonDrawable(android.R.color.transparent);
					chkUrl.setBackgroundResource(R.drawable.bg_check_box);
					chkUrl.setLayoutParams(rowParams);
					// The local config is queried by map name for the file name of the package
					// stored earlier; the map counts as present only when "<name>.tpk" exists and
					// is not empty.
					final Node currentMap = (Node) Utils.xpath.compile(
							TILE_MAPS_XPATH + "[mapname='" + mapName + "']")
							.evaluate(this.activity.localMapConfig,
									XPathConstants.NODE);
					if (currentMap != null) {
						final String oldMapTileFileName = Utils.getNodeValue(
								this.activity.localMapConfig, TILE_MAPS_XPATH
										+ "[mapname='" + mapName + "']/name")
								+ ".tpk";
						final File oldMapTile = new File(
								Utils.LOCALMAP_PATH + "/"
										+ oldMapTileFileName);
						if (oldMapTile.exists() && oldMapTile.length() > 0) {
							selectedMapCount++;
							chkUrl.setChecked(true);
						} else
							chkUrl.setChecked(false);
					} else
						chkUrl.setChecked(false);
					// The listener is attached after the initial setChecked, so pre-ticking does
					// not run MapCheckChangeListener.
					chkUrl.setOnCheckedChangeListener(new MapCheckChangeListener(this));
					this.activity.historyList.add(chkUrl);
					tblRow.addView(chkUrl);
				}
				if ((index + 1) % 2 == 0) {
					tblTileMap.addView(tblRow);
					tblRow = null;
				}
			}
			// selectedMapCount is compared with all nodes, named or not; ticking select-all here
			// runs SelectAllListener, which is attached before this method is called.
			if (selectedMapCount == tileMapCount)
				chkSelectAll.setChecked(true);
			// A row left open by an odd map count is still added.
			if (tblRow != null)
				tblTileMap.addView(tblRow);
		}
	}

	/**
	 * Refuses a second concurrent download and unwritable external storage, then shows the wait
	 * dialog and loads the configs off the main thread.
	 */
	private void startMapDownload() {
		if (WebActivity.bDownloadingMapTpk)
			Utils.showToast(this.activity.appContext,
					"正在下载离线地图包, 请勿重复操作");
		else if (!Utils.externalMemoryAvailable())
			Utils.showToast(this.activity.appContext, "SD卡没有读写权限, 无法进行下载");
		else {
			this.activity.waitDialog = ProgressDialog.show(this.activity, "下载离线地图包",
					"正在获取离线地图信息");
			final Thread fetchTileMapInfo = new MapCfgLoadThread(this);
			fetchTileMapInfo.start();
		}
	}

	/**
	 * Runs on MapCfgLoadThread and gives that thread a looper, so the dialog can be built there;
	 * the wait dialog is dismissed on both the success path and the failure path.
	 */
	final void showMapSelectionDialog() {
		Looper.prepare();
		try {
			final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					this.activity);
			dialogBuilder.setTitle(R.string.operator_map);
			final LayoutInflater inflater = LayoutInflater
					.from(this.activity);
			this.activity.rootView = inflater.inflate(R.layout.map_select_dlg,
					null);

			final TableLayout tblTileMap = (TableLayout) this.activity.rootView
					.findViewById(R.id.tblTileMap);
			final CheckBox chkSelectAll = (CheckBox) this.activity.rootView
					.findViewById(R.id.chkSelectAll);
			chkSelectAll
					.setOnCheckedChangeListener(new SelectAllListener(this));
			this.fillMapTable(tblTileMap, chkSelectAll);

			dialogBuilder.setView(this.activity.rootView);
			dialogBuilder.setPositiveButton(R.string.download_dlg_download_map,
					new DownloadConfirmListener(this));
			dialogBuilder.setNegativeButton(R.string.dialog_cancel,
					new DownloadCancelListener(this));
			this.activity.waitDialog.dismiss();
			final AlertDialog dlg = dialogBuilder.create();
			dlg.show();
		} catch (final Exception e) {
			this.activity.waitDialog.dismiss();
			Utils.showToast(this.activity.appContext, "获取离线地图信息失败");
		} finally {
			// Looper.loop runs this thread's message queue for the dialog and does not return
			// while the looper runs, so code after the call in MapCfgLoadThread waits on it.
			Looper.loop();
		}
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		// The login-by-other-user marker is handled in onPageStarted, so its finish event is
		// ignored here.
		if (url.indexOf("androidjavascriptcallback|loginbyotheruser") != -1)
			return;

		this.activity.isFirstLoad = true;
		// isFirstLoad is set just above, so the loading dialog is dismissed whenever the activity
		// is not finishing.
		if (!this.activity.isFinishing && this.activity.isFirstLoad) {
			if (this.activity.loadingDialog != null
					&& this.activity.loadingDialog.isShowing())
				try {
					this.activity.loadingDialog.dismiss();
				} catch (final Exception ignored) {
				}
		}
		// Pages listed in Utils.needVersionURL receive the app's version name through the page's
		// setVersionInfo script function.
		if (this.activity.containsAny(url, Utils.needVersionURL))
			view.loadUrl("javascript:setVersionInfo('"
					+ Utils.getVersionName(this.activity) + "');");

		this.activity.webView.getSettings().setBlockNetworkImage(false);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(final WebView view, String url,
			final Bitmap favicon) {
		// isGoBackPending marks a back navigation; leaving the map download or User/About page
		// goes back to the user center, or closes the activity when the user center was already
		// the last page.
		if (this.activity.isGoBackPending) {
			final String USER_ABOUT = "User/About.aspx";
			final String EXIT_CONFIG = "androidjavascriptcallback|exit";
			final String MAP_CONFIG = "androidjavascriptcallback|downloadmapapk";
			final String USER_CENTER = "User/UserCenter.aspx";
			if (url.indexOf(MAP_CONFIG) != -1 || url.indexOf(USER_ABOUT) != -1) {
				final String lastPage = this.activity.lastRedirectUrl;
				if (lastPage.indexOf(USER_CENTER) != -1) {
					this.activity.stopPendingWork();
					this.activity.finish();
					return;
				}
				final String serverIP = Utils.serverIP;
				final String userCenterPage = "http://<IP>/WebApp/User/UserCenter.aspx?ln=<NAME>&PNum=<TEL>";
				// quoteReplacement keeps any "$" or "\" in the user name or phone number literal
				// in replaceAll.
				final String loadPage = userCenterPage
						.replaceAll("<IP>", serverIP)
						.replaceAll("<NAME>", Matcher.quoteReplacement(LoginActivity.userName))
						.replaceAll("<TEL>", Matcher.quoteReplacement(LoginActivity.phoneNum));
				this.activity.isGoBackPending = false;
				this.activity.lastRedirectUrl = loadPage;
				this.activity.webView.loadUrl(loadPage);
				return;
			}

			final String aboutPage = "UserCenter/About.aspx";
			// For other back navigations, the activity closes when the last page was the exit
			// callback, the map callback or the about page; on the "GRZX" page the page's closeAll
			// script runs instead.
			if (this.activity.lastRedirectUrl.indexOf(EXIT_CONFIG) != -1
					|| this.activity.lastRedirectUrl.indexOf(MAP_CONFIG) != -1
					|| this.activity.lastRedirectUrl.indexOf(aboutPage) != -1) {
				this.activity.stopPendingWork();
				this.activity.finish();
			} else if (WebActivity.currentPage.equals("GRZX")
					&& (this.activity.lastRedirectUrl.indexOf(MAP_CONFIG) == -1)
					&& (this.activity.lastRedirectUrl.indexOf(USER_ABOUT) == -1))
				this.activity.webView.loadUrl("javascript:closeAll()");
		}

		this.activity.isGoBackPending = false;
		String prompt = "androidjavascriptcallback|loginbyotheruser";
		// A login elsewhere returns to the login page only once, guarded by isStopped, and returns
		// before any timeout timer is armed.
		if (url.indexOf(prompt) != -1) {
			Utils.showToast(this.activity.appContext, "账号已在其他地方登录");

			if (!this.activity.isFinishing)
				if (this.activity.loadingDialog != null
						&& this.activity.loadingDialog.isShowing())
					this.activity.loadingDialog.dismiss();

			if (!this.activity.isStopped) {
				this.activity.isStopped = true;
				this.activity.goLoginPage();
			}
			this.activity.webView.stopLoading();
			return;
		}
		// Each load cancels the previous timer and arms a new PageLoadTimeoutTask for
		// timeoutMillis, so only the latest page can time out.
		if (this.activity.pollTimer != null) {
			this.activity.pollTimer.cancel();
			this.activity.pollTimer.purge();
		}
		this.activity.pollTimer = new Timer();
		final PageLoadTimeoutTask timerTask = new PageLoadTimeoutTask(this);
		this.activity.pollTimer
				.schedule(timerTask, this.activity.timeoutMillis);

		this.activity.webView.getSettings().setBuiltInZoomControls(false);
		this.activity.webView.getSettings().setLoadWithOverviewMode(false);
		this.activity.webView.getSettings().setUseWideViewPort(false);
		// Session-timeout URLs get no loading dialog; other URLs get one unless the activity is
		// finishing or a dialog is already showing.
		if (!this.activity.containsAny(url, Utils.sessionTimeoutURL)) {
			this.activity.isFirstLoad = false;
			boolean cond1 = this.activity.isFirstLoad;
			boolean cond2 = this.activity.isFinishing;
			boolean cond3 = this.activity.loadingDialog == null;
			boolean cond4 = !cond3 && !this.activity.loadingDialog.isShowing();
			if (!cond1 && !cond2 && (cond3 || cond4)) {
				try {
					this.activity.loadingDialog = ProgressDialog
							.show(this.activity, "", "正在加载......");
				} catch (final Exception ignored) {
				}
			}
		}
		// The markers below are tested in order, and only the first match is handled.
		prompt = "androidjavascriptcallback|lostPwd";
		if (url.indexOf(prompt) != -1) {
			Utils.showToast(this.activity.appContext, "新密码已经发送到您的手机上. 请注意查收.");
			this.activity.goLoginPage();
		} else if (url.indexOf("androidjavascriptcallback|userRegist") != -1) {
			prompt = "androidjavascriptcallback|userRegist";
			Utils.showToast(this.activity.appContext, "注册成功.");
			// The text after the marker and one separator is split on "|" with limit -1, e.g.
			// "androidjavascriptcallback|userRegist|bob|pw" gives the user "bob" and the password
			// "pw".
			final String userInfo = url.substring(url.indexOf(prompt)
					+ new String(prompt).length() + 1);
			final String[] infoPair = userInfo.split("\\|", -1);
			final String userName = infoPair[0];
			final String password = infoPair[1];
			Utils.isUserLogin = true;
			LoginActivity.userName = userName;
			LoginActivity.pwd = password;
			this.activity.goLoginPage();
		} else if (url.indexOf("androidjavascriptcallback|checkforupdate") != -1) {
			final Thread update = new VersionCheckThread(this);
			update.start();
		} else if (url.indexOf("androidjavascriptcallback|changepwd|") != -1) {
			prompt = "androidjavascriptcallback|changepwd|";
			// Everything after "changepwd|" is the new password; an empty value leaves the stored
			// password as it was.
			final String newPwd = url.substring(url.indexOf(prompt)
					+ new String(prompt).length());
			if (newPwd.length() > 0) {
				LoginActivity.pwd = newPwd;
				Utils.setSharePreferenceValue(this.activity, "cookiePassword",
						newPwd);
				// the chat service's ChangePasswordReceiver changes the chat account's password too
				Intent changePwd = new Intent("com.gardeto.hanyuntong.svrbroadcast");
				changePwd.setPackage(this.activity.getPackageName());
				changePwd.putExtra("type", "changepwd");
				changePwd.putExtra("value", newPwd);
				this.activity.sendBroadcast(changePwd);
			}
		} else if (url.indexOf("androidjavascriptcallback|bindphone|") != -1) {
			prompt = "androidjavascriptcallback|bindphone|";
			// The phone number is the rest of the URL after the bindphone marker.
			LoginActivity.phoneNum = url.substring(url.indexOf(prompt)
					+ new String(prompt).length());
		} else if (url.indexOf("androidjavascriptcallback|feedback|") != -1) {
			final String iPAddress = Utils.HST_CONFIG.getConfigValue("server");
			final String userCenterPage = "http://<IP>/WebApp/User/UserCenter.aspx?ln=<NAME>&PNum=<TEL>";
			// The feedback marker only rewrites url, so the user center address is what gets
			// stored in lastRedirectUrl and passed to super.onPageStarted.
			url = userCenterPage.replaceAll("<IP>", iPAddress)
					.replaceAll("<NAME>", Matcher.quoteReplacement(LoginActivity.userName))
					.replaceAll("<TEL>", Matcher.quoteReplacement(LoginActivity.phoneNum));
		} else if (url.indexOf("androidjavascriptcallback|cache") != -1)
			this.showClearCacheDialog();
		else if (url.indexOf("androidjavascriptcallback|downloadmapapk") != -1) {
			// isShowDlg keeps repeated map callbacks from starting a second download flow until a
			// listener clears it; returning here skips recording lastRedirectUrl.
			if (!this.activity.isShowDlg)
				this.startMapDownload();
			this.activity.isShowDlg = true;
			return;
		} else if (url
				.indexOf("androidjavascriptcallback|personalserviceapk") != -1) {
			// The personal service, system settings and logout branches also return early, so
			// lastRedirectUrl keeps the previous page.
			if (!this.activity.personalServiceDialog.isShowDlg) {
				this.activity.personalServiceDialog.showDialog();
				if (this.activity.loadingDialog != null
						&& this.activity.loadingDialog.isShowing()) {
					this.activity.loadingDialog.dismiss();
				}
			}
			return;
		} else if (url.indexOf("androidjavascriptcallback|systemsetapk") != -1) {
			if (!this.activity.systemSetDialog.isShowDlg)
				this.activity.systemSetDialog.showDialog();
			if (this.activity.loadingDialog != null
					&& this.activity.loadingDialog.isShowing())
				this.activity.loadingDialog.dismiss();
			return;
		} else if (url.indexOf("androidjavascriptcallback|logout") != -1) {
			// Logging out also frees and closes the map screen when one exists, then drops the
			// saved work data.
			if (MapActivity.mapActivity != null) {
				MapActivity.mapActivity.free();
				MapActivity.mapActivity.finish();
			}
			this.activity.goLoginPage();
			Utils.removeSharePreferenceValue(this.activity, "workdata");
			return;
		} else if (url.indexOf("androidjavascriptcallback|exit") != -1) {
			// The exit callback shows the logout dialog only once while isShowDlg stays set.
			if (!this.activity.isShowDlg) {
				this.activity.showLogoutDialog();
			}
			this.activity.isShowDlg = true;
		} else if (url.indexOf("reportStatus=YES&isListBtn=NO") != -1)
			Utils.removeSharePreferenceValue(this.activity, "workdata");
		// The back-navigation checks above compare against this value on the next page start.
		this.activity.lastRedirectUrl = url;

		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Any load error dismisses the loading dialog, shows a network error toast and returns to the
	 * login page.
	 */
	@Override
	public void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {
		if (!this.activity.isFinishing)
			if (this.activity.loadingDialog != null
					&& this.activity.loadingDialog.isShowing())
				this.activity.loadingDialog.dismiss();
		final String prompt = "网络不稳定页面加载出错";
		Utils.showToast(this.activity.appContext, prompt);
		this.activity.goLoginPage();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * Returns true for every URL, so this client decides each navigation itself.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		// Clearing isShowDlg lets the next dialog callback open its dialog again.
		this.activity.isShowDlg = false;
		// The goMain link closes this activity, and the vendor site opens in an external viewer.
		if (url.indexOf("url=goMain") != -1) {
			this.activity.stopPendingWork();
			this.activity.finish();
		} else if (url.indexOf("http://www.vendor.example") != -1) {
			final Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			this.activity.startActivity(myIntent);
		} else if (".xml.pdf.txt.xls.doc.docx.ppt.zip.rar.apk".indexOf(url
				.substring(url.length() - 4).toLowerCase(Locale.CHINA)) != -1) {
			// File links go to an external viewer: the last four characters are looked up in the
			// extension list, e.g. "a.pdf" gives ".pdf" and "b.docx" gives "docx", and both are
			// found.
			final Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			this.activity.startActivity(myIntent);
		} else
			view.loadUrl(url);

		return true;
	}
}
