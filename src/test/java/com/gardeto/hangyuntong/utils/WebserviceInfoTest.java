/*
 * Tests WebserviceInfo.GetWebData against an HTTP server run in the test process on the loopback
 * address. Each test sets answerBody, and sometimes status, before it calls the client. The answer
 * handler records the request's Content-Type and the first element inside the SOAP 1.2 Body. It
 * then replies with answerBody wrapped in an envelope, so the test can check what was sent once
 * the call returns.
 */
package com.gardeto.hangyuntong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The SOAP 1.2 exchange of WebserviceInfo (through the ksoap2 stand-in) against a local .NET-style service. */
public class WebserviceInfoTest {
	private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	private static final String TEMPURI = "http://tempuri.org/";

	private HttpServer server;
	private String base;
	private String contentType;
	/**
	 * First child element of the request Body, or null when parsing fails. It is set on the server
	 * thread and read by the test after GetWebData returns.
	 */
	private Element method;
	private int status = 200;
	private String answerBody;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back for base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/WebService/DTKJ.asmx", this::answer);
		server.start();
		// Tests append the asmx name to base; Missing.asmx falls outside the only registered
		// context.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/WebService/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws IOException {
		contentType = ex.getRequestHeaders().getFirst("Content-Type");
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Namespace awareness makes getNamespaceURI and getLocalName return the values the
			// tests compare.
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
			Element body = (Element) env.getElementsByTagNameNS(SOAP12, "Body").item(0);
			method = children(body).get(0);
		} catch (Exception e) {
			method = null;
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP12
				+ "\"><soap:Body>" + answerBody + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
		// The length counts bytes, not chars, since Chinese text takes several bytes in UTF-8.
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/**
	 * Keeps only element children in document order, skipping whitespace text nodes.
	 */
	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}

	private static String result(String method, String inner) {
		return "<" + method + "Response xmlns=\"" + TEMPURI + "\">" + inner + "</" + method + "Response>";
	}

	@Test
	public void callSendsParametersInOrderAndReturnsResultText() {
		// The &amp; entity checks that the client decodes it to a plain &.
		answerBody = result("GetWarningInfoByHead", "<GetWarningInfoByHeadResult>前方2000米有桥区 &amp; 浅滩</GetWarningInfoByHeadResult>");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mmsi", "413000001");
		params.put("lon", "114.28362");
		params.put("lat", "30.561663");
		params.put("metre", "2000");
		// The angle brackets must be escaped on the way out for the server to read them back as
		// text.
		params.put("head", "长江<上水>");

		String text = WebserviceInfo.GetWebData(base + "DTKJ.asmx", "GetWarningInfoByHead", params);

		assertEquals("前方2000米有桥区 & 浅滩", text);
		assertTrue(contentType, contentType.startsWith("application/soap+xml") && contentType.contains("charset=utf-8"));
		assertEquals(TEMPURI, method.getNamespaceURI());
		assertEquals("GetWarningInfoByHead", method.getLocalName());
		// Each parameter becomes "namespace name=text", so one list comparison checks order,
		// namespace and value.
		List<String> sent = new ArrayList<String>();
		for (Element p : children(method))
			sent.add(p.getNamespaceURI() + " " + p.getLocalName() + "=" + p.getTextContent());
		assertEquals(List.of(TEMPURI + " mmsi=413000001", TEMPURI + " lon=114.28362", TEMPURI + " lat=30.561663",
				TEMPURI + " metre=2000", TEMPURI + " head=长江<上水>"), sent);
	}

	@Test
	public void emptyResultReadsAsAnyType() {
		// An empty result element comes back as "anyType{}", not an empty string.
		answerBody = result("GetShipInfoByLoginname", "<GetShipInfoByLoginnameResult />");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("loginname", "chuan01");

		assertEquals("anyType{}", WebserviceInfo.GetWebData(base + "DTKJ.asmx", "GetShipInfoByLoginname", params));
	}

	@Test
	public void faultAndHttpErrorReturnFailureText() {
		// A 500 status with a SOAP Fault body; the expected text is the failure prefix followed by
		// the Reason Text.
		status = 500;
		answerBody = "<soap:Fault><soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason>"
				+ "<soap:Text xml:lang=\"zh\">服务器无法处理请求。</soap:Text></soap:Reason><soap:Detail /></soap:Fault>";

		assertEquals("调用WebService失败.服务器无法处理请求。", WebserviceInfo.GetWebData(base + "DTKJ.asmx", "GetMMSIAndNames", null));
		// This call has no matching context, so only the failure prefix is checked.
		assertTrue(WebserviceInfo.GetWebData(base + "Missing.asmx", "GetMMSIAndNames", null).startsWith("调用WebService失败."));
	}
}
