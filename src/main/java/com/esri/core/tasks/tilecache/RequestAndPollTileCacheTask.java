/*
 * Starts a new export-tile-cache job, waits on it and returns its final status. execute submits
 * the export parameters through the g.a task, optionally flagged for a size estimate, and takes
 * the job id from that task's b call. The id is reported at once to the request-accepted listener.
 * A TileCacheLayerStatusPollHelper for the id is then handed to the polling helper, and the
 * GPJobResource it returns becomes the ExportTileCacheStatus result. Because execute reads the
 * estimate flag itself, setEstimateSize only affects runs that start after the call.
 */
package com.esri.core.tasks.tilecache;

import com.esri.core.internal.tasks.PollingHelper;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.d_2;
import com.esri.core.internal.tasks.g.a;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.CallbackListener;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;

import java.io.IOException;

class RequestAndPollTileCacheTask extends d_2 {

	private static final long serialVersionUID = 1L;

	private boolean _estimateSize;
	PollingHelper _pollingHelper = new PollingHelper();
	/**
	 * Null with the three-argument constructor, in which case no early job-id notification is
	 * sent.
	 */
	private TaskListener _requestAcceptedListener;

	/**
	 * This constructor initializes the task with the export parameters and
	 * the service URL.
	 * 
	 * @param json
	 *            the export tile cache parameters.
	 * @param urlResource
	 *            the service URL.
	 * @param credentials
	 *            the credentials.
	 */
	public RequestAndPollTileCacheTask(ExportTileCacheParameters json,
			String urlResource, UserCredentials credentials) {
		super(json, urlResource, credentials);

	}

	/**
	 * This constructor initializes the task with the export parameters and
	 * the service URL.
	 * 
	 * @param json
	 *            the export tile cache parameters.
	 * @param urlResource
	 *            the service URL.
	 * @param credentials
	 *            the credentials.
	 * @param requestAcceptedListener
	 *            notified with the initial status once the job id is known.
	 * @param listener
	 *            the task listener.
	 */
	public RequestAndPollTileCacheTask(ExportTileCacheParameters json,
			String urlResource, UserCredentials credentials,
			TaskListener requestAcceptedListener, TaskListener listener) {
		super(json, urlResource, credentials, listener);

		_requestAcceptedListener = requestAcceptedListener;
	}

	/**
	 * This method returns the output from the ExportTileCache task execution.
	 * 
	 * @return the ExportTileCache status.
	 * @throws IOException
	 */
	@Override
	public ExportTileCacheStatus execute() throws IOException {

		ExportTileCacheStatus status;
		String jobID;
		final UserCredentials credentials = getCredentials();

		a task = new a((ExportTileCacheParameters) getActionInput(),
				getServiceURL(), credentials, new TaskListener<String>() {

					@Override
					public void onCompletion(short arg0, String arg1) {

					}

					// Submission errors go to this task's own listener as onError followed by
					// onCompletion with -1 and null; nothing is sent when no listener is set.
					@Override
					public void onError(Throwable e) {
						TaskListener listener = getListener();
						if (listener != null) {
							listener.onError(e);
							listener.onCompletion((short) -1, null);
						}
					}
				});

		// Only a true flag is passed on; false leaves the submission task at its own default.
		if (_estimateSize) {
			task.a(_estimateSize);
		}

		jobID = task.b();

		// Sent with code 1 and a status holding just the service URL and job id, before any
		// polling, so the caller learns the id before the wait.
		if (_requestAcceptedListener != null) {
			_requestAcceptedListener.onCompletion((short) 1,
					new ExportTileCacheStatus(getServiceURL(), jobID));
		}

		// The helper passed here fetches the job from exportTiles/jobs/<id> whenever a status
		// object is asked of it; NEW_JOB is passed as the starting status.
		GPJobResource refinedStatus = (GPJobResource) _pollingHelper.a(5000,
				getServiceURL(), credentials, GPJobResource.JobStatus.NEW_JOB,
				new TileCacheLayerStatusPollHelper(jobID));

		status = new ExportTileCacheStatus(refinedStatus, getServiceURL());

		return status;
	}

	public boolean isEstimateSize() {
		return _estimateSize;
	}

	public void setEstimateSize(boolean _estimateSize) {
		this._estimateSize = _estimateSize;
	}

	public void setStatusCallback(ExportTileCacheStatusCallback callback,
			CallbackListener handler) {
		_pollingHelper.a(callback, handler);
	}

}
