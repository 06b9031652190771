/*
 * Static helpers and process-wide state shared by the app: configuration and server address,
 * SD-card paths, login and session-cookie state, HTTP GET, XML load, save and query, toasts, chat
 * message markers and faces, and a cached berth table. Paths are computed when the class loads and
 * again in InitData, which must run before serverIP or HST_CONFIG hold anything. Every HTTP helper
 * goes through httpGet, which attaches appCookie for its host; getHTTPRespAndSaveCookie replaces
 * that cookie when the response sets one, and logout and exit clear it. The berth table is read
 * from its SD cache or fetched on first lookup, and kept in berthDoc until InitData clears it.
 */
package com.gardeto.hangyuntong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gardeto.hangyuntong.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 公共方法和全局变量: 配置, 路径, 登录状态, HTTP请求, XML, 提示, 表情, 消息标记, 报港泊位表.
 */
public class Utils {

	public static final int USER_TYPE_NORMAL = 1;		// 普通用户
	public static final int USER_TYPE_ZYDWYH = 2;		// 作业单位用户

	/** 无效位置 (经纬度都不会取到的值) */
	public static final double ERROR_POSITION = 999.0;

	/** 表情个数: 聊天界面5页, 每页20个 */
	public static final int FACE_COUNT = 100;

	/**
	 * Loaded from /hangyuntong.properties by InitData and reloaded by LoadMapURL; null until one
	 * of them runs.
	 */
	public static ConfigManager.Configuration HST_CONFIG;
	public static String serverIP = "";
	/**
	 * Cleared by logout and exit.
	 */
	public static boolean isUserLogin = false;
	/**
	 * Set by the update dialog's later button; because it is static, it stays set until the
	 * process ends.
	 */
	public static boolean updateLater = false;
	public static int noticeNumber = 0;
	/** 登录时服务器返回的会话cookie; 之后向同一服务器的请求都带上它 */
	public static Cookie appCookie;

	/**
	 * Shared by getNodeValue and getNodesValue, which compile their path on every call.
	 */
	public static XPath xpath = XPathFactory.newInstance().newXPath();
	public static SimpleDateFormat sdfYYYYMMDDHHMM = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** 网页返回键: 这些页面返回地图 */
	public static String[] goMainURL = { "/PhonePage/Main.aspx" };
	/** 网页返回键: 这些页面调用页面自己的 goBack() (目前没有这样的页面) */
	public static String[] callGoBackURL = {};
	/** 加载完成后告诉页面本程序的版本 */
	public static String[] needVersionURL = { "About.aspx" };
	/** 不显示"正在加载"的地址: 回调地址 (含会话失效 loginbyotheruser) 不加载页面 */
	public static String[] sessionTimeoutURL = { "androidjavascriptcallback" };

	// 路径, 都在SD卡的 hangyuntong 目录下 (InitData 时按当前SD卡目录重算)
	public static String HSFX_ROOT_PATH;
	public static String LOGINNAME_TXT_PATH;
	public static String USER_INFO_XML_PATH;
	public static String DOWNLOAD_PATH;
	public static String LOCALMAP_PATH;
	public static String LOCALMAPCFG_PATH;
	public static String LOCAL_MAP_PATH;
	public static String LOCAL_MAPLAYER_PATH;
	public static String LOCAL_MAPLAYER_VERSION_XML_PATH;
	public static String TRANSFER_IMAGES_PATH;
	public static String TRANSFER_FILES_PATH;
	public static String TRANSFER_VOICE_PATH;
	static String XJHSJGBW_XML_PATH;

	/**
	 * Prefixes that mark chat message bodies as image or voice messages; isImage, isVoice and the
	 * transfer checks match on them.
	 */
	private static final String IMG_MSG = "[IMG_MSG]-";
	private static final String VOI_MSG = "[VOI_MSG]-";

	/**
	 * Built on the first getFaceMap call and reused afterwards.
	 */
	private static Map<String, Integer> faceMap;
	/** 辖区/海事处/码头泊位表 (XJHSJGBW), 第一次用到时加载 */
	private static Document berthDoc;

