/*
 * Asks a geodatabase feature service to create a replica and returns the status URL that the
 * service sends back for the started job. Both constructors check the
 * GenerateGeodatabaseParameters, so an instance only exists with parameters that passed
 * validate(). execute() then posts them to the createReplica endpoint and reads the reply.
 */
package com.esri.core.internal.tasks.geodatabase;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.geodatabase.GenerateGeodatabaseParameters;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Starts a geodatabase replica process.
 * 
 */
public class CreateReplicaTask extends ServiceTask {

	private static final long serialVersionUID = 1L;

	public CreateReplicaTask(GenerateGeodatabaseParameters params, String url,
			UserCredentials credentials) {
		super(params, url, credentials);
		// validate() runs after the base constructor has stored the parameters; a false result
		// ends construction with an unchecked EsriServiceException.
		if (!params.validate()) {
			throw new EsriServiceException(
					"At least one parameter is missing or incorrect. "
							+ "Note that geodatabase extent and layers parameter are required.");
		}
	}

	public CreateReplicaTask(GenerateGeodatabaseParameters params, String url,
			UserCredentials credentials, TaskListener listener) {
		super(params, url, credentials, listener);
		if (!params.validate()) {
			throw new EsriServiceException(
					"At least one parameter is missing or incorrect. "
							+ "Note that geodatabase extent and layers parameter are required.");

		}
	}

	public String requestReplicaStatusUrl() throws IOException {
		String statusUrl = "";

		JsonParser jp = JsonRequestHandler.requestJson(
				this.getServiceURL() + "/createReplica",
				actionInput.generateRequestParams(), false,
				this.getServiceCredentials());

		try {
			ObjectMapper objectMapper = JsonUtil.getObjectMapper();
			JsonNode responseNode = objectMapper.readTree(jp);

			// findValue searches the whole response tree and takes the first statusUrl field at
			// any depth; when the reply has none, the method returns an empty string rather than
			// null.
			JsonNode statusUrlNode = responseNode.findValue("statusUrl");
			statusUrl = statusUrlNode != null ? statusUrlNode.getTextValue() : "";
		} finally {
			jp.close();
		}
		return statusUrl;
	}

	@Override
	public Object execute() throws IOException {
		return this.requestReplicaStatusUrl();
	}
}
