/*
 * Sends the SyncGeodatabaseParameters to the service's synchronizeReplica endpoint and returns the
 * status URL from the reply, which identifies the started sync job. Unlike the create-replica
 * task, these constructors call no validate() on the parameters.
 */
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geodatabase.SyncGeodatabaseParameters;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Starts a geodatabase synchronize replica process.
 * 
 */
public class SynchronizeReplicaTask extends ServiceTask {

	private static final long serialVersionUID = 1L;

	public SynchronizeReplicaTask(SyncGeodatabaseParameters params, String url,
			UserCredentials credentials) {
		super(params, url, credentials);
	}

	public SynchronizeReplicaTask(SyncGeodatabaseParameters params, String url,
			UserCredentials credentials, TaskListener listener) {
		super(params, url, credentials, listener);
	}

	/**
	 * Returns an empty string when the reply has no statusUrl field; the search covers nested
	 * objects and takes the first match. The parser is closed in finally even when reading the
	 * tree fails, and the IOException still propagates.
	 */
	public String requestSyncStatusUrl() throws IOException {
		String statusUrl = "";

		JsonParser jp = JsonRequestHandler.requestJson(
				this.getServiceURL() + "/synchronizeReplica",
				actionInput.generateRequestParams(), false,
				this.getServiceCredentials());

		try {
			ObjectMapper objectMapper = JsonUtil.getObjectMapper();
			JsonNode responseNode = objectMapper.readTree(jp);

			JsonNode statusUrlNode = responseNode.findValue("statusUrl");
			statusUrl = statusUrlNode != null ? statusUrlNode.getTextValue() : "";
		} finally {
			jp.close();
		}

		return statusUrl;
	}

	@Override
	public Object execute() throws IOException {
		return this.requestSyncStatusUrl();
	}
}