	static {
		// Paths are usable as soon as the class loads, before InitData runs.
		initPaths();
	}

	private static void initPaths() {
		// Every path hangs off this root, which ends in a slash so names can be appended directly;
		// DOWNLOAD_PATH and LOCALMAP_PATH have no trailing slash, so code using them must add one.
		HSFX_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/hangyuntong/";
		LOGINNAME_TXT_PATH = HSFX_ROOT_PATH;
		USER_INFO_XML_PATH = HSFX_ROOT_PATH + "userinfo.xml";
		DOWNLOAD_PATH = HSFX_ROOT_PATH + "download";
		// 下载的地图包 (MapDownloadService) 和它们的版本文件, 地图 (MapActivity) 从同一处读
		LOCALMAP_PATH = HSFX_ROOT_PATH + "localmap";
		LOCALMAPCFG_PATH = LOCALMAP_PATH + "/LocalMap.xml";
		LOCAL_MAP_PATH = "file://" + LOCALMAP_PATH + "/hangyuntong.tpk";
		LOCAL_MAPLAYER_PATH = LOCALMAP_PATH + "/";
		// The same file as LOCALMAPCFG_PATH.
		LOCAL_MAPLAYER_VERSION_XML_PATH = LOCALMAPCFG_PATH;
		TRANSFER_IMAGES_PATH = HSFX_ROOT_PATH + "transfer/images/";
		TRANSFER_FILES_PATH = HSFX_ROOT_PATH + "transfer/files/";
		TRANSFER_VOICE_PATH = HSFX_ROOT_PATH + "transfer/voice/";
		XJHSJGBW_XML_PATH = HSFX_ROOT_PATH + "XJHSJGBW.xml";
	}

	/**
	 * 程序启动时调用: 读配置文件 /hangyuntong.properties, 服务器地址, 路径; 泊位表下次用到时重新加载.
	 */
	public static void InitData() throws Exception {
		// If loading the configuration throws, nothing below runs, so serverIP and the paths keep
		// their earlier values.
		HST_CONFIG = ConfigManager.getInstance().getConfiguration("/hangyuntong.properties");
		serverIP = HST_CONFIG.getConfigValue("server");
		initPaths();
		// Clearing the cached berth table makes the next berth lookup load it again, from the
		// recomputed XJHSJGBW_XML_PATH.
		berthDoc = null;
		if (externalMemoryAvailable()) {
			// The root folder is created only when the SD card is mounted.
			new File(HSFX_ROOT_PATH).mkdirs();
		}
	}

	/** 地图服务地址 (DMU, TMU, TorD) 在配置文件里: 重新读配置 */
	public static void LoadMapURL() {
		HST_CONFIG = ConfigManager.getInstance().getConfiguration("/hangyuntong.properties");
	}

	// ------------------------------------------------------------------ 提示, 网络, 版本

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	public static void showToastShort(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	/** 可在任何线程调用: 提示总在主线程显示 */
	private static void showToast(final Context context, final String text, final int duration) {
		// On the main thread the toast shows at once; from any other thread it is posted to the
		// main looper, because a Toast needs a looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives false rather than an exception.
		return info != null && info.isConnected();
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			// Any lookup failure gives 0.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 读服务器上的版本文件: 根元素下每个子元素一项, 如 version, focusupdate, name (apk文件名), url (apk下载地址).
	 */
	public static HashMap<String, String> getAndParseVersionInfo(String url) throws Exception {
		Document doc = loadXMLURL(url);
		HashMap<String, String> map = new HashMap<String, String>();
		// Only direct element children count: text and comment nodes between them are skipped,
		// text is trimmed, and a repeated name keeps its last value. Example:
		// <update><version>12</version><url> x </url></update> gives {version=12, url=x}.
		NodeList children = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				map.put(child.getNodeName(), child.getTextContent().trim());
			}
		}
		return map;
	}

