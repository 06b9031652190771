/*
 * A small stand-in for ksoap2's SoapEnvelope, written for this project because no registry serves
 * ksoap2: only the members that the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.2, the version the app asks for. */
	public static final int VER12 = 120;
	/** The SOAP 1.2 envelope namespace. */
	public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The body read from the answer: the method's response element, or a SoapFault. */
	public Object bodyIn;
	/** The body to send: the SoapObject of the method and its parameters. */
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
