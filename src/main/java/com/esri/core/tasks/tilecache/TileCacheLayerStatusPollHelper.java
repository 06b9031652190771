/*
 * Supplies the job-specific pieces the polling helper needs for one export-tile-cache job. These
 * are how to fetch the job's current GPJobResource, how to read its JobStatus, which statuses end
 * it, and what resource to report when polling throws. The job id is fixed at construction and
 * used both in the fetch URL and in the failure resource.
 */
package com.esri.core.tasks.tilecache;

import com.esri.core.internal.io.handler.h;
import com.esri.core.internal.io.handler.l;
import com.esri.core.internal.tasks.PollingHelper.StatusCallback;
import com.esri.core.internal.util.c;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.geoprocessing.GPJobResource;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

final class TileCacheLayerStatusPollHelper implements StatusCallback {

	private String _jobId;

	public TileCacheLayerStatusPollHelper(String jobId) {
		_jobId = jobId;
	}

	/**
	 * Builds service/exportTiles/jobs/id, reads it as JSON with a handler made from the service
	 * URL and credentials, and parses one GPJobResource. The parser is closed whether parsing
	 * returns or throws.
	 */
	private GPJobResource checkJobStatus(String urlResource, String id,
			UserCredentials credentials) {
		String urlString = urlResource + "/exportTiles/jobs/" + id;
		l handler = l
				.a(urlResource, credentials);
		JsonParser parser = h.a(urlString, null, handler);
		try {
			GPJobResource gpcreated = GPJobResource.fromJson(parser);
			return gpcreated;
		} finally {
			try {
				parser.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public GPJobResource determineFailedStatus(Exception exception) {
		// Writes {"jobId": id, "messages": [{"type": "Error", "description": exception message}]}
		// and parses it back, so a failure still carries the job id and the exception text.
		StringWriter sw = new StringWriter();
		JsonGenerator gen = null;
		try {
			gen = c.a(sw);
			gen.writeStartObject();
			gen.writeStringField("jobId", _jobId);

			gen.writeFieldName("messages");
			gen.writeStartArray();

			gen.writeStartObject();
			gen.writeStringField("type", "Error");
			gen.writeStringField("description", exception.getMessage());
			gen.writeEndObject();

			gen.writeEndArray();

			gen.writeEndObject();
			// Closed before toString so all buffered output is in the writer. The finally block
			// closes again for the case where writing fails earlier.
			gen.close();

			return GPJobResource.fromJson(c.c(sw.toString()));

		} catch (Exception e) {
			// Any write or parse failure is rethrown unchecked as a RuntimeException.
			throw new RuntimeException(e);
		} finally {
			if (gen != null) {
				try {
					gen.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	public GPJobResource.JobStatus getStatus(Object status) {
		// The cast means anything other than a GPJobResource throws ClassCastException.
		return getStatus((GPJobResource) status);
	}

	public GPJobResource.JobStatus getStatus(GPJobResource status) {
		return status.getJobStatus();
	}

	@Override
	public GPJobResource getStatusObject(String url, UserCredentials credentials) {
		return checkJobStatus(url, _jobId, credentials);
	}

	@Override
	public boolean isComplete(Object jobStatus) {
		return isComplete((GPJobResource.JobStatus) jobStatus);
	}

	public boolean isComplete(GPJobResource.JobStatus jobStatus) {
		// Five terminal states. NEW_JOB, any other status and null all count as still running.
		return (GPJobResource.JobStatus.CANCELLED.equals(jobStatus)
				|| GPJobResource.JobStatus.DELETED.equals(jobStatus)
				|| GPJobResource.JobStatus.FAILED.equals(jobStatus) || GPJobResource.JobStatus.SUCCEEDED
					.equals(jobStatus) || GPJobResource.JobStatus.TIMED_OUT
					.equals(jobStatus));
	}

}
