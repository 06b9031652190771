/*
 * A small stand-in for ksoap2's SoapSerializationEnvelope, written for this project because no
 * registry serves ksoap2: writes the SOAP 1.2 envelope of bodyOut and reads the answer into bodyIn.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the method element carries its namespace as the default one, its children no prefix. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the response element, null when it has none; throws the answer's fault. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/** Writes the envelope: the method element of bodyOut with each property a child element, in order. */
	public void write(Writer w) throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"" + XSI
				+ "\" xmlns:v=\"" + ENV2003 + "\"><v:Header /><v:Body>");
		String tag = dotNet ? method.getName() : "n0:" + method.getName();
		w.write("<" + tag + (dotNet ? " xmlns=\"" : " xmlns:n0=\"") + escape(method.getNamespace()) + "\">");
		for (int i = 0; i < method.getPropertyCount(); i++) {
			String name = method.getPropertyName(i);
			Object value = method.getProperty(i);
			if (value == null)
				w.write("<" + name + " i:nil=\"true\" />");
			else
				w.write("<" + name + ">" + escape(value.toString()) + "</" + name + ">");
		}
		w.write("</" + tag + "></v:Body></v:Envelope>");
	}

	/** Reads an answer's envelope: bodyIn becomes the body's element (a SoapObject) or its SoapFault. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		p.nextTag();
		p.require(XmlPullParser.START_TAG, null, "Envelope");
		p.nextTag();
		if ("Header".equals(p.getName())) {
			skip(p);
			p.nextTag();
		}
		p.require(XmlPullParser.START_TAG, null, "Body");
		if (p.nextTag() == XmlPullParser.END_TAG)
			bodyIn = null;
		else if ("Fault".equals(p.getName()))
			bodyIn = readFault(p);
		else {
			Object body = read(p);
			bodyIn = body instanceof SoapObject ? body : new SoapObject(p.getNamespace(), p.getName());
		}
	}

	/** An element with child elements becomes a SoapObject, one with text a SoapPrimitive, an empty one "anyType{}". */
	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		String namespace = p.getNamespace();
		String name = p.getName();
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				if (object == null)
					object = new SoapObject(namespace, name);
				String child = p.getName();
				object.addProperty(child, read(p));
			} else if (p.getEventType() == XmlPullParser.TEXT)
				text.append(p.getText());
		}
		if (object != null)
			return object;
		if (nil)
			return null;
		if (text.length() == 0)
			return new SoapObject(namespace, "anyType");
		return new SoapPrimitive(namespace, name, text.toString());
	}

	private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapFault fault = new SoapFault();
		while (!(p.next() == XmlPullParser.END_TAG && "Fault".equals(p.getName()))) {
			if (p.getEventType() != XmlPullParser.START_TAG)
				continue;
			String n = p.getName();
			if (fault.faultcode == null && ("faultcode".equals(n) || "Value".equals(n)))
				fault.faultcode = p.nextText();
			else if (fault.faultstring == null && ("faultstring".equals(n) || "Text".equals(n)))
				fault.faultstring = p.nextText();
		}
		return fault;
	}

	private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0;) {
			int e = p.next();
			if (e == XmlPullParser.START_TAG)
				depth++;
			else if (e == XmlPullParser.END_TAG)
				depth--;
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
