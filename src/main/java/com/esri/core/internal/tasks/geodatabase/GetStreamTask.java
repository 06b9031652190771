/*
 * Opens an input stream on the task's service URL with the stored credentials, after rebuilding
 * the URL so that it is ASCII-only and escaped. execute() returns that open stream to the caller.
 */
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.io.handler.StreamRequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Opens a stream to the service URL.
 * 
 */
public class GetStreamTask extends ServiceTask {

	private static final long serialVersionUID = 1L;

	public GetStreamTask(String url, UserCredentials credentials) {
		super(null, url, credentials);
	}

	public GetStreamTask(String url, UserCredentials credentials,
			TaskListener listener) {
		super(null, url, credentials, listener);
	}


	public InputStream openStream() throws MalformedURLException,
			URISyntaxException {
		URL url = new URL(this.getServiceURL());
		// The multi-argument URI constructor quotes illegal characters and every '%', and user
		// info and fragment are dropped; so a path "a%20b" becomes "a%2520b", which the
		// replacement below turns back into "a%20b".
		URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(),
				url.getPath(), url.getQuery(), null);

		// Escapes already present in the service URL are kept as they are.
		String requestUrl = uri.toASCIIString().replaceAll(
				"%25([0-9A-Fa-f]{2})", "%$1");
		return StreamRequestHandler.requestStream(requestUrl, null,
				this.getServiceCredentials());

	}

	@Override
	public Object execute() throws MalformedURLException, URISyntaxException {
		return this.openStream();
	}

}
