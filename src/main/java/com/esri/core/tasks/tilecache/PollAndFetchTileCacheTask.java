/*
 * Resumes an export-tile-cache job from a status it is given and, once the job has succeeded,
 * turns its output into a ServerFolder. execute first asks
 * TileCacheLayerStatusPollHelper.isComplete about the current status. If the job is still open, it
 * hands that helper to the shared polling helper and stores the GPJobResource that comes back.
 * Only a SUCCEEDED status then leads to reading the out_service_url result and the JSON found at
 * that URL.
 */
package com.esri.core.tasks.tilecache;

import com.esri.core.internal.io.handler.h;
import com.esri.core.internal.io.handler.l;
import com.esri.core.internal.tasks.PollingHelper;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.d_2;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.ServerFolder;
import com.esri.core.tasks.ags.geoprocessing.GPGetJobResultParameters;
import com.esri.core.tasks.ags.geoprocessing.GPGetJobResultTask;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;
import com.esri.core.tasks.ags.geoprocessing.GPString;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.codehaus.jackson.JsonParser;

class PollAndFetchTileCacheTask extends d_2 {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared with setStatusCallback, so a callback registered there goes to the same helper that
	 * execute polls with.
	 */
	private PollingHelper _pollingHelper = new PollingHelper();
	/**
	 * Starts as the status given to the constructor and is replaced after polling; getStatus
	 * returns whichever one is current.
	 */
	private ExportTileCacheStatus _status = null;

	/**
	 * Construct the PollAndFetchTileCacheTask
	 * 
	 * @param status
	 *            -the status object.
	 * @param credentials
	 *            - the user credentials. May be null.
	 */
	public PollAndFetchTileCacheTask(ExportTileCacheStatus status,
			UserCredentials credentials) {
		// No action input is passed. status must be non-null, since its URL is read here before
		// the field is set.
		super(null, status.getUrl(), credentials);
		_status = status;
	}

	/**
	 * Construct the PollAndFetchTileCacheTask
	 * 
	 * @param status
	 *            - the status object.
	 * @param credentials
	 *            - the user credentials. May be null.
	 * @param listener
	 *            - the task listener.
	 */
	public PollAndFetchTileCacheTask(ExportTileCacheStatus status,
			UserCredentials credentials, TaskListener listener) {
		super(null, status.getUrl(), credentials, listener);
		_status = status;
	}

	/**
	 * Executes the task, and returns the server folder.
	 * 
	 * @return the server folder, or null if the job did not succeed.
	 * 
	 * @throws IOException
	 */
	@Override
	public ServerFolder execute() throws IOException {

		ServerFolder serverFolderout;
		final UserCredentials credentials = getCredentials();
		final String jobID = _status.getJobID();
		final TileCacheLayerStatusPollHelper helper = new TileCacheLayerStatusPollHelper(
				jobID);
		// A status already CANCELLED, DELETED, FAILED, SUCCEEDED or TIMED_OUT skips polling
		// entirely.
		if (!helper.isComplete(_status.getStatus())) {
			GPJobResource resource = (GPJobResource) _pollingHelper.a(5000,
					getServiceURL(), credentials,
					GPJobResource.JobStatus.NEW_JOB, helper);
			// A null result keeps the previous status, so the SUCCEEDED test below then judges the
			// old one.
			if (resource != null) {

				_status = new ExportTileCacheStatus(resource, getServiceURL());
			}
		}

		if (GPJobResource.JobStatus.SUCCEEDED.equals(_status.getStatus())) {

			// Asks for the job's out_service_url parameter from the exportTiles endpoint of the
			// same service.
			GPGetJobResultParameters params = new GPGetJobResultParameters(
					_status.getJobResource(), "out_service_url", false);
			GPGetJobResultTask getinfo = new GPGetJobResultTask(params,
					getServiceURL() + "/exportTiles", credentials);
			GPString output = (GPString) getinfo.execute();
			final l handler = getServiceCredentials();
			// get the server URL
			final String url = output.getValue();
			// fetch resource
			final JsonParser parser = h.a(url, null, handler);
			try {
			// use file name
			final URL urlInstance = new URL(url);
			// Only the URL path is used, so a path /a/b/Tiles names the folder Tiles and any query
			// string never reaches the name.
			final File file = new File(urlInstance.getPath());
			final String name = file.getName();
			// parse the server folder, named after the file name
			serverFolderout = ServerFolder.fromJson(parser, name, credentials);
			} finally {
			// close parser
			parser.close();
			}
		} else {
			// Any status other than SUCCEEDED yields null rather than an exception.
			serverFolderout = null;
		}
		return serverFolderout;
	}

	/**
	 * Returns the current ExportTileCacheStatus object.
	 * 
	 * @return the ExportTileCacheStatus object.
	 */
	public ExportTileCacheStatus getStatus() {
		return _status;
	}

	/**
	 * Sets the status callback used while polling the job status.
	 * 
	 * @param callback
	 *            the status callback.
	 * @param handler
	 *            callback handler.
	 * 
	 */
	public void setStatusCallback(ExportTileCacheStatusCallback callback,
			CallbackListener handler) {
		_pollingHelper.a(callback, handler);
	}

}