	/** 用户选择"不再提示"的版本号, 没有时为0 */
	public static int getNoPromptVersion(Context context) {
		try {
			// A stored value that does not parse as an integer, null included, gives 0.
			return Integer.parseInt(MyUtils.getSharePreferenceValue(context, "noPromptVersion"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void noPromptForThisVersion(Context context, int version) {
		// Stored as text, in the same preference that getNoPromptVersion parses.
		MyUtils.setSharePreferenceValue(context, "noPromptVersion", String.valueOf(version));
	}

	public static void SetNoticeNumber(int number) {
		noticeNumber = number;
	}

	// ------------------------------------------------------------------ HTTP

	/** Closes c if it is not null; a failure to close is ignored. */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	public static String getHTTPResp(String url) throws Exception {
		// Response bodies are always decoded as UTF-8, whatever charset the server declares; a
		// timeout of 0 leaves the defaults in place.
		return new String(httpGet(url, 0, false), "UTF-8");
	}

	public static String getHTTPRespHasTimeout(String url, int timeout) throws Exception {
		return new String(httpGet(url, timeout, false), "UTF-8");
	}

	/** 登录用: 保存服务器设置的会话cookie到 appCookie */
	public static String getHTTPRespAndSaveCookie(String url) throws Exception {
		return new String(httpGet(url, 0, true), "UTF-8");
	}

	/** 返回内容, 失败时返回"" */
	public static String getURLXMLdate(String url) {
		try {
			return getHTTPResp(url);
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] httpGet(String url, int timeout, boolean saveCookie) throws Exception {
		// Sends the session cookie that is current at call time.
		return httpGet(url, timeout, appCookie, saveCookie);
	}

	private static byte[] httpGet(String url, int timeout, Cookie cookie, boolean saveCookie) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A timeout of zero or less leaves the connection's default timeouts.
			if (timeout > 0) {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
			}
			String host = conn.getURL().getHost();
			// The cookie goes only to a host equal to its domain, ignoring case; a subdomain or a
			// different server gets no cookie. Only name=value is sent.
			if (cookie != null && host.equalsIgnoreCase(cookie.getDomain())) {
				conn.setRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
			}
			// Reading the body performs the request; a status of 400 or above makes getInputStream
			// throw, so no cookie is saved in that case.
			byte[] body = readAll(conn.getInputStream());
			if (saveCookie) {
				String header = conn.getHeaderField("Set-Cookie");
				if (header != null) {
					// Only the first cookie parsed from the header is kept. A missing domain falls
					// back to the request host and a missing path to /, so the host check above
					// matches this cookie on later requests.
					HttpCookie received = HttpCookie.parse(header).get(0);
					BasicClientCookie newCookie = new BasicClientCookie(received.getName(), received.getValue());
					newCookie.setDomain(received.getDomain() != null ? received.getDomain() : host);
					newCookie.setPath(received.getPath() != null ? received.getPath() : "/");
					appCookie = newCookie;
				}
			}
			return body;
		} finally {
			// Disconnect runs whether the request succeeds or throws.
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			int n;
			// Reads until read returns -1 at end of stream; the input is closed even when reading
			// fails, but out is left to the caller.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	/** 下载文件到 localPath, 成功返回true */
	public static boolean saveNetworkFile(String url, String localPath) {
		try {
			File file = new File(localPath);
			// A bare file name has no parent, so no folder is made.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// The whole body is fetched into memory before the file is opened, so a failed
			// download neither creates nor truncates the file.
			byte[] data = httpGet(url, 0, false);
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 注销: 通知服务器结束会话; relogin 为true时 (用户注销或在别处登录) 不再自动登录 */
	public static void logout(Context context, String ip, String userName, boolean relogin) {
		// The URL is built and sent before appCookie is cleared below, so the server still
		// receives the session being ended.
		sendInBackground("http://" + ip + "/PhonePage/Utils/GetInfo.aspx?rq=logout&u=" + encode(userName));
		isUserLogin = false;
		appCookie = null;
		// Only the stored values depend on relogin; the session state above is cleared either way.
		if (relogin) {
			MyUtils.setSharePreferenceValue(context, "cookieName", "");
			MyUtils.setSharePreferenceValue(context, "cookiePassword", "");
		}
	}

	/** 退出程序: 通知服务器, 关闭给出的界面 */
	public static void exit(Context context, String userName) {
		// Uses serverIP, unlike logout, which takes the address as an argument.
		sendInBackground("http://" + serverIP + "/PhonePage/Utils/GetInfo.aspx?rq=exit&u=" + encode(userName));
		isUserLogin = false;
		appCookie = null;
		// Only an Activity context is finished; for any other context, only the session state is
		// cleared.
		if (context instanceof Activity)
			((Activity) context).finish();
	}

	/** 在后台线程发送请求 (带上当前会话cookie), 不关心结果 */
	private static void sendInBackground(final String url) {
		// The cookie is captured before the thread starts, so clearing appCookie right after this
		// call does not strip it from this request.
		final Cookie cookie = appCookie;
		new Thread() {
			@Override
			public void run() {
				try {
					// Ten-second connect and read timeouts; any failure, including having no
					// network, is ignored.
					httpGet(url, 10000, cookie, false);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	private static String encode(String text) {
		try {
			// A null text is encoded as an empty parameter value.
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 手机号: 1开头的11位数字 */
	public static boolean isPhoneNum(String text) {
		// Example: 10000000000 passes; a leading +, a first digit other than 1, or only 10 digits
		// fail.
		return text != null && text.matches("1\\d{10}");
	}

	/** 按手机号查用户名 */
	public static String[] GetUserNameListByPhoneNum(String phone, String ip) {
		try {
			String reply = getHTTPResp("http://" + ip + "/PhonePage/Utils/GetInfo.aspx?rq=unbyphone&p=" + encode(phone)).trim();
			// An empty reply or any failure gives an empty array, never null; otherwise the names
			// are split on commas.
			if (reply.length() > 0) {
				return reply.split(",");
			}
		} catch (Exception e) {
		}
		return new String[0];
	}

	/** 按手机号(逗号分隔)查用户: "手机,用户名,姓名,标志" 以 ";" 分隔 */
	public static String GetWXUserInfoByPhone(String phones, String ip) {
		try {
			return getHTTPResp("http://" + ip + "/PhonePage/Utils/GetInfo.aspx?rq=wxuser&p=" + encode(phones)).trim();
		} catch (Exception e) {
			return "";
		}
	}

	// ------------------------------------------------------------------ XML

	public static Document loadXMLFile(String path) throws Exception {
		// Each load builds a new parser, so these methods keep no parser state between calls.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
	}

	public static Document loadXMLString(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static Document loadXMLURL(String url) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(httpGet(url, 0, false)));
	}

	/** 用户信息文件; 还没有时是一个空的 users 文档 */
	public static Document loadUserInfoCfg() throws Exception {
		// When the file is missing, the fresh document is not written anywhere until saveDocument
		// is called.
		if (new File(USER_INFO_XML_PATH).exists()) {
			return loadXMLFile(USER_INFO_XML_PATH);
		}
		return loadXMLString("<?xml version=\"1.0\" encoding=\"utf-8\"?><users></users>");
	}

	/** 保存XML文档; createDir 为true时先建好目录 */
	public static void saveDocument(Document doc, String path, boolean createDir) throws Exception {
		File file = new File(path);
		if (createDir && file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Declares and writes utf-8 whatever the document's own encoding.
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		FileOutputStream out = new FileOutputStream(file);
		try {
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		} finally {
			out.close();
		}
	}

	/** 节点的文本; 没有这个节点时返回 "" */
	public static String getNodeValue(Document doc, String path) throws XPathExpressionException {
		// Only the first node the path selects is read.
		Node node = (Node) xpath.compile(path).evaluate(doc, XPathConstants.NODE);
		if (node == null) {
			return "";
		}
		return node.getTextContent();
	}

	public static List<String> getNodesValue(Document doc, String path) throws XPathExpressionException {
		NodeList nodes = (NodeList) xpath.compile(path).evaluate(doc, XPathConstants.NODESET);
		List<String> values = new ArrayList<String>();
		// Values come in document order; no match gives an empty list.
		for (int i = 0; i < nodes.getLength(); i++) {
			values.add(nodes.item(i).getTextContent());
		}
		return values;
	}

	/** 子元素的文本; 没有时返回 "" */
	public static String getSubNodeValue(Node node, String name) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Matches direct children only, by exact name; the first match wins.
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
				return child.getTextContent();
			}
		}
		return "";
	}

	// ------------------------------------------------------------------ 文件

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡可用空间 (字节) */
	public static long getAvailableExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			// -1 tells a missing SD card apart from a full card, which gives 0.
			return -1;
		}
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static void writeText(String dir, String fileName, String text, boolean append) {
		try {
			// Write failures, a missing SD card included, are ignored.
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, fileName), append);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	/** 文件内容; 没有时返回 "" */
	public static String getWriteText(String dir, String fileName) {
		try {
			// readAll closes the file stream; a missing or unreadable file gives "".
			return new String(readAll(new FileInputStream(new File(dir, fileName))), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// ------------------------------------------------------------------ 首选项

	public static String getSharePreferenceValue(Context context, String key) {
		return MyUtils.getSharePreferenceValue(context, key);
	}

	public static void setSharePreferenceValue(Context context, String key, String value) {
		MyUtils.setSharePreferenceValue(context, key, value);
	}

	public static void removeSharePreferenceValue(Context context, String key) {
		// Removes the key from the private hangyuntongSP preference file and commits
		// synchronously.
		context.getSharedPreferences("hangyuntongSP", Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	/** 船舶搜索历史 */
	public static String getSearchShipInfo(Context context) {
		return MyUtils.getSharePreferenceValue(context, Constant.SEARCHSHIPNAME);
	}

	public static void putSearchShipInfo(Context context, String value) {
		MyUtils.setSharePreferenceValue(context, Constant.SEARCHSHIPNAME, value);
	}

	/** 违章查询缓存 */
	public static void putViolationInfo(Context context, String value) {
		MyUtils.setSharePreferenceValue(context, "Violationinfo", value);
	}

	/** 上次显示的广告日期 */
	public static String GetLastAdvDate(Context context) {
		return MyUtils.getSharePreferenceValue(context, "lastAdvDate");
	}

	public static void SetLastAdvDate(Context context, String date) {
		MyUtils.setSharePreferenceValue(context, "lastAdvDate", date);
	}

	// ------------------------------------------------------------------ 时间, 距离

	/** 文件名用的时间戳, 不含 "-" */
	public static String getTimeStamp() {
		// 17 digits: year, month, day, hour, minute, second and milliseconds; two calls in the
		// same millisecond give the same stamp.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	/** "yyyy-MM-dd HH:mm:ss" 转为毫秒; 格式不对时为当前时间 */
	public static long getTimeLong(String time) {
		try {
			// Parsed in the device's default time zone; a null or malformed text gives the current
			// time rather than an error.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return System.currentTimeMillis();
		}
	}

	/** 两点距离 (米) */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		return PositionUtil.distance(lon1, lat1, lon2, lat2);
	}

	// ------------------------------------------------------------------ 聊天消息

	/**
	 * 图片消息: "[IMG_MSG]-图片路径"
	 */
	public static boolean isImage(String message) {
		// The extension test runs on the whole lowercased message, so upper-case endings such as
		// .JPG also count.
		if (message == null || !message.startsWith(IMG_MSG)) {
			return false;
		}
		String path = message.toLowerCase();
		return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
				|| path.endsWith(".gif") || path.endsWith(".bmp");
	}

	/**
	 * 语音消息: "[VOI_MSG]-秒数-语音文件路径" (amr)
	 */
	public static boolean isVoice(String message) {
		// Same check as for images: the prefix must match exactly, and the .amr ending is tested
		// in lower case.
		return message != null && message.startsWith(VOI_MSG) && message.toLowerCase().endsWith(".amr");
	}

	/** 收到或录下的图片, 文件在本程序的传输目录里 */
	public static boolean isTransferImage(String message) {
		// True only when the path after the prefix starts with TRANSFER_IMAGES_PATH, that is, when
		// the file sits in this app's image transfer folder.
		return isImage(message) && message.startsWith(IMG_MSG + TRANSFER_IMAGES_PATH);
	}

	/** 收到或录下的语音, 文件在本程序的传输目录里 */
	public static boolean isTransferVoice(String message) {
		// The voice path follows the second dash ("-seconds-path"), so the check looks for "-"
		// followed by the folder instead of testing a fixed prefix.
		return isVoice(message) && message.indexOf("-" + TRANSFER_VOICE_PATH) != -1;
	}

	/** 通知和最近聊天列表里显示的文字 */
	public static String formatMessage(String message) {
		if (isImage(message)) {
			return "[图片]";
		}
		if (isVoice(message)) {
			return "[语音]";
		}
		return message;
	}

	/** 聊天气泡里的图片, 缩小到边长不超过200像素 */
	public static Bitmap getBitmapForChat(String path) throws FileNotFoundException {
		// Checked first because decodeFile returns null, rather than throwing, for a missing file.
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longer side fits. Example: for 1000x800 the longer side
		// goes 1000, 500, 250 (all over 200), then 125, so sample is 8 and the bitmap decodes at
		// about 125x100.
		while (Math.max(options.outWidth, options.outHeight) / sample > 200) {
			sample *= 2;
		}
		// A fresh Options drops inJustDecodeBounds, so this second decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 表情: "[名称]" 到图片资源, 按顺序.
	 */
	public static Map<String, Integer> getFaceMap() {
		if (faceMap == null) {
			// LinkedHashMap keeps insertion order, so the 100 keys, matching FACE_COUNT, iterate
			// from [f000] to [f099].
			Map<String, Integer> map = new LinkedHashMap<String, Integer>();
			addFaces(map);
			faceMap = map;
		}
		return faceMap;
	}

	private static void addFaces(Map<String, Integer> faceMap) {
		faceMap.put("[f000]", R.drawable.f000);
		faceMap.put("[f001]", R.drawable.f001);
		faceMap.put("[f002]", R.drawable.f002);
		faceMap.put("[f003]", R.drawable.f003);
		faceMap.put("[f004]", R.drawable.f004);
		faceMap.put("[f005]", R.drawable.f005);
		faceMap.put("[f006]", R.drawable.f006);
		faceMap.put("[f007]", R.drawable.f007);
		faceMap.put("[f008]", R.drawable.f008);
		faceMap.put("[f009]", R.drawable.f009);
		faceMap.put("[f010]", R.drawable.f010);
		faceMap.put("[f011]", R.drawable.f011);
		faceMap.put("[f012]", R.drawable.f012);
		faceMap.put("[f013]", R.drawable.f013);
		faceMap.put("[f014]", R.drawable.f014);
		faceMap.put("[f015]", R.drawable.f015);
		faceMap.put("[f016]", R.drawable.f016);
		faceMap.put("[f017]", R.drawable.f017);
		faceMap.put("[f018]", R.drawable.f018);
		faceMap.put("[f019]", R.drawable.f019);
		faceMap.put("[f020]", R.drawable.f020);
		faceMap.put("[f021]", R.drawable.f021);
		faceMap.put("[f022]", R.drawable.f022);
		faceMap.put("[f023]", R.drawable.f023);
		faceMap.put("[f024]", R.drawable.f024);
		faceMap.put("[f025]", R.drawable.f025);
		faceMap.put("[f026]", R.drawable.f026);
		faceMap.put("[f027]", R.drawable.f027);
		faceMap.put("[f028]", R.drawable.f028);
		faceMap.put("[f029]", R.drawable.f029);
		faceMap.put("[f030]", R.drawable.f030);
		faceMap.put("[f031]", R.drawable.f031);
		faceMap.put("[f032]", R.drawable.f032);
		faceMap.put("[f033]", R.drawable.f033);
		faceMap.put("[f034]", R.drawable.f034);
		faceMap.put("[f035]", R.drawable.f035);
		faceMap.put("[f036]", R.drawable.f036);
		faceMap.put("[f037]", R.drawable.f037);
		faceMap.put("[f038]", R.drawable.f038);
		faceMap.put("[f039]", R.drawable.f039);
		faceMap.put("[f040]", R.drawable.f040);
		faceMap.put("[f041]", R.drawable.f041);
		faceMap.put("[f042]", R.drawable.f042);
		faceMap.put("[f043]", R.drawable.f043);
		faceMap.put("[f044]", R.drawable.f044);
		faceMap.put("[f045]", R.drawable.f045);
		faceMap.put("[f046]", R.drawable.f046);
		faceMap.put("[f047]", R.drawable.f047);
		faceMap.put("[f048]", R.drawable.f048);
		faceMap.put("[f049]", R.drawable.f049);
		faceMap.put("[f050]", R.drawable.f050);
		faceMap.put("[f051]", R.drawable.f051);
		faceMap.put("[f052]", R.drawable.f052);
		faceMap.put("[f053]", R.drawable.f053);
		faceMap.put("[f054]", R.drawable.f054);
		faceMap.put("[f055]", R.drawable.f055);
		faceMap.put("[f056]", R.drawable.f056);
		faceMap.put("[f057]", R.drawable.f057);
		faceMap.put("[f058]", R.drawable.f058);
		faceMap.put("[f059]", R.drawable.f059);
		faceMap.put("[f060]", R.drawable.f060);
		faceMap.put("[f061]", R.drawable.f061);
		faceMap.put("[f062]", R.drawable.f062);
		faceMap.put("[f063]", R.drawable.f063);
		faceMap.put("[f064]", R.drawable.f064);
		faceMap.put("[f065]", R.drawable.f065);
		faceMap.put("[f066]", R.drawable.f066);
		faceMap.put("[f067]", R.drawable.f067);
		faceMap.put("[f068]", R.drawable.f068);
		faceMap.put("[f069]", R.drawable.f069);
		faceMap.put("[f070]", R.drawable.f070);
		faceMap.put("[f071]", R.drawable.f071);
		faceMap.put("[f072]", R.drawable.f072);
		faceMap.put("[f073]", R.drawable.f073);
		faceMap.put("[f074]", R.drawable.f074);
		faceMap.put("[f075]", R.drawable.f075);
		faceMap.put("[f076]", R.drawable.f076);
		faceMap.put("[f077]", R.drawable.f077);
		faceMap.put("[f078]", R.drawable.f078);
		faceMap.put("[f079]", R.drawable.f079);
		faceMap.put("[f080]", R.drawable.f080);
		faceMap.put("[f081]", R.drawable.f081);
		faceMap.put("[f082]", R.drawable.f082);
		faceMap.put("[f083]", R.drawable.f083);
		faceMap.put("[f084]", R.drawable.f084);
		faceMap.put("[f085]", R.drawable.f085);
		faceMap.put("[f086]", R.drawable.f086);
		faceMap.put("[f087]", R.drawable.f087);
		faceMap.put("[f088]", R.drawable.f088);
		faceMap.put("[f089]", R.drawable.f089);
		faceMap.put("[f090]", R.drawable.f090);
		faceMap.put("[f091]", R.drawable.f091);
		faceMap.put("[f092]", R.drawable.f092);
		faceMap.put("[f093]", R.drawable.f093);
		faceMap.put("[f094]", R.drawable.f094);
		faceMap.put("[f095]", R.drawable.f095);
		faceMap.put("[f096]", R.drawable.f096);
		faceMap.put("[f097]", R.drawable.f097);
		faceMap.put("[f098]", R.drawable.f098);
		faceMap.put("[f099]", R.drawable.f099);
	}

	// ------------------------------------------------------------------ 报港泊位表

	/**
	 * 加载辖区/海事处/码头泊位表: SD卡上有缓存就读缓存, 否则从服务器取 (SD卡可用时存下来).
	 * 在调用者的线程里等待结果, 网络请求在另一线程.
	 */
	public static synchronized void checkXJHSJGBWConfig() {
		// The method is synchronized, so concurrent callers wait and the table loads once; after
		// that, every call returns here.
		if (berthDoc != null) {
			return;
		}
		try {
			if (externalMemoryAvailable() && new File(XJHSJGBW_XML_PATH).exists()) {
				try {
					berthDoc = loadXMLFile(XJHSJGBW_XML_PATH);
					return;
				} catch (Exception e) {
					// An unreadable cache file is deleted, and the table is fetched again.
					new File(XJHSJGBW_XML_PATH).delete();
				}
			}
			final String url = "http://" + serverIP + "/PhonePage/Utils/HarborReport.aspx?q=berth";
			// A one-element array lets the worker thread hand the reply back; it stays empty if
			// the request fails.
			final String[] reply = { "" };
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						reply[0] = getHTTPResp(url);
					} catch (Exception e) {
					}
				}
			};
			thread.start();
			// join makes the caller wait for the whole request, and the lock stays held meanwhile,
			// so other callers wait too.
			thread.join();
			// An empty or malformed reply throws here; the catch below leaves berthDoc null, so
			// the next call tries again.
			Document doc = loadXMLString(reply[0]);
			if (externalMemoryAvailable()) {
				// The cache is written before berthDoc is set, so if writing fails the downloaded
				// table is dropped and fetched again on the next call.
				saveDocument(doc, XJHSJGBW_XML_PATH, true);
			}
			berthDoc = doc;
		} catch (Exception e) {
		}
	}

	private static List<Element> berthElements(String tag) {
		// Each lookup loads the table first if needed; with no table, every list comes back empty.
		checkXJHSJGBWConfig();
		List<Element> list = new ArrayList<Element>();
		if (berthDoc != null) {
			NodeList nodes = berthDoc.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	/** 下拉列表: 第一项为空 (未选择), 然后是 parent 下所有 tag 元素的名称 */
	private static List<String> namesUnder(Element parent, String tag) {
		List<String> names = new ArrayList<String>();
		names.add("");
		if (parent != null) {
			// getElementsByTagName searches all descendants, so an XQ parent collects the MT
			// elements under every HSC inside it, not only its direct children; mc holds the name.
			NodeList nodes = parent.getElementsByTagName(tag);
			for (int i = 0; i < nodes.getLength(); i++) {
				names.add(((Element) nodes.item(i)).getAttribute("mc"));
			}
		}
		return names;
	}

	private static Element findByCode(String tag, String code) {
		for (Element element : berthElements(tag)) {
			// Returns the first element whose dm attribute equals the code exactly.
			if (element.getAttribute("dm").equals(code)) {
				return element;
			}
		}
		return null;
	}

	/** 辖区列表 */
	public static List<String> getBGXQDDList() {
		List<String> names = new ArrayList<String>();
		names.add("");
		for (Element element : berthElements("XQ")) {
			names.add(element.getAttribute("mc"));
		}
		return names;
	}

	/** 辖区代码下的海事处列表 */
	public static List<String> getBGHSCDDList(String xqCode) {
		// A null or unknown code still gives a one-item list holding only the empty entry.
		return namesUnder(xqCode == null ? null : findByCode("XQ", xqCode), "HSC");
	}

	/** 海事处 (或辖区) 代码下的码头列表 */
	public static List<String> getBGMTDDList(String code) {
		Element parent = null;
		if (code != null) {
			// An HSC code is tried before an XQ code, so if both use the same code, the HSC's MT
			// names are listed.
			parent = findByCode("HSC", code);
			if (parent == null) {
				parent = findByCode("XQ", code);
			}
		}
		return namesUnder(parent, "MT");
	}

	/** 辖区或海事处名称对应的代码; 不认识的名称返回 "" */
	public static String getDMByName(String name) {
		// HSC names are searched before XQ names, so a name shared by both returns the HSC code.
		for (Element element : berthElements("HSC")) {
			if (element.getAttribute("mc").equals(name)) {
				return element.getAttribute("dm");
			}
		}
		for (Element element : berthElements("XQ")) {
			if (element.getAttribute("mc").equals(name)) {
				return element.getAttribute("dm");
			}
		}
		return "";
	}

	/** 码头的泊位深度 (米); 不认识的码头返回 "" */
	public static String getBWSDByName(String name) {
		// getAttribute gives "" when bwsd is absent, so a known wharf without a depth also returns
		// "".
		for (Element element : berthElements("MT")) {
			if (element.getAttribute("mc").equals(name)) {
				return element.getAttribute("bwsd");
			}
		}
		return "";
	}
}
