/*
 * A small stand-in for ksoap2's HttpTransportSE, written for this project because no registry serves
 * ksoap2: posts the SOAP 1.2 envelope to the service URL and reads the answer into the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private static final int TIMEOUT = 20000;
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		env.bodyIn = null;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Writer w = new OutputStreamWriter(buf, "UTF-8");
		env.write(w);
		w.flush();
		byte[] request = buf.toByteArray();

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8"
					+ (soapAction == null ? "" : "; action=\"" + soapAction + "\""));
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				try {
					env.parse(in);
				} finally {
					in.close();
				}
				return;
			}
			// A .NET service answers a fault with status 500 and the soap:Fault as the body.
			InputStream err = conn.getErrorStream();
			if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && err != null) {
				try {
					env.parse(err);
				} catch (XmlPullParserException e) {
					env.bodyIn = null;
				} finally {
					err.close();
				}
				if (env.bodyIn instanceof SoapFault)
					return;
			}
			throw new IOException("HTTP request failed, HTTP status: " + status);
		} finally {
			conn.disconnect();
		}
	}
}
