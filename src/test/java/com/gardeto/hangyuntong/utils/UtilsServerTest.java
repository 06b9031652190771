package com.gardeto.hangyuntong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Version file, berth tables and the session cookie, against a small local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsServerTest {
	/**
	 * Districts (XQ) hold offices (HSC), which hold docks (MT) with a bwsd value: district 51 has
	 * office 5101 with two docks and 5102 with one, district 52 one office with one dock.
	 */
	private static final String BERTHS = "<?xml version=\"1.0\" encoding=\"utf-8\"?><XJHSJGBW>"
			+ "<XQ dm=\"51\" mc=\"泸州辖区\">"
			+ "<HSC dm=\"5101\" mc=\"泸州港海事处\"><MT mc=\"泸州港码头\" bwsd=\"5.5\"/><MT mc=\"龙溪码头\" bwsd=\"4\"/></HSC>"
			+ "<HSC dm=\"5102\" mc=\"合江海事处\"><MT mc=\"合江码头\" bwsd=\"3.2\"/></HSC></XQ>"
			+ "<XQ dm=\"52\" mc=\"宜宾辖区\"><HSC dm=\"5201\" mc=\"宜宾海事处\"><MT mc=\"志城码头\" bwsd=\"6\"/></HSC></XQ>"
			+ "</XJHSJGBW>";

	private HttpServer server;
	/**
	 * Counts berth-table fetches so berthTables can prove the second InitData read the stored
	 * copy.
	 */
	private int berthRequests;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when serverIP is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().toString();
				String body = "";
				if (path.startsWith("/PhonePage/AndroidPackage/hangyuntongVersion.xml")) {
					body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><update><version>7</version>"
							+ "<focusupdate>3</focusupdate><name>hangyuntong.apk</name></update>";
				} else if (path.equals("/PhonePage/Utils/HarborReport.aspx?q=berth")) {
					berthRequests++;
					body = BERTHS;
				} else if (path.startsWith("/PhonePage/ValidUserLogin.aspx")) {
					exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=s42; path=/");
					body = "ok|张三|船1|13300000001||1";
				} else if (path.startsWith("/PhonePage/Utils/GetInfo.aspx?rq=map")) {
					String cookie = exchange.getRequestHeaders().getFirst("Cookie");
					// The whole Cookie header must equal the session cookie exactly for the check
					// page to answer "1".
					body = "ASP.NET_SessionId=s42".equals(cookie) ? "1" : "";
				}
				byte[] bytes = body.getBytes("UTF-8");
				// For an empty body the length is -1, which HttpServer takes as no body; 0 would
				// mean a chunked body.
				exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		// Utils is reset first, then pointed at this server's port, and any cookie from an earlier
		// test is dropped.
		Utils.InitData();
		Utils.serverIP = "127.0.0.1:" + server.getAddress().getPort();
		Utils.appCookie = null;
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void versionFile() throws Exception {
		HashMap<String, String> info = Utils.getAndParseVersionInfo(
				"http://" + Utils.serverIP + "/PhonePage/AndroidPackage/hangyuntongVersion.xml");
		assertEquals("7", info.get("version"));
		assertEquals("3", info.get("focusupdate"));
		assertEquals("hangyuntong.apk", info.get("name"));
		// absent nodes give the "" literal itself (MapDownloadService compares with !=)
		assertSame("", Utils.getNodeValue(Utils.loadXMLString("<update/>"), "/update/M/date"));
	}

	@Test
	public void berthTables() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each list starts with an empty entry, followed by the names in file order.
		assertEquals(Arrays.asList("", "泸州辖区", "宜宾辖区"), Utils.getBGXQDDList());
		String xq = Utils.getDMByName("泸州辖区");
		assertEquals("51", xq);
		assertEquals(Arrays.asList("", "泸州港海事处", "合江海事处"), Utils.getBGHSCDDList(xq));
		// A null code gives only the leading empty entry.
		assertEquals(Arrays.asList(""), Utils.getBGHSCDDList(null));
		assertEquals(Arrays.asList("", "泸州港码头", "龙溪码头"), Utils.getBGMTDDList(Utils.getDMByName("泸州港海事处")));
		// a district code lists the docks of all its offices
		assertEquals(Arrays.asList("", "泸州港码头", "龙溪码头", "合江码头"), Utils.getBGMTDDList(xq));
		// bwsd is looked up by dock name; unknown names, like unknown office names, give "".
		assertEquals("5.5", Utils.getBWSDByName("泸州港码头"));
		assertEquals("", Utils.getBWSDByName("无此码头"));
		assertEquals("", Utils.getDMByName("无此海事处"));
		// the table is kept on the SD card: a restart reads it without asking the server again
		Utils.InitData();
		assertEquals("6", Utils.getBWSDByName("志城码头"));
		// Both InitData calls together caused a single berth request.
		assertEquals(1, berthRequests);
	}

	@Test
	public void loginCookieGoesWithLaterRequests() throws Exception {
		String check = "http://" + Utils.serverIP + "/PhonePage/Utils/GetInfo.aspx?rq=map";
		// Before login no cookie is sent, so the check page answers empty.
		assertEquals("", Utils.getHTTPResp(check));
		assertEquals("ok|张三|船1|13300000001||1", Utils.getHTTPRespAndSaveCookie(
				"http://" + Utils.serverIP + "/PhonePage/ValidUserLogin.aspx?u=chuan01&p=123456"));
		assertEquals("ASP.NET_SessionId", Utils.appCookie.getName());
		// The stored cookie's domain is the host without the port.
		assertEquals("127.0.0.1", Utils.appCookie.getDomain());
		assertEquals("1", Utils.getHTTPResp(check));
	}
}
