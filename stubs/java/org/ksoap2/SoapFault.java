/*
 * A small stand-in for ksoap2's SoapFault, written for this project because no registry serves
 * ksoap2: the soap:Fault of an answer, thrown as an IOException whose message is the fault's text.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	/** SOAP 1.1 faultcode, or the SOAP 1.2 Code/Value. */
	public String faultcode;
	/** SOAP 1.1 faultstring, or the SOAP 1.2 Reason/Text. */
	public String faultstring;

	@Override
	public String getMessage() {
		return faultstring;
	}
}
