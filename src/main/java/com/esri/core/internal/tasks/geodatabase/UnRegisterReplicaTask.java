/*
 * Posts the task parameters to the service's unRegisterReplica endpoint to release a finished
 * replica and turns the JSON reply into a GeodatabaseTaskResult. execute() just runs that request;
 * the parameters may be any TaskParameters and are not validated here.
 */
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geodatabase.GeodatabaseTaskResult;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;

/**
 * Unregister finished replica process.
 * 
 */
public class UnRegisterReplicaTask extends ServiceTask {

	private static final long serialVersionUID = 1L;

	public UnRegisterReplicaTask(TaskParameters params, String url,
			UserCredentials credentials) {
		super(params, url, credentials);
	}

	public UnRegisterReplicaTask(TaskParameters params, String url,
			UserCredentials credentials, TaskListener listener) {
		super(params, url, credentials, listener);
	}

	public GeodatabaseTaskResult unRegisterReplica() throws JsonParseException {
		GeodatabaseTaskResult unregisterResponse = null;

		JsonParser jp = JsonRequestHandler.requestJson(
				this.getServiceURL() + "/unRegisterReplica",
				actionInput.generateRequestParams(), false,
				this.getServiceCredentials());

		// The whole reply is read by fromJson before the parser is closed, so the result is
		// complete when close runs; a reply that cannot be parsed leaves the method as a
		// JsonParseException.
		unregisterResponse = GeodatabaseTaskResult.fromJson(jp);
		try {
			jp.close();
		} catch (IOException e) {
			// the response is already parsed; a failure to close does not affect it
		}

		return unregisterResponse;
	}


	@Override
	public Object execute() throws JsonParseException {
		return this.unRegisterReplica();
	}

}
