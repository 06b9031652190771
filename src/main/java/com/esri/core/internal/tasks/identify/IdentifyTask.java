/*
 * Runs an identify request against a map service and collects the features it finds. The
 * constructors require non-null IdentifyParameters and run their validate(), which throws when
 * geometry, map extent, image size or DPI is missing. queryIdentifyResults() sends the parameters
 * to the identify endpoint and streams through the JSON reply, keeping only the results array.
 */
package com.esri.core.internal.tasks.identify;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.identify.IdentifyResult;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Identify task
 * 
 */
public class IdentifyTask extends ServiceTask {

	private static final long serialVersionUID = 1L;

	public IdentifyTask(IdentifyParameters params, String url,
			UserCredentials credentials) {
		this(params, url, credentials, null);
	}

	public IdentifyTask(IdentifyParameters params, String url,
			UserCredentials credentials, TaskListener listener) {
		super(params, url, credentials, listener);
		// The base constructor already received the parameters, so this null check follows it; a
		// null argument ends construction with an exception.
		if (params == null)
			throw new EsriServiceException(
					"The identify task requires input parameters");

		params.validate();

		setActionInput(params);
	}

	public IdentifyResult[] queryIdentifyResults() throws JsonParseException {
		ArrayList<IdentifyResult> list = new ArrayList<IdentifyResult>();
		JsonParser jp = JsonRequestHandler.fetchJson(serviceURL + "/identify",
				actionInput.generateRequestParams(), this.getServiceCredentials());
		try {
			if (!JsonUtil.isObjectStart(jp))
				throw new EsriServiceException(
						"Unable to parse the Identify result Response.");

			// Each pass reads one field name and steps onto its value, then either parses the
			// results array element by element or skips the whole value with skipChildren. A reply
			// without results yields an empty array.
			while ((jp.nextToken()) != JsonToken.END_OBJECT) {
				String name = jp.getCurrentName();
				jp.nextToken();
				if ("results".equals(name)) {
					while (jp.nextToken() != JsonToken.END_ARRAY) {
						list.add(IdentifyResult.fromJson(jp));
					}
				} else
					jp.skipChildren();
			}
		} catch (JsonParseException e) {
			throw e;
		} catch (IOException e) {
			throw new EsriServiceException(e.getMessage());
		} finally {
			try {
				jp.close();
			} catch (IOException e) {
				// nothing more can be done with the stream here
			}
		}

		return list.toArray(new IdentifyResult[0]);
	}

	@Override
	public Object execute() throws JsonParseException {
		return this.queryIdentifyResults();
	}

}
